/*
 * Reads and writes values in one private SharedPreferences file named by file_name, fetching it
 * from the passed context on every call. Objects are stored as Gson JSON strings, so putObj and
 * getObj pair up under the same key.
 */
package com.lannevio.hnxf.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class SharedUtil {
	private static String file_name="hnxf";
	public static void putString(Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked.
		editor.commit();
	}
	public static String getString(Context mContext, String key,@Nullable String default_value) {
		SharedPreferences preferences = mContext.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		return preferences.getString(key, default_value);
	}
	/* 存入boolean值 */
	public static void putBoolean(Context mContext, String key, boolean value) {
		SharedPreferences preferences = mContext.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	/* 取boolean值 */
	public static boolean getBoolean(Context mContext, String key,@Nullable boolean default_value) {
		SharedPreferences preferences = mContext.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, default_value);
	}
	public static void putObj(Context mContext, String key, Object value, Class cla) {
		Gson gson = new Gson();
		SharedPreferences preferences = mContext.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The JSON is stored as a plain string, so getString on the same key returns it unparsed.
		editor.putString(key, gson.toJson(value,cla));
		editor.commit();
	}
	/* 取obj值 */
	public static <T> T getObj(Context mContext, String key, T cla) {
		SharedPreferences preferences = mContext.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		String json= preferences.getString(key,"");
		Gson gson=new Gson();
		return gson.fromJson(json,(Type)cla.getClass());
	}
}

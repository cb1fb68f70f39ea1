/*
 * Static helpers that ask the system whether the active network is connected and which versionName
 * the installed package has.
 */
package com.lannevio.hnxf.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BaseDataUtil {

    /**
     * 网络是否可用: an active network is connected.
     */
    public static boolean isUsableInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline, so the method
        // returns false instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前版本: the installed versionName.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the package lookup fails the error is logged and callers get an empty string,
            // never null.
            return "";
        }
    }
}

/*
 * Application entry point that, on process start, checks network availability and then runs two
 * independent startup tasks. The first compares the server's data version with the one stored in
 * the "ysh" preferences and starts BaseDataService when they differ. The second silently logs in
 * again with the credentials from the cached LoginUserBean. A successful login publishes the user
 * in the static loginUserEntity and rewrites the cache, while a rejected one deletes the cache.
 * Without network, only a toast is shown and neither task runs.
 */
package com.lannevio.hnxf.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lannevio.hnxf.bean.LoginUserBean;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SjXfApplication extends Application {

    /**
     * Holds the same object as this, obtained by casting getApplicationContext; the callbacks use
     * it for toasts and cache access.
     */
    public SjXfApplication application;


    /**
     * Shared current user; it stays null until a login in this process succeeds, so readers must
     * handle null.
     */
    public static LoginUserBean.LoginUserEntity loginUserEntity;

    @Override
    public void onCreate() {
        super.onCreate();

        application = (SjXfApplication) getApplicationContext();
        // getMyInstence returns null until this assignment has run in onCreate.
        myInstence=this;

        sharedPreferences = application.getSharedPreferences("ysh", Context.MODE_PRIVATE);
        // Defaults to 10001 when no version has been stored, so any other server version triggers
        // a base-data refresh.
        String versionName = sharedPreferences.getString("versionName", "10001");

        if (BaseDataUtil.isUsableInternet(application)) {
            initBaseVersion(versionName);
            loginInfo();
        } else {
            ToastManager.makeText(application, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
        }

    }

    private void loginInfo() {

        // Without a cached user there are no credentials to resend, so no request is made.
        final LoginUserBean loginUserBean = DataCacheUtil.getCacheData(this,DataCacheUtil.LOGIN_USER);
        if (loginUserBean != null) {
            Map<String, String> map = new HashMap<>();
            map.put("zjhm",loginUserBean.getContent().getZjhm());
            map.put("mm", loginUserBean.getContent().getMm());
            map.put("type","mobile");


            httpClientUtils.instance().httpClientUtilsPost("http://service.example:8080/app/LetterVisitApp/Login",map,new httpClientUtils.onDownListener(){


                @Override
                public void getValue(boolean isOK, String string) {

                    if(isOK) {
                        LoginUserBean loginUserBean_ = new LoginUserBean(string);
                        if ("200".equals(loginUserBean_.getStatusCode())) {
                            // Copies the cached mm value into the new content, so the rewritten
                            // cache still holds it for the next startup's login.
                            loginUserBean_.getContent().setMm(loginUserBean.getContent().getMm());
                            loginUserEntity=loginUserBean_.getContent();
                            DataCacheUtil.setCacheData(application, loginUserBean_,DataCacheUtil.LOGIN_USER);
                        } else {
                            ToastManager.makeText(application, "登陆信息已失效", ToastManager.LENGTH_SHORT).show();
                            // Any status other than 200 removes the cached login, so the next
                            // start makes no login request.
                            DataCacheUtil.deleFileInfo(application, DataCacheUtil.LOGIN_USER);
                        }
                    }else {
                        // On failure, the listener's string is shown directly as the toast text.
                        ToastManager.makeText(application, string, ToastManager.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void initBaseVersion(final String versionName) {
        httpClientUtils.instance().httpClientUtilsGet("http://service.example:8080/app/LetterVisitApp/GetDataVersion", new httpClientUtils.onDownListener() {

            @Override
            public void getValue(boolean isOK, String string) {
                if (isOK) {
                    try {
                        JSONObject object = new JSONObject(string);
                        if (object.has("version")) {
                            String v = object.getString("version");
                            // Example: a stored 10001 and a server 10002 differ, so
                            // BaseDataService starts; equal strings skip the download.
                            if (!versionName.equals(v)) {
                                startService(new Intent(application, BaseDataService.class));
                            }
                        } else {
                            if (object.has("msg")) {
                                ToastManager.makeText(application, object.getString("msg"), ToastManager.LENGTH_SHORT).show();
                            } else {
                                ToastManager.makeText(application, "获取基础数据失败，请重试!", ToastManager.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged, and no toast is shown.
                        e.printStackTrace();
                    }
                } else {
                    ToastManager.makeText(application, "获取基础数据失败,请重试！", ToastManager.LENGTH_LONG).show();
                }
            }

        });
    }

    private static Context myInstence;
    /**
     * Gives code without its own Context access to the application object.
     */
    public static Context getMyInstence() {
        return myInstence;
    }
    private SharedPreferences sharedPreferences;

    public interface OnLocationListener {
        void onListener();
    }

}

/*
 * Refreshes four sets of reference data from the server and saves each to its own cache file
 * through DataCacheUtil. On create, each static field is first loaded from its cache file and then
 * a GET is issued. That request's callback sets its flag and, on success, parses the body,
 * replaces the field, rewrites the cache and posts message -1 to the handler. The handler stops
 * the service once all four flags are set. Callers read the data through the static getters, which
 * re-read the cache files rather than relying on the in-memory fields.
 */
package com.lannevio.hnxf.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lannevio.hnxf.bean.ComplainBean;
import com.lannevio.hnxf.bean.MinZuBean;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.httpClientUtils;

public class BaseDataService extends Service {

    /**
     * Static holders shared by the download callbacks and the static getters; each getter
     * overwrites its field with whatever the cache file holds, so a field is null after a missing
     * or unreadable file.
     */
    private static ComplainBean complainBean;
    private static ComplainBean suggestionBean;
    private static MinZuBean minZuBean;
    private static MinZuBean zhiweiBean;

    /**
     * Each flag is set when the matching request's callback runs; the handler requires all four
     * before stopping the service.
     */
    private boolean isComplainBean;
    private boolean isSuggestionBean;
    private boolean isMinZuBean;
    private boolean iszhiweiBean;

    public BaseDataService() {
    }

    /**
     * No binder is offered, so the service is driven only through startService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        initBaseData();
    }

    private void initBaseData() {

        //投诉类型获取
        complainBean = DataCacheUtil.getCacheData(this, DataCacheUtil.COMPLAIN_TYPE);
        // The field was just loaded from the cached file, so if this request fails it keeps the
        // previously saved list; a successful response replaces both the field and the file.
        httpClientUtils.instance().httpClientUtilsGet("http://service.example:8080/app/LetterVisitApp/getcomplainttype", new httpClientUtils.onDownListener() {

            @Override
            public void getValue(boolean isOK, String string) {

                // Set before checking isOK, so a failed request also counts as finished for the
                // handler's check.
                isComplainBean = true;

                if (isOK) {
                    // The response string is handed to the bean's constructor for parsing; the
                    // bean is then cached under COMPLAIN_TYPE, where getComplainBean will find it.
                    ComplainBean bean = new ComplainBean(string);
                    if (bean.getClass() != null) {
                        complainBean = bean;
                        DataCacheUtil.setCacheData(getApplicationContext(), bean,DataCacheUtil.COMPLAIN_TYPE);
                    }
                    // Sent only on success; each message asks the handler to recheck whether all
                    // four callbacks have run.
                    handler.sendEmptyMessage(-1);
                }

            }
        });

        //建议类型获取
        suggestionBean = DataCacheUtil.getCacheData(this, DataCacheUtil.SUGGESTION_TYPE);
        // Same flow as the complaint request, but the result goes to suggestionBean and is cached
        // under SUGGESTION_TYPE.
        httpClientUtils.instance().httpClientUtilsGet("http://service.example:8080/app/LetterVisitApp/getcomplainttype", new  httpClientUtils.onDownListener() {

            @Override
            public void getValue(boolean isOK, String string) {

                isSuggestionBean = true;

                if (isOK) {
                    ComplainBean bean = new ComplainBean(string);
                    if (bean.getClass() != null) {
                        suggestionBean = bean;
                        DataCacheUtil.setCacheData(getApplicationContext(), bean,DataCacheUtil.SUGGESTION_TYPE);
                    }
                    handler.sendEmptyMessage(-1);
                }

            }
        });
        //民族
        minZuBean = DataCacheUtil.getCacheData(this, DataCacheUtil.MINZU_TYPE);
        // Same flow for GetMzCode, parsed into MinZuBean and cached under MINZU_TYPE.
        httpClientUtils.instance().httpClientUtilsGet("http://service.example:8080/app/LetterVisitApp/GetMzCode", new  httpClientUtils.onDownListener() {

            @Override
            public void getValue(boolean isOK, String string) {

                isMinZuBean = true;

                if (isOK) {
                    MinZuBean bean = new MinZuBean(string);
                    if (bean.getClass() != null) {
                        minZuBean = bean;
                        DataCacheUtil.setCacheData(getApplicationContext(), bean,DataCacheUtil.MINZU_TYPE);
                    }
                    handler.sendEmptyMessage(-1);
                }

            }
        });
        //职位
        zhiweiBean = DataCacheUtil.getCacheData(this, DataCacheUtil.ZHIWEI_TYPE);
        // The getzycode response is also parsed as a MinZuBean, so it has to share that bean's
        // format; it is cached under ZHIWEI_TYPE.
        httpClientUtils.instance().httpClientUtilsGet("http://service.example:8080/app/LetterVisitApp/getzycode", new  httpClientUtils.onDownListener() {

            @Override
            public void getValue(boolean isOK, String string) {

                iszhiweiBean = true;

                if (isOK) {
                    MinZuBean bean = new MinZuBean(string);
                    if (bean.getClass() != null) {
                        zhiweiBean = bean;
                        DataCacheUtil.setCacheData(getApplicationContext(), bean,DataCacheUtil.ZHIWEI_TYPE);
                    }
                    handler.sendEmptyMessage(-1);
                }

            }
        });
    }

    /**
     * Created during construction with the no-argument Handler constructor, so it is tied to the
     * looper of the thread that creates the service.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // Checked each time a message arrives; for example, with three flags set the
                    // third success's message does nothing, and the message after the fourth
                    // success stops the service.
                    if (isComplainBean && isSuggestionBean && isMinZuBean && iszhiweiBean) {
                        getApplicationContext().stopService(new Intent(getApplicationContext(), BaseDataService.class));
                    }
                    break;
            }
        }
    };

    /**
     * Reads the cache file on every call, so it returns what the service last wrote even after the
     * service has stopped, and null if no readable cache exists.
     */
    public static ComplainBean getComplainBean(Context context) {
        complainBean = DataCacheUtil.getCacheData(context, DataCacheUtil.COMPLAIN_TYPE);
        return complainBean;
    }

    public static ComplainBean getSuggestionBean(Context context) {
        suggestionBean = DataCacheUtil.getCacheData(context, DataCacheUtil.SUGGESTION_TYPE);
        return suggestionBean;
    }

    public static MinZuBean getMinZuBean(Context context) {
        minZuBean = DataCacheUtil.getCacheData(context, DataCacheUtil.MINZU_TYPE);
        return minZuBean;
    }

    public static MinZuBean getZhiweiBean(Context context) {
        zhiweiBean = DataCacheUtil.getCacheData(context, DataCacheUtil.ZHIWEI_TYPE);
        return  zhiweiBean;
    }
}

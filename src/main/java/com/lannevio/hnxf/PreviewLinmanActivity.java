/*
 * Shows the contacts of a record in one of two modes, chosen by the selectType extra. In "chakan"
 * mode it lists contacts from the cached LinkmanInfo record. In any other mode it requests the
 * contacts for recordid from the server. The server result is then passed through the handler,
 * parsed into a QueryLinkmanBean, and shown with a separate adapter. Both modes reuse the same
 * ListView, and the back button finishes the activity.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lannevio.hnxf.adaptr.LinkmanLookAdapter;
import com.lannevio.hnxf.adaptr.QueryLinkmanLookAdapter;
import com.lannevio.hnxf.bean.LinkmanBean;
import com.lannevio.hnxf.bean.QueryLinkmanBean;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述: 查看联系人页面
 */

public class PreviewLinmanActivity extends Activity {

    private ImageButton preview_linman_break;
    private ListView preview_linman_list;
    private String selectType;
    /**
     * Only used in server mode, as the "recordid" request parameter. In "chakan" mode it can be
     * absent.
     */
    private String recordid;

    private LinkmanLookAdapter adapter;
    /**
     * Starts empty, so the cached-mode adapter gets a list even when the cache read returns null.
     */
    private List<LinkmanBean.LinkmanEntity> list = new ArrayList<LinkmanBean.LinkmanEntity>();
    private LinkmanBean linkmanBean;

    private QueryLinkmanLookAdapter queryAdapter;
    private List<QueryLinkmanBean.QueryLinkmanEntity> queryList = new ArrayList<QueryLinkmanBean.QueryLinkmanEntity>();
    private QueryLinkmanBean queryLinkmanBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_linman_activity);

        selectType = getIntent().getStringExtra("selectType");
        recordid = getIntent().getStringExtra("recordid");
        // The selectType extra must be present, because equals is called on it here and again
        // below.
        if (selectType.equals("chakan")) {
            linkmanBean = DataCacheUtil.getCacheData(this, "LinkmanInfo.txt");
            if (linkmanBean != null) {
                list = linkmanBean.getListLinkman();
            }
        }

        preview_linman_break = (ImageButton) findViewById(R.id.preview_linman_break);
        preview_linman_list = (ListView) findViewById(R.id.preview_linman_list);

        // Cached mode binds the list immediately. Server mode leaves the ListView without an
        // adapter until the handler receives a successful response.
        if (selectType.equals("chakan")) {
            adapter = new LinkmanLookAdapter(list);
            adapter.setList(list);
            preview_linman_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            initHttpLinkman();
        }

        preview_linman_break.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initHttpLinkman() {
        if (BaseDataUtil.isUsableInternet(this)) {
            Map<String, String> mapString = new HashMap<String, String>();
            mapString.put("recordid", recordid);
            httpClientUtils.instance().httpClientUtilsGet("http://app.portal.example:8080/app/LetterVisitApp/loginoutforapp", mapString, new httpClientUtils.onDownListener() {
                @Override
                public void getValue(boolean state, String result) {
                    if (state) {
                        // The raw response goes to the handler as message 1, so parsing and the
                        // adapter update run in handleMessage. The Handler was created in a field
                        // initializer of the activity, so it is tied to the activity's main-thread
                        // looper.
                        handler.sendMessage(handler.obtainMessage(1, result));
                    } else {
                        ToastManager.makeText(PreviewLinmanActivity.this, "查询数据失败", ToastManager.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            ToastManager.makeText(this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
        }
    }

    /**
     * Handles only message 1. Any other what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String values = (String) msg.obj;
                    queryLinkmanBean = new QueryLinkmanBean(values);
                    // Success is the string "200" in the bean's status code. Any other status
                    // shows the bean's own message as a toast, and the list stays unchanged.
                    if (queryLinkmanBean != null && queryLinkmanBean.getStatusCode().equals("200")) {
                        queryList = queryLinkmanBean.getData();
                        // A new adapter replaces whatever the ListView held, so each successful
                        // response fully redraws the list.
                        queryAdapter = new QueryLinkmanLookAdapter(queryList);
                        queryAdapter.setList(queryList);
                        preview_linman_list.setAdapter(queryAdapter);
                        queryAdapter.notifyDataSetChanged();
                    } else {
                        ToastManager.makeText(PreviewLinmanActivity.this, queryLinkmanBean.getMsg(), ToastManager.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}

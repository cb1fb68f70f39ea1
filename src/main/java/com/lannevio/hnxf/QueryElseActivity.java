/*
 * Fetches and lists other information records related to the record whose id arrives as the
 * selectId extra. The list adapter is created first with an empty list, and then a request is sent
 * with that id as "rid". The response goes to the handler as message 1, where it is checked and
 * bound to a new adapter. The same handler is passed to QueryElseAdapter. A message 2 carrying a
 * selectId in its data bundle opens QueryElseMsgActivity for that entry. A loading dialog covers
 * the request.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.lannevio.hnxf.adaptr.QueryElseAdapter;
import com.lannevio.hnxf.bean.QueryElseBean;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.lannevio.hnxf.view.LoadDialog;
import com.lannevio.hnxf.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @描述: 其他相关宣教信息列表页面
 */


public class QueryElseActivity extends Activity implements View.OnClickListener {

    private ImageButton query_else_break;
    private MyListView query_else_list;
    /**
     * Sent as the "rid" request parameter. It is not the same value as the selectId read from a
     * message 2 bundle in the handler.
     */
    private String selectId;

    private QueryElseAdapter adapter;
    private List<QueryElseBean.QueryElseEntity> list = new ArrayList<QueryElseBean.QueryElseEntity>();
    private QueryElseBean queryElseBean;
    private LoadDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_else_activity);
        selectId = getIntent().getStringExtra("selectId");

        initMainViews();

        // Binding an empty list first gives the list view a valid adapter before the response
        // arrives. The handler is passed in so the adapter has it from the start.
        adapter = new QueryElseAdapter(list, handler);
        adapter.setList(list);
        query_else_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        initHttpDatas();
    }

    private void initHttpDatas() {
        // Without a network, no loading dialog is shown, so nothing has to be closed. Only a toast
        // is shown, and the list stays empty.
        if (BaseDataUtil.isUsableInternet(this)) {
            // The loading dialog is closed when the request fails, or in the handler once the
            // response arrives.
            showLoadDialog();
            Map<String, String> mapString = new HashMap<String, String>();
            mapString.put("rid", selectId);
            httpClientUtils.instance().httpClientUtilsGet("http://app.portal.example:8080/app/LetterVisitApp/qtxfxx", mapString, new httpClientUtils.onDownListener() {
                @Override
                public void getValue(boolean state, String result) {
                    if (state) {
                        handler.sendMessage(handler.obtainMessage(1, result));
                    } else {
                        closeLoadDialog();
                        ToastManager.makeText(QueryElseActivity.this, "请求数据失败", ToastManager.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            ToastManager.makeText(this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
        }
    }

    /**
     * Message 1 carries the response body as a String in obj. Message 2 carries only a data bundle
     * with a "selectId" entry. Other what values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String values = (String) msg.obj;
                    // The dialog is closed before parsing, so it goes away even when the parse
                    // fails.
                    closeLoadDialog();
                    // Any parse failure is caught and reported as a failed request, and the
                    // previous list and adapter stay in place.
                    try {
                        JSONObject jsonObject = new JSONObject(values);
                        // getString throws if "statusCode" or "msg" is missing. The catch below
                        // then turns that into the generic failure toast.
                        String errcode = jsonObject.getString("statusCode");
                        String message = jsonObject.getString("msg");
                        // The status is checked twice. The raw JSON is checked first, so its "msg"
                        // can be shown when the status is not "200". The parsed QueryElseBean is
                        // checked second, before its list is used.
                        if (errcode.equals("200")) {
                            queryElseBean = new QueryElseBean(values);
                            if (queryElseBean.getStatusCode().equals("200")) {
                                // The field is replaced, not filled, and a fresh adapter holding
                                // the same handler is bound. Rows of the new list can still send
                                // message 2.
                                list = queryElseBean.getList();
                                adapter = new QueryElseAdapter(list, handler);
                                adapter.setList(list);
                                query_else_list.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastManager.makeText(QueryElseActivity.this, queryElseBean.getMsg(), ToastManager.LENGTH_LONG).show();
                            }
                        } else {
                            ToastManager.makeText(QueryElseActivity.this, message, ToastManager.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        ToastManager.makeText(QueryElseActivity.this, "请求数据失败", ToastManager.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // This local name shadows the selectId field. The detail screen gets the id of
                    // the clicked entry, not the id of the current record.
                    String selectId = msg.getData().getString("selectId");
                    Intent intent = new Intent(QueryElseActivity.this, QueryElseMsgActivity.class);
                    intent.putExtra("selectId", selectId);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };


    private void initMainViews() {
        query_else_break = (ImageButton) findViewById(R.id.query_else_break);
        query_else_list = (MyListView) findViewById(R.id.query_else_list);

        query_else_break.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.query_else_break:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Setting loadDialog to null makes repeated calls harmless. Both the failure callback and
     * message 1 may call this.
     */
    private void closeLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
    }

    private void showLoadDialog() {
        // A new dialog is built on each call and replaces the field. Only the one most recently
        // shown is dismissed by closeLoadDialog.
        loadDialog = new LoadDialog(this, R.style.dialog);
        loadDialog.setView(R.layout.loading_layout);
        loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // only the first back press is passed on; every other key is consumed
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return false;
                } else
                    return true;
            }
        });
        loadDialog.show();
    }
}

/*
 * Shows the logged-in user's suggestion records in a pull-to-refresh list and opens detail or
 * assessment screens for them. The user read from the cached login file supplies an ID number,
 * which initHttpDatas Base64-encodes into a GET request. The request callback replaces the list
 * field and hands it to the adapter. A row tap opens QuserSuggestActivity with the tapped record,
 * while the adapter's messages to handler open AssessActivity for a result. A RESULT_OK reply,
 * like each onResume, pull-to-refresh and load-more, runs the same full reload.
 */
package com.lannevio.hnxf.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lannevio.hnxf.AssessActivity;
import com.lannevio.hnxf.QuserSuggestActivity;
import com.lannevio.hnxf.R;
import com.lannevio.hnxf.adaptr.QuerySugAdapter;
import com.lannevio.hnxf.bean.LoginUserBean;
import com.lannevio.hnxf.bean.QuerySugBean;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.lannevio.hnxf.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyUserQuerySugFragment extends Fragment {

    private View queryView;
    private XListView query_list;
    private QuerySugAdapter queryAdapter;
    private QuerySugBean querySugBean;

    /**
     * Backing rows for the adapter; a successful fetch may swap this field for the response's own
     * list, so the adapter must be handed the field again after each fetch.
     */
    private List<QuerySugBean.QuerySug> list = new ArrayList<>();
    /**
     * Set once a fetch succeeds, since one request asks for up to 9999 rows and so returns the
     * whole result set.
     */
    private boolean isAll;
    /**
     * Index in list of the row last sent to AssessActivity by the handler.
     */
    private int positionId;
    private static final int ASSESS_WITH_DATA = 1001;//评论返回
    private boolean isDataFinish; //上一次数据是否加载完毕或数据异常

    private LoginUserBean.LoginUserEntity loginUserEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        queryView = LayoutInflater.from(getActivity()).inflate(R.layout.myuser_query_fragment, container, false);
        // Read on each view creation; its content holds the ID number that every later request
        // sends.
        LoginUserBean loginUserBean = DataCacheUtil.getCacheData(getActivity(), "LoginUser.txt");
        loginUserEntity = loginUserBean.getContent();
        query_list = (XListView) queryView.findViewById(R.id.query_list);
        initListener();
        queryAdapter = new QuerySugAdapter(list, handler);
        queryAdapter.setList(list);
        query_list.setAdapter(queryAdapter);
        queryAdapter.notifyDataSetChanged();
        query_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked list position is one higher than the adapter index, so list position
                // 1 maps to adapter item 0.
                QuerySugBean.QuerySug querySug = (QuerySugBean.QuerySug) queryAdapter.getItem(position - 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("querySug", querySug);
                Intent intent = new Intent(getActivity(), QuserSuggestActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return queryView;
    }

    /**
     * Receives messages whose data bundle holds a "position" index into list. A what of 2 opens
     * AssessActivity with selectType "chaxun" and comType "zr", and a what of 1 uses "selectList"
     * and "xf". Both pass the row's record ID, code and two show-status values, and any other what
     * is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Bundle bundle = msg.getData();
                    positionId = bundle.getInt("position");
                    String selectId = list.get(positionId).getRECORDID();
                    Intent intent = new Intent(getActivity(), AssessActivity.class);
                    intent.putExtra("selectId", selectId);
                    intent.putExtra("selectType", "chaxun");
                    intent.putExtra("selectCode", list.get(positionId).getXFMDDM());
                    intent.putExtra("zrstatus", list.get(positionId).getZRDWSHOW());
                    intent.putExtra("xfstatus", list.get(positionId).getXFBMSHOW());
                    intent.putExtra("comType", "zr");
                    // Started for a result under ASSESS_WITH_DATA so that onActivityResult can
                    // reload the list when the assessment returns RESULT_OK.
                    startActivityForResult(intent, ASSESS_WITH_DATA);
                    break;
                case 1:
                    Bundle bundle1 = msg.getData();
                    positionId = bundle1.getInt("position");
                    String selectId1 = list.get(positionId).getRECORDID();
                    Intent intent1 = new Intent(getActivity(), AssessActivity.class);
                    intent1.putExtra("selectId", selectId1);
                    intent1.putExtra("selectType", "selectList");
                    intent1.putExtra("selectCode", list.get(positionId).getXFMDDM());
                    intent1.putExtra("zrstatus", list.get(positionId).getZRDWSHOW());
                    intent1.putExtra("xfstatus", list.get(positionId).getXFBMSHOW());
                    intent1.putExtra("comType", "xf");
                    startActivityForResult(intent1, ASSESS_WITH_DATA);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        // Refetching on every resume keeps the list current after returning from
        // QuserSuggestActivity or AssessActivity.
        initHttpDatas();
        super.onResume();
    }

    private void initHttpDatas() {
        if (BaseDataUtil.isUsableInternet(getActivity())) {
            isDataFinish = false;
            Map<String, String> mapString = new HashMap<>();
            // The user's ID number is Base64-encoded with DEFAULT flags, which end the output with
            // a line break, and is sent under the "abcd" key.
            String zjhm = Base64.encodeToString(loginUserEntity.getZjhm().getBytes(),
                    Base64.DEFAULT);
            mapString.put("abcd", zjhm);
            // Page 1 with a size of 9999 asks for all records at once, which is why load-more also
            // restarts from page 1 instead of fetching a next page.
            mapString.put("pageIndex", "1");
            mapString.put("pageSize", "9999");
            httpClientUtils.instance().httpClientUtilsGet("http://api.letters.example:8080/app/LetterVisitApp/cxtsqqjyxx1", mapString, new httpClientUtils.onDownListener() {
                @Override
                public void getValue(boolean flag, String message) {
                    // Both indicators stop whatever the outcome, so a failed or non-200 reply
                    // still ends a pull gesture.
                    query_list.stopLoadMore();
                    query_list.stopRefresh();
                    if (flag) {
                        isDataFinish = true;
                        querySugBean = new QuerySugBean(message);
                        // On a non-200 status nothing else changes: the old rows stay and no
                        // message is shown.
                        if (querySugBean.getStatusCode().equals("200")) {
                            if (querySugBean.getData().getData() != null && querySugBean.getData().getData().size() > 0) {
                                // Takes the response's list itself rather than copying it into the
                                // existing one; a null or empty result instead empties the current
                                // list.
                                list = querySugBean.getData().getData();
                            } else {
                                list.clear();
                            }
                            isAll = true;
                            query_list.setLoadFinish();
                            // Needed because list may now be a different object from the one the
                            // adapter was built with.
                            queryAdapter.setList(list);
                            queryAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastManager.makeText(getActivity(), "" + message, ToastManager.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            ToastManager.makeText(getActivity(), "网络连接异常", ToastManager.LENGTH_SHORT).show();
        }

    }

    //必须刷新、加载更多
    private void initListener() {
        query_list.setPullRefreshEnable(true);
        query_list.setPullLoadEnable(true);
        // Refresh and load-more both run the same full reload of page 1.
        query_list.setXListViewListener(new XListView.IXListViewListener() {


            @Override
            public void onRefresh() {
                initHttpDatas();
            }

            @Override
            public void onLoadMore() {
                initHttpDatas();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies to the ASSESS_WITH_DATA request trigger a reload; other result
        // and request codes are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case ASSESS_WITH_DATA:
                        initHttpDatas();
                        break;
                }
                break;
        }
    }

}

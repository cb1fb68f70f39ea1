/*
 * Lists the logged-in user's submitted records and opens the detail screen or the rating screen
 * for them. The whole list is fetched in one GET request, keyed by the Base64-encoded ID number
 * from the cached login. Pull-to-refresh, load-more and every onResume all repeat that same full
 * fetch. The adapter is given the handler, and messages 1 and 2 carrying a "position" in their
 * data open AssessActivity for the record at that index of the current list.
 */
package com.lannevio.hnxf.fragment;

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
import com.lannevio.hnxf.QueryCompalinActivity;
import com.lannevio.hnxf.R;
import com.lannevio.hnxf.adaptr.QueryComAdapter;
import com.lannevio.hnxf.bean.LoginUserBean;
import com.lannevio.hnxf.bean.QueryComBean;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.lannevio.hnxf.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyUserQueryComFragment extends Fragment {
    /**
     * Request code for the rating screen. No result handling is defined here, but onResume
     * refetches the list when the user comes back.
     */
    private static final int ASSESS_WITH_DATA = 1001;
    private View queryView;
    private XListView query_list;
    private QueryComBean queryMsgBean;
    private QueryComAdapter queryAdapter;
    private List<QueryComBean.QueryCom> list = new ArrayList<>();
    private LoginUserBean.LoginUserEntity loginUserEntity;
    /**
     * isDataFinish is false while a request is pending and true once a successful reply arrives.
     * isAll becomes true after any "200" reply, since one request returns everything.
     */
    private boolean isDataFinish, isAll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        queryView = LayoutInflater.from(getActivity()).inflate(R.layout.myuser_query_fragment, container, false);
        LoginUserBean loginUserBean = DataCacheUtil.getCacheData(getActivity(), "LoginUser.txt");
        loginUserEntity = loginUserBean.getContent();

        query_list = (XListView) queryView.findViewById(R.id.query_list);

        initListener();
        // The adapter receives the handler so its rows can send messages 1 and 2 back to this
        // fragment.
        queryAdapter = new QueryComAdapter(list, handler);
        queryAdapter.setList(list);
        query_list.setAdapter(queryAdapter);
        queryAdapter.notifyDataSetChanged();

        // This first fetch is followed by the one in onResume, so opening the screen sends the
        // request twice.
        initHttpDatas();
        query_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the clicked position, so list position 1 maps to adapter
                // index 0.
                QueryComBean.QueryCom queryCom = (QueryComBean.QueryCom) queryAdapter.getItem(position - 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("queryCom", queryCom);

                Intent detailIntent = new Intent(getActivity(), QueryCompalinActivity.class);
                detailIntent.putExtras(bundle);
                startActivity(detailIntent);

            }
        });
        return queryView;
    }


    /**
     * 请求数据
     */
    private void initHttpDatas() {
        if (BaseDataUtil.isUsableInternet(getActivity())) {
            isDataFinish = false;

            Map<String, String> mapString = new HashMap<String, String>();
            String zjhm = Base64.encodeToString(loginUserEntity.getZjhm().getBytes(), Base64.DEFAULT);
            mapString.put("abcd", zjhm);
            mapString.put("pageIndex", "1");
            // pageIndex 1 with pageSize 9999 asks for every record in a single page.
            mapString.put("pageSize", "9999");


            httpClientUtils.instance().httpClientUtilsGet(
                    "http://letters.example:8080/app/LetterVisitApp/cxtsqqxfjxx1", mapString, new httpClientUtils.onDownListener() {
                        @Override
                        public void getValue(boolean istrue, String result) {
                            // Both loading indicators stop on every reply, whether it succeeded or
                            // failed.
                            query_list.stopLoadMore();
                            query_list.stopRefresh();
                            if (istrue) {
                                isDataFinish = true;
                                queryMsgBean = new QueryComBean(result);
                                // Only status "200" changes the list. Other statuses leave the
                                // previous rows on screen.
                                if (queryMsgBean.getStatusCode().equals("200")) {
                                    if (queryMsgBean.getData().getData() != null
                                            && queryMsgBean.getData().getData().size() > 0) {
                                        // The field switches to the server's list object, so the
                                        // handler's position lookups index into the latest data.
                                        list = queryMsgBean.getData().getData();
                                    } else {
                                        // An empty or missing data array clears the current list,
                                        // which empties the view.
                                        list.clear();
                                    }
                                    // Marks the list as complete so load-more stops asking for
                                    // another page.
                                    isAll = true;
                                    query_list.setLoadFinish();
                                    queryAdapter.setList(list);
                                    queryAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastManager.makeText(getActivity(), "" + result, ToastManager.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            ToastManager.makeText(getActivity(), "网络连接异常", ToastManager.LENGTH_SHORT).show();
        }

    }

    /**
     * Index in list of the last row that sent a message to the handler.
     */
    private int positionId;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cases 1 and 2 pass the same record ID, code and status values. They differ only in
            // comType, "xf" or "zr", which tells AssessActivity which party is being rated.
            switch (msg.what) {
                case 1://部门详情
                    Bundle bundle = msg.getData();
                    positionId = bundle.getInt("position");
                    String selectId = list.get(positionId).getRECORDID();
                    Intent intentxf = new Intent(getActivity(), AssessActivity.class);
                    intentxf.putExtra("selectId", selectId);
                    intentxf.putExtra("selectType", "列表");
                    intentxf.putExtra("selectCode", list.get(positionId).getXFMDDM());
                    intentxf.putExtra("zrstatus", list.get(positionId).getZRDWSHOW());
                    intentxf.putExtra("xfstatus", list.get(positionId).getXFBMSHOW());
                    intentxf.putExtra("comType", "xf");
                    startActivityForResult(intentxf, ASSESS_WITH_DATA);
                    break;
                case 2://责任单位详情
                    Bundle bundleZr = msg.getData();
                    positionId = bundleZr.getInt("position");
                    String selectIdZr = list.get(positionId).getRECORDID();
                    Intent intentzr = new Intent(getActivity(), AssessActivity.class);
                    intentzr.putExtra("selectId", selectIdZr);
                    intentzr.putExtra("selectType", "列表");
                    intentzr.putExtra("selectCode", list.get(positionId).getXFMDDM());
                    intentzr.putExtra("zrstatus", list.get(positionId).getZRDWSHOW());
                    intentzr.putExtra("xfstatus", list.get(positionId).getXFBMSHOW());
                    intentzr.putExtra("comType", "zr");
                    startActivityForResult(intentzr, ASSESS_WITH_DATA);

                    break;

                default:
                    break;
            }
        }
    };

    private void initListener() {
        query_list.setPullRefreshEnable(true);
        query_list.setPullLoadEnable(true);
        // Both refresh and load-more rerun the full fetch, because there are no further pages to
        // request.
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
    public void onResume() {
        super.onResume();
        // Each return to this screen, including coming back from the detail or rating screen,
        // reloads the list.
        initHttpDatas();
    }
}

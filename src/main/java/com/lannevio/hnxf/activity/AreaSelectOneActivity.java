/*
 * Shows one level of an area picker: it reads the current selection from the launching intent,
 * fetches the child areas of selectCityId from the getarea service and lists them in a
 * three-column grid. Tapping an area launches AreaSelectTwoActivity with the name path extended by
 * that area and the page counter raised by one. Tapping the address label, the back button or the
 * system back key instead posts a CitySelectEventBean with all set to false, carrying the values
 * received here, and opens MainActivity2 at the position given by type. The selection fields are
 * set once from the intent and are not changed afterwards.
 */
package com.lannevio.hnxf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lannevio.hnxf.MainActivity2;
import com.lannevio.hnxf.R;
import com.lannevio.hnxf.adaptr.CitySelectAdapter;
import com.lannevio.hnxf.base.CitySelectEventBean;
import com.lannevio.hnxf.bean.AreasCity;
import com.lannevio.hnxf.utils.NumberFormatUtils;
import com.socks.library.KLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AreaSelectOneActivity extends FragmentActivity {

    private ImageButton complainBreak;
    private TextView tvTitle;
    private ScrollView sc;
    private ImageView ivDingwei;
    private TextView tvAddressName;
    private RecyclerView rvRegin;
    private CitySelectAdapter citySelectAdapter;

    /**
     * Sent to MainActivity2 as the position extra and in the event, and forwarded unchanged to the
     * next level.
     */
    private int type;
    private String WTSDDM;
    private String selectCityId;
    private String selectPidId;
    private String selectCityName;
    private String nowCityName;
    private String recordid;
    /**
     * Depth counter for this screen; the next level receives it as page + 1.
     */
    private int page;
    private String glcName;
    /**
     * Holds the last parsed response and is replaced on each successful load.
     */
    private AreasCity areasCity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_xinfang_danwei_select);
        // The order matters: initView reads the extras that initData needs for the request, and
        // initData creates the adapter that initListener attaches its item listener to, so
        // swapping the calls would reach a null field.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        complainBreak = (ImageButton) findViewById(R.id.complain_break);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("事发地选择");
        sc = (ScrollView) findViewById(R.id.sc);
        ivDingwei = (ImageView) findViewById(R.id.iv_dingwei);
        tvAddressName = (TextView) findViewById(R.id.tv_address_name);
        rvRegin = (RecyclerView) findViewById(R.id.rv_regin);

        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
            WTSDDM = getIntent().getStringExtra("WTSDDM");
            selectCityId = getIntent().getStringExtra("selectCityId");
            selectPidId = getIntent().getStringExtra("selectPidId");
            selectCityName = getIntent().getStringExtra("selectCityName");
            nowCityName = getIntent().getStringExtra("nowCityName");
            // Read as a string extra to match the "" + pages string that onItemClick sends; 0 is
            // the second argument passed to getInteger.
            page = NumberFormatUtils.getInteger(getIntent().getStringExtra("page"), 0);
            recordid = getIntent().getStringExtra("recordid");
        }

        // With no name passed in, the label keeps the text set by the layout.
        if (!TextUtils.isEmpty(nowCityName)) {
            tvAddressName.setText(nowCityName);
        }
        KLog.e("sss  " + WTSDDM + "  " + selectCityId + "  " + selectPidId + "  " + selectCityName + "  " + nowCityName + "  " + page + "  " + recordid);

    }

    private void initData() {
        sc.setVerticalScrollBarEnabled(false);
        sc.setHorizontalScrollBarEnabled(false);
        citySelectAdapter = new CitySelectAdapter(new ArrayList<>());
        rvRegin.setHasFixedSize(true);
        // The grid sits inside a ScrollView, so nested scrolling is turned off and the ScrollView
        // does all the scrolling.
        rvRegin.setNestedScrollingEnabled(false);
        rvRegin.setLayoutManager(new GridLayoutManager(this, 3));
        rvRegin.setAdapter(citySelectAdapter);
        // Loads the children of the area received in selectCityId; the grid stays empty until the
        // response arrives.
        getAreaData(selectCityId);
    }

    private void initListener() {
        // The back button confirms the current level, same as tapping the address
        complainBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAddressName.performClick();
            }
        });
        tvAddressName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("sss   " + selectCityId + "   " + selectPidId + "   " + selectCityName+"   "+page);

                // Reports this level as it was received, with all false and this screen's page, in
                // contrast to the all true that AreaSelectTwoActivity sends when an area is picked
                // there.
                CitySelectEventBean citySelectEventBean = new CitySelectEventBean();
                citySelectEventBean.setAll(false);
                citySelectEventBean.setNowCityName(nowCityName);
                citySelectEventBean.setPage(page);
                citySelectEventBean.setSelectCityId(selectCityId);
                citySelectEventBean.setSelectCityName(selectCityName);
                citySelectEventBean.setType(type);
                EventBus.getDefault().post(citySelectEventBean);

                // This screen is not finished before MainActivity2 starts.
                Intent intent = new Intent(AreaSelectOneActivity.this, MainActivity2.class);
                intent.putExtra("position", type);
                startActivity(intent);
            }
        });

        // Selecting an area opens the next level below it
        citySelectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Example: a screen opened with page "0" sends "1" to the next level.
                int pages = page + 1;

                // These locals shadow the fields of the same names, so the fields keep the values
                // this screen received and a later label tap still reports this level.
                String nowCityName = citySelectAdapter.getData().get(position).getAreaName();
                String WTSDDM = citySelectAdapter.getData().get(position).getXzqhdm();
                // Names are joined with no separator: "A" then "B" gives "AB"; with no name passed
                // in, just "B".
                String selectCityNames = (selectCityName == null ? "" : selectCityName) + citySelectAdapter.getData().get(position).getAreaName();
                // The item's Xzqhdm value becomes both the next level's WTSDDM and the code that
                // level queries.
                String selectCityId = citySelectAdapter.getData().get(position).getXzqhdm();

                KLog.e("sss  " + pages + "   " + nowCityName + "  " + selectCityId + "  " + recordid + "  " + selectCityName);

                Intent intent = new Intent(AreaSelectOneActivity.this, AreaSelectTwoActivity.class);
                intent.putExtra("page", "" + pages);
                intent.putExtra("nowCityName", nowCityName);
                intent.putExtra("WTSDDM", WTSDDM);
                intent.putExtra("selectCityName", selectCityNames);
                intent.putExtra("selectCityId", selectCityId);
                // The parent id, record id and type pass through unchanged.
                intent.putExtra("selectPidId", selectPidId);
                intent.putExtra("recordid", recordid);
                intent.putExtra("type", type);

                startActivity(intent);
            }

        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish this screen; it posts the event and
        // opens MainActivity2 just as a label tap does.
        tvAddressName.performClick();
    }


    /**
     * Sends a GET with the area code as the code parameter; the request is tagged with this
     * activity so that onDestroy can cancel it.
     */
    private void getAreaData(String bljgdm) {
        OkGo.<String>get("http://area-service.example:8080/app/LetterVisitApp/getarea")
                .tag(this)
                .params("code",bljgdm)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String errcode = jsonObject.getString("statusCode");
                            // getString in org.json throws when a key is absent, so a body without
                            // msg goes to the catch block even when its status is 200.
                            jsonObject.getString("msg");
                            // Only statusCode "200" replaces the list. Any other code or a
                            // malformed body leaves the grid as it was, which is empty on first
                            // load; a malformed body is also reported in a toast.
                            if (errcode.equals("200")) {
                                // AreasCity is built from the same body text, and its areas
                                // replace the adapter's list.
                                areasCity = new AreasCity(response.body());
                                citySelectAdapter.setNewData(areasCity.getAreas());
                                KLog.e("sss  " + areasCity.getAreas().size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(AreaSelectOneActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the requests still pending, so that no callback reaches this closed screen.
        OkGo.getInstance().cancelTag(this);
    }
}

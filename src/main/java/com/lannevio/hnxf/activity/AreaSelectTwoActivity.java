/*
 * Shows the last level of the area picker: using the selection passed in by the previous level, it
 * fetches the child areas of selectCityId from the getarea service into a three-column grid.
 * Tapping an area completes the choice: it updates the selection fields, posts a
 * CitySelectEventBean with all set to true and the area code as WTSDDM, and then opens
 * MainActivity2 at the position given by type. Tapping the address label posts the held selection
 * with all set to false instead. The back button finishes this screen and posts nothing, and
 * because onBackPressed is not overridden here, the system back key also just closes it.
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

public class AreaSelectTwoActivity extends FragmentActivity {

    private ImageButton complainBreak;
    private TextView tvTitle;
    private ScrollView sc;
    private ImageView ivDingwei;
    private TextView tvAddressName;
    private RecyclerView rvRegin;
    private CitySelectAdapter citySelectAdapter;

    /**
     * Sent to MainActivity2 as the position extra and set as the type of both events.
     */
    private int type;
    private String WTSDDM;
    private String selectCityId;
    private String selectPidId;
    private String selectCityName;
    private String nowCityName;
    private String recordid;
    /**
     * Depth received from the previous level; it is sent in the label event but not in the
     * completed-choice event.
     */
    private int page;
    /**
     * Holds the last parsed response and is replaced on each successful load.
     */
    private AreasCity areasCity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_xinfang_danwei_select);
        initView();
        initData();
        // Same order constraint as the previous level: the extras are read before the request, and
        // the adapter is created before its listener is attached.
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
            // Parsed from the "" + pages string that the previous level sends, with 0 passed as
            // the second argument.
            page = NumberFormatUtils.getInteger(getIntent().getStringExtra("page"), 0);
            recordid = getIntent().getStringExtra("recordid");
        }

        if (!TextUtils.isEmpty(nowCityName)) {
            tvAddressName.setText(nowCityName);
        }
        KLog.e("sss  " + WTSDDM + "  " + selectCityId + "  " + selectPidId + "  " + selectCityName + "  " + nowCityName + "  " + page + "  " + recordid);

    }
    private void initData() {
        sc.setVerticalScrollBarEnabled(false);
        sc.setHorizontalScrollBarEnabled(false);
        sc.setVerticalScrollBarEnabled(false);
        sc.setHorizontalScrollBarEnabled(false);
        citySelectAdapter = new CitySelectAdapter(new ArrayList<>());
        rvRegin.setHasFixedSize(true);
        rvRegin.setNestedScrollingEnabled(false);
        rvRegin.setLayoutManager(new GridLayoutManager(this, 3));
        rvRegin.setAdapter(citySelectAdapter);
        // Queries the children of the area chosen on the previous level.
        getAreaData(selectCityId);
    }

    private void initListener() {
        complainBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the previous level, this returns to that screen without posting an event.
                finish();
            }
        });

        tvAddressName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("sss   " + selectCityId + "   " + selectPidId + "   " + selectCityName+"   "+page);

                // Reports whatever the fields hold at the time of the tap, with all false and this
                // screen's page.
                CitySelectEventBean citySelectEventBean = new CitySelectEventBean();
                citySelectEventBean.setAll(false);
                citySelectEventBean.setNowCityName(nowCityName);
                citySelectEventBean.setPage(page);
                citySelectEventBean.setSelectCityId(selectCityId);
                citySelectEventBean.setSelectCityName(selectCityName);
                citySelectEventBean.setType(type);
                EventBus.getDefault().post(citySelectEventBean);

                Intent intent = new Intent(AreaSelectTwoActivity.this, MainActivity2.class);
                intent.putExtra("position", type);
                startActivity(intent);

            }
        });
        // Last level: selecting an area completes the choice
        citySelectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Unlike the previous level, this writes the fields, so a later tap on the address
                // label reports the area chosen here. The name is the one passed in plus the area,
                // with no separator: "AB" then "C" gives "ABC", and a later "D" gives "ABD".
                selectCityName = getIntent().getStringExtra("selectCityName") + citySelectAdapter.getData().get(position).getAreaName();
                nowCityName = citySelectAdapter.getData().get(position).getAreaName();
                // The area code, not the Xzqhdm value the previous level used, is stored as the id
                // and is also sent as WTSDDM below.
                selectCityId = citySelectAdapter.getData().get(position).getAreaCode();

                CitySelectEventBean citySelectEventBean = new CitySelectEventBean();
                // all true marks a completed choice; page is left unset on this event.
                citySelectEventBean.setAll(true);
                citySelectEventBean.setWTSDDM(citySelectAdapter.getData().get(position).getAreaCode());
                citySelectEventBean.setNowCityName(nowCityName);
                citySelectEventBean.setSelectCityId(selectCityId);
                citySelectEventBean.setType(type);
                citySelectEventBean.setSelectCityName(selectCityName);
                EventBus.getDefault().post(citySelectEventBean);

                // This screen is not finished before MainActivity2 starts, so it can be reached
                // again and picked from anew.
                Intent intent = new Intent(AreaSelectTwoActivity.this, MainActivity2.class);
                intent.putExtra("position", type);
                startActivity(intent);
            }

        });

    }


    private void getAreaData(String bljgdm) {
        // Same request as on the previous level, with the area code in the code parameter and this
        // activity as the cancel tag.
        OkGo.<String>get("http://area-service.example:8080/app/LetterVisitApp/getarea")
                .tag(this)
                .params("code",bljgdm)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String errcode = jsonObject.getString("statusCode");
                            jsonObject.getString("msg");
                            // Only statusCode "200" with a "msg" key present updates the grid.
                            // Anything else is caught (and reported in a toast) or skipped, and
                            // the grid keeps its current content.
                            if (errcode.equals("200")) {
                                // AreasCity is parsed from the same body text, and its areas
                                // replace the grid's list.
                                areasCity = new AreasCity(response.body());
                                citySelectAdapter.setNewData(areasCity.getAreas());
                                KLog.e("sss  " + areasCity.getAreas().size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(AreaSelectTwoActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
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

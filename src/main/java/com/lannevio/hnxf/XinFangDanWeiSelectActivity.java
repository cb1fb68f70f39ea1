/*
 * Lets the user pick an administrative unit or area by drilling down a hierarchy fetched from a
 * remote service, then hands the choice back to the caller as an activity result. With no
 * selectCityId in the launching intent it walks units through getData and the region endpoint,
 * which returns the children of a parent id. With one, it walks areas through getAreaData and the
 * getarea endpoint. The page field holds the depth reached: the item click listeners read and
 * advance it and fetch the next level, until a pick made at depth 2 finishes with isAll true. The
 * network callbacks and the listeners share the selection fields, and tapping the title or
 * pressing back returns the selection so far with isAll false.
 */
package com.lannevio.hnxf;

import android.content.Intent;
import android.os.Bundle;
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
import com.lzy.okgo.request.GetRequest;
import com.lannevio.hnxf.adaptr.CitySelectAdapter;
import com.lannevio.hnxf.adaptr.CitySelectRegionAdapter;
import com.lannevio.hnxf.bean.AreasCity;
import com.lannevio.hnxf.bean.XinFangDanWenBean;
import com.lannevio.hnxf.utils.GsonUtil;
import com.lannevio.hnxf.utils.NumberFormatUtils;
import com.lannevio.hnxf.utils.SharedUtil;
import com.socks.library.KLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class XinFangDanWeiSelectActivity extends FragmentActivity {

    private ImageButton complainBreak;
    private ScrollView sc;
    private RecyclerView rvRegin;
    private CitySelectRegionAdapter regionAdapter;
    /**
     * Last parsed region response; its data list is what regionAdapter is given when the list is
     * shown.
     */
    private XinFangDanWenBean xinFangDanWenBean;

    private String province;
    private String city;
    private String conty;
    private String areaValues;
    private String provinceCode;
    private String cityCode;
    private String contyCode;
    /**
     * Code sent back under the WTSDDM key: a region item's xzqhdm in unit mode, or an area item's
     * areaCode in area mode.
     */
    private String WTSDDM;
    /**
     * Code of the current pick; when the launching intent carries one, the screen starts in area
     * mode and loads the areas under it.
     */
    private String selectCityId;
    /**
     * Path of names built by appending each pick's name with no separator; in unit mode a pick
     * whose jdlx is 0 or not a number starts it over.
     */
    private String selectCityName = "";

    private ImageView ivDingwei;
    private TextView tvAddressName;
    private RecyclerView rvAddress;
    private CitySelectAdapter citySelectAdapter;
    private AreasCity areasCity;
    /**
     * True in area mode, false in unit mode; set once in initData.
     */
    private boolean isGetArea = false;
    private String sfdParentCode;//省级父code
    /**
     * Record id of the unit picked while its level was 1 in unit mode.
     */
    private String xfjPatentCode;
    private String nowCityName;


    /**
     * Depth in the hierarchy; a pick made while it equals 2 ends the screen instead of loading
     * another level.
     */
    private int page;

    /**
     * Record id of the last picked unit, returned under selectPidId.
     */
    private String selectPidId;
    private String glcName;
    private String sfdParentName;
    private String xfjPatentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_xinfang_danwei_select);

        // Views must be found before initData configures them, and initData creates the adapters
        // that initListener attaches listeners to, so this order is required.
        initView();
        initData();
        initListener();

    }

    private void initView() {
        complainBreak = findViewById(R.id.complain_break);
        sc = findViewById(R.id.sc);
        rvRegin = findViewById(R.id.rv_regin);
        ivDingwei = findViewById(R.id.iv_dingwei);
        tvAddressName = findViewById(R.id.tv_address_name);
        rvAddress = findViewById(R.id.rv_address);
    }


    private void initData() {
        sc.setVerticalScrollBarEnabled(false);
        sc.setHorizontalScrollBarEnabled(false);

        rvAddress.setHasFixedSize(true);
        // Turned off so the grid scrolls along with the surrounding ScrollView rather than on its
        // own.
        rvAddress.setNestedScrollingEnabled(false);
        // Starts empty; the network callbacks fill it through setNewData.
        citySelectAdapter = new CitySelectAdapter(new ArrayList<>());
        rvAddress.setLayoutManager(new GridLayoutManager(this, 3));
        rvAddress.setAdapter(citySelectAdapter);


        regionAdapter = new CitySelectRegionAdapter(new ArrayList<>());
        rvRegin.setHasFixedSize(true);
        rvRegin.setNestedScrollingEnabled(false);
        rvRegin.setLayoutManager(new GridLayoutManager(this, 3));
        rvRegin.setAdapter(regionAdapter);
        if (getIntent() != null) {
            selectCityId = getIntent().getStringExtra("selectCityId");
            selectCityName = getIntent().getStringExtra("selectCityName");
            // Depth carried over from the caller as a string, with 0 passed as the default.
            page = NumberFormatUtils.getInteger(getIntent().getStringExtra("page"), 0);
            nowCityName =  getIntent().getStringExtra("nowCityName");
        }
        if(!TextUtils.isEmpty(nowCityName)){
            tvAddressName.setText(nowCityName);
        }
        // A code from the caller selects area mode; without one the unit hierarchy is loaded from
        // parent id "0".
        if (!TextUtils.isEmpty(selectCityId)) {
            isGetArea = true;
            rvRegin.setVisibility(View.GONE);

            rvAddress.setVisibility(View.VISIBLE);
            getAreaData(selectCityId);
        } else {
            isGetArea = false;
            rvRegin.setVisibility(View.VISIBLE);

            rvAddress.setVisibility(View.GONE);
            // Code "0" also marks this as the first call, so the callback shows its error toast
            // only for it.
            getData("0", "0", "");
        }
        tvAddressName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns whatever has been picked so far with isAll false, sending page as a
                // string.
                Intent intent = new Intent();
                intent.putExtra("selectCityId", selectCityId);
                intent.putExtra("selectPidId", selectPidId);
                intent.putExtra("isAll", false);
                intent.putExtra("WTSDDM", WTSDDM);
                intent.putExtra("nowCityName", nowCityName);
                intent.putExtra("page", page + "");
                intent.putExtra("selectCityName", selectCityName);
                KLog.e("sss   " + selectCityId + "   " + selectPidId + "   " + selectCityName + "   " + page);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        complainBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("sss   " + isGetArea + "   " + xfjPatentCode + "   " + sfdParentCode);
                if(isGetArea){
                    if(!TextUtils.isEmpty(sfdParentCode)){
                        page--;
                    }
                }else{
                    if(!TextUtils.isEmpty(xfjPatentCode)){
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        KLog.e("sss   11");
        // Back does not just close the screen; it replays the title click so the caller still
        // receives the current selection.
        tvAddressName.performClick();
    }

    private void getData(String id, final String code, final String name) {
        // Requests the units whose parent is id; tag(this) lets onDestroy cancel the request.
        OkGo.<String>get("http://wx.xfj.henan.gov.cn:8080/app/LetterVisitApp/region")
                .tag(this)
                .params("pid", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String errcode = jsonObject.getString("statusCode");
                            // Reading msg makes a reply without that key throw, which lands in the
                            // catch below and shows the failure toast.
                            jsonObject.getString("msg");
                            if (errcode.equals("200")) {
                                xinFangDanWenBean = GsonUtil.GsonToObject(response.body(), XinFangDanWenBean.class);
                                if (xinFangDanWenBean != null && xinFangDanWenBean.getData().size() > 0) {
                                    // A first item with jdlx "0" is taken as the root: it becomes
                                    // the selection and its children are requested at once,
                                    // repeating while each reply's first item has jdlx "0".
                                    if (xinFangDanWenBean.getData().get(0).getJdlx().equals("0")) {
                                        WTSDDM = xinFangDanWenBean.getData().get(0).getXzqhdm();
                                        selectCityId = xinFangDanWenBean.getData().get(0).getXzqhdm();
                                        selectPidId = xinFangDanWenBean.getData().get(0).getRecordid();
                                        selectCityName = xinFangDanWenBean.getData().get(0).getBljglc();
                                        nowCityName = xinFangDanWenBean.getData().get(0).getBljglc();
                                        KLog.e("sss  " + selectCityName);
                                        glcName = xinFangDanWenBean.getData().get(0).getBljglc();
                                        // jdlx is "0" here, so page becomes 0.
                                        page = NumberFormatUtils.getInteger(xinFangDanWenBean.getData().get(0).getJdlx(), 0);
                                        getData(xinFangDanWenBean.getData().get(0).getRecordid(), xinFangDanWenBean.getData().get(0).getBljgdm(), xinFangDanWenBean.getData().get(0).getBljglc());
                                    } else {
                                        // Stores the first listed unit's record id, code and name
                                        // in shared preferences under pid, selectCityId and
                                        // selectCityName before the list is shown.
                                        SharedUtil.putString(XinFangDanWeiSelectActivity.this, "pid", xinFangDanWenBean.getData().get(0).getRecordid());
                                        SharedUtil.putString(XinFangDanWeiSelectActivity.this, "selectCityId", xinFangDanWenBean.getData().get(0).getBljgdm());
                                        SharedUtil.putString(XinFangDanWeiSelectActivity.this, "selectCityName", xinFangDanWenBean.getData().get(0).getBljglc());

                                        rvRegin.setVisibility(View.VISIBLE);
                                        rvAddress.setVisibility(View.GONE);
                                        regionAdapter.setNewData(xinFangDanWenBean.getData());
                                    }
                                }
                            } else if (code.equals("0")) {
                                Toast.makeText(XinFangDanWeiSelectActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Also catches missing keys and a null data list, which all end in the
                            // same toast.
                            e.printStackTrace();
                            Toast.makeText(XinFangDanWeiSelectActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * 获取行政区域
     */
    private void getAreaData(String bljgdm) {
        // Requests the areas under the given code; tag(this) lets onDestroy cancel the request.
        OkGo.<String>get("http://wx.xfj.henan.gov.cn:8080/app/LetterVisitApp/getarea")
                .tag(this)
                .params("code", bljgdm)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String errcode = jsonObject.getString("statusCode");
                            jsonObject.getString("msg");
                            if (errcode.equals("200")) {
                                // AreasCity parses the raw reply body itself.
                                areasCity = new AreasCity(response.body());
                                rvRegin.setVisibility(View.GONE);
                                rvAddress.setVisibility(View.VISIBLE);
                                citySelectAdapter.setNewData(areasCity.getAreas());
                                KLog.e("sss  " + areasCity.getAreas().size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(XinFangDanWeiSelectActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    private void initListener() {

        regionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e("sss   " + regionAdapter.getData().get(position).getJdlx());
                // Depth is reset from the clicked unit's jdlx, not counted from clicks, with 0
                // passed as the default.
                page = NumberFormatUtils.getInteger(regionAdapter.getData().get(position).getJdlx(), 0);
                // Only a top-level pick replaces the name path; deeper picks extend it.
                if (page > 0) {
                    selectCityName += regionAdapter.getData().get(position).getBljglc();
                } else {
                    selectCityName = regionAdapter.getData().get(position).getBljglc();
                }
                nowCityName = regionAdapter.getData().get(position).getBljglc();
                WTSDDM = regionAdapter.getData().get(position).getXzqhdm();
                selectCityId = regionAdapter.getData().get(position).getXzqhdm();
                selectPidId = regionAdapter.getData().get(position).getRecordid();
                tvAddressName.setText(regionAdapter.getData().get(position).getBljglc());
                // A unit whose jdlx is 2 completes the choice and returns it with isAll true.
                if (page == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("selectCityId", selectCityId);
                    intent.putExtra("selectPidId", selectPidId);
                    intent.putExtra("WTSDDM", WTSDDM);
                    intent.putExtra("nowCityName", nowCityName);
                    intent.putExtra("isAll", true);
                    intent.putExtra("selectCityName", selectCityName);
                    KLog.e("sss   " + selectCityId + "   " + selectPidId + "   " + selectCityName);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    KLog.e("sss  " + page);
                    // For example, a unit with jdlx "1" records its record id here, page moves to
                    // 2 and its children are fetched; picking one of those with jdlx "2" then
                    // finishes the screen.
                    if(page==1){
                        xfjPatentCode = regionAdapter.getData().get(position).getRecordid();
                    }
                    page++;
                    getData(regionAdapter.getData().get(position).getRecordid(), regionAdapter.getData().get(position).getBljgdm(), regionAdapter.getData().get(position).getBljglc());
                }
            }
        });

        citySelectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In area mode page is only counted by clicks, starting from the value passed in
                // by the caller.
                selectCityId = citySelectAdapter.getData().get(position).getXzqhdm();
                // Appends the area name to the path with no separator.
                selectCityName += citySelectAdapter.getData().get(position).getAreaName();
                WTSDDM = citySelectAdapter.getData().get(position).getAreaCode();
                nowCityName = citySelectAdapter.getData().get(position).getAreaName();
                tvAddressName.setText(citySelectAdapter.getData().get(position).getAreaName());
                // Starting from page 0: the first pick moves to 1 and loads sub-areas, the second
                // moves to 2 and loads again, and the third returns the result.
                if (page == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("selectCityId", selectCityId);
                    intent.putExtra("isAll", true);
                    intent.putExtra("WTSDDM", WTSDDM);
                    intent.putExtra("selectCityName", selectCityName);
                    // Sent here as an int, whereas the title click sends page as a string.
                    intent.putExtra("page", page);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    page++;
                    // Only the first step from page 0 records this code.
                    if(page==1){
                        sfdParentCode = citySelectAdapter.getData().get(position).getXzqhdm();
                    }
                    // Loads the areas under the picked area's xzqhdm, which becomes the next
                    // parent code.
                    getAreaData(citySelectAdapter.getData().get(position).getXzqhdm());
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

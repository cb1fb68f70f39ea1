/*
 * Lets the user pick either a petition-handling unit or an incident location, one administrative
 * level at a time, and sends the choice back to MainActivity2. Two modes share one screen: unit
 * mode loads units through getData into rvRegin, and area mode loads areas through getAreaData
 * into rvAddress. Which mode and level apply is held in the isGetArea and page fields, which
 * getCityData reads to pick the request. The item listeners and the back button change those
 * fields and call getCityData again. setBackResult posts every collected field as an
 * AreaSelectEventBean on EventBus and then reopens MainActivity2.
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
import com.lannevio.hnxf.adaptr.CitySelectRegionAdapter;
import com.lannevio.hnxf.bean.AreaSelectEventBean;
import com.lannevio.hnxf.bean.AreasCity;
import com.lannevio.hnxf.bean.XinFangDanWenBean;
import com.lannevio.hnxf.utils.GsonUtil;
import com.lannevio.hnxf.utils.NumberFormatUtils;
import com.socks.library.KLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CitySelectActivity extends FragmentActivity {

    private CitySelectRegionAdapter regionAdapter;
    private ImageButton complainBreak;
    private TextView tvTitle;
    private ScrollView sc;
    private ImageView ivDingwei;
    private TextView tvAddressName;
    private RecyclerView rvRegin;
    private RecyclerView rvAddress;
    private boolean isAll;
    private boolean isGetArea;//是否是获取下级地区数据
    private int pageGetArea;//获取地区信息时记录的地区等级
    private String province;
    private String provinceCode;
    private String city;
    private String cityCode;
    private String cityXzqhdm;
    private String conty;
    private String contyCode;
    private String WTSDDM;//地区代码
    /**
     * Current level shown: getCityData only acts on 0 and 1, and reaching 2 from an item tap ends
     * the selection.
     */
    private int page;
    private String xfdw;//信访单位名称
    private String xfjCode;//信访局代码-----信访单位
    private CitySelectAdapter citySelectAdapter;
    /**
     * Passed back as the event's type and as the "position" extra when MainActivity2 is reopened.
     */
    private int type;
    /**
     * Latest area-mode response, and the list behind citySelectAdapter.
     */
    private AreasCity areasCity;
    /**
     * Latest unit-mode response, kept so getData can read its first entry.
     */
    private XinFangDanWenBean xinFangDanWenBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView already starts the first request, before initData creates the adapters. OkGo
        // delivers its callbacks on the main thread, so they cannot run until onCreate has
        // returned and both adapters exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_xinfang_danwei_select);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        complainBreak = (ImageButton) findViewById(R.id.complain_break);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        sc = (ScrollView) findViewById(R.id.sc);
        ivDingwei = (ImageView) findViewById(R.id.iv_dingwei);
        tvAddressName = (TextView) findViewById(R.id.tv_address_name);
        rvRegin = (RecyclerView) findViewById(R.id.rv_regin);
        rvAddress = (RecyclerView) findViewById(R.id.rv_address);

        if (getIntent() != null) {
            // Every extra is optional; a missing String extra leaves its field null, and the int
            // and boolean extras fall back to 0 and false.
            type = getIntent().getIntExtra("type", 0);
            pageGetArea = getIntent().getIntExtra("pageGetArea", 0);
            isGetArea = getIntent().getBooleanExtra("isGetArea", false);
            // Unlike pageGetArea, page arrives as a String extra and is converted with 0 as the
            // fallback argument.
            page = NumberFormatUtils.getInteger(getIntent().getStringExtra("page"), 0);
            province = getIntent().getStringExtra("province");
            provinceCode = getIntent().getStringExtra("provinceCode");
            city = getIntent().getStringExtra("city");
            cityCode = getIntent().getStringExtra("cityCode");
            conty = getIntent().getStringExtra("conty");
            contyCode = getIntent().getStringExtra("contyCode");
            WTSDDM = getIntent().getStringExtra("WTSDDM");
            cityXzqhdm = getIntent().getStringExtra("cityXzqhdm");
            xfdw = getIntent().getStringExtra("xfdw");
            xfjCode = getIntent().getStringExtra("xfjCode");

        }

        // At level 0 the label shows the province, or a fixed default province name when none was
        // passed; at level 1 it shows the city; other levels leave the layout's text.
        if (page==0){
            if (!TextUtils.isEmpty(province)){
                tvAddressName.setText(province);
            }else {
                tvAddressName.setText("河南省");
            }
        }else if (page == 1){
            tvAddressName.setText(city);
        }

        KLog.e("sss  "+xfdw+"  "+xfjCode+"   "+pageGetArea+"  "+isGetArea+"  "+page+"  "+provinceCode+"   "+cityCode+"  "+cityXzqhdm+"   "+contyCode);
        getCityData();
    }

    /**
     * Chooses the request from page and isGetArea. Area mode hides the locate icon and label and
     * asks for areas under the province code (level 0) or the city's region code (level 1). Unit
     * mode shows them and asks for units under root "0" or under cityCode. Any other page value
     * does nothing.
     */
    public void getCityData() {

        if (page == 0) {
            if (isGetArea) {
                tvTitle.setText("选择事发地");
                ivDingwei.setVisibility(View.GONE);
                tvAddressName.setVisibility(View.GONE);
                getAreaData(provinceCode);
            } else {
                getData("0");
                ivDingwei.setVisibility(View.VISIBLE);
                tvAddressName.setVisibility(View.VISIBLE);
                tvTitle.setText("选择信访单位");
            }
        } else if (page == 1) {
            if (isGetArea) {
                ivDingwei.setVisibility(View.GONE);
                tvAddressName.setVisibility(View.GONE);
                tvTitle.setText("选择事发地");
                // Uses cityXzqhdm, the city's region code, rather than cityCode, which in unit
                // mode holds a unit record id.
                getAreaData(cityXzqhdm);
            } else {
                getData(cityCode);
                ivDingwei.setVisibility(View.VISIBLE);
                tvAddressName.setVisibility(View.VISIBLE);
                tvTitle.setText("选择信访单位");
            }
        }

    }

    private void initData() {
        sc.setVerticalScrollBarEnabled(false);
        sc.setHorizontalScrollBarEnabled(false);
        rvAddress.setHasFixedSize(true);
        rvAddress.setNestedScrollingEnabled(false);

        // Both lists start empty and are filled only by setNewData in the request callbacks; each
        // uses a three-column grid.
        citySelectAdapter = new CitySelectAdapter(new ArrayList<AreasCity.Areas>());
        rvAddress.setLayoutManager(new GridLayoutManager(this, 3));
        rvAddress.setAdapter(citySelectAdapter);

        regionAdapter = new CitySelectRegionAdapter(new ArrayList<XinFangDanWenBean.DataEntity>());
        rvRegin.setHasFixedSize(true);
        rvRegin.setNestedScrollingEnabled(false);
        rvRegin.setLayoutManager(new GridLayoutManager(this, 3));
        rvRegin.setAdapter(regionAdapter);
    }

    @Override
    public void onBackPressed() {
        // The system back key runs the same level-by-level back logic as the title bar's back
        // button, so it never finishes the activity directly.
        complainBreak.performClick();
    }

    private void initListener() {

        complainBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At level 0, unit mode reopens MainActivity2 at position 0 without posting
                // anything, while area mode posts the current fields with isAll false. Example
                // from level 1 in unit mode: the label reverts to the province, page drops to 0,
                // and getCityData reloads units under "0".
                if (page == 0) {
                    if (!isGetArea) {
                        Intent intent = new Intent(CitySelectActivity.this, MainActivity2.class);
                        intent.putExtra("position", 0);
                        startActivity(intent);
                    } else {
                        setBackResult(false);
                    }
                } else {
                    if (page == 1) {
                        KLog.e("sss  "+isGetArea);
                        // In area mode the extra decrement below is skipped by returning early, so
                        // page goes from 1 to exactly 0 and the areas under provinceCode are
                        // reloaded.
                        if (isGetArea) {
                            page--;
                            getCityData();
                            return;
                        } else {
                            tvAddressName.setText(province);
                            isGetArea = false;
                        }
                    }
                    // From level 2 or above this lands on level 1 and reloads it in whatever mode
                    // isGetArea holds.
                    page--;
                    getCityData();
                }
            }
        });

        // Tapping the label returns the current selection at once, forced into area mode and not
        // marked complete.
        tvAddressName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page == 0) {
                    isGetArea = true;
                } else {
                    isGetArea = true;
                }
                setBackResult(false);
            }
        });

        // A unit tap switches to unit mode and takes the new level from the item's jdlx instead of
        // counting up, so levels can be skipped. Example: jdlx "1" gives page 1, records the city
        // and its unit data, and getCityData then calls getData with the item's record id. jdlx
        // "2" records the county and ends the selection. Any other value only updates page and the
        // label, and loads nothing.
        regionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                isGetArea = false;
                page = NumberFormatUtils.getInteger(regionAdapter.getData().get(position).getJdlx(),0);
                pageGetArea = page;
                tvAddressName.setText(regionAdapter.getData().get(position).getBljglc());
                if (page == 1) {
                    WTSDDM = regionAdapter.getData().get(position).getXzqhdm();
                    city = regionAdapter.getData().get(position).getBljglc();
                    // In unit mode cityCode holds the record id, because getCityData passes it to
                    // getData as the parent id.
                    cityCode = regionAdapter.getData().get(position).getRecordid();
                    xfjCode = regionAdapter.getData().get(position).getRecordid();
                    cityXzqhdm = regionAdapter.getData().get(position).getXzqhdm();
                    xfdw = regionAdapter.getData().get(position).getBljgmc();
                    getCityData();
                } else if (page == 2) {
                    isAll = true;
                    conty = regionAdapter.getData().get(position).getBljglc();
                    contyCode = regionAdapter.getData().get(position).getXzqhdm();
                    xfjCode = regionAdapter.getData().get(position).getRecordid();
                    WTSDDM = regionAdapter.getData().get(position).getXzqhdm();
                    xfdw = regionAdapter.getData().get(position).getBljgmc();
                    setBackResult(true);
                }

                KLog.e("sss  "+province+"  "+provinceCode+"  "+city+"  "+cityCode+"  "+conty+"  "+contyCode);
            }
        });

        // An area tap switches to area mode and counts page up by one. Going from 0 to 1 stores
        // the city and loads its sub-areas through cityXzqhdm; going from 1 to 2 stores the county
        // and returns. Reaching any other page after the increment changes only the label and
        // page.
        citySelectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                isGetArea = true;

                tvAddressName.setText(citySelectAdapter.getData().get(position).getAreaName());
                page++;
                if (page == 1) {
                    WTSDDM = citySelectAdapter.getData().get(position).getAreaCode();
                    city = citySelectAdapter.getData().get(position).getAreaName();
                    cityCode = citySelectAdapter.getData().get(position).getXzqhdm();
                    cityXzqhdm = citySelectAdapter.getData().get(position).getXzqhdm();
                    getCityData();
                } else if (page == 2) {
                    isAll = true;
                    WTSDDM = citySelectAdapter.getData().get(position).getAreaCode();
                    conty = citySelectAdapter.getData().get(position).getAreaName();
                    contyCode = citySelectAdapter.getData().get(position).getXzqhdm();
                    setBackResult(true);
                }
                KLog.e("sss  "+page+"  "+province+"  "+city+"  "+conty+"  "+WTSDDM);
            }
        });
    }

    /**
     * Loads signal-office units under parent id (pid "0" is the root). Any exception, including a
     * missing statusCode or msg, is caught, printed and reported in a toast, leaving the list as it
     * was.
     */
    private void getData(String id) {
        OkGo.<String>get("http://api.example:8080/app/LetterVisitApp/region")
                .tag(this)
                .params("pid", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Parsed twice: JSONObject checks the status, then Gson maps the same
                            // body into XinFangDanWenBean.
                            JSONObject jsonObject = new JSONObject(response.body());
                            String errcode = jsonObject.getString("statusCode");
                            jsonObject.getString("msg");
                            if (errcode.equals("200")) {
                                xinFangDanWenBean = GsonUtil.GsonToObject(response.body(), XinFangDanWenBean.class);
                                // An empty data list leaves both grids and all fields unchanged.
                                if (xinFangDanWenBean != null && xinFangDanWenBean.getData().size() >0){
                                    // A first entry with jdlx "0" is a top-level node: its
                                    // province data is stored and the request repeats with its
                                    // record id, so the user never sees the top level. Example:
                                    // root "0" returns that node; the follow-up call returns its
                                    // children with other jdlx values, which fill the region grid.
                                    if (xinFangDanWenBean.getData().get(0).getJdlx().equals("0")){
                                        isGetArea = false;
                                        province = xinFangDanWenBean.getData().get(0).getBljglc();
                                        provinceCode = xinFangDanWenBean.getData().get(0).getXzqhdm();
                                        xfjCode = xinFangDanWenBean.getData().get(0).getBljgdm();
                                        WTSDDM = xinFangDanWenBean.getData().get(0).getXzqhdm();
                                        xfdw = xinFangDanWenBean.getData().get(0).getBljgmc();
                                        page = NumberFormatUtils.getInteger(xinFangDanWenBean.getData().get(0).getJdlx(),0);
                                        getData(xinFangDanWenBean.getData().get(0).getRecordid());
                                    }else{
                                        rvRegin.setVisibility(View.VISIBLE);
                                        rvAddress.setVisibility(View.GONE);
                                        regionAdapter.setNewData(xinFangDanWenBean.getData());
                                    }
                                }
                            } else {
                                // Any status other than "200" clears the unit grid and returns the
                                // current fields as a complete selection.
                                regionAdapter.setNewData(new ArrayList<XinFangDanWenBean.DataEntity>());
                                setBackResult(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(CitySelectActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getAreaData(String bljgdm) {
        OkGo.<String>get("http://api.example:8080/app/LetterVisitApp/getarea")
                .tag(this)
                .params("code", bljgdm)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String errcode = jsonObject.getString("statusCode");
                            jsonObject.getString("msg");
                            // A status other than "200" is ignored here: no toast, no result, and
                            // the address grid keeps its old items.
                            if (errcode.equals("200")) {
                                // AreasCity builds its area list from the raw response body; each
                                // item supplies areaName, areaCode and xzqhdm to the tap listener.
                                areasCity = new AreasCity(response.body());
                                rvRegin.setVisibility(View.GONE);
                                rvAddress.setVisibility(View.VISIBLE);
                                citySelectAdapter.setNewData(areasCity.getAreas());
                                KLog.e("sss  " +areasCity.getAreas().size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(CitySelectActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The event uses the parameter isAll, not the field of the same name, along with the current
     * state of every selection field. It is posted before MainActivity2 is started, so the
     * receiver must already be registered to get it.
     */
    public void setBackResult(boolean isAll) {
        AreaSelectEventBean areaSelectEventBean = new AreaSelectEventBean();
        areaSelectEventBean.setXfjCode(xfjCode);
        areaSelectEventBean.setPageGetArea(pageGetArea);
        areaSelectEventBean.setAll(isAll);
        areaSelectEventBean.setXfdw(xfdw);
        areaSelectEventBean.setType(type);
        areaSelectEventBean.setCityXzqhdm(cityXzqhdm);
        areaSelectEventBean.setCity(city);
        areaSelectEventBean.setCityCode(cityCode);
        areaSelectEventBean.setConty(conty);
        areaSelectEventBean.setContyCode(contyCode);
        areaSelectEventBean.setPage(page);
        areaSelectEventBean.setGetArea(isGetArea);
        areaSelectEventBean.setProvince(province);
        areaSelectEventBean.setProvinceCode(provinceCode);
        areaSelectEventBean.setWTSDDM(WTSDDM);

        EventBus.getDefault().post(areaSelectEventBean);
        Intent intent = new Intent(CitySelectActivity.this, MainActivity2.class);
        // Returns to the tab given by type, while the back button at unit level 0 always uses 0.
        intent.putExtra("position", type);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the requests still pending, so that no callback reaches this closed screen.
        OkGo.getInstance().cancelTag(this);
    }
}

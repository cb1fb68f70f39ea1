/*
 * Shows the top level of a region picker in a three-column grid. It requests the regions under pid
 * "0". While the first returned item has jdlx "0", it records that item in the fields and requests
 * the level beneath it. The first list whose first item is not "0" is the one shown. Tapping a
 * grid item opens CitySelectTwoActivity with that item's codes, names and recordid, and the
 * recordid becomes the next pid. Tapping the address name posts a CitySelectEventBean built from
 * the recorded fields and opens MainActivity2 at the tab given by the incoming "type"; the back
 * button and system back open MainActivity2 at position 0.
 */
package com.lannevio.hnxf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lannevio.hnxf.adaptr.CitySelectRegionAdapter;
import com.lannevio.hnxf.base.CitySelectEventBean;
import com.lannevio.hnxf.bean.XinFangDanWenBean;
import com.lannevio.hnxf.utils.GsonUtil;
import com.lannevio.hnxf.utils.NumberFormatUtils;
import com.socks.library.KLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CitySelectOneActivity extends FragmentActivity {
    private ImageButton complainBreak;
    private TextView tvTitle;
    private ScrollView sc;
    private ImageView ivDingwei;
    private TextView tvAddressName;
    private RecyclerView rvRegin;

    /**
     * Last parsed region response, replaced by every response whose status is "200". The address
     * tap does nothing while it is still null.
     */
    private XinFangDanWenBean xinFangDanWenBean;
    private CitySelectRegionAdapter regionAdapter;

    /**
     * Tab position read from the launching intent, 0 when absent. It goes to the next screen, into
     * each posted event and into MainActivity2's "position" extra.
     */
    private int type;
    private String WTSDDM;
    /**
     * Set only by the descent in getData, from the skipped first item. If no descent happens these
     * stay null, and the address tap then posts a null id and name.
     */
    private String selectCityId;
    private String selectCityName;
    private String glcName;
    private String nowCityName;
    private int page;
    private String selectPidId;
    private String recordid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_xinfang_danwei_select);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
        }
        KLog.e("sss  " + type);
        complainBreak = (ImageButton) findViewById(R.id.complain_break);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        sc = (ScrollView) findViewById(R.id.sc);
        ivDingwei = (ImageView) findViewById(R.id.iv_dingwei);
        tvAddressName = (TextView) findViewById(R.id.tv_address_name);
        rvRegin = (RecyclerView) findViewById(R.id.rv_regin);
    }

    private void initData() {
        sc.setVerticalScrollBarEnabled(false);
        sc.setHorizontalScrollBarEnabled(false);

        regionAdapter = new CitySelectRegionAdapter(new ArrayList<XinFangDanWenBean.DataEntity>());
        // Nested scrolling is off so the grid moves with the enclosing ScrollView rather than
        // scrolling on its own.
        rvRegin.setHasFixedSize(true);
        rvRegin.setNestedScrollingEnabled(false);
        rvRegin.setLayoutManager(new GridLayoutManager(this, 3));
        rvRegin.setAdapter(regionAdapter);

        // Starts at pid "0"; the grid stays empty until a response arrives whose first item is not
        // "0".
        getData("0", "0", "");

    }

    private void initListener() {
        complainBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity2 at position 0 rather than finishing this screen;
                // onBackPressed routes system back here too.
                Intent intent = new Intent(CitySelectOneActivity.this, MainActivity2.class);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });

        tvAddressName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips taps made before any "200" response. With a response but no descent, the
                // id and name posted below are still null.
                if (xinFangDanWenBean != null) {
                    CitySelectEventBean citySelectEventBean = new CitySelectEventBean();
                    citySelectEventBean.setAll(false);
                    citySelectEventBean.setNowCityName(nowCityName);
                    citySelectEventBean.setPage(page);
                    citySelectEventBean.setType(type);
                    citySelectEventBean.setSelectCityId(selectCityId);
                    citySelectEventBean.setSelectCityName(selectCityName);
                    // The post is not sticky, so only subscribers registered at this moment get
                    // the event, and it goes out before MainActivity2 is started.
                    EventBus.getDefault().post(citySelectEventBean);
                    Intent intent = new Intent(CitySelectOneActivity.this, MainActivity2.class);
                    intent.putExtra("position", type);
                    startActivity(intent);
                }


            }
        });

        regionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // jdlx is read from the response list and the other values from the adapter list;
                // after setNewData both hold the same list. page is parsed with 0 as the default
                // argument and sent on as a string, which the next screen parses the same way.
                int page = NumberFormatUtils.getInteger(xinFangDanWenBean.getData().get(position).getJdlx(), 0);
                String nowCityName = regionAdapter.getData().get(position).getBljglc();
                String WTSDDM = xinFangDanWenBean.getData().get(position).getXzqhdm();
                // Names are joined with no separator, so "A" + "B" gives "AB"; with no name saved by
                // the descent, just "B". These locals shadow the fields, which stay unchanged.
                String selectCityNames = (selectCityName == null ? "" : selectCityName) + regionAdapter.getData().get(position).getBljglc();
                String selectCityId = regionAdapter.getData().get(position).getXzqhdm();
                // selectPidId and recordid both carry the item's recordid, and the next screen
                // uses it as the pid of its request.
                String selectPidId = regionAdapter.getData().get(position).getRecordid();
                String recordid = regionAdapter.getData().get(position).getRecordid();


                Intent intent = new Intent(CitySelectOneActivity.this, CitySelectTwoActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("nowCityName", nowCityName);
                intent.putExtra("WTSDDM", WTSDDM);
                intent.putExtra("selectCityName", selectCityNames);
                intent.putExtra("selectCityId", selectCityId);
                intent.putExtra("selectPidId", selectPidId);
                intent.putExtra("recordid", recordid);
                intent.putExtra("page", page + "");

                KLog.e("sss  " + page + "   " + nowCityName + "  " + selectCityId + "  " + recordid + "  " + selectCityNames);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // System back follows the back button's route to MainActivity2 instead of finishing this
        // screen.
        complainBreak.performClick();
    }


    /**
     * 按上级 id 获取下级区域列表，首项 jdlx 为 "0" 时记下该项并继续向下获取
     */
    private void getData(String id, final String code, final String name) {
        // GET of the regions whose pid is id, tagged with this activity for onDestroy. Each level
        // skipped by the descent issues one more such request.
        OkGo.<String>get("http://app-server.example:8080/app/LetterVisitApp/region")
                .tag(this)
                .params("pid", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String errcode = jsonObject.getString("statusCode");
                            // The value is not used, but a body without "msg" throws a
                            // JSONException into the catch, as a missing "statusCode" does.
                            jsonObject.getString("msg");

                            // Any other status ends silently: the grid keeps its contents and no
                            // toast is shown.
                            if (errcode.equals("200")) {
                                xinFangDanWenBean = GsonUtil.GsonToObject(response.body(), XinFangDanWenBean.class);
                                if (xinFangDanWenBean != null && xinFangDanWenBean.getData().size() > 0) {
                                    // Example: pid "0" returns [X with jdlx "0", ...], so X's
                                    // fields are stored and X's recordid is requested. If that
                                    // list starts with jdlx "1", it is shown. A null jdlx on the
                                    // first item throws into the catch.
                                    if(xinFangDanWenBean.getData().get(0).getJdlx().equals("0")){
                                        WTSDDM = xinFangDanWenBean.getData().get(0).getXzqhdm();
                                        selectCityId = xinFangDanWenBean.getData().get(0).getXzqhdm();
                                        selectPidId = xinFangDanWenBean.getData().get(0).getRecordid();
                                        selectCityName = xinFangDanWenBean.getData().get(0).getBljglc();
                                        nowCityName = xinFangDanWenBean.getData().get(0).getBljglc();
                                        glcName = xinFangDanWenBean.getData().get(0).getBljglc();
                                        page = NumberFormatUtils.getInteger(xinFangDanWenBean.getData().get(0).getJdlx(), 0);

                                        KLog.e("sss  " + selectCityName + "  " + selectCityId + "  " + nowCityName + "  " + page);

                                        getData(xinFangDanWenBean.getData().get(0).getRecordid(), xinFangDanWenBean.getData().get(0).getBljgdm(), xinFangDanWenBean.getData().get(0).getBljglc());
                                    }else {
                                        // setNewData replaces the grid contents with this level's
                                        // whole list, first item included.
                                        regionAdapter.setNewData(xinFangDanWenBean.getData());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parsing, Gson and list-access failures all land here and show the
                            // same retry toast.
                            e.printStackTrace();
                            Toast.makeText(CitySelectOneActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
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

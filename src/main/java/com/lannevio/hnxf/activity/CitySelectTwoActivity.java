/*
 * Shows one lower level of the region picker, opened from CitySelectOneActivity with the tapped
 * region's extras. It requests the regions whose pid is the incoming recordid, and skips down
 * through levels whose first item has jdlx "0" just as the first screen does, overwriting the
 * incoming fields with each skipped item. Tapping a grid item posts a CitySelectEventBean for that
 * region with all set to true. Tapping the address name posts the current fields with all set to
 * false. Both then open MainActivity2 at the tab given by "type", while the back button finishes
 * this screen.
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
import com.lannevio.hnxf.adaptr.CitySelectRegionAdapter;
import com.lannevio.hnxf.base.CitySelectEventBean;
import com.lannevio.hnxf.bean.XinFangDanWenBean;
import com.lannevio.hnxf.utils.GsonUtil;
import com.lannevio.hnxf.utils.NumberFormatUtils;
import com.socks.library.KLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CitySelectTwoActivity extends FragmentActivity {
    private ImageButton complainBreak;
    private TextView tvTitle;
    private ScrollView sc;
    private ImageView ivDingwei;
    private TextView tvAddressName;
    private RecyclerView rvRegin;

    /**
     * Last parsed region response, replaced by every "200" response. Unlike on the first screen,
     * the address tap does not check it.
     */
    private XinFangDanWenBean xinFangDanWenBean;
    private CitySelectRegionAdapter regionAdapter;

    private int type;
    private String WTSDDM;
    private String selectCityId;
    /**
     * Joined name built so far. It arrives as the parent's joined name, is reset to the bare item
     * name by the descent and is rebuilt on each item tap.
     */
    private String selectCityName;
    private String glcName;
    private String nowCityName;
    /**
     * Received as a string extra and parsed in initView. Only the address tap's event carries it.
     */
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
        complainBreak = (ImageButton) findViewById(R.id.complain_break);
        tvTitle = (TextView) findViewById(R.id.tv_title);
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
            // The name that item taps build on; the descent in getData replaces it.
            glcName = selectCityName == null ? "" : selectCityName;
            nowCityName = getIntent().getStringExtra("nowCityName");
            String pageIndex = getIntent().getStringExtra("page");
            KLog.e("sss  " + pageIndex);
            // Parsed with 0 as the default argument, the same way the first screen turned jdlx
            // into a number before sending it as text.
            page = NumberFormatUtils.getInteger(pageIndex, 0);
            recordid = getIntent().getStringExtra("recordid");
        }

        // The header shows the tapped parent's name; without one, the layout's own text stays.
        // Later changes to nowCityName do not update it.
        if (!TextUtils.isEmpty(nowCityName)) {
            tvAddressName.setText(nowCityName);
        }

        KLog.e("sss  " + WTSDDM + "  " + selectCityId + "  " + selectPidId + "  " + selectCityName + "  " + nowCityName + "  " + page + "  " + recordid);
    }

    private void initData() {
        sc.setVerticalScrollBarEnabled(false);
        sc.setHorizontalScrollBarEnabled(false);

        regionAdapter = new CitySelectRegionAdapter(new ArrayList<XinFangDanWenBean.DataEntity>());
        rvRegin.setHasFixedSize(true);
        rvRegin.setNestedScrollingEnabled(false);
        rvRegin.setLayoutManager(new GridLayoutManager(this, 3));
        rvRegin.setAdapter(regionAdapter);

        // The recordid of the region tapped on the previous screen is the pid for this level.
        getData(recordid, "0", "");

    }

    private void initListener() {
        complainBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//这里是点击顶部返回按钮，就是回到上一个页面这里直接finish
                // Just pops this screen without opening MainActivity2. System back does the same,
                // since onBackPressed is not overridden here.
                finish();
            }
        });

        tvAddressName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//这里去聚集位置的点击事件
                KLog.e("sss   " + selectCityId + "   " + selectPidId + "   " + selectCityName + "   " + page + "  " + type);
                // Posted without checking for a response. Before the first reply the fields hold
                // the incoming extras; after a descent they describe the last skipped item.
                CitySelectEventBean citySelectEventBean = new CitySelectEventBean();
                citySelectEventBean.setAll(false);
                citySelectEventBean.setNowCityName(nowCityName);
                citySelectEventBean.setPage(page);
                citySelectEventBean.setType(type);
                citySelectEventBean.setSelectCityId(selectCityId);
                citySelectEventBean.setSelectCityName(selectCityName);
                // Non-sticky post: only subscribers registered now receive it, and it goes out
                // before MainActivity2 starts.
                EventBus.getDefault().post(citySelectEventBean);
                Intent intent = new Intent(CitySelectTwoActivity.this, MainActivity2.class);
                intent.putExtra("position", type);
                startActivity(intent);
            }
        });

        regionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The field is rebuilt from the parent's name (glcName) on every tap: "AB" and "C"
                // give "ABC", and a later "D" gives "ABD".
                selectCityName = glcName + regionAdapter.getData().get(position).getBljglc();
                // These writes change the fields as well, so a later address tap posts the last
                // tapped item rather than the parent.
                nowCityName = regionAdapter.getData().get(position).getBljglc();
                selectCityId = regionAdapter.getData().get(position).getXzqhdm();

                CitySelectEventBean citySelectEventBean = new CitySelectEventBean();
                // all is true here and no page is set on this event. WTSDDM and selectCityId both
                // carry the item's xzqhdm.
                citySelectEventBean.setAll(true);
                citySelectEventBean.setNowCityName(nowCityName);
                citySelectEventBean.setSelectCityId(selectCityId);
                citySelectEventBean.setWTSDDM(regionAdapter.getData().get(position).getXzqhdm());
                citySelectEventBean.setSelectCityName(selectCityName);
                citySelectEventBean.setType(type);
                EventBus.getDefault().post(citySelectEventBean);

                KLog.e("sss   " + selectCityId + "   " + selectPidId + "   " + selectCityName + "   " + page + "  " + type);

                Intent intent = new Intent(CitySelectTwoActivity.this, MainActivity2.class);
                intent.putExtra("position", type);
                startActivity(intent);
            }
        });
    }


    /**
     * 按上级 id 获取下级区域列表，首项 jdlx 为 "0" 时记下该项并继续向下获取
     */
    private void getData(String id, final String code, final String name) {
        // GET of the regions under pid id, tagged with this activity for cancellation in
        // onDestroy.
        OkGo.<String>get("http://app-server.example:8080/app/LetterVisitApp/region")
                .tag(this)
                .params("pid", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String errcode = jsonObject.getString("statusCode");
                            // A body missing "msg" or "statusCode" throws into the catch; a status
                            // other than "200" ends silently, with no toast.
                            jsonObject.getString("msg");

                            if (errcode.equals("200")) {
                                xinFangDanWenBean = GsonUtil.GsonToObject(response.body(), XinFangDanWenBean.class);
                                if (xinFangDanWenBean != null && xinFangDanWenBean.getData().size() > 0) {
                                    // Example: arriving with selectCityName "AB", a first item "C"
                                    // with jdlx "0" sets selectCityName and glcName to "C" and
                                    // requests C's recordid. A tap on "D" in that list then gives
                                    // "CD", not "ABCD".
                                    if (xinFangDanWenBean.getData().get(0).getJdlx().equals("0")) {
                                        WTSDDM = xinFangDanWenBean.getData().get(0).getXzqhdm();
                                        selectCityId = xinFangDanWenBean.getData().get(0).getXzqhdm();
                                        selectPidId = xinFangDanWenBean.getData().get(0).getRecordid();
                                        selectCityName = xinFangDanWenBean.getData().get(0).getBljglc();
                                        nowCityName = xinFangDanWenBean.getData().get(0).getBljglc();
                                        glcName = xinFangDanWenBean.getData().get(0).getBljglc();
                                        page = NumberFormatUtils.getInteger(xinFangDanWenBean.getData().get(0).getJdlx(), 0);

                                        KLog.e("sss  " + selectCityName + "  " + selectCityId + "  " + nowCityName + "  " + page);

                                        getData(xinFangDanWenBean.getData().get(0).getRecordid(), xinFangDanWenBean.getData().get(0).getBljgdm(), xinFangDanWenBean.getData().get(0).getBljglc());
                                    } else {
                                        // The list whose first item is not "0" is shown whole,
                                        // first item included.
                                        regionAdapter.setNewData(xinFangDanWenBean.getData());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // JSON, Gson and list-access failures all show this toast, and the
                            // grid keeps its previous contents.
                            e.printStackTrace();
                            Toast.makeText(CitySelectTwoActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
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

/*
 * Form for adding, editing or viewing one LinkmanEntity, with the mode taken from the TYPE extra:
 * "liulan" is read-only, "update" edits the cached entry at the position extra, and an empty
 * string adds a new one. On save, the fields are validated, and an sfzh equal to the logged-in
 * user's getZjhm() value or already held by another cached entry is rejected. xm and sfzh are then
 * posted to a server check. In add and update mode, the entity is built from the fields and
 * returned under "linkmanEntity" only when the server answers status "200"; the caller writes the
 * cache. Area codes and names come from AreaList1Activity through onActivityResult.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannevio.hnxf.bean.AreasCity;
import com.lannevio.hnxf.bean.BaseReturnMsg;
import com.lannevio.hnxf.bean.LinkmanBean;
import com.lannevio.hnxf.bean.LoginUserBean;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联名人添加界面
 */

public class LinkmanAddActivity extends Activity implements View.OnClickListener {
    private ImageButton linkman_add_break;
    private EditText linkman_add_name;
    private EditText linkman_add_position;
    private EditText linkman_add_address;
    private TextView linkman_add_area;
    private Button linkman_add_btn;
    private static final int CITY_WITH_DATA = 1001;
    private List<AreasCity.Areas> areaList = new ArrayList<>();
    private LinkmanBean.LinkmanEntity linkmanEntity;
    /**
     * "liulan", "update" or "" from the TYPE extra; it decides which listeners are set and whether
     * saving goes through the server check.
     */
    private String selectType;
    /**
     * Index into the cached list of the entry shown in preview or update mode.
     */
    private int position;
    private LinkmanBean linkmanBean;
    private LoginUserBean loginUserBean;
    /**
     * Cached entries used for the duplicate check; stays empty when nothing is cached.
     */
    private List<LinkmanBean.LinkmanEntity> listLinkman = new ArrayList<>();
    private String xm;
    private String sfzh;
    /**
     * dsf, dss and dst hold area codes and dsf1, dss1 and dst1 the matching area names. They are
     * set by the area picker or copied from the entry in update mode, and dst and dst1 are null
     * after a two-level pick.
     */
    private String dsf;
    private String dsf1;
    private String dss;
    private String dss1;
    private String dst;
    private String dst1;
    private String di;
    /**
     * Joined area names shown in linkman_add_area; onClick reads it back from that label before
     * validating.
     */
    private String areaValues;
    private TextView tv_error_msg;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linkman_add_activity);
        // May be null when nothing is cached, and onClick then skips the self-check.
        loginUserBean = DataCacheUtil.getCacheData(this, "LoginUser.txt");
        initMainViews();
    }

    private void initMainViews() {
        // LinkmanActivity sets TYPE on both of its launches, to "", "liulan" or "update".
        selectType = getIntent().getStringExtra("TYPE");
        position = getIntent().getIntExtra("position", 0);

        tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        linkman_add_break = (ImageButton) findViewById(R.id.linkman_add_break);
        linkman_add_name = (EditText) findViewById(R.id.linkman_add_name);
        linkman_add_position = (EditText) findViewById(R.id.linkman_add_position);
        linkman_add_address = (EditText) findViewById(R.id.linkman_add_address);
        linkman_add_area = (TextView) findViewById(R.id.linkman_add_area);
        linkman_add_btn = (Button) findViewById(R.id.linkman_add_btn);

        linkmanBean = DataCacheUtil.getCacheData(this, "LinkmanInfo.txt");
        if (linkmanBean != null) {
            listLinkman = linkmanBean.getListLinkman();
        }
        if (selectType.equals("liulan") || selectType.equals("update")) {
            if (selectType.equals("liulan")) {
                tv_title.setText("联名人预览");
            } else if (selectType.equals("update")) {
                tv_title.setText("修改联名人");
            }
            // Reloads the cache and reads the entry at position, so in these two modes position
            // must be a valid index into the cached list.
            linkmanBean = DataCacheUtil.getCacheData(this, "LinkmanInfo.txt");
            listLinkman = linkmanBean.getListLinkman();
            linkmanEntity = listLinkman.get(position);
            linkman_add_name.setText(linkmanEntity.getXm());
            linkman_add_position.setText(linkmanEntity.getSfzh());
            linkman_add_address.setText(linkmanEntity.getDi());
            linkman_add_area.setText(linkmanEntity.getAreaValues());
            // Preview leaves only the back button active: the fields cannot take focus, the save
            // button is hidden and the area label gets no listener.
            if (selectType.equals("liulan")) {
                linkman_add_name.setFocusable(false);
                linkman_add_address.setFocusable(false);
                linkman_add_position.setFocusable(false);
                linkman_add_btn.setVisibility(View.GONE);
            } else if (selectType.equals("update")) {
                // Copying the stored area values lets an edit that does not re-pick the area keep
                // the old codes and names.
                areaValues = linkmanEntity.getAreaValues();
                dsf = linkmanEntity.getDsf();
                dsf1 = linkmanEntity.getDsf1();
                dss = linkmanEntity.getDss();
                dss1 = linkmanEntity.getDss1();
                dst = linkmanEntity.getDst();
                dst1 = linkmanEntity.getDst1();
                linkman_add_break.setOnClickListener(this);
                linkman_add_area.setOnClickListener(this);
                linkman_add_btn.setOnClickListener(this);
            }
        } else {
            linkman_add_area.setOnClickListener(this);
            linkman_add_btn.setOnClickListener(this);
        }
        linkman_add_break.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.linkman_add_break:
                finish();
                break;
            case R.id.linkman_add_area:
                intent = new Intent(this, AreaList1Activity.class);
                startActivityForResult(intent, CITY_WITH_DATA);
                break;
            case R.id.linkman_add_btn:
                xm = linkman_add_name.getText().toString().trim();
                sfzh = linkman_add_position.getText().toString().trim();
                di = linkman_add_address.getText().toString().trim();
                // The area is validated from the label text, but the codes saved with it come only
                // from the picker or the update copy.
                areaValues = linkman_add_area.getText().toString().trim();
                // The checks run in this order, and only the first empty field is reported.
                if (xm.length() == 0) {
                    ToastManager.makeText(LinkmanAddActivity.this, "姓名不能为空", ToastManager.LENGTH_LONG).show();
                } else if (sfzh.length() == 0) {
                    ToastManager.makeText(LinkmanAddActivity.this, "身份证号码不能为空", ToastManager.LENGTH_LONG).show();
                } else if (areaValues.length() == 0) {
                    ToastManager.makeText(LinkmanAddActivity.this, "所在区域不能为空", ToastManager.LENGTH_LONG).show();
                } else if (di.length() == 0) {
                    ToastManager.makeText(LinkmanAddActivity.this, "详细地址不能为空", ToastManager.LENGTH_LONG).show();
                } else {
                    if (loginUserBean!=null){
                        if (loginUserBean.getContent().getZjhm().equals(sfzh)){
                            ToastManager.makeText(LinkmanAddActivity.this, "联名人与投诉人身份信息相同，请重新填写", ToastManager.LENGTH_LONG).show();
                            tv_error_msg.setVisibility(View.VISIBLE);
                            // This break leaves the switch, so neither the duplicate check nor
                            // saving runs.
                            break;
                        }else {
                            tv_error_msg.setVisibility(View.GONE);
                        }
                    }

                    //判断是否重复
                    boolean is_like = false;
                    KLog.e("sss  "+sfzh+"   "+listLinkman.size());
                    if (listLinkman != null && listLinkman.size() > 0) {
                        for (LinkmanBean.LinkmanEntity entity : listLinkman) {
                            KLog.e("sss  "+entity.getSfzh());
                            // In add mode every match is a duplicate. In update mode a match
                            // counts only when sfzh differs from the edited entry's own value:
                            // keeping value A on the entry that holds A matches itself and passes,
                            // while changing it to B that another entry holds is rejected. All
                            // matches give the same verdict, so letting the loop run past the
                            // first one does not change the result.
                            if (entity.getSfzh().equals(sfzh)) {
                                if (selectType.equals("update")) {
                                    if (linkmanEntity!=null){
                                        if (!entity.getSfzh().equals(linkmanEntity.getSfzh())) {
                                            is_like = true;
                                        } else {
                                            is_like = false;
                                        }
                                    }else {
                                        is_like = false;
                                    }

                                } else {
                                    is_like = true;
                                }

                            }
                        }
                    }
                    if (is_like) {
                        ToastManager.makeText(LinkmanAddActivity.this, "已添加过此联名人，请勿重复添加~", ToastManager.LENGTH_LONG).show();
                    } else {
                        // Add and update both go through the server check; any other TYPE value
                        // returns the entity at once without it.
                        if (selectType.equals("update") || selectType.equals("") || selectType == null) {
                            initHttpLinkmanUrl();
                        } else {
                            linkmanEntity = new LinkmanBean.LinkmanEntity(xm, sfzh, dsf, dsf1, dss, dss1, dst, dst1, di, areaValues);
                            intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("linkmanEntity", linkmanEntity);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }


                }
                break;
        }
    }

    /***
     * 检查联名人身份信息
     */
    private void initHttpLinkmanUrl() {
        // Without a usable network nothing is sent, and the form stays open.
        if (BaseDataUtil.isUsableInternet(this)) {
            String url = "http://petition-service.example:8080/app/LetterVisitApp/checkmessageforapp";
            Map<String, String> mapString = new HashMap<>();
            // The request sends only xm and sfzh (as "card"); area and address are not part of the
            // check.
            mapString.put("xm", xm);
            mapString.put("card", sfzh);
            httpClientUtils.instance().httpClientUtilsPost(url, mapString, new httpClientUtils.onDownListener() {
                @Override
                public void getValue(boolean success, String str) {
                    if (success) {
                        BaseReturnMsg baseReturnMsg = new BaseReturnMsg(str);
                        // Only status "200" closes the screen. Other codes show the server's
                        // message and keep the form open for correction.
                        if (baseReturnMsg.getStatusCode().equals("200")) {
                            if (selectType.equals("update")) {
                                ToastManager.makeText(LinkmanAddActivity.this, "修改成功", ToastManager.LENGTH_LONG).show();
                            } else {
                                ToastManager.makeText(LinkmanAddActivity.this, "添加成功", ToastManager.LENGTH_LONG).show();
                            }
                            // The entity is built from the field values at the moment the reply
                            // arrives and is passed back as a Serializable for LinkmanActivity to
                            // store.
                            linkmanEntity = new LinkmanBean.LinkmanEntity(xm, sfzh, dsf, dsf1, dss, dss1, dst, dst1, di, areaValues);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("linkmanEntity", linkmanEntity);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastManager.makeText(LinkmanAddActivity.this, baseReturnMsg.getMsg(), ToastManager.LENGTH_LONG).show();
                        }

                    } else {
                        // A failed request shows the same message in add and update mode, and the
                        // form stays open.
                        ToastManager.makeText(LinkmanAddActivity.this, "添加失败", ToastManager.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            ToastManager.makeText(LinkmanAddActivity.this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CITY_WITH_DATA:
                    // The picker returns its selection as a Serializable list under "areaList";
                    // elements 0, 1 and 2 fill the first, second and third level.
                    areaList = (List<AreasCity.Areas>) data.getExtras().getSerializable("areaList");
                    // A two-item pick named "X" and "Y" gives areaValues "X-Y" and clears the
                    // third level, and a three-item pick gives "X-Y-Z". Any other size changes no
                    // area field and shows the previous areaValues again.
                    if (areaList.size() == 2) {
                        areaValues = areaList.get(0).getAreaName() + "-" + areaList.get(1).getAreaName();
                        dsf = areaList.get(0).getAreaCode();
                        dsf1 = areaList.get(0).getAreaName();
                        dss = areaList.get(1).getAreaCode();
                        dss1 = areaList.get(1).getAreaName();
                        dst = null;
                        dst1 = null;
                    } else if (areaList.size() == 3) {
                        areaValues = areaList.get(0).getAreaName() + "-" + areaList.get(1).getAreaName() + "-" + areaList.get(2).getAreaName();
                        dsf = areaList.get(0).getAreaCode();
                        dsf1 = areaList.get(0).getAreaName();
                        dss = areaList.get(1).getAreaCode();
                        dss1 = areaList.get(1).getAreaName();
                        dst = areaList.get(2).getAreaCode();
                        dst1 = areaList.get(2).getAreaName();
                    }
                    linkman_add_area.setText(areaValues);
                    break;
            }
        }

    }
}

/*
 * Shows a form of personal details for the cached login user, fills it from the server and posts
 * edits back. onCreateView reads the cached login user and the two code lists, binds the views,
 * then requests the user's info. The network callback hands the reply to handler as message 1,
 * which stores userVipInfo and fills the fields, turning stored codes into display names. The two
 * selector views launch MinzuSelectActivity, and onActivityResult records the chosen name and
 * code. The save button checks the form and posts it, and the reply comes back through handler as
 * message 2.
 */
package com.lannevio.hnxf.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannevio.hnxf.MinzuSelectActivity;
import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.BaseReturnMsg;
import com.lannevio.hnxf.bean.LoginUserBean;
import com.lannevio.hnxf.bean.MinZuBean;
import com.lannevio.hnxf.bean.UserVipBean;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.VerifyUtils;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageAddFragment extends Fragment implements View.OnClickListener {

    private EditText mymessage_add_hkszd;
    private EditText mymessage_add_gzdw;
    private EditText mymessage_add_yzbm;
    private EditText mymessage_add_gddh;
    private EditText mymessage_add_txdz;
    private EditText mymessage_add_dzyx;
    private Button mymessage_add_btn;
    private TextView mymessage_add_mz;
    private TextView mymessage_add_zy;
    /**
     * Cached code list used to turn the server's mz code into a display name; when it is null the
     * mz field is left unfilled on load.
     */
    private MinZuBean minZuBean;
    /**
     * Second cached list of the same bean type, also read through getMzTypes, used for the zy
     * code.
     */
    private MinZuBean zhiyeBean;
    private List<MinZuBean.MinZuType> minzuList = new ArrayList<>();
    private List<MinZuBean.MinZuType> zhiyeList = new ArrayList<>();
    /**
     * Request codes that let onActivityResult tell the two selector results apart.
     */
    private static final int MINZU_WITH_DATA = 1001;
    private static final int ZHIWEI_WITH_DATA = 1003;
    private String minzu,gongzuodw,gudingdh,youzhengbm,tongxundz,dianziyx,hkszd;
    /**
     * Codes sent as mz and zy on save. They are set only by initSelectMinzu or initSelectZhiye on
     * load, or by onActivityResult after a pick, so they stay null until one of those runs.
     */
    private String minzuCode,zhiyeCode,zhiye;
    private View msgView;
    /**
     * Null until the first successful load. Save is refused while it is null, and its record and
     * region values are copied into the update request.
     */
    private UserVipBean.UserVipInfo userVipInfo;
    private LoginUserBean.LoginUserEntity loginUserEntity;

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * so the HTTP callbacks post their raw reply strings here and the views are updated on that
     * thread. Message 1 carries the info load reply and message 2 the save reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String values = (String) msg.obj;
                    UserVipBean userVipBean = new UserVipBean(values);
                    // Only status "200" and "500" give feedback; any other status string leaves
                    // the form unchanged and shows nothing.
                    if ("200".equals(userVipBean.getStatusCode())) {
                        userVipInfo = userVipBean.getUserInfo();
                        if (userVipInfo.getMz() != null && minZuBean != null) {
                            // initSelectMinzu sets minzu as a side effect, and the next line shows
                            // that field, so if no code matches it shows whatever minzu held
                            // before.
                            initSelectMinzu(userVipInfo.getMz());
                            mymessage_add_mz.setText(minzu);
                        }
                        if (userVipInfo.getHkszd() != null) {
                            mymessage_add_hkszd.setText(userVipInfo.getHkszd());
                        }
                        if (userVipInfo.getZy() != null && zhiyeBean != null) {
                            initSelectZhiye(userVipInfo.getZy());
                            mymessage_add_zy.setText(zhiye);
                        }

                        if (userVipInfo.getGzdw() != null) {
                            mymessage_add_gzdw.setText(userVipInfo.getGzdw());
                        }
                        if (userVipInfo.getGddh() != null) {
                            mymessage_add_gddh.setText(userVipInfo.getGddh());
                        }
                        if (userVipInfo.getTxdz() != null) {
                            mymessage_add_txdz.setText(userVipInfo.getTxdz());
                        }
                        if (userVipInfo.getYzbm() != null) {
                            mymessage_add_yzbm.setText(userVipInfo.getYzbm());
                        }
                        if (userVipInfo.getDzyx() != null) {
                            mymessage_add_dzyx.setText(userVipInfo.getDzyx());
                        }
                    } else if ("500".equals(userVipBean.getStatusCode())) {
                        ToastManager.makeText(getActivity(), "查询个人信息失败", ToastManager.LENGTH_LONG).show();
                    }
                    break;

                case 2:
                    String value = (String) msg.obj;
                    System.out.println(value);
                    BaseReturnMsg baseReturnMsg = new BaseReturnMsg(value);
                    KLog.e("sss  1111111    " + baseReturnMsg.getStatusCode());
                    if ("200".equals(baseReturnMsg.getStatusCode())) {
                        ToastManager.makeText(getActivity(), "保存成功", ToastManager.LENGTH_LONG).show();
                    } else if ("500".equals(baseReturnMsg.getStatusCode())) {
                        ToastManager.makeText(getActivity(), "保存失败，请重试", ToastManager.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * Scans every entry without breaking, so with duplicate codes the last match wins. For
     * example, mz "02" matching entries at index 1 and 4 takes the name at index 4. It also
     * replaces minzuList with the bean's list.
     */
    private void initSelectMinzu(String mz) {
        minzuList = minZuBean.getMzTypes();
        for (int i = 0; i < minzuList.size(); i++) {
            if (minzuList.get(i).getCodeValue().equals(mz)) {
                minzu = minzuList.get(i).getCodeName();
                minzuCode = minzuList.get(i).getCodeValue();
            }
        }
    }

    /**
     * Same lookup as initSelectMinzu against the occupation list: the last matching entry sets
     * zhiye and zhiyeCode, and no match leaves both unchanged.
     */
    private void initSelectZhiye(String zy) {
        zhiyeList = zhiyeBean.getMzTypes();
        for (int i = 0; i < zhiyeList.size(); i++) {
            if (zhiyeList.get(i).getCodeValue().equals(zy)) {
                zhiye = zhiyeList.get(i).getCodeName();
                zhiyeCode = zhiyeList.get(i).getCodeValue();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        msgView = LayoutInflater.from(getActivity()).inflate(R.layout.mymessage_add_fragment, container, false);
        // The cache reads come before initMainViews and initHttpDatas because the request needs
        // loginUserEntity and the reply handler needs both code lists. The login cache must be
        // present, since getContent is called on it directly.
        LoginUserBean loginUserBean = DataCacheUtil.getCacheData(getActivity(), "LoginUser.txt");
        loginUserEntity = loginUserBean.getContent();
        minZuBean = DataCacheUtil.getCacheData(getActivity(), "MinzuType.txt");
        zhiyeBean = DataCacheUtil.getCacheData(getActivity(), "ZhiweiType.txt");

        // Views must be bound before the request goes out, because the reply handler writes
        // straight into them.
        initMainViews(msgView);
        initHttpDatas();
        return msgView;
    }

    private void initHttpDatas() {
        // Without a usable connection no request is sent and userVipInfo stays null, so save will
        // be refused later.
        if (BaseDataUtil.isUsableInternet(getActivity())) {
            Map<String, String> map = new HashMap<>();
            // ID number, Base64-encoded
            String zjhm = Base64.encodeToString(loginUserEntity.getZjhm().getBytes(), Base64.DEFAULT);
            map.put("abcd", zjhm);
            // The reply string goes to handler as message 1. On failure the listener's string is
            // shown as is; the "" prefix turns a null value into the text "null".
            httpClientUtils.instance().httpClientUtilsPost("http://service.example:8080/app/LetterVisitApp/getuserinfoforapp1", map, new httpClientUtils.onDownListener() {
                @Override
                public void getValue(boolean isSuccess, String values) {
                    if (isSuccess) {
                        handler.sendMessage(handler.obtainMessage(1, values));
                    } else {
                        ToastManager.makeText(getActivity(), "" + values, ToastManager.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // The toast only reports the problem; nothing here retries the load.
            ToastManager.makeText(getActivity(), "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
        }
    }

    private void initMainViews(View msgView) {
        mymessage_add_mz = (TextView) msgView.findViewById(R.id.mymessage_add_mz);
        mymessage_add_hkszd = (EditText) msgView.findViewById(R.id.mymessage_add_hkszd);
        mymessage_add_zy = (TextView) msgView.findViewById(R.id.mymessage_add_zy);
        mymessage_add_gzdw = (EditText) msgView.findViewById(R.id.mymessage_add_gzdw);
        mymessage_add_yzbm = (EditText) msgView.findViewById(R.id.mymessage_add_yzbm);
        mymessage_add_gddh = (EditText) msgView.findViewById(R.id.mymessage_add_gddh);
        mymessage_add_txdz = (EditText) msgView.findViewById(R.id.mymessage_add_txdz);
        mymessage_add_dzyx = (EditText) msgView.findViewById(R.id.mymessage_add_dzyx);
        mymessage_add_btn = (Button) msgView.findViewById(R.id.mymessage_add_btn);
        mymessage_add_mz.setOnClickListener(this);
        mymessage_add_zy.setOnClickListener(this);
        mymessage_add_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click, the selector clicks included, first snapshots all eight fields; only the
        // save branch uses the snapshot.
        minzu = mymessage_add_mz.getText().toString().trim();
        hkszd = mymessage_add_hkszd.getText().toString().trim();
        zhiye = mymessage_add_zy.getText().toString().trim();
        gongzuodw = mymessage_add_gzdw.getText().toString().trim();
        gudingdh = mymessage_add_gddh.getText().toString().trim();
        tongxundz = mymessage_add_txdz.getText().toString().trim();
        youzhengbm = mymessage_add_yzbm.getText().toString().trim();
        dianziyx = mymessage_add_dzyx.getText().toString().trim();
        switch (v.getId()) {
            case R.id.mymessage_add_mz:
                Intent it = new Intent(getActivity(), MinzuSelectActivity.class);
                it.putExtra("selectType", "minzu");
                startActivityForResult(it, MINZU_WITH_DATA);
                break;
            case R.id.mymessage_add_zy:
                Intent it2 = new Intent(getActivity(), MinzuSelectActivity.class);
                it2.putExtra("selectType", "zhiwei");
                startActivityForResult(it2, ZHIWEI_WITH_DATA);
                break;
            case R.id.mymessage_add_btn:
                if (BaseDataUtil.isUsableInternet(getActivity())) {
                    // The checks run in order and the first one that fails wins: all eight fields
                    // empty, then a non-empty email that fails VerifyUtils.isEmail, then a
                    // non-empty postal code that fails IsPostalcode, then no loaded info. Email
                    // and postal code are optional; only a non-empty value is checked.
                    if (minzu.length() == 0 && hkszd.length() == 0 && zhiye.length() == 0
                            && gongzuodw.length() == 0 && gudingdh.length() == 0 && tongxundz.length() == 0 && youzhengbm.length() == 0
                            && dianziyx.length() == 0) {
                        ToastManager.makeText(getActivity(), "无修改信息，无须保存", ToastManager.LENGTH_LONG).show();
                    } else if (dianziyx.length() > 0 && !VerifyUtils.isEmail(dianziyx)) {
                        ToastManager.makeText(getActivity(), "请输入正确的邮箱", ToastManager.LENGTH_LONG).show();
                    } else if (!TextUtils.isEmpty(youzhengbm) && !VerifyUtils.IsPostalcode(youzhengbm)) {
                        ToastManager.makeText(getActivity(), "请输入正确的邮政编码", ToastManager.LENGTH_LONG).show();
                    } else if (userVipInfo == null) {
                        ToastManager.makeText(getActivity(), "未获取到个人信息，请稍后重试", ToastManager.LENGTH_LONG).show();
                    } else {
                        Map<String, String> map = new HashMap<String, String>();
                        // Record id and region values come from the loaded info, not from the
                        // form.
                        map.put("recordid", userVipInfo.getRecordid());
                        map.put("province",userVipInfo.getProvince());
                        map.put("city", userVipInfo.getCity());
                        // Town is sent as conty only when it is non-empty; an empty town leaves
                        // the key out. getTown must return non-null, since length() is called on
                        // it.
                        if(userVipInfo.getTown().length()>0){
                            map.put("conty", userVipInfo.getTown());
                        }
                        map.put("zz", userVipInfo.getZz());

                        // mz and zy carry codes, not the shown names; the names in the views only
                        // feed the all-empty check above.
                        map.put("mz", minzuCode);
                        map.put("hkszd", hkszd);
                        map.put("zy", zhiyeCode);
                        map.put("gzdw", gongzuodw);
                        map.put("gddh", gudingdh);
                        map.put("txdz", tongxundz);
                        map.put("yzbm", youzhengbm);
                        map.put("dzyx", dianziyx);
                        // A success reply goes to handler as message 2; failure text is shown
                        // directly, as in the load request.
                        httpClientUtils.instance().httpClientUtilsPost("http://service.example:8080/app/LetterVisitApp/updateuserforapp", map, new httpClientUtils.onDownListener() {
                            @Override
                            public void getValue(boolean isSuccess, String values) {
                                if (isSuccess) {
                                    handler.sendMessage(handler.obtainMessage(2, values));
                                } else {
                                    ToastManager.makeText(getActivity(), "" + values, ToastManager.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else {
                    ToastManager.makeText(getActivity(), "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed pick leaves the previous name and code in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // The picker returns the display name under codeName and the code under
                // codeValues. Both are kept so the name is shown and the code is sent on save.
                case MINZU_WITH_DATA:
                    minzu = intent.getStringExtra("codeName");
                    minzuCode = intent.getStringExtra("codeValues");
                    mymessage_add_mz.setText(minzu);
                    break;
                case ZHIWEI_WITH_DATA:
                    zhiye = intent.getStringExtra("codeName");
                    zhiyeCode = intent.getStringExtra("codeValues");
                    mymessage_add_zy.setText(zhiye);

                    break;
            }
        }
    }
}

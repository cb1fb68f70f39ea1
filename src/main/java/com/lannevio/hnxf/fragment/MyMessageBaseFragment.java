/*
 * Shows and edits the logged-in user's profile: it reads the cached login user and the cached area
 * tree, fetches the profile by POST, and lets the user pick an area and street address before
 * saving. Network callbacks post their result string to the handler, which parses it and updates
 * views on the main thread: message 1 fills the form and message 2 reports the save. The fields
 * province, city and town hold area codes shared by the profile load, the area picker result and
 * the save. The save only proceeds after the profile has loaded, because it reuses userVipInfo as
 * the body.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannevio.hnxf.AreaList1Activity;
import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.AreasCity;
import com.lannevio.hnxf.bean.BaseReturnMsg;
import com.lannevio.hnxf.bean.LoginUserBean;
import com.lannevio.hnxf.bean.UserVipBean;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.GsonUtil;
import com.lannevio.hnxf.utils.TeeJsonUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageBaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code that onActivityResult uses to recognise the area picker's reply.
     */
    private static final int CITY_WITH_DATA = 1001;
    private View msgView;
    private Button mymessage_base_btn;
    private TextView mymessage_base_name, mymessage_base_type, mymessage_base_typenum, mymessage_base_phone,
            mymessage_base_sex, mymessage_base_area;
    private EditText mymessage_base_address;
    /**
     * Reused as scratch: initAreaCitys points it at each level of the area tree, and
     * onActivityResult replaces it with the picked path.
     */
    private List<AreasCity.Areas> areaList = new ArrayList<>();
    private AreasCity areasCity;
    private UserVipBean.UserVipInfo userVipInfo;
    private LoginUserBean.LoginUserEntity loginUserEntity;
    /**
     * province, city and town are area codes. A town of null means "no new town chosen yet", and
     * "" means the picker returned only two levels.
     */
    private String areaValues, province, city, town, provinceName, cityName, towmName, jiedaoName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        msgView = LayoutInflater.from(getActivity()).inflate(R.layout.mymessage_base_fragment, container, false);

        // Both cache reads are used without a null check, so the login and area caches must be
        // filled before this fragment is shown.
        LoginUserBean loginUserBean = DataCacheUtil.getCacheData(getActivity(), "LoginUser.txt");
        loginUserEntity = loginUserBean.getContent();
        areasCity = DataCacheUtil.getCacheData(getActivity(), "AreasCityAll.txt");
        KLog.e("sss  " + areasCity.getAreas().size());

        // Views must be bound before the request, because the reply handler writes into them.
        initMainViews(msgView);

        initHttpDatas();

        return msgView;
    }


    /**
     * 请求数据
     */
    private void initHttpDatas() {

        if (BaseDataUtil.isUsableInternet(getActivity())) {
            Map<String, String> map = new HashMap<>();
            // The ID number from the cached login is sent Base64-encoded under the key "abcd".
            String zjhm = Base64.encodeToString(loginUserEntity.getZjhm().getBytes(), Base64.DEFAULT);
            map.put("abcd", zjhm);
            httpClientUtils.instance().httpClientUtilsPost(
                    "http://letters.example:8080/app/LetterVisitApp/getuserinfoforapp1", map, new httpClientUtils.onDownListener() {
                        @Override
                        public void getValue(boolean istrue, String result) {

                            // A successful reply goes to the handler as message 1 with the raw
                            // response string. A failure shows the callback's text as a toast.
                            if (istrue) {
                                handler.sendMessage(handler.obtainMessage(1, result));
                            } else {
                                ToastManager.makeText(getActivity(), "" + result, ToastManager.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {

            ToastManager.makeText(getActivity(), "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
        }

    }

    /**
     * Runs on the thread that created the fragment, so the views are updated there rather than in
     * the HTTP callback. what 1 is the profile reply and what 2 is the save reply. Any other
     * status code in either reply is ignored silently.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://user  个人信息
                    String result = (String) msg.obj;
                    System.out.println(result);
                    UserVipBean userVipBean = new UserVipBean(result);
                    // Only status "200" fills the form. The stored codes become the defaults the
                    // save sends if the user never opens the picker.
                    if ("200".equals(userVipBean.getStatusCode())) {
                        userVipInfo = userVipBean.getUserInfo();
                        province = userVipInfo.getProvince();
                        city = userVipInfo.getCity();
                        town = userVipInfo.getTown();

                        mymessage_base_name.setText(userVipInfo.getZsxm());
                        mymessage_base_type.setText(userVipInfo.getZjlx());
                        mymessage_base_typenum.setText(userVipInfo.getZjhm());
                        mymessage_base_phone.setText(userVipInfo.getSjhm());
                        // The address field keeps whatever it already holds when the server
                        // address is null or empty.
                        if (userVipInfo.getZz() != null && !userVipInfo.getZz().equals("")) {
                            mymessage_base_address.setText(userVipInfo.getZz());
                        }

                        // A sex value of 0 shows "女", and every other value shows "男".
                        if (userVipInfo.getXb() == 0) {
                            mymessage_base_sex.setText("女");
                        } else {
                            mymessage_base_sex.setText("男");
                        }

                        // A province code of "0" means no area is recorded, so the area label
                        // stays empty. Otherwise the codes are turned into names and joined with
                        // spaces, for example "P C T". When town is "0" the result is "P C " with
                        // a trailing space.
                        if (!province.equals("0")) {
                            initAreaCitys(province, city, town);
                            mymessage_base_area.setText(provinceName + " " + cityName + " " + towmName);
                        }
                    } else if ("500".equals(userVipBean.getStatusCode())) {
                        ToastManager.makeText(getActivity(), "查询个人信息失败", ToastManager.LENGTH_LONG).show();

                    }
                    break;

                case 2://保存结果
                    String saveResult = (String) msg.obj;
                    BaseReturnMsg baseReturnMsg = new BaseReturnMsg(saveResult);
                    KLog.e("sss  1111111    " + baseReturnMsg.getStatusCode());
                    if ("200".equals(baseReturnMsg.getStatusCode())) {
                        ToastManager.makeText(getActivity(), "保存成功", ToastManager.LENGTH_LONG).show();

                    } else if ("500".equals(baseReturnMsg.getStatusCode())) {
                        ToastManager.makeText(getActivity(), "保存失败，请重试", ToastManager.LENGTH_LONG).show();
                    }
                    break;

                default:
                    break;

            }
        }
    };


    /**
     * Resolves province, city and town names by walking the cached area tree one level at a time,
     * matching codes by string equality and stopping at the first match on each level. A level
     * with no match leaves its name field holding its earlier value. Example: for codes ("A", "B",
     * "0"), it finds top-level "A" and sets provinceName, then finds "B" among A's children and
     * sets cityName, and sets towmName to "" because the town is "0".
     */
    private void initAreaCitys(String sheng, String shi, String xian) {
        KLog.e("sss  " + sheng + "   " + shi + "   " + xian);

        if (areasCity != null) {
            areaList = areasCity.getAreas();
            for (int i = 0; i < areaList.size(); i++) {
                if (areaList.get(i).getAreaCode().equals(sheng)) {
                    provinceName = areaList.get(i).getAreaName();

                    // From here areaList refers to the matched province's children, no longer the
                    // top level.
                    areaList = areaList.get(i).getChildren();
                    KLog.e("sss  " + areaList.toString());
                    for (int j = 0; j < areaList.size(); j++) {
                        KLog.e("sss  " + areaList.get(j).getAreaName() + "   " + areaList.get(j).getAreaCode());
                        if (areaList.get(j).getAreaCode().equals(shi)) {
                            cityName = areaList.get(j).getAreaName();
                            // This checks the town field, not the xian parameter. The handler
                            // passes the same value for both.
                            if (!town.equals("0")) {
                                areaList = areaList.get(j).getChildren();
                                for (int k = 0; k < areaList.size(); k++) {
                                    if (areaList.get(k).getAreaCode().equals(xian)) {
                                        towmName = areaList.get(k).getAreaName();
                                        break;
                                    }
                                }
                            } else {
                                towmName = "";
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }

    }

    private void initMainViews(View msgView) {
        mymessage_base_name = (TextView) msgView.findViewById(R.id.mymessage_base_name);
        mymessage_base_type = (TextView) msgView.findViewById(R.id.mymessage_base_type);
        mymessage_base_typenum = (TextView) msgView.findViewById(R.id.mymessage_base_typenum);
        mymessage_base_phone = (TextView) msgView.findViewById(R.id.mymessage_base_phone);
        mymessage_base_sex = (TextView) msgView.findViewById(R.id.mymessage_base_sex);
        mymessage_base_area = (TextView) msgView.findViewById(R.id.mymessage_base_area);
        mymessage_base_address = (EditText) msgView.findViewById(R.id.mymessage_base_address);
        mymessage_base_btn = (Button) msgView.findViewById(R.id.mymessage_base_btn);
        mymessage_base_area.setOnClickListener(this);
        mymessage_base_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both texts are read before the switch, so the save checks see what is on screen at the
        // moment of the click.
        jiedaoName = mymessage_base_address.getText().toString().trim();
        areaValues = mymessage_base_area.getText().toString().trim();
        switch (view.getId()) {
            case R.id.mymessage_base_area:
                // Clearing town marks that no town has been picked yet. If the picker is
                // cancelled, the save keeps the profile's town and omits "conty".
                town = null;
                Intent intent = new Intent(getActivity(), AreaList1Activity.class);
                intent.putExtra("isAll", true);
                startActivityForResult(intent, CITY_WITH_DATA);
                break;
            case R.id.mymessage_base_btn:
                // Checks run in order: area, then address, then loaded profile. Each failure shows
                // its toast and leaves the switch.
                if (areaValues.length() == 0) {
                    ToastManager.makeText(getActivity(), "所在地区不能为空", ToastManager.LENGTH_LONG).show();

                    break;
                }
                if (jiedaoName.length() == 0) {
                    ToastManager.makeText(getActivity(), "街道地址不能为空", ToastManager.LENGTH_LONG).show();

                    break;
                }
                if (userVipInfo == null) {
                    ToastManager.makeText(getActivity(), "未获取到个人信息，请稍后重试", ToastManager.LENGTH_LONG).show();

                    break;
                }
                if (BaseDataUtil.isUsableInternet(getActivity())) {
                    Map<String, String> map = new HashMap<>();
                    // The chosen codes and address are written into the loaded profile object
                    // itself, so they persist in memory even if the save fails.
                    userVipInfo.setProvince(province);
                    userVipInfo.setCity(city);
                    if (town != null) {
                        userVipInfo.setTown(town);
                    }
                    userVipInfo.setZz(jiedaoName);
                    try {
                        // The profile is turned into JSON with Gson and then into a flat string
                        // map. If that throws a JSONException, the empty map created above is
                        // posted.
                        JSONObject jsonObject = new JSONObject(GsonUtil.GsonToString(userVipInfo));
                        map = TeeJsonUtil.jsonObject2Map(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    KLog.e("sss  " + map.size());
                    // A non-null town is also sent under "conty". After a two-level pick this
                    // sends "".
                    if (town != null) {
                        map.put("conty", town);
                    }
                    httpClientUtils.instance().httpClientUtilsPost(
                            "http://letters.example:8080/app/LetterVisitApp/updateuserforapp", map, new httpClientUtils.onDownListener() {
                                @Override
                                public void getValue(boolean istrue, String result) {

                                    if (istrue) {
                                        // A successful save reply goes to the handler as message
                                        // 2.
                                        handler.sendMessage(handler.obtainMessage(2, result));
                                    } else {
                                        ToastManager.makeText(getActivity(), "" + result, ToastManager.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {

                    ToastManager.makeText(getActivity(), "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CITY_WITH_DATA:

                    // The picker returns the chosen path from province downward as a serializable
                    // list under "areaList".
                    areaList = (List<AreasCity.Areas>) data.getExtras().getSerializable("areaList");
                    // A 2-item path gives the label "Province-City" and sets town to "". A 3-item
                    // path adds "-Town" and sets the town code. Any other size leaves the codes as
                    // they were, and the label is rewritten with the text read at the last click.
                    if (areaList.size() == 2) {
                        areaValues = areaList.get(0).getAreaName() + "-" + areaList.get(1).getAreaName();
                        province = areaList.get(0).getAreaCode();
                        city = areaList.get(1).getAreaCode();
                        town = "";
                    } else if (areaList.size() == 3) {
                        areaValues = areaList.get(0).getAreaName() + "-" + areaList.get(1).getAreaName() + "-"
                                + areaList.get(2).getAreaName();
                        province = areaList.get(0).getAreaCode();
                        city = areaList.get(1).getAreaCode();
                        town = areaList.get(2).getAreaCode();
                        for (AreasCity.Areas areas : areaList) {
                            KLog.e("sss  " + areas.getAreaCode() + "  " + areas.getAreaName());
                        }
                    }
                    // Picked areas are shown joined with "-", while a loaded profile shows its
                    // area joined with spaces.
                    mymessage_base_area.setText(areaValues);


                    break;

                default:
                    break;
            }
        }
    }


}

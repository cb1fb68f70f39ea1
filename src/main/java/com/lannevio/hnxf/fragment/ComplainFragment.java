/*
 * Collects the first step of a complaint: where it happened, a problem type picked through up to
 * three cascading pull-down menus, and five yes/no switches, then starts ComplainActivity with all
 * of them as extras. The location arrives either as a CitySelectActivity result or as an EventBus
 * event, and both paths fill the same area fields, the address text and isAll. The type menus fill
 * typeCode and typeName. The next button goes on only when the address text is non-empty, isAll is
 * true and typeName is non-empty. notifyAllActivity clears the form and is reached from
 * setUserVisibleHint(false) and through the IListener registration with ListenerManager.
 */
package com.lannevio.hnxf.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lannevio.hnxf.ComplainActivity;
import com.lannevio.hnxf.R;
import com.lannevio.hnxf.activity.CitySelectActivity;
import com.lannevio.hnxf.base.CitySelectEventBean;
import com.lannevio.hnxf.base.IListener;
import com.lannevio.hnxf.base.ListenerManager;
import com.lannevio.hnxf.bean.AreaSelectEventBean;
import com.lannevio.hnxf.bean.AreasCity;
import com.lannevio.hnxf.bean.ComplainBean;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.NumberFormatUtils;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.view.PullDownMenu;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the two buttons and the address text, as the checked-change
 * listener for the five toggles, and as an IListener so the form can be reset from outside.
 */
public class ComplainFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IListener {

    private ImageButton complain_break;
    private TextView complain_address_text;
    private PullDownMenu complain_question_find;
    private ToggleButton complain_is_idea;
    private ToggleButton complain_is_court;
    private ToggleButton complain_is_walk;
    private ToggleButton complain_is_arbitrate;
    private ToggleButton complain_is_open;
    private Button complain_next;
    /**
     * Starts as an empty string because the next-button check calls typeName.length(), and a null
     * value there would throw.
     */
    private String typeName = "";//问题类别名称
    private String typeCode;//问题类别code
    private String typeValues;//问题类别值
    /**
     * The switch flags are the strings "1" or "0" rather than booleans, and they are passed to
     * ComplainActivity in that form.
     */
    private String is_idea = "0";
    private String is_court = "0";
    private String is_walk = "0";
    private String is_arbitrate = "0";
    private String is_open = "0";
    /**
     * Overwritten from the visible address text at the start of every click, so the text view, not
     * the events, decides what is sent.
     */
    private String areaValues = "";
    private String xfdw;
    private View complainView;
    private Intent intent;
    private List<AreasCity.Areas> areaList = new ArrayList<>();
    /**
     * Request codes that onActivityResult matches against; both launches of CitySelectActivity use
     * XINFANG_DANWEI.
     */
    private static final int CITY_WITH_DATA = 1001;
    private static final int TYPE_WITH_DATA = 1002;
    private static final int XINFANG_DANWEI = 1003;
    private ComplainBean complainBean;
    private LinearLayout llMenuTwo, llMenuThree;
    private PullDownMenu menuTwo, menuThree;
    private String typeNameOne, typeNameTwo;
    private String selectCityId;//所选城市的id
    private String selectCityName;//所选城市的名称
    private String nowCityName;//现在的城市的名称
    /**
     * Kept as a string and parsed where a number is needed through NumberFormatUtils.getInteger
     * with a fallback of 0.
     */
    private String page = "0";//0.省级  1.市级  2.县级
    private String WTSDDM;//所选城市的code
    /**
     * Gates the next button, and while true the address text no longer opens the picker.
     */
    private boolean isAll;//是否已选择完整的事发地
    private String province;//省
    private String provinceCode;
    private String city;
    private String cityCode;//市的code
    private String cityXzqhdm;
    private String conty;//县
    private String contyCode;
    /**
     * These three values are only carried from area events into the extras sent back to
     * CitySelectActivity.
     */
    private boolean isGetArea;
    private int pageGetArea;
    private String xfjCode;

    public ComplainFragment() {
    }

    /**
     * 获得实例
     */
    public static ComplainFragment newInstance() {
        // The bundle is empty and nothing reads arguments later, so the fragment's state comes
        // only from the cache, events and results.
        Bundle args = new Bundle();
        ComplainFragment fragment = new ComplainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        complainView = inflater.inflate(R.layout.complain_fragment_activity, container, false);
        // onCreateView can run again on the same instance while it is still registered, and
        // EventBus throws if a subscriber registers twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//加载时注册订阅者
        }
        WebView webview = (WebView) complainView.findViewById(R.id.webview);
        // May be null when nothing is cached, and then the first menu is shown with an empty list.
        complainBean = DataCacheUtil.getCacheData(getActivity(), "ComplainType.txt");
        webview.loadUrl("http://wx.xfj.henan.gov.cn:8080/ts.html");
        // Registers this fragment with the shared ListenerManager, the route by which
        // notifyAllActivity can be invoked from outside.
        ListenerManager.getInstance().registerListtener(this);
            llMenuTwo = (LinearLayout) complainView.findViewById(R.id.ll_menu_two);
            menuTwo = (PullDownMenu) complainView.findViewById(R.id.menu_two);
            llMenuThree =(LinearLayout) complainView.findViewById(R.id.ll_menu_three);
            menuThree = (PullDownMenu) complainView.findViewById(R.id.menu_three);
        complain_break = (ImageButton) complainView.findViewById(R.id.complain_break);
        complain_address_text = (TextView) complainView.findViewById(R.id.complain_address_text);
        complain_question_find = (PullDownMenu) complainView.findViewById(R.id.complain_question_find);
        complain_is_idea = (ToggleButton) complainView.findViewById(R.id.complain_is_idea);
        complain_is_court = (ToggleButton) complainView.findViewById(R.id.complain_is_court);
        complain_is_walk = (ToggleButton) complainView.findViewById(R.id.complain_is_walk);
        complain_is_arbitrate = (ToggleButton) complainView.findViewById(R.id.complain_is_arbitrate);
        complain_is_open = (ToggleButton) complainView.findViewById(R.id.complain_is_open);
        complain_next = (Button) complainView.findViewById(R.id.complain_next);
        complain_break.setOnClickListener(this);
        complain_question_find.setOnClickListener(this);
        complain_address_text.setOnClickListener(this);
        complain_next.setOnClickListener(this);
        complain_is_idea.setOnCheckedChangeListener(this);
        complain_is_court.setOnCheckedChangeListener(this);
        complain_is_walk.setOnCheckedChangeListener(this);
        complain_is_arbitrate.setOnCheckedChangeListener(this);
        complain_is_open.setOnCheckedChangeListener(this);
        KLog.e("sss  创建 ComplainFragment");

        if (complainBean != null) {
            // typesFirst is a field that outlives the view, so without clearing it a recreated
            // view would list every type twice.
            typesFirst.clear();
            for (ComplainBean.ComplainEntity entity1 :
                    complainBean.getComplaintTypes()
            ) {
                typesFirst.add(entity1.getCodeName());
            }
        }
        complain_question_find.setData("请选择", typesFirst, false);
        complain_question_find.setOnItemClick(new PullDownMenu.OnItemClick() {
            @Override
            public void onItemCilck(int position) {
                try {
                    // Picking the position already chosen does nothing, so the deeper menus and
                    // their choices stay as they are.
                    if (typePostOne != position) {
                        typePostOne = position;
                        // Deeper positions go back to -1 so that the next level-two pick is taken
                        // even when its index equals the old one.
                        typePosTwo = -1;
                        typePosThree = -1;
                        // typeCode and typeName are overwritten at each level, so they always hold
                        // the deepest level chosen so far. typeName is cleared again while that entry
                        // has children, so it is only filled once a complete type is chosen.
                        typeNameOne = complainBean.getComplaintTypes().get(position).getCodeName();
                        typeCode = complainBean.getComplaintTypes().get(position).getCodeValue();
                        typeName = complainBean.getComplaintTypes().get(position).getCodeName();
                        // An entry without children hides the deeper menus of the earlier choice.
                        llMenuTwo.setVisibility(View.GONE);
                        llMenuThree.setVisibility(View.GONE);
                        if (complainBean.getComplaintTypes().get(position).getChildren() != null &&
                                complainBean.getComplaintTypes().get(position).getChildren().size() > 0) {
                            typeName = "";
                            typesSecond.clear();
                            for (ComplainBean.ComplainEntity entity2 :
                                    complainBean.getComplaintTypes().get(position).getChildren()
                            ) {
                                typesSecond.add(entity2.getCodeName());
                            }
                            menuTwo.setData("请选择", typesSecond, false);
                            llMenuTwo.setVisibility(View.VISIBLE);
                            llMenuThree.setVisibility(View.GONE);
                            // A new listener replaces the previous one each time level one
                            // changes, and it reads typePostOne when clicked rather than capturing
                            // it.
                            menuTwo.setOnItemClick(new PullDownMenu.OnItemClick() {
                                @Override
                                public void onItemCilck(int position) {
                                    KLog.e("sss  " + position);
                                    try {
                                        if (typePosTwo != position) {
                                            typePosTwo = position;
                                            typePosThree = -1;
                                            // At this level typeName becomes "first-second", for
                                            // example "A-B", and it is emptied again if the chosen
                                            // entry has its own children.
                                            typeNameTwo = complainBean.getComplaintTypes().get(typePostOne).getChildren().get(position).getCodeName();
                                            typeCode = complainBean.getComplaintTypes().get(typePostOne).getChildren().get(position).getCodeValue();
                                            typeName = typeNameOne + "-"+complainBean.getComplaintTypes().get(typePostOne).getChildren().get(position).getCodeName();
                                            llMenuThree.setVisibility(View.GONE);
                                            if (complainBean.getComplaintTypes().get(typePostOne).getChildren().get(position).getChildren() != null
                                                    && complainBean.getComplaintTypes().get(typePostOne).getChildren().get(position).getChildren().size() > 0) {
                                                typeName = "";
                                                typesThird.clear();
                                                for (ComplainBean.ComplainEntity entity3 :
                                                        complainBean.getComplaintTypes().get(typePostOne).getChildren().get(position).getChildren()
                                                ) {
                                                    typesThird.add(entity3.getCodeName());
                                                }
                                                llMenuThree.setVisibility(View.VISIBLE);
                                                menuThree.setData("请选择", typesThird, false);
                                                // The inner parameter shadows the outer position, so
                                                // the level-two index is read from the typePosTwo
                                                // field instead.
                                                menuThree.setOnItemClick(new PullDownMenu.OnItemClick() {
                                                    @Override
                                                    public void onItemCilck(int position) {
                                                        if (typePosThree != position) {
                                                            typePosThree = position;
                                                            typeCode = complainBean.getComplaintTypes().get(typePostOne).getChildren().get(typePosTwo).getChildren().get(position).getCodeValue();
                                                            // With names A, B and C chosen, typeName becomes
                                                            // "A-B-C" and typeCode holds the third entry's code
                                                            // value.
                                                            typeName = typeNameOne + "-" + typeNameTwo +"-"+ complainBean.getComplaintTypes().get(typePostOne).getChildren().get(typePosTwo).getChildren().get(position).getCodeName();

                                                        }
                                                    }
                                                });

                                            }
                                        }
                                    } catch (Exception e) {
                                        // An exception here is printed and swallowed, and fields
                                        // already assigned earlier in the block keep their new
                                        // values.
                                        e.printStackTrace();
                                    }

                                }

                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        return complainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; after this no further events reach the
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus订阅事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CitySelectEventBean messageEvent) {
        // Events of any other type are ignored, so they leave the form unchanged.
        if (messageEvent.getType() == 1) {
            selectCityId = messageEvent.getSelectCityId();
            selectCityName = messageEvent.getSelectCityName();
            page = messageEvent.getPage() + "";
            nowCityName = messageEvent.getNowCityName();
            WTSDDM = messageEvent.getWTSDDM();
            isAll = messageEvent.isAll();
            // onClick reads this text back into areaValues, so an empty selectCityName blocks the
            // next button.
            complain_address_text.setText(selectCityName);
            KLog.e("sss   " + selectCityId + "  " + selectCityName + "  " + page + "  " + nowCityName + "  " + isAll);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventArea(AreaSelectEventBean areaSelectEventBean) {
        KLog.e("sss  " + areaSelectEventBean.getType());
        if (areaSelectEventBean.getType() == 1) {
            province = areaSelectEventBean.getProvince();
            provinceCode = areaSelectEventBean.getProvinceCode();
            city = areaSelectEventBean.getCity();
            cityCode = areaSelectEventBean.getCityCode();
            cityXzqhdm = areaSelectEventBean.getCityXzqhdm();
            conty = areaSelectEventBean.getConty();
            xfdw = areaSelectEventBean.getXfdw();
            pageGetArea = areaSelectEventBean.getPageGetArea();
            contyCode = areaSelectEventBean.getContyCode();
            isGetArea = areaSelectEventBean.isGetArea();
            page = areaSelectEventBean.getPage() + "";
            xfjCode = areaSelectEventBean.getXfjCode();
            // The level decides how many name parts make up the address shown to the user.
            int pages = NumberFormatUtils.getInteger(page, 0);
            WTSDDM = areaSelectEventBean.getWTSDDM();
            isAll = areaSelectEventBean.isAll();
            // Parts are joined without a separator: province "P" and city "C" at level 1 give
            // "PC", and level 2 or higher, or a negative level, also appends conty.
            if (pages == 0) {
                areaValues = province ;
            } else if (pages == 1) {
                areaValues = province  + city;
            } else {
                areaValues = province  + city + conty;
            }
            complain_address_text.setText(areaValues);
            KLog.e("sss   " + xfdw + "   " + xfjCode + "   " + areaValues + "  " + province + "  " + city + "  " + conty + "  " + page + "  " + pages + "  " + WTSDDM + "  " + isAll + "  " + isGetArea);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming hidden clears the form; this can run before onCreateView while the views are
        // still null, and the try/catch in notifyAllActivity then absorbs the resulting exception.
        if (isVisibleToUser) {
            KLog.e("sss  1111111111");
        } else {
            notifyAllActivity();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps each toggle to its flag string; any id not listed falls through without effect.
        switch (buttonView.getId()) {
            case R.id.complain_is_idea:
                if (isChecked) {
                    is_idea = "1";
                } else {
                    is_idea = "0";
                }
                break;
            case R.id.complain_is_court:
                if (isChecked) {
                    is_court = "1";
                } else {
                    is_court = "0";
                }
                break;
            case R.id.complain_is_walk:
                if (isChecked) {
                    is_walk = "1";
                } else {
                    is_walk = "0";
                }
                break;
            case R.id.complain_is_arbitrate:
                if (isChecked) {
                    is_arbitrate = "1";
                } else {
                    is_arbitrate = "0";
                }
                break;
            case R.id.complain_is_open:
                if (isChecked) {
                    is_open = "1";
                } else {
                    is_open = "0";
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, so the checks under the next button see the current text and not
        // a value stored by an event or result.
        areaValues = complain_address_text.getText().toString().trim();
        switch (v.getId()) {
            case R.id.complain_address_text:
                // Once a complete location is chosen, tapping the address does nothing and the
                // back button becomes the only way to reopen the picker.
                if (!isAll){
                intent = new Intent(getActivity(), CitySelectActivity.class);
                intent.putExtra("xfdw", xfdw);
                intent.putExtra("xfjCode", xfjCode);
                intent.putExtra("isGetArea", isGetArea);
                intent.putExtra("province", province);
                intent.putExtra("provinceCode", provinceCode);
                intent.putExtra("city", city);
                intent.putExtra("pageGetArea", pageGetArea);
                intent.putExtra("cityXzqhdm", cityXzqhdm);
                intent.putExtra("type", 1);
                intent.putExtra("cityCode", cityCode);
                intent.putExtra("conty", conty);
                intent.putExtra("contyCode", contyCode);
                intent.putExtra("page", page + "");
                intent.putExtra("WTSDDM", WTSDDM);
                // The chosen location comes back in the XINFANG_DANWEI case of onActivityResult.
                startActivityForResult(intent, XINFANG_DANWEI);
                }
                break;
            case R.id.complain_next:
                KLog.e("sss  " + WTSDDM + "   " + typeName);
                // typeValues simply mirrors typeName at the moment the form is submitted.
                typeValues = typeName;
                // An empty address and an incomplete selection show the same message.
                if (areaValues.length() == 0) {
                    ToastManager.makeText(getActivity(), "请继续选择事发地！", ToastManager.LENGTH_LONG).show();
                } else if (!isAll) {
                    ToastManager.makeText(getActivity(), "请继续选择事发地！", ToastManager.LENGTH_LONG).show();
                } else {
                    // typeName stays empty until an entry without children is chosen, at any level.
                    if (typeName.length() == 0) {
                        ToastManager.makeText(getActivity(), "请继续选择问题类别！", ToastManager.LENGTH_LONG).show();
                    } else {
                        intent = new Intent(getActivity(), ComplainActivity.class);
                        intent.putExtra("xfdw", xfdw);
                        intent.putExtra("areaValues", areaValues);
                        // The area code sent on is WTSDDM, the code of the selected location.
                        intent.putExtra("areaCode", WTSDDM);
                        intent.putExtra("province", province);
                        intent.putExtra("city", city);
                        intent.putExtra("conty", conty);
                        intent.putExtra("typeName", typeName);
                        intent.putExtra("typeCode", typeCode);
                        intent.putExtra("typeValues", typeValues);
                        intent.putExtra("is_idea", is_idea);
                        intent.putExtra("is_court", is_court);
                        intent.putExtra("is_walk", is_walk);
                        intent.putExtra("xfjCode", xfjCode);
                        intent.putExtra("is_arbitrate", is_arbitrate);
                        intent.putExtra("is_open", is_open);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.complain_break:
                // Steps one level back before reopening the picker: page "2" gives 1, and page "0"
                // gives -1, which is clamped to 0.
                int pages = NumberFormatUtils.getInteger(page, 0);
                if (--pages < 0) {
                    pages = 0;
                }
                KLog.e("sss  " + pages);
                intent = new Intent(getActivity(), CitySelectActivity.class);
                // isGetArea is kept only when landing on level 1, and every other level sends
                // false.
                if (pages == 1) {
                    intent.putExtra("isGetArea", isGetArea);
                } else {
                    intent.putExtra("isGetArea", false);
                }
                intent.putExtra("xfdw", xfdw);
                intent.putExtra("province", province);
                intent.putExtra("provinceCode", provinceCode);
                intent.putExtra("city", city);
                intent.putExtra("pageGetArea", pageGetArea);
                intent.putExtra("cityXzqhdm", cityXzqhdm);
                intent.putExtra("type", 1);
                intent.putExtra("cityCode", cityCode);
                intent.putExtra("conty", conty);
                intent.putExtra("contyCode", contyCode);
                // Sends the lowered level, so the picker opens one level above the current choice.
                intent.putExtra("page", pages + "");
                intent.putExtra("WTSDDM", WTSDDM);
                intent.putExtra("xfjCode", xfjCode);
                startActivityForResult(intent, XINFANG_DANWEI);
                break;

            default:
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results leave every field untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CITY_WITH_DATA:
                    // Assumes a non-null Intent whenever the result is RESULT_OK.
                    Bundle bundle = data.getExtras();
                    areaList = (List<AreasCity.Areas>) bundle.getSerializable("areaList");
                    KLog.e("sss  " + areaList.toString());
                    // Lists of any length other than 2 or 3 leave areaValues and the area fields
                    // as they were; for [P, C], areaValues becomes "P-C" while province and city
                    // receive the area codes.
                    if (areaList.size() == 2) {
                        areaValues = areaList.get(0).getAreaName() + "-" + areaList.get(1).getAreaName();
                        province = areaList.get(0).getAreaCode();
                        city = areaList.get(1).getAreaCode();

                    } else if (areaList.size() == 3) {
                        areaValues = areaList.get(0).getAreaName() + "-" + areaList.get(1).getAreaName() + "-" + areaList.get(2).getAreaName();
                        province = areaList.get(0).getAreaCode();
                        city = areaList.get(1).getAreaCode();
                        conty = areaList.get(2).getAreaCode();
                    }

                    complain_address_text.setText(areaValues);
                    break;
                case TYPE_WITH_DATA:
                    typeName = data.getStringExtra("typeName");
                    typeCode = data.getStringExtra("typeCode");
                    typeValues = data.getStringExtra("values");
                    // The page string is replaced by the one in the result.
                    page = data.getStringExtra("page");
                    break;
                case XINFANG_DANWEI:
                    selectCityId = data.getStringExtra("selectCityId");
                    selectCityName = data.getStringExtra("selectCityName");
                    page = data.getStringExtra("page");
                    nowCityName = data.getStringExtra("nowCityName");
                    WTSDDM = data.getStringExtra("WTSDDM");
                    complain_address_text.setText(selectCityName);
                    // Defaults to false when the extra is absent, which keeps the next button
                    // blocked.
                    isAll = data.getBooleanExtra("isAll", false);
                    KLog.e("sss  " + selectCityId + "   " + WTSDDM);
                    KLog.e("sss  " + isAll);
                    KLog.e("sss  " + page);
                    KLog.e("sss  " + selectCityName);
                    break;
            }
        }

    }


    /**
     * Resets the type menus, the chosen type name, the selected positions, the five switches and the
     * address text.
     * isAll, WTSDDM and the other area fields keep their values.
     */
    @Override
    public void notifyAllActivity() {
        try {
            // Rebuilds the first-level list only when it is empty, such as when the fragment is
            // reset before onCreateView has filled it.
            if (typesFirst.size() == 0 && complainBean != null) {
                    typesFirst.clear();
                    for (ComplainBean.ComplainEntity entity1 :
                            complainBean.getComplaintTypes()
                    ) {
                        typesFirst.add(entity1.getCodeName());
                    }
            }
            complain_question_find.setData("请选择", typesFirst, false);
            // With the text empty, the next button stops at the empty-address check until a
            // location is chosen again.
            complain_address_text.setText("");
            llMenuTwo.setVisibility(View.GONE);
            typeName = "";
            typeNameOne = "";
            typeNameTwo = "";
            // -1 lets any new pick count as a change in the position guards of the menu listeners.
            typePostOne = -1;
            typePosTwo = -1;
            typePosThree = -1;
            llMenuThree.setVisibility(View.GONE);
            // setChecked(false) fires onCheckedChanged only for toggles that are currently on, and
            // that sets their flag strings back to "0".
            complain_is_idea.setChecked(false);
            complain_is_court.setChecked(false);
            complain_is_walk.setChecked(false);
            complain_is_arbitrate.setChecked(false);
            complain_is_open.setChecked(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Although declared after the methods, these are instance fields initialised before the
     * constructor body, so they are ready in onCreateView.
     */
    private List<String> typesFirst = new ArrayList<>();
    private List<String> typesSecond = new ArrayList<>();
    private List<String> typesThird = new ArrayList<>();
    /**
     * A value of -1 means nothing is chosen at that level.
     */
    int typePostOne = -1;//选中第一个类型的位置
    int typePosTwo = -1;//选中第二个类型的位置
    int typePosThree = -1;//选中第三个类型的位置
}

/*
 * Builds the form for composing a suggestion: a category picked from up to three cascading
 * pull-down menus, an area, content text, an attachment count and an open flag, which the next
 * button checks and forwards to SuggestActivity. The menus are built from a cached ComplainBean
 * tree, and nested click listeners share the typeName, typeCode and typePos fields. Area state
 * arrives either through EventBus events or through results from CitySelectActivity, and is sent
 * back to that activity whenever it is opened again. onCreateView must run first, because it finds
 * the views and registers with EventBus and ListenerManager. notifyAllActivity clears the form and
 * is called when the fragment stops being visible.
 */
package com.lannevio.hnxf.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lannevio.hnxf.AccessoryAddActivity;
import com.lannevio.hnxf.ComplainTypeActivity;
import com.lannevio.hnxf.ContentAddActivity;
import com.lannevio.hnxf.R;
import com.lannevio.hnxf.SuggestActivity;
import com.lannevio.hnxf.activity.CitySelectActivity;
import com.lannevio.hnxf.base.CitySelectEventBean;
import com.lannevio.hnxf.base.IListener;
import com.lannevio.hnxf.base.ListenerManager;
import com.lannevio.hnxf.bean.AreaSelectEventBean;
import com.lannevio.hnxf.bean.ComplainBean;
import com.lannevio.hnxf.bean.FujianUpladBean;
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
 * Handles every tap through onClick. As an IListener registered with ListenerManager, it lets
 * other code clear the form by calling notifyAllActivity.
 */
public class SuggestFragment extends Fragment implements View.OnClickListener, IListener {

    /**
     * Request codes that let onActivityResult tell the four child screens apart: the category
     * screen, the content editor, the attachment screen and CitySelectActivity (XINFANG_DANWEI).
     */
    private static final int TYPE_WITH_DATA = 1001;
    private static final int CONTENT_WITH_DATA = 1002;
    private static final int FUJIAN_WITH_DATA = 1003;
    private static final int XINFANG_DANWEI = 1004;

    private ImageButton suggest_break;
    private PullDownMenu suggest_type;
    private TextView suggest_content;
    private TextView suggest_accessory;
    private ToggleButton suggest_is_open;
    private Button suggest_next;
    private TextView complainAddressText;

    private PullDownMenu menuTwo;
    private PullDownMenu menuThree;

    private Intent intent;
    private View complainView;
    /**
     * An empty typeName means no complete category has been chosen yet, and suggest_next checks
     * exactly that.
     */
    private String typeName = "";
    private String typeCode = "";
    private String typeValues = "";
    /**
     * Holds "1" or "0" to follow the toggle, and is passed to SuggestActivity as a string.
     */
    private String is_open = "0";
    /**
     * Refreshed from suggest_content at the start of every onClick, so it matches what is on
     * screen when a button is handled.
     */
    private String content;
    private LinearLayout llMenuTwo;
    private LinearLayout llMenuThree;

    /**
     * Display names for each menu level. A level is rebuilt whenever its parent choice changes,
     * and notifyAllActivity reuses typesFirst.
     */
    private List<String> typesFirst = new ArrayList<>();
    private List<String> typesSecond = new ArrayList<>();
    private List<String> typesThird = new ArrayList<>();
    private boolean isGetArea;
    private String province;
    private String provinceCode;
    private String city;
    private String cityCode;
    private String conty;
    private String contyCode;
    private String cityXzqhdm;
    private String xfjCode;
    private String typeNameOne;
    private String typeNameTwo;

    /**
     * Index of the chosen item at each menu level, with -1 meaning nothing is chosen. The deeper
     * listeners walk the category tree through these fields instead of captured values, so they
     * always use the current parent choice.
     */
    int typePostOne = -1;
    int typePosTwo = -1;
    int typePosThree = -1;
    private String selectCityId;
    private String selectCityName;
    private String nowCityName;
    private String WTSDDM;
    private String areaValues = "";

    /**
     * The arguments Bundle is empty; nothing reads it back.
     */
    public static SuggestFragment newInstance() {
        Bundle args = new Bundle();
        SuggestFragment fragment = new SuggestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Area depth kept as a string: 0 shows only the province, 1 adds the city, and higher values
     * add the county. It is parsed with a default of 0 wherever it is used as a number.
     */
    private String page = "0";
    private FujianUpladBean fujianUpladBean;
    private ComplainBean complainBean;
    /**
     * When true, tapping the address text does nothing; it is set from the area events and from
     * CitySelectActivity results.
     */
    private boolean isAll;
    private int pageGetArea;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the Fragment framework adds the
        // returned view itself.
        complainView = inflater.inflate(R.layout.suggest_fragment_activity, container, false);
        // The guard stops a second registration when the view is created again; unregistration
        // happens once, in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Registration is what lets ListenerManager call notifyAllActivity on this fragment.
        ListenerManager.getInstance().registerListtener(this);
        // Either cached object can be null. With no ComplainBean, typesFirst stays empty and the
        // first menu has no items.
        complainBean = DataCacheUtil.getCacheData(getActivity(), "ComplainType.txt");
        fujianUpladBean = DataCacheUtil.getCacheData(getActivity(), "SuggestUpload.txt");
        suggest_break = (ImageButton) complainView.findViewById(R.id.suggest_break);
        suggest_type = (PullDownMenu) complainView.findViewById(R.id.suggest_type);
        suggest_content = (TextView) complainView.findViewById(R.id.suggest_content);
        suggest_accessory = (TextView) complainView.findViewById(R.id.suggest_accessory);
        suggest_is_open = (ToggleButton) complainView.findViewById(R.id.suggest_is_open);
        suggest_next = (Button) complainView.findViewById(R.id.suggest_next);
        complainAddressText = (TextView) complainView.findViewById(R.id.complain_address_text);

        llMenuTwo = (LinearLayout) complainView.findViewById(R.id.ll_menu_two);
        menuTwo = (PullDownMenu) complainView.findViewById(R.id.menu_two);
        llMenuThree = (LinearLayout) complainView.findViewById(R.id.ll_menu_three);
        menuThree = (PullDownMenu) complainView.findViewById(R.id.menu_three);
        // Shows images plus files, counting whichever list exists; for example, 2 images and 1
        // file show "3". If the bean or both lists are null, the text keeps its layout value.
        if (fujianUpladBean != null) {
            if (fujianUpladBean.getSelectImgs() != null) {
                if (fujianUpladBean.getSelectFiels() != null) {
                    suggest_accessory.setText("" + (fujianUpladBean.getSelectImgs().size() + fujianUpladBean.getSelectFiels().size()));
                } else {
                    suggest_accessory.setText("" + fujianUpladBean.getSelectImgs().size());
                }
            } else if (fujianUpladBean.getSelectFiels() != null) {
                suggest_accessory.setText("" + fujianUpladBean.getSelectFiels().size());
            }
        }
        // Every clickable view shares the same listener, and onClick dispatches on the view id.
        suggest_break.setOnClickListener(this);
        suggest_type.setOnClickListener(this);
        suggest_content.setOnClickListener(this);
        suggest_accessory.setOnClickListener(this);
        suggest_next.setOnClickListener(this);
        complainAddressText.setOnClickListener(this);
        // Keeps is_open in step with the toggle, so notifyAllActivity's setChecked(false) also
        // sets it back to "0".
        suggest_is_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_open = "1";
                } else {
                    is_open = "0";
                }
            }
        });
        // The top menu lists the codeName of every root entry, in the order the tree gives them.
        if (complainBean != null) {
            typesFirst.clear();
            for (ComplainBean.ComplainEntity complainEntity : complainBean.getComplaintTypes()) {
                typesFirst.add(complainEntity.getCodeName());
            }
        }
        // The first menu starts on its placeholder label; the false flag is passed the same way
        // for all three menus.
        suggest_type.setData("请选择", typesFirst, false);
        suggest_type.setOnItemClick(new PullDownMenu.OnItemClick() {
            @Override
            public void onItemCilck(final int position) {
                try {
                    // Picking the same item again is ignored, so deeper choices survive. A new
                    // pick sets the deeper indexes back to -1 before the name and code are read.
                    if (typePostOne != position) {
                        typePostOne = position;
                        typePosTwo = -1;
                        typePosThree = -1;
                        typeNameOne = complainBean.getComplaintTypes().get(position).getCodeName();
                        // typeCode is overwritten at each deeper level, so it always holds the
                        // code of the deepest chosen item. typeName grows as
                        // "level1-level2-level3", and is cleared again while the chosen item has
                        // children, so it is only filled once a complete category is chosen.
                        typeCode = complainBean.getComplaintTypes().get(position).getCodeValue();
                        typeName = complainBean.getComplaintTypes().get(position).getCodeName();
                        // An item without children hides the deeper menus of the earlier choice.
                        llMenuTwo.setVisibility(View.GONE);
                        llMenuThree.setVisibility(View.GONE);
                        // Level two is shown only when the children list exists and is not empty;
                        // otherwise this pick alone is a complete category.
                        if (complainBean.getComplaintTypes().get(position).getChildren() != null) {
                            if (complainBean.getComplaintTypes().get(position).getChildren().size() > 0) {
                                // Clearing typeName marks the category as incomplete until a child
                                // is picked.
                                typeName = "";
                                typesSecond.clear();
                                for (ComplainBean.ComplainEntity complainEntity : complainBean.getComplaintTypes().get(position).getChildren()) {
                                    typesSecond.add(complainEntity.getCodeName());
                                }
                                menuTwo.setData("请选择", typesSecond, false);
                                llMenuTwo.setVisibility(View.VISIBLE);
                                llMenuThree.setVisibility(View.GONE);
                                // A fresh listener is attached each time the level-one choice
                                // changes. It reads the parent through typePostOne, not through
                                // the outer position.
                                menuTwo.setOnItemClick(new PullDownMenu.OnItemClick() {
                                    @Override
                                    public void onItemCilck(int position) {
                                        KLog.e("sss  "+position);
                                        try {
                                            // The same ignore-repeat rule as level one: a new pick
                                            // resets typePosThree and hides level three until the
                                            // children are checked.
                                            if (typePosTwo != position) {
                                                typePosTwo = position;
                                                typePosThree = -1;
                                                typeNameTwo = complainBean.getComplaintTypes().get(typePostOne).getChildren().get(position).getCodeName();
                                                typeCode = complainBean.getComplaintTypes().get(typePostOne).getChildren().get(position).getCodeValue();
                                                // A child "B" under parent "A" gives typeName "A-B",
                                                // with typeCode taken from B.
                                                typeName = typeNameOne + "-" + complainBean.getComplaintTypes().get(typePostOne).getChildren().get(position).getCodeName();
                                                llMenuThree.setVisibility(View.GONE);
                                                if (complainBean.getComplaintTypes().get(typePostOne).getChildren().get(position).getChildren() != null) {
                                                    if (complainBean.getComplaintTypes().get(typePostOne).getChildren().get(position).getChildren().size() > 0) {
                                                        // B has children of its own, so the choice is
                                                        // incomplete again until level three is picked.
                                                        typeName = "";
                                                        typesThird.clear();
                                                        for (ComplainBean.ComplainEntity complainEntity : complainBean.getComplaintTypes().get(typePostOne).getChildren().get(position).getChildren()) {
                                                            typesThird.add(complainEntity.getCodeName());
                                                        }
                                                        llMenuThree.setVisibility(View.VISIBLE);
                                                        menuThree.setData("请选择", typesThird, false);
                                                        // A pick here always completes the category. For
                                                        // example, A, B and C give typeName "A-B-C" and C's
                                                        // code, indexed through typePostOne and typePosTwo.
                                                        menuThree.setOnItemClick(new PullDownMenu.OnItemClick() {
                                                            @Override
                                                            public void onItemCilck(int position) {
                                                                if (typePosThree != position) {
                                                                    typePosThree = position;
                                                                    typeCode = complainBean.getComplaintTypes().get(typePostOne).getChildren().get(typePosTwo).getChildren().get(position).getCodeValue();
                                                                    typeName = typeNameOne + "-" + typeNameTwo + "-" + complainBean.getComplaintTypes().get(typePostOne).getChildren().get(typePosTwo).getChildren().get(position).getCodeName();

                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            // An exception while walking the tree is printed and
                                            // swallowed, so a bad index or null entry does not end
                                            // the tap with a crash.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    }

                } catch (Exception e) {
                    // The same swallow-and-print handling as the inner listener, applied to the
                    // top-level choice.
                    e.printStackTrace();
                }
            }
        });

        return complainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 城市选择页面选择城市后进行处理
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CitySelectEventBean messageEvent) {
        // Only events whose type is 2 are taken; the same type value is sent to CitySelectActivity
        // as the "type" extra.
        if (messageEvent.getType() == 2) {
            selectCityId = messageEvent.getSelectCityId();
            selectCityName = messageEvent.getSelectCityName();
            // page is stored as text, the same way the area event and onActivityResult store it.
            page = "" + messageEvent.getPage();
            nowCityName = messageEvent.getNowCityName();
            WTSDDM = messageEvent.getWTSDDM();
            isAll = messageEvent.isAll();
            complainAddressText.setText(selectCityName);
            KLog.e("sss   " + selectCityId + "  " + selectCityName + "  " + page + "  " + nowCityName+"  "+isAll);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible only logs; becoming hidden clears the form. This can be called before
        // onCreateView has found the views, and any resulting exception is caught inside
        // notifyAllActivity.
        if (isVisibleToUser) {
            KLog.e("sss  1111111111");
        } else {
            notifyAllActivity();
        }
    }

    @Override
    public void onResume() {
        // The cache is read again on every resume. onActivityResult is delivered before onResume,
        // so a cached count replaces the sizeNum value whenever the cache holds either list.
        fujianUpladBean = DataCacheUtil.getCacheData(getActivity(), "SuggestUpload.txt");
        if (fujianUpladBean != null) {
            if (fujianUpladBean.getSelectImgs() != null) {
                if (fujianUpladBean.getSelectFiels() != null) {
                    suggest_accessory.setText("" + (fujianUpladBean.getSelectImgs().size() + fujianUpladBean.getSelectFiels().size()));
                } else {
                    suggest_accessory.setText("" + fujianUpladBean.getSelectImgs().size());
                }
            } else if (fujianUpladBean.getSelectFiels() != null) {
                suggest_accessory.setText("" + fujianUpladBean.getSelectFiels().size());
            }
        }
        super.onResume();
    }

    /**
     * 修改建议基层当前区域信息
     *
     * @param areaSelectEventBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventArea(AreaSelectEventBean areaSelectEventBean) {
        KLog.e("sss  " + areaSelectEventBean.getType());
        // Like Event, this handles only type 2, but it also fills the province, city, county and
        // xfjCode fields that onClick later sends on.
        if (areaSelectEventBean.getType() == 2) {
            province = areaSelectEventBean.getProvince();
            provinceCode = areaSelectEventBean.getProvinceCode();
            city = areaSelectEventBean.getCity();
            cityCode = areaSelectEventBean.getCityCode();
            cityXzqhdm = areaSelectEventBean.getCityXzqhdm();
            conty = areaSelectEventBean.getConty();
            pageGetArea = areaSelectEventBean.getPageGetArea();
            contyCode = areaSelectEventBean.getContyCode();
            isGetArea = areaSelectEventBean.isGetArea();
            page = "" + areaSelectEventBean.getPage();
            xfjCode = areaSelectEventBean.getXfjCode();
            // Text that cannot be read as a number counts as 0, which shows the province only.
            int pages = NumberFormatUtils.getInteger(page, 0);
            WTSDDM = areaSelectEventBean.getWTSDDM();
            isAll = areaSelectEventBean.isAll();
            // With province "P", city "C" and county "T": page "0" gives "P", "1" gives "PC", and
            // any other value, including negative ones, gives "PCT".
            if (pages == 0) {
                areaValues = province;
            } else if (pages == 1) {
                areaValues = province + city;
            } else {
                areaValues = province + city + conty;
            }
            complainAddressText.setText(areaValues);
            KLog.e("sss   "+xfjCode+"   " + areaValues + "  " + province + "  " + city + "  " + conty +
                    "  " + page + "  " + pages + "  " + WTSDDM + "  " + isAll + "  " + isGetArea);

        }
    }

    @Override
    public void onClick(View view) {
        // Read before the switch, so both the content editor and the next-step check see the
        // current text.
        content = suggest_content.getText().toString().trim();
        switch (view.getId()) {
            //根据WTSDDM进行查询
            case R.id.complain_address_text:
                // Passes every stored area field, and type 2 so the results match the filter used
                // by the event handlers.
                if (!isAll) {
                    intent = new Intent(getActivity(), CitySelectActivity.class);
                    intent.putExtra("xfjCode", xfjCode);
                    intent.putExtra("isGetArea", isGetArea);
                    intent.putExtra("province", province);
                    intent.putExtra("provinceCode", provinceCode);
                    intent.putExtra("city", city);
                    intent.putExtra("pageGetArea", pageGetArea);
                    intent.putExtra("cityXzqhdm", cityXzqhdm);
                    intent.putExtra("type", 2);
                    intent.putExtra("cityCode", cityCode);
                    intent.putExtra("conty", conty);
                    intent.putExtra("contyCode", contyCode);
                    intent.putExtra("page", "" + page);
                    intent.putExtra("WTSDDM", WTSDDM);
                    startActivityForResult(intent, XINFANG_DANWEI);
                }
                break;
            case R.id.suggest_break:
                // Steps the area depth back one level, stopping at 0: "2" becomes 1 and "0" stays
                // 0. Unlike the address tap, this ignores isAll and always sends isGetArea as
                // false.
                int pages = NumberFormatUtils.getInteger(page, 0);
                pages = --pages;
                if (pages < 0) {
                    pages = 0;
                }
                KLog.e("sss  "+pages);
                intent = new Intent(getActivity(), CitySelectActivity.class);
                intent.putExtra("xfjCode", xfjCode);
                intent.putExtra("isGetArea", false);
                intent.putExtra("province", province);
                intent.putExtra("provinceCode", provinceCode);
                intent.putExtra("city", city);
                intent.putExtra("pageGetArea", pageGetArea);
                intent.putExtra("cityXzqhdm", cityXzqhdm);
                intent.putExtra("type", 2);
                intent.putExtra("cityCode", cityCode);
                intent.putExtra("conty", conty);
                intent.putExtra("contyCode", contyCode);
                intent.putExtra("page", "" + pages);
                intent.putExtra("WTSDDM", WTSDDM);
                startActivityForResult(intent, XINFANG_DANWEI);
                break;
            case R.id.suggest_type:
                // The chosen category comes back through the TYPE_WITH_DATA branch of
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), ComplainTypeActivity.class), TYPE_WITH_DATA);
                break;
            case R.id.suggest_content:
                // Sends the current text so the editor opens with it, in "add" mode; the edited
                // text returns through CONTENT_WITH_DATA.
                Intent intent2 = new Intent(getActivity(), ContentAddActivity.class);
                intent2.putExtra("content", content);
                intent2.putExtra("selectType", "add");
                startActivityForResult(intent2, CONTENT_WITH_DATA);
                break;
            case R.id.suggest_accessory:
                Intent intent1 = new Intent(getActivity(), AccessoryAddActivity.class);
                // "suggest" tells the attachment screen which form it serves; the count returns as
                // sizeNum.
                intent1.putExtra("accessoryType", "suggest");
                startActivityForResult(intent1, FUJIAN_WITH_DATA);
                break;
            case R.id.suggest_next:
                // typeValues is overwritten from typeName here, so the "values" extra stored by
                // the type result is not what gets sent.
                typeValues = typeName;
                KLog.e("sss  " + typeValues);
                KLog.e("sss  " + selectCityId);
                // typeName stays empty until an item without children is picked, at any level.
                if (typeValues.length() != 0) {
                    // Content is checked only after a complete category exists, so the category
                    // message always comes first.
                    if (content.length() == 0) {
                        ToastManager.makeText(getActivity(), "建议内容不能为空", ToastManager.LENGTH_LONG).show();
                    } else {
                        typeValues = typeName;
                        Intent intent = new Intent(getActivity(), SuggestActivity.class);
                        KLog.e("sss  " + xfjCode);
                        // areaCode comes from xfjCode, which only EventArea sets; the
                        // CitySelectActivity result does not change it.
                        intent.putExtra("areaValues", areaValues);
                        intent.putExtra("areaCode", xfjCode);
                        intent.putExtra("typeValues", typeValues);
                        intent.putExtra("typeName", typeName);
                        intent.putExtra("typeCode", typeCode);
                        intent.putExtra("content", content);
                        intent.putExtra("is_open", is_open);
                        // The attachment count is sent as the displayed text, not as a number.
                        intent.putExtra("accessSize", suggest_accessory.getText().toString().trim());
                        startActivity(intent);
                    }
                } else {
                    ToastManager.makeText(getActivity(), "请继续选择建议类别！", ToastManager.LENGTH_LONG).show();
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens leave all state as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TYPE_WITH_DATA:
                    // A category from ComplainTypeActivity replaces whatever the cascading menus
                    // had chosen, but the menus keep their display.
                    typeName = data.getStringExtra("typeName");
                    typeCode = data.getStringExtra("typeCode");
                    typeValues = data.getStringExtra("values");
                    break;
                case CONTENT_WITH_DATA:
                    content = data.getStringExtra("content");
                    suggest_content.setText(content);
                    break;
                case FUJIAN_WITH_DATA:
                    // A missing sizeNum shows "0".
                    suggest_accessory.setText("" + data.getIntExtra("sizeNum", 0));
                    break;
                case XINFANG_DANWEI:
                    // Updates the same area fields as Event, and additionally re-reads isAll,
                    // defaulting to false.
                    WTSDDM = data.getStringExtra("WTSDDM");
                    selectCityId = data.getStringExtra("selectCityId");
                    selectCityName = data.getStringExtra("selectCityName");
                    page = data.getStringExtra("page");
                    nowCityName = data.getStringExtra("nowCityName");
                    complainAddressText.setText(selectCityName);
                    isAll = data.getBooleanExtra("isAll", false);
                    KLog.e("sss  " + selectCityId + "  " + WTSDDM);
                    KLog.e("sss  " + isAll);
                    KLog.e("sss  " + selectCityName + "   " + nowCityName);
                    break;
            }
        }
    }


    @Override
    public void notifyAllActivity() {
        try {
            // The top-level names are rebuilt only when the list is still empty, for example if
            // the cache had not loaded when the view was created.
            if (typesFirst.size() == 0) {
                if (complainBean != null) {
                    typesFirst.clear();
                    for (ComplainBean.ComplainEntity complainEntity : complainBean.getComplaintTypes()) {
                        typesFirst.add(complainEntity.getCodeName());
                    }
                }
            }
            // typeCode is not cleared here. Clearing typeName is enough to make suggest_next
            // demand a fresh category choice.
            typeName = "";
            typeNameOne = "";
            typeNameTwo = "";
            typePostOne = -1;
            typePosTwo = -1;
            typePosThree = -1;
            // Puts the top menu back on its placeholder; the deeper menus are hidden rather than
            // reset, and they are rebuilt on the next level-one pick.
            suggest_type.setData("请选择", typesFirst, false);
            llMenuTwo.setVisibility(View.GONE);
            llMenuThree.setVisibility(View.GONE);
            suggest_content.setText("");
            // Unchecking the toggle fires its listener, which sets is_open back to "0".
            suggest_is_open.setChecked(false);
            // Only the label is zeroed; the cache is untouched, so the next onResume can show the
            // cached count again.
            suggest_accessory.setText("0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

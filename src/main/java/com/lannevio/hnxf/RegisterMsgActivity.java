/*
 * Second registration step: collects name, sex, ID type and number, area and street address, then
 * checks the name and ID number with the server. On status 200 it passes everything to
 * RegisterPassActivity, together with the phone number and code received from the previous step.
 * Sex and ID type are picked in BaseSelectActivity and the area in AreaList1Activity. Each picker
 * is started for a result with its own request code, and onActivityResult stores the picked values
 * in fields and labels. onClick re-reads the text fields on each click and checks them in a fixed
 * order before calling initHttpLinkmanUrl.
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
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterMsgActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes that let onActivityResult tell which picker is returning.
	 */
	private static final int SEX_WITH_DATA = 1001;
	private static final int TYPE_WITH_DATA = 1002;
	private static final int CITY_WITH_DATA = 1003;
	private ImageButton register_msg_break;
	private Button register_msg_btn;
	private EditText register_msg_name;
	private EditText register_msg_number;
	private EditText register_msg_jiedao;
	private TextView register_msg_sex;
	private TextView register_msg_type;
	private TextView register_msg_address;

	/**
	 * Sex picked in the selection screen. It stays empty until a pick returns, and an empty value
	 * blocks submission.
	 */
	private String maxName = "";
	private String typeName = "";
	private String areaName = "";
	private String userName = "";
	private String typeNameCode = "";
	private String jiedaoName = "";

	private String phone = "";
	private String phoneCode = "";

	/**
	 * Areas returned by the area picker: the first entry is the province, the second the city and
	 * an optional third the county. The code fields below are filled from it.
	 */
	private List<AreasCity.Areas> areaList = new ArrayList<AreasCity.Areas>();
	private String areaValues = "";
	private String province = "";
	private String city = "";
	private String conty = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_msg_activity);
		initMainViews();
	}

	private void initMainViews() {
		phone = getIntent().getStringExtra("phone");
		phoneCode = getIntent().getStringExtra("phoneCode");
		register_msg_break = (ImageButton) findViewById(R.id.register_msg_break);
		register_msg_name = (EditText) findViewById(R.id.register_msg_name);
		register_msg_number = (EditText) findViewById(R.id.register_msg_number);
		register_msg_jiedao = (EditText) findViewById(R.id.register_msg_jiedao);
		register_msg_sex = (TextView) findViewById(R.id.register_msg_sex);
		register_msg_type = (TextView) findViewById(R.id.register_msg_type);
		register_msg_address = (TextView) findViewById(R.id.register_msg_address);
		register_msg_btn = (Button) findViewById(R.id.register_msg_btn);
		register_msg_break.setOnClickListener(this);
		register_msg_sex.setOnClickListener(this);
		register_msg_type.setOnClickListener(this);
		register_msg_address.setOnClickListener(this);
		register_msg_btn.setOnClickListener(this);
		// The ID type starts as the first entry of BaseSelectActivity.listType, so the type check
		// passes even if the user never opens that picker.
		typeName = BaseSelectActivity.listType[0];
		register_msg_type.setText(typeName);
	}

	@Override
	public void onClick(View v) {
		userName = register_msg_name.getText().toString().trim();
		typeNameCode = register_msg_number.getText().toString().trim();
		jiedaoName = register_msg_jiedao.getText().toString().trim();
		// The area text comes from the address label, which only onActivityResult fills, so an
		// area must have been picked for the check below to pass.
		areaName = register_msg_address.getText().toString().trim();
		switch (v.getId()) {
		case R.id.register_msg_break:
			finish();
			break;
		case R.id.register_msg_sex:
			Intent intentSex = new Intent(this, BaseSelectActivity.class);
			intentSex.putExtra("selectType", "sex");
			startActivityForResult(intentSex, SEX_WITH_DATA);
			break;
		case R.id.register_msg_type:
			Intent intent = new Intent(this, BaseSelectActivity.class);
			intent.putExtra("selectType", "type");
			startActivityForResult(intent, TYPE_WITH_DATA);
			break;
		case R.id.register_msg_address:
			Intent i_getvalue = new Intent(this, AreaList1Activity.class);
			i_getvalue.putExtra("isAll", true);
			startActivityForResult(i_getvalue, CITY_WITH_DATA);
			break;
		case R.id.register_msg_btn:
			if (BaseDataUtil.isUsableInternet(this)) {
				// Checks run in this order and stop at the first empty field, so one press shows
				// at most one message. The area message passes 3 as its duration instead of a
				// ToastManager constant.
				if (userName.length() == 0) {
					ToastManager.makeText(RegisterMsgActivity.this, "姓名不能为空", ToastManager.LENGTH_LONG)
							.show();
					return;
				}

				if (maxName.length() == 0) {
					ToastManager.makeText(RegisterMsgActivity.this, "性别不能为空", ToastManager.LENGTH_LONG)
							.show();
					return;
				}

				if (typeName.length() == 0) {
					ToastManager.makeText(RegisterMsgActivity.this, "证件类型不能为空", ToastManager.LENGTH_LONG)
							.show();
					return;
				}

				if (typeNameCode.length() == 0) {
					ToastManager.makeText(RegisterMsgActivity.this, "证件号码不能为空", ToastManager.LENGTH_LONG)
							.show();
					return;
				}

				if (areaName.length() == 0) {
					ToastManager
							.makeText(RegisterMsgActivity.this, "所在地区不能为空", 3)
							.show();
					return;
				}

				if (jiedaoName.length() == 0) {
					ToastManager.makeText(RegisterMsgActivity.this, "街道地址不能为空",
							ToastManager.LENGTH_LONG).show();
					return;
				}
				initHttpLinkmanUrl();
			} else {
				ToastManager.makeText(RegisterMsgActivity.this, "网络错误，请检查网络",
						ToastManager.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	private void initHttpLinkmanUrl() {
		// Network availability is checked again here, separately from the check in onClick.
		if (BaseDataUtil.isUsableInternet(this)) {
			Map<String, String> mapString = new HashMap<String, String>();
			KLog.e("sss  "+userName+"   "+typeNameCode);
			// Only the name and ID number are sent for this check. The rest of the form is carried
			// to the next screen as it is.
			mapString.put("xm", userName);
			mapString.put("card", typeNameCode);
			httpClientUtils.instance().httpClientUtilsPost("http://wx.xfj.henan.gov.cn:8080/app/LetterVisitApp/checkmessageforapp", mapString,
					new httpClientUtils.onDownListener() {
						@Override
						public void getValue(boolean success, String wdData) {
							if (success) {
								BaseReturnMsg baseReturnMsg=new BaseReturnMsg(wdData);
								// Unlike the other two steps, this reply is handled inside the
								// callback rather than posted to a Handler. Status 200 moves on,
								// and any other status shows the server message.
								if(baseReturnMsg.getStatusCode().equals("200")){
									Intent intent2 = new Intent(
											RegisterMsgActivity.this,
											RegisterPassActivity.class);
									intent2.putExtra("userName", userName);
									intent2.putExtra("maxName", maxName);
									intent2.putExtra("phone", phone);
									intent2.putExtra("phoneCode", phoneCode);
									intent2.putExtra("typeName", typeName);
									intent2.putExtra("typeNameCode",
											typeNameCode);
									// Province, city and county carry area codes, not the
									// displayed names. County is empty text when only two levels
									// were picked.
									intent2.putExtra("province", province);
									intent2.putExtra("city", city);
									intent2.putExtra("conty", conty);
									intent2.putExtra("jiedaoName", jiedaoName);
									startActivity(intent2);
								}else{
									ToastManager.makeText(
											RegisterMsgActivity.this,
											baseReturnMsg.getMsg(), ToastManager.LENGTH_LONG)
											.show();
								}
							} else {
								ToastManager.makeText(
										RegisterMsgActivity.this,
										"添加失败", ToastManager.LENGTH_LONG)
										.show();
							}
						}
					});
		} else {
			ToastManager.makeText(RegisterMsgActivity.this, "网络错误，请检查网络", ToastManager.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker that returns without RESULT_OK leaves every value as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SEX_WITH_DATA:
				maxName = data.getStringExtra("nameString");
				register_msg_sex.setText(maxName);
				break;
			case TYPE_WITH_DATA:
				typeName = data.getStringExtra("nameString");
				register_msg_type.setText(typeName);
				break;
			case CITY_WITH_DATA:
				Bundle bundle = data.getExtras();
				areaList = (List<AreasCity.Areas>) bundle
						.getSerializable("areaList");
				// With two levels named X and Y, the label becomes X-Y, province and city get
				// their codes, and county becomes empty; three levels add the county. Any other
				// list size keeps the earlier areaValues and codes, and that earlier label text is
				// written back unchanged.
				if (areaList.size() == 2) {
					areaValues = areaList.get(0).getAreaName() + "-"
							+ areaList.get(1).getAreaName();
					province = areaList.get(0).getAreaCode();
					city = areaList.get(1).getAreaCode();
					conty = "";
				} else if (areaList.size() == 3) {
					areaValues = areaList.get(0).getAreaName() + "-"
							+ areaList.get(1).getAreaName() + "-"
							+ areaList.get(2).getAreaName();
					province = areaList.get(0).getAreaCode();
					city = areaList.get(1).getAreaCode();
					conty = areaList.get(2).getAreaCode();
				}
				register_msg_address.setText(areaValues);
				break;
			default:
				break;
			}
		}
	}

}

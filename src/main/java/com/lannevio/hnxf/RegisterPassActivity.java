/*
 * Final registration step: receives the collected details through intent extras, asks for the
 * password twice, and posts the complete registration with the password passed through
 * MD5.GetMD5Code. The response comes back as Handler message 1. Status 200 shows a success toast
 * and opens LoginActivity, and status 500 shows the server message.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lannevio.hnxf.bean.BaseReturnMsg;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.MD5;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterPassActivity extends Activity implements View.OnClickListener {
	private ImageButton register_pass_break;
	private Button register_pass_btn;
	private EditText register_pass_one;
	private EditText register_pass_two;

	private String pass_one;
	private String pass_two;

	private String userName;
	private String phone;
	private String phoneCode;
	private String maxName;
	private String maxNameCode;
	private String typeName;
	private String typeNameCode;
	private String jiedaoName;

	private String province;
	private String city;
	private String conty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_pass_activity);

		phone = getIntent().getStringExtra("phone");
		userName = getIntent().getStringExtra("userName");
		maxName = getIntent().getStringExtra("maxName");
		// The one sex value compared here becomes code 0 and any other value becomes 1. The
		// previous screen will not continue with an empty sex, so maxName is set when this screen
		// is opened from there.
		if (maxName.equals("女")) {
			maxNameCode = "0";
		} else {
			maxNameCode = "1";
		}

		phoneCode = getIntent().getStringExtra("phoneCode");
		typeName = getIntent().getStringExtra("typeName");
		typeNameCode = getIntent().getStringExtra("typeNameCode");
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		conty = getIntent().getStringExtra("conty");
		jiedaoName = getIntent().getStringExtra("jiedaoName");
		initMainViews();
	}

	private void initMainViews() {
		register_pass_break = (ImageButton) findViewById(R.id.register_pass_break);
		register_pass_one = (EditText) findViewById(R.id.register_pass_one);
		register_pass_two = (EditText) findViewById(R.id.register_pass_two);
		register_pass_btn = (Button) findViewById(R.id.register_pass_btn);
		register_pass_break.setOnClickListener(this);
		register_pass_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_pass_break:
			finish();
			break;
		case R.id.register_pass_btn:
			if(BaseDataUtil.isUsableInternet(this)){
				pass_one = register_pass_one.getText().toString().trim();
				pass_two = register_pass_two.getText().toString().trim();
				// Both entries are trimmed before checking, so surrounding spaces are neither
				// counted nor sent.
				if(pass_one.length()==0){
					ToastManager.makeText(RegisterPassActivity.this, "登录密码不能为空", ToastManager.LENGTH_LONG).show();
					return;
				}
				
				if(pass_two.length()==0){
					ToastManager.makeText(RegisterPassActivity.this, "确认密码不能为空", ToastManager.LENGTH_LONG).show();

					return;
				}
				
				// Checks stop at the first failure: empty first entry, then empty second entry,
				// then a mismatch.
				if(!pass_one.equals(pass_two)){
					ToastManager.makeText(RegisterPassActivity.this, "两次输入密码不一致", ToastManager.LENGTH_LONG).show();		
					return;
				}
				
				Map<String, String> map=new HashMap<String, String>();
				map.put("zsxm", userName);
				map.put("xb", maxNameCode);
				map.put("zjlx", typeName);
				map.put("zjhm", typeNameCode);
				map.put("province", province);
				map.put("city", city);
				// County is left out of the request only when the extra is missing. An empty
				// string from a two-level area is still sent.
				if(conty!=null){
					map.put("conty", conty);
				}
				map.put("zz", jiedaoName);
				// The password is sent as the result of MD5.GetMD5Code, never as typed.
				map.put("mm", MD5.GetMD5Code(pass_one));
				map.put("sjhm", phone);
				map.put("sjyzm",phoneCode);
				// Kbn is always sent as 2 in this request.
				map.put("Kbn","2");				
				httpClientUtils.instance().httpClientUtilsPost("http://wx.xfj.henan.gov.cn:8080/app/LetterVisitApp/register",map,
						 new httpClientUtils.onDownListener() {
							 @Override
							public void getValue(boolean ifSusses, String wdData) {
								if(ifSusses){
									// Successful responses are handled as handler message 1;
									// failures show the returned text directly.
									handler.sendMessage(handler.obtainMessage(1, wdData));
								}else{
									ToastManager.makeText(RegisterPassActivity.this, wdData+"", ToastManager.LENGTH_SHORT).show();
								}
							}
						});
			}else{
				ToastManager.makeText(RegisterPassActivity.this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();		
			}
			
			break;
		default:
			break;
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String wdData = null;
			switch (msg.what) {
			case 1:
				BaseReturnMsg baseReturn = null;
				wdData = (String) msg.obj;
				System.out.println(wdData);
				baseReturn = new BaseReturnMsg(wdData);
				// Only statuses 200 and 500 produce a message; any other status is ignored.
				if ("200".equals(baseReturn.getStatusCode())) {
					ToastManager.makeText(RegisterPassActivity.this, "注册成功", ToastManager.LENGTH_SHORT)
							.show();
					// LoginActivity is started without finishing this screen.
					startActivity(new Intent(RegisterPassActivity.this,
							LoginActivity.class));

				} else if ("500".equals(baseReturn.getStatusCode())) {
					ToastManager.makeText(RegisterPassActivity.this,
							baseReturn.getMsg(), ToastManager.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
		};
	};

}

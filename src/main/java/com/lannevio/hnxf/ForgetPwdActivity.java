/*
 * Resets a password by SMS code. The code button checks the network and an 11-character phone
 * number, disables itself, starts a one-second countdown from 120 and posts the phone number to
 * the send endpoint. The next button requires phone, code and password to be non-empty and posts
 * them, with the password hashed by MD5, to the update endpoint. Countdown ticks and successful
 * responses reach the handler as what 1, 2 and 3, so all widget updates are made there. The timer
 * stops when the countdown passes zero or in onDestroy.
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
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends Activity implements View.OnClickListener {
	private EditText forget_pwd_phone, forget_pwd_phone_code, forget_pwd_text;
	private ImageButton forget_pwd_break;
	private Button forget_pwd_phone_code_btn, forget_pwd_next_btn;

	/**
	 * Seconds left; it is decremented on the timer thread and shown by the handler.
	 */
	private int countdown;
	private String phone = null, phoneCode = null, password = null;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_activity);

		initMainViews();
	}

	private void initMainViews() {
		forget_pwd_break = (ImageButton) this.findViewById(R.id.forget_pwd_break);
		forget_pwd_phone = (EditText) this.findViewById(R.id.forget_pwd_phone);
		forget_pwd_phone_code = (EditText) this.findViewById(R.id.forget_pwd_phone_code);
		forget_pwd_text = (EditText) this.findViewById(R.id.forget_pwd_text);
		forget_pwd_phone_code_btn = (Button) this.findViewById(R.id.forget_pwd_phone_code_btn);
		forget_pwd_next_btn = (Button) this.findViewById(R.id.forget_pwd_next_btn);

		forget_pwd_break.setOnClickListener(this);
		forget_pwd_phone_code_btn.setOnClickListener(this);
		forget_pwd_next_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three fields are read on every click, including back.
		phone = forget_pwd_phone.getText().toString().trim();
		phoneCode = forget_pwd_phone_code.getText().toString().trim();
		password = forget_pwd_text.getText().toString().trim();
		switch (v.getId()) {
		case R.id.forget_pwd_break: // 返回
			finish();
			break;
		case R.id.forget_pwd_phone_code_btn:
			if (BaseDataUtil.isUsableInternet(this)) {
				if (phone != null && !phone.equals("")) {
					// Only the length is checked, not that the characters are digits.
					if (phone.length() == 11) {
						countdown = 120;
						forget_pwd_phone_code_btn.setEnabled(false);
						forget_pwd_phone_code_btn.setBackgroundColor(this.getResources().getColor(R.color.hui_3));

						// A daemon timer; the button stays disabled until the countdown ends, so
						// only one countdown runs at a time.
						timer = new Timer(true);
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								// The value is sent before it is decremented, so the ticks run 120
								// down to -1, and -1 resets the button after about 121 seconds.
								handler.sendMessage(handler.obtainMessage(1, countdown));
								countdown--;
							}
						}, 0, 1000);

						Map<String, String> map = new HashMap<String, String>();
						map.put("SJHM", phone);
						map.put("num", "2");
						httpClientUtils.instance().httpClientUtilsPost(
								"http://app-server.example:8080/app/LetterVisitApp/sendmmsforapp", map,
								new httpClientUtils.onDownListener() {
							@Override
							public void getValue(boolean successful, String value) {
								// A successful response goes to the handler as what 2 for parsing.
								if (successful) {
									handler.sendMessage(handler.obtainMessage(2, value));
								} else {
									ToastManager.makeText(ForgetPwdActivity.this, "" + value, ToastManager.LENGTH_SHORT).show();
								}
							}
						});
					} else {
						ToastManager.makeText(this, "手机号码输入有误", ToastManager.LENGTH_LONG).show();
					}
				} else {
					ToastManager.makeText(this, "手机号码不能为空", ToastManager.LENGTH_LONG).show();
				}
			} else {
				ToastManager.makeText(this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
			}
			break;
		case R.id.forget_pwd_next_btn:
			if (BaseDataUtil.isUsableInternet(this)) {
				// Only emptiness is checked here; the 11-character rule applies just to the code
				// request.
				if (phone.length() == 0) {
					ToastManager.makeText(this, "手机号码不能为空", ToastManager.LENGTH_LONG).show();
				} else {
					if (phoneCode.length() == 0) {
						ToastManager.makeText(this, "验证码不能为空", ToastManager.LENGTH_LONG).show();
					} else {
						if (password.length() == 0) {
							ToastManager.makeText(this, "密码不能为空", ToastManager.LENGTH_LONG).show();
						} else {
							Map<String, String> map = new HashMap<String, String>();
							map.put("SJHM", phone);
							map.put("YZM", phoneCode);
							// Only the MD5.GetMD5Code hash of the trimmed password is sent.
							map.put("password", MD5.GetMD5Code(password));
							httpClientUtils.instance().httpClientUtilsPost(
									"http://app-server.example:8080/app/LetterVisitApp/updatepwdforapp", map,
									new httpClientUtils.onDownListener() {
										@Override
										public void getValue(boolean successful, String values) {
											if (successful) {
												handler.sendMessage(handler.obtainMessage(3, values));
											} else {
												ToastManager.makeText(ForgetPwdActivity.this, "" + values, ToastManager.LENGTH_SHORT).show();
											}
										}
									});
						}
					}
				}
			} else {
				ToastManager.makeText(this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * Created without a Looper, so it runs on the thread that builds the activity, and timer ticks
	 * update the button there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Integer sum = (Integer) msg.obj;
				forget_pwd_phone_code_btn.setText("倒计时 " + sum + " s");
				// The text is set first, so the value -1 shows briefly before the button is reset.
				if (sum < 0) {
					timer.cancel();
					forget_pwd_phone_code_btn.setEnabled(true);
					forget_pwd_phone_code_btn.setText("获取验证码");
					forget_pwd_phone_code_btn.setBackgroundColor(getResources().getColor(R.color.blue));
				}
				break;
			case 2:
				String value1 = (String) msg.obj;
				System.out.println(value1);
				BaseReturnMsg baseReturn1 = new BaseReturnMsg(value1);

				// Only status "200" or "500" shows a toast; any other status is ignored.
				if ("200".equals(baseReturn1.getStatusCode())) {
					ToastManager.makeText(ForgetPwdActivity.this, "验证码发送成功", ToastManager.LENGTH_SHORT).show();
				} else if ("500".equals(baseReturn1.getStatusCode())) {
					ToastManager.makeText(ForgetPwdActivity.this, baseReturn1.getMsg(), ToastManager.LENGTH_SHORT).show();
				}
				break;
			case 3:
				String value2 = (String) msg.obj;
				BaseReturnMsg baseReturn2 = new BaseReturnMsg(value2);

				if ("200".equals(baseReturn2.getStatusCode())) {
					ToastManager.makeText(ForgetPwdActivity.this, "密码修改成功", ToastManager.LENGTH_SHORT).show();
					// Opens the login screen on success but leaves this activity open.
					Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
					startActivity(intent);
				} else if ("500".equals(baseReturn2.getStatusCode())) {
					ToastManager.makeText(ForgetPwdActivity.this, "" + baseReturn2.getMsg(), ToastManager.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The timer is null until the first code request.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}

/*
 * First registration step: takes a phone number, asks the server to send a verification code to
 * it, then has the server check the code the user typed before opening RegisterMsgActivity with
 * both values. onClick starts the two POST requests. Their successful responses come back to the
 * Handler as message 2 for the send and message 3 for the check. The Handler also gets message 1
 * from a Timer that counts down before the send button is enabled again. The next button stays
 * blocked until a send has returned status 200, which is recorded in isCanRigiste.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lannevio.hnxf.bean.BaseReturnMsg;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private ImageButton register_break;
	private EditText register_phone;
	private EditText register_phone_code;
	private Button register_phone_code_btn;
	private Button register_next_btn;

	private String phone = null;
	private String phoneCode = null;

	/**
	 * Seconds left on the resend countdown. It is set to 120 on a successful send, read and
	 * decremented by the timer task, and shown by handler message 1.
	 */
	private int countdown;
	private Timer timer;
	/**
	 * Set to true only when a code send returns status 200, and back to false when one returns
	 * 500. The next button will not proceed while it is false.
	 */
	private boolean isCanRigiste=false;
	/**
	 * Server message from the last send that returned 500. The next button shows it instead of the
	 * default prompt when pressed too early.
	 */
	private String msgTitle="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		initMainViews();
	}

	private void initMainViews() {
		register_break = (ImageButton) findViewById(R.id.register_break);
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_phone_code = (EditText) findViewById(R.id.register_phone_code);
		register_phone_code_btn = (Button) findViewById(R.id.register_phone_code_btn);
		register_next_btn = (Button) findViewById(R.id.register_next_btn);
		register_break.setOnClickListener(this);
		register_phone_code_btn.setOnClickListener(this);
		register_next_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are re-read on every click, so message 3 later forwards whatever the fields
		// held at the last click, not what they held at the time of the send.
		phone = register_phone.getText().toString().trim();
		phoneCode = register_phone_code.getText().toString().trim();
		switch (v.getId()) {
		case R.id.register_break:
			finish();
			break;
		case R.id.register_phone_code_btn:
			if (BaseDataUtil.isUsableInternet(this)) {
				if (phone == null || phone.equals("")) {
					ToastManager.makeText(RegisterActivity.this, "手机号码不能为空", ToastManager.LENGTH_LONG).show();
					return;
				}
				// A trimmed number that is not exactly 11 characters long is rejected before any
				// request is made; its characters are not checked for digits.
				if (phone.length() != 11) {
					ToastManager.makeText(RegisterActivity.this, "手机号码输入有误", ToastManager.LENGTH_LONG).show();
					return;
				}
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("SJHM", phone);
				map.put("num", "1");
				httpClientUtils.instance().httpClientUtilsPost("http://wx.xfj.henan.gov.cn:8080/app/LetterVisitApp/sendmmsforappregister",map,
						new httpClientUtils.onDownListener() {
							@Override
							public void getValue(boolean ifSusses, String wdData) {
								// Only successful responses go through the handler. Failures show
								// the returned text directly, and + "" turns a null into the text
								// null.
								if (ifSusses) {
									handler.sendMessage(handler.obtainMessage(
											2, wdData));
								} else {
									ToastManager.makeText(RegisterActivity.this, wdData + "", ToastManager.LENGTH_SHORT).show();
								}
							}
						});
			} else {
				ToastManager.makeText(RegisterActivity.this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
			}

			break;
		case R.id.register_next_btn:
			// A code must have been sent successfully first. After a 500 reply the stored server
			// message is shown, otherwise a default prompt.
			if(!isCanRigiste){
				if(!TextUtils.isEmpty(msgTitle)){
					ToastManager.makeText(RegisterActivity.this, msgTitle, ToastManager.LENGTH_LONG).show();	
				}else{
					ToastManager.makeText(RegisterActivity.this, "请先获取验证码", ToastManager.LENGTH_LONG).show();	
				}
				return;
			}
			if (BaseDataUtil.isUsableInternet(this)) {
				if (phone.length() == 0) {
					ToastManager.makeText(RegisterActivity.this, "手机号码不能为空", ToastManager.LENGTH_LONG).show();
					return;
				}
				if (phoneCode.length() == 0) {
					ToastManager.makeText(RegisterActivity.this, "验证码不能为空", ToastManager.LENGTH_LONG).show();
					return;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("SJHM", phone);
				map.put("YZM", phoneCode);
				httpClientUtils.instance().httpClientUtilsPost("http://wx.xfj.henan.gov.cn:8080/app/LetterVisitApp/validateforapp", map,
						new httpClientUtils.onDownListener() {
							@Override
							public void getValue(boolean ifSusses, String wdData) {
								if (ifSusses) {
									System.out.println(wdData);
									handler.sendMessage(handler.obtainMessage(
											3, wdData));
								} else {
									ToastManager.makeText(RegisterActivity.this, wdData + "", ToastManager.LENGTH_SHORT).show();
								}
							}
						});
			} else {
				ToastManager.makeText(RegisterActivity.this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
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
			// Timer tick: the label shows the value, and once the value drops below zero the timer
			// stops and the button is re-enabled in blue. Starting from 120 with an immediate
			// first tick, -1 arrives on the 122nd tick, about 121 seconds after the send.
			case 1: // 倒计时
				int sum = (int) msg.obj;
				register_phone_code_btn.setText("倒计时 " + sum + " s");
				if (sum < 0) {
					timer.cancel();
					register_phone_code_btn.setEnabled(true);
					register_phone_code_btn.setText("获取验证码");
					register_phone_code_btn.setBackgroundColor(getResources()
							.getColor(R.color.blue));
				}
				break;
			case 2: // 获取code
				BaseReturnMsg baseReturn = null;
				try {
					wdData = (String) msg.obj;
					System.out.println(wdData);
					baseReturn = new BaseReturnMsg(wdData);
					// Only the text statuses 200 and 500 are acted on. Any other status leaves the
					// gate, the stored message and the button unchanged.
					if ("200".equals(baseReturn.getStatusCode())) {
						isCanRigiste=true;
						ToastManager.makeText(RegisterActivity.this, "验证码发送成功", ToastManager.LENGTH_SHORT).show();
						countdown = 120;
						register_phone_code_btn.setEnabled(false);
						register_phone_code_btn
								.setBackgroundColor(getResources().getColor(
										R.color.hui_3));
						// An earlier countdown is cancelled before a new Timer is made, so a
						// repeated send does not leave two tasks decrementing the same counter.
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer(true);
						// The first run is immediate and later runs come once a second. Each run
						// posts the current value before decrementing it, so the first label reads
						// 120.
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								handler.sendMessage(handler.obtainMessage(1,
										countdown));
								countdown--;
							}
						}, 0, 1000);

					} else if ("500".equals(baseReturn.getStatusCode())) {
						// A 500 reply closes the gate again even after an earlier successful send,
						// and keeps its message for the next button.
						isCanRigiste=false;
						ToastManager.makeText(RegisterActivity.this, baseReturn.getMsg(), ToastManager.LENGTH_SHORT).show();
						msgTitle=baseReturn.getMsg();
					}
				} catch (Resources.NotFoundException e1) {
					e1.printStackTrace();
				}

				break;
			case 3:
				try {
					wdData = (String) msg.obj;
					System.out.println(wdData);
					BaseReturnMsg baseReturnMsg = new BaseReturnMsg(wdData);
					// Status 200 from the check forwards the phone number and code read at the
					// last click to the next screen. This activity is not finished here.
					if ("200".equals(baseReturnMsg.getStatusCode())) {
						Intent intent = new Intent(RegisterActivity.this,
								RegisterMsgActivity.class);
						intent.putExtra("phone", phone);
						intent.putExtra("phoneCode", phoneCode);
						startActivity(intent);
					} else if ("500".equals(baseReturnMsg.getStatusCode())) {
						ToastManager.makeText(RegisterActivity.this,baseReturnMsg.getMsg() + "", ToastManager.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Cancelling the timer here stops its task from posting more ticks after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}

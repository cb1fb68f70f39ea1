/*
 * Lets a logged-in user bind a new phone number. onCreate loads the cached login entity and shows
 * its current getSjhm() value, and onClick dispatches the back, get-code and submit buttons. The
 * code is requested for the new number, and the response reaches the main-thread handler as
 * message 2, which starts the 120-second countdown only when the server answers "200". Submitting
 * sends the new number, the MD5 of the current password, the code and the cached entity's
 * getZjhm() value, and the answer is handled as message 3. onDestroy cancels any running timer.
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
import android.widget.TextView;

import com.lannevio.hnxf.bean.BaseReturnMsg;
import com.lannevio.hnxf.bean.LoginUserBean;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.MD5;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机号码修改界面
 *
 */
public class MyPhoneActivity extends Activity implements View.OnClickListener {
    /**
     * Shows the current number from the cached login; it is read back as laoPhone on each click.
     */
    private TextView myphone_always;
    private EditText myphone_news;
    private EditText myphone_always_mm;
    private EditText myphone_new_code;
    private ImageButton myphone_break;
    private Button myphone_new_code_btn, myphone_btn;
    private String phoneCode = null;
    private Timer timer;
    private int countdown;
    /**
     * Snapshots of the inputs, refreshed at the top of every onClick together with phoneCode.
     */
    private String laoPass, laoPhone, newPhone;
    private LoginUserBean.LoginUserEntity loginUserEntity;
    /**
     * Bound to the main looper because it is created during Activity construction. Message 1 is a
     * countdown tick, message 2 the code-request result and message 3 the binding result.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Ticks run from 120 down to -1. At -1 the timer is cancelled and the button
                    // is re-enabled with its original text and colour.
                    int sum = (Integer) msg.obj;
                    myphone_new_code_btn.setText("倒计时 " + sum + " s");
                    if (sum < 0) {
                        timer.cancel();
                        myphone_new_code_btn.setEnabled(true);
                        myphone_new_code_btn.setText("获取验证码");
                        myphone_new_code_btn.setBackgroundColor(getResources().getColor(R.color.blue));
                    }
                    break;
                case 2://获取验证码
                    String value = (String) msg.obj;
                    BaseReturnMsg baseReturn = new BaseReturnMsg(value);
                    if ("200".equals(baseReturn.getStatusCode())) {
                        // Here the lock and countdown start only after a "200" answer, so a failed
                        // or rejected request leaves the button usable.
                        countdown = 120;//120秒倒计时
                        myphone_new_code_btn.setEnabled(false);
                        myphone_new_code_btn.setBackgroundColor(getResources().getColor(R.color.hui_3));
                        // Any earlier timer is cancelled first, so a second timer never decrements
                        // the shared countdown alongside the first.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer(true);
                        timer.schedule(new TimerTask() {
                            public void run() {
                                handler.sendMessage(handler.obtainMessage(1, countdown));
                                countdown--;
                            }
                        }, 0, 1000);
                        ToastManager.makeText(MyPhoneActivity.this, "验证码发送成功", ToastManager.LENGTH_SHORT).show();
                    } else if ("500".equals(baseReturn.getStatusCode())) {
                        ToastManager.makeText(MyPhoneActivity.this, baseReturn.getMsg(), ToastManager.LENGTH_SHORT).show();
                    }
                    break;
                case 3://绑定手机号码
                    String values = (String) msg.obj;
                    System.out.println(values);
                    BaseReturnMsg baseReturnMsg = new BaseReturnMsg(values);
                    if ("200".equals(baseReturnMsg.getStatusCode())) {
                        ToastManager.makeText(MyPhoneActivity.this, "绑定手机号修改成功，请重新登录！", ToastManager.LENGTH_SHORT).show();
                        // Deleting the cached login file means the next onCreate that reads
                        // "LoginUser.txt" finds no saved login, so the user must log in again.
                        DataCacheUtil.deleFileInfo(MyPhoneActivity.this, "LoginUser.txt");
                        startActivity(new Intent(MyPhoneActivity.this, LoginActivity.class));
                    } else if ("500".equals(baseReturnMsg.getStatusCode())) {
                        ToastManager.makeText(MyPhoneActivity.this, baseReturnMsg.getMsg(), ToastManager.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myphone_activity);
        // Needs a cached login under "LoginUser.txt". loginUserEntity feeds the displayed number
        // in initMainViews and the ZJHM value on submit.
        LoginUserBean loginUserBean = DataCacheUtil.getCacheData(this, "LoginUser.txt");
        loginUserEntity = loginUserBean.getContent();
        initMainViews();
    }

    /**
     * 初始化控件
     */
    private void initMainViews() {
        myphone_break = (ImageButton) findViewById(R.id.myphone_break);
        myphone_always = (TextView) findViewById(R.id.myphone_always);
        myphone_news = (EditText) findViewById(R.id.myphone_news);
        myphone_always_mm = (EditText) findViewById(R.id.myphone_always_mm);
        myphone_new_code = (EditText) findViewById(R.id.myphone_new_code);
        myphone_new_code_btn = (Button) findViewById(R.id.myphone_new_code_btn);
        myphone_btn = (Button) findViewById(R.id.myphone_btn);
        myphone_always.setText(loginUserEntity.getSjhm());
        myphone_break.setOnClickListener(this);
        myphone_new_code_btn.setOnClickListener(this);
        myphone_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All inputs are read before the switch, even when the back button was pressed.
        laoPhone = myphone_always.getText().toString().trim();
        laoPass = myphone_always_mm.getText().toString().trim();
        phoneCode = myphone_new_code.getText().toString().trim();
        newPhone = myphone_news.getText().toString().trim();
        switch (v.getId()) {
            case R.id.myphone_break:
                finish();
                break;
            case R.id.myphone_new_code_btn://向新手机号获取验证码
                if (BaseDataUtil.isUsableInternet(this)) {
                    if (newPhone == null || newPhone.equals("")) {
                        ToastManager.makeText(this, "手机号码不能为空", ToastManager.LENGTH_LONG).show();
                    } else if (newPhone.length() != 11) {
                        ToastManager.makeText(this, "手机号码输入有误", ToastManager.LENGTH_LONG).show();
                    } else {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("SJHM", newPhone);
                        // Fixed parameter value for this flow, different from the "4" sent by the
                        // password screen.
                        map.put("num", "5");
                        httpClientUtils.instance().httpClientUtilsPost("http://wx.xfj.henan.gov.cn:8080/app/LetterVisitApp/sendmmsforappregister", map, new httpClientUtils.onDownListener() {

                            @Override
                            public void getValue(boolean isSuccess, String value) {
                                // On success the raw body goes to the handler as message 2. On
                                // failure the listener's value text is shown in a toast straight
                                // from this callback.
                                if (isSuccess) {
                                    handler.sendMessage(handler.obtainMessage(2, value));
                                } else {
                                    ToastManager.makeText(MyPhoneActivity.this, "" + value, ToastManager.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else {
                    ToastManager.makeText(this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
                }
                break;
            case R.id.myphone_btn://提交修改
                if (BaseDataUtil.isUsableInternet(this)) {
                    // Checks stop at the first empty field. laoPhone is only tested for emptiness
                    // and is not sent, and the new number's length is not checked again here.
                    if (laoPhone.length() == 0) {
                        ToastManager.makeText(this, "原手机号码不能为空", ToastManager.LENGTH_LONG).show();
                    } else if (laoPass.length() == 0) {
                        ToastManager.makeText(this, "原密码不能为空", ToastManager.LENGTH_LONG).show();
                    } else if (newPhone.length() == 0) {
                        ToastManager.makeText(this, "新手机号码不能为空", ToastManager.LENGTH_LONG).show();
                    } else if (phoneCode.length() == 0) {
                        ToastManager.makeText(this, "验证码不能为空", ToastManager.LENGTH_LONG).show();
                    } else {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("SJHM", newPhone);
                        // The current password goes as its MD5 digest, not as plain text.
                        map.put("MM", MD5.GetMD5Code(laoPass));
                        map.put("YZM", phoneCode);
                        // ZJHM comes from the cached login entity, not from any input field.
                        map.put("ZJHM", loginUserEntity.getZjhm());
                        httpClientUtils.instance().httpClientUtilsPost("http://wx.xfj.henan.gov.cn:8080/app/LetterVisitApp/updatesjhmforappv2", map, new httpClientUtils.onDownListener() {

                            @Override
                            public void getValue(boolean isSuccess, String value) {
                                if (isSuccess) {
                                    handler.sendMessage(handler.obtainMessage(3, value));
                                } else {
                                    ToastManager.makeText(MyPhoneActivity.this, "" + value, ToastManager.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else {
                    ToastManager.makeText(this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
                }

                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // timer is null if no code request ever succeeded. Cancelling stops further ticks reaching
        // the handler after the activity ends.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}

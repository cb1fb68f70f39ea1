/*
 * Lets a logged-in user reset their password with an SMS code. onCreate loads the cached login
 * entity and shows its getSjhm() value, and onClick dispatches the back, get-code and submit
 * buttons. Both network calls pass their raw response string to the main-thread handler, as
 * message 2 for the code request and message 3 for the password change. A daemon Timer posts
 * message 1 each second to drive the 120-second countdown on the code button. The countdown value,
 * the timer and the input snapshots taken in onClick are shared between these paths, and onDestroy
 * cancels the timer so it stops posting once the screen is gone.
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
 * 密码修改界面
 *
 */
public class MyPasswordActivity extends Activity implements View.OnClickListener {
    private TextView mypass_name;
    private EditText mypass_phone_code;
    private EditText mypass_pass_one, mypass_pass_two;
    private ImageButton mypass_break;
    private Button mypass_phone_code_btn, mypass_btn;
    /**
     * Snapshots of the four inputs, refreshed at the top of every onClick so each branch validates
     * the current text.
     */
    private String phone = null;
    private String phoneCode = null;
    private String laoPass, newPass;
    /**
     * Created anew each time a code is requested; the handler cancels it when the countdown runs
     * out, and onDestroy cancels it too.
     */
    private Timer timer;
    /**
     * Seconds left on the code button. The timer thread decrements it, and it is reset to 120 on
     * the UI thread before each new timer starts.
     */
    private int countdown;
    private LoginUserBean.LoginUserEntity loginUserEntity;
    /**
     * Created as a field while the Activity is constructed, so it is bound to the main looper and
     * handleMessage runs on the UI thread. Message 1 carries an Integer tick, and messages 2 and 3
     * carry raw response strings.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The timer posts countdown before decrementing, so values arrive as 120, 119,
                    // ... 0, -1. At -1, about 121 s after the start, the timer is cancelled and
                    // the button is restored, replacing the "倒计时 -1 s" text set just above.
                    int sum = (Integer) msg.obj;
                    mypass_phone_code_btn.setText("倒计时 " + sum + " s");
                    if (sum < 0) {
                        timer.cancel();
                        mypass_phone_code_btn.setEnabled(true);
                        mypass_phone_code_btn.setText("获取验证码");
                        mypass_phone_code_btn.setBackgroundColor(getResources().getColor(R.color.blue));
                    }
                    break;
                case 2://获取验证码
                    String value = (String) msg.obj;
                    System.out.println(value);
                    BaseReturnMsg baseReturn = new BaseReturnMsg(value);
                    // Only status codes "200" and "500" produce a toast; any other code gets no
                    // feedback. The countdown is already running whatever the outcome, because it
                    // starts before the request is sent.
                    if ("200".equals(baseReturn.getStatusCode())) {
                        ToastManager.makeText(MyPasswordActivity.this, "验证码发送成功", ToastManager.LENGTH_SHORT).show();
                    } else if ("500".equals(baseReturn.getStatusCode())) {
                        ToastManager.makeText(MyPasswordActivity.this, baseReturn.getMsg(), ToastManager.LENGTH_SHORT).show();
                    }
                    break;
                case 3://修改密码
                    String values = (String) msg.obj;
                    System.out.println(values);
                    BaseReturnMsg baseReturnMsg = new BaseReturnMsg(values);
                    if ("200".equals(baseReturnMsg.getStatusCode())) {
                        ToastManager.makeText(MyPasswordActivity.this, "密码修改成功,请重新登录", ToastManager.LENGTH_SHORT).show();
                        // Deleting the cached login file means the next onCreate that reads
                        // "LoginUser.txt" finds no saved login, so the user must log in again.
                        DataCacheUtil.deleFileInfo(MyPasswordActivity.this, "LoginUser.txt");
                        startActivity(new Intent(MyPasswordActivity.this, LoginActivity.class));
                    } else if ("500".equals(baseReturnMsg.getStatusCode())) {
                        ToastManager.makeText(MyPasswordActivity.this, baseReturnMsg.getMsg(), ToastManager.LENGTH_SHORT).show();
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
        setContentView(R.layout.mypassword_activity);
        // The screen needs a cached login under "LoginUser.txt". loginUserEntity must be set
        // before initMainViews, which reads getSjhm() from it.
        LoginUserBean loginUserBean = DataCacheUtil.getCacheData(this, "LoginUser.txt");
        loginUserEntity = loginUserBean.getContent();
        initMainViews();
    }

    /**
     * 初始化控件
     */
    private void initMainViews() {
        mypass_break = (ImageButton) findViewById(R.id.mypass_break);
        mypass_name = (TextView) findViewById(R.id.mypass_name);
        mypass_phone_code = (EditText) findViewById(R.id.mypass_phone_code);
        mypass_pass_one = (EditText) findViewById(R.id.mypass_pass_one);
        mypass_pass_two = (EditText) findViewById(R.id.mypass_pass_two);
        mypass_phone_code_btn = (Button) findViewById(R.id.mypass_phone_code_btn);
        mypass_btn = (Button) findViewById(R.id.mypass_btn);
        // The phone shown comes from the cached login, not from user input, so the 11-character
        // check in onClick applies to this stored value.
        mypass_name.setText(loginUserEntity.getSjhm());
        mypass_break.setOnClickListener(this);
        mypass_phone_code_btn.setOnClickListener(this);
        mypass_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four fields are read before the switch, even when the back button was pressed.
        phone = mypass_name.getText().toString().trim();
        phoneCode = mypass_phone_code.getText().toString().trim();
        laoPass = mypass_pass_one.getText().toString().trim();
        newPass = mypass_pass_two.getText().toString().trim();
        switch (v.getId()) {
            case R.id.mypass_break:
                finish();
                break;
            case R.id.mypass_phone_code_btn://获取验证码
                if (BaseDataUtil.isUsableInternet(this)) {
                    if (phone == null || phone.equals("")) {
                        ToastManager.makeText(this, "手机号码不能为空", ToastManager.LENGTH_LONG).show();
                    } else if (phone.length() != 11) {
                        ToastManager.makeText(this, "手机号码输入有误", ToastManager.LENGTH_LONG).show();
                    } else {
                        // The button is disabled and greyed and the countdown starts before the
                        // request is sent, so a failed request still locks the button until the
                        // countdown ends.
                        countdown = 120;//120秒倒计时
                        mypass_phone_code_btn.setEnabled(false);
                        mypass_phone_code_btn.setBackgroundColor(getResources().getColor(R.color.hui_3));
                        // Daemon timer with zero delay and a 1000 ms period, so the first tick
                        // (120) shows at once.
                        timer = new Timer(true);
                        timer.schedule(new TimerTask() {
                            public void run() {
                                handler.sendMessage(handler.obtainMessage(1, countdown));
                                countdown--;
                            }
                        }, 0, 1000);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("SJHM", phone);
                        // Fixed parameter value for this flow; the phone-change screen sends "5"
                        // for its own code request.
                        map.put("num", "4");
                        httpClientUtils.instance().httpClientUtilsPost("http://wx.xfj.henan.gov.cn:8080/app/LetterVisitApp/sendmmsforapp", map, new httpClientUtils.onDownListener() {

                            @Override
                            public void getValue(boolean isSuccess, String value) {
                                // On success the raw body goes to the handler as message 2. On
                                // failure the listener's value text is shown in a toast straight
                                // from this callback.
                                if (isSuccess) {
                                    handler.sendMessage(handler.obtainMessage(2, value));
                                } else {
                                    ToastManager.makeText(MyPasswordActivity.this, "" + value, ToastManager.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else {
                    ToastManager.makeText(this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
                }
                break;
            case R.id.mypass_btn://提交修改
                if (BaseDataUtil.isUsableInternet(this)) {
                    // Checks run in order and stop at the first problem: empty phone, empty code,
                    // empty first password, empty second password, then the two passwords not
                    // matching.
                    if (phone.length() == 0) {
                        ToastManager.makeText(this, "手机号码不能为空", ToastManager.LENGTH_LONG).show();
                    } else if (phoneCode.length() == 0) {
                        ToastManager.makeText(this, "验证码不能为空", ToastManager.LENGTH_LONG).show();
                    } else if (laoPass.length() == 0) {
                        ToastManager.makeText(this, "密码不能为空", ToastManager.LENGTH_LONG).show();
                    } else if (newPass.length() == 0) {
                        ToastManager.makeText(this, "密码不能为空", ToastManager.LENGTH_LONG).show();
                    } else if (!laoPass.equals(newPass)) {
                        ToastManager.makeText(this, "两次输入密码不一致", ToastManager.LENGTH_LONG).show();
                    } else {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("SJHM", phone);
                        map.put("YZM", phoneCode);
                        // The request carries only the digest from MD5.GetMD5Code, not the plain
                        // password text.
                        map.put("password", MD5.GetMD5Code(newPass));
                        httpClientUtils.instance().httpClientUtilsPost("http://wx.xfj.henan.gov.cn:8080/app/LetterVisitApp/updatepwdforapp", map, new httpClientUtils.onDownListener() {

                            @Override
                            public void getValue(boolean isSuccess, String value) {
                                if (isSuccess) {
                                    handler.sendMessage(handler.obtainMessage(3, value));
                                } else {
                                    ToastManager.makeText(MyPasswordActivity.this, "" + value, ToastManager.LENGTH_SHORT).show();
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
        // timer is null if no code was ever requested. Cancelling stops further tick messages
        // reaching the handler after the activity ends.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}

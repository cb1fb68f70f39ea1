/*
 * Shows and submits a satisfaction rating for the record whose id arrives in the "selectId" extra.
 * The "comType" extra chooses the section that applies: "xf" uses the assess_work radio group and
 * comment box, "zr" uses the assess_handler group and box, and the other section is hidden.
 * onCreate reads the extras, initMainViews wires the views and locks the section when the passed
 * status says rating is closed, then initHttpDatas posts RID to the query endpoint. The reply goes
 * through handler as message 1, which presets the radio buttons, comment and lock state from the
 * stored rating. The submit button posts RID with the rating code and comment, and on status "200"
 * sets RESULT_OK and finishes.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannevio.hnxf.bean.AssessBean;
import com.lannevio.hnxf.bean.BaseReturnMsg;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

/*
 * 评价
 */
public class AssessActivity extends Activity implements View.OnClickListener {
	private ImageButton assess_break;
	/**
	 * 受访部门工作人员
	 */
	private TextView assess_work_text;
	private RadioGroup assess_work;
	private RadioButton assess_work_1;
	private RadioButton assess_work_2;
	private RadioButton assess_work_3;
	private EditText assess_work_edit;
	/**
	 * Rating codes set by the work group's listener: "0" satisfied, "1" basically satisfied, "3"
	 * dissatisfied; the default "0" means an untouched group submits satisfied.
	 */
	private String ok1 = "0";	//评价1的值
	/**
	 * 承办单位
	 */
	private TextView assess_handler_text;
	private RadioGroup assess_handler;
	private RadioButton assess_handler_1;
	private RadioButton assess_handler_2;
	private RadioButton assess_handler_3;
	private EditText assess_handler_edit;
	/**
	 * Same codes as ok1, for the handler group.
	 */
	private String ok2 = "0";	//评价2的值

	private Button assess_btn;
	private AssessBean.AssessEntity assessEntity;
	private String selectId;
	private String selectType;
	private LinearLayout assess_youqiuan_chuli;
	private LinearLayout assess_xinfang_bumen;
	private String content1;
	private String content2;
	/**
	 * These defaults are replaced in onCreate by the intent extras, which become null when the
	 * extra is absent.
	 */
	private String xfstatus = "1";
	private String zrstatus = "1";
	private String comType = "";
	private String selectCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assess_activity);
		
		selectId = getIntent().getStringExtra("selectId");
		selectType = getIntent().getStringExtra("selectType");
		selectCode = getIntent().getStringExtra("selectCode");
		xfstatus = getIntent().getStringExtra("xfstatus");
		zrstatus = getIntent().getStringExtra("zrstatus");
		KLog.e("sss  "+xfstatus +"   "+zrstatus);
		comType = getIntent().getStringExtra("comType");
		initMainViews();
		// Views must exist before the query runs, because the reply handler writes straight into
		// them.
		initHttpDatas();
	}
	/**
	 * 初始化控件
	 */
	private void initMainViews() {
		assess_break = (ImageButton) findViewById(R.id.assess_break);
		assess_work = (RadioGroup) findViewById(R.id.assess_work);
		assess_handler = (RadioGroup) findViewById(R.id.assess_handler);
		
		assess_work_1 = (RadioButton) findViewById(R.id.assess_work_1);
		assess_work_2 = (RadioButton) findViewById(R.id.assess_work_2);
		assess_work_3 = (RadioButton) findViewById(R.id.assess_work_3);
		
		assess_handler_1 = (RadioButton) findViewById(R.id.assess_handler_1);
		assess_handler_2 = (RadioButton) findViewById(R.id.assess_handler_2);
		assess_handler_3 = (RadioButton) findViewById(R.id.assess_handler_3);
		
		assess_work_text = (TextView) findViewById(R.id.assess_work_text);
		assess_handler_text = (TextView) findViewById(R.id.assess_handler_text);
		assess_work_edit = (EditText) findViewById(R.id.assess_work_edit);
		assess_handler_edit = (EditText) findViewById(R.id.assess_handler_edit);
		assess_youqiuan_chuli = (LinearLayout) findViewById(R.id.assess_youqiuan_chuli);
		assess_xinfang_bumen = (LinearLayout) findViewById(R.id.assess_xinfang_bumen);
		
		assess_btn = (Button) findViewById(R.id.assess_btn);
		assess_break.setOnClickListener(this);
		assess_btn.setOnClickListener(this);
		// Buttons 1 to 3 run from dissatisfied to satisfied, so they map to codes 3, 1 and 0 and
		// set the matching label.
		assess_work.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.assess_work_1) {
					assess_work_text.setText("不满意");
					ok1 = "3";
				} else if (checkedId == R.id.assess_work_2) {
					assess_work_text.setText("基本满意");
					ok1 = "1";
				} else if (checkedId == R.id.assess_work_3) {
					assess_work_text.setText("满意");
					ok1 = "0";
				}
			}
		});
		assess_handler.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.assess_handler_1) {
					assess_handler_text.setText("不满意");
					ok2 = "3";
				} else if (checkedId == R.id.assess_handler_2) {
					assess_handler_text.setText("基本满意");
					ok2 = "1";
				} else if (checkedId == R.id.assess_handler_3) {
					assess_handler_text.setText("满意");
					ok2 = "0";
				}
			}
		});
		// Status "1" leaves the section editable; for "xf" status "2" or "3" hides the submit
		// button and disables the inputs, while for "zr" any status other than "1" does so.
		if(comType != null){
			if(comType.equals("xf")){
				assess_youqiuan_chuli.setVisibility(View.GONE);
				if(xfstatus.equals("1")){
					
				}else if(xfstatus.equals("2")||xfstatus.equals("3")){
					assess_btn.setVisibility(View.GONE);
					disableXfAssess();
				}
			}else if(comType.equals("zr")){
				assess_xinfang_bumen.setVisibility(View.GONE);
				if(zrstatus.equals("1")){
					
				}else {
					assess_btn.setVisibility(View.GONE);
					disableZrAssess();
				}
			}
		}
	}
	/**
	 * Turns off every input of the handler section so a closed rating cannot be changed.
	 */
	private void disableZrAssess() {
		assess_handler_1.setEnabled(false);
		assess_handler_2.setEnabled(false);
		assess_handler_3.setEnabled(false);
		assess_handler_edit.setEnabled(false);
	}
	/**
	 * Turns off every input of the work section so a closed rating cannot be changed.
	 */
	private void disableXfAssess() {
		assess_work_1.setEnabled(false);
		assess_work_2.setEnabled(false);
		assess_work_3.setEnabled(false);
		assess_work_edit.setEnabled(false);
	}
	/**
	 * A failed query shows a toast and closes the screen, while a missing connection only shows a
	 * toast and leaves the screen open with its defaults.
	 */
	private void initHttpDatas() {
		if (BaseDataUtil.isUsableInternet(this)) {
			Map<String, String> mapString = new HashMap<String, String>();
			mapString.put("RID", selectId);
			httpClientUtils.instance().httpClientUtilsPost("http://appserver.example:8080/app/LetterVisitApp/pingjia_select" , mapString,
					new httpClientUtils.onDownListener() {
						@Override
						public void getValue(boolean isSuccess, String value) {
							if(isSuccess){
								// The reply text is passed to handler as message 1 so the views
								// are updated in handleMessage.
								handler.sendMessage(handler.obtainMessage(1, value));
							}else{
								ToastManager
								.makeText(AssessActivity.this, "查询评价失败，请重试", 3)
								.show();
								AssessActivity.this.finish();
							}
						}
					});
		} else {
			ToastManager.makeText(this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
		}
	}
	/**
	 * Built with the no-argument constructor during activity construction, so it is bound to the
	 * main thread's looper.
	 */
	private Handler handler = new Handler() {
		

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String value1 = (String) msg.obj;
				try {
					AssessBean assessBean = new AssessBean(value1);
					// When data is null nothing happens and no message is shown; a status other
					// than "200" shows the server's message and closes the screen.
					if(assessBean.getData() != null){
					if(assessBean.getStatusCode().equals("200")){
						assessEntity = assessBean.getData();
						if(comType.equals("xf")){
							// Reverses the listener mapping, code "0" to button 3 and so on;
							// setChecked fires the group listener, so ok1 and the label also take
							// the stored value.
							if(assessEntity.getXfbmmyz().equals("0")){
								assess_work_3.setChecked(true);
							}else if(assessEntity.getXfbmmyz().equals("1")){
								assess_work_2.setChecked(true);
							}else if(assessEntity.getXfbmmyz().equals("3")){
								assess_work_1.setChecked(true);
							}
							// A stored state of "2" or "3" locks the section; clearing the key
							// listener stops typing in the comment box as well.
							if(assessEntity.getXfbmpjzt().equals("2") || assessEntity.getXfbmpjzt().equals("3") ){
								assess_work_1.setClickable(false);
								assess_work_2.setClickable(false);
								assess_work_3.setClickable(false);
								assess_btn.setVisibility(View.GONE);
								assess_work_edit.setClickable(false);
								assess_work_edit.setEnabled(false);
								assess_work_edit.setFocusable(false);
								assess_work_edit.setKeyListener(null);
							}else{
								assess_work_1.setClickable(true);
								assess_work_2.setClickable(true);
								assess_work_3.setClickable(true);
								assess_btn.setVisibility(View.VISIBLE);
								assess_work_edit.setClickable(true);
								assess_work_edit.setEnabled(true);
								assess_work_edit.setFocusable(true);
							}
							assess_work_edit.setText(assessEntity.getXfbmpjnr());
						}else if (comType.equals("zr")) {
							// Unlike the "xf" branch, the stored code and comment are checked for
							// null before use here.
							if(assessEntity.getZrdwmyz()!=null){
							if(assessEntity.getZrdwmyz().equals("0")){
								assess_handler_3.setChecked(true);
							}else if(assessEntity.getZrdwmyz().equals("1")){
								assess_handler_2.setChecked(true);
							}else if(assessEntity.getZrdwmyz().equals("3")){
								assess_handler_1.setChecked(true);
							}
							}
							if(assessEntity.getZrdwpjzt().equals("2")|| assessEntity.getZrdwpjzt().equals("3")){
								assess_handler_1.setClickable(false);
								assess_handler_2.setClickable(false);
								assess_handler_3.setClickable(false);
								assess_btn.setVisibility(View.GONE);
								assess_handler_edit.setClickable(false);
								assess_handler_edit.setEnabled(false);
								assess_handler_edit.setFocusable(false);
								assess_handler_edit.setKeyListener(null);
							}else{
								assess_handler_1.setClickable(true);
								assess_handler_2.setClickable(true);
								assess_handler_3.setClickable(true);
								assess_btn.setVisibility(View.VISIBLE);
								assess_handler_edit.setClickable(true);
								assess_handler_edit.setEnabled(true);
								assess_handler_edit.setFocusable(true);
							}
							if(assessEntity.getZrdwpjnr()!= null){
								assess_handler_edit.setText(assessEntity.getZrdwpjnr());
							}
						}
						
					}else{
						ToastManager
						.makeText(AssessActivity.this, assessBean.getMsg(), 3)
						.show();
						AssessActivity.this.finish();
					}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.assess_break:
			finish();
			break;
		case R.id.assess_btn:
			//最终提交
			if (BaseDataUtil.isUsableInternet(this)) {
				content1 = assess_work_edit.getText().toString().trim();
				content2 = assess_handler_edit.getText().toString().trim();
				Map<String, String> mapString = new HashMap<String, String>();
				mapString.put("RID", selectId);
				// When comType is neither "xf" nor "zr" only RID is sent.
				if(comType.equals("xf")){
					
					// An empty comment blocks submission only while the box is enabled; break
					// leaves the switch so no request is sent.
					if(content1.length() == 0 && assess_work_edit.isEnabled()){
						ToastManager.makeText(AssessActivity.this, "对信访工作机构的评价不能为空", ToastManager.LENGTH_LONG).show();
						break;
					}
					mapString.put("xfbmgzry", ok1);
					mapString.put("xfbmgzrypj", content1);
				}
				if(comType.equals("zr")){
					// The "zr" submission sends the handler code and comment without checking the
					// comment's length.
					mapString.put("zrdwgzry", ok2);
					if(content2==null){
						mapString.put("zrdwgzrypj", "好评！");
					}else{
						mapString.put("zrdwgzrypj", content2);
					}
				}
				httpClientUtils.instance().httpClientUtilsPost(
						"http://appserver.example:8080/app/LetterVisitApp/hnxf_pingjian" , mapString,
						new httpClientUtils.onDownListener() {
							@Override
							public void getValue(boolean isSuccess,
									String value) {
								System.out.println(value);
								if (isSuccess) {
									try {
										BaseReturnMsg baseReturnMsg = new BaseReturnMsg(value);
										if(baseReturnMsg.getStatusCode().equals("200")){
											
											ToastManager.makeText(
													AssessActivity.this,
													"评价成功", ToastManager.LENGTH_LONG).show();
											// When opened from the detail screen ("详情") and that
											// screen's static instance still exists, it is closed
											// as well.
											if(selectType.equals("详情") && QueryCompalinActivity.instance != null){
												QueryCompalinActivity.instance.finish();
											}
											// RESULT_OK tells the caller the rating was saved.
											setResult(RESULT_OK);
											AssessActivity.this.finish();
										}else{
											// A non-"200" status keeps the screen open so the user
											// can submit again.
											ToastManager.makeText(AssessActivity.this,"评价失败，请重试", ToastManager.LENGTH_LONG).show();
										}
									} catch (Exception e) {
										ToastManager.makeText(AssessActivity.this,"评价失败，请重试", ToastManager.LENGTH_LONG).show();
										e.printStackTrace();
									}

								}else{
									ToastManager.makeText(AssessActivity.this,"评价失败，请重试", ToastManager.LENGTH_LONG).show();
								}
							}
						});
			}else{
				ToastManager.makeText(this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
}

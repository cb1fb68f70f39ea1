/*
 * Review-and-submit screen for a complaint. onCreate loads the logged-in user and the cached
 * attachment bean. initMainViews then fills labels from the extras sent by ComplainActivity,
 * showing each flag equal to "0" as 否 and any other value as 是. With a network available, the
 * submit button POSTs a form map to a fixed endpoint through httpClientUtils. The callback opens
 * RequestResultActivity with a success or error result. On a "200" status it first deletes the
 * cached attachment and contact files, clears Constants.LINKMAN_FLAG_BASE and blanks the
 * "tsContent" draft.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannevio.hnxf.base.Constants;
import com.lannevio.hnxf.bean.BaseReturnMsg;
import com.lannevio.hnxf.bean.FujianUpladBean;
import com.lannevio.hnxf.bean.LoginUserBean;
import com.lannevio.hnxf.utils.ACache;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

public class ComplainLookActivity extends Activity implements View.OnClickListener{
	private ImageButton complain_look_break;
	private TextView complain_look_area;
	private TextView complain_look_type;
	private TextView complain_look_yijian;
	private TextView complain_look_souli;
	private TextView complain_look_fuyi;
	private TextView complain_look_zhongcai;
	private TextView complain_look_open;
	private TextView complain_look_content;
	private TextView complain_look_linkman;
	private TextView complain_look_fujian;
	private Button complain_look_btn;
	
	private String areaValues,areaCode,province,city,conty,typeName,typeCode,typeValues,linkmanSize,accessSize,content,xfjCode;
	private String is_idea="0";
	private String is_court="0";
	private String is_walk="0";
	private String is_arbitrate="0";
	private String is_open="0";
	/**
	 * This code only has to match within this activity's own onActivityResult.
	 */
	private static final int CONTENT_WITH_DATA=1001;
	private FujianUpladBean fujianUpladBean;
	/**
	 * The zjhm field of this user identifies the submitter in the POST.
	 */
	private LoginUserBean.LoginUserEntity loginUserEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complain_look_activity);
		LoginUserBean loginUserBean=DataCacheUtil.getCacheData(ComplainLookActivity.this, "LoginUser.txt");
		// getContent is called with no null check, so LoginUser.txt must already be cached before
		// this screen opens.
		loginUserEntity=loginUserBean.getContent();
		fujianUpladBean=DataCacheUtil.getCacheData(ComplainLookActivity.this, "CompalinUpload.txt");
		initMainViews();
	}

	private String xfdw;
	private void initMainViews() {
		xfdw=getIntent().getStringExtra("xfdw");
		xfjCode=getIntent().getStringExtra("xfjCode");
		areaValues=getIntent().getStringExtra("areaValues");
		province=getIntent().getStringExtra("province");
		city=getIntent().getStringExtra("city");
		conty=getIntent().getStringExtra("conty");
		typeName=getIntent().getStringExtra("typeName");
		typeCode=getIntent().getStringExtra("typeCode");
		typeValues=getIntent().getStringExtra("typeValues");
		is_idea=getIntent().getStringExtra("is_idea");
		is_court=getIntent().getStringExtra("is_court");
		is_walk=getIntent().getStringExtra("is_walk");
		is_arbitrate=getIntent().getStringExtra("is_arbitrate");
		is_open=getIntent().getStringExtra("is_open");
		content=getIntent().getStringExtra("content");
		linkmanSize=getIntent().getStringExtra("linkmanSize");
		accessSize=getIntent().getStringExtra("accessSize");
		areaCode=getIntent().getStringExtra("areaCode");
		KLog.e("sss  "+xfjCode+"   "+areaCode);
		KLog.e("sss  "+areaCode);
		
		complain_look_break=(ImageButton)findViewById(R.id.complain_look_break);
		complain_look_area=(TextView)findViewById(R.id.complain_look_area);
		complain_look_type=(TextView)findViewById(R.id.complain_look_type);
		complain_look_yijian=(TextView)findViewById(R.id.complain_look_yijian);
		complain_look_souli=(TextView)findViewById(R.id.complain_look_souli);
		complain_look_fuyi=(TextView)findViewById(R.id.complain_look_fuyi);
		complain_look_zhongcai=(TextView)findViewById(R.id.complain_look_zhongcai);
		complain_look_open=(TextView)findViewById(R.id.complain_look_open);
		complain_look_content=(TextView)findViewById(R.id.complain_look_contest);
		complain_look_linkman=(TextView)findViewById(R.id.complain_look_linkman);
		complain_look_fujian=(TextView)findViewById(R.id.complain_look_fujian);
		complain_look_btn=(Button)findViewById(R.id.complain_look_btn);
		TextView tv_xinfang_danwei = (TextView) findViewById(R.id.tv_xinfang_danwei);
		
		complain_look_break.setOnClickListener(this);
		complain_look_content.setOnClickListener(this);
		complain_look_linkman.setOnClickListener(this);
		complain_look_fujian.setOnClickListener(this);
		complain_look_btn.setOnClickListener(this);
		
		complain_look_area.setText(areaValues);
		complain_look_type.setText(typeValues);
		// The flags are compared as strings. Only exactly "0" shows 否, so "1" or any other
		// non-null value shows 是.
		if(is_idea.equals("0")){
			complain_look_yijian.setText("否");
		}else{
			complain_look_yijian.setText("是");
		}
		if(is_court.equals("0")){
			complain_look_souli.setText("否");
		}else{
			complain_look_souli.setText("是");
		}
		if(is_walk.equals("0")){
			complain_look_fuyi.setText("否");
		}else{
			complain_look_fuyi.setText("是");
		}
		if(is_arbitrate.equals("0")){
			complain_look_zhongcai.setText("否");
		}else{
			complain_look_zhongcai.setText("是");
		}
		if(is_open.equals("0")){
			complain_look_open.setText("否");
		}else{
			complain_look_open.setText("是");
		}
		// The unit label keeps its layout text when the xfdw extra is missing or empty.
		if (!TextUtils.isEmpty(xfdw)) {
			tv_xinfang_danwei.setText(xfdw);
		}
		complain_look_linkman.setText(linkmanSize);
		complain_look_fujian.setText(accessSize);
		complain_look_content.setText(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complain_look_break:
			finish();
			break;
		case R.id.complain_look_linkman:
			Intent linkmanIntent=new Intent(ComplainLookActivity.this,PreviewLinmanActivity.class);
			// This opens a preview, and no contact data travels in the Intent.
			linkmanIntent.putExtra("selectType", "chakan");
			linkmanIntent.putExtra("recordid", "");
			startActivity(linkmanIntent);
			break;
		case R.id.complain_look_fujian:
			// accessSize is the count string forwarded from the previous screen. "0" gives a toast
			// instead of opening the preview.
			if(accessSize.equals("0")){
				ToastManager.makeText(ComplainLookActivity.this, "无附件内容！", ToastManager.LENGTH_LONG).show();
			}else{
				Intent accessoryIntent=new Intent(ComplainLookActivity.this,PreviewAccessoryActivity.class);
				accessoryIntent.putExtra("selectType", "complain");
				startActivity(accessoryIntent);
			}
			break;
		case R.id.complain_look_btn:
			if (BaseDataUtil.isUsableInternet(ComplainLookActivity.this)) {
				// areaCode fills both xzqhdm and WTSDDM, while xfjCode is sent under the key
				// "areaCode".
				Map<String, String> mapString = new HashMap<>();
				mapString.put("zjhm", loginUserEntity.getZjhm());
				mapString.put("xzqhdm", areaCode);
				mapString.put("WTSDDM", areaCode);
				mapString.put("WTSD", "");
				mapString.put("sfd", areaValues);
				mapString.put("areaCode", xfjCode);
				mapString.put("wtlbdm", typeCode);
				mapString.put("wtlb", typeValues);
				mapString.put("sfyfhyjs", is_idea);
				mapString.put("fysfysl", is_court);
				mapString.put("sfyjxzfy", is_walk);
				mapString.put("zcjgsfysl", is_arbitrate);
				mapString.put("sfyxgk", is_open);
				mapString.put("pcount", linkmanSize);
				mapString.put("nr",content);
				// This is the contact JSON shared through the static Constants field.
				// ComplainActivity sets it whenever it loads or edits the contacts.
				mapString.put("jsarray",  Constants.LINKMAN_FLAG_BASE);
				// Without a cached attachment bean an empty JSON array is sent, so fjson is
				// present in every request.
				if(fujianUpladBean!=null){
					mapString.put("fjson", JSON.toJSONString(fujianUpladBean.getZongList()));
				}else{
					mapString.put("fjson", "[]");
				}
				mapString.put("wsxfly", "1");
				
				String postUrl = "http://wx.xfj.henan.gov.cn:8080/app/LetterVisitApp/tjtsqq";
				// The listener gets a success flag and the raw response text.
				httpClientUtils.instance().httpClientUtilsPost(postUrl, mapString, new httpClientUtils.onDownListener() {
					@Override
					public void getValue(boolean isSuccess, String downResult) {
						try {
							if (isSuccess) {
								// The response text is parsed into BaseReturnMsg, and only a
								// status code of "200" counts as accepted.
								BaseReturnMsg baseReturnMsg = new BaseReturnMsg(downResult);
								if (baseReturnMsg.getStatusCode().equals("200")) {
									// Drafts are cleared only on success, so a failed submission
									// keeps the attachments, contacts and content for another try.
									DataCacheUtil.deleFileInfo(ComplainLookActivity.this, "CompalinUpload.txt");
									DataCacheUtil.deleFileInfo(ComplainLookActivity.this, "LinkmanInfo.txt");
									Constants.LINKMAN_FLAG_BASE = null;
									ACache aCache = ACache.get(ComplainLookActivity.this);
									aCache.put("tsContent", "");
									Intent requestIntent = new Intent(ComplainLookActivity.this, RequestResultActivity.class);
									requestIntent.putExtra("requestType", "complain");
									requestIntent.putExtra("resultType", "success");
									startActivity(requestIntent);
								} else {
									Intent requestIntent = new Intent(ComplainLookActivity.this, RequestResultActivity.class);
									requestIntent.putExtra("requestType", "complain");
									requestIntent.putExtra("resultType", "error");
									requestIntent.putExtra("resultContent", baseReturnMsg.getMsg());
									startActivity(requestIntent);
									// The server message goes both to the result screen and into a
									// toast.
									ToastManager.makeText(ComplainLookActivity.this, baseReturnMsg.getMsg(), ToastManager.LENGTH_LONG).show();
								}
							} else {
								// A transport failure opens the error result with no message
								// extra.
								Intent requestIntent = new Intent(ComplainLookActivity.this, RequestResultActivity.class);
								requestIntent.putExtra("requestType", "complain");
								requestIntent.putExtra("resultType", "error");
								startActivity(requestIntent);
							}
						} catch (Exception e) {
							ToastManager.makeText(ComplainLookActivity.this, "提交失败，请重试", ToastManager.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}
				});

			} else {
				// Without a usable network nothing is sent.
				ToastManager.makeText(ComplainLookActivity.this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
			}
			break;
			case R.id.complain_look_contest:
				Intent contentIntent=new Intent(ComplainLookActivity.this,ContentAddActivity.class);
				contentIntent.putExtra("content", content);
				contentIntent.putExtra("selectType", "add");
				// The edited text comes back through onActivityResult and replaces only this
				// screen's copy. Unlike ComplainActivity, this screen does not write it to the
				// cache.
				startActivityForResult(contentIntent,CONTENT_WITH_DATA);
				break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case CONTENT_WITH_DATA:
				 content=data.getStringExtra("content");
				 complain_look_content.setText(content);
				break;
			default:
				break;
			}
		}
	}
	
}

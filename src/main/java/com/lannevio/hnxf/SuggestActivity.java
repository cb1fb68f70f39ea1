/*
 * Shows a summary of a suggestion prepared on earlier screens and submits it. onCreate loads the
 * cached login user and any cached attachment info through DataCacheUtil, then initMainViews fills
 * the summary rows from intent extras. The content row opens ContentAddActivity, and
 * onActivityResult writes the edited text back. The attachment row opens PreviewAccessoryActivity
 * when the count is not "0". When the network is usable, the submit button posts a form, and the
 * reply decides which RequestResultActivity screen opens; a status code of "200" also deletes the
 * cached attachment file.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannevio.hnxf.bean.BaseReturnMsg;
import com.lannevio.hnxf.bean.FujianUpladBean;
import com.lannevio.hnxf.bean.LoginUserBean;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: SuggestActivity
 * @Description: 提交建议界面
 */
public class SuggestActivity extends Activity implements View.OnClickListener {
	private TextView suggest_two_linkman, suggest_two_content, suggest_two_is_open, suggest_two_access;
	private ImageButton suggest_two_break;
	private Button suggest_two_btn;
	/**
	 * @Description: 建议内容
	 */
	private String content;
	/**
	 * @Description: 是否公开
	 */
	private String is_open = "0";
	/**
	 * @Description: 附件个数
	 */
	private String accessSize = "0";
	/**
	 * @Description: 代码表中类型(名称)
	 */
	private String typeName;
	/**
	 * @Description: 代码表中类型(代码)
	 */
	private String typeCode;
	/**
	 * @Description: 类型代码
	 */
	private String typeValues;
	/**
	 * @Description: 地区
	 */
	private String areaCode;


	/**
	 * Request code for ContentAddActivity; onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	private static final int CONTENT_WITH_DATA = 1001;
	private LoginUserBean.LoginUserEntity loginUserEntity;
	/**
	 * @Description: 上传之前缓存的附件信息
	 */
	private FujianUpladBean fujianUpladBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_activity);

		//获取本地缓存的登录信息
		LoginUserBean loginUserBean = DataCacheUtil.getCacheData(this, "LoginUser.txt");
		// The user entity is read once here, and its getZjhm value is sent as zjhm on every submit
		// from this screen.
		loginUserEntity = loginUserBean.getContent();

		//获取上传之前附件填写的信息，下次跳到上传页仍然会再次呈现
		fujianUpladBean = DataCacheUtil.getCacheData(SuggestActivity.this, "SuggestUpload.txt");


		initMainViews();
	}

	/**
	 * @Description: 初始化页面
	 */
	private void initMainViews() {
		// 获取初始数据内容
		typeName = getIntent().getStringExtra("typeName");
		// All values arrive as string extras; is_open and accessSize replace their "0" defaults,
		// so a caller that omits them leaves them null.
		typeCode = getIntent().getStringExtra("typeCode");
		typeValues = getIntent().getStringExtra("typeValues");
		content = getIntent().getStringExtra("content");
		areaCode = getIntent().getStringExtra("areaCode");
		is_open = getIntent().getStringExtra("is_open");
		accessSize = getIntent().getStringExtra("accessSize");

		KLog.e("sss  " + areaCode);


		suggest_two_break = (ImageButton) findViewById(R.id.suggest_two_break);
		suggest_two_linkman = (TextView) findViewById(R.id.suggest_two_linkman);
		suggest_two_content = (TextView) findViewById(R.id.suggest_two_content);
		suggest_two_is_open = (TextView) findViewById(R.id.suggest_two_is_open);
		suggest_two_access = (TextView) findViewById(R.id.suggest_two_access);
		suggest_two_btn = (Button) findViewById(R.id.suggest_two_btn);


		// This activity is the single click handler for the back, attachment, submit and content
		// views, and it switches on the view id.
		suggest_two_break.setOnClickListener(this);
		suggest_two_access.setOnClickListener(this);
		suggest_two_btn.setOnClickListener(this);
		suggest_two_content.setOnClickListener(this);


		suggest_two_linkman.setText(typeValues);
		suggest_two_content.setText(content);
		suggest_two_access.setText(accessSize);
		// Only the text "0" shows 否; any other value, such as "1", shows 是.
		if (is_open.equals("0")) {
			suggest_two_is_open.setText("否");
		} else {
			suggest_two_is_open.setText("是");
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.suggest_two_break:
				finish();
				break;

			case R.id.suggest_two_content:// 内容
				// The current text is passed in with selectType "add", and the edited text comes
				// back in onActivityResult under CONTENT_WITH_DATA.
				Intent intent1 = new Intent(SuggestActivity.this, ContentAddActivity.class);
				intent1.putExtra("content", content);
				intent1.putExtra("selectType", "add");
				startActivityForResult(intent1, CONTENT_WITH_DATA);
				break;
			case R.id.suggest_two_access:// 附件
				// accessSize is a count held as a string, so only the exact text "0" means there
				// are no attachments.
				if (accessSize.equals("0")) {
					ToastManager.makeText(this, "无附件内容！", ToastManager.LENGTH_LONG).show();
				} else {
					Intent intent2 = new Intent(SuggestActivity.this, PreviewAccessoryActivity.class);
					intent2.putExtra("selectType", "suggest");
					startActivity(intent2);
				}

				break;

			case R.id.suggest_two_btn:// 提交
				// The request is built only when BaseDataUtil reports a usable connection;
				// otherwise a toast asks the user to check the network.
				if (BaseDataUtil.isUsableInternet(SuggestActivity.this)) {
					// Form fields for the server: mySelectFirst is always sent empty, and wsxfly
					// is fixed at "1".
					Map<String, String> mapString = new HashMap<String, String>();

					mapString.put("zjhm", loginUserEntity.getZjhm());
					mapString.put("nrfldm", typeCode);
					mapString.put("jylb", typeValues);
					mapString.put("areaCode", areaCode);
					mapString.put("suggestNR", content);
					mapString.put("suggestSFGK", is_open);
					mapString.put("mySelectFirst", "");
					// Cached attachment info is sent as JSON of its getZongList entries; with no
					// cache, the empty array "[]" is sent.
					if (fujianUpladBean != null) {
						mapString.put("fileJson", JSON.toJSONString(fujianUpladBean.getZongList()));
					} else {
						mapString.put("fileJson", "[]");
					}

					//添加标志字段
					mapString.put("wsxfly", "1");


					httpClientUtils.instance().httpClientUtilsPost("http://api.petition-portal.example:8080/app/LetterVisitApp/tjjyqq", mapString, new httpClientUtils.onDownListener() {
						@Override
						public void getValue(boolean isSuccess, String value) {
							// On a successful transfer the raw body is parsed into BaseReturnMsg,
							// and the outcome is judged by its status code.
							if (isSuccess) {
								BaseReturnMsg baseReturnMsg = new BaseReturnMsg(value);
								if (baseReturnMsg.getStatusCode().equals("200")) {
									// The cached attachment file is deleted only on status "200",
									// so a failed submit keeps the attachments for the next try;
									// this screen is not finished and stays below the result
									// screen.
									DataCacheUtil.deleFileInfo(SuggestActivity.this, "SuggestUpload.txt");
									Intent intent = new Intent(SuggestActivity.this, RequestResultActivity.class);
									intent.putExtra("requestType", "suggest");
									intent.putExtra("resultType", "success");
									startActivity(intent);
								} else {
									// A reply other than 200 carries the server message to the
									// result screen as resultContent and also shows it in a toast.
									Intent intent = new Intent(SuggestActivity.this, RequestResultActivity.class);
									intent.putExtra("requestType", "suggest");
									intent.putExtra("resultType", "error");
									intent.putExtra("resultContent", baseReturnMsg.getMsg());
									startActivity(intent);
									ToastManager.makeText(SuggestActivity.this, baseReturnMsg.getMsg(), ToastManager.LENGTH_LONG).show();
								}
							} else {
								// A failed transfer opens the error screen without resultContent,
								// so that screen keeps its default error text.
								Intent intent = new Intent(SuggestActivity.this, RequestResultActivity.class);
								intent.putExtra("requestType", "suggest");
								intent.putExtra("resultType", "error");
								startActivity(intent);
							}
						}
					});

				} else {
					ToastManager.makeText(SuggestActivity.this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
				}

				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled edit leaves content and its text view unchanged.
		switch (resultCode) {
			case RESULT_OK:
				// 返回数据
				switch (requestCode) {
					// 建议詳情
					case CONTENT_WITH_DATA:
						// Updating the field as well as the view means a later submit sends the
						// edited text.
						content = data.getStringExtra("content");
						suggest_two_content.setText(content);
						break;

					default:
						break;
				}
				break;

			default:
				break;

		}
	}
}

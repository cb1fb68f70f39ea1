/*
 * Shows the result screen for a submitted complaint or suggestion, using only the extras it is
 * started with. onCreate reads requestType, resultType and resultContent, sets a heading from
 * requestType, reveals the success or the error layout from resultType, and fills the error text
 * when a message was passed. For the two known request types, the button calls ListenerManager's
 * sendBroadCast and then opens MainActivity2 with position 3. The activity registers itself as a
 * listener, but its notifyAllActivity callback is empty.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevio.hnxf.base.IListener;
import com.lannevio.hnxf.base.ListenerManager;

//可处理 投诉结果界面  和  建议结果界面
public class RequestResultActivity extends Activity implements IListener {
	/**
	 * @Description: 请求结果
	 */
	private TextView request_result_text;
	/**
	 * @Description: 成功按钮
	 */
	private Button request_result_btn;
	/**
	 * @Description: 成功布局
	 */
	private LinearLayout request_result_succeed;
	/**
	 * @Description: 错误布局
	 */
	private LinearLayout request_result_error;
	/**
	 * @Description: 跳转意图
	 */
	private Intent intent;
	/**
	 * @Description: 请求类型
	 */
	private String requestType;

	/**
	 * @Description: 结果类型
	 */
	private String resultType;
	/**
	 * @Description: 返回结果的内容：
	 */
	private String resultContent;

	/**
	 * @Description: 显示错误信息
	 */
	private TextView tv_error_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_result_activity);
		// 注册监听者
		ListenerManager.getInstance().registerListtener(this);
		// All three extras are read without a default; SuggestActivity passes requestType
		// "suggest", resultType "success" or "error", and resultContent only when the server
		// replied with a message.
		requestType = getIntent().getStringExtra("requestType");
		resultType = getIntent().getStringExtra("resultType");
		resultContent = getIntent().getStringExtra("resultContent");


		request_result_text = (TextView) findViewById(R.id.request_result_text);
		request_result_succeed = (LinearLayout) findViewById(R.id.request_result_succeed);
		request_result_error = (LinearLayout) findViewById(R.id.request_result_error);
		request_result_btn = (Button) findViewById(R.id.request_result_btn);
		tv_error_msg = (TextView)findViewById(R.id.tv_error_msg);

		// One intent is built up front and reused by whichever click handler gets wired, so each
		// tap puts the same position extra again and starts MainActivity2 once more.
		intent = new Intent(RequestResultActivity.this, MainActivity2.class);

		//点击投诉的返回按钮
		if (requestType.equals("complain")) {
			request_result_text.setText("投诉请求");
			// The button gets a listener only for "complain" or "suggest"; any other request type
			// leaves the heading as the layout defines it and the button without an action.
			request_result_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListenerManager.getInstance().sendBroadCast();

					intent.putExtra("position", 3);

					startActivity(intent);
				}
			});
		}
		//点击建议的返回按钮
		else if (requestType.equals("suggest")) {
			request_result_text.setText("建议请求");

			// Same steps as the complaint branch (sendBroadCast, position 3, MainActivity2); only
			// the heading text differs.
			request_result_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListenerManager.getInstance().sendBroadCast();
					intent.putExtra("position",3);
					startActivity(intent);
				}
			});
		}


		// Only the layout matching resultType is made visible here; a value other than "success"
		// or "error" changes neither layout.
		if (resultType.equals("success")) {
			request_result_succeed.setVisibility(View.VISIBLE);
		} else if (resultType.equals("error")) {
			request_result_error.setVisibility(View.VISIBLE);

			// An empty or missing message keeps the layout's own error text, as on the
			// network-failure path in SuggestActivity, which sends no resultContent.
			if (!TextUtils.isEmpty(resultContent)){
				tv_error_msg.setText(resultContent);
			}

		}
	}

	/**
	 * Required by IListener; it is left empty, so notifications change nothing on this screen.
	 */
	@Override
	public void notifyAllActivity() {
	}
}

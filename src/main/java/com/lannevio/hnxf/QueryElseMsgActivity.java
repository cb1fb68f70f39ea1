/*
 * Shows the list of other handling records for the item whose id arrives in the "selectId" intent
 * extra. onCreate binds the views, attaches an adapter over an empty list, then sends a GET
 * request with RID set to that id. The request callback posts the raw response as message 1 to the
 * handler, which parses it into a QueryElseMsgBean and swaps in a new list and adapter when the
 * status code is "200". Tapping a row opens a dialog with that entry's GZNR text, and the back
 * button finishes the activity.
 */
package com.lannevio.hnxf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;

import com.lannevio.hnxf.adaptr.QueryElseMsgAdapter;
import com.lannevio.hnxf.bean.QueryElseMsgBean;
import com.lannevio.hnxf.bean.QueryElseMsgBean.QueryElseMsgEntity;
import com.lannevio.hnxf.utils.BaseDataUtil;
import com.lannevio.hnxf.utils.ToastManager;
import com.lannevio.hnxf.utils.httpClientUtils;
import com.lannevio.hnxf.utils.httpClientUtils.onDownListener;
import com.lannevio.hnxf.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询其他受理情况结果界面
 *
 */
public class QueryElseMsgActivity extends FileParentActivity implements OnClickListener{

	private ImageButton query_else_break;
	private MyListView query_else_list;
	private String selectId;
	
	private QueryElseMsgAdapter adapter;
	
	/**
	 * Starts empty so the list shows no rows until a response arrives; the handler later replaces
	 * this reference instead of adding to it.
	 */
	private List<QueryElseMsgEntity> list = new ArrayList<QueryElseMsgBean.QueryElseMsgEntity>();
	private QueryElseMsgBean queryElseBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_else_activity);
		// getStringExtra returns null when the extra is absent, and the value is sent as RID
		// unchanged.
		selectId = getIntent().getStringExtra("selectId");
		initMainViews();
		// The adapter is attached before the request so the list view is bound even if the request
		// fails.
		adapter = new QueryElseMsgAdapter(list);
		adapter.setList(list);
		query_else_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		initHttpDatas();
	}
	
	private void initHttpDatas(){
		if(BaseDataUtil.isUsableInternet(QueryElseMsgActivity.this)){
			Map<String, String> mapString = new HashMap<String, String>();
			mapString.put("RID", selectId);
			httpClientUtils.instance().httpClientUtilsGet("http://api.example:8080/app/LetterVisitApp//xfsxblqk", mapString, new onDownListener(){

				@Override
				public void getValue(boolean isSuccess, String value) {
					if(isSuccess){
						// The response is handed to the handler with what set to 1, so parsing and
						// view updates happen in handleMessage, whose only non-empty branch is
						// case 1.
						handler.sendMessage(handler.obtainMessage(1, value));
					}else{
						ToastManager.makeText(QueryElseMsgActivity.this, "请求数据失败", ToastManager.LENGTH_LONG).show();
					}
					
				}
				
			});
		}else{
			ToastManager.makeText(QueryElseMsgActivity.this, "网络错误，请检查网络", ToastManager.LENGTH_LONG).show();
		}
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String values = (String) msg.obj;
				queryElseBean = new QueryElseMsgBean(values);
				// The status is compared as the string "200"; any other code shows the bean's
				// message and leaves the current rows in place.
				if (queryElseBean.getStatusCode().equals("200")) {
					list = queryElseBean.getList();
					// Reassigning the adapter field matters because the item click handler reads
					// entries through it, so positions index the rows now shown.
					adapter = new QueryElseMsgAdapter(list);
					adapter.setList(list);
					query_else_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					ToastManager.makeText(QueryElseMsgActivity.this, queryElseBean.getMsg(), ToastManager.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	private void initMainViews(){
		query_else_break = (ImageButton)findViewById(R.id.query_else_break);
		query_else_list = (MyListView)findViewById(R.id.query_else_list);
		
		query_else_break.setOnClickListener(this);
		query_else_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is looked up in whichever adapter is current, so after a response
				// it maps into the new list.
				final QueryElseMsgEntity queryElseMsgEntity = (QueryElseMsgEntity)adapter.getItem(position);
				createDialog(queryElseMsgEntity.getGZNR(), new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	@Override
	public void onClick(View view) {
		// The back button is the only view routed here; other ids fall through with no action.
		switch (view.getId()) {
		case R.id.query_else_break:
			finish();
			break;
		}
	}
}

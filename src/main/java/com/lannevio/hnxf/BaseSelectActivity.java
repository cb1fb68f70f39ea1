/*
 * Shows a fixed pick-list and hands the tapped entry back to the screen that opened it. onCreate
 * reads the "selectType" extra and builds a BaseSelectAdapter over the gender array for "sex" or
 * the document-type array for "type". A tap on an item returns that string in the "nameString"
 * extra with RESULT_OK and finishes. The back button finishes without setting a result.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.lannevio.hnxf.adaptr.BaseSelectAdapter;
import com.lannevio.hnxf.view.ScrollViewToListView;

public class BaseSelectActivity extends Activity implements View.OnClickListener {
	
	private ImageButton base_select_break;
	private ScrollViewToListView base_select_list;
	private String selectType;
	private BaseSelectAdapter adapter;
	private String [] listMax={"女","男"};
	/**
	 * Public and static, so it can be read without an instance. The list shows the entries in
	 * array order.
	 */
	public static String[] listType={"身份证","有效护照","港澳居民来往内地通行证","台湾居民来往内地通行证"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_select_activity);
		
		selectType=getIntent().getStringExtra("selectType");
		
		base_select_break=(ImageButton)findViewById(R.id.base_select_break);
		base_select_list=(ScrollViewToListView)findViewById(R.id.base_select_list);
		
		base_select_break.setOnClickListener(this);
		
		// Only "sex" and "type" create an adapter, and the string comparison is exact.
		if(selectType.equals("sex")){
			adapter=new BaseSelectAdapter(listMax);
		}else if(selectType.equals("type")){
			adapter=new BaseSelectAdapter(listType);
		}
		
		base_select_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		base_select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The cast yields the label at this position in whichever array the adapter was
				// built from.
				String nameString=(String)adapter.getItem(position);
				Intent intent =new Intent();
				intent.putExtra("nameString",nameString);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_select_break:
			finish();
			break;
		default:
			break;
		}
	}
}

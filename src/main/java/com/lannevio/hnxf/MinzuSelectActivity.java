/*
 * Shows a list of code entries loaded from a cached file and returns the tapped entry's name and
 * value to the caller. The selectType extra picks the cache file, minzu or zhiwei, and both are
 * read as MinZuBean.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.lannevio.hnxf.adaptr.MinzuSelectAdapter;
import com.lannevio.hnxf.bean.MinZuBean;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.view.ScrollViewToListView;

import java.util.ArrayList;
import java.util.List;

public class MinzuSelectActivity extends Activity implements View.OnClickListener {

	private ImageButton base_select_break;
	private ScrollViewToListView base_select_list;
	private MinZuBean minZuBean;
	private List<MinZuBean.MinZuType> list = new ArrayList<MinZuBean.MinZuType>();
	private MinzuSelectAdapter adapter;
	private String selectType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_select_activity);
		selectType = getIntent().getStringExtra("selectType");
		base_select_break = (ImageButton) findViewById(R.id.base_select_break);
		base_select_list = (ScrollViewToListView) findViewById(R.id.base_select_list);
		base_select_break.setOnClickListener(this);
		// selectType must be present, since equals is called on it; any other value, or a missing
		// cache, leaves adapter null and the list empty.
		if (selectType.equals("minzu")) {
			minZuBean = DataCacheUtil.getCacheData(MinzuSelectActivity.this, "MinzuType.txt");
			if (minZuBean != null) {
				list = minZuBean.getMzTypes();
				adapter = new MinzuSelectAdapter(list);
			}
		} else if (selectType.equals("zhiwei")) {
			minZuBean = DataCacheUtil.getCacheData(MinzuSelectActivity.this, "ZhiweiType.txt");
			if (minZuBean != null) {
				list = minZuBean.getMzTypes();
				adapter = new MinzuSelectAdapter(list);
			}
		}
		base_select_list.setAdapter(adapter);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Taps can only come from an adapter-backed list, so adapter is non-null here. The result
		// carries codeName and codeValues with RESULT_OK; leaving by the back button finishes with
		// no result set.
		base_select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				MinZuBean.MinZuType minZuType = (MinZuBean.MinZuType) adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("codeName", minZuType.getCodeName());
				intent.putExtra("codeValues", minZuType.getCodeValue());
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

/*
 * Lets the user pick a complaint type from a cached tree of up to three levels and hands the
 * choice back to the calling screen. onCreate loads the bean from the cache and lists the top
 * level. Tapping a top entry that has children hides the scroll view and shows a two-column
 * layout, which initDataList fills: children on the left, and the grandchildren of the left entry
 * at firstPosition on the right. A left entry with no children, or any right entry, ends the
 * screen with RESULT_OK and the extras "values", "typeName" and "typeCode". The fields
 * complainEntitys, typeName1 and typeCode carry the selection from one click listener to the next.
 */
package com.lannevio.hnxf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevio.hnxf.adaptr.ComplainSelectAdapter;
import com.lannevio.hnxf.bean.ComplainBean;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.view.ScrollViewToListView;

import java.util.ArrayList;
import java.util.List;

public class ComplainTypeActivity extends Activity implements View.OnClickListener {
	private ImageButton area_list1_break;
	private ScrollViewToListView area_list1_list, area_list2_list1,
			area_list2_list2;
	private ScrollView area_list_scroll;
	private LinearLayout area_list_linear;

	private ComplainBean complainBean;
	private List<ComplainBean.ComplainEntity> list = new ArrayList<ComplainBean.ComplainEntity>();

	private List<ComplainBean.ComplainEntity> zuoList = new ArrayList<ComplainBean.ComplainEntity>();
	private List<ComplainBean.ComplainEntity> youList = new ArrayList<ComplainBean.ComplainEntity>();

	private ComplainSelectAdapter adapter, zuoAdapter, youAdapter;
	/**
	 * Index of the left-column entry whose children fill the right column; it is 0 until a left
	 * item is tapped.
	 */
	private int firstPosition = 0;
	/**
	 * typeName1 holds the left-column name and typeName the right-column name; typeCode always
	 * holds the code of the level picked last.
	 */
	private String typeName, typeName1, typeCode;
	private ComplainBean.ComplainEntity complainEntitys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_list1_activity);
		// When this returns null, the top list gets no adapter and the back button gets no
		// listener.
		complainBean = DataCacheUtil.getCacheData(this,
				"ComplainType.txt");
		area_list_scroll = (ScrollView) findViewById(R.id.area_list_scroll);
		area_list_linear = (LinearLayout) findViewById(R.id.area_list_linear);
		area_list1_break = (ImageButton) findViewById(R.id.area_list1_break);

		area_list1_list = (ScrollViewToListView) findViewById(R.id.area_list1_list);
		area_list2_list1 = (ScrollViewToListView) findViewById(R.id.area_list2_list1);
		area_list2_list2 = (ScrollViewToListView) findViewById(R.id.area_list2_list2);

		if (complainBean != null) {
			area_list1_break.setOnClickListener(this);

			list = complainBean.getComplaintTypes();

			adapter = new ComplainSelectAdapter(list);
			area_list1_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		area_list1_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						complainEntitys = (ComplainBean.ComplainEntity) adapter
								.getItem(position);
						// Entries without children ignore the tap; only entries that have children
						// open the second level.
						if (complainEntitys.getChildren().size() > 0) {
							area_list_linear.setVisibility(View.VISIBLE);
							area_list_scroll.setVisibility(View.GONE);

							initDataList();
						}
					}
				});
	}

	private void initDataList() {
		if (complainEntitys != null) {
			zuoList = complainEntitys.getChildren();
			// The size check before the call guarantees a first child, so the middle name and code
			// default to it before any left tap.
			typeName1 = zuoList.get(0).getCodeName();
			typeCode = zuoList.get(0).getCodeValue();
			zuoAdapter = new ComplainSelectAdapter(zuoList);
			area_list2_list1.setAdapter(zuoAdapter);
			zuoAdapter.notifyDataSetChanged();

			// firstPosition is normally still 0 here, so the right column starts with the first
			// child's children.
			youList = complainEntitys.getChildren().get(firstPosition).getChildren();
			youAdapter = new ComplainSelectAdapter(youList);
			area_list2_list2.setAdapter(youAdapter);
			youAdapter.notifyDataSetChanged();
		}

		area_list2_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						firstPosition = position;
						// Every row is recoloured on each tap: the tapped row turns blue and all
						// others hui_2.
						for (int i = 0; i < parent.getCount(); i++) {
							TextView select_city_zuo_text = (TextView) parent
									.getChildAt(i).findViewById(
											R.id.area_city_text);
							if (position == i) {
								select_city_zuo_text.setTextColor(getResources()
										.getColor(R.color.blue));
								ComplainBean.ComplainEntity complainEntity = zuoList.get(position);
								typeName1 = complainEntity.getCodeName();
								typeCode = complainEntity.getCodeValue();
								youList = complainEntity.getChildren();
								// A left entry without children is a final choice; "values"
								// becomes "top-left", e.g. "A-B".
								if (youList.size() == 0) {
									Intent intent = new Intent();
									intent.putExtra("values", complainEntitys.getCodeName()
											+ "-" + typeName1);
									intent.putExtra("typeName", typeName1);
									intent.putExtra("typeCode", typeCode);
									setResult(Activity.RESULT_OK, intent);
									ComplainTypeActivity.this.finish();
								} else {
									// Otherwise the right column is rebuilt from the new entry's
									// children, and the screen stays open.
									youAdapter = new ComplainSelectAdapter(youList);
									area_list2_list2.setAdapter(youAdapter);
									youAdapter.notifyDataSetChanged();
								}
							} else {
								select_city_zuo_text.setTextColor(getResources()
										.getColor(R.color.hui_2));
							}
						}
					}
				});

		area_list2_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						for (int i = 0; i < parent.getCount(); i++) {
							TextView select_city_you_text = (TextView) parent
									.getChildAt(i).findViewById(
											R.id.area_city_text);
							if (position == i) {
								select_city_you_text.setTextColor(getResources()
										.getColor(R.color.blue));
								// A right pick always ends the screen; typeCode is replaced by
								// this entry's code, and "values" joins all three names, e.g.
								// "A-B-C".
								ComplainBean.ComplainEntity complainEntity = youList.get(position);
								typeName = complainEntity.getCodeName();
								typeCode = complainEntity.getCodeValue();

								Intent intent = new Intent();
								intent.putExtra("values", complainEntitys.getCodeName()
										+ "-" + typeName1 + "-" + typeName);
								intent.putExtra("typeName", typeName);
								intent.putExtra("typeCode", typeCode);
								setResult(Activity.RESULT_OK, intent);
								ComplainTypeActivity.this.finish();
							} else {
								select_city_you_text.setTextColor(getResources()
										.getColor(R.color.hui_2));
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch (v.getId()) {
		case R.id.area_list1_break: // 返回
			finish();
			break;
		}
	}
}

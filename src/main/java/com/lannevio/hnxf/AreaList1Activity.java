/*
 * Lets the user pick an area by walking down a cached AreasCity tree and returns the chosen path
 * to the caller. onCreate loads the cached tree and fills the top-level list. Tapping a top entry
 * that has children swaps the scroll view for a two-column layout and calls initDataList. That
 * method fills the left column with the entry's children and the right column with the children of
 * the child at firstPosition. areaList holds the picked path in order and is put in the result
 * Intent under "areaList" with RESULT_OK before the activity finishes.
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

import com.lannevio.hnxf.adaptr.AreaCityAdapter;
import com.lannevio.hnxf.bean.AreasCity;
import com.lannevio.hnxf.utils.DataCacheUtil;
import com.lannevio.hnxf.view.ScrollViewToListView;
import com.socks.library.KLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaList1Activity extends Activity implements View.OnClickListener{
	private AreasCity areasCity;
	
	private AreasCity.Areas areas;
	private AreasCity.Areas areas1;
	private AreasCity.Areas areas2;
	private List<AreasCity.Areas> list = new ArrayList<AreasCity.Areas>();
	private List<AreasCity.Areas> zuoList = new ArrayList<AreasCity.Areas>();
	private List<AreasCity.Areas> youList = new ArrayList<AreasCity.Areas>();
	
	private ScrollViewToListView area_list1_list;
	private AreaCityAdapter adapter;
	private AreaCityAdapter zuoAdapter;
	private AreaCityAdapter youAdapter;
	private ScrollViewToListView area_list2_list1;
	private ScrollViewToListView area_list2_list2;
	private ScrollView area_list_scroll;
	private LinearLayout area_list_linear;
	
	
	private ImageButton area_list1_break;
	/**
	 * Index of the left-column entry whose children fill the right column; it starts at 0, is set
	 * on each left-column tap and keeps its value across top-level picks.
	 */
	private int firstPosition=0;
	/**
	 * Selected path: index 0 is the top-level entry, index 1 the left-column entry, index 2 the
	 * right-column entry when one is picked.
	 */
	private List<AreasCity.Areas> areaList = new ArrayList<AreasCity.Areas>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.area_list1_activity);
		getIntent().getBooleanExtra("isAll", false);
		// The tree comes only from the cached file; when the cache returns null the top list gets
		// no adapter and shows nothing.
		areasCity = DataCacheUtil.getCacheData(this,
				"AreasCityAll.txt");
		area_list_scroll = (ScrollView) findViewById(R.id.area_list_scroll);
		area_list_linear = (LinearLayout) findViewById(R.id.area_list_linear);
		area_list1_break = (ImageButton) findViewById(R.id.area_list1_break);
		area_list1_list = (ScrollViewToListView) findViewById(R.id.area_list1_list);
		area_list2_list1 = (ScrollViewToListView) findViewById(R.id.area_list2_list1);
		area_list2_list2 = (ScrollViewToListView) findViewById(R.id.area_list2_list2);
		area_list1_break.setOnClickListener(this);
		if(areasCity != null){
			list = areasCity.getAreas();
			adapter = new AreaCityAdapter(list);
			adapter.setList(list);
			area_list1_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		area_list1_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				areas = (AreasCity.Areas) adapter.getItem(position);
				// Clearing first restarts the path at index 0 on every top-level tap, so earlier
				// picks are dropped.
				areaList.clear();
				areaList.add(areas);
				// An entry without children is only stored in areaList; nothing is returned and
				// the activity stays open.
				if(areas != null && areas.getChildren() != null && areas.getChildren().size() >0){
					area_list_linear.setVisibility(View.VISIBLE);
					area_list_scroll.setVisibility(View.GONE);
					
					initDataList();
				}
				
			}
		});
	}
	private void initDataList(){
		if(areas != null && areas.getChildren() != null && areas.getChildren().size() >0){
			zuoList = areas.getChildren();
			areas1 = areas.getChildren().get(0);
			// The first child is pre-filled at index 1 so that a left-column tap can replace that
			// slot with remove(1) and add; e.g. after picking top entry A the list is [A, A's
			// first child], and tapping the third child makes it [A, third child].
			areaList.add(areas1);
			zuoAdapter = new AreaCityAdapter(zuoList);
			area_list2_list1.setAdapter(zuoAdapter);
			zuoAdapter.notifyDataSetChanged();
			
			// firstPosition can be left over from an earlier top entry, e.g. 3 after a top entry
			// with five children; if the new entry has only two children the right column is not
			// refilled.
			if(areas.getChildren().size()>firstPosition){
				youList = areas.getChildren().get(firstPosition).getChildren();
				youAdapter = new AreaCityAdapter(youList);
				area_list2_list2.setAdapter(youAdapter);
				youAdapter.notifyDataSetChanged();
			}
			
		}
		
		
		// Listeners are set again on each initDataList call, replacing the previous ones.
		area_list2_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				firstPosition = position;
				// Walks the list's child views, colouring the tapped row blue and every other row
				// grey while handling the tapped one.
				for (int i = 0; i < parent.getCount(); i++) {
					TextView select_city_zuo_text = (TextView) parent
							.getChildAt(i).findViewById(
									R.id.area_city_text);
					if (position == i) {
						select_city_zuo_text.setTextColor(getResources()
								.getColor(R.color.blue));
						areas1 = zuoList.get(position);
						KLog.e("sss  "+areas1.getAreaName()+"   "+ areas1.getAreaCode());
						//--------------------往list里面已保存值----------------
						areaList.remove(1);
						areaList.add(areas1);
						
						youList = areas1.getChildren();
						// A left entry with no children ends the selection with a two-element path
						// [top, left].
						if(youList.size() == 0){
							Intent intent = new Intent();
			        		Bundle bundle = new Bundle();
			        		bundle.putSerializable("areaList", (Serializable) areaList);
			        		intent.putExtras(bundle);
			        		setResult(RESULT_OK, intent);
							finish();
						}else{
							
						youAdapter = new AreaCityAdapter(youList);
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
						areas2 = youList.get(position);
						KLog.e("sss  "+areas2.getAreaName()+"   "+areas2.getAreaCode());
						//--------------------往list里面已保存值----------------
						areaList.add(areas2);
						Intent intent = new Intent();
		        		Bundle bundle = new Bundle();
		        		bundle.putSerializable("areaList", (Serializable) areaList);
		        		intent.putExtras(bundle);
		        		setResult(RESULT_OK, intent);
						finish();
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
		switch (v.getId()) {
		case R.id.area_list1_break:
			// Finishing here sets no result, so the caller gets the default cancelled result.
			finish();
			break;
		default:
			break;
		}
	}

}

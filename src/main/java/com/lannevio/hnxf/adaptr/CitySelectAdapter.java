/*
 * Binds area entries into a RecyclerView grid, one item_city_select row per entry, showing each
 * entry's area name and giving each bound row a right and bottom margin of 10dp converted to
 * pixels.
 */
package com.lannevio.hnxf.adaptr;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.AreasCity;
import com.lannevio.hnxf.utils.ScreenSizeUtil;

import java.util.List;

/**用于城市二级列表的适配器*/
public class CitySelectAdapter extends BaseQuickAdapter<AreasCity.Areas,BaseViewHolder>{

    public CitySelectAdapter(@Nullable List<AreasCity.Areas> data) {
        super(R.layout.item_city_select,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreasCity.Areas item) {
        helper.setText(R.id.tv_address,item.getAreaName());
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams(); //取条目视图当前的布局参数
        // The three remainders cover every position of zero or more (for example 7 % 3 is 1), so
        // each bound row gets the margin; only NO_POSITION, -1, fails here, since -1 % 3 is -1 in
        // Java.
        if(helper.getAdapterPosition() % 3 == 0 || helper.getAdapterPosition() % 3 == 1 || helper.getAdapterPosition() % 3 == 2){
            param.setMargins(0,0, ScreenSizeUtil.Dp2Px(mContext,10),ScreenSizeUtil.Dp2Px(mContext,10));
        }
    }
}

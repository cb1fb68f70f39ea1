/*
 * Fills the same item_city_select row layout as the area list, but from
 * XinFangDanWenBean.DataEntity records, putting each record's getBljglc value into tv_address and
 * spacing the rows with a 10dp right and bottom margin.
 */
package com.lannevio.hnxf.adaptr;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannevio.hnxf.R;
import com.lannevio.hnxf.bean.XinFangDanWenBean;
import com.lannevio.hnxf.utils.ScreenSizeUtil;

import java.util.List;

/**用于城市二级市列表的适配器*/
public class CitySelectRegionAdapter extends BaseQuickAdapter<XinFangDanWenBean.DataEntity,BaseViewHolder>{
    public CitySelectRegionAdapter(@Nullable List<XinFangDanWenBean.DataEntity> data) {
        super(R.layout.item_city_select,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, XinFangDanWenBean.DataEntity item) {

        helper.setText(R.id.tv_address,item.getBljglc());
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams(); //取条目视图当前的布局参数
        // Any position of zero or more leaves remainder 0, 1 or 2, so every bound row gets the
        // margin; a position of -1 gives -1 % 3 == -1 and keeps whatever margins the params
        // already had.
        if(helper.getAdapterPosition() % 3 == 0 || helper.getAdapterPosition() % 3 == 1 || helper.getAdapterPosition() % 3 == 2){
            param.setMargins(0,0, ScreenSizeUtil.Dp2Px(mContext,10),ScreenSizeUtil.Dp2Px(mContext,10));
        }
    }
}

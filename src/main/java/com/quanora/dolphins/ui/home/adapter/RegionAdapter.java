/*
 * Fills each row of a region list with the region's display value; the region's key is not used
 * here.
 */
package com.quanora.dolphins.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanora.dolphins.R;
import com.quanora.dolphins.model.bean.RegionModel;

import java.util.List;

public class RegionAdapter extends BaseQuickAdapter<RegionModel> {

    public RegionAdapter(List<RegionModel> data) {
        super(R.layout.item_region, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RegionModel item) {
        helper.setText(R.id.tv_region,item.getV());
    }
}

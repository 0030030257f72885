package com.quanora.dolphins.ui.home.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanora.dolphins.R;
import com.quanora.dolphins.model.bean.RegionModel;

import java.util.List;

public class WorkPlaceAdapter extends BaseQuickAdapter<RegionModel> {
    public WorkPlaceAdapter(List<RegionModel> data) {
        super(R.layout.item_workplace, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, RegionModel item) {
        helper.setText(R.id.tv_region,item.getV());
        // The literal goes first so a null key counts as not "other". Only "other" shows the more
        // indicator.
        helper.getView(R.id.more).setVisibility("other".equals(item.getK()) ? View.VISIBLE : View.GONE);
    }
}

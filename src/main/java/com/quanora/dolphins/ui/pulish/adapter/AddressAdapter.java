/*
 * Binds each AddressInfo in the list to an item_address row by showing its AddressName in the
 * item_pa_text view.
 */
package com.quanora.dolphins.ui.pulish.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanora.dolphins.R;
import com.quanora.dolphins.model.bean.AddressInfo;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<AddressInfo> {
    public AddressAdapter(List<AddressInfo> data) {
        // The layout id is fixed here, so every row uses item_address.
        super(R.layout.item_address, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressInfo item) {
        helper.setText(R.id.item_pa_text,item.AddressName);
    }

}

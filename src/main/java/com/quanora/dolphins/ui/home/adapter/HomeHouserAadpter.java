/*
 * Binds each house listing to one list row. Room counts, floor and dates are joined into display
 * strings. The house type code chooses the label text and style, or hides the label. A thumbnail
 * is loaded with Fresco from the base URL plus the listing's image path. The base adapter calls
 * convert on each bind, so a recycled row is refilled here.
 */
package com.quanora.dolphins.ui.home.adapter;

import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quanora.dolphins.R;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.model.bean.HomeInfo;

import java.util.List;

public class HomeHouserAadpter extends BaseQuickAdapter<HomeInfo.House> {

    public HomeHouserAadpter(List<HomeInfo.House> data) {
        super(R.layout.item_home_tuijian_house, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeInfo.House item) {
        helper.setText(R.id.tv_title,item.getHouseTitle())
                .setText(R.id.tv_xiaoqu,item.getCommunityName())
                .setText(R.id.tv_detail,item.getTotalRoom()+"室"+item.getTotalParlor()+"厅 "+item.getHouseArea()+"m²")
                .setText(R.id.tv_floor,item.getStorey()+"/"+item.getTotalStorey())
                .setText(R.id.tv_checkin,item.getCheckinDate()+"入住")
                .setText(R.id.tv_prince,item.getRentPrice())
                .setText(R.id.tv_update_time,item.getPublishTime())
                .setText(R.id.tv_visit_count,item.getVisitCount());
        // The house type must be non-null for this switch. Codes other than "01" and "02" hide
        // the label.
        helper.setVisible(R.id.tv_room_type,true);
        switch (item.getHouseType()){
            case "01":
                helper.setText(R.id.tv_room_type,"整租");
                helper.setTextColor(R.id.tv_room_type,ContextCompat.getColor(mContext,R.color.corner_room));
                helper.setBackgroundRes(R.id.tv_room_type,R.drawable.corner_box);
                break;
            case "02":
                helper.setText(R.id.tv_room_type,"合租");
                helper.setTextColor(R.id.tv_room_type,ContextCompat.getColor(mContext,R.color.red_color));
                helper.setBackgroundRes(R.id.tv_room_type,R.drawable.redview_box);
                break;
            default:
                helper.setVisible(R.id.tv_room_type,false);
                break;
        }
        Uri uri = Uri.parse(DolphinsUrl.getBaseUrlNoTrailingSlash()+item.getHouseImgUrl());
        SimpleDraweeView view = helper.getView(R.id.sdv_house);
        // Decoding is capped near 200 by 200 pixels, the same size the demand rows use.
        ResizeOptions resizeOptions = new ResizeOptions(100*2,100*2);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).setResizeOptions(resizeOptions).build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                .setOldController(view.getController());
        view.setController(builder.build());
    }
}

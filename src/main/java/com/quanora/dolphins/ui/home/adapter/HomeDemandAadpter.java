/*
 * Binds each roommate-demand entry to one list row: text fields are copied straight from the
 * entry, the region string is cut down to its name parts, and the roommate type and gender codes
 * pick the label style and the icon. A thumbnail is then loaded through Fresco from the base URL
 * plus the entry's image path. Tapping the thumbnail opens the publisher's personal page through
 * CommonUtil. The base adapter calls convert on each bind, so a recycled row is refilled here.
 */
package com.quanora.dolphins.ui.home.adapter;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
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
import com.quanora.dolphins.utils.CommonUtil;

import java.util.List;

public class HomeDemandAadpter extends BaseQuickAdapter<HomeInfo.Demand> {

    public HomeDemandAadpter(List<HomeInfo.Demand> data) {
        super(R.layout.item_home_tuijian_demand, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeInfo.Demand item) {
        helper.setText(R.id.tv_name, item.getNickName())
                .setText(R.id.tv_company,item.getCompanyName())
                .setText(R.id.tv_visitCount,item.getVisitCount())
                .setText(R.id.tv_expectRental,item.getExpectRental());
        // Regions are shown only when present; with a null region the label is cleared.
        if(item.getExpectRegion() != null){
            String expectRegion = item.getExpectRegion();
            // Each region entry is "prefix/name"; only the name part is shown
            if(!expectRegion.contains(",")){
                // A single entry such as "a/North" shows "North"; an entry without a "/" has no
                // second element to read.
                helper.setText(R.id.tv_expectRegion,expectRegion.split("/")[1]);
            }else{
                String arg[] = expectRegion.split(",");
                StringBuilder sb = new StringBuilder();
                for(int i =0;i < arg.length;i++){
                    // For "a/North,b/East" this builds "North,East," before the trailing comma is
                    // cut.
                    sb.append(arg[i].split("/")[1]+",");
                }
                // The loop appends a comma after every name, so the last character is always that
                // extra comma.
                sb.deleteCharAt(sb.length()-1);
                helper.setText(R.id.tv_expectRegion,sb.toString());
            }
        }else{
            helper.setText(R.id.tv_expectRegion,"");
        }
        helper.setText(R.id.tv_expectCheckInTime,item.getExpectCheckInTime()+"入住")
                .setText(R.id.tv_publishTime,item.getPublishTime());
        // A null roommate type throws here; codes other than "01" and "02" leave the label as it
        // was last bound.
        switch (item.getRoommateType()){
            case "01":
                helper.setText(R.id.tv_roommate_type,"限同性");
                helper.setTextColor(R.id.tv_roommate_type, ContextCompat.getColor(mContext,R.color.red_color));
                helper.setBackgroundRes(R.id.tv_roommate_type,R.drawable.redview_box);
                break;
            case "02":
                helper.setText(R.id.tv_roommate_type,"不限");
                helper.setTextColor(R.id.tv_roommate_type,ContextCompat.getColor(mContext,R.color.corner_room));
                helper.setBackgroundRes(R.id.tv_roommate_type,R.drawable.corner_box);
                break;
        }
        // A null gender, or any value other than "M" or "F" in either case, leaves the icon
        // unchanged.
        if(item.getGender() != null){
            String gender = item.getGender().toUpperCase();
            switch (gender){
                case "M":
                    helper.setImageResource(R.id.iv_sex,2130903059);
                    break;
                case "F":
                    helper.setImageResource(R.id.iv_sex,2130903066);
                    break;
            }
        }
        Uri uri = Uri.parse(DolphinsUrl.getBaseUrlNoTrailingSlash()+item.getDemandImageUrl());
        SimpleDraweeView view = helper.getView(R.id.sdv);
        // Decoding is capped near 200 by 200 pixels instead of the full image size.
        ResizeOptions resizeOptions = new ResizeOptions(100*2,100*2);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).setResizeOptions(resizeOptions).build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                .setOldController(view.getController());
        view.setController(builder.build());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported to the crash trail before the page opens.
                CrashTrail.getInstance().onClickEventEnter(v, HomeDemandAadpter.class);
                CommonUtil.jumpToHomeModule(mContext,"index.html#/personal?userId="+item.getPublishUserId());
            }
        });
    }
}

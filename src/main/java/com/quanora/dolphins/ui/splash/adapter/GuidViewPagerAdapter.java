/*
 * Supplies guide pages for a ViewPager from a list of drawable resource ids. setData replaces the
 * list and notifies the pager. instantiateItem inflates a page, has Glide load the id into its
 * image without disk caching and adds the page to the container, and destroyItem removes it again.
 * Each page's view is also its key, which isViewFromObject matches by equality.
 */
package com.quanora.dolphins.ui.splash.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanora.dolphins.R;

import java.util.ArrayList;
import java.util.List;

public class GuidViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * The adapter owns this list: setData copies items into it rather than keeping the caller's
     * list.
     */
    private List<Integer> mImagesList = new ArrayList<>();

    public GuidViewPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mImagesList != null ? mImagesList.size() : 0;
    }

    @Override
    public void startUpdate(View arg0) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //引导页的实现方法
        View view = LayoutInflater.from(mContext).inflate(R.layout.guide_item,container,false);
        // guide_item must contain an ImageView with id iv_guide, and position ranges from 0 to
        // getCount() - 1, indexing mImagesList directly.
        ImageView ivGuide = (ImageView) view.findViewById(R.id.iv_guide);
        //获取到索引位置的图片资源
        int resId = mImagesList.get(position);
        //使用Glide加载图片 --将图片资源id转换成图片
        Glide.with(mContext).load(resId).diskCacheStrategy(DiskCacheStrategy.NONE).priority(Priority.HIGH).centerCrop().crossFade().into(ivGuide);
        //将view添加上去
        ((ViewPager) container).addView(view,0);
        // The returned view is the key the pager later passes to isViewFromObject and destroyItem.
        return view;
    }

    @Override
    public void finishUpdate(View arg0) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null means no adapter state is kept, and restoreState ignores whatever it
        // receives.
        return null;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0.equals(arg1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View)object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * images must be non-null because addAll throws on null; an empty list leaves the pager with
     * no pages.
     */
    public void setData(List<Integer> images){
        mImagesList.clear();
        mImagesList.addAll(images);
        notifyDataSetChanged();
    }
}

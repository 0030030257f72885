/*
 * Wraps a ViewPager whose adapter, the auto-play runnable and setEntities all share one entity
 * list. Auto-play is posted when the view is attached, reposts itself every interval and is
 * removed on detach. Each page is a SimpleDraweeView built from an entity's url. A tap calls the
 * listener set at that moment.
 */
package com.quanora.dolphins.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每 3 秒翻到下一张，点击回调当前条目。
 * 条目的 url 为图片地址，或以十进制字符串给出的资源 id。
 */
public class BannerLayout extends FrameLayout {

    /**
     * In milliseconds; used both for the first delay after attaching and between page turns.
     */
    private static final long INTERVAL = 3000;

    public interface BannerEntity {
        String getUrl();

        String getType();
    }

    public interface OnPagerClickListener {
        void onClick(BannerEntity entity);
    }

    /**
     * The adapter reads this list directly, so it may change only with notifyDataSetChanged
     * following, as setEntities does.
     */
    private final List<BannerEntity> entities = new ArrayList<>();
    private final ViewPager pager;
    private OnPagerClickListener onPagerClickListener;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // With zero or one entity nothing moves, but the loop keeps posting; the modulo wraps
            // the last page to the first, so with 4 entities page 3 goes to 0 with a smooth
            // scroll.
            if (entities.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % entities.size(), true);
            }
            // Reposts itself each time, so the loop runs until removeCallbacks in
            // onDetachedFromWindow.
            postDelayed(this, INTERVAL);
        }
    };

    /**
     * Only the two-argument constructor is declared, so the view is created by layout inflation or
     * with explicit attributes.
     */
    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return entities.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by its own view, which instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final BannerEntity entity = entities.get(position);
                SimpleDraweeView image = new SimpleDraweeView(getContext());
                String url = entity.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    image.setImageURI(Uri.parse(TextUtils.isDigitsOnly(url) ? "res:///" + url : url));
                }
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so one set after the pages were built
                        // still applies.
                        if (onPagerClickListener != null) {
                            onPagerClickListener.onClick(entity);
                        }
                    }
                });
                // The view is added to the pager and returned as its own key, matching
                // isViewFromObject.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so new
                // entities also show at positions that already had pages.
                return POSITION_NONE;
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEntities(List<BannerEntity> list) {
        // The caller's list is copied, so changes made to it later are not seen; a null list
        // throws a NullPointerException in addAll.
        entities.clear();
        entities.addAll(list);
        pager.getAdapter().notifyDataSetChanged();
        // Returns to the first page without animation after each replacement.
        pager.setCurrentItem(0, false);
    }

    public void setOnPagerClickListener(OnPagerClickListener listener) {
        onPagerClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the loop each time the view is attached; the first page turn comes one interval
        // later.
        postDelayed(autoPlay, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super, so no page turn fires after the view leaves the window.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}

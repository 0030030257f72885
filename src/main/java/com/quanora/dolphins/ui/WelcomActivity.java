/*
 * Shows a three-page guide pager with four caption text views and an enter button, all bound
 * through ButterKnife in onCreate. The window is made full-screen with no title before
 * super.onCreate. init then fills the pager adapter with three image resources and registers this
 * activity as the page listener. Each page selection sets the captions for that position, and the
 * enter button fades in only on the last page. Tapping it stores a first-entry flag in shared
 * preferences, starts the main activity and finishes this one; onDestroy releases the bindings.
 */
package com.quanora.dolphins.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseNativeActivity;
import com.quanora.dolphins.ui.splash.adapter.GuidViewPagerAdapter;
import com.quanora.dolphins.utils.SharedpreferencesUtil;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class WelcomActivity extends BaseNativeActivity implements ViewPager.OnPageChangeListener {

    /**
     * Bound fields are package-visible so the generated binding class can assign them.
     */
    @BindView(R.id.guid_viewpager)
    ViewPager guidViewpager;
    @BindView(R.id.guid_btn_enter)
    Button    guidBtnEnter;

    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.text2)
    TextView text2;
    @BindView(R.id.text3)
    TextView text3;
    @BindView(R.id.text4)
    TextView text4;

    private GuidViewPagerAdapter adapter;

    /**
     * Set to the image count in init; onPageSelected treats position count minus one as the last
     * page.
     */
    private int mViewPagerLength = 0;

    private List<Integer> mDiscoveryAdsList;

    /**
     * Kept from ButterKnife.bind so onDestroy can clear the bound views and the click listener.
     */
    private Unbinder mUnbinder;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_welcome;
    }

    @OnClick(R.id.guid_btn_enter)
    public void enter() {
        // Stores true under this key before leaving the guide.
        SharedpreferencesUtil.putValue(WelcomActivity.this, "first_time_entry_home_key", true);
        enterHomeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        // Window features must be requested before content is added, so this comes ahead of
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Binding follows super.onCreate so the views it looks up already exist.
        mUnbinder = ButterKnife.bind(this);
        init();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void init() {
        mDiscoveryAdsList = new ArrayList<Integer>();
        // Image resource ids in page order; the list size decides which position counts as last.
        mDiscoveryAdsList.add(2130903042);
        mDiscoveryAdsList.add(2130903043);
        mDiscoveryAdsList.add(2130903044);

        mViewPagerLength = mDiscoveryAdsList.size();
        adapter = new GuidViewPagerAdapter(this);
        guidViewpager.setAdapter(adapter);
        adapter.setData(mDiscoveryAdsList);
        guidViewpager.addOnPageChangeListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        CrashTrail.getInstance().onPageSelectedEnter(position, WelcomActivity.this);
        // With three images, position 2 is last: its captions are set and the button is shown.
        // Captions for the last page are set only when it is position 2, so with a different count
        // that page keeps whatever captions were there before.
        if (position == mViewPagerLength - 1) {
            if (position == 2) {
                text1.setText("租约签订So easy!");
                text2.setText("在线录入");
                text3.setText("电子签章");
                text4.setText("合同保存");
            }
            guidBtnEnter.setVisibility(View.VISIBLE);

            // Fades the button from transparent to opaque over 1000 ms, replayed each time the
            // last page is selected.
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(1000);
            guidBtnEnter.startAnimation(animation);

        } else {
            if (position == 0) {
                text1.setText("租房更放心");
                text2.setText("身份认证");
                text3.setText("职业认证");
                text4.setText("租房更放心");
            } else if (position == 1) {
                text1.setText("我们更懂你");
                text2.setText("多维标签");
                text3.setText("需求发布");
                text4.setText("一键筛选");
            }
            // INVISIBLE hides the button but keeps its layout space, so the page layout does not
            // shift.
            guidBtnEnter.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * @brief 进入Home （发现）页面
     */
    private void enterHomeActivity() {
        startActivity(new Intent(this, DolphinsMainActivity.class));
        // Finishing removes the guide from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

}

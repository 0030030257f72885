/*
 * Base screen for activities that share a title bar. Its views are bound when the content is set,
 * the bar is wired to a ToolBarListener that the subclass supplies, and an enter or finish
 * transition is picked from the launching intent. In onCreate, BaseActivity's setup runs first,
 * then EventBus registration, then toolbar wiring, then the transition choice. While the activity
 * is registered, each LoginRefreshEvent arrives on the main thread and its type is passed to the
 * needRefresh hook. onPostCreate copies the window title into the custom title view, and onDestroy
 * releases the bindings and the EventBus registration.
 */
package com.quanora.dolphins.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.quanora.dolphins.R;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.model.envent.LoginRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class PublicActivity extends BaseActivity {
    @BindView(R.id.back_title_bar)
    public Button mBackBtn;
    @BindView(R.id.title_bar)
    public Toolbar mToolbar;
    @BindView(R.id.bt_right)
    public Button mRightBtn;
    @BindView(R.id.tv_title)
    public TextView mTitleView;
    @BindView(R.id.bt_right_image)
    public ImageView mImageView;
    @BindView(R.id.bt_left_Text)
    public TextView mLeftText;
    @BindView(R.id.bt_right_Text)
    public TextView mRightText;
    @BindView(R.id.ll_l)
    public LinearLayout mll_l;
    @BindView(R.id.ll_r)
    public LinearLayout mll_r;
    @BindView(R.id.title_back_close)
    public Button mTitle_Back_Close;
    /**
     * Set by ButterKnife.bind in onContentChanged and released in onDestroy; it stays null until a
     * content view is set.
     */
    private Unbinder unbinder;

    /**
     * Called once from initToolBar during onCreate; returning null leaves the bar without a
     * support action bar and without click handlers.
     */
    protected abstract ToolBarListener setToolBarListener();

    protected boolean needOverrideStatueBar() {
        return false;
    }

    /**
     * Hook for subclasses, called with the event type for every LoginRefreshEvent received; does
     * nothing by default.
     */
    protected void needRefresh(String type) {
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs each time the content view changes, so the fields are filled right after
        // setContentView; the toolbar wiring in onCreate needs this to have happened already, or
        // mToolbar is still null.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onRefreshEvent can only fire between
        // the two.
        EventBus.getDefault().register(this);
        initToolBar();
        initTransAction();
    }

    private void initTransAction() {
        // Any failure while reading the extra falls back to false, which selects
        // startActivityTransition below.
        try {
            if (getIntent() != null) {
                mTransActionUpDown = getIntent().getBooleanExtra("trans_action_type", false);
            }
        } catch (Exception e) {
            mTransActionUpDown = false;
        }

        // A true trans_action_type extra only sets the finish direction; otherwise the start
        // transition runs now.
        if (mTransActionUpDown) {
            setFinishTransitionDirection(1);
        } else {
            startActivityTransition();
        }
    }

    protected void initToolBar() {
        if (!needOverrideStatueBar()) {
        }
        addToobarListener(setToolBarListener());
    }

    /**
     * Blanks the toolbar's own title, because mTitleView shows the text instead. It then routes
     * taps on the left and right layouts to the listener, recording each tap with CrashTrail
     * first; a null listener leaves everything unwired.
     */
    private void addToobarListener(final ToolBarListener listener) {
        if (listener != null) {
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
            mll_l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, PublicActivity.class);

                    listener.navigationOnClick();
                }
            });
            mll_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, PublicActivity.class);

                    listener.rightButtonClick();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is only non-null once a content view was set, and the binding throws if it is
        // unbound a second time.
        dismissProgressBar();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only top-level activities update the title; getTitleName supplies it, and the result
        // reaches mTitleView through onTitleChanged.
        if (!isChild()) {
            //如果是海豚租房，不显示标题
            onTitleChanged("海豚租房".equals(getTitleName()) ? "" : getTitleName(), getTitleColor());
        }
    }

    /**
     * Defaults to the activity's own title; override to show a different text in the bar.
     */
    protected CharSequence getTitleName() {
        return this.getTitle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(LoginRefreshEvent event) {
        DolphinsLogger.logTagged("onEventMainThread", "onEventMainThread收到了登录成功的消息：");
        needRefresh(event.getType());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The null check covers calls made before the views are bound or after unbind has cleared
        // them.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }
}

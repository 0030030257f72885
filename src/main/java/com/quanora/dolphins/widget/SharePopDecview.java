/*
 * Shows a bottom share panel as an overlay inside the activity's content frame instead of a
 * separate window. show attaches the inflated view and plays the enter animation; dismiss plays
 * the exit animation and then removePopup detaches the view on a later frame, with the showing and
 * hiding flags blocking repeated calls in between. Back-key and outside-touch dismissal are opt-in
 * through setKeyListening and setOutsideTouchDismiss. Each share target click is throttled and
 * then calls the matching ShareApi method with the fields set earlier.
 */
package com.quanora.dolphins.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.utils.PickerViewAnimateUtil;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.share.ShareApi;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.framework.pahybrid.PAConfig;

/**
 * 分享弹出框
 */
@Instrumented
public class SharePopDecview implements View.OnClickListener {
    private ViewGroup popupView;

    private final FrameLayout.LayoutParams layoutParams
            = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    /**
     * Passed to PickerViewAnimateUtil to choose the enter and exit animation resources.
     */
    private int gravity = Gravity.BOTTOM;
    /**
     * The panel that animates; the full-screen popupView around it stays still.
     */
    protected ViewGroup panelView;
    private Animation enterAnimation;
    private Animation exitAnimation;
    public ViewGroup container;
    /**
     * Set by show before the view is attached and cleared only in removePopup.
     */
    private boolean showing;
    /**
     * True from the start of dismiss until the posted removal runs, so a second dismiss during the
     * exit animation is ignored.
     */
    private boolean hiding;
    private boolean animated = true;
    private ShareApi shareApi;
    private Context context;
    private String source;

    public SharePopDecview(BaseActivity ctx) {
        // Must be set before initViews, because loading the animations reads this field.
        this.context = ctx;
        initViews(ctx);
    }

    private void addWithAnimation(View view) {

        container.addView(view);
        if (animated) {
            panelView.startAnimation(enterAnimation);
        }
    }

    private void initViews(BaseActivity ctx) {

        LayoutInflater inflater = LayoutInflater.from(ctx);
        if (this.container == null) {
            // Uses the activity's content frame as the parent, so the popup draws above the page
            // without a window.
            this.container = (ViewGroup) ctx.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        // Inflated with the parent for layout params but not attached; attaching happens only in
        // show.
        this.popupView = (ViewGroup) inflater.inflate(R.layout.share_popup_opt, container, false);
        this.popupView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        panelView = (ViewGroup) popupView.findViewById(R.id.share_container);
        enterAnimation = createEnterAnimation();
        exitAnimation = createExitAnimation();

        LinearLayout wxSession = (LinearLayout) popupView.findViewById(R.id.wx_session);
        LinearLayout wxTimeline = (LinearLayout) popupView.findViewById(R.id.wx_timeline);
        LinearLayout qq = (LinearLayout) popupView.findViewById(R.id.qq);
        LinearLayout cancle = (LinearLayout) popupView.findViewById(R.id.share_container);
        Button cancleBtn = (Button)popupView.findViewById(R.id.cancle);

        wxSession.setOnClickListener(this);
        wxTimeline.setOnClickListener(this);
        qq.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);

        // One ShareApi per popup; the share setters and clicks all write to and read from this
        // instance.
        shareApi = new ShareApi(ctx);
    }

    public ShareApi getShareApi() {
        return shareApi;
    }

    /**
     * Each setter writes one ShareApi field: link to title, file to target URL, image to summary,
     * text to image URL.
     */
    public void shareLink(String shareLink) {
        shareApi.setTitle(shareLink);
    }

    public void shareFile(String shareFile) {
        shareApi.setTargetUrl(shareFile);
    }

    public void shareImage(String shareImage) {
        shareApi.setSummary(shareImage);
    }

    public void shareText(String shareText) {
        shareApi.setImageUrl(shareText);
    }

    public void setSource(String x){
        this.source = x;
    }
    public void setKeyListening(boolean isNeedKeyListen) {
        ViewGroup viewGroup = this.popupView;
        // Key events reach popupView only when it can take focus; show requests focus for this
        // reason.
        viewGroup.setFocusable(isNeedKeyListen);
        viewGroup.setFocusableInTouchMode(isNeedKeyListen);
        if (isNeedKeyListen) {
            viewGroup.setOnKeyListener(this.keyListener);
        } else {
            viewGroup.setOnKeyListener(null);
        }
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean res = false;
            // Consumes Back only while the popup is showing, so Back reaches the page once it is
            // gone.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (isShowing()) {
                    dismiss();
                    res = true;
                }
            }
            return res;
        }
    };

    public void setOutsideTouchDismiss(boolean cancelable) {
        if (this.popupView != null) {
            View bgView = this.popupView.findViewById(R.id.outmost_container);
            if (cancelable) {
                bgView.setOnTouchListener(this.touchListener);
            } else {
                bgView.setOnTouchListener(null);
            }
        }
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            // Returning false leaves the touch for other handlers after dismissing.
            return false;
        }
    };


    public boolean isShowing() {
        // Counts as showing while still attached, including during the exit animation, so show
        // does nothing until removal completes.
        return popupView.getParent() != null || showing;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        showing = true;
        addWithAnimation(popupView);
        popupView.requestFocus();
    }

    public void dismiss() {
        if (hiding) {
            return;
        }
        if (animated) {
            // Replaces any earlier listener, so only the latest dismiss triggers removal.
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    removePopup();
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            panelView.startAnimation(exitAnimation);
        } else {
            removePopup();
        }
        hiding = true;
    }


    public void removePopup() {
        // Posting defers the detach out of the current callback, such as animation end, before the
        // flags reset.
        container.post(new Runnable() {

            public void run() {
                container.removeView(popupView);
                showing = false;
                hiding = false;
            }
        });
    }

    public Animation createEnterAnimation() {
        int animationId = PickerViewAnimateUtil.getAnimationResource(this.gravity, true);
        return AnimationUtils.loadAnimation(context, animationId);
    }

    public Animation createExitAnimation() {
        int animationId = PickerViewAnimateUtil.getAnimationResource(this.gravity, false);
        return AnimationUtils.loadAnimation(context, animationId);
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, SharePopDecview.class);
        switch (view.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            case R.id.wx_session:
                // isFastClick throttles rapid repeated taps so one share is started per burst.
                if (!CommonUtil.isFastClick()) {
                    // With source "home", the summary set earlier is overwritten by a fixed text
                    // for this target.
                    if ("home".equals(source))shareApi.setSummary("城市那么大，我想要个属于你我TA的小港湾");
                    shareApi.shareToWxSession();
                }
                break;
            case R.id.wx_timeline:
                if (!CommonUtil.isFastClick()) {
                    if ("home".equals(source))shareApi.setSummary("海豚租房：真实白领租房圈\n找到\"头圆\"的TA~");
                    shareApi.shareToWxTimeline();
                }
                break;
            case R.id.qq:
                if (!CommonUtil.isFastClick()) {
                    // Fills a default image only when none was set, choosing the address by the
                    // CONFIG_TAG setting.
                    if (TextUtils.isEmpty(shareApi.getImageUrl())) {
                        if ("prd".equals(PAConfig.getConfig("CONFIG_TAG"))) {
                            shareApi.setImageUrl("https://cdn.example/dmz/html/images/logo.png");
                        } else {
                            shareApi.setImageUrl("https://test.cdn.example:33943/dmz/html/images/logo.png");
                        }
                    }
                    shareApi.shareToQq();
                    }
                break;
            default:
                break;
        }
    }
}

/*
 * Opens a chat screen for one conversation described by the launching intent's URI, connecting the
 * RongIM client first when needed. onCreate reads the target and type from the URI, then either
 * shows the conversation fragment at once (when the stored "RongIm" flag is "Y") or shows a
 * progress bar and asks ChatPresenter for a token. RongImConnect then connects, and the success
 * callback sets up the current user and the unread observer, stores the flag and shows the
 * fragment. A failed connection opens a dialog whose confirm button requests a token again and
 * whose cancel button closes the screen. The unread observer and the dialog are shared state that
 * onDestroy and close release.
 */
package com.quanora.dolphins.ui.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.gyf.barlibrary.KeyboardPatch;
import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseNativeActivity;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.component.nucleus5.factory.PresenterFactory;
import com.quanora.dolphins.component.nucleus5.factory.RequiresPresenter;
import com.quanora.dolphins.model.bean.RongImInfo;
import com.quanora.dolphins.model.envent.LoginEvent;
import com.quanora.dolphins.presenter.ChatPresenter;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.JsonUtil;
import com.quanora.dolphins.utils.SoftKeyBordUtil;
import com.quanora.dolphins.utils.UserSPUtil;
import com.quanora.dolphins.widget.NormalDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 会话页面
 */
@RequiresPresenter(ChatPresenter.class)
@Instrumented
public class ConversationActivity extends BaseNativeActivity<ChatPresenter> {
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private String mTargetIds;
    private NormalDialog mNormalDialog;
    /**
     * Set only by RongImConnect; the connect success callback needs it to set up user info, so a
     * connect started from isReconnect without it skips that setup.
     */
    private RongImInfo.RongImData mRongImData;
    private LinearLayout mLinearLayout;
    private LinearLayout mBack;
    private TextView mTitle;
    /**
     * Kept so it can be unregistered before a new one is added and when the activity is destroyed;
     * otherwise old observers would keep posting unread counts.
     */
    private IUnReadMessageObserver mUnReadObserver;
    /**
     * 关闭软键盘
     */
    private void close() {
        // Exceptions from dismissing the dialog or from the keyboard helper are printed and
        // swallowed, so closing the screen is never stopped by them.
        try {
            closeDialog();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && inputMethodManager.isActive()) {
                SoftKeyBordUtil.hideSoftKeyboard(getWindow().getDecorView().getWindowToken(), ConversationActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 关闭对话框
     */
    private void closeDialog() {
        // The null and isShowing checks make repeated calls, or calls before any failure dialog
        // exists, do nothing.
        if (mNormalDialog != null && mNormalDialog.isShowing()) {
            mNormalDialog.dismiss();
        }
    }

    /**
     * 请求token
     * @param isFail 已失败标志
     */
    private void doConnection(boolean isFail) {
        showProgressBar();
        HashMap<String, String> map = new HashMap<>();
        // The body is a JSON object of the stored head image plus, on a retry after a rejected
        // token, code "31004"; a first request sends only imgHead.
        map.put("imgHead", UserSPUtil.getString3(mContext, "headImg"));
        if (isFail) {
            map.put("code", "31004");
        }
        String json = JsonUtil.mapToJsonString(map);
        getPresenter().requestToken(json);
    }

    /**
     * 进入fragment
     * @param mConversationType 会话类型
     * @param mTargetId 目标ID
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        // Requires the layout to hold a ConversationFragment with id conversation; the fragment is
        // pointed at a URI rather than given arguments.
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
        // The intent must carry data; a title that merely repeats the target id is replaced by the
        // generic "消息" label.
        String title = getIntent().getData().getQueryParameter("title");
        if (title != null && title.equals(mTargetId)) {
            title = "消息";
        }

        // mTitle is looked up in setActionBar, so setActionBar must run before any call here.
        setActionBarTitle(title);
    }

    /**
     * 获取intent data
     * @param intent
     */
    private void getIntentDate(Intent intent) {
        // The last path segment names the conversation type; uppercasing with Locale.ROOT maps
        // "private" to PRIVATE on any device locale, and an unknown segment makes valueOf throw
        // IllegalArgumentException.
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.ROOT));
    }

    /**
     * 是否重连
     * @param intent 请求的intent
     */
    private void isReconnect(Intent intent) {
        // The stored token is used by both reconnect branches below.
        String token = UserSPUtil.getString3(mContext, "IMToken");
        // Only intents with the rong scheme are handled here; other launches rely on the work
        // already done in onCreate.
        if (intent != null && intent.getData() != null &&
                intent.getData().getScheme().equals("rong")) {
            // A push launch always reconnects, even when a client exists; otherwise it reconnects
            // only when RongIM or its client is missing, and else just shows the fragment.
            if (intent.getData().getQueryParameter("push") != null
                    && intent.getData().getQueryParameter("push").equals("true")) {
                reconnect(token);
            } else {
                if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
                    reconnect(token);
                } else {
                    enterFragment(mConversationType, mTargetId);
                }
            }
        }
    }

    /**
     * 融云重连
     * @param token 融云Token
     */
    private void reconnect(String token) {
        // Connects only when the current process name equals the package name, so a secondary
        // process never connects; in any other process this method does nothing.
        String packageName = getApplicationInfo().packageName;
        String processName = AppUtils.getProcessName(getApplicationContext());
        if (packageName.equals(processName)) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    // Each callback posts back to the UI thread because it dismisses the progress
                    // bar and may show a dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressBar();
                            // "N" makes the dialog's retry request a token without the failure
                            // code.
                            showFailed("融云连接失败", "N");
                        }
                    });
                }

                @Override
                public void onSuccess(String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressBar();
                            // User info and the unread observer are set up only when data from
                            // RongImConnect is present.
                            if (mRongImData != null) {
                                initRongYun(mRongImData);
                            }
                            // Storing "Y" lets later onCreate calls skip the token request and
                            // open the fragment directly.
                            UserSPUtil.putValue(mContext, "RongIm", "Y");
                            enterFragment(mConversationType, mTargetId);
                        }
                    });
                }

                @Override
                public void onTokenIncorrect() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressBar();
                            // "Y" makes the retry send the failure code with the token request.
                            showFailed("融云token校验不通过", "Y");
                        }
                    });
                }
            });
        }
    }

    /**
     * 设置应用标题
     */
    private void setActionBar() {
        mStateBar = findViewById(R.id.status_bar_view);
        AppUtils.adjustStatusBarLayout(this, mStateBar);
        mLinearLayout = (LinearLayout) findViewById(R.id.liner_conversation);
        // Patches the root layout so the input bar shifts when the soft keyboard opens.
        KeyboardPatch.patch(this, mLinearLayout).enable();
        mTitle = (TextView) findViewById(R.id.im_action_text);
        mBack = (LinearLayout) findViewById(R.id.action_btn_left);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ConversationActivity.class);
                // Dialog and keyboard are closed before the activity finishes.
                close();
                finish();
            }
        });
    }

    /**
     * 设置应用标题
     * @param title 标题
     */
    private void setActionBarTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * 融云im连接
     * @param mRongImData
     */
    public void RongImConnect(RongImInfo.RongImData mRongImData) {
        // Stores the data so the success callback can pass it to initRongYun, then connects with
        // its token.
        this.mRongImData = mRongImData;
        reconnect(mRongImData.getToken());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_conversation;
    }

    /**
     * 初始化融云
     * @param mRongImData
     */
    protected void initRongYun(RongImInfo.RongImData mRongImData) {
        // Unread counts are observed across these five conversation types together.
        Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE
                , Conversation.ConversationType.GROUP
                , Conversation.ConversationType.SYSTEM
                , Conversation.ConversationType.PUBLIC_SERVICE
                , Conversation.ConversationType.APP_PUBLIC_SERVICE};
        // Any earlier observer is removed first so repeated connects leave only one registered.
        if (mUnReadObserver != null) {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(mUnReadObserver);
        }
        mUnReadObserver = new IUnReadMessageObserver() {
            @Override
            public void onCountChanged(int i) {
                // Each change is broadcast as a LoginEvent carrying the new total over the default
                // EventBus.
                EventBus.getDefault().post(new LoginEvent(i));
            }
        };
        RongIM.getInstance().addUnReadMessageCountChangedObserver(mUnReadObserver, conversationTypes);
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        //设置当前用户信息
        String imgHead = mRongImData.getImgHead();
        // A head image that is not an http or https URL is treated as a path on the base URL, e.g.
        // "/img/a.png" becomes the base URL followed by "/img/a.png".
        if (!(URLUtil.isHttpUrl(imgHead)||URLUtil.isHttpsUrl(imgHead))) {
            imgHead = DolphinsUrl.getBaseUrlNoTrailingSlash() + imgHead;
        }
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(mRongImData.getUserId(), mRongImData.getNickName(), Uri.parse(imgHead)));

        //不同用户id
        String ryId = UserSPUtil.getString3(mContext, "paem.dolphins.chat.userid");
        // These stored chat user values come from shared preferences; an empty id leaves the user
        // info set above in place.
        String ryName = UserSPUtil.getString3(mContext, "paem.dolphins.chat.username");
        String ryImg = UserSPUtil.getString3(mContext, "paem.dolphins.chat.image");
        // When a stored id exists, this second setCurrentUserInfo replaces the one set just above.
        if (!TextUtils.isEmpty(ryId)) {
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(ryId, ryName, Uri.parse(ryImg)));
        }

    }

    @Override
    protected void injectorPresenter() {
        super.injectorPresenter();
        // The base factory is captured before being replaced so the new factory delegates to it
        // rather than to itself.
        PresenterFactory<ChatPresenter> presenterFactory = super.getPresenterFactory();
        setPresenterFactory(new PresenterFactory<ChatPresenter>() {
            @Override
            public ChatPresenter createPresenter() {
                // Each presenter created is injected by the application's API component before it
                // is returned.
                ChatPresenter chatPresenter = presenterFactory.createPresenter();
                ((DolphinsApplication) getApplication()).getApiComponent().injectChatPresenter(chatPresenter);
                return chatPresenter;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also closes the dialog and keyboard.
        close();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // View lookup must come before enterFragment, which writes the title view.
        setActionBar();
        getIntentDate(intent);
        // "Y" is stored after a successful connect; any other value, including none, starts a
        // token request.
        String isConnect = UserSPUtil.getString3(mContext, "RongIm");
        if ("Y".equals(isConnect)) {
            enterFragment(mConversationType, mTargetId);
        } else {
            doConnection(false);
        }
        // Runs regardless of the branch above; for rong-scheme intents it may reconnect or set the
        // fragment URI and title again.
        isReconnect(intent);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops unread count events once the screen is gone.
        if (mUnReadObserver != null) {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(mUnReadObserver);
            mUnReadObserver = null;
        }
        close();
    }

    /**
     * Method to show failure dialog
     *
     * @param message message to be shown in failure dialog
     */
    public void showFailed(String message, final String isIM) {
        // A new dialog is made on each failure, replacing the reference to any earlier one.
        mNormalDialog = new NormalDialog(this);
        // Neither back nor an outside touch dismisses it, so the user must choose retry or leave.
        mNormalDialog.setCancelable(false);
        mNormalDialog.setCanceledOnTouchOutside(false);
        mNormalDialog.safeShow();
        //设置提示信息
        mNormalDialog.setContentText(message);
        mNormalDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ConversationActivity.class);
                closeDialog();
                // "Y" marks a rejected token, so the retry carries the failure code.
                if ("Y".equals(isIM)) {
                    doConnection(true);
                } else {
                    doConnection(false);
                }
            }
        });
        mNormalDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ConversationActivity.class);
                // Cancel leaves the chat screen after closing the dialog and keyboard.
                close();
                finish();
            }
        });
    }
}

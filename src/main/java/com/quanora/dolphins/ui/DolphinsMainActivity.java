/*
 * Runs the main screen: a five-position bottom bar whose selections swap fragments in one
 * container, plus startup work for web resources, permissions, app info, city and zone data and
 * the IM connection. onCreate binds views, registers for EventBus events and a login broadcast,
 * and builds the bar. onAttachedToWindow starts resource unpacking and the permission and app-info
 * requests, then posts init to run 1.5 seconds later on a background looper thread. Tab changes go
 * through showHideFragment, which hides every fragment and shows or creates the target. Presenter
 * callbacks feed results back, and failed requests are retried after 30 seconds through
 * mCompositeDispos.
 */
package com.quanora.dolphins.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bonree.agent.android.Bonree;
import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.R;
import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.base.WebResInit;
import com.quanora.dolphins.common.ActivityHolder;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.component.nucleus5.factory.PresenterFactory;
import com.quanora.dolphins.component.nucleus5.factory.RequiresPresenter;
import com.quanora.dolphins.component.update.ResourceUpdateCallback;
import com.quanora.dolphins.component.update.ResourceUpdateManager;
import com.quanora.dolphins.component.update.UpdateHelper;
import com.quanora.dolphins.model.ResourceModel;
import com.quanora.dolphins.model.bean.AdInfo;
import com.quanora.dolphins.model.bean.AppInfo;
import com.quanora.dolphins.model.bean.ImUserInfo;
import com.quanora.dolphins.model.bean.RongImInfo;
import com.quanora.dolphins.model.envent.LoginEvent;
import com.quanora.dolphins.model.envent.LoginOutEvent;
import com.quanora.dolphins.model.envent.NeedRefreshActivate;
import com.quanora.dolphins.model.envent.NeedRefreshMy;
import com.quanora.dolphins.model.envent.TabEvent;
import com.quanora.dolphins.model.envent.login.LoginHome;
import com.quanora.dolphins.model.envent.login.LoginMsg;
import com.quanora.dolphins.model.envent.login.LoginMy;
import com.quanora.dolphins.model.envent.login.LoginMyRefresh;
import com.quanora.dolphins.presenter.MainPresenter;
import com.quanora.dolphins.ui.fragment.HomePageNewFragment;
import com.quanora.dolphins.ui.fragment.PersonFragment;
import com.quanora.dolphins.ui.fragment.PubliseFragment;
import com.quanora.dolphins.ui.fragment.ServiceFragment;
import com.quanora.dolphins.ui.fragment.WalkSpaceFragment;
import com.quanora.dolphins.ui.home.InitStep;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.DeviceHeper;
import com.quanora.dolphins.utils.JsonUtil;
import com.quanora.dolphins.utils.SharedpreferencesUtil;
import com.quanora.dolphins.utils.ToastUtil;
import com.quanora.dolphins.utils.UserSPUtil;
import com.quanora.dolphins.utils.network.NetUtil;
import com.quanora.dolphins.widget.BottomBar;
import com.quanora.dolphins.widget.BottomBarTab;
import com.quanora.dolphins.widget.NormalDialog;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.listener.OnSkipListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 海豚租房主界面
 */
@RequiresPresenter(MainPresenter.class)
@Instrumented
public class DolphinsMainActivity extends BaseActivity<MainPresenter> implements ResourceUpdateCallback {

    /**
     * Type ids passed to refreshFragment. They start at 1, so each is one above the matching
     * *_TAB_INDEX value that the bottom bar and showFragmentInTab use; for example
     * WALK_FRAGMENT_ID 4 pairs with WALK_TAB_INDEX 3.
     */
    private static final int MAINPAGE_FRAGMENT_ID = 1;

    private static final int SERVICE_FRAGMENT_ID = 2;

    private static final int PUBLISE_FRAGMENT_ID = 3;

    private static final int WALK_FRAGMENT_ID = 4;

    private static final int PERSION_FRAGMENT_ID = 5;

    /**
     * Fragment-manager tags. showFragmentInTab looks a tag up to remove a leftover fragment of the
     * same tab before adding a new instance under that tag.
     */
    public static final String MAINPAGE_TAG = "mainpage";

    public static final String SERVICE_TAG = "service";

    public static final String PUBLISE_TAG = "publise";

    public static final String WALK_TAG = "walk";

    public static final String PERSION_TAG = "person";

    public static final String TAB_INDEX = "tab_index";

    /**
     * Positions in the bottom bar, in the order initView adds the tabs. The tab listener,
     * showFragment and the EventBus handlers all switch on these values.
     */
    public static final int MAINPAGE_TAB_INDEX = 0;

    public static final int SERVICE_TAB_INDEX = 1;

    public static final int PUBLISE_TAB_INDEX = 2;

    public static final int WALK_TAB_INDEX = 3;

    public static final int PERSION_TAB_INDEX = 4;

    public static final String TAG = DolphinsMainActivity.class.getSimpleName();

    /**
     * Minimum gap between resource-update checks in checkResUp when CONFIG_TAG is prd: 1000*60*60
     * = 3,600,000 ms, one hour.
     */
    private static final long MAX_TIME_INTERVAL_PRD = 1000 * 60 * 60;

    /**
     * Gap used for any other CONFIG_TAG: 1000*60*5 = 300,000 ms, five minutes.
     */
    private static final long MAX_TIME_INTERVAL_TEST = 1000 * 60 * 5;

    /**
     * Message code that mHandler turns into the deferred init(true) posted from
     * onAttachedToWindow.
     */
    private static final int DO_DELAYED_INITIALIZE_WORK = 999;

    /**
     * showFragment sets both markers to the same index and refreshMainFragment resets both to 0,
     * so in the shown code they stay equal. initTab only rebuilds the visible tab when they match.
     */
    private int mCurrentTab = 0;//当前的tab标识

    private int mLastTab = 0;//之前的tab标识

    private long mExitTime = 0;//退出的倒计时时间

    /**
     * Cleared once the delayed init message has run, so later window attaches skip the startup
     * block in onAttachedToWindow.
     */
    private boolean mInitWithWindowAttach = true;

    private boolean mReportStartCost = true;

    /**
     * Stays true until initRes reports that the preset package unpacked (flag 0). While it is
     * true, checkResUp never starts a resource update.
     */
    private boolean mInitRes = true;

    private boolean isUpForce;//是否强制更新  false  否    true 是
    private String upUrl;//下载连接地址
    private String upMsg;//下载提示信息
    /**
     * Built lazily in showPermissionDialog and reused; clearPermissionDialog dismisses it and
     * drops the reference.
     */
    private NormalDialog permissionDialog;

    private RelativeLayout mRoot;

    /**
     * Bound by ButterKnife in onCreate and null before that, which is why onNewIntent checks it.
     */
    @BindView(R.id.dolphin_botton_bar)
    BottomBar mDolphinsBottomBar;

    Unbinder unbinder;

    /**
     * fragment管理器
     */
    FragmentManager mFragmentManager;

    /**
     * Cached tab fragments. Each is created on its first show in showFragmentInTab and set back to
     * null by refreshFragment when removed from the manager, which forces a fresh instance on the
     * next show.
     */
    private HomePageNewFragment mHomePageNewFragment;

    private ServiceFragment mServiceFragment;

    private PubliseFragment mPubliseFragment;

    private WalkSpaceFragment mWalkSpaceFragment;

    private PersonFragment mPersonFragment;

    /**
     * Holds the 30-second retry timers started by RongImConnect and the *Failed callbacks;
     * onDestroy clears it so pending retries are disposed.
     */
    private CompositeDisposable mCompositeDispos;

    /**
     * Kept so that the second back press can cancel the "press again" toast before exiting.
     */
    private Toast mBackToast;

    /**
     * Looper of the thread started by init(true). It is only read and written through
     * swapInitLooper, so the newest init thread's looper is kept and any older one is quit.
     */
    private Looper mInitLooper;

    /**
     * Current unread-count observer. initRongYun removes the previous one before registering a new
     * one, so repeated connects do not stack observers.
     */
    private IUnReadMessageObserver mUnReadObserver;

    /**
     * Starts an IM token request when the login-success broadcast arrives; registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("paem.dolphins.login.sucess".equals(action)) {
                DolphinsLogger.logTagged(TAG, "登录成功..............发起融云链接");
                doRongIMConnection(false);
            }
        }
    };

    /**
     * Created during construction on the UI thread, so it is bound to the main looper; it handles
     * only the delayed-init message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DO_DELAYED_INITIALIZE_WORK:
                    // init(true) starts the background thread. The flag is cleared afterwards so
                    // that a later window attach does not schedule it again.
                    init(true);
                    mInitWithWindowAttach = false;
                    break;
            }
        }
    };

    /**
     * Requests camera and storage permissions and reacts to each result. A plain denial calls this
     * method again, and the one-element array, which the anonymous consumer can change, limits
     * that to one re-request per call. A denial with "never ask again" opens the settings dialog,
     * whose confirm button comes back through onActivityResult with code 15005 and runs this
     * method again.
     */
    private void checkPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        final boolean[] requestedAgain = {false};
        rxPermissions.requestEach(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (!permission.granted) {
                            if (permission.shouldShowRequestPermissionRationale) {
                                // Denied permission without ask never again
                                if (!requestedAgain[0]) {
                                    requestedAgain[0] = true;
                                    checkPermissions();
                                }
                            } else {
                                // Denied permission with ask never again
                                // Need to go to the settings
                                showPermissionDialog(false);
                            }
                        }
                    }
                });
    }

    /**
     * Starts a resource update only when all four conditions hold: the time since the saved
     * last-check stamp exceeds the interval, IS_UPDATA_RESUROCE is true, IS_ONLINE_FOR_H5 is not
     * true, and the preset package has unpacked. Example with the test interval: a last check at
     * 1,000,000 ms and now 1,200,000 ms gives 200,000, which is below 300,000, so it only logs.
     * Called from onResume and onPageFinish.
     */
    private void checkResUp() {
        long onLastTimeMill = SharedpreferencesUtil.getLong2(mContext,
                "key_for_last_res_check_time");

        long onNowTimeMill = System.currentTimeMillis();

        long interval = "prd".equalsIgnoreCase(PAConfig.getConfig("CONFIG_TAG")) ? MAX_TIME_INTERVAL_PRD
                : MAX_TIME_INTERVAL_TEST;
        boolean isUpdateResource = "true".equalsIgnoreCase(PAConfig.getConfig("IS_UPDATA_RESUROCE"));
        boolean isOnlineForH5 = "true".equalsIgnoreCase(PAConfig.getConfig("IS_ONLINE_FOR_H5"));
        if ((onNowTimeMill - onLastTimeMill) > interval && isUpdateResource
                && !isOnlineForH5 && !mInitRes) {
            // The stamp is saved before doNext runs, so a failed update is not retried by this
            // path until the next interval has passed.
            SharedpreferencesUtil.putValue(mContext, "key_for_last_res_check_time",
                    System.currentTimeMillis());
            doNext();
        } else {
            DolphinsLogger.logJsonTagged(TAG, isUpdateResource ?
                    "资源请求间隔未超过5分钟，请求取消" : "资源升级关闭");
        }
    }

    /**
     * Builds a JSON report of device id, OS, network type, version code and fixed coordinates and
     * asks the presenter to load app info; getAppUpDateInfoFailed re-runs it after 30 seconds.
     */
    private void doCheckAppInfo() {
        Map<String,String> map = new HashMap<String,String>();
        map.put("latitude","121.3434");
        map.put("longitude","134.3423423");
        map.put("deviceId", DeviceHeper.getDeviceId(this));
        map.put("osType", "Android");
        map.put("osInfo",DeviceHeper.getOsVersion());
        map.put("networkType",NetUtil.getNetworkType(this));
        map.put("appVersion", AppUtils.getVersionCode());
        String appInfoJson = JsonUtil.mapToJsonString(map);
        getPresenter().loadAppInfo(appInfoJson);
    }

    /**
     * Receives the server's update decision and acts only when the isUpdateApk config flag is
     * true. The force flag, URL and message are saved first so that onActivityResult can replay
     * the check when the user returns from settings with code 15006.
     */
    public void AppUpdate(boolean isUproce, String upUrl, String upMsg){
        if ("true".equalsIgnoreCase(PAConfig.getConfig("isUpdateApk"))){
            SharedpreferencesUtil.putValue(this,"update_force",isUproce);
            SharedpreferencesUtil.putValue(this,"update_url",upUrl);
            SharedpreferencesUtil.putValue(this,"update_msg",upMsg);
            UpdateHelper.getInstance().checkUpdate(this,upUrl,isUproce,upMsg);
        }
    }

    /**
     * Sends an empty JSON object to the presenter's city load. init calls it only while the city
     * "has" preference is not Y, and cityUpdataFailed retries it.
     */
    private void doCheckCity() {
        Map<String, String> map = new HashMap<String, String>();
        String newJson = JsonUtil.mapToJsonString(map);
        getPresenter().loadCity(newJson);
    }

    /**
     * Same as doCheckCity for zones: init calls it while the zone "has" preference is not Y, and
     * zoneUpdataFailed retries it.
     */
    private void doCheckZone() {
        Map<String, String> map = new HashMap<String, String>();
        String newJson = JsonUtil.mapToJsonString(map);
        getPresenter().loadZone(newJson);
    }

    /**
     * Configures the shared ResourceUpdateManager with this activity as its callback, so progress
     * comes back through updateState. It runs from checkResUp and again from the retry tip dialog.
     */
    private void doNext() {
        ResourceUpdateManager.getInstance().setContext(this)
                .setModel(new ResourceModel(RetrofitHelper.getHelper(), false))
                .setCallback(this)
                .setJsonUrl("dolphin")
                .setNeedLoaddingFlag(true)
                .build().execte();
    }

    /**
     * Asks the presenter for an IM token and sends the stored head image. A reconnection adds code
     * 31004 to the request; onTokenIncorrect uses that path, while the login broadcast, initIm and
     * getImTokenFailed send the plain request.
     */
    private void doRongIMConnection(boolean isReconnection) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("imgHead", UserSPUtil.getString3(mContext, "headImg"));
        if (isReconnection) {
            map.put("code", "31004");
        }
        String result = JsonUtil.mapToJsonString(map);
        getPresenter().loadImToken(result);
    }

    /**
     * 初始化首页信息
     */
    private void init(boolean isfirst) {
        // With isfirst, the work runs on a new maximum-priority thread that prepares its own
        // Looper, so presenter and InitStep calls made there have a looper on that thread;
        // Looper.loop() keeps the thread alive until a later init or onDestroy quits it. Without
        // isfirst, InitStep and initLocation run on the caller's thread and the zone and city
        // checks are skipped.
        if (isfirst) {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Looper.prepare();
                    // Records this thread's looper and quits the one left by any earlier init
                    // thread, so repeated init(true) calls from window attach and onNewIntent
                    // leave only one loop running.
                    Looper previousLooper = swapInitLooper(Looper.myLooper());
                    if (previousLooper != null) {
                        previousLooper.quit();
                    }
                    // Zone and city lists are fetched only until their "has" preference reads Y.
                    if (!("Y".equals(SharedpreferencesUtil.getString2(mContext, "com.quanora.dolphins.zone.has")))) {
                        doCheckZone();
                    }
                    if (!("Y".equals(SharedpreferencesUtil.getString2(mContext, "com.quanora.dolphins.city.has")))) {
                        doCheckCity();
                    }
                    InitStep.getInstance().doInit();
                    initLocation(true);
                    // Blocks here handling messages until the looper is quit.
                    Looper.loop();
                }
            });
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        } else {
            InitStep.getInstance().doInit();
            initLocation(true);
        }
    }

    private void initLocation(boolean isfirst) {

    }

    /**
     * Synchronized because the init thread and onDestroy on the main thread both swap the looper.
     * It returns the old value so the caller can quit it outside the lock.
     */
    private synchronized Looper swapInitLooper(Looper looper) {
        Looper previous = mInitLooper;
        mInitLooper = looper;
        return previous;
    }

    /**
     * 初始化资源
     */
    private void initRes() {
        // WebResInit reports through onFinish. Flag 0 means the preset package unpacked; it clears
        // mInitRes and so unblocks checkResUp. Any other flag leaves resource checks off for this
        // activity.
        WebResInit.getInstance().startInit(new OnSkipListener() {

            @Override
            public void onFinish(int flag) {
                // The modified mark is cleared for every flag, failures included.
                PAHappy.getInstance().setResourceModified(false);
                switch (flag) {
                    case -1:
                        break;
                    case 0:
                        DolphinsLogger.logJsonTagged(TAG, "预置包解压成功");
                        mInitRes = false;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 恢复时检查资源升级
     */
    private void initResumerAction() {
        // Runs on every resume, so resource checks are bounded only by checkResUp's interval and
        // flags.
        checkResUp();
    }

    private void initTab() {
        //初始化fragment
        if (mLastTab == mCurrentTab) {
            // Reached from initView while mCurrentTab is still 0, and from onNewIntent after
            // refreshMainFragment has reset both markers to 0, so on both paths it shows the home
            // tab.
            onTabUpdate(mCurrentTab);
        }
    }

    /**
     * 初始化主界面
     */
    private void initView() {
        // Must run first: showFragmentInTab, reached through initTab, hides mLinearLayout and
        // needs it already looked up.
        setBarHeight();
        ((DolphinsApplication) getApplication()).getApiComponent().injectDolphinsMainActivity(this);
        initTab();

        // The order of these calls defines indices 0 to 4. The third tab has an empty label and
        // the true flag, and selecting it opens PublishActivty instead of a fragment.
        mDolphinsBottomBar.addTab(new BottomBarTab(this, R.drawable.bg_bottom_home, getString(R.string.dolphins_botton_home), false));
        mDolphinsBottomBar.addTab(new BottomBarTab(this, R.drawable.bg_bottom_msg, getString(R.string.dolphins_botton_msg), false));
        mDolphinsBottomBar.addTab(new BottomBarTab(this, R.drawable.bg_bottom_publish, "", true));
        mDolphinsBottomBar.addTab(new BottomBarTab(this, R.drawable.bg_bottom_walk, getString(R.string.dolphins_botton_walk), false));
        mDolphinsBottomBar.addTab(new BottomBarTab(this, R.drawable.bg_bottom_my, getString(R.string.dolphins_botton_my), false));

        mDolphinsBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int p1, int prevPos) {
                DolphinsLogger.logJsonTagged("info", "点击的标签" + p1);
                // A transaction is begun for every selection, but it is committed only through
                // showHideFragment; the branches that start another activity leave it uncommitted.
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                switch (p1) {
                    case 0:
                        showHideFragment(fragmentTransaction, p1);
                        break;
                    case 1:
                        // The messages tab needs a logged-in user whose identity is checked.
                        // Otherwise setNotifyItem(p1, prevPos) is called, the user is sent to
                        // login or to the name-check page, and the fragment is not switched.
                        if (!UserSPUtil.isLogin(mContext)) {
                            mDolphinsBottomBar.setNotifyItem(p1, prevPos);
                            Intent intentLogin = new Intent(DolphinsMainActivity.this, LoginActivity.class);
                            intentLogin.putExtra("type", "msg");
                            startActivity(intentLogin);
                            break;
                        } else if (UserSPUtil.isLogin(mContext)) {
                            if (!UserSPUtil.isIdChecked(mContext)) {
                                mDolphinsBottomBar.setNotifyItem(p1, prevPos);
                                CommonUtil.jumpToHomeModule(mContext, "index.html#/register/nameCheck?appType=msg");
                                break;
                            }
                        }
                        showHideFragment(fragmentTransaction, p1);
                        break;
                    case 2:
                        Intent intent = new Intent(DolphinsMainActivity.this, PublishActivty.class);
                        startActivity(intent);
                        break;
                    case 3:
                        showHideFragment(fragmentTransaction, p1);
                        break;
                    case 4:
                        // The personal tab tests the hasLogin preference for Y, while the messages
                        // tab uses UserSPUtil.isLogin.
                        String value = UserSPUtil.getString3(mContext, "hasLogin");
                        if (!"Y".equals(value)) {
                            mDolphinsBottomBar.setNotifyItem(p1, prevPos);
                            Intent intent2 = new Intent(DolphinsMainActivity.this, LoginActivity.class);
                            intent2.putExtra("type", "my");
                            startActivity(intent2);
                            break;
                        }
                        showHideFragment(fragmentTransaction, p1);
                        break;
                }
            }

            @Override
            public void onTabUnselected(int p1) {

            }

            @Override
            public void onTabReselected(int p1) {

            }
        });
    }


    /**
     * activity刚刚调入用户前界面，fragment还没有创建的时候
     *
     * @param currentTab
     */
    private void onTabUpdate(int currentTab) {
        // Commits its own transaction: it hides everything and shows the given tab's fragment
        // without changing the tab markers.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        showFragmentInTab(currentTab, transaction);
        transaction.commit();
    }

    /**
     * Removes every fragment in the manager whose class matches the type id and nulls the cached
     * field, so the next showFragmentInTab creates a new instance. Example: WALK_FRAGMENT_ID
     * removes WalkSpaceFragment instances, which belong to tab index 3. It commits only when
     * something was removed and returns null, because fragment is never assigned.
     */
    private Fragment refreshFragment(int type) {
        Fragment fragment = null;
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            boolean isCommitTransation = false;
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            switch (type) {
                case MAINPAGE_FRAGMENT_ID:
                    for (Fragment f : fragments) {
                        if (f != null && f instanceof HomePageNewFragment) {
                            fragmentTransaction.remove(f);
                            isCommitTransation = true;
                            mHomePageNewFragment = null;
                        }
                    }
                    break;
                case SERVICE_FRAGMENT_ID:
                    for (Fragment f : fragments) {
                        if (f != null && f instanceof ServiceFragment) {
                            fragmentTransaction.remove(f);
                            isCommitTransation = true;
                            mServiceFragment = null;
                        }
                    }
                    break;
                case PUBLISE_FRAGMENT_ID:
                    for (Fragment f : fragments) {
                        if (f != null && f instanceof PubliseFragment) {
                            fragmentTransaction.remove(f);
                            isCommitTransation = true;
                            mPubliseFragment = null;
                        }
                    }
                    break;
                case WALK_FRAGMENT_ID:
                    for (Fragment f : fragments) {
                        if (f != null && f instanceof WalkSpaceFragment) {
                            fragmentTransaction.remove(f);
                            isCommitTransation = true;
                            mWalkSpaceFragment = null;
                        }
                    }
                    break;
                case PERSION_FRAGMENT_ID:
                    for (Fragment f : fragments) {
                        if (f != null && f instanceof PersonFragment) {
                            fragmentTransaction.remove(f);
                            isCommitTransation = true;
                            mPersonFragment = null;
                        }
                    }
            }
            if (isCommitTransation) {
                fragmentTransaction.commit();
            }
        }
        return fragment;
    }

    /**
     * Resets both tab markers to the home tab and removes all five tab fragments, each in a
     * separate transaction; onNewIntent then calls initTab to rebuild the home tab.
     */
    private void refreshMainFragment() {
        mCurrentTab = 0;
        mLastTab = 0;
        refreshFragment(MAINPAGE_FRAGMENT_ID);
        refreshFragment(SERVICE_FRAGMENT_ID);
        refreshFragment(PUBLISE_FRAGMENT_ID);
        refreshFragment(WALK_FRAGMENT_ID);
        refreshFragment(PERSION_FRAGMENT_ID);
    }

    private LinearLayout mLinearLayout;
    private View mFakeBar;

    private TextView mTextView;

    private LinearLayout mToolBarLinearLayout;


    /**
     * Queues a hide for every fragment the manager holds, not only the five tab fragments, and
     * leaves the commit to the caller.
     */
    private void hideFragments(final FragmentTransaction transaction) {
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment f : fragments) {
                if (f != null) {
                    transaction.hide(f);
                }
            }
        }
    }

    /**
     * Looks up the toolbar views that showFragmentInTab uses, hides the top toolbar and sets the
     * title to the messages label.
     */
    private void setBarHeight() {
        mLinearLayout = (LinearLayout) findViewById(R.id.dolphins_recommend_toolbar);
        mToolBarLinearLayout = (LinearLayout) findViewById(R.id.dolphins_fl_toolbar_top);
        mToolBarLinearLayout.setVisibility(View.GONE);
        mTextView = (TextView) findViewById(R.id.dolphins_actionBar_text);
        mTextView.setText(getString(R.string.dolphins_botton_msg));
        mFakeBar = findViewById(R.id.dolphins_fakeStatusBar);
    }

    /**
     * Shows the tab's fragment, copies the index into both markers and commits. An index outside 0
     * to 4 matches no case, leaves mCurrentTab unchanged and commits only the hides already
     * queued.
     */
    private void showFragment(FragmentTransaction fragmentTransaction, int position) {

        switch (position) {
            case 0:
                showFragmentInTab(0, fragmentTransaction);
                mCurrentTab = 0;
                break;
            case 1:
                showFragmentInTab(1, fragmentTransaction);
                mCurrentTab = 1;
                break;
            case 2:
                showFragmentInTab(2, fragmentTransaction);
                mCurrentTab = 2;
                break;
            case 3:
                showFragmentInTab(3, fragmentTransaction);
                mCurrentTab = 3;
                break;
            case 4:
                showFragmentInTab(4, fragmentTransaction);
                mCurrentTab = 4;
                break;
        }
        mLastTab = mCurrentTab;
        fragmentTransaction.commit();
    }

    /**
     * 显示指定tab的fragment，这里如果认为当前tab对应的fragment没有创建，则会创建一个
     *
     * @param tab
     * @param ft
     */
    private void showFragmentInTab(final int tab, FragmentTransaction ft) {
        // Each case follows one pattern: reuse the cached fragment unless it is null or being
        // removed; show it if already added; otherwise remove any fragment still registered under
        // the tab's tag and add the instance to dolphins_content. Changes are only queued on ft,
        // and the caller commits.
        mLinearLayout.setVisibility(View.GONE);
        switch (tab) {
            //首页
            case MAINPAGE_TAB_INDEX:
                if (mHomePageNewFragment == null || mHomePageNewFragment.isRemoving()) {
                    mHomePageNewFragment = new HomePageNewFragment();
                }
                if (mHomePageNewFragment.isAdded()) {
                    ft.show(mHomePageNewFragment);
                } else {
                    Fragment fragment = mFragmentManager.findFragmentByTag(MAINPAGE_TAG);
                    if (fragment != null) {
                        ft.remove(fragment);
                    }
                    ft.add(R.id.dolphins_content, mHomePageNewFragment, MAINPAGE_TAG);
                }
                // Where ImmersionBar supports it, the home, publish and personal tabs use light
                // status-bar text and the walk tab uses dark text.
                if (ImmersionBar.isSupportStatusBarDarkFont()) {
                    ImmersionBar.with(this).statusBarDarkFont(false).init();
                }
                break;
            //服务
            case SERVICE_TAB_INDEX:
                if (mServiceFragment == null || mServiceFragment.isRemoving()) {
                    mServiceFragment = new ServiceFragment();
                }
                if (mServiceFragment.isAdded()) {
                    ft.show(mServiceFragment);
                } else {
                    Fragment fragment = mFragmentManager.findFragmentByTag(SERVICE_TAG);
                    if (fragment != null) {
                        ft.remove(fragment);
                    }
                    ft.add(R.id.dolphins_content, mServiceFragment, SERVICE_TAG);
                }
                // The service tab adjusts the fake status bar view instead of setting the font
                // colour.
                AppUtils.adjustStatusBarLayout(DolphinsMainActivity.this, mFakeBar);
                break;
            //发布
            case PUBLISE_TAB_INDEX:
                if (mPubliseFragment == null || mPubliseFragment.isRemoving()) {
                    mPubliseFragment = PubliseFragment.newInstance();
                }
                if (mPubliseFragment.isAdded()) {
                    ft.show(mPubliseFragment);
                } else {
                    Fragment fragment = mFragmentManager.findFragmentByTag(PUBLISE_TAG);
                    if (fragment != null) {
                        ft.remove(fragment);
                    }
                    ft.add(R.id.dolphins_content, mPubliseFragment, PUBLISE_TAG);
                }
                if (ImmersionBar.isSupportStatusBarDarkFont()) {
                    ImmersionBar.with(this).statusBarDarkFont(false).init();
                }
                break;
            case WALK_TAB_INDEX:
                if (mWalkSpaceFragment == null || mWalkSpaceFragment.isRemoving()) {
                    mWalkSpaceFragment = WalkSpaceFragment.newInstance();
                }
                if (mWalkSpaceFragment.isAdded()) {
                    ft.show(mWalkSpaceFragment);
                } else {
                    Fragment fragment = mFragmentManager.findFragmentByTag(WALK_TAG);
                    if (fragment != null) {
                        ft.remove(fragment);
                    }
                    ft.add(R.id.dolphins_content, mWalkSpaceFragment, WALK_TAG);
                }
                if (ImmersionBar.isSupportStatusBarDarkFont()) {
                    ImmersionBar.with(this).statusBarDarkFont(true).init();
                }

                break;
            case PERSION_TAB_INDEX:
                if (mPersonFragment == null || mPersonFragment.isRemoving()) {
                    mPersonFragment = PersonFragment.newInstance();
                }
                if (mPersonFragment.isAdded()) {
                    ft.show(mPersonFragment);
                } else {
                    Fragment fragment = mFragmentManager.findFragmentByTag(PERSION_TAG);
                    if (fragment != null) {
                        ft.remove(fragment);
                    }
                    ft.add(R.id.dolphins_content, mPersonFragment, PERSION_TAG);
                }
                // refresh() runs on every show of the personal tab, before the transaction is
                // committed.
                mPersonFragment.refresh();
                if (ImmersionBar.isSupportStatusBarDarkFont()) {
                    ImmersionBar.with(this).statusBarDarkFont(false).init();
                }
                break;
        }
    }

    /**
     * 底部tab点击后执行的过程，主要是显示一个页面，隐藏当前显示的页面
     *
     * @param ft    Fragment事务，用于执行显示和隐藏命令
     * @param index 要显示的页面
     */
    private void showHideFragment(FragmentTransaction ft, int index) {
        //先隐藏当前界面
        hideFragments(ft);
        //显示其他界面
        showFragment(ft, index);
    }


    /**
     * eventbus刷新  我
     *
     * @param needRefreshMy
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NeedRefreshMy(NeedRefreshMy needRefreshMy) {
        DolphinsLogger.logTagged("onEventMainThread", "NeedRefreshMy收到了刷新我的  的消息：");
        // Acts only while the personal tab was the last one shown. It then reselects it and
        // refreshes the fragment only if the event asks for it.
        if (mLastTab == 4) {
            mDolphinsBottomBar.selectTab(4);
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            showHideFragment(fragmentTransaction, 4);
            if (needRefreshMy.isRefresh()) {
                mPersonFragment.refresh();
            }
        }
    }

    /**
     * eventbus刷新  活动
     *
     * @param needRefreshActivate
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void onActivityRefresh(NeedRefreshActivate needRefreshActivate) {
        // Priority 100 makes EventBus deliver this before default-priority subscribers. For the
        // myActivity and myTabAcitivity types, the walk tab is shown and asked to open its
        // activity list. For any other type, an existing walk fragment is removed first so that
        // showing the tab builds a new one.
        DolphinsLogger.logTagged("onEventMainThread", "onRefreshHome收到了刷新首页  的消息：");
        mDolphinsBottomBar.selectTab(3);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if ("myActivity".equals(needRefreshActivate.getType()) || "myTabAcitivity".equals(needRefreshActivate.getType())) {
            showHideFragment(fragmentTransaction, 3);
            mWalkSpaceFragment.gotoMyActivity();
        } else {
            if (mWalkSpaceFragment != null) {
                // refreshFragment commits its removal in a separate transaction, and that commit
                // comes before the show transaction begun above is committed.
                refreshFragment(WALK_FRAGMENT_ID);
            }
            showHideFragment(fragmentTransaction, 3);
        }
    }


    /**
     * eventbus刷新  消息
     *
     * @param loginMsg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMsg(LoginMsg loginMsg) {
        DolphinsLogger.logTagged("onEventMainThread", "onRefreshMsg收到了点击消息   的消息：");
        mDolphinsBottomBar.selectTab(1);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // showHideFragment itself does no login or identity check, unlike the bar's tab listener.
        showHideFragment(fragmentTransaction, 1);
    }

    /**
     * eventbus刷新  我
     *
     * @param loginMy
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMy(LoginMy loginMy) {
        DolphinsLogger.logTagged("onEventMainThread", "onRefreshMy收到了点击我的  的消息：");
        mDolphinsBottomBar.selectTab(4);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // The personal fragment is refreshed once inside showFragmentInTab and again here when the
        // event asks for it.
        showHideFragment(fragmentTransaction, 4);
        if (loginMy.isRefresh()) {
            mPersonFragment.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMYListener(LoginMyRefresh loginMyRefresh) {
        DolphinsLogger.logTagged("onEventMainThread", "onRefreshMYListener收到了刷新 我  的消息：");
        mDolphinsBottomBar.selectTab(4);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        showHideFragment(fragmentTransaction, 4);
        // Refreshes unconditionally; together with the refresh inside showFragmentInTab, the
        // fragment's refresh runs twice.
        mPersonFragment.refresh();
    }

    /**
     * eventbus 切换tab（H5 Home.selecteTAB，type 为 tab 序号）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectTab(TabEvent tabEvent) {
        // The event type carries the tab index as text, so "3" selects the walk tab. A non-numeric
        // type makes parseInt throw NumberFormatException.
        int position = Integer.parseInt(tabEvent.getType());
        mDolphinsBottomBar.selectTab(position);
        showHideFragment(mFragmentManager.beginTransaction(), position);
    }

    /**
     * eventbus刷新  首页
     *
     * @param loginHome
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHome(LoginHome loginHome) {
        DolphinsLogger.logTagged("onEventMainThread", "onRefreshHome收到了刷新首页  的消息：");
        mDolphinsBottomBar.selectTab(0);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // An existing home fragment is removed first, so showing tab 0 creates a new one.
        if (mHomePageNewFragment != null) {
            refreshFragment(MAINPAGE_FRAGMENT_ID);
        }
        showHideFragment(fragmentTransaction, 0);
    }

    /**
     * eventbus 退出登录刷新
     *
     * @param loginOutEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOut(LoginOutEvent loginOutEvent) {
        DolphinsLogger.logTagged("onEventMainThread", "onLoginOut收到了退出登录  的消息：");
        mDolphinsBottomBar.selectTab(0);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Same steps as onRefreshHome: after logout the home fragment is rebuilt and tab 0 shown.
        if (mHomePageNewFragment != null) {
            refreshFragment(MAINPAGE_FRAGMENT_ID);
        }
        showHideFragment(fragmentTransaction, 0);
    }


    /**
     * eventbus 刷新红点
     *
     * @param me
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void onLoginRefresh(LoginEvent me) {
        // Sets the messages tab badge from the event; priority 100 puts it ahead of
        // default-priority subscribers.
        mDolphinsBottomBar.getTab(1).setUnreadCount(me.getUnReadMsg());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());

        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        //eventbus 注册
        EventBus.getDefault().register(this);
        ActivityHolder.getInstance().releaseContext(this);
        mFragmentManager = getSupportFragmentManager();
        // The shared static baseUrl field receives the stored userToken value; refreshSendUser
        // later passes this field to getImUser.
        DolphinsUrl.baseUrl = UserSPUtil.getString3(this, "userToken");
        //初始化订阅管理
        mCompositeDispos = new CompositeDisposable();
        // initView needs mFragmentManager, which is set above, because initTab inside it begins a
        // transaction.
        initView();
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("paem.dolphins.login.sucess");
        // Registered here to pair with the unregisterReceiver call in onDestroy.
        registerReceiver(mReceiver, intentFilter);

        // Starts the Bonree agent with crash reporting on, using the app key from config.
        Bonree.withApplicationToken(PAConfig.getConfig("KANYUN_APPKEY"))
                .withConfigUrl("https://config.example/")
                .withNougatEnable(true)
                .withCrashReportingEnabled(true)
                .withAsynchronismEnabled(true)
                .start(DolphinsMainActivity.this);

        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent resets the screen: home tab selected, message badge cleared, all tab
        // fragments rebuilt, app info reloaded, the IM SDK initialised again, and init(true) run
        // on a new thread whose looper replaces the old one.
        if (null != mDolphinsBottomBar) {
            mDolphinsBottomBar.selectTab(0);
            mDolphinsBottomBar.getTab(1).setUnreadCount(0);
        }
        refreshMainFragment();
        initTab();
        doCheckAppInfo();
        RongIM.init(DolphinsApplication.getInstance());
        init(true);
    }


    @Override
    protected void injectorPresenter() {
        // Wraps the base factory so that each presenter it creates has its dependencies injected
        // by the application's API component before it is returned.
        super.injectorPresenter();
        final PresenterFactory<MainPresenter> presenterFactory = super.getPresenterFactory();
        setPresenterFactory(new PresenterFactory<MainPresenter>() {
            @Override
            public MainPresenter createPresenter() {
                MainPresenter mainPresenter = presenterFactory.createPresenter();
                ((DolphinsApplication) getApplication()).getApiComponent().injectMainPresenter(mainPresenter);
                return mainPresenter;
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dolphins_main;
    }

    /**
     * 按返回键时提示再按一次退出
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key's down event so that the two-press exit in back() replaces the
        // default finish; other keys go to the superclass.
        if ((KeyEvent.KEYCODE_BACK == event.getKeyCode())
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            this.back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        initResumerAction();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mReportStartCost) {
            mReportStartCost = false;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Startup runs only until the delayed init clears the flag. init is deferred 1500 ms
        // through mHandler instead of running during attach.
        if (mInitWithWindowAttach) {
            initRes();
            checkPermissions();
            doCheckAppInfo();
            RongIM.init(DolphinsApplication.getInstance());
            mHandler.sendEmptyMessageDelayed(DO_DELAYED_INITIALIZE_WORK, 1500);
        }
    }

    /**
     * 标识为Y时发起融云连接
     */
    public void initIm(String flag) {
        // The flag must be exactly Y; any other value, null included, skips the connect.
        if ("Y".equals(flag)) {
            doRongIMConnection(false);
        }
    }

    /**
     * 用获取到的token连接融云，token无效时30秒后重新获取
     */
    public void RongImConnect(final RongImInfo.RongImData rongImData) {
        // On success, the profile and listeners are set up and the RongIm preference is marked Y;
        // other errors are only logged.
        RongIM.connect(rongImData.getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                DolphinsLogger.logJsonDefault("聊天连接失败 errorCode=" + errorCode);
            }

            @Override
            public void onSuccess(String userId) {
                initRongYun(rongImData);
                UserSPUtil.putValue(mContext, "RongIm", "Y");
                DolphinsLogger.logJsonDefault("聊天连接成功 userId=" + userId);
            }

            @Override
            public void onTokenIncorrect() {
                DolphinsLogger.logJsonDefault("聊天连接onTokenIncorrect");
                mCompositeDispos
                        .add(Observable.timer(30, TimeUnit.SECONDS)
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        // Asks for a new token with the reconnection code.
                                        doRongIMConnection(true);
                                    }
                                }));
            }
        });
    }

    /**
     * 初始化融云的连接
     */
    protected void initRongYun(RongImInfo.RongImData rongImData) {

        // Unread counts across these five conversation types feed the messages tab badge.
        Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.PUBLIC_SERVICE,
                Conversation.ConversationType.APP_PUBLIC_SERVICE
        };
        // Removing the old observer first keeps one registered, since this runs after every
        // successful connect.
        if (mUnReadObserver != null) {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(mUnReadObserver);
        }
        mUnReadObserver = new IUnReadMessageObserver() {
            @Override
            public void onCountChanged(int i) {
                mDolphinsBottomBar.getTab(1).setUnreadCount(i);
            }
        };
        RongIM.getInstance().addUnReadMessageCountChangedObserver(mUnReadObserver, conversationTypes);
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                // A portrait tap opens the personal page for any user other than the fixed system
                // id and the current user; the method returns false in every case.
                if (!"20170730padc-core-system".equals(userInfo.getUserId().trim()) && !(UserSPUtil.getString3(mContext, "userId").equals(userInfo.getUserId()))) {
                    String url = "index.html#/personal?userId=" + userInfo.getUserId();
                    CommonUtil.jumpToHomeModule(mContext, url);
                }
                return  false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
                // Taps on messages from the fixed system target open the link stored in the
                // message extra when it is not blank. The content is cast to TextMessage, so it
                // assumes that target only sends text messages.
                if (message != null && message.getTargetId() != null && "20170730padc-core-system".equals(message.getTargetId().trim())){
                    //判断跳转的链接处理
                    TextMessage textMessage = (TextMessage) (message.getContent());
                    if (textMessage.getExtra() != null) {
                        String jumpStr = textMessage.getExtra().toString();
                        if (!TextUtils.isEmpty(jumpStr.trim())) {
                            CommonUtil.jumpToHomeModule(mContext, jumpStr);
                        }
                    }
                }
                return  false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
                return false;
            }
        });
        String userId = rongImData.getUserId();
        String nickName = rongImData.getNickName();
        String imgHead = rongImData.getImgHead();
        // A head image given as an http or https URL is used unchanged; any other value is
        // appended to the base URL without its trailing slash, so "/img/a.png" becomes base plus
        // "/img/a.png".
        String url = (URLUtil.isHttpUrl(imgHead)
                || URLUtil.isHttpsUrl(imgHead)) ? imgHead
                : DolphinsUrl.getBaseUrlNoTrailingSlash() + imgHead;
        Uri imgHeadUri = Uri.parse(url);
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, nickName, imgHeadUri));
        // The IM SDK asks this provider for unknown user ids, and the true flag lets it cache the
        // results.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

            @Override
            public UserInfo getUserInfo(String s) {
                DolphinsLogger.logJsonTagged(TAG, "-------------" + s);
                return refreshSendUser(s);
            }
        }, true);
        RongIM.getInstance().setMessageAttachedUserInfo(true);
    }


    /**
     * Returns null at once and fetches the user in the background. When the response flag is "1",
     * the profile is pushed into the IM cache with refreshUserInfoCache, so the UI can pick it up
     * later. Errors go to the empty consumer and are dropped.
     */
    private UserInfo refreshSendUser(final String s) {
        ResourceModel model = new ResourceModel(RetrofitHelper.getHelper());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", s);
        String user = JsonUtil.mapToJsonString(map);
        model.getImUser(user, DolphinsUrl.baseUrl).subscribe(new Consumer<ImUserInfo>() {
            @Override
            public void accept(ImUserInfo imUserInfo) throws Exception {
                if (imUserInfo != null && "1".equals(imUserInfo.getFlag())) {
                    String userId = imUserInfo.getData().getUserId();
                    String nickName = imUserInfo.getData().getNickName();
                    String imgHead = imUserInfo.getData().getImgHead();
                    String url = (URLUtil.isHttpUrl(imgHead)
                            || URLUtil.isHttpsUrl(imgHead)) ? imgHead
                            : DolphinsUrl.getBaseUrlNoTrailingSlash() + imgHead;
                    Uri imgHeadUri = Uri.parse(url);
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, nickName, imgHeadUri));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
        return null;
    }

    /**
     * The dialog is built once, cannot be cancelled, and gets its text and listeners after
     * safeShow on each call. Confirm opens system settings with request code 15006 for the update
     * flow or 15005 for permissions, and onActivityResult uses the code to choose what to retry.
     * Cancel exits the app.
     */
    public void showPermissionDialog(final boolean isUpdate) {
        if (permissionDialog == null) {
            permissionDialog = new NormalDialog(this);
            permissionDialog.setCancelable(false);
            permissionDialog.setCanceledOnTouchOutside(false);
        }
        permissionDialog.safeShow();
        permissionDialog.setContentText("在设置—应用—海豚租房—权限中开启权限，以正常使用海豚租房功能");
        permissionDialog.setContentTextSize(17);
        permissionDialog.setConfirmText("设置");
        permissionDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, DolphinsMainActivity.class);
                permissionDialog.dismiss();
                if (isUpdate) {
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 15006);
                } else {
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 15005);
                }
            }
        });
        permissionDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, DolphinsMainActivity.class);
                permissionDialog.dismiss();
                ActivityHolder.getInstance().exitApp(DolphinsMainActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 15005 re-runs the permission request; 15006 replays the update check from the values
        // AppUpdate saved; any other code goes to the plugin listener if one is set.
        if (requestCode == 15005) {
            checkPermissions();
        } else if (requestCode == 15006) {
            boolean isUpdate = SharedpreferencesUtil.getBoolean2(this,"update_force");
            String url = SharedpreferencesUtil.getString2(this,"update_url");
            String utMsg = SharedpreferencesUtil.getString2(this,"update_msg");
            UpdateHelper.getInstance().checkUpdate(this, url, isUpdate, utMsg);
        } else if (getPluginListener() != null) {
            getPluginListener().onActivityResultBack(requestCode, resultCode, data);
        }
    }


    /**
     * Dropping the reference makes showPermissionDialog build a new dialog next time.
     */
    public void clearPermissionDialog() {
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressBar();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        if (mCompositeDispos != null) {
            if (!mCompositeDispos.isDisposed()) {
                // clear() disposes the pending 30-second retry timers.
                mCompositeDispos.clear();
                mCompositeDispos = null;
            }
        }
        if (mHandler != null) {
            // Removes a pending delayed-init message so that init does not run after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mResTipDialog != null) {
            if (mResTipDialog.isShowing()) {
                mResTipDialog.dismiss();
            }
            mResTipDialog = null;
        }
        clearPermissionDialog();
        ResourceUpdateManager.getInstance().release();
        unregisterReceiver(mReceiver);
        if (mUnReadObserver != null) {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(mUnReadObserver);
            mUnReadObserver = null;
        }
        // Takes the init looper under the same lock the init thread uses, then quits it so that
        // thread's Looper.loop() returns and the thread ends.
        Looper initLooper = swapInitLooper(null);
        if (initLooper != null) {
            initLooper.quit();
        }
        ActivityHolder.getInstance().disconnectRongIm(this);
        WebResInit.getInstance().cancelInit();
    }

    public void back() {
        // The first press shows a toast and stamps the time; a second press within 3000 ms exits.
        // Example: presses at 10,000 and 12,500 ms differ by 2,500, so the app exits; presses at
        // 10,000 and 14,000 differ by 4,000, so the toast shows again. mExitTime starts at 0, so
        // the first press always shows the toast.
        if (System.currentTimeMillis() - mExitTime > 3000) {
            mBackToast = ToastUtil.showToast(this, "再按一次退出程序", Toast.LENGTH_SHORT);
            mBackToast.show();
            mExitTime = System.currentTimeMillis();
        } else {
            if (mBackToast != null) {
                mBackToast.cancel();
            }
            ActivityHolder.getInstance().exitApp(this);
        }
    }

    public void onPageFinish() {
        // Gives page loads the same resource-check path as onResume.
        checkResUp();
    }

    private NormalDialog mResTipDialog;

    /**
     * Shown when the download, MD5 check or upgrade fails. Confirming dismisses it and runs doNext
     * again, so the user can retry after each failure.
     */
    public void doShowTip() {
        if (mResTipDialog == null) {
            mResTipDialog = new NormalDialog(this);
            mResTipDialog.setCancelable(false);
            mResTipDialog.setCanceledOnTouchOutside(false);
        }
        mResTipDialog.safeShow();
        mResTipDialog.setContentText("检测到资源升级");
        mResTipDialog.setConfirmText("确定");
        mResTipDialog.setSingleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, DolphinsMainActivity.class);
                mResTipDialog.dismiss();
                doNext();
            }
        });
    }

    @Override
    public void updateState(int i) {
        // Status codes from ResourceUpdateManager: 1, 4 and 6 are failures that show the retry
        // tip; 2 means no update is needed; 3 is ignored; 5 is success, after which an existing
        // personal fragment reloads its URL.
        switch (i) {
            case 1:
                DolphinsLogger.logJsonTagged("TAG", "下载json失败");
                doShowTip();
                break;
            case 2:
                DolphinsLogger.logJsonTagged("TAG", "不需要升级");
                break;
            case 3:
                break;
            case 4:
                DolphinsLogger.logJsonTagged("TAG", "校验MD5失败");
                doShowTip();
                break;
            case 5:
                DolphinsLogger.logJsonTagged("TAG", "升级成功");
                if (mPersonFragment != null) {
                    mPersonFragment.doLoadUrl();
                }
                break;
            case 6:
                DolphinsLogger.logJsonTagged("TAG", "升级失败");
                doShowTip();
                break;
        }
    }

    /**
     * Presenter callback for a failed token request. It retries the plain request after 30
     * seconds, and each new failure adds another timer.
     */
    public void getImTokenFailed() {
        mCompositeDispos
                .add(Observable.timer(30, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                doRongIMConnection(false);
                            }
                        }));
    }

    /**
     * Presenter callback for a failed zone load; it retries doCheckZone after 30 seconds.
     */
    public void zoneUpdataFailed() {
        mCompositeDispos
                .add(Observable.timer(30, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                doCheckZone();
                            }
                        }));
    }

    /**
     * Presenter callback for a failed city load; it retries doCheckCity after 30 seconds.
     */
    public void cityUpdataFailed() {
        mCompositeDispos
                .add(Observable.timer(30, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                doCheckCity();
                            }
                        }));
    }

    /**
     * Presenter callback for a failed app-info load; it retries doCheckAppInfo after 30 seconds.
     */
    public void getAppUpDateInfoFailed() {
        mCompositeDispos
                .add(Observable.timer(30, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                doCheckAppInfo();
                            }
                        }));
    }


    /**
     * Replaces the application-wide ad list with the banners in order and hands it to the home
     * fragment if one exists. A null list leaves the old ads in place, and an empty list clears
     * them.
     */
    public void setBanners(List<AppInfo.Banner> banner) {
        if (banner != null) {
            DolphinsApplication.adInfoList.clear();
            for (AppInfo.Banner ban : banner) {
                AdInfo adInfo = new AdInfo(ban.getImageUrl(), ban.getClickJumpUrl());
                DolphinsApplication.adInfoList.add(adInfo);
            }
            if (mHomePageNewFragment != null) {
                mHomePageNewFragment.qureyBanner(DolphinsApplication.adInfoList);
            }
        }
    }

}

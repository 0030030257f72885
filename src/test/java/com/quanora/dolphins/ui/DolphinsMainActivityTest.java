/*
 * Runs DolphinsMainActivity under Robolectric with a backend behind it. The first test clicks
 * bottom bar tabs through three states: signed out, signed in without an id check, and fully
 * checked. It reads the visible fragment's tag and web url through shown and webUrl, then posts
 * login events and presses back twice. The second test seeds a user and a house, then waits as the
 * launch reports, unpacks the preset module, imports regions, sets Boxing's loader and offers an
 * update. It answers the queued permission requests through answerPermissions and the shared
 * pending list.
 */
package com.quanora.dolphins.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.boxing.BoxingMediaLoader;
import com.quanora.dolphins.Await;
import com.quanora.dolphins.Backend;
import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.model.db.AddressDbMannager;
import com.quanora.dolphins.model.envent.login.LoginHome;
import com.quanora.dolphins.model.envent.login.LoginMsg;
import com.quanora.dolphins.model.envent.login.LoginMy;
import com.quanora.dolphins.utils.SharedpreferencesUtil;
import com.quanora.dolphins.utils.UserSPUtil;
import com.quanora.dolphins.widget.BottomBar;
import com.quanora.dolphins.widget.NormalDialog;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.db.FinanceDBController;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DolphinsMainActivityTest {

    /**
     * Set by each test before shown or answerPermissions runs, since both read it.
     */
    private DolphinsMainActivity main;

    private Fragment shown() {
        // The main looper is idled first so pending fragment transactions apply before the list is
        // read.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first fragment that is added, not hidden and has a view counts as the one shown.
            // The method returns null when none matches.
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * Searches depth-first for the first WebView under v and returns its url, or null when there
     * is none.
     */
    private static String webUrl(View v) {
        if (v instanceof WebView) {
            return ((WebView) v).getUrl();
        }
        // The loop condition also guards the cast: for a view that is not a ViewGroup, the loop
        // stops at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String url = webUrl(((ViewGroup) v).getChildAt(i));
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /** J03 */
    @Test
    public void tabsGateOnLoginAndIdCheckAndFollowLoginEvents() throws Exception {
        main = Robolectric.buildActivity(DolphinsMainActivity.class).setup().get();
        BottomBar bar = main.findViewById(R.id.dolphins_bottom_bar);
        assertEquals("mainpage", shown().getTag());

        // Signed out, tabs 1 and 4 start LoginActivity with types msg and my, and tab 0 stays
        // selected. Tab 2 starts PublishActivty with no login check.
        bar.getTab(1).performClick();
        assertEquals("msg", Screens.started(LoginActivity.class).getStringExtra("type"));
        assertTrue(bar.getTab(0).isSelected());
        bar.getTab(4).performClick();
        assertEquals("my", Screens.started(LoginActivity.class).getStringExtra("type"));
        bar.getTab(2).performClick();
        Screens.started(PublishActivty.class);

        // hasLogin "Y" with isIdChecked "N" sends tab 1 to the nameCheck page with appType msg and
        // leaves the main page showing.
        UserSPUtil.putValue(main, "hasLogin", "Y");
        UserSPUtil.putValue(main, "isIdChecked", "N");
        bar.getTab(1).performClick();
        assertTrue(Screens.started(WebActivity.class).getStringExtra("url").endsWith("index.html#/register/nameCheck?appType=msg"));
        assertEquals("mainpage", shown().getTag());

        // With both flags "Y", tabs 1, 3 and 4 switch fragments. walk and person host WebViews on
        // index.html#/walk and #/my.
        UserSPUtil.putValue(main, "isIdChecked", "Y");
        bar.getTab(1).performClick();
        assertEquals("service", shown().getTag());
        bar.getTab(3).performClick();
        assertEquals("walk", shown().getTag());
        assertTrue(webUrl(shown().getView()).endsWith("index.html#/walk"));
        bar.getTab(4).performClick();
        assertEquals("person", shown().getTag());
        assertTrue(webUrl(shown().getView()).endsWith("index.html#/my"));

        // Each login event posted with true brings its tab's fragment forward and selects that
        // tab.
        EventBus.getDefault().post(new LoginHome(true));
        assertEquals("mainpage", shown().getTag());
        EventBus.getDefault().post(new LoginMsg(true));
        assertEquals("service", shown().getTag());
        assertTrue(bar.getTab(1).isSelected());
        EventBus.getDefault().post(new LoginMy(true));
        assertEquals("person", shown().getTag());
        assertTrue(bar.getTab(4).isSelected());

        // The first back press only warns with a toast and keeps the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", Screens.toast());
        assertFalse(main.isFinishing());
        // the second press within 3 s finishes every screen, then calls System.exit (held here)
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(main.isFinishing());
    }

    /** Answers, as the system would, the app's oldest open permission request. */
    private void answerPermissions(boolean grant) {
        // Takes the oldest request, since the caller fills pending oldest first.
        ShadowActivity.IntentForResult request = pending.remove(0);
        // Permission names are read from the request intent's REQUEST_PERMISSIONS_NAMES extra, and
        // every name gets the same result.
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting also marks the names as granted on the application, so later permission
            // checks pass.
            shadowOf(main.getApplication()).grantPermissions(names);
        }
        // The result goes straight to the RxPermissions fragment, and the looper is then idled so
        // the code waiting on it runs.
        main.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(request.requestCode, names, results);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Holds permission requests recorded from the activity, oldest first. answerPermissions
     * removes them from the front.
     */
    private final List<ShadowActivity.IntentForResult> pending = new ArrayList<>();

    /** J04 */
    @Test
    public void launchUnpacksModuleReportsImportsRegionsAndOffersUpdate() throws Exception {
        // a user of this device who published a house with a photo: its photo is a banner at the next start
        Context app = RuntimeEnvironment.getApplication();
        // Registering with this device's id and uploading a photo for a new house gives the launch
        // one banner. The stored token makes startup run signed in.
        String token = Backend.register(Backend.deviceId(), "13900000401", "A", 1);
        String houseId = new JSONObject(Backend.post("house/applyHouse.do?token=" + token, "{\"houseType\":\"01\"}"))
                .getJSONObject("data").getString("newHouseId");
        Backend.upload("house/uploadImage.do?token=" + token + "&houseId=" + houseId, "h.png", "PNG".getBytes("UTF-8"));
        UserSPUtil.putValue(app, "userToken", token);

        main = Robolectric.buildActivity(DolphinsMainActivity.class).setup().get();
        // The start report finishes after setup returns. hasLogin "Y" marks it done, and by then
        // baseUrl holds the token.
        Await.until("start report", () -> "Y".equals(UserSPUtil.getString3(app, "hasLogin")));
        assertEquals(token, DolphinsUrl.baseUrl);
        // There is exactly one banner, and its type is the house detail route with the new house
        // id.
        assertEquals(1, DolphinsApplication.adInfoList.size());
        assertEquals("index.html#/home/houseDetail/" + houseId, DolphinsApplication.adInfoList.get(0).getType());

        // (the framework keeps the context of the app's first start in this JVM: its files dir)
        File home = new File(AppGlobal.getInstance().getApplicationContext().getFilesDir(), "cache_dir/webroot/dolphin/index.html");
        Await.until("preset module unpacked", home::exists);
        // The unpacked preset module is recorded in the framework database as version 1000.
        assertEquals("1000", FinanceDBController.getInstance().getModuleDao().getModule("dolphin").getVersion());

        AddressDbMannager regions = new AddressDbMannager(app);
        // Region import completion is read from two SharedPreferences flags, and then the first
        // province and the first zone are checked.
        Await.until("regions imported", () -> "Y".equals(SharedpreferencesUtil.getString2(app, "com.quanora.dolphins.city.has"))
                && "Y".equals(SharedpreferencesUtil.getString2(app, "com.quanora.dolphins.zone.has")));
        assertEquals("北京市", regions.loadProvince().get(0).v);
        assertEquals("罗湖区", regions.loadZone().get(0).v);
        // InitStep has set Boxing's image loader (it throws while none is set)
        Await.until("Boxing's loader set", () -> {
            try {
                // displayThumbnail is called only as a probe. The catch maps the unset state to
                // false so polling continues.
                BoxingMediaLoader.getInstance().displayThumbnail(new ImageView(app), "/none.png", 1, 1);
                return true;
            } catch (IllegalStateException unset) {
                return false;
            }
        });

        // startReport names a newer version (2) than this build: after its permission check the update is offered
        ShadowLooper.idleMainLooper();
        // Drains the started-for-result intents. Adding each at index 0 leaves them oldest first,
        // and two requests are expected.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            pending.add(0, i); // the shadow hands out the newest first
        }
        assertEquals(2, pending.size());
        // Denying the first request shows the NormalDialog that points to settings. Its red button
        // starts ACTION_SETTINGS with request code 15005.
        answerPermissions(false);
        assertEquals("在设置—应用—海豚租房—权限中开启权限，以正常使用海豚租房功能",
                ((NormalDialog) ShadowDialog.getLatestDialog()).contentText.getText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_red).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SETTINGS, settings.intent.getAction());
        assertEquals(15005, settings.requestCode);
        // Granting the second request lets the update check go on: the update dialog shows, and
        // update_url in preferences ends with .apk.
        answerPermissions(true);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("已有新版本发布，请更新后再使用！", ((TextView) update.findViewById(R.id.messageTxt)).getText());
        assertTrue(SharedpreferencesUtil.getString2(app, "update_url").endsWith(".apk"));
    }
}

/*
 * Checks application start-up and the splash screen. Before each test, the first-open marker is
 * set to the current version code and the home-entry flag is set to true, and the launcher intent
 * is read from the manifest. The first test checks what the application set up, then watches the
 * skip button count down from 3 to 0 before main starts. The second test shows that a tap skips
 * straight to main and that the countdown does not start main again later. It also shows that a
 * relaunch flagged as brought to front closes at once and starts nothing.
 */
package com.quanora.dolphins.ui.splash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quanora.dolphins.Await;
import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.R;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.SharedpreferencesUtil;
import com.quanora.dolphins.utils.secret.AESUtils;
import com.quanora.framework.pahybrid.PAConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ebookdroid.EBookDroidApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private DolphinsApplication app;
    private Intent launch;

    @Before
    public void notTheFirstOpen() {
        app = (DolphinsApplication) RuntimeEnvironment.getApplication();
        // The version code string is parsed so the marker is stored as an integer equal to the
        // running version.
        SharedpreferencesUtil.putValue(app, "check_first_open_key", Integer.parseInt(AppUtils.getVersionCode()));
        SharedpreferencesUtil.putValue(app, "first_time_entry_home_key", true);
        // The launcher intent comes from the manifest, so the tests also check that the manifest
        // launches SplashActivity.
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** J01 */
    @Test
    public void appStartsThenSplashCountsDownToMain() throws Exception {
        assertSame(app, DolphinsApplication.getInstance());
        assertNotNull(app.getAppComponent());
        assertNotNull(app.getApiComponent());
        assertEquals("stg2", PAConfig.getConfig("CONFIG_TAG"));
        assertNotNull(Fresco.getImagePipeline());
        // Both AES keys are 16 characters long and differ from each other.
        assertEquals(16, AESUtils.EMPTY_VALUE.length());
        assertEquals(16, com.quanora.framework.pahybrid.utils.security.AESUtils.Public_AesKey.length());
        assertNotEquals(AESUtils.EMPTY_VALUE, com.quanora.framework.pahybrid.utils.security.AESUtils.Public_AesKey);
        assertSame(app, EBookDroidApp.context);
        // The application keeps the font scale at 1.
        assertEquals(1f, app.getResources().getConfiguration().fontScale, 0f);

        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // Only create runs here, so a text listener can be attached before start and resume begin
        // the countdown.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).create();
        Button count = splash.get().findViewById(R.id.btn_count);
        final List<String> shown = new ArrayList<>();
        if (count.getText().toString().matches("跳过\\d")) { // a first tick already shown
            // The watcher is added after create, so a label already set during create is recorded
            // here or it would be missed.
            shown.add(count.getText().toString());
        }
        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int n, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int n) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change is recorded in order; a repeated or skipped tick would break
                // the list compared below.
                shown.add(s.toString());
            }
        });
        splash.start().resume().visible();
        // The countdown runs on real time, so this waits until the splash finishes itself.
        Await.until("countdown ends", () -> splash.get().isFinishing());
        // Exactly four labels, from 3 down to 0, each seen once.
        assertEquals(Arrays.asList("跳过3", "跳过2", "跳过1", "跳过0"), shown);
        assertEquals(DolphinsMainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** J01 */
    @Test
    public void tapSkipsAndRelaunchBroughtToFrontClosesAtOnce() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        splash.findViewById(R.id.btn_count).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(DolphinsMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Waiting 3.5 s, longer than the countdown, proves that a skipped splash does not start
        // main a second time once the timer would have ended.
        long countdownOver = System.currentTimeMillis() + 3500;
        Await.until("the countdown's time", () -> System.currentTimeMillis() > countdownOver);
        assertNull(shadowOf(splash).getNextStartedActivity());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class,
                new Intent(launch).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup().get();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}

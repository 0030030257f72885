/*
 * Checks the first-run path. Launching the app through its launcher intent shows the splash, which
 * hands off to a three-page guide and finishes. The test pages through the guide checking its four
 * texts and when the enter button shows. Pressing enter opens the main screen and records that the
 * guide was seen. Storing an older version code makes the guide count as a first open exactly once
 * more.
 */
package com.quanora.dolphins.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quanora.dolphins.R;
import com.quanora.dolphins.ui.splash.activity.SplashActivity;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.SharedpreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomActivityTest {

    /**
     * Joins the four guide texts, each followed by '/', so a whole page can be compared in one
     * string.
     */
    private static String texts(WelcomActivity w) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4}) {
            s.append(((TextView) w.findViewById(id)).getText()).append('/');
        }
        return s.toString();
    }

    /** J02 */
    @Test
    public void firstOpenShowsThreeGuidePagesAndEnterOpensMain() {
        Context app = RuntimeEnvironment.getApplication();
        // Uses the package's launch intent, so the splash starts just as it would from the
        // launcher.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // On a first open the splash starts the guide rather than the main screen.
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class, guide).setup().get();
        ViewPager pager = welcome.findViewById(R.id.guid_viewpager);
        View enter = welcome.findViewById(R.id.guid_btn_enter);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("租房更放心/身份认证/职业认证/租房更放心/", texts(welcome));
        // The enter button stays invisible on pages 0 and 1 and is shown only on page 2, the last.
        assertEquals(View.INVISIBLE, enter.getVisibility());
        // `false` turns off the smooth scroll, so the page change and its text update happen at
        // once.
        pager.setCurrentItem(1, false);
        assertEquals("我们更懂你/多维标签/需求发布/一键筛选/", texts(welcome));
        assertEquals(View.INVISIBLE, enter.getVisibility());
        pager.setCurrentItem(2, false);
        assertEquals("租约签订So easy!/在线录入/电子签章/合同保存/", texts(welcome));
        assertEquals(View.VISIBLE, enter.getVisibility());
        // Paging back from the last page hides the enter button again.
        pager.setCurrentItem(0, false);
        assertEquals("租房更放心/身份认证/职业认证/租房更放心/", texts(welcome));
        assertEquals(View.INVISIBLE, enter.getVisibility());

        pager.setCurrentItem(2, false);
        enter.performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(DolphinsMainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // Pressing enter stores the flag that the home screen has been entered.
        assertTrue(SharedpreferencesUtil.getBoolean2(app, "first_time_entry_home_key"));
        assertFalse(AppUtils.isFirstOpen());
        // after an update to a newer version the guide shows once more
        SharedpreferencesUtil.putValue(app, "check_first_open_key", Integer.parseInt(AppUtils.getVersionCode()) - 1);
        // The first check after that reports a first open. The second reports none, so the check
        // itself records the current version.
        assertTrue(AppUtils.isFirstOpen());
        assertFalse(AppUtils.isFirstOpen());
    }
}

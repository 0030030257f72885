/*
 * Drives the main screen's bottom bar to check three things. Tab 3 (walk) and tab 4 (my) each load
 * their own page into a WebView. Coming back to a tab whose page is already loaded injects a
 * refresh script instead of loading the page again. A page's Account.needRefresh call with type
 * myActivity closes that page, brings back the walk tab and tells its page to show the activity
 * tab. The helpers read the last URL a container's WebView received and click a tab, then drain
 * the main looper.
 */
package com.quanora.dolphins.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.quanora.dolphins.Backend;
import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.widget.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WalkSpaceFragmentTest {

    /**
     * The container's first child must be a WebView. The shadow's last URL also records
     * javascript: URLs, so this reads both page loads and injected script calls.
     */
    private static String page(DolphinsMainActivity main, int container) {
        return shadowOf((WebView) ((ViewGroup) main.findViewById(container)).getChildAt(0)).getLastLoadedUrl();
    }

    private static void tab(BottomBar bar, int position) {
        bar.getTab(position).performClick();
        // Draining the main looper runs the work the click posted, so the fragment switch is
        // complete before the next assertion reads a container.
        ShadowLooper.idleMainLooper();
    }

    /** J09 */
    @Test
    public void walkAndMyTabsShowTheirPagesAndRefreshThem() throws Exception {
        // This device is signed in at the backend, so the start-up report brings the login state.
        Backend.register(Backend.deviceId(), "13700000009", "W", 0);
        DolphinsMainActivity main = Screens.openMainSignedIn();
        BottomBar bar = (BottomBar) main.findViewById(R.id.dolphins_bottom_bar);

        tab(bar, 3);
        assertTrue(page(main, R.id.walk_web_container), page(main, R.id.walk_web_container).endsWith("/index.html#/walk"));
        tab(bar, 4);
        assertTrue(page(main, R.id.withdraw_web_container), page(main, R.id.withdraw_web_container).endsWith("/index.html#/my"));
        // Leaving the my tab and showing it again must not reload its page; the second showing
        // injects needRefresh, so the last URL becomes that script.
        tab(bar, 3);
        tab(bar, 4);
        assertEquals("javascript:$$.EventListener.needRefresh()", page(main, R.id.withdraw_web_container));

        // A page asks for the "my activities" list: the walk tab comes back and its page is told.
        WebActivity form = Screens.openPage("index.html#/activity/done");
        Screens.call(form, "Account.needRefresh", "{\"type\":\"myActivity\"}");
        // The calling page finishes itself once it has handed on the request.
        assertTrue(form.isFinishing());
        assertTrue(bar.getTab(3).isSelected() && main.findViewById(R.id.walk_web_container).isShown());
        // The walk page gets the refresh with an argument naming the tab to show, unlike the plain
        // refresh on the my tab.
        assertEquals("javascript:$$.EventListener.needRefresh('showMyActivityTab')", page(main, R.id.walk_web_container));
    }
}

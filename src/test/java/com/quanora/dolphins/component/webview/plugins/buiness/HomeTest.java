/*
 * Checks that a page's Home.selecteTAB call reaches the main screen. With the main activity open,
 * a page sends type "3". The test then checks that the bottom bar's tab 3 is selected and that the
 * visible fragment carries WALK_TAG.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.widget.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** J22: a page's selecteTAB switches the main screen to the tab it names. */
    @Test
    public void selecteTabSwitchesTheMainScreensTab() throws Exception {
        // The main activity must exist before the call, or there is no screen to switch.
        DolphinsMainActivity main = Screens.openMain();
        Screens.call(Screens.openPage("index.html#/my"), "Home.selecteTAB", "{\"type\":\"3\"}");
        // Idling runs the queued tab switch and its fragment transaction.
        ShadowLooper.idleMainLooper();
        BottomBar bar = main.findViewById(R.id.dolphins_bottom_bar);
        assertTrue(bar.getTab(3).isSelected());
        String shown = null;
        // The last fragment that is added and not hidden wins. The assertion expects it to be the
        // walk tab's fragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                shown = f.getTag();
            }
        }
        assertEquals(DolphinsMainActivity.WALK_TAG, shown);
    }
}

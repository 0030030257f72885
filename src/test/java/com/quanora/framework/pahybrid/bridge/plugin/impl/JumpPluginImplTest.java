/*
 * Opens three pages of one module, calls the Jump plugin's back from the top page, and checks
 * which pages finish. It then resumes the bottom page and checks that it received the data through
 * an onBack script call.
 */
package com.quanora.framework.pahybrid.bridge.plugin.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quanora.dolphins.Screens;
import com.quanora.dolphins.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JumpPluginImplTest {

    /** J42: back(mid, url, data) closes the pages above the one showing url and hands it the data on resume. */
    @Test
    public void shortBackClosesPagesDownToUrlAndHandsItTheData() {
        WebActivity home = Screens.openPage("index.html");
        WebActivity list = Screens.openPage("index.html#/list");
        WebActivity detail = Screens.openPage("index.html#/detail");

        // The arguments are module id, target URL and data JSON; the target matches the home page,
        // which has no route after the hash.
        new JumpPluginImpl(detail).back("dolphin", "index.html", "{\"from\":\"detail\"}");

        assertTrue(detail.isFinishing());
        assertTrue(list.isFinishing());
        // The data reaches the page only on resume, so the script is checked after this call.
        Screens.resume(home);
        assertFalse(home.isFinishing());
        // The first argument of onBack is the module URL of the page that called back, detail; the
        // second is the data passed in as a JavaScript object.
        assertEquals("javascript:$$.EventListener.onBack('" + Screens.moduleUrl("index.html#/detail") + "',{\"from\":\"detail\"})",
                Screens.lastJs(home));
    }
}

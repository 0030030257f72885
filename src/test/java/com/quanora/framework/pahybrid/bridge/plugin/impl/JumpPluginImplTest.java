package com.quanora.framework.pahybrid.bridge.plugin.impl;

import static com.quanora.framework.pahybrid.webview.manager.WebJumpHelperTest.closePages;
import static com.quanora.framework.pahybrid.webview.manager.WebJumpHelperTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanora.dolphins.ui.WebActivity;
import com.quanora.framework.pahybrid.utils.UrlUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JumpPluginImplTest {

    @After
    public void after() {
        closePages();
    }

    /** back(mid, url, data) closes the pages above the one showing url and hands it the data on resume. */
    @Test
    public void shortBackClosesPagesDownToUrlAndHandsItTheData() {
        ActivityController<WebActivity> home = page("dolphin", "index.html");
        WebActivity list = page("dolphin", "index.html#/list").get();
        WebActivity detail = page("dolphin", "index.html#/detail").get();
        home.pause().stop();

        new JumpPluginImpl(detail).back("dolphin", "index.html", "{\"from\":\"detail\"}");

        assertTrue(detail.isFinishing());
        assertTrue(list.isFinishing());
        home.start().resume();
        assertFalse(home.get().isFinishing());
        assertEquals("javascript:$$.EventListener.onBack('" + UrlUtils.computePath("dolphin", "index.html#/detail")
                + "',{\"from\":\"detail\"})", shadowOf(home.get().getWebView()).getLastLoadedUrl());
    }
}

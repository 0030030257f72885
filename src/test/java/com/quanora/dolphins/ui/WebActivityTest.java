package com.quanora.dolphins.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /** J16: a page opens another module page (openNewPage); keyboard, back and homeBack reach the page. */
    @Test
    public void modulePageOpensTellsKeyboardAndGoesBack() {
        WebActivity home = Screens.openPage("index.html#/");
        Screens.call(home, "BusinessJump.forwardToNewPage", "{\"url\":\"index.html#/my\",\"title\":\"我的\"}");
        WebActivity page = Screens.openPage(shadowOf(home).getNextStartedActivity());
        assertEquals(Screens.moduleUrl("index.html#/my"), shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals("我的", page.mTitleView.getText().toString());

        // The soft keyboard takes more than a fifth of the screen off the root, then gives it back.
        View root = page.findViewById(R.id.activity_root);
        int h = page.getWindowManager().getDefaultDisplay().getHeight();
        root.layout(0, 0, 300, h);
        root.layout(0, 0, 300, h / 2);
        assertEquals("javascript:$$.EventListener.keyBord('Y')", Screens.lastJs(page));
        root.layout(0, 0, 300, h);
        assertEquals("javascript:$$.EventListener.keyBord('N')", Screens.lastJs(page));

        // Without the toolbar the page handles back itself.
        Screens.call(page, "Header.statusBarSwitch", "{\"show\":\"N\"}");
        page.onBackPressed();
        assertEquals("javascript:$$.EventListener.homeBack()", Screens.lastJs(page));
        assertFalse(page.isFinishing());
        // With it, back with no left callback closes the page.
        Screens.call(page, "Header.statusBarSwitch", "{\"show\":\"Y\"}");
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}

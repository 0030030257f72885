package com.quanora.dolphins.component.webview.plugins.pahybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.component.webview.Pages;
import com.quanora.dolphins.ui.WebActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Pages.RecordingWebView.class)
public class DolphinsJumpPluginTest {
    @Before
    public void setUp() {
        Pages.reset();
    }

    /** J19: forwardInCurPage, forwardToNewPage and back with data for the page below. */
    @Test
    public void forwardAndBackWithData() {
        WebActivity home = Pages.open("index.html#/");
        Pages.call(home, "BusinessJump.forwardInCurPage", "{\"url\":\"index.html#/home/houseSearch\",\"title\":\"找房\"}");
        assertEquals(Pages.moduleUrl("index.html#/home/houseSearch"), Pages.lastJs(home));

        Pages.call(home, "BusinessJump.forwardToNewPage", "{\"url\":\"index.html#/publish/whole\",\"title\":\"发布\","
                + "\"callback\":\"onPublished\"}");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("发布", next.getStringExtra("title"));
        WebActivity form = Pages.start(next);
        Pages.call(form, "BusinessJump.back", "{\"data\":\"{\\\"houseId\\\":\\\"7\\\"}\"}");
        assertTrue(form.isFinishing());
        assertFalse(home.isFinishing());

        int before = Pages.js(home).size();
        Pages.resume(home);
        List<String> js = Pages.js(home).subList(before, Pages.js(home).size());
        assertEquals("javascript:$$.EventListener.onBack('" + Pages.moduleUrl("index.html#/publish/whole") + "',{\"houseId\":\"7\"})",
                js.get(0));
        assertEquals("javascript:$$.platformAdapter.callback('onPublished',null,{\"houseId\":\"7\"})", js.get(1));
        assertEquals(2, js.size());
    }

    /** J19: forwardModule checks the module, then opens its page. */
    @Test
    public void forwardModuleOpensModulePage() throws Exception {
        backend.BackendServer.start(8080);
        WebActivity home = Pages.open("index.html#/");
        Pages.call(home, "BusinessJump.forwardModule", "{\"moduleName\":\"dolphin\",\"url\":\"index.html#/walk\",\"callBack\":\"onWalk\"}");
        Await.until("the module page", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Pages.moduleUrl("index.html#/walk"), next.getStringExtra("url"));
        assertEquals("dolphin", next.getStringExtra("mid"));
        assertEquals("onWalk", home.getWebInfo().getOnBackCallback());
    }
}

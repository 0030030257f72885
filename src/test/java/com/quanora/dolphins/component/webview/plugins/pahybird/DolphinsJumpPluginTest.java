/*
 * Checks BusinessJump navigation, with the RecordingWebView shadow recording each url or script a
 * page's WebView loads. forwardInCurPage loads the module url in the same page, and
 * forwardToNewPage starts a new WebActivity. back with data finishes the new page. When the page
 * below resumes, it runs script that hands it that data.
 */
package com.quanora.dolphins.component.webview.plugins.pahybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanora.dolphins.Screens;
import com.quanora.dolphins.ui.WebActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.RecordingWebView.class)
public class DolphinsJumpPluginTest {
    /** J19: forwardInCurPage, forwardToNewPage and back with data for the page below. */
    @Test
    public void forwardAndBackWithData() {
        WebActivity home = Screens.openPage("index.html#/");
        Screens.call(home, "BusinessJump.forwardInCurPage", "{\"url\":\"index.html#/home/houseSearch\",\"title\":\"找房\"}");
        // Screens.moduleUrl resolves the relative url. The page loads it in place, so the last
        // recorded load is that url rather than a script.
        assertEquals(Screens.moduleUrl("index.html#/home/houseSearch"), Screens.lastJs(home));

        Screens.call(home, "BusinessJump.forwardToNewPage", "{\"url\":\"index.html#/publish/whole\",\"title\":\"发布\","
                + "\"callback\":\"onPublished\"}");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("发布", next.getStringExtra("title"));
        WebActivity form = Screens.openPage(next);
        Screens.call(form, "BusinessJump.back", "{\"data\":\"{\\\"houseId\\\":\\\"7\\\"}\"}");
        assertTrue(form.isFinishing());
        assertFalse(home.isFinishing());

        // Only scripts loaded after the resume are compared. onBack comes first, with the url of
        // the page that was left and the parsed data. The callback named at forwardToNewPage
        // follows with the same data, and nothing else is loaded.
        int before = Screens.js(home).size();
        Screens.resume(home);
        List<String> js = Screens.js(home).subList(before, Screens.js(home).size());
        assertEquals("javascript:$$.EventListener.onBack('" + Screens.moduleUrl("index.html#/publish/whole") + "',{\"houseId\":\"7\"})",
                js.get(0));
        assertEquals("javascript:$$.platformAdapter.callback('onPublished',null,{\"houseId\":\"7\"})", js.get(1));
        assertEquals(2, js.size());
    }
}

package com.quanora.dolphins.component.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quanora.dolphins.Screens;
import com.quanora.dolphins.component.webview.plugins.PluginClassManager;
import com.quanora.dolphins.ui.WebActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.RecordingWebView.class)
public class DolphinsWebChromeClientTest {
    /** J17: call:// reaches the plugin action and its reply comes back through the page's callback. */
    @Test
    public void callReachesPluginAndRepliesThroughCallback() {
        WebActivity page = Screens.openPage("index.html#/");
        int before = Screens.js(page).size();
        assertTrue(Screens.prompt(page, "call://BusinessCommon.getDeviceId({\"callback\":\"PAHybridKit_cb1\"})", ""));
        String id = TCAgent.getDeviceId(RuntimeEnvironment.getApplication());
        assertEquals("javascript:$$.platformAdapter.callback('PAHybridKit_cb1',null,{\"DeviceId\":\"" + id + "\"})",
                Screens.lastJs(page));

        // An unknown plugin or action, or a body that is not JSON, is dropped; a prompt of the page's own is
        // left to the WebView's default handling.
        Screens.prompt(page, "call://Nobody.getDeviceId({\"callback\":\"c\"})", "");
        Screens.prompt(page, "call://BusinessCommon.nothing({\"callback\":\"c\"})", "");
        Screens.prompt(page, "call://BusinessCommon.getDeviceId(callback)", "");
        assertFalse(Screens.prompt(page, "你的名字", "pa"));
        assertEquals(before + 1, Screens.js(page).size());
    }

    /** J17: onPAHybridKitJSReady injects every plugin with its actions, then fires deviceReady. */
    @Test
    public void readyInjectsPlugins() {
        WebActivity page = Screens.openPage("index.html#/");
        assertTrue(Screens.prompt(page, "", "pahybridkit:event.domEvent:onPAHybridKitJSReady"));
        List<String> js = Screens.js(page);
        int n = PluginClassManager.getMap().size();
        assertEquals(14, n);
        assertEquals("javascript:PAHybridKit.domEvent.trigger(\"deviceReady\");", js.get(js.size() - 1));
        List<String> injects = js.subList(js.size() - 1 - n, js.size() - 1);
        for (String name : PluginClassManager.getMap().keySet()) {
            assertTrue(name, injects.stream().anyMatch(s -> s.startsWith("javascript:PAHybridKit.inject(\"" + name + "\", [")));
        }
        assertTrue(injects.stream().anyMatch(s -> s.startsWith("javascript:PAHybridKit.inject(\"Header\", [")
                && s.contains("\"setHeader\"") && s.contains("\"statusBarSwitch\"")));
    }
}

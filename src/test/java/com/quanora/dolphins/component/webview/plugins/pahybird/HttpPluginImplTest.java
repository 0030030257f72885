package com.quanora.dolphins.component.webview.plugins.pahybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.component.webview.Pages;
import com.quanora.dolphins.ui.WebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Pages.RecordingWebView.class)
public class HttpPluginImplTest {
    @Before
    public void setUp() {
        Pages.reset();
    }

    private static JSONObject reply(WebActivity page, String call) throws Exception {
        int before = Pages.js(page).size();
        Pages.call(page, "HttpPlugin.request", call);
        String prefix = "javascript:$$.platformAdapter.callback('onData',null,";
        Await.until("the reply", () -> Pages.js(page).size() > before);
        assertTrue(Pages.lastJs(page), Pages.lastJs(page).startsWith(prefix));
        String js = Pages.lastJs(page);
        return new JSONObject(js.substring(prefix.length(), js.length() - 1));
    }

    /** J20: a page's request goes out with the user's token, plain JSON and then encrypted (flag "1"). */
    @Test
    public void requestPlainAndEncrypted() throws Exception {
        Pages.signIn("13900000020", "王五", "110101199001010020", "海豚公司");
        WebActivity page = Pages.open("index.html#/publish/share");
        String call = "{\"url\":\"" + Pages.BASE + "house/applyHouse.do\",\"type\":\"post\",\"data\":\"{\\\"houseType\\\":\\\"02\\\","
                + "\\\"title\\\":\\\"A+B\\\"}\",\"success\":\"onData\",\"error\":\"onError\"";
        JSONObject plain = reply(page, call + "}");
        assertEquals("1", plain.getString("flag"));
        String first = plain.getJSONObject("data").getString("newHouseId");
        assertEquals("N", plain.getJSONObject("data").getString("hasDraft"));

        JSONObject secret = reply(page, call + ",\"flag\":\"1\"}");
        assertEquals("1", secret.getString("flag"));
        assertEquals(first, secret.getJSONObject("data").getString("draftHouseId"));

        // A failed request answers the error callback with the error code.
        Pages.call(page, "HttpPlugin.request", "{\"url\":\"http://127.0.0.1:9/none\",\"data\":\"\",\"success\":\"onData\",\"error\":\"onError\"}");
        Await.until("the error", () -> Pages.lastJs(page).startsWith("javascript:$$.platformAdapter.callback('onError',{\"code\":\"00"));
    }
}

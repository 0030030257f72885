package com.quanora.dolphins.component.webview.plugins.pahybird;

import static org.junit.Assert.assertEquals;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.Backend;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.ui.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPluginImplTest {
    private static JSONObject reply(WebActivity page, String call) throws Exception {
        String before = Screens.lastJs(page);
        Screens.call(page, "HttpPlugin.request", call);
        Await.until("the reply", () -> !Screens.lastJs(page).equals(before));
        return Screens.answer(page, "onData");
    }

    /** J20: a page's request goes out with the user's token, plain JSON, encrypted (flag "1") and with no type. */
    @Test
    public void requestPlainAndEncrypted() throws Exception {
        DolphinsUrl.baseUrl = Backend.register("dev-13900000020", "13900000020", "王五", 2);
        WebActivity page = Screens.openPage("index.html#/publish/share");
        String call = "{\"url\":\"" + Backend.BASE + "house/applyHouse.do\",\"type\":\"post\",\"data\":\"{\\\"houseType\\\":\\\"02\\\","
                + "\\\"title\\\":\\\"A+B\\\"}\",\"success\":\"onData\",\"error\":\"onError\"";
        JSONObject plain = reply(page, call + "}");
        assertEquals("1", plain.getString("flag"));
        String first = plain.getJSONObject("data").getString("newHouseId");
        assertEquals("N", plain.getJSONObject("data").getString("hasDraft"));

        JSONObject secret = reply(page, call + ",\"flag\":\"1\"}");
        assertEquals("1", secret.getString("flag"));
        assertEquals(first, secret.getJSONObject("data").getString("draftHouseId"));
        // A header that is not JSON is left out, and the request still goes out as JSON.
        assertEquals("1", reply(page, call + ",\"header\":\"{bad\"}").getString("flag"));

        // A request that names no type goes out as a GET with its data in the query.
        JSONObject get = reply(page, "{\"url\":\"" + Backend.BASE + "house/applyHouse.do\",\"data\":\"houseType=02\","
                + "\"success\":\"onData\",\"error\":\"onError\"}");
        assertEquals("1", get.getString("flag"));
        assertEquals("Y", get.getJSONObject("data").getString("hasDraft"));

        // A failed request answers the error callback with the error code.
        Screens.call(page, "HttpPlugin.request", "{\"url\":\"http://127.0.0.1:9/none\",\"data\":\"\",\"success\":\"onData\",\"error\":\"onError\"}");
        Await.until("the error", () -> Screens.lastJs(page).startsWith("javascript:$$.platformAdapter.callback('onError',{\"code\":\"00"));
    }
}

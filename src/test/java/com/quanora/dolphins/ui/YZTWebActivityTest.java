package com.quanora.dolphins.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.Backend;
import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.component.webview.jthandler;
import com.quanora.dolphins.model.envent.login.LoginMsg;
import com.quanora.dolphins.ui.im.ConversationActivity;
import com.quanora.dolphins.utils.secret.JAVARsaUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.rong.imkit.RongIM;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = YZTWebActivityTest.PlainEnvelope.class)
public class YZTWebActivityTest {
    /**
     * The sign-in page's native://login data is RSA-encrypted with a private key this project lacks; this test takes
     * the decrypted JSON as given, so the rest of the sign-in runs.
     */
    @Implements(JAVARsaUtils.class)
    public static class PlainEnvelope {
        @Implementation
        public static String decryptByPublicKey(String ciphertext) {
            return ciphertext;
        }
    }

    private YZTWebActivity web;

    /** The sign-in page as LoginActivity opens it for this type. */
    private WebView open(String type) throws Exception {
        BackendServer.start(8080);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YZTWebActivity.class).putExtra("type", type)
                .putExtra("url", Backend.BASE + "login/page.do?mode=login&deviceId=" + Backend.deviceId());
        web = Robolectric.buildActivity(YZTWebActivity.class, intent).setup().get();
        Screens.later();
        return (WebView) web.findViewById(R.id.id_yzt_webiview);
    }

    private static boolean go(WebView view, String url) {
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    private static String signIn(String token, boolean idChecked, boolean workChecked, String headImg) {
        return "native://login?res={\"token\":\"" + token + "\",\"hasLogin\":\"Y\",\"isIdChecked\":" + idChecked
                + ",\"isWorkChecked\":" + workChecked + ",\"headImg\":\"" + headImg + "\"}";
    }

    // J14: native://error toasts its message; a failed load shows noWifi.html and local://redo reloads it; empty
    // native://login data asks to retry, which fetches the login page again; back steps through the page's history,
    // other keys leave the page alone; back after a redo returns to login with the type; native://login opens login.
    @Test
    public void pageActionsAndKeys() throws Exception {
        WebView view = open("whole");
        ShadowWebView shadow = shadowOf(view);
        assertTrue(go(view, "native://error?res={\"msg\":\"验证码错误\",\"flag\":\"0\"}"));
        assertEquals("验证码错误", Screens.toast());

        shadow.setCanGoBack(true);
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(web.isFinishing());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(web.isFinishing());
        assertNull(shadowOf(web).getNextStartedActivity());

        String page = Backend.BASE + "login/page.do?mode=login&deviceId=" + Backend.deviceId();
        view.loadUrl("about:blank");
        assertTrue(go(view, "native://login?res="));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_red).performClick();
        Await.until("login page again", () -> page.equals(shadow.getLastLoadedUrl()));

        shadow.getWebViewClient().onReceivedError(view, WebViewClient.ERROR_CONNECT, "refused", page);
        assertEquals(YZTWebActivity.NO_WIFI_HTML, shadow.getLastLoadedUrl());
        assertTrue(go(view, "local://redo"));
        assertEquals(page, shadow.getLastLoadedUrl());
        shadow.setCanGoBack(true);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("whole", Screens.started(LoginActivity.class).getStringExtra("type"));
        assertTrue(web.isFinishing());

        assertTrue(go(open("my"), "native://login"));
        Screens.started(LoginActivity.class);
        assertTrue(web.isFinishing());
    }

    public static class Events {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(LoginMsg e) {
            got.add(e);
        }
    }

    // J14: a sign-in stores the token, flags and the user's own avatar, announces the login, and posts the event of
    // the login type (msg needs only the identity check); without the identity check -> nameCheck; without the company
    // check -> companyCheck.
    @Test
    public void signInStoresUserAndRoutesByType() throws Exception {
        Events events = new Events();
        EventBus.getDefault().register(events);
        assertTrue(go(open("msg"), signIn("tok-1", true, false, "/upload/me.png")));
        EventBus.getDefault().unregister(events);
        SharedPreferences sp = web.getSharedPreferences("papc.dolphins_UserInfo", 0);
        assertEquals("tok-1", sp.getString("userToken", ""));
        assertEquals("Y", sp.getString("hasLogin", ""));
        assertEquals("Y", sp.getString("isIdChecked", ""));
        assertEquals("N", sp.getString("isWorkChecked", ""));
        assertEquals(Backend.BASE + "upload/me.png", sp.getString("headImg", ""));
        assertEquals("tok-1", DolphinsUrl.baseUrl);
        assertEquals("paem.dolphins.login.sucess", shadowOf(web).getBroadcastIntents().get(0).getAction());
        assertEquals(1, events.got.size());
        assertTrue(web.isFinishing());

        go(open("share"), signIn("tok-2", false, false, ""));
        assertTrue(Screens.started(WebActivity.class).getStringExtra("url").endsWith("index.html#/register/nameCheck?appType=share"));
        go(open("activity"), signIn("tok-3", true, false, ""));
        assertTrue(Screens.started(WebActivity.class).getStringExtra("url").endsWith("index.html#/register/companyCheck?appType=activity"));
    }

    // J15: the page gets the device's safe key through window.jthandler.getJtSafeKey; after sign-in, type "chat" opens
    // the conversation with the partner Chat.providChat kept (named by the saved name), type "whole" applies for a
    // house and opens its form.
    @Test
    public void afterSignInStartsChatAndApplies() throws Exception {
        WebView view = open("chat");
        ((jthandler) shadowOf(view).getJavascriptInterface("jthandler")).getJtSafeKey("onKey");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(view).getLastLoadedUrl().matches("javascript:onKey\\('[0-9a-f]{64}'\\)"));

        RongIM.init(RuntimeEnvironment.getApplication()); // as the main screen does at start
        web.getSharedPreferences("papc.dolphins_UserInfo", 0).edit().putString("paem.dolphins.chat.userid", "U77")
                .putString("paem.dolphins.chat.username", "Carol").putString("paem.dolphins.chat.image", "").commit();
        go(view, signIn("tok-4", true, true, ""));
        Uri chat = Screens.started(ConversationActivity.class).getData();
        assertEquals("U77", chat.getQueryParameter("targetId"));
        assertEquals("Carol", chat.getQueryParameter("title"));

        String token = Backend.register("yzt-whole", "13600000001", "W", 2);
        go(open("whole"), signIn(token, true, true, ""));
        assertTrue(Screens.started(WebActivity.class).getStringExtra("url")
                .matches(".*index\\.html#/publish/whole\\?draftHouseId=&newHouseId=\\d+&hasDraft=N"));
        assertTrue(web.isFinishing());
    }
}

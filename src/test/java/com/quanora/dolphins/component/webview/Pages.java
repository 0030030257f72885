package com.quanora.dolphins.component.webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanora.dolphins.R;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.webview.manager.WebJumpHelper;
import com.quanora.framework.pahybrid.webview.manager.WebManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** Drives module pages the way a page does: WebActivity hosts, prompt() texts in, loaded javascript out. */
public final class Pages {
    public static final String BASE = "http://staging-gateway.example:8080/stg2/";

    private Pages() {
    }

    /** Keeps every url a WebView loads (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            loaded.add(url);
            super.loadUrl(url, headers);
        }
    }

    /** Clears what earlier tests in this JVM left: the page stack and the double-tap guards. */
    public static void reset() {
        WebManager.getInstance().getRecords().clear();
        later();
    }

    /** The file url of a page of the home module. */
    public static String moduleUrl(String page) {
        return AppGlobal.getInstance().getFileWebroot() + "/dolphin/" + page;
    }

    /** Opens a home-module page with the intent openNewPage sends. */
    public static WebActivity open(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("url", moduleUrl(page));
        intent.putExtra("mid", "dolphin");
        intent.putExtra("title", "");
        return start(intent);
    }

    public static WebActivity start(Intent intent) {
        later();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** Lets a few seconds pass, as between two taps of a user (the double-tap guards count in seconds). */
    public static void later() {
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(WebJumpHelper.class, "lastClickTime", 0L);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The page comes to the front again (the page above it closed). */
    public static void resume(Activity page) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        ShadowLooper.idleMainLooper();
    }

    /** What a page's prompt(message, defaultValue) hands to the app. */
    public static boolean prompt(WebActivity page, String message, String defaultValue) {
        WebView wv = page.getWebView();
        final boolean[] confirmed = {false};
        boolean handled = shadowOf(wv).getWebChromeClient().onJsPrompt(wv, "file:///page", message, defaultValue,
                new JsPromptResult(r -> confirmed[0] = true));
        ShadowLooper.idleMainLooper();
        return handled && confirmed[0];
    }

    /** A page's call: call://Plugin.action(json). */
    public static void call(WebActivity page, String pluginAction, String json) {
        prompt(page, "call://" + pluginAction + "(" + json + ")", "");
    }

    /** Every url and javascript the page's WebView was given so far. */
    public static List<String> js(Activity page) {
        return ((RecordingWebView) Shadow.extract(((WebActivity) page).getWebView())).loaded;
    }

    public static String lastJs(Activity page) {
        List<String> l = js(page);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    public static String toast() {
        View v = ShadowToast.getLatestToast().getView();
        return ((TextView) v.findViewById(R.id.tv_tip)).getText().toString();
    }

    public static View click(Activity a, int id) {
        View v = a.getWindow().getDecorView().findViewById(id);
        v.performClick();
        ShadowLooper.idleMainLooper();
        return v;
    }

    /**
     * Signs a user in at the backend stand-in the way the sign-in page does (startReport for the device's session,
     * then the register form) and gives the app its token. Empty name, idCard or company leave that check undone.
     */
    public static String signIn(String mobile, String name, String idCard, String company) throws Exception {
        backend.BackendServer.start(8080);
        String dev = "dev-" + mobile;
        String token = new JSONObject(http("common/startReport.do?deviceId=" + dev))
                .getJSONObject("data").getJSONObject("loginInfo").getString("token");
        http("login/submit.do?mode=register&deviceId=" + dev + "&mobile=" + mobile + "&nickName=" + enc("昵称" + mobile)
                + "&name=" + enc(name) + "&idCard=" + idCard + "&companyName=" + enc(company));
        DolphinsUrl.baseUrl = token;
        return token;
    }

    public static String http(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}

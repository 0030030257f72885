package com.quanora.dolphins.component.webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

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
import java.util.concurrent.TimeUnit;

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

/** Drives module pages as a page does: WebActivity hosts, prompt() texts go in, the javascript loaded comes out. */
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

    /** Clears the page stack earlier tests in this JVM left. */
    public static void reset() {
        WebManager.getInstance().getRecords().clear();
        later();
    }

    /** Lets time pass as between two taps of a user (the double-tap guards count real milliseconds). */
    public static void later() {
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(WebJumpHelper.class, "lastClickTime", 0L);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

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

    /** The page comes to the front again (the page above it closed). */
    public static void resume(Activity page) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        ShadowLooper.idleMainLooper();
    }

    /** What a page's prompt(message, defaultValue) hands to the app; true when the app took and confirmed it. */
    public static boolean prompt(WebActivity page, String message, String defaultValue) {
        WebView wv = page.getWebView();
        boolean[] confirmed = {false};
        boolean handled = shadowOf(wv).getWebChromeClient().onJsPrompt(wv, "file:///page", message, defaultValue,
                new JsPromptResult(r -> confirmed[0] = true));
        ShadowLooper.idleMainLooper();
        return handled && confirmed[0];
    }

    public static void call(WebActivity page, String pluginAction, String json) {
        prompt(page, "call://" + pluginAction + "(" + json + ")", "");
    }

    /** Every url and javascript the page's WebView was given. */
    public static List<String> js(Activity page) {
        return ((RecordingWebView) Shadow.extract(((WebActivity) page).getWebView())).loaded;
    }

    public static String lastJs(Activity page) {
        List<String> l = js(page);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_tip)).getText().toString();
    }

    public static void click(Activity a, int id) {
        a.getWindow().getDecorView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Signs a user in at the backend stand-in as the sign-in page does (startReport for the device's session, then the
     * register form) and gives the app the token. An empty name, idCard or company leaves that check undone.
     */
    public static String signIn(String mobile, String name, String idCard, String company) throws Exception {
        backend.BackendServer.start(8080);
        String dev = "dev-" + mobile;
        String token = new JSONObject(http("common/startReport.do?deviceId=" + dev))
                .getJSONObject("data").getJSONObject("loginInfo").getString("token");
        http("login/submit.do?mode=register&deviceId=" + dev + "&mobile=" + mobile + "&name=" + URLEncoder.encode(name, "UTF-8")
                + "&idCard=" + idCard + "&companyName=" + URLEncoder.encode(company, "UTF-8"));
        DolphinsUrl.baseUrl = token;
        return token;
    }

    /** POST to the backend stand-in, parameters in the query. */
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
}

package com.quanora.dolphins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.UserSPUtil;
import com.quanora.framework.pahybrid.utils.UrlUtils;
import com.quanora.framework.pahybrid.webview.manager.WebJumpHelper;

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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** Drives the app's screens as a user does, and its module pages as a page does (prompt() texts in, javascript out). */
public final class Screens {
    private Screens() {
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

    /**
     * Lets time pass as between two taps of a user (the double-tap guards count real milliseconds) and forgets the
     * screens started so far.
     */
    public static void later() {
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(WebJumpHelper.class, "lastClickTime", 0L);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** The main screen, against the backend stand-in. */
    public static DolphinsMainActivity openMain() throws Exception {
        backend.BackendServer.start(8080);
        DolphinsMainActivity main = Robolectric.buildActivity(DolphinsMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The main screen, once the start-up report has logged this device's user in. */
    public static DolphinsMainActivity openMainSignedIn() throws Exception {
        DolphinsMainActivity main = openMain();
        Await.until("the start-up report's login", () -> "Y".equals(UserSPUtil.getString3(main, "hasLogin")));
        return main;
    }

    public static String moduleUrl(String route) {
        return UrlUtils.computePath("dolphin", route);
    }

    /** A home-module page, opened with the intent openNewPage sends. */
    public static WebActivity openPage(String route) {
        return openPage(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", moduleUrl(route))
                .putExtra("mid", "dolphin").putExtra("title", ""));
    }

    public static WebActivity openPage(Intent intent) {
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
        boolean handled = shadowOf(wv).getWebChromeClient().onJsPrompt(wv, wv.getUrl(), message, defaultValue,
                new JsPromptResult(r -> confirmed[0] = true));
        ShadowLooper.idleMainLooper();
        return handled && confirmed[0];
    }

    /** A page's prompt('call://Plugin.action(json)'). */
    public static void call(WebActivity page, String pluginAction, String json) {
        prompt(page, "call://" + pluginAction + "(" + json + ")", "");
    }

    /** Every url and javascript the page's WebView was given (needs the RecordingWebView shadow). */
    public static List<String> js(WebActivity page) {
        return ((RecordingWebView) Shadow.extract(page.getWebView())).loaded;
    }

    public static String lastJs(WebActivity page) {
        ShadowLooper.idleMainLooper();
        return shadowOf(page.getWebView()).getLastLoadedUrl();
    }

    /** The {code,data,msg} answer the page's function cb receives (waits for it). */
    public static JSONObject answer(WebActivity page, String cb) throws Exception {
        String head = "javascript:$$.platformAdapter.callback('" + cb + "',null,";
        Await.until("the answer to " + cb, () -> String.valueOf(lastJs(page)).startsWith(head));
        String sent = lastJs(page);
        assertTrue(sent, sent.endsWith(")"));
        return new JSONObject(sent.substring(head.length(), sent.length() - 1));
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_tip)).getText().toString();
    }

    /** A tap a while after the previous one, then the screen it starts at once (or null). */
    public static Intent tap(View view) {
        later();
        view.performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Taps what shows `text` in `root` (a button, a list row). */
    public static void tap(View root, String text) {
        ShadowLooper.idleMainLooper();
        View v = showing(root, text);
        assertTrue("nothing shows " + text, v != null);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    public static List<View> views(View v) {
        List<View> all = new ArrayList<>();
        all.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all.addAll(views(((ViewGroup) v).getChildAt(i)));
        return all;
    }

    /** The text view of `root` showing `text`, or null. */
    public static View showing(View root, String text) {
        for (View v : views(root)) if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        return null;
    }

    /** Waits for the next started activity of this class (an implicit intent counts by the activity it resolves to). */
    public static Intent started(Class<?> activity) throws Exception {
        Intent[] found = new Intent[1];
        Await.until(activity.getSimpleName(), () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ComponentName c = i == null ? null : i.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
            if (c != null && c.getClassName().equals(activity.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Builds the screen that `from` started last for a result, as the system would start it. */
    public static <T extends Activity> T startedForResult(Activity from, Class<T> cls, int requestCode) {
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(cls, started.intent).setup().get();
    }

    /** Hands the result `screen` finished with back to the activity that started it. */
    public static void giveBack(Activity screen, Activity to) {
        assertTrue(screen.isFinishing());
        shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}

package com.quanora.dolphins.component.webview.plugins.buiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.widget.TextView;

import com.quanora.dolphins.component.webview.DolphinsWebView;
import com.quanora.dolphins.ui.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** A web page opened the way BaseWebActivity.openNewPage opens one; sends call:// prompts as the page does. */
final class PageHost {
    final WebActivity activity;
    final DolphinsWebView webView;

    PageHost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("url", "file:///android_asset/index.html#/test");
        intent.putExtra("mid", "dolphin");
        intent.putExtra("title", "test");
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        webView = activity.getWebView();
    }

    /** What the page's prompt('call://…') sends. */
    void prompt(String call) {
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), call, "", new JsPromptResult(r -> { }));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last javascript: sent back to the page. */
    String lastLoaded() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The {code,data,msg} answer the page's function cb received last. */
    JSONObject answer(String cb) throws Exception {
        String sent = lastLoaded(), head = "javascript:$$.platformAdapter.callback('" + cb + "',null,";
        assertTrue(sent, sent.startsWith(head) && sent.endsWith(")"));
        return new JSONObject(sent.substring(head.length(), sent.length() - 1));
    }

    /** Builds the screen that `from` started last for a result, as the system would start it. */
    static <T extends Activity> T open(Activity from, Class<T> cls, int requestCode) {
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(cls, started.intent).setup().get();
    }

    /** Hands the result `screen` finished with back to the activity that started it. */
    static void giveBack(Activity screen, Activity to) {
        assertTrue(screen.isFinishing());
        shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<View> views(View v) {
        List<View> all = new ArrayList<>();
        all.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all.addAll(views(((ViewGroup) v).getChildAt(i)));
        return all;
    }

    /** The text view of `root` showing `text`, or null. */
    static View showing(View root, String text) {
        for (View v : views(root)) if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        return null;
    }

    /** Taps what shows `text` in `root` (a button, a list row). */
    static void tap(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View v = showing(root, text);
        assertTrue("nothing shows " + text, v != null);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }
}

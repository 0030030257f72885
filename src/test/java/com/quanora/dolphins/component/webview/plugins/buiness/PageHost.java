package com.quanora.dolphins.component.webview.plugins.buiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;
import android.webkit.JsPromptResult;

import com.quanora.dolphins.component.webview.DolphinsWebView;
import com.quanora.dolphins.ui.WebActivity;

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

    /** Taps the button of `screen` labelled `text`. */
    static void tapButton(Activity screen, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View button = find(screen.getWindow().getDecorView(), text);
        assertTrue("no button " + text, button != null);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether `screen` shows `text`. */
    static boolean shows(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the list row of `screen` that shows `text`. */
    static void tapRow(Activity screen, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = row(screen.getWindow().getDecorView(), text);
        assertTrue("no row " + text, row != null);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(View v, String text) {
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}

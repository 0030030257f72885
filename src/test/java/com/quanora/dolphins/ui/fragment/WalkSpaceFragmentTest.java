package com.quanora.dolphins.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.MainScreen;
import com.quanora.dolphins.R;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.utils.UserSPUtil;
import com.quanora.dolphins.widget.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WalkSpaceFragmentTest {

    private static String page(DolphinsMainActivity main, int container) {
        return shadowOf((WebView) ((ViewGroup) main.findViewById(container)).getChildAt(0)).getLastLoadedUrl();
    }

    private static void tab(BottomBar bar, int position) {
        bar.getTab(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void walkAndMyTabsShowTheirPagesAndRefreshThem() throws Exception {
        // This device is signed in at the backend, so the start-up report brings the login state.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "walk-my-device");
        MainScreen.post("login/submit.do", "mode=register&mobile=13700000009&deviceId=walk-my-device", null);
        final DolphinsMainActivity main = MainScreen.open();
        Await.until("the login state", () -> "Y".equals(UserSPUtil.getString3(main, "hasLogin")));
        BottomBar bar = (BottomBar) main.findViewById(R.id.dolphins_bottom_bar);

        tab(bar, 3);
        assertTrue(page(main, R.id.walk_web_container), page(main, R.id.walk_web_container).endsWith("/index.html#/walk"));
        tab(bar, 4);
        assertTrue(page(main, R.id.withdraw_web_container), page(main, R.id.withdraw_web_container).endsWith("/index.html#/my"));
        tab(bar, 3);
        tab(bar, 4);
        assertEquals("javascript:$$.EventListener.needRefresh()", page(main, R.id.withdraw_web_container));

        // A page asks for the "my activities" list: the walk tab comes back and its page is told.
        Intent intent = new Intent(main, WebActivity.class).putExtra("url", "file:///x/index.html#/activity/done").putExtra("mid", "dolphin");
        WebActivity form = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = form.getWebView();
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "call://Account.needRefresh({\"type\":\"myActivity\"})", "",
                new JsPromptResult(r -> { }));
        ShadowLooper.idleMainLooper();
        assertTrue(form.isFinishing());
        assertTrue(bar.getTab(3).isSelected() && main.findViewById(R.id.walk_web_container).isShown());
        assertEquals("javascript:$$.EventListener.needRefresh('showMyActivityTab')", page(main, R.id.walk_web_container));
    }
}

/*
 * Checks that the login and register buttons each hand off to the web sign-in screen. They carry
 * the caller's type, finish the login screen, and load the backend page for this device under that
 * button's title.
 */
package com.quanora.dolphins.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanora.dolphins.Backend;
import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Taps a button of the login screen opened for this type; returns the YZTWebActivity it opens, set up. */
    private static YZTWebActivity open(int button, String type) throws Exception {
        // The backend must be listening before the click, because the button fetches its page URL
        // from it.
        BackendServer.start(8080);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("type", type)).setup().get();
        Screens.later();
        login.findViewById(button).performClick();
        Intent intent = Screens.started(YZTWebActivity.class);
        // The login screen finishes itself once it starts the web screen.
        assertTrue(login.isFinishing());
        assertEquals(type, intent.getStringExtra("type"));
        // The web screen is built from the exact intent that was started, so it sees the extras
        // the login screen set.
        return Robolectric.buildActivity(YZTWebActivity.class, intent).setup().get();
    }

    private static String loaded(YZTWebActivity web) {
        // The Robolectric shadow records the last URL passed to `loadUrl`; no page is rendered.
        return shadowOf((WebView) web.findViewById(R.id.id_yzt_webiview)).getLastLoadedUrl();
    }

    // J14: login -> login/provideLoginUrl.do, register -> login/provideRegisterUrl.do; YZTWebActivity loads the page
    // the backend named for this device, under the screen's title.
    @Test
    public void loginAndRegisterLoadTheirPages() throws Exception {
        // The login button is opened with type "msg".
        YZTWebActivity web = open(R.id.login, "msg");
        assertEquals(Backend.BASE + "login/page.do?mode=login&deviceId=" + Backend.deviceId(), loaded(web));
        assertEquals("手机登陆/帐密登陆", ((TextView) web.findViewById(R.id.id_bar_title)).getText().toString());
        // The register button is opened with type "whole", and a fresh login screen is built for
        // it.
        web = open(R.id.register, "whole");
        assertEquals(Backend.BASE + "login/page.do?mode=register&deviceId=" + Backend.deviceId(), loaded(web));
        assertEquals("注册登录", ((TextView) web.findViewById(R.id.id_bar_title)).getText().toString());
    }
}

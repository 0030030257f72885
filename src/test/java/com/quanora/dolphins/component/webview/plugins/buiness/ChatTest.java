/*
 * A single Robolectric test walks Chat.providChat through three states: logged out, logged in
 * without an ID check, and checked. Preferences set through UserSPUtil choose the branch, and each
 * call is followed by reading the activity the page started. RongIM must be initialised before the
 * page opens.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quanora.dolphins.Screens;
import com.quanora.dolphins.ui.LoginActivity;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.utils.UserSPUtil;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The user's image is a relative path, which the call turns into an absolute URL.
     */
    private static final String CHAT = "{\"userId\":\"U7\",\"userName\":\"房东小王\",\"userImage\":\"/upload/7.jpg\"}";

    /** J29 */
    @Test
    public void providChatSignsInChecksOrOpensTheConversation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RongIM.init(app); // as DolphinsMainActivity does at launch
        WebActivity page = Screens.openPage("index.html#/home/remandDetail/7");
        Screens.call(page, "Chat.providChat", CHAT);
        // When logged out, the call opens the login screen with type "chat" and saves the chat
        // partner in preferences.
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("chat", login.getStringExtra("type"));
        assertEquals("U7", UserSPUtil.getString3(app, "paem.dolphins.chat.userid"));
        assertEquals("房东小王", UserSPUtil.getString3(app, "paem.dolphins.chat.username"));
        // The stored image is the relative path joined to the configured base URL.
        assertEquals("http://staging-gateway.example:8080/stg2/upload/7.jpg", UserSPUtil.getString3(app, "paem.dolphins.chat.image"));

        UserSPUtil.putValue(app, "hasLogin", "Y");
        // Each call after the first needs this wait, otherwise the page drops the jump.
        Screens.later(); // pages ignore a jump within 2 s of the last one
        Screens.call(page, "Chat.providChat", CHAT);
        Intent check = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), check.getComponent().getClassName());
        // The URL is passed as the assertion message, so a failure shows it. A logged-in user
        // without an ID check is sent to the name-check page with appType "chat".
        assertTrue(check.getStringExtra("url"), check.getStringExtra("url").endsWith("index.html#/register/nameCheck?appType=chat"));

        UserSPUtil.putValue(app, "isIdChecked", "Y");
        // With the ID check done, the same call opens the conversation instead.
        Screens.call(page, "Chat.providChat", CHAT);
        // The conversation URI carries the target id and the percent-encoded user name as its
        // title.
        assertEquals("rong://com.quanora.dolphins/conversation/private?targetId=U7&title=%E6%88%BF%E4%B8%9C%E5%B0%8F%E7%8E%8B",
                shadowOf(page).getNextStartedActivity().getData().toString());
        // The call also registers the partner with RongIM, with the absolute image URL as the
        // portrait.
        assertEquals("http://staging-gateway.example:8080/stg2/upload/7.jpg", RongIM.getInstance().getUserInfo("U7").getPortraitUri().toString());
    }
}

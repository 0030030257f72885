package com.quanora.dolphins.component.webview.plugins.buiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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
    private static final String CHAT = "call://Chat.providChat({\"userId\":\"U7\",\"userName\":\"房东小王\",\"userImage\":\"/upload/7.jpg\"})";

    @Test
    public void providChatSignsInChecksOrOpensTheConversation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RongIM.init(app); // as DolphinsMainActivity does at launch
        PageHost page = new PageHost();
        page.prompt(CHAT);
        Intent login = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("chat", login.getStringExtra("type"));
        assertEquals("U7", UserSPUtil.getString3(app, "paem.dolphins.chat.userid"));
        assertEquals("房东小王", UserSPUtil.getString3(app, "paem.dolphins.chat.username"));
        assertEquals("http://staging-gateway.example:8080/stg2/upload/7.jpg", UserSPUtil.getString3(app, "paem.dolphins.chat.image"));

        UserSPUtil.putValue(app, "hasLogin", "Y");
        Thread.sleep(2000); // pages ignore a jump within 2 s of the last one
        page.prompt(CHAT);
        Intent check = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), check.getComponent().getClassName());
        assertTrue(check.getStringExtra("url"), check.getStringExtra("url").endsWith("index.html#/register/nameCheck?appType=chat"));

        UserSPUtil.putValue(app, "isIdChecked", "Y");
        page.prompt(CHAT);
        assertEquals("rong://com.quanora.dolphins/conversation/private?targetId=U7&title=%E6%88%BF%E4%B8%9C%E5%B0%8F%E7%8E%8B",
                shadowOf(page.activity).getNextStartedActivity().getData().toString());
        assertEquals("http://staging-gateway.example:8080/stg2/upload/7.jpg", RongIM.getInstance().getUserInfo("U7").getPortraitUri().toString());
    }
}

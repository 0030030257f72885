/*
 * Tests the home share panel. Without WeChat installed, tapping the WeChat session target shows a
 * toast. After a fake WeChat package is installed, the same tap sends a request to it, and the
 * test rebuilds that request from the intent to check its scene, page URL, title, description and
 * thumbnail. Tapping QQ reports it missing. Then each WeChat result code is sent back through the
 * SDK's message channel into WXEntryActivity, which shows the matching toast and finishes.
 */
package com.quanora.dolphins.widget;

import static com.quanora.dolphins.Screens.tap;
import static com.quanora.dolphins.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.quanora.dolphins.Screens;
import com.quanora.dolphins.R;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePopDecviewTest {

    /** J35 */
    @Test
    public void homeShareSendsTheAppPageToWeChatAndShowsItsAnswer() throws Exception {
        DolphinsMainActivity main = Screens.openMain();
        tap(main.findViewById(R.id.btn_cash_card));
        tap(main.findViewById(R.id.wx_session));
        assertEquals("您还未安装微信客户端", toast());

        // With WeChat on the device (its package signed as the SDK checks), the request goes to it.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Reads the SDK's private signature constant by reflection so the fake package carries the
        // signature the SDK expects; nothing is written to the field.
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        wx.signatures = new Signature[]{new Signature((String) sign.get(null))};
        shadowOf(main.getPackageManager()).installPackage(wx);
        Intent sent = tap(main.findViewById(R.id.wx_session));
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // Rebuilds the request from the intent extras so its fields can be checked.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://test-core.example:33943/dmz/html/share/index.html#/app",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("海豚租房：真实白领租房圈", req.message.title);
        assertEquals("城市那么大，我想要个属于你我TA的小港湾", req.message.description);
        // The shared message carries a non-empty thumbnail image.
        assertTrue(req.message.thumbData.length > 0);
        tap(main.findViewById(R.id.qq));
        assertEquals("您还未安装QQ客户端", toast());

        // WeChat answers through WXEntryActivity.
        String[] toasts = {"分享成功", "分享取消", "分享被拒绝"};
        // The codes pair by index with the toasts above: 0 for success, -2 for a user cancel and
        // -4 for a denied request, as the SDK's response codes define them.
        int[] codes = {0, -2, -4};
        for (int k = 0; k < codes.length; k++) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = codes[k];
            // The response carries the request's transaction, as WeChat's answer to that request
            // would.
            resp.transaction = req.transaction;
            MMessageActV2.Args answer = new MMessageActV2.Args();
            // The reply is addressed to this app and marked as a send response, with the response
            // fields written into its bundle and a token entry added.
            answer.targetPkgName = main.getPackageName();
            answer.content = "weixin://sendresp";
            answer.bundle = new Bundle();
            resp.toBundle(answer.bundle);
            answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
            // Sending starts an activity in this app; the shadow captures its intent instead of
            // launching it.
            MMessageActV2.send(main, answer);
            Intent back = shadowOf(main).getNextStartedActivity();
            // Building WXEntryActivity from that intent makes it handle the response during setup,
            // which shows the toast and finishes the screen.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, back).setup().get();
            assertEquals(toasts[k], toast());
            assertTrue(entry.isFinishing());
        }
    }
}

/*
 * Exercises the BusinessCommon plugin on a WebActivity the way page script would. Each
 * Screens.call hands the plugin an action name and a JSON argument string. The effects are read
 * back from Robolectric shadows (started intents, log entries, the latest dialog, the progress
 * bar, toasts) or from the last JavaScript the page ran. Button answers come back as
 * $$.platformAdapter.callback calls naming the callback the page passed in. The second test seeds
 * a backend with an organiser and a joiner, so the exported join list has a row to find.
 */
package com.quanora.dolphins.component.webview.plugins.pahybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.Backend;
import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.ui.LoginActivity;
import com.quanora.dolphins.ui.WebActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DolphinsCommonPluginTest {
    /** J18: comments, log, TDOnEvent, dialog, loadingBegin/Finish, tip and share as a page calls them. */
    @Test
    public void pageActions() {
        WebActivity page = Screens.openPage("index.html#/");
        // Flag "9" routes to LoginActivity with the action name as type. Flag "900" routes to the
        // nameCheck register page with appType set to that same name.
        Screens.call(page, "BusinessCommon.comments", "{\"flag\":\"9\"}");
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("comments", login.getStringExtra("type"));
        Screens.call(page, "BusinessCommon.comments", "{\"flag\":\"900\"}");
        assertEquals(Screens.moduleUrl("index.html#/register/nameCheck?appType=comments"),
                shadowOf(page).getNextStartedActivity().getStringExtra("url"));

        Screens.call(page, "BusinessCommon.log", "{\"text\":\"页面日志\"}");
        Screens.call(page, "BusinessCommon.TDOnEvent", "{\"eventId\":\"e1\",\"eventLable\":\"l1\",\"jsonData\":\"{\\\"k\\\":1}\"}");
        // ShadowLog keeps every message logged under the tag, so anyMatch finds both lines.
        // jsonData is a JSON string inside the argument, so after parsing it is logged as {"k":1}.
        assertTrue(ShadowLog.getLogsForTag("DolphinsCommonPlugin").stream().anyMatch(l -> l.msg.equals("页面日志")));
        assertTrue(ShadowLog.getLogsForTag("DolphinsCommonPlugin").stream()
                .anyMatch(l -> l.msg.equals("埋点 eventId=e1, eventLable=l1, jsonData={\"k\":1}")));

        Screens.call(page, "BusinessCommon.dialog", "{\"title\":\"提示\",\"content\":\"确定删除？\",\"okText\":\"删除\","
                + "\"cancelText\":\"再想想\",\"ok\":\"onOk\",\"cancel\":\"onNo\"}");
        // The content and the two buttons land in tv_content, btn_red (okText) and btn_blue
        // (cancelText).
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定删除？", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("删除", ((TextView) d.findViewById(R.id.btn_red)).getText().toString());
        assertEquals("再想想", ((TextView) d.findViewById(R.id.btn_blue)).getText().toString());
        d.findViewById(R.id.btn_blue).performClick();
        // The checks follow Screens.later rather than the click itself. The asserted script shows
        // that the cancel callback gets null and '' as its other two arguments.
        Screens.later();
        assertFalse(d.isShowing());
        assertEquals("javascript:$$.platformAdapter.callback('onNo',null,'')", Screens.lastJs(page));
        // A dialog given only content, okText and ok still shows btn_red, and a click on it
        // answers the ok callback.
        Screens.call(page, "BusinessCommon.dialog", "{\"content\":\"好了\",\"okText\":\"好\",\"ok\":\"onOk\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_red).performClick();
        Screens.later();
        assertEquals("javascript:$$.platformAdapter.callback('onOk',null,'')", Screens.lastJs(page));

        // loadingBegin shows the activity's mProgressBar with msg in tipTextView, and
        // loadingFinish with an empty object hides it again.
        Screens.call(page, "BusinessCommon.loadingBegin", "{\"msg\":\"加载中\"}");
        assertTrue(page.mProgressBar.isShowing());
        assertEquals("加载中", ((TextView) page.mProgressBar.findViewById(R.id.tipTextView)).getText().toString());
        Screens.call(page, "BusinessCommon.loadingFinish", "{}");
        assertFalse(page.mProgressBar.isShowing());

        Screens.call(page, "BusinessCommon.tip", "{\"text\":\"已保存\"}");
        assertEquals("已保存", Screens.toast());

        // Share opens the panel; WeChat is not installed here, which the panel says.
        Screens.call(page, "BusinessCommon.share", "{\"title\":\"好房\",\"content\":\"近地铁\",\"imageUrl\":\"\","
                + "\"pageUrl\":\"https://h5.example/house/1\"}");
        Screens.later();
        Screens.tap(page.findViewById(R.id.wx_session));
        assertEquals("您还未安装微信客户端", Screens.toast());
    }

    /** J18: showActivityDialog exports the activity's join list, saved in the dated activity folder or emailed. */
    @Test
    public void showActivityDialogSavesOrEmailsJoinList() throws Exception {
        // Backend.register returns a token for a new user. The organiser's token creates the
        // activity and the joiner's token joins it, so the list holds one joined row.
        String organiser = Backend.register("dev-13900000018", "13900000018", "张三", 2);
        String activityId = new JSONObject(Backend.post("activity/applyActivity.do?token=" + organiser, null))
                .getJSONObject("data").getString("newActivityId");
        String joiner = Backend.register("dev-13900000019", "13900000019", "李四", 2);
        Backend.post("activity/joinActivity.do?activityId=" + activityId + "&token=" + joiner, null);
        // DolphinsUrl.baseUrl holds the signed-in token, as the main activity test shows, so the
        // export runs with the organiser's token.
        com.quanora.dolphins.common.DolphinsUrl.baseUrl = organiser;

        // Marks external storage as mounted, since the save path below lives on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebActivity page = Screens.openPage("index.html#/walk");
        String json = "{\"url\":\"\",\"title\":\"春游\",\"id\":\"" + activityId + "\",\"body\":\"春游报名名单\"}";
        Screens.call(page, "BusinessCommon.showActivityDialog", json);
        Screens.tap(page.findViewById(R.id.btn_save));
        // The expected file sits in a folder named for today's date as yyyy-MM-dd. Its name is the
        // title and the activity id joined by two dashes, with an .xls ending.
        File saved = new File(Environment.getExternalStorageDirectory(), "pingan/dolphin/activity/"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "/春游--" + activityId + ".xls");
        // The file is polled for rather than checked at once, since it is written after the tap
        // returns.
        Await.until("the join list saved", saved::exists);
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("李四"));
        // The confirmation dialog's text ends with the saved file's full path.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()
                .endsWith(saved.getPath()));

        Screens.later();
        // The dialog is opened again to take the email route, after Screens.later so this second
        // jump is not ignored.
        Screens.call(page, "BusinessCommon.showActivityDialog", json);
        Screens.tap(page.findViewById(R.id.btn_email));
        // peekNextStartedActivity looks without removing, so the intent is still there for
        // getNextStartedActivity on the next line.
        Await.until("the email intent", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("春游", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("春游报名名单", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("file://" + saved.getPath(), mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}

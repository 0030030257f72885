/*
 * Tests the Account plugin's actions as a page calls them through prompt. Each call resets the tap
 * guards and the started screens, clears the collected events, and opens a fresh "my" page. It
 * then checks the events posted, the stored login flags, which pages finish, and which screen
 * starts next. An EventBus subscriber collects every event for the whole test.
 * DolphinsUrl.baseUrl, a static field, picks the backend user for the apply cases.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.Backend;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.model.envent.LoginRefreshEvent;
import com.quanora.dolphins.model.envent.NeedRefreshActivate;
import com.quanora.dolphins.ui.LoginActivity;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.utils.UserSPUtil;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /** What the main screen and the other pages are told. */
    public static class Events {
        /**
         * Each event is stored as its simple class name. A LoginRefreshEvent or
         * NeedRefreshActivate also gets ":" plus its type.
         */
        final List<String> got = new ArrayList<>();

        /**
         * The handler takes Object, so it receives every event posted. For example, a
         * LoginRefreshEvent of type "sign" is stored as "LoginRefreshEvent:sign" and one with an
         * empty type as "LoginRefreshEvent:". Any other event is stored as its bare class name,
         * such as "NeedRefreshMy".
         */
        @Subscribe
        public void on(Object e) {
            got.add(e.getClass().getSimpleName() + (e instanceof LoginRefreshEvent ? ":" + ((LoginRefreshEvent) e).getType()
                    : e instanceof NeedRefreshActivate ? ":" + ((NeedRefreshActivate) e).getType() : ""));
        }
    }

    private final Events events = new Events();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        RongIM.init(app); // as the main screen does at launch
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // The default EventBus outlives a single test, so a subscriber left registered would keep
        // collecting events from later tests.
        EventBus.getDefault().unregister(events);
    }

    /**
     * Events are cleared before the page opens, so the list holds only what this action and that
     * page posted.
     */
    private WebActivity call(String action, String json) {
        Screens.later();
        events.got.clear();
        WebActivity page = Screens.openPage("index.html#/my");
        Screens.call(page, "Account." + action, json);
        return page;
    }

    private String pref(String key) {
        return UserSPUtil.getString3(app, key);
    }

    /** J23: needRefresh tells the main screen what to refresh and closes the page (all pages but the main one for home and activities). */
    @Test
    public void needRefresh() {
        // Each case gives the type sent, the expected first event, and "all" when the page below
        // must finish too. For example, "home" gives LoginHome and closes the page below, while
        // "my" closes only the calling page.
        String[][] cases = {{"home", "LoginHome", "all"}, {"my", "LoginMyRefresh", "page"}, {"other", "LoginRefreshEvent:", "page"},
                {"activity", "NeedRefreshActivate:", "all"}, {"myActivity", "NeedRefreshActivate:myActivity", "all"}};
        for (String[] c : cases) {
            WebActivity below = Screens.openPage("index.html#/");
            WebActivity page = call("needRefresh", "{\"type\":\"" + c[0] + "\"}");
            assertEquals(c[0], c[1], events.got.get(0));
            assertTrue(c[0], page.isFinishing());
            assertEquals(c[0], "all".equals(c[2]), below.isFinishing());
        }
    }

    /** J23: loginSucess records the login and checks, tells the screens that asked for it, and opens the chat; setUserInfo. */
    @Test
    public void loginSucessAndSetUserInfo() {
        // Each case gives the type, the expected isIdChecked and isWorkChecked values, and the
        // full event list. An unset flag reads back here as the empty string.
        String[][] cases = {{"my", "Y", "", "[NeedRefreshMy]"}, {"company-my", "Y", "Y", "[NeedRefreshMy]"}, {"msg", "Y", "", "[LoginMsg]"},
                {"sign", "Y", "Y", "[NeedRefreshMy, LoginRefreshEvent:sign]"},
                {"comments", "Y", "", "[NeedRefreshMy, LoginRefreshEvent:comments]"},
                {"joinActivity", "Y", "Y", "[NeedRefreshMy, LoginRefreshEvent:joinActivity]"}};
        for (String[] c : cases) {
            UserSPUtil.getUserPrefs(app).edit().clear().commit();
            WebActivity page = call("loginSucess", "{\"type\":\"" + c[0] + "\"}");
            assertEquals(c[0], "Y", pref("hasLogin"));
            assertEquals(c[0], c[1], pref("isIdChecked"));
            assertEquals(c[0], c[2], pref("isWorkChecked"));
            assertEquals(c[0], c[3], events.got.toString());
            assertTrue(c[0], page.isFinishing());
        }

        // A chat asked for while logged out starts after the login, with the partner's name as its title.
        UserSPUtil.getUserPrefs(app).edit().clear().commit();
        WebActivity detail = Screens.openPage("index.html#/home/remandDetail/9");
        // Logged out, the chat request starts a screen tagged type "chat" instead of the chat
        // itself.
        Screens.call(detail, "Chat.providChat", "{\"userId\":\"U2001\",\"userName\":\"小海豚\",\"userImage\":\"/upload/1.jpg\"}");
        assertEquals("chat", shadowOf(detail).getNextStartedActivity().getStringExtra("type"));
        WebActivity page = call("loginSucess", "{\"type\":\"chat\"}");
        assertEquals("[NeedRefreshMy]", events.got.toString());
        Uri chat = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("U2001", chat.getQueryParameter("targetId"));
        assertEquals("小海豚", chat.getQueryParameter("title"));
        assertTrue(page.isFinishing());

        // After the chat login both flags are Y. This call sends isIdChecked N, and the test
        // expects it still to read Y, with isWorkChecked Y stored.
        call("setUserInfo", "{\"isIdChecked\":\"N\",\"isWorkChecked\":\"Y\"}");
        assertEquals("Y", pref("isIdChecked"));
        assertEquals("Y", pref("isWorkChecked"));
    }

    /**
     * Runs loginSucess and waits for the next screen. The progress dialog must have been shown and
     * dismissed by then. The result is "login:" plus the type for the login screen, and otherwise
     * the started url with the module prefix removed. For example, a url of moduleUrl("") plus
     * "index.html#/publish/whole?…" yields "index.html#/publish/whole?…".
     */
    private String apply(String type) throws Exception {
        WebActivity page = call("loginSucess", "{\"type\":\"" + type + "\"}");
        Await.until(type, () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertTrue(type, ShadowDialog.getShownDialogs().contains(page.mProgressBar) && !page.mProgressBar.isShowing());
        return LoginActivity.class.getName().equals(next.getComponent().getClassName()) ? "login:" + next.getStringExtra("type")
                : next.getStringExtra("url").substring(Screens.moduleUrl("").length());
    }

    /** J23: loginSucess for whole, share, require and activity applies at the backend and goes where its answer says. */
    @Test
    public void loginSucessApplies() throws Exception {
        // baseUrl takes what Backend.register returns, so the apply calls that follow reach the
        // backend as that user.
        DolphinsUrl.baseUrl = Backend.register("dev-13900000023", "13900000023", "赵六", 2);
        String whole = apply("whole");
        assertTrue(whole, whole.matches("index.html#/publish/whole\\?draftHouseId=&newHouseId=\\d+&hasDraft=N"));
        String share = apply("share");
        assertTrue(share, share.matches("index.html#/publish/share\\?draftHouseId=&newHouseId=\\d+&hasDraft=N"));
        String require = apply("require");
        assertTrue(require, require.matches("index.html#/publish/require\\?demandDraftId=&newDemandId=\\d+&hasDraft=N&imageHeadUrl="));
        String activity = apply("activity");
        assertTrue(activity, activity.matches("index.html#/publish/publishActive\\?activityDraftId=&hasDraft=N&newActivityId=\\d+"));
        // The second "whole" now finds a draft id and hasDraft=Y, where the first had an empty
        // draft id and N.
        assertTrue(apply("whole").matches("index.html#/publish/whole\\?draftHouseId=\\d+&newHouseId=\\d+&hasDraft=Y"));

        DolphinsUrl.baseUrl = Backend.register("dev-13900000024", "13900000024", "", 0);
        assertEquals("index.html#/register/nameCheck?appType=whole", apply("whole"));
        DolphinsUrl.baseUrl = Backend.register("dev-13900000025", "13900000025", "孙七", 1);
        assertEquals("index.html#/register/companyCheck?appType=share", apply("share"));
        // With baseUrl set to "expired", the request ends on the login screen, which carries the
        // same type.
        DolphinsUrl.baseUrl = "expired";
        assertEquals("login:require", apply("require"));
    }
}

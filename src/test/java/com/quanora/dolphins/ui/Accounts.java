package com.quanora.dolphins.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanora.dolphins.Await;
import com.quanora.dolphins.R;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.DeviceHeper;
import com.quanora.dolphins.widget.BottomBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import backend.BackendServer;

/** Backend users for the tests, made as the sign-in page makes them, and waits for the intents the app sends. */
final class Accounts {
    static final String BASE = "http://staging-gateway.example:8080/stg2/";

    static String post(String path, String body) throws Exception {
        BackendServer.start(8080);
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int n; (n = in.read()) >= 0; ) b.write(n);
        return b.toString("UTF-8");
    }

    static String device() {
        return DeviceHeper.getDeviceId(RuntimeEnvironment.getApplication());
    }

    /** Registers a user on a device; checks: 0 none, 1 identity, 2 identity and company. Returns the session token. */
    static String register(String device, String mobile, String nickName, int checks) throws Exception {
        post("login/submit.do", "mode=register&deviceId=" + URLEncoder.encode(device, "UTF-8") + "&mobile=" + mobile
                + "&nickName=" + URLEncoder.encode(nickName, "UTF-8") + (checks > 0 ? "&name=N&idCard=110101199001011234" : "")
                + (checks > 1 ? "&companyName=C" : ""));
        return new JsonParser().parse(post("common/startReport.do", "{\"deviceId\":\"" + device + "\"}")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("loginInfo").get("token").getAsString();
    }

    static String userId(String token) throws Exception {
        JsonObject o = new JsonParser().parse(post("rongyun/getToken.do?token=" + token, "{}")).getAsJsonObject();
        return o.getAsJsonObject("data").get("userId").getAsString();
    }

    /** The main screen, once the start-up report has logged this device's user in. */
    static DolphinsMainActivity main() throws Exception {
        DolphinsMainActivity main = Robolectric.buildActivity(DolphinsMainActivity.class).setup().get();
        Await.until("start-up report", () -> "Y".equals(main.getSharedPreferences("papc.dolphins_UserInfo", 0).getString("hasLogin", "")));
        return main;
    }

    static BottomBar bar(DolphinsMainActivity main) {
        return (BottomBar) main.findViewById(R.id.dolphins_bottom_bar);
    }

    /** Clears the intents started so far and the app's 2 s guard against opening two pages at once. */
    static void forgetStarted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Field f = CommonUtil.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
    }

    /** Waits for the next started activity of this class (an implicit intent counts by the activity it resolves to). */
    static Intent started(Class<?> activity) throws Exception {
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
}

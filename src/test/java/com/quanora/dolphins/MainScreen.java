package com.quanora.dolphins;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.framework.pahybrid.webview.manager.WebManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Opens the main screen against the backend stand-in, and taps as a user does. */
public final class MainScreen {
    private MainScreen() {
    }

    public static DolphinsMainActivity open() throws Exception {
        backend.BackendServer.start(8080);
        // Pages left registered by earlier tests in this JVM would take the home jumps.
        WebManager.getInstance().getRecords().clear();
        DolphinsMainActivity main = Robolectric.buildActivity(DolphinsMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Another client of the backend, e.g. a publisher; form or JSON body, or a file as multipart. */
    public static String post(String path, String body, byte[] file) throws Exception {
        backend.BackendServer.start(8080);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/stg2/" + path).openConnection();
        c.setDoOutput(true);
        if (file != null) {
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        }
        OutputStream out = c.getOutputStream();
        if (file != null) {
            out.write("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n\r\n".getBytes("UTF-8"));
            out.write(file);
            out.write("\r\n--b0--\r\n".getBytes("UTF-8"));
        } else {
            out.write(body.getBytes("UTF-8"));
        }
        out.close();
        InputStream in = c.getInputStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_tip)).getText().toString();
    }

    /** A tap more than 2 s after the previous one (the app drops faster repeats), then the screen it starts. */
    public static Intent tap(View view) throws Exception {
        Thread.sleep(2100);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what was started before the tap
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

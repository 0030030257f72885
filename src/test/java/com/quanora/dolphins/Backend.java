package com.quanora.dolphins;

import com.quanora.dolphins.utils.DeviceHeper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The backend stand-in, reached as its other clients reach it (the sign-in page, other users). */
public final class Backend {
    public static final String BASE = "http://staging-gateway.example:8080/stg2/";

    private Backend() {
    }

    /** POSTs a form or JSON body (null: none; values may also go in the path's query) and returns the reply. */
    public static String post(String path, String body) throws Exception {
        return send(path, body != null && body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded",
                body == null ? new byte[0] : body.getBytes("UTF-8"));
    }

    /** Sends a file as a multipart upload, as the app's pickers do. */
    public static String upload(String path, String fileName, byte[] file) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n\r\n").getBytes("UTF-8"));
        body.write(file);
        body.write("\r\n--b0--\r\n".getBytes("UTF-8"));
        return send(path, "multipart/form-data; boundary=b0", body.toByteArray());
    }

    private static String send(String path, String type, byte[] body) throws Exception {
        backend.BackendServer.start(8080);
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        OutputStream out = c.getOutputStream();
        out.write(body);
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            reply.write(b, 0, n);
        }
        in.close();
        return reply.toString("UTF-8");
    }

    /** The device id the app reports. */
    public static String deviceId() {
        return DeviceHeper.getDeviceId(RuntimeEnvironment.getApplication());
    }

    /**
     * Registers a user on a device as the sign-in page does; checks: 0 none, 1 identity (the real name is the nick
     * name), 2 identity and company. Returns the device's session token.
     */
    public static String register(String device, String mobile, String nickName, int checks) throws Exception {
        post("login/submit.do", "mode=register&deviceId=" + URLEncoder.encode(device, "UTF-8") + "&mobile=" + mobile
                + "&nickName=" + URLEncoder.encode(nickName, "UTF-8") + (checks > 0 ? "&name=" + URLEncoder.encode(nickName, "UTF-8")
                + "&idCard=110101199001011234" : "") + (checks > 1 ? "&companyName=C" : ""));
        return new JSONObject(post("common/startReport.do", "{\"deviceId\":\"" + device + "\"}"))
                .getJSONObject("data").getJSONObject("loginInfo").getString("token");
    }
}

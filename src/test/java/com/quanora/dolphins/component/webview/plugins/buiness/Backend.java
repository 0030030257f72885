package com.quanora.dolphins.component.webview.plugins.buiness;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Talks to the backend stand-in as the launch report and the sign-in page do. */
final class Backend {
    static final String BASE = "http://staging-gateway.example:8080/stg2/";

    static JsonObject post(String path, String type, String body) throws Exception {
        return post(path, type, body.getBytes("UTF-8"));
    }

    static JsonObject post(String path, String type, byte[] body) throws Exception {
        backend.BackendServer.start(8080);
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        OutputStream out = c.getOutputStream();
        out.write(body);
        out.close();
        InputStream in = c.getInputStream();
        String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return reply.startsWith("{") ? new JsonParser().parse(reply).getAsJsonObject() : null;
    }

    /** A registered user with identity and company checked; returns the session token the app keeps in DolphinsUrl.baseUrl. */
    static String signIn(String mobile) throws Exception {
        String device = "dev-" + mobile;
        String token = post("common/startReport.do", "application/json", "{\"deviceId\":\"" + device + "\"}")
                .getAsJsonObject("data").getAsJsonObject("loginInfo").get("token").getAsString();
        post("login/submit.do", "application/x-www-form-urlencoded", "mode=register&mobile=" + mobile + "&deviceId=" + device
                + "&name=" + URLEncoder.encode("测试", "UTF-8") + "&idCard=440300199001011234&companyName=Q");
        return token;
    }

    /** Uploads a picture as the signed-in user's head image; returns its path on the server. */
    static String uploadImage(String token, byte[] jpeg) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--b\r\nContent-Disposition: form-data; name=\"imageFile\"; filename=\"qr.jpg\"\r\n\r\n").getBytes("UTF-8"));
        body.write(jpeg);
        body.write("\r\n--b--\r\n".getBytes("UTF-8"));
        return post("user/uploadHeadImg.do?token=" + token, "multipart/form-data; boundary=b", body.toByteArray())
                .getAsJsonObject("data").get("newImgUrl").getAsString();
    }
}

package com.quanora.dolphins.ui.signature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.R;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.utils.UserSPUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The contract screens, reached from a page's Signature.showPdf as the H5 contract pages call it. */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {
    private static final String BASE = "http://staging-gateway.example:8080/stg2/";
    private final Application app = RuntimeEnvironment.getApplication();
    private String token;
    private WebActivity page;

    @Before
    public void setUp() {
        // The phone has its SD card in and the user granted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void viewAndSave() throws Exception {
        login("13900000101");
        Intent intent = showPdf("{\"contractId\":\"C101\",\"pdfName\":\"lease\",\"who\":\"1\",\"type\":\"Y\"}");
        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
        assertEquals("租房合同", text(pdf, R.id.center_txt));
        assertEquals("lease--C101.pdf\n1 页", ((TextView) ((FrameLayout) pdf.findViewById(R.id.pdf_framelayout)).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdf_down).getVisibility());

        Thread.sleep(2000); // the panel ignores taps within 2 s of the last one
        pdf.findViewById(R.id.right_layout).performClick();
        pdf.findViewById(R.id.btn_save).performClick();
        View saved = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String path = intent.getStringExtra("url");
        assertEquals("下载成功，已保存到" + path, ((TextView) saved.findViewById(R.id.tv_content)).getText().toString());
        TextView look = saved.findViewById(R.id.btn_red);
        assertEquals("去看看", look.getText().toString());
        assertEquals(View.VISIBLE, look.getVisibility());
        look.performClick();
        Intent browse = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, browse.getAction());
        assertEquals(Uri.fromFile(new File(path).getParentFile()), browse.getData());
    }

    @Test
    public void sendByEmail() throws Exception {
        login("13900000102");
        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, showPdf("{\"contractId\":\"C102\",\"pdfName\":\"lease\",\"who\":\"1\",\"type\":\"Y\"}")).setup().get();
        Thread.sleep(2000);
        pdf.findViewById(R.id.right_layout).performClick();
        pdf.findViewById(R.id.btn_email).performClick();
        Intent intent = shadowOf(pdf).getNextStartedActivity();
        PdfSendEmailActivity mail = Robolectric.buildActivity(PdfSendEmailActivity.class, intent).setup().get();
        ((EditText) mail.findViewById(R.id.pdf_send_el)).setText(" tenant@example.com ");
        mail.findViewById(R.id.pdf_send).performClick();
        Intent send = shadowOf(mail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"tenant@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("lease", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(file.getPath()).length() > 1024);
    }

    @Test
    public void askForChangesThenAccept() throws Exception {
        login("13900000103");
        PdfModifyActivity modify = Robolectric.buildActivity(PdfModifyActivity.class,
                showPdf("{\"contractId\":\"C103\",\"pdfName\":\"lease\",\"who\":\"2\"}")).setup().get();
        modify.findViewById(R.id.dialog_cancel).performClick();
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确认需要出租方重新修改合同吗?", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.btn_red).performClick();
        finished(modify);
        assertTrue(compact("C103").contains("Status: tenant asked the lessor for changes"));
        assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().contains("needRefresh"));

        Intent intent = showPdf("{\"contractId\":\"C103\",\"pdfName\":\"lease\",\"who\":\"2\"}");
        modify = Robolectric.buildActivity(PdfModifyActivity.class, intent).setup().get();
        modify.findViewById(R.id.dialog_confirm).performClick();
        finished(modify);
        Intent sign = shadowOf(modify).getNextStartedActivity();
        assertEquals(PdfSignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals(intent.getData(), sign.getData());
        assertEquals("C103", sign.getStringExtra("contractId"));
        assertTrue(compact("C103").contains("Status: confirmed"));
    }

    @Test
    public void sign() throws Exception {
        login("13900000104");
        PdfSignActivity screen = Robolectric.buildActivity(PdfSignActivity.class,
                showPdf("{\"contractId\":\"C104\",\"pdfName\":\"lease\",\"who\":\"3\"}")).setup().get();
        screen.findViewById(R.id.pdf_sign).performClick();
        Await.until("the signature dialog", () -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        View pad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(pad, "请签名 Tenant13900000104") != null);
        View canvas = ((ViewGroup) find(pad, "请签名 Tenant13900000104").getParent()).getChildAt(1);
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 20, 0));
        find(pad, "确定").performClick();
        finished(screen);
        assertEquals("签约成功", toast());
        String pdf = compact("C104");
        assertTrue(pdf.contains("Status: signed"));
        assertTrue(pdf.contains("signed electronically by Tenant13900000104"));
    }

    /** Registers a tenant through the sign-in page and keeps the session token as the login does. */
    private void login(String mobile) throws Exception {
        backend.BackendServer.start(8080);
        String dev = "dev-" + mobile;
        http("login/submit.do", "mode=register&mobile=" + mobile + "&name=Tenant" + mobile + "&idCard=110105" + mobile + "0&deviceId=" + dev);
        token = new JSONObject(http("common/startReport.do", "{\"deviceId\":\"" + dev + "\"}"))
                .getJSONObject("data").getJSONObject("loginInfo").getString("token");
        UserSPUtil.putValue(app, "userToken", token);
        UserSPUtil.putValue(app, "hasLogin", "Y");
        DolphinsUrl.baseUrl = token;
    }

    /** The contract page calls Signature.showPdf; returns the screen the plugin starts once the PDF is in. */
    private Intent showPdf(String args) throws Exception {
        if (page == null) {
            Intent intent = new Intent(app, WebActivity.class);
            intent.putExtra("url", "file:///android_asset/index.html#/contract");
            intent.putExtra("mid", "dolphin");
            intent.putExtra("title", "contract");
            page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        }
        WebView web = page.getWebView();
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "call://Signature.showPdf(" + args + ")", "", new JsPromptResult(r -> { }));
        Intent[] next = new Intent[1];
        Await.until("the contract screen", () -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void finished(Activity a) throws Exception {
        Await.until(a.getClass().getSimpleName() + " to close", a::isFinishing);
    }

    /** The contract as the backend now draws it up. */
    private String compact(String id) throws Exception {
        return http("contract/getCompact.do?contractId=" + id + "&token=" + token, null);
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return ((TextView) t.getView().findViewById(R.id.tv_tip)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String http(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes("UTF-8"));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
        }
        return out.toString("ISO-8859-1");
    }
}

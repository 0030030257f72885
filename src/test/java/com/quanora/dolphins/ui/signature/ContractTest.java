/*
 * Tests the contract screens that a contract page opens by calling Signature.showPdf through the
 * web bridge. The plugin downloads the PDF only for a signed-in user; before login the backend's
 * 401 comes back as a toast. The "who" argument picks the screen: 1 views the contract and offers
 * save and email, 2 asks for changes or accepts, and 3 signs on a drawing pad. After each action
 * the test reads the contract back from the backend to check its status. The token and page fields
 * are shared by the helpers: login must run before showPdf can download, and the page is opened
 * once per test and reused.
 */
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.Backend;
import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.utils.FileUtils;
import com.quanora.dolphins.utils.UserSPUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The contract screens, reached from a page's Signature.showPdf (J29) as the H5 contract pages call it. */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {
    /**
     * The application context is used both for granting permissions and for the user preferences
     * that login writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by login and reused by compact, so the contract is read back as the same user.
     */
    private String token;
    /**
     * Opened on first use and kept, so every showPdf call in a test goes through one page and
     * lastJs can read what that page was sent.
     */
    private WebActivity page;

    @Before
    public void setUp() {
        // The phone has its SD card in and the user granted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** J29 showPdf, J30, J33: a contract downloads only for a signed-in user; its screen saves it or sends it by email. */
    @Test
    public void viewSaveAndSendByEmail() throws Exception {
        backend.BackendServer.start(8080);
        page = Screens.openPage("index.html#/contract");
        DolphinsUrl.baseUrl = "";
        Screens.call(page, "Signature.showPdf", "{\"contractId\":\"C101\",\"pdfName\":\"lease\",\"who\":\"1\",\"type\":\"Y\"}");
        // The refusal arrives after the request completes, so the test waits for any toast to
        // appear.
        Await.until("the refusal", () -> Screens.toast() != null);
        // Without a signed-in token the backend answers 401, and the plugin shows that as a toast
        // instead of starting a screen.
        assertEquals("服务器发生异常(401)", Screens.toast());

        login("13900000101");
        Intent intent = showPdf("{\"contractId\":\"C101\",\"pdfName\":\"lease\",\"who\":\"1\",\"type\":\"Y\"}", PDFActivity.class);
        String path = intent.getStringExtra("url");
        // The file name is pdfName, two dashes, then contractId: "lease" and "C101" give
        // lease--C101.pdf in the app's root folder.
        assertEquals(new File(FileUtils.getAppRootDir(), "lease--C101.pdf").getPath(), path);
        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
        assertEquals("租房合同", ((TextView) pdf.findViewById(R.id.center_txt)).getText().toString());
        // The frame's first child is a text view showing the file name and the page count on
        // separate lines.
        assertEquals("lease--C101.pdf\n1 页", ((TextView) ((FrameLayout) pdf.findViewById(R.id.pdf_framelayout)).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdf_down).getVisibility());

        Screens.later(); // the panel ignores taps within 2 s of the last one
        // The right-hand title button opens the panel holding the save and email buttons.
        pdf.findViewById(R.id.right_layout).performClick();
        pdf.findViewById(R.id.btn_save).performClick();
        // The save confirmation is the newest dialog, and its text names the same path the intent
        // carried.
        View saved = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("下载成功，已保存到" + path, ((TextView) saved.findViewById(R.id.tv_content)).getText().toString());
        TextView look = saved.findViewById(R.id.btn_red);
        assertEquals("去看看", look.getText().toString());
        assertEquals(View.VISIBLE, look.getVisibility());
        look.performClick();
        Intent browse = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, browse.getAction());
        // The browse intent points at the folder holding the saved PDF, not at the file.
        assertEquals(Uri.fromFile(new File(path).getParentFile()), browse.getData());

        // The panel's tap guard applies again, so the test waits it out before reopening the
        // panel.
        Screens.later();
        pdf.findViewById(R.id.right_layout).performClick();
        pdf.findViewById(R.id.btn_email).performClick();
        // Building the mail screen from the intent the panel started gives it the PDF extras.
        PdfSendEmailActivity mail = Robolectric.buildActivity(PdfSendEmailActivity.class, Screens.started(PdfSendEmailActivity.class)).setup().get();
        ((EditText) mail.findViewById(R.id.pdf_send_el)).setText(" tenant@example.com ");
        mail.findViewById(R.id.pdf_send).performClick();
        // The mail screen starts an outer intent that carries the actual send intent in its
        // EXTRA_INTENT extra.
        Intent send = shadowOf(mail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The spaces typed around the address are trimmed before it goes into the recipient list.
        assertArrayEquals(new String[]{"tenant@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is the pdfName argument.
        assertEquals("lease", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached file must exist and be larger than 1024 bytes.
        assertTrue(new File(file.getPath()).length() > 1024);
    }

    /** J31 */
    @Test
    public void askForChangesThenAccept() throws Exception {
        login("13900000103");
        // With who 2, showPdf starts the modify screen.
        PdfModifyActivity modify = Robolectric.buildActivity(PdfModifyActivity.class,
                showPdf("{\"contractId\":\"C103\",\"pdfName\":\"lease\",\"who\":\"2\"}", PdfModifyActivity.class)).setup().get();
        // The cancel button asks for changes; it first shows a confirmation dialog, whose red
        // button sends the request.
        modify.findViewById(R.id.dialog_cancel).performClick();
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确认需要出租方重新修改合同吗?", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.btn_red).performClick();
        // The request is sent asynchronously, so the test waits for the screen to close before
        // reading the backend.
        finished(modify);
        assertTrue(compact("C103").contains("Status: tenant asked the lessor for changes"));
        // The calling contract page is also told to refresh.
        assertTrue(Screens.lastJs(page).contains("needRefresh"));

        // A second showPdf call for the same contract opens the modify screen again.
        Intent intent = showPdf("{\"contractId\":\"C103\",\"pdfName\":\"lease\",\"who\":\"2\"}", PdfModifyActivity.class);
        modify = Robolectric.buildActivity(PdfModifyActivity.class, intent).setup().get();
        // Confirming accepts the contract, closes the screen and starts signing with the same data
        // Uri and contract id.
        modify.findViewById(R.id.dialog_confirm).performClick();
        finished(modify);
        Intent sign = shadowOf(modify).getNextStartedActivity();
        assertEquals(PdfSignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals(intent.getData(), sign.getData());
        assertEquals("C103", sign.getStringExtra("contractId"));
        assertTrue(compact("C103").contains("Status: confirmed"));
    }

    /** J29 showPdf (who 3), J32 */
    @Test
    public void sign() throws Exception {
        login("13900000104");
        // With who 3, showPdf goes straight to the signing screen, and the contract id travels as
        // an extra.
        Intent intent = showPdf("{\"contractId\":\"C104\",\"pdfName\":\"lease\",\"who\":\"3\"}", PdfSignActivity.class);
        assertEquals("C104", intent.getStringExtra("contractId"));
        PdfSignActivity screen = Robolectric.buildActivity(PdfSignActivity.class, intent).setup().get();
        screen.findViewById(R.id.pdf_sign).performClick();
        // The signature dialog is built asynchronously, so the test waits until its confirm button
        // is showing.
        Await.until("the signature dialog", () -> Screens.showing(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        View pad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The prompt carries the name given at registration, "Tenant" plus the mobile number.
        View name = Screens.showing(pad, "请签名 Tenant13900000104");
        assertTrue(name != null);
        // The drawing canvas is the prompt's next sibling, the parent's second child.
        View canvas = ((ViewGroup) name.getParent()).getChildAt(1);
        // A down, move and up sequence draws one stroke from (10,10) through (80,40) to (120,20),
        // so the pad has a signature to submit.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 20, 0));
        Screens.showing(pad, "确定").performClick();
        finished(screen);
        assertEquals("签约成功", Screens.toast());
        // The backend's redrawn contract must now show the signed status and name the signer.
        String pdf = compact("C104");
        assertTrue(pdf.contains("Status: signed"));
        assertTrue(pdf.contains("signed electronically by Tenant13900000104"));
    }

    /** Registers a tenant through the sign-in page and keeps the session token as the login does. */
    private void login(String mobile) throws Exception {
        // Registers a device id of "dev-" plus the mobile number and a name of "Tenant" plus the
        // mobile number; the returned session token is kept for compact.
        token = Backend.register("dev-" + mobile, mobile, "Tenant" + mobile, 1);
        // Writes the token and the signed-in flag under the preference keys the app reads, as a
        // real login would.
        UserSPUtil.putValue(app, "userToken", token);
        UserSPUtil.putValue(app, "hasLogin", "Y");
        DolphinsUrl.baseUrl = token;
    }

    /** The contract page calls Signature.showPdf; returns the screen the plugin starts once the PDF is in. */
    private Intent showPdf(String args, Class<? extends Activity> screen) throws Exception {
        if (page == null) {
            page = Screens.openPage("index.html#/contract");
        }
        Screens.call(page, "Signature.showPdf", args);
        // Returns the intent the plugin started for the expected screen, so the caller can build
        // that screen with the plugin's extras.
        return Screens.started(screen);
    }

    private static void finished(Activity a) throws Exception {
        // Waits until the activity is finishing; a timeout fails with the screen's class name in
        // the message.
        Await.until(a.getClass().getSimpleName() + " to close", a::isFinishing);
    }

    /** The contract as the backend now draws it up. */
    private String compact(String id) throws Exception {
        // The request carries the test user's token and no body, and the response text is the
        // contract as the backend now renders it.
        return Backend.post("contract/getCompact.do?contractId=" + id + "&token=" + token, null);
    }
}

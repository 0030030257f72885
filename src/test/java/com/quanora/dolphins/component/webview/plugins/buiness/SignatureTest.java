package com.quanora.dolphins.component.webview.plugins.buiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.R;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.ui.signature.PDFActivity;
import com.quanora.dolphins.ui.signature.PdfSignActivity;
import com.quanora.dolphins.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {
    private static Intent next(PageHost page) throws Exception {
        Await.until("a screen to open", () -> shadowOf(page.activity).peekNextStartedActivity() != null);
        return shadowOf(page.activity).getNextStartedActivity();
    }

    @Test
    public void showPdfDownloadsTheContractAndOpensItsScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backend.BackendServer.start(8080);
        PageHost page = new PageHost();
        DolphinsUrl.baseUrl = "";
        page.prompt("call://Signature.showPdf({\"contractId\":\"C301\",\"pdfName\":\"租赁合同\",\"who\":\"1\",\"type\":\"Y\"})");
        Await.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("服务器发生异常(401)", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_tip)).getText().toString());

        DolphinsUrl.baseUrl = Backend.signIn("13800000301");
        page.prompt("call://Signature.showPdf({\"contractId\":\"C301\",\"pdfName\":\"租赁合同\",\"who\":\"1\",\"type\":\"Y\"})");
        Intent viewer = next(page);
        File pdf = new File(FileUtils.getAppRootDir(), "租赁合同--C301.pdf");
        assertEquals(PDFActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pdf.getPath(), viewer.getStringExtra("url"));
        assertEquals("Y", viewer.getStringExtra("type"));
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

        page.prompt("call://Signature.showPdf({\"contractId\":\"C301\",\"pdfName\":\"租赁合同\",\"who\":\"3\"})");
        Intent sign = next(page);
        assertEquals(PdfSignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("C301", sign.getStringExtra("contractId"));
    }

    @Test
    public void flagsOpenSignInOrTheCheckPages() throws Exception {
        PageHost page = new PageHost();
        String[][] calls = {{"Signature.startSign", "sign"}, {"Signature.startColle", "colle"},
                {"Activity.joinActivity", "joinActivity"}, {"Activity.tabActivity", "myTabAcitivity"}};
        for (String[] call : calls) {
            page.prompt("call://" + call[0] + "({\"flag\":\"9\",\"msg\":\"请先登录\"})");
            assertEquals(call[1], shadowOf(page.activity).getNextStartedActivity().getStringExtra("type"));
        }
        String[][] checks = {{"Signature.startSign", "900", "nameCheck?appType=sign"}, {"Activity.joinActivity", "902", "companyCheck?appType=joinActivity"}};
        for (String[] check : checks) {
            Thread.sleep(2000); // pages ignore a jump within 2 s of the last one
            page.prompt("call://" + check[0] + "({\"flag\":\"" + check[1] + "\"})");
            Intent next = shadowOf(page.activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getStringExtra("url"), next.getStringExtra("url").endsWith("index.html#/register/" + check[2]));
        }
    }
}

package com.quanora.framework.pahybrid;

import static com.quanora.framework.pahybrid.webview.manager.WebJumpHelperTest.closePages;
import static com.quanora.framework.pahybrid.webview.manager.WebJumpHelperTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.base.WebResInit;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.widget.NormalDialog;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.manager.ModulesManager;
import com.quanora.framework.pahybrid.manager.ModulesScaner;
import com.quanora.framework.pahybrid.utils.UrlUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PAHappyTest {

    @After
    public void after() {
        closePages();
    }

    /** Start-up installs the home module and loads its manifest; a page loading a changed file gets the update prompt. */
    @Test
    public void startInstallsHomeModuleAndChangedFileIsReported() throws Exception {
        PAHappy happy = PAHappy.getInstance();
        // as in a fresh process: no module installed or unzipped yet
        ReflectionHelpers.setStaticField(ModulesManager.class, "mModulesManager", null);
        FinanceDBController.getInstance().getModuleDao().deleteAll();
        File index = new File(AppGlobal.getInstance().getWebroot(), "dolphin/index.html");
        index.delete();
        final AtomicInteger result = new AtomicInteger(-99);

        WebResInit.getInstance().startInit(result::set);

        Await.until("start-up done", () -> result.get() != -99);
        assertEquals(0, result.get());
        assertEquals("dolphin", happy.getHomeModuleId());
        assertEquals("1000", happy.getModuleInfo("dolphin").getVersion());
        assertTrue(index.isFile());
        String url = UrlUtils.computePath("dolphin", "index.html");
        assertEquals("056b0dc98423f4801c9e75dfc5932f33", ModulesScaner.getInstance().getFileMD5(url));

        WebActivity activity = page("dolphin", "index.html").get();
        ShadowDialog.reset();
        shadowOf(activity.getWebView()).getWebViewClient().onLoadResource(activity.getWebView(), url);
        assertNull(ShadowDialog.getLatestDialog());
        byte[] original = Files.readAllBytes(index.toPath());
        Files.write(index.toPath(), "<html>changed</html>".getBytes("UTF-8"));
        try {
            shadowOf(activity.getWebView()).getWebViewClient().onLoadResource(activity.getWebView(), url);
            NormalDialog prompt = (NormalDialog) ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            assertEquals("检测到资源升级", prompt.contentText.getText().toString());
        } finally {
            Files.write(index.toPath(), original);
            happy.setResourceModified(false);
        }
    }
}

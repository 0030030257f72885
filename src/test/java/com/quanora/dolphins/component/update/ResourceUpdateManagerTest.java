/*
 * Tests the home module's update flow from end to end. The main screen installs the module at
 * version 1000, and the page's WebView client is then fed loads of its index.html. An unchanged
 * file shows no dialog, but a rewritten file shows the upgrade dialog. Confirming it while the
 * backend is down hides the dialog and shows it again. Confirming it with the backend back updates
 * the module record and its files and reloads the page once.
 */
package com.quanora.dolphins.component.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.ModuleInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ResourceUpdateManagerTest {

    /**
     * J05: a module page loading an unchanged file goes on; a changed file offers the update; with the backend
     * unreachable the update fails and the offer comes back; once it is reachable the module is brought to the last
     * version and the page reloads once.
     */
    @Test
    public void changedModuleIsUpdatedAfterARetry() throws Exception {
        backend.BackendServer.start(8080);
        Robolectric.buildActivity(DolphinsMainActivity.class).setup();
        // The module record appears some time after the main screen starts, so the test polls the
        // database instead of reading it once.
        Await.until("the preinstalled module", () -> module() != null);
        ModuleInfo m = module();
        assertEquals("1000", m.getVersion());
        WebView web = Screens.openPage("index.html#/home").getWebView();
        // Clears the dialogs that earlier screens opened, so a null latest dialog below means the
        // unchanged load showed none.
        ShadowDialog.reset();
        shadowOf(web).getWebViewClient().onLoadResource(web, m.getFileAbsolutePath("index.html"));
        assertNull(ShadowDialog.getLatestDialog());
        Files.write(new File(m.getAbsolutePath("index.html")).toPath(), "<html>changed</html>".getBytes("UTF-8"));
        shadowOf(web).getWebViewClient().onLoadResource(web, m.getFileAbsolutePath("index.html"));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("检测到资源升级", ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());

        // Stops the running server and removes the system property keyed by its class and port, so
        // the update attempt fails. The finally block starts port 8080 again even if an assertion
        // throws.
        backend.BackendServer.start(8080).stop(0);
        System.getProperties().remove(backend.BackendServer.class.getName() + ":8080");
        try {
            tip.findViewById(R.id.btn_red_single).performClick();
            assertTrue(!tip.isShowing());
            Await.until("the retry offer", tip::isShowing);
        } finally {
            backend.BackendServer.start(8080);
        }

        tip.findViewById(R.id.btn_red_single).performClick();
        Await.until("the page to reload", () -> shadowOf(web).getReloadInvocations() > 0);
        ShadowLooper.idleMainLooper();
        // The looper was idled after the wait, so a count of one means no second reload was left
        // queued.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals("1002", module().getVersion());
        File webroot = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cache_dir/webroot/dolphin");
        // index.html matches the 1000 copy, so the local edit is gone, and version.js matches the
        // 1002 copy.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/data/modules/dolphin/1000/index.html").toPath()),
                Files.readAllBytes(new File(webroot, "index.html").toPath()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/data/modules/dolphin/1002/version.js").toPath()),
                Files.readAllBytes(new File(webroot, "version.js").toPath()));
    }

    private static ModuleInfo module() {
        return FinanceDBController.getInstance().getModuleDao().getModule("dolphin");
    }
}

/*
 * Calls the page bridge method BusinessJump.forwardModule on an open WebActivity for the installed
 * module "dolphin". It expects the module to be updated to 1002 first, under a progress dialog
 * that is gone once the page opens. The new WebActivity must get the module id and a file URL
 * under the module folder, and the calling page must keep the given callback name as its back
 * callback.
 */
package com.quanora.framework.pahybrid.webview.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.db.ModuleDao;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WebJumpHelperTest {

    /** J19, J41: BusinessJump.forwardModule on an installed module past its check interval updates it, then opens it. */
    @Test
    public void forwardModuleUpdatesInstalledModuleThenOpensIt() throws Exception {
        backend.BackendServer.start(8080);
        ModuleDao modules = FinanceDBController.getInstance().getModuleDao();
        ModuleInfo installed = new ModuleInfo();
        installed.setMid("dolphin");
        installed.setVersion("1000");
        modules.updateModule(installed);
        PreferenceUtils.saveLongVal("dolphin", 0L);
        WebActivity home = Screens.openPage("index.html");

        // The url is relative to the module folder. The callBack value is what the calling page
        // keeps for going back.
        Screens.call(home, "BusinessJump.forwardModule", "{\"moduleName\":\"dolphin\",\"url\":\"index.html#/detail\",\"callBack\":\"cb\"}");

        Await.until("module page opened", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("dolphin", opened.getStringExtra("mid"));
        // Expected URL: the file webroot, then "/dolphin/", then the given url with its "#/detail"
        // fragment kept.
        assertEquals(AppGlobal.getInstance().getFileWebroot() + "/dolphin/index.html#/detail", opened.getStringExtra("url"));
        assertEquals("cb", home.getWebInfo().getOnBackCallback());
        // A version of 1002 shows the update ran before the page was opened.
        assertEquals("1002", FinanceDBController.getInstance().getModuleDao().getModule("dolphin").getVersion());
        assertTrue(new File(AppGlobal.getInstance().getWebroot(), "dolphin/version.js").isFile());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("资源升级中！", shadowOf(dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
    }
}

package com.quanora.framework.pahybrid.webview.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.JsPromptResult;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.db.ModuleDao;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.utils.PreferenceUtils;
import com.quanora.framework.pahybrid.utils.UrlUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebJumpHelperTest {

    private static final List<ActivityController<WebActivity>> pages = new ArrayList<>();

    /** A module page as WebActivity opens it; closePages destroys it again, which takes it off the page stack. */
    public static ActivityController<WebActivity> page(String mid, String url) {
        Intent intent = new Intent().putExtra("mid", mid).putExtra("url", UrlUtils.computePath(mid, url));
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class, intent).setup();
        pages.add(page);
        return page;
    }

    public static void closePages() {
        for (ActivityController<WebActivity> page : pages) {
            page.close();
        }
        pages.clear();
    }

    @After
    public void after() {
        closePages();
    }

    /** BusinessJump.forwardModule on an installed module past its check interval updates it, then opens it. */
    @Test
    public void forwardModuleUpdatesInstalledModuleThenOpensIt() throws Exception {
        backend.BackendServer.start(8080);
        ModuleDao modules = FinanceDBController.getInstance().getModuleDao();
        ModuleInfo before = modules.getModule("dolphin");
        ModuleInfo installed = new ModuleInfo();
        installed.setMid("dolphin");
        installed.setVersion("1000");
        modules.updateModule(installed);
        PreferenceUtils.saveLongVal("dolphin", 0L);
        final WebActivity home = page("dolphin", "index.html").get();

        shadowOf(home.getWebView()).getWebChromeClient().onJsPrompt(home.getWebView(), "",
                "call://BusinessJump.forwardModule({\"moduleName\":\"dolphin\",\"url\":\"index.html#/detail\",\"callBack\":\"cb\"})",
                "", new JsPromptResult(r -> { }));

        Await.until("module page opened", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("dolphin", opened.getStringExtra("mid"));
        assertEquals(AppGlobal.getInstance().getFileWebroot() + "/dolphin/index.html#/detail", opened.getStringExtra("url"));
        assertEquals("1002", FinanceDBController.getInstance().getModuleDao().getModule("dolphin").getVersion());
        assertTrue(new File(AppGlobal.getInstance().getWebroot(), "dolphin/version.js").isFile());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("资源升级中！", shadowOf(dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
        modules.updateModule(before == null ? installed : before);
    }
}

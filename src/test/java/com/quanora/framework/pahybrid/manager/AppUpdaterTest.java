package com.quanora.framework.pahybrid.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.quanora.dolphins.Await;
import com.quanora.framework.pahybrid.listener.OnSkipListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    /**
     * Resets ShadowAlertDialog first, so getLatestAlertDialog cannot return the dialog from an
     * earlier offer. It then polls until the updater has shown a new one.
     */
    private AlertDialog offer(Activity activity, OnSkipListener listener) throws Exception {
        ShadowAlertDialog.reset();
        new AppUpdater(activity).update(listener);
        Await.until("update offered", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** J39: a newer release is offered; "later" skips it, "upgrade" downloads the package and opens the installer. */
    @Test
    public void newerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
        // start returns the server already running on that port in this JVM, so repeated calls
        // across tests reuse one server.
        backend.BackendServer.start(8080);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger skipped = new AtomicInteger();

        AlertDialog dialog = offer(activity, skipped::set);
        assertEquals("有新的版本可以升级", shadowOf(dialog).getTitle().toString());
        assertEquals("新版本：修复已知问题，提升稳定性。", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper before the listener's value is read.
        ShadowLooper.idleMainLooper();
        assertEquals(OnSkipListener.SUGGEST_UPDATE_CANCEL, skipped.get());

        offer(activity, skipped::set).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Assumes the latest dialog after choosing upgrade is the download progress dialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在下载", shadowOf(progress).getTitle().toString());
        Await.until("installer opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("dolphins.apk", apk.getName());
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("META-INF/release.properties") != null);
        }
        assertFalse(progress.isShowing());
    }
}

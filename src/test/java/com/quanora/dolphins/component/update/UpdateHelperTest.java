/*
 * Tests the app-update dialog that the main screen opens from its start-up report. The test reads
 * the backend's release.properties to tell whether the update is forced, and from that which
 * button starts the download. With the server stopped, the download fails and the same button
 * turns into a retry. With the server started again, it produces an installer intent whose APK
 * carries that same release.properties.
 */
package com.quanora.dolphins.component.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.R;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.widget.UpdateDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {

    /**
     * J06: the start report names a newer release: the dialog (forced at or below the oldest supported version, else
     * optional) downloads it, a failed download offers a retry, and the saved package goes to the installer.
     */
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        backend.BackendServer.start(8080);
        Application app = RuntimeEnvironment.getApplication();
        // Storage is reported mounted and the permissions are granted before the main screen
        // starts, so its start-up finds them already in place.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(DolphinsMainActivity.class).setup();
        Await.until("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("已有新版本发布，请更新后再使用！", text(dialog, R.id.messageTxt));
        Properties release = new Properties();
        try (InputStream in = new FileInputStream("stubs/backend/data/apk/release.properties")) {
            release.load(in);
        }
        // The update is forced when this build's version code is at or below oldestVersionCode.
        // For example, code 100 with oldest 100 is forced: only the middle button shows and the
        // right one is gone. Code 101 is optional, so the left and right buttons both show.
        boolean forced = Integer.parseInt(AppUtils.getVersionCode()) <= Integer.parseInt(release.getProperty("oldestVersionCode"));
        int start = forced ? R.id.middleButton : R.id.leftButton;
        assertEquals(View.VISIBLE, dialog.findViewById(start).getVisibility());
        assertEquals(forced ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.rightButton).getVisibility());

        // The port-8080 server is stopped and its system property cleared so the download fails.
        // The finally block restarts it whatever the assertions do.
        backend.BackendServer.start(8080).stop(0);
        System.getProperties().remove(backend.BackendServer.class.getName() + ":8080");
        try {
            dialog.findViewById(start).performClick();
            Await.until("the failure", () -> "网络异常，请重试".equals(text(dialog, R.id.messageTxt)));
            assertEquals("重试", text(dialog, start));
        } finally {
            backend.BackendServer.start(8080);
        }

        dialog.findViewById(start).performClick();
        Intent[] install = new Intent[1];
        // The lambda cannot assign a local, so the array carries the intent out.
        // getNextStartedActivity also removes it from the started list.
        Await.until("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals("dolphins-1.1.0.apk", apk.getName());
        // The entry inside the saved APK must equal the backend's file byte for byte, which shows
        // the downloaded package is that release.
        try (ZipFile zip = new ZipFile(apk)) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/backend/data/apk/release.properties").toPath()),
                    readAll(zip, "META-INF/release.properties"));
        }
        // An optional dialog closes once the installer starts, while a forced one stays up with
        // its middle button relabelled.
        assertEquals(forced, dialog.isShowing());
        if (forced) {
            assertEquals("安装", text(dialog, R.id.middleButton));
        }
    }

    /**
     * Copies one zip entry into a byte array, a byte at a time, until read returns -1. A missing
     * entry gives a null from getEntry, and the read then fails.
     */
    private static byte[] readAll(ZipFile zip, String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = zip.getInputStream(zip.getEntry(name))) {
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}

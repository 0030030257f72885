/*
 * Robolectric tests for the AppInfo calls a web page makes. Each test opens a WebActivity through
 * Screens and sends a named call with a JSON argument. It then either reads the JSON the page gets
 * back under the callback name it chose, or checks side effects: preferences, started activities,
 * dialogs, files and broadcasts. The tests cover the version and cache answers, the soft keyboard,
 * the three ways a session ends, and saving a QR picture into the gallery.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bilibili.boxing.utils.BoxingFileHelper;
import com.quanora.dolphins.Await;
import com.quanora.dolphins.Backend;
import com.quanora.dolphins.R;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.ui.LoginActivity;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.utils.UserSPUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
    /**
     * The Robolectric application, used to read and write package info and preferences, and to
     * catch activities started from the application context rather than from the page.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Parent folders are created first, so a file can land in a cache folder that does not exist
     * yet. The file holds exactly `bytes` zero bytes, so its length is the amount the cache size
     * adds.
     */
    private static void fill(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
    }

    /** J28 */
    @Test
    public void versionAndCacheAnswerThePage() throws Exception {
        // Set before the page opens, so getAppInfo reads this version name from the package
        // manager.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.3";
        WebActivity page = Screens.openPage("index.html#/my");
        Screens.call(page, "AppInfo.getAppInfo", "{\"callback\":\"ver\"}");
        // Only the data object is compared, so the answer's code and msg fields are not checked
        // here.
        assertEquals("{\"versionName\":\"1.0.3\"}", Screens.answer(page, "ver").getJSONObject("data").toString());

        // 1 MiB in the Boxing DCIM folder plus 512 KiB in the cache's .compress folder gives
        // 1,572,864 bytes. Divided by 1024*1024 that is 1.50, so the answer shows that both
        // folders are counted.
        fill(new File(BoxingFileHelper.getBoxingPathInDCIM(), "shot.jpg"), 1024 * 1024);
        fill(new File(BoxingFileHelper.getCacheDir(app), ".compress/a.jpg"), 512 * 1024);
        Screens.call(page, "AppInfo.getCacheSize", "{\"callback\":\"size\"}");
        assertEquals("{\"size\":\"1.50MB\"}", Screens.answer(page, "size").getJSONObject("data").toString());
        Screens.call(page, "AppInfo.clearCache", "{\"callback\":\"clear\"}");
        // A code of "1" means success in these answers.
        assertEquals("1", Screens.answer(page, "clear").getString("code"));
        Screens.call(page, "AppInfo.getCacheSize", "{\"callback\":\"size\"}");
        // After clearing, the empty cache is reported with the unit "M" instead of "MB", and the
        // assertion fixes that exact string.
        assertEquals("{\"size\":\"0.00M\"}", Screens.answer(page, "size").getJSONObject("data").toString());
    }

    /** J28 */
    @Test
    public void showSoftKeyBordOpensTheKeyboard() {
        // hideSoftKeyBord acts only while the input method is active, which Robolectric's never is.
        WebActivity page = Screens.openPage("index.html#/my");
        // The call has no callback, so only its effect on the keyboard is checked.
        Screens.call(page, "AppInfo.showSoftKeyBord", "{}");
        // The InputMethodManager shadow records whether the soft input was shown.
        assertTrue(shadowOf((InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    /** J28 */
    @Test
    public void expiryAndSignOutEndTheSession() throws Exception {
        // Start logged in, with a non-empty base URL, so that clearing both can be seen.
        UserSPUtil.putValue(app, "hasLogin", "Y");
        DolphinsUrl.baseUrl = "t1";
        WebActivity page = Screens.openPage("index.html#/my");
        // The msg value becomes the text of the expiry dialog.
        Screens.call(page, "AppInfo.tokenTimeOut", "{\"msg\":\"登录已过期\"}");
        assertEquals("N", UserSPUtil.getString3(app, "hasLogin"));
        // The timeout also empties DolphinsUrl.baseUrl.
        assertEquals("", DolphinsUrl.baseUrl);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertEquals("登录已过期", ((TextView) expired.findViewById(R.id.tv_content)).getText().toString());
        // Only the click on the dialog's single red button starts the login screen, with type
        // "timeout".
        expired.findViewById(R.id.btn_red_single).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("timeout", login.getStringExtra("type"));

        // Unlike tokenTimeOut, this call needs no dialog click: the login intent with type "sign"
        // is read straight after the call.
        Screens.call(page, "AppInfo.signTokenTimeOut", "{}");
        assertEquals("sign", shadowOf(page).getNextStartedActivity().getStringExtra("type"));

        // The login flag is set again because tokenTimeOut cleared it; otherwise loginOut's reset
        // could not be seen.
        UserSPUtil.putValue(app, "hasLogin", "Y");
        Screens.call(page, "AppInfo.loginOut", "{}");
        assertEquals("N", UserSPUtil.getString3(app, "hasLogin"));
        assertTrue(page.isFinishing());
        // The main screen is started from the application context, so the intent is read from the
        // application's shadow, not from the page.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(DolphinsMainActivity.class.getName(), home.getComponent().getClassName());
        // Masking checks only that FLAG_ACTIVITY_NEW_TASK is set, which a non-Activity context
        // needs to start an activity. Other flags are allowed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** J28 */
    @Test
    public void saveQRcodeStoresThePictureInTheGallery() throws Exception {
        // Mounted storage and write permission let saveQRcode get as far as writing the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] qr = "a QR code picture".getBytes("UTF-8");
        // A registered user uploads the bytes as a head image, so the backend serves a real
        // picture at a URL the page can download.
        String token = Backend.register("dev-13800000201", "13800000201", "QR", 2);
        // The first character of newImgUrl is dropped before it is appended to Backend.BASE.
        String url = Backend.BASE + new JSONObject(Backend.upload("user/uploadHeadImg.do?token=" + token, "qr.jpg", qr))
                .getJSONObject("data").getString("newImgUrl").substring(1);
        // The fixed path in the camera folder where saveQRcode writes the picture.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/海豚租房.jpg");
        assertTrue(saved.mkdirs()); // a folder in the picture's place: the write fails
        WebActivity page = Screens.openPage("index.html#/my");
        Screens.call(page, "AppInfo.saveQRcode", "{\"url\":\"" + url + "\"}");
        // Saving finishes asynchronously, so the test polls until the failure toast appears.
        Await.until("the failure toast", () -> "保存失败".equals(Screens.toast()));
        // Removing the folder frees the path, so the second save can write the file.
        saved.delete();
        Screens.call(page, "AppInfo.saveQRcode", "{\"url\":\"" + url + "\"}");
        Await.until("the saved dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        // The saved bytes match the uploaded ones, so the picture arrives unchanged.
        assertArrayEquals(qr, Files.readAllBytes(saved.toPath()));
        assertEquals("保存成功，已保存到" + saved.getPath(),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast must be a media-scanner scan of the saved file. filterEquals compares
        // the action and data, not the extras.
        assertTrue(sent.get(sent.size() - 1).filterEquals(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved))));
    }
}

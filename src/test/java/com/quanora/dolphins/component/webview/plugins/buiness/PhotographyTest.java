/*
 * Robolectric tests for the Photography calls: camera capture, single and multi-image picks
 * uploaded to the stub backend, and previews. setUp prepares storage, permissions, the image
 * loader and the IM kit, then opens a fresh publish page for each test. pickAndUpload runs any
 * call that opens Boxing's picker: it checks the launch, returns the given files as the picker's
 * selection, and gives back the page's answer. Upload tests first assign the value from
 * Backend.register to DolphinsUrl.baseUrl. draft creates the server-side house, demand or activity
 * draft that a multi-pick uploads into.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bilibili.boxing_impl.ui.BoxingViewActivity;
import com.quanora.dolphins.Backend;
import com.quanora.dolphins.Screens;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.ui.WebActivity;
import com.quanora.dolphins.ui.home.InitStep;
import com.quanora.dolphins.utils.UserSPUtil;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotographyTest {
    /**
     * A new page is opened before each test, so no answers or started intents carry over between
     * tests.
     */
    private WebActivity page;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With camera and write permission granted, the camera and picker calls are not stopped by
        // permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As DolphinsMainActivity does at launch: Boxing's image loader, the IM kit.
        InitStep.getInstance().doInit();
        RongIM.init(RuntimeEnvironment.getApplication());
        // All the calls here come from the publish page.
        page = Screens.openPage("index.html#/publish/whole");
    }

    /**
     * Writes a real 64×48 JPEG, so decoding and uploading get a valid image. It returns the file
     * so calls can build and pass it in one expression.
     */
    private static File photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Closing the stream flushes the JPEG before anything reads it.
        out.close();
        return file;
    }

    /** Sends the call, then gives back the files as Boxing's picker would. */
    private JSONObject pickAndUpload(String action, String json, String cb, File... files) throws Exception {
        Screens.call(page, "Photography." + action, json);
        IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // Every picker call must start BoxingActivity with request code 13028. Joining the class
        // and code into one string shows both in a failure message.
        assertEquals(BoxingActivity.class.getName() + "/13028", pick.intent.getComponent().getClassName() + "/" + pick.requestCode);
        ArrayList<BaseMedia> medias = new ArrayList<>();
        // One ImageMedia per file, in the given order.
        for (File f : files) medias.add(new ImageMedia(f));
        // The selection goes to the page's result handler under Boxing's selected-media key, the
        // way the picker returns it.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA, medias));
        return Screens.answer(page, cb);
    }

    /** J27 */
    @Test
    public void cameraAndSinglePickUploadTheHeadImage() throws Exception {
        DolphinsUrl.baseUrl = Backend.register("dev-13800000101", "13800000101", "Ph", 2);
        Screens.call(page, "Photography.takePhotographyCamera", "{\"callback\":\"shot\"}");
        IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        // The camera call uses ACTION_IMAGE_CAPTURE with request code 13001.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + "/13001", camera.intent.getAction() + "/" + camera.requestCode);
        // No camera runs, so the test writes the photo to the output file the page named in
        // EXTRA_OUTPUT.
        photo(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The result intent is empty, so the page has to take the photo from the file it chose.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // After the shot, the page opens Boxing's view screen with request code 13030. Tapping 确定
        // confirms the photo and returns.
        BoxingViewActivity editor = Screens.startedForResult(page, BoxingViewActivity.class, 13030);
        Screens.tap(editor, "确定");
        Screens.giveBack(editor, page);
        JSONObject data = Screens.answer(page, "shot").getJSONObject("data");
        // The server names the stored file after the image id: /upload/<imageId>.jpg.
        assertEquals("/upload/" + data.getString("imageId") + ".jpg", data.getString("imageUrl"));

        data = pickAndUpload("takePhotographySingleSlecte", "{\"callback\":\"head\"}", "head",
                photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.jpg"))).getJSONObject("data");
        assertEquals("/upload/" + data.getString("imageId") + ".jpg", data.getString("imageUrl"));
        // A single pick also saves the full head image URL: the base URL without its trailing
        // slash, followed by imageUrl.
        assertEquals(DolphinsUrl.getBaseUrlNoTrailingSlash() + data.getString("imageUrl"), UserSPUtil.getString3(page, "headImg"));
    }

    private static String draft(String token, String kind) throws Exception {
        // The kind's first letter is uppercased to build the endpoint and the id field. "house"
        // gives house/applyHouse.do and data.newHouseId, and "demand" gives demand/applyDemand.do
        // and data.newDemandId.
        String name = Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
        return new JSONObject(Backend.post(kind + "/apply" + name + ".do?token=" + token, "{\"houseType\":\"02\"}"))
                .getJSONObject("data").getString("new" + name + "Id");
    }

    /** J27 */
    @Test
    public void multiPickUploadsEachImageToItsDraft() throws Exception {
        String token = Backend.register("dev-13800000102", "13800000102", "Ph", 2);
        DolphinsUrl.baseUrl = token;
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The same two photos are reused across the draft uploads below.
        File a = photo(new File(dir, "a.jpg")), b = photo(new File(dir, "b.jpg"));
        // needCount is 3 but only two files are picked. Both upload, so failSize is "0" and two
        // images are listed.
        JSONObject data = pickAndUpload("takePhotographyHouse", "{\"needCount\":\"3\",\"houseType\":\"02\",\"houseId\":\""
                + draft(token, "house") + "\",\"callback\":\"house\"}", "house", a, b).getJSONObject("data");
        assertEquals("0", data.getString("failSize"));
        assertEquals(2, data.getJSONArray("image").length());
        // Demand and activity drafts each receive one image here.
        data = pickAndUpload("takePhotographyRequire", "{\"demandId\":\"" + draft(token, "demand")
                + "\",\"callback\":\"need\"}", "need", a).getJSONObject("data");
        assertEquals(1, data.getJSONArray("image").length());
        data = pickAndUpload("takePhotographyActivity", "{\"activityId\":\"" + draft(token, "activity")
                + "\",\"callback\":\"act\"}", "act", b).getJSONObject("data");
        assertEquals(1, data.getJSONArray("image").length());
        // A draft that is not the user's is refused: the page hears the server's reason.
        assertEquals("未找到要上传图片的草稿", pickAndUpload("takePhotographyActivity", "{\"activityId\":\"999999\","
                + "\"callback\":\"none\"}", "none", a).getString("msg"));
    }

    /** J27 */
    @Test
    public void previewShowsThePageImages() throws Exception {
        // jsonObject is a string that holds a JSON array of img entries, which is why the quotes
        // are escaped twice.
        Screens.call(page, "Photography.previewPictrue", "{\"jsonObject\":\"[{\\\"img\\\":\\\"http://img.example/1.jpg\\\"},"
                + "{\\\"img\\\":\\\"http://img.example/2.jpg\\\"}]\"}");
        BoxingViewActivity viewer = Screens.startedForResult(page, BoxingViewActivity.class, 13030);
        // The viewer opens in PREVIEW mode instead of an edit mode.
        assertEquals(BoxingConfig.ViewMode.PREVIEW, viewer.getIntent().getSerializableExtra(Boxing.EXTRA_VIEW_MODE));
        ArrayList<BaseMedia> shown = viewer.getIntent().getParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA);
        // Each img URL becomes a media path, in page order.
        assertEquals("http://img.example/2.jpg", shown.get(1).getPath());
        // The pager label "1/2" shows that the first of the two images is displayed.
        assertTrue(Screens.showing(viewer.getWindow().getDecorView(), "1/2") != null);
    }
}

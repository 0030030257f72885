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
import com.quanora.dolphins.Await;
import com.quanora.dolphins.common.DolphinsUrl;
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
    private PageHost page;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As DolphinsMainActivity does at launch: Boxing's image loader, the IM kit.
        InitStep.getInstance().doInit();
        RongIM.init(RuntimeEnvironment.getApplication());
        page = new PageHost();
    }

    private static File photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** What Boxing's picker returns for the chosen files. */
    private static Intent picked(File... files) {
        ArrayList<BaseMedia> medias = new ArrayList<>();
        for (File f : files) medias.add(new ImageMedia(f));
        return new Intent().putParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA, medias);
    }

    private JSONObject answerOnce(String cb) throws Exception {
        Await.until("the upload answer", () -> String.valueOf(page.lastLoaded()).contains("'" + cb + "'"));
        return page.answer(cb);
    }

    @Test
    public void cameraAndSinglePickUploadTheHeadImage() throws Exception {
        DolphinsUrl.baseUrl = Backend.signIn("13800000101");
        page.prompt("call://Photography.takePhotographyCamera({\"callback\":\"shot\"})");
        IntentForResult camera = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(13001, camera.requestCode);
        photo(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        BoxingViewActivity editor = PageHost.open(page.activity, BoxingViewActivity.class, 13030);
        assertEquals(BoxingConfig.ViewMode.PRE_EDIT, editor.getIntent().getSerializableExtra(Boxing.EXTRA_VIEW_MODE));
        PageHost.tapButton(editor, "确定");
        PageHost.giveBack(editor, page.activity);
        JSONObject data = answerOnce("shot").getJSONObject("data");
        assertTrue(data.toString(), data.getString("imageUrl").matches("/upload/\\d+\\.jpg"));
        assertEquals("/upload/" + data.getString("imageId") + ".jpg", data.getString("imageUrl"));

        page.prompt("call://Photography.takePhotographySingleSlecte({\"callback\":\"head\"})");
        IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(BoxingConfig.Mode.SINGLE_IMG, ((BoxingConfig) pick.intent.getSerializableExtra(Boxing.EXTRA_CONFIG)).getMode());
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, picked(photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.jpg"))));
        JSONObject head = answerOnce("head").getJSONObject("data");
        assertEquals("/upload/" + head.getString("imageId") + ".jpg", head.getString("imageUrl"));
        assertEquals(DolphinsUrl.getBaseUrlNoTrailingSlash() + head.getString("imageUrl"), UserSPUtil.getString3(page.activity, "headImg"));
    }

    private static String draft(String token, String kind, String body) throws Exception {
        String name = Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
        return Backend.post(kind + "/apply" + name + ".do?token=" + token, "application/json", body).getAsJsonObject("data")
                .get("new" + name + "Id").getAsString();
    }

    private JSONObject pickAndUpload(String call, String cb, File... files) throws Exception {
        page.prompt(call);
        IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(BoxingActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(13028, pick.requestCode);
        assertEquals(BoxingConfig.Mode.MULTI_IMG, ((BoxingConfig) pick.intent.getSerializableExtra(Boxing.EXTRA_CONFIG)).getMode());
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, picked(files));
        return answerOnce(cb).getJSONObject("data");
    }

    @Test
    public void multiPickUploadsEachImageToItsDraft() throws Exception {
        String token = Backend.signIn("13800000102");
        DolphinsUrl.baseUrl = token;
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File a = photo(new File(dir, "a.jpg")), b = photo(new File(dir, "b.jpg"));

        String house = draft(token, "house", "{\"houseType\":\"02\"}");
        JSONObject data = pickAndUpload("call://Photography.takePhotographyHouse({\"needCount\":\"3\",\"houseType\":\"02\",\"houseId\":\""
                + house + "\",\"callback\":\"house\"})", "house", a, b);
        assertEquals("0", data.getString("failSize"));
        assertEquals(2, data.getJSONArray("image").length());

        String demand = draft(token, "demand", "{}");
        data = pickAndUpload("call://Photography.takePhotographyRequire({\"demandId\":\"" + demand + "\",\"callback\":\"need\"})", "need", a);
        assertEquals("0", data.getString("failSize"));

        String activity = draft(token, "activity", "{}");
        data = pickAndUpload("call://Photography.takePhotographyActivity({\"activityId\":\"" + activity + "\",\"callback\":\"act\"})", "act", b);
        assertEquals(1, data.getJSONArray("image").length());

        // Another user's draft is refused: nothing goes up and the page hears the server's reason.
        data = pickAndUpload("call://Photography.takePhotographyActivity({\"activityId\":\"999999\",\"callback\":\"none\"})", "none", a);
        assertEquals("{}", data.toString());
        assertEquals("未找到要上传图片的草稿", page.answer("none").getString("msg"));
    }

    @Test
    public void previewShowsThePageImages() throws Exception {
        page.prompt("call://Photography.previewPictrue({\"jsonObject\":\"[{\\\"img\\\":\\\"http://img.example/1.jpg\\\"},"
                + "{\\\"img\\\":\\\"http://img.example/2.jpg\\\"}]\"})");
        BoxingViewActivity viewer = PageHost.open(page.activity, BoxingViewActivity.class, 13030);
        assertEquals(BoxingConfig.ViewMode.PREVIEW, viewer.getIntent().getSerializableExtra(Boxing.EXTRA_VIEW_MODE));
        ArrayList<BaseMedia> shown = viewer.getIntent().getParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA);
        assertEquals("http://img.example/2.jpg", shown.get(1).getPath());
        assertTrue(PageHost.shows(viewer, "1/2"));
    }
}

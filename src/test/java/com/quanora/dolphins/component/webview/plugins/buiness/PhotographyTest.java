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

    /** The page's answer once the upload is done. */
    private JSONObject answer(String cb) throws Exception {
        Await.until("the upload answer", () -> String.valueOf(page.lastLoaded()).contains("'" + cb + "'"));
        return page.answer(cb);
    }

    /** Sends the call, then gives back the files as Boxing's picker would. */
    private JSONObject pickAndUpload(String call, String cb, File... files) throws Exception {
        page.prompt(call);
        IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(BoxingActivity.class.getName() + "/13028", pick.intent.getComponent().getClassName() + "/" + pick.requestCode);
        ArrayList<BaseMedia> medias = new ArrayList<>();
        for (File f : files) medias.add(new ImageMedia(f));
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA, medias));
        return answer(cb);
    }

    @Test
    public void cameraAndSinglePickUploadTheHeadImage() throws Exception {
        DolphinsUrl.baseUrl = Backend.signIn("13800000101");
        page.prompt("call://Photography.takePhotographyCamera({\"callback\":\"shot\"})");
        IntentForResult camera = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + "/13001", camera.intent.getAction() + "/" + camera.requestCode);
        photo(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        BoxingViewActivity editor = PageHost.open(page.activity, BoxingViewActivity.class, 13030);
        PageHost.tap(editor, "确定");
        PageHost.giveBack(editor, page.activity);
        JSONObject data = answer("shot").getJSONObject("data");
        assertEquals("/upload/" + data.getString("imageId") + ".jpg", data.getString("imageUrl"));

        data = pickAndUpload("call://Photography.takePhotographySingleSlecte({\"callback\":\"head\"})", "head",
                photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.jpg"))).getJSONObject("data");
        assertEquals("/upload/" + data.getString("imageId") + ".jpg", data.getString("imageUrl"));
        assertEquals(DolphinsUrl.getBaseUrlNoTrailingSlash() + data.getString("imageUrl"), UserSPUtil.getString3(page.activity, "headImg"));
    }

    private static String draft(String token, String kind) throws Exception {
        String name = Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
        return Backend.post(kind + "/apply" + name + ".do?token=" + token, "application/json", "{\"houseType\":\"02\"}")
                .getAsJsonObject("data").get("new" + name + "Id").getAsString();
    }

    @Test
    public void multiPickUploadsEachImageToItsDraft() throws Exception {
        String token = Backend.signIn("13800000102");
        DolphinsUrl.baseUrl = token;
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File a = photo(new File(dir, "a.jpg")), b = photo(new File(dir, "b.jpg"));
        JSONObject data = pickAndUpload("call://Photography.takePhotographyHouse({\"needCount\":\"3\",\"houseType\":\"02\",\"houseId\":\""
                + draft(token, "house") + "\",\"callback\":\"house\"})", "house", a, b).getJSONObject("data");
        assertEquals("0", data.getString("failSize"));
        assertEquals(2, data.getJSONArray("image").length());
        data = pickAndUpload("call://Photography.takePhotographyRequire({\"demandId\":\"" + draft(token, "demand")
                + "\",\"callback\":\"need\"})", "need", a).getJSONObject("data");
        assertEquals(1, data.getJSONArray("image").length());
        data = pickAndUpload("call://Photography.takePhotographyActivity({\"activityId\":\"" + draft(token, "activity")
                + "\",\"callback\":\"act\"})", "act", b).getJSONObject("data");
        assertEquals(1, data.getJSONArray("image").length());
        // A draft that is not the user's is refused: the page hears the server's reason.
        assertEquals("未找到要上传图片的草稿", pickAndUpload("call://Photography.takePhotographyActivity({\"activityId\":\"999999\","
                + "\"callback\":\"none\"})", "none", a).getString("msg"));
    }

    @Test
    public void previewShowsThePageImages() throws Exception {
        page.prompt("call://Photography.previewPictrue({\"jsonObject\":\"[{\\\"img\\\":\\\"http://img.example/1.jpg\\\"},"
                + "{\\\"img\\\":\\\"http://img.example/2.jpg\\\"}]\"})");
        BoxingViewActivity viewer = PageHost.open(page.activity, BoxingViewActivity.class, 13030);
        assertEquals(BoxingConfig.ViewMode.PREVIEW, viewer.getIntent().getSerializableExtra(Boxing.EXTRA_VIEW_MODE));
        ArrayList<BaseMedia> shown = viewer.getIntent().getParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA);
        assertEquals("http://img.example/2.jpg", shown.get(1).getPath());
        assertTrue(PageHost.showing(viewer.getWindow().getDecorView(), "1/2") != null);
    }
}

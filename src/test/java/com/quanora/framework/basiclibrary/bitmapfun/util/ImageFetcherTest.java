/*
 * Tests the image fetcher singleton loading from a URL, a file, a resource and a media thumbnail
 * into image views, each load reporting its result through a listener. A local HTTP server counts
 * requests to show that a second load of the same URL is read from the disk cache. A long, thin
 * file shows sampling by the pixel cap, and a second view shows the memory cache. A missing file
 * shows the placeholder and reports a failure. The load helper attaches the listener, waits for
 * the answer, requires success and checks that the reported width matches the view's bitmap.
 */
package com.quanora.framework.basiclibrary.bitmapfun.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.quanora.dolphins.Await;
import com.quanora.dolphins.R;
import com.quanora.framework.basiclibrary.bitmapfun.entity.ImageWorkspace;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImage;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageFile;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageResource;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageResponse;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageThumb;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageUrl;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * All loads report into this queue. Loads run one after another and each is polled once, so
     * each poll takes the answer for the load that just ran.
     */
    private final LinkedBlockingQueue<LoadImageResponse> done = new LinkedBlockingQueue<>();
    /**
     * The fetcher is a singleton, so its memory and disk caches carry over from one load to the
     * next within the test.
     */
    private final PAImageFetcher fetcher = PAImageFetcher.getInstance();

    /** J44 */
    @Test
    public void fetcherLoadsUrlFileResourceAndThumbIntoViewsWithCaches() throws Exception {
        byte[] png = png(300, 200);
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port; the URL below reads it back from the server
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.png", ex -> {
            hits.incrementAndGet();
            // The response declares the exact body length before the PNG bytes are written.
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        ImageWorkspace workspace = new ImageWorkspace(Robolectric.buildActivity(Activity.class).get());
        try {
            // Network image, sampled to the view size and kept on disk: the second load does not download.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
            LoadImageUrl fromNet = new LoadImageUrl(workspace, url, false, true, 100, 100, false);
            // A 300x200 image for a 100x100 target is halved once to 150x100, keeping both sides
            // at or above 100; halving again would give 75x50.
            assertEquals(150, bitmap(load(fromNet)).getWidth());
            assertTrue(fetcher.isExistLocalCache(fromNet));
            assertEquals(150, bitmap(load(new LoadImageUrl(workspace, url, false, true, 100, 100, false))).getWidth());
            // Only one request reached the server: the second load came from the disk cache.
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }

        // A long thin file is sampled down further by the pixel cap; the second view is filled from memory at once.
        File wide = file("wide.png", png(2000, 50));
        ImageView first = load(new LoadImageFile(workspace, wide.getPath(), true, 100, 100));
        // Size alone would not sample a 2000x50 image, since its height is already under 100. The
        // 500 width shows a sample of 4, which comes from the pixel cap.
        assertEquals(500, bitmap(first).getWidth());
        ImageView second = new ImageView(context);
        fetcher.loadImage(new LoadImageFile(workspace, wide.getPath(), true, 100, 100), second);
        // The second view gets the same bitmap object without any wait, so it was served from the
        // memory cache when loadImage was called.
        assertSame(bitmap(first), bitmap(second));

        assertEquals(16, bitmap(load(new LoadImageResource(workspace, R.drawable.global_face, 16, 16, true))).getWidth());
        // No media store thumbnail here: the thumb falls back to its file.
        File photo = file("photo.png", png(300, 200));
        // There is no media store row for thumbnail id 7, so the photo file is decoded instead and
        // sampled like the URL image to 150 wide.
        assertEquals(150, bitmap(load(new LoadImageThumb(workspace, context, photo.getPath(),
                MediaStore.Images.Thumbnails.MINI_KIND, 7, 100, 100))).getWidth());

        // A file that is gone gets the placeholder and a failed answer.
        LoadImageFile gone = new LoadImageFile(workspace, new File(context.getFilesDir(), "gone.png").getPath());
        // The listener is attached directly because the load helper would require success.
        gone.setLoadListener(done::add, new Handler(Looper.getMainLooper()));
        ImageView view = new ImageView(context);
        Bitmap placeholder = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        fetcher.loadImage(gone, view, placeholder);
        // The placeholder is set as soon as loadImage is called.
        assertSame(placeholder, bitmap(view));
        Await.until("error answer", () -> !done.isEmpty());
        assertEquals(LoadImageResponse.LOAD_FAILD, done.poll().getStatus());
    }

    private ImageView load(LoadImage data) throws Exception {
        ImageView view = new ImageView(context);
        data.setLoadListener(done::add, new Handler(Looper.getMainLooper()));
        fetcher.loadImage(data, view);
        Await.until("image " + data, () -> !done.isEmpty());
        LoadImageResponse response = done.poll();
        assertEquals(LoadImageResponse.LOAD_SUCCESS, response.getStatus());
        // The width reported in the answer must match the bitmap the view received.
        assertEquals(bitmap(view).getWidth(), response.getOutWidth());
        return view;
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap of the given size is encoded as PNG; PNG is lossless, so the quality
        // value has no effect.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private File file(String name, byte[] data) throws Exception {
        // Written to the app's files directory, replacing any earlier file of the same name.
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }
}

package com.quanora.framework.basiclibrary.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageUrl;
import com.quanora.framework.basiclibrary.bitmapfun.util.PAImageFetcher;
import com.quanora.framework.basiclibrary.http.action.HttpActionRequest;
import com.quanora.framework.basiclibrary.http.action.HttpActionResponse;
import com.quanora.framework.basiclibrary.http.bitmap.HttpBitmapRequest;
import com.quanora.framework.basiclibrary.http.bitmap.HttpBitmapResponse;
import com.quanora.framework.basiclibrary.http.download.HttpDownloadRequest;
import com.quanora.framework.basiclibrary.http.download.HttpDownloadResponse;
import com.quanora.framework.basiclibrary.http.listener.HttpProgressListener;
import com.quanora.framework.basiclibrary.http.listener.TokenCallback;
import com.quanora.framework.basiclibrary.http.upload.HttpUploadRequest;
import com.quanora.framework.basiclibrary.http.upload.HttpUploadResponse;
import com.quanora.framework.basiclibrary.http.upload.HttpUploadUtil;
import com.quanora.framework.basiclibrary.http.util.ApplicationUtil;
import com.quanora.framework.basiclibrary.http.util.DownloadFileSaveUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasicHttpTest {
    /**
     * 24 characters, so its UTF-8 bytes are the 24-byte key DESedeKeySpec reads; the server's
     * des() and the requests use this same string, so both sides share one key.
     */
    private static final String KEY = "0123456789abcdefghijklmn";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled from onHttpFinish, which may run on another thread. send() takes one response per
     * request, so each request must finish before the next is sent, or a response could be matched
     * with the wrong request.
     */
    private final LinkedBlockingQueue<HttpResponse> finished = new LinkedBlockingQueue<>();
    /**
     * Appended to from the progress callback while the test thread reads it, hence a thread-safe
     * list; it is never cleared within a test, so assertions look at the last entry.
     */
    private final List<Float> progress = new CopyOnWriteArrayList<>();
    /**
     * Counts requests that reach /img.png, so the bitmap test can show that a later load came from
     * the saved file and not from the network.
     */
    private final AtomicInteger imageHits = new AtomicInteger();
    private HttpServer server;
    private String base;
    /**
     * The 300x200 PNG built in startServer; the bitmap test's width checks (300, and 150 once
     * scaled) rest on this size.
     */
    private byte[] png;
    /**
     * Written on the server thread by /upload and read by the test after upload() has returned the
     * reply.
     */
    private String uploadBody;

    /**
     * Fixed token values: the upload test expects "tk-1" in the auth field, "u9" inside the
     * generated key, and the Etc value as the prefix of the download URL.
     */
    private final TokenCallback token = new TokenCallback() {
        @Override
        public HashMap<String, String> getToken(HttpRequest request) {
            HashMap<String, String> token = new HashMap<>();
            token.put("Token", "tk-1");
            token.put("jid", "u9");
            token.put("Etc", "http://txt-pub.qiniudn.com");
            return token;
        }

        @Override
        public String getDownloadUrl(String key, String styleName) {
            return null;
        }
    };

    /**
     * One listener shared by every request in the class; onHttpBegin does nothing.
     */
    private final HttpProgressListener listener = new HttpProgressListener() {
        @Override
        public void onProgress(HttpRequest request, float percent, long done, long total) {
            progress.add(percent);
        }

        @Override
        public void onHttpBegin(HttpRequest request) {
        }

        @Override
        public void onHttpFinish(HttpResponse response) {
            finished.add(response);
        }
    };

    /**
     * The PNG is built before the server starts, so /img.png always has bytes to send. Port 0 lets
     * the system pick a free port, which is read back into base once the server is running.
     */
    @Before
    public void startServer() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        // A backlog of 0 makes HttpServer use the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json", ex -> reply(ex, "{\"ok\":1}".getBytes("UTF-8")));
        // 3DES+zlib: the request body (if any) is decoded and echoed, else a fixed JSON is sent.
        server.createContext("/secure", ex -> {
            // An empty body, as sent by the V1 GET, yields the fixed {"v":2}. A V2 body is unwound
            // in reverse order: hex text, then 3DES decrypt, then hex text again, then inflate.
            byte[] body = read(ex.getRequestBody());
            try {
                String plain = body.length == 0 ? "{\"v\":2}" : new String(inflate(unhex(new String(des(Cipher.DECRYPT_MODE,
                        unhex(new String(body, "UTF-8"))), "UTF-8"))), "UTF-8");
                // The reply is built as deflate, then uppercase hex, then 3DES encrypt, and it is
                // sent as raw cipher bytes rather than hex.
                reply(ex, des(Cipher.ENCRYPT_MODE, toHex(deflate(plain.getBytes("UTF-8"))).getBytes("UTF-8")));
            } catch (Exception e) {
                // A body that does not decode gets an empty 200 reply, so a wrong encoding shows
                // up as a failed assertion in the test rather than as a server-side exception.
                reply(ex, new byte[0]);
            }
        });
        // Uses the same deterministic bytes as the assertion, so the saved file can be compared
        // byte for byte; the download test also expects more than two progress callbacks for this
        // size.
        server.createContext("/file.bin", ex -> reply(ex, bytes(50000)));
        server.createContext("/img.png", ex -> {
            imageHits.incrementAndGet();
            reply(ex, png);
        });
        server.createContext("/upload", ex -> {
            uploadBody = new String(read(ex.getRequestBody()), "UTF-8");
            // (?s) lets .* cross the CRLF line breaks, so the whole body is replaced by the
            // filename="..." value of the file part. That key is echoed back with the hash h1, and
            // the response's file name comes from it.
            String key = uploadBody.replaceAll("(?s).*filename=\"([^\"]+)\".*", "$1");
            reply(ex, ("{\"hash\":\"h1\",\"key\":\"" + key + "\"}").getBytes("UTF-8"));
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for exchanges still open.
        server.stop(0);
    }

    /** J43 */
    @Test
    public void actionRequestRepliesStringBytesJsonAndDecryptsTransferTypes() throws Exception {
        HttpActionRequest json = new HttpActionRequest(base + "/json", "get");
        // With no result type set, the reply is parsed into a JSONObject.
        assertEquals(1, ((JSONObject) data(json)).getInt("ok"));
        HttpActionRequest text = new HttpActionRequest(base + "/json", "get");
        text.setResultType(HttpActionRequest.RESULT_TYLE_STRING);
        assertEquals("{\"ok\":1}", data(text));
        HttpActionRequest bytes = new HttpActionRequest(base + "/json", "get");
        bytes.setResultType(HttpActionRequest.RESULT_TYLE_BYTES);
        assertArrayEquals("{\"ok\":1}".getBytes("UTF-8"), (byte[]) data(bytes));

        // V1: only the reply is encrypted; V2: the request body too.
        HttpActionRequest v1 = new HttpActionRequest(base + "/secure", "GET");
        // V1 only encrypts the reply. The GET has no body, so the server sends the encrypted
        // {"v":2}, and the request must decrypt it, hex-decode it and inflate it.
        v1.setDataTransfersType(HttpActionRequest.DATA_TRANSFERS_TYPE_V1, KEY);
        assertEquals(2, ((JSONObject) data(v1)).getInt("v"));
        HttpActionRequest v2 = new HttpActionRequest(base + "/secure", "POST");
        v2.setDataTransfersType(HttpActionRequest.DATA_TRANSFERS_TYPE_V2, KEY);
        // Non-ASCII text checks that UTF-8 survives both directions: the V2 request encrypts the
        // body, and the server decodes it and echoes it encrypted.
        v2.setParamData("{\"name\":\"房东\"}");
        assertEquals("房东", ((JSONObject) data(v2)).getString("name"));

        // No route is registered for /none, so HttpServer answers 404; the request must then
        // report STATE_FAILED with no data.
        HttpActionRequest missing = new HttpActionRequest(base + "/none", "GET");
        HttpActionResponse error = (HttpActionResponse) send(missing);
        assertEquals(HttpResponse.STATE_FAILED, error.getStateCode());
        assertNull(error.getResponseData());
    }

    /** J43 */
    @Test
    public void downloadSavesFileWithProgressAndIndexesIt() throws Exception {
        String dir = new File(context.getFilesDir(), "dl").getPath();
        String url = base + "/file.bin";
        HttpDownloadRequest request = new HttpDownloadRequest(context, url, dir);
        request.setSaveFileName("saved.bin");
        HttpDownloadResponse response = (HttpDownloadResponse) send(request);
        assertEquals(HttpResponse.STATE_SUCCESS, response.getStateCode());
        // The saved path is the target folder joined with the name set by setSaveFileName.
        assertEquals(new File(dir, "saved.bin").getPath(), response.getFilePath());
        assertArrayEquals(bytes(50000), Files.readAllBytes(new File(response.getFilePath()).toPath()));
        assertTrue(progress.size() > 2);
        // The last progress call must report exactly 100.
        assertEquals(100f, progress.get(progress.size() - 1), 0f);

        // The index gives the file while it is whole; a short file is still downloading, a long one is dropped.
        assertEquals(response.getFilePath(), DownloadFileSaveUtil.getUsableCachePath(context, url));
        // Opening the file for output and closing it truncates it to zero bytes.
        new FileOutputStream(response.getFilePath()).close();
        assertNull(DownloadFileSaveUtil.getUsableCachePath(context, url));
        // The truncated file has no usable cache path, but its record is still there with the
        // downloading status.
        assertEquals(DownloadFileSaveUtil.DownloadFileSave.DOWNLOAD_STATUS_DOWNLOADING,
                DownloadFileSaveUtil.getFile(context, url).getDownloaStatus());
        // 50001 bytes is more than was downloaded. The record is removed, and so is the preference
        // entry stored under the URL.
        Files.write(new File(response.getFilePath()).toPath(), bytes(50001));
        assertNull(DownloadFileSaveUtil.getFile(context, url));
        assertNull(context.getSharedPreferences(DownloadFileSaveUtil.NAME_DOWNLOAD, 0).getString(url, null));

        // App start (PAHappy.init → HttpCore.init) fills the app info.
        assertEquals("1.0.0", ApplicationUtil.getAppVersion(context));
        // The message argument prints the actual app info string if the check fails.
        assertTrue(ApplicationUtil.getAppInfo(), ApplicationUtil.getAppInfo().startsWith("PAChatV1.0.0(android;"));
    }

    /** J43 */
    @Test
    public void bitmapRequestScalesSavesAndReusesTheImage() throws Exception {
        String dir = new File(context.getFilesDir(), "img").getPath();
        String url = base + "/img.png";
        HttpBitmapRequest request = new HttpBitmapRequest(context, url, "GET", dir, null);
        // The 300x200 image limited to 100x100 comes back 150 wide, which is half size: 150x100.
        // It is scaled down by 2, not fitted inside 100x100.
        request.setMaxMeasureSize(100, 100);
        HttpBitmapResponse response = (HttpBitmapResponse) send(request);
        assertEquals(0, response.getStateCode());
        assertEquals(150, response.getBitmap().getWidth());
        String saved = response.getImageLocalPath();
        assertTrue(saved, saved.startsWith(dir) && new File(saved).isFile());
        // Exactly one file is written into the save folder.
        assertEquals(1, new File(dir).list().length);

        // The second request is answered from the saved copy without the network.
        response = (HttpBitmapResponse) send(new HttpBitmapRequest(context, url, "GET", dir, null));
        assertEquals(saved, response.getImageLocalPath());
        // This request sets no maximum size, so the saved copy is decoded at the full 300 width;
        // the hit count staying at 1 shows that the server was not asked again.
        assertEquals(300, response.getBitmap().getWidth());
        assertEquals(1, imageHits.get());

        // Without a save folder the image stays in memory; a given image path is handed on.
        response = (HttpBitmapResponse) send(new HttpBitmapRequest(context, url + "?m", "GET", (TokenCallback) null));
        assertEquals(300, response.getBitmap().getWidth());
        assertNull(response.getImageLocalPath());
        HttpBitmapResponse withPath = (HttpBitmapResponse) new HttpBitmapRequest(context, url, "GET", (TokenCallback) null)
                .executeContent(png, "/sdcard/a.png", 0);
        assertEquals("/sdcard/a.png", withPath.getImageLocalPath());
    }

    /** J43 */
    @Test
    public void uploadBuildsQiniuMultipartRequest() throws Exception {
        File file = new File(context.getFilesDir(), "note.txt");
        Files.write(file.toPath(), "hello qiniu".getBytes("UTF-8"));
        HttpUploadRequest request = new HttpUploadRequest(context, file.getPath(), HttpUploadRequest.FILE_TYPE_OTHER,
                HttpUploadRequest.BIZ_TYPE_COMM, token);
        HttpUploadResponse response = upload(request);
        String key = response.getFileName();
        // The key is "txt_", the jid "u9", a run of digits and ".txt"; the digits vary between
        // runs, so a pattern is matched.
        assertTrue(key, key.matches("txt_u9\\d+\\.txt"));
        // The boundary is read back from the request's own Content-Type header, so the body
        // framing can be checked without knowing how it was generated.
        String boundary = ((String) request.getHeaderMap().get("Content-Type")).replaceFirst(".*boundary=", "");
        // Multipart framing: the body opens with --boundary and a CRLF, and closes with
        // --boundary-- and a CRLF.
        assertTrue(uploadBody.startsWith("--" + boundary + "\r\n") && uploadBody.endsWith("--" + boundary + "--\r\n"));
        assertTrue(uploadBody.contains("name=\"auth\"\r\n\r\ntk-1\r\n"));
        // The action field is /rs-put/, then "txt-pub:" plus the key passed through
        // urlsafeEncodeString, then /mimeType/ and the encoded MIME type.
        assertTrue(uploadBody.contains("name=\"action\"\r\n\r\n/rs-put/"
                + HttpUploadUtil.urlsafeEncodeString(("txt-pub:" + key).getBytes()) + "/mimeType/"
                + HttpUploadUtil.urlsafeEncodeString("application/octet-stream".getBytes()) + "\r\n"));
        assertTrue(uploadBody.contains("name=\"file\"; filename=\"" + key
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\nhello qiniu\r\n"));
        assertEquals(100f, progress.get(progress.size() - 1), 0f);
        assertEquals("h1", response.getHash());
        // The download URL is the token's Etc value, a slash and the key.
        assertEquals("http://txt-pub.qiniudn.com/" + key, response.getDownloadUrl());
        // The uploaded file is registered in the download index under its download URL, so a later
        // download of that URL finds the local file.
        assertEquals(file.getPath(), DownloadFileSaveUtil.getUsableCachePath(context, response.getDownloadUrl()));
        // A file that is gone is not sent.
        assertFalse(new HttpUploadRequest(context, file.getPath() + ".x", "0", "1", null).isComplete());

        // A private image: compressed into the given folder, its key is its address, and the image cache shows it at once.
        String folder = new File(context.getFilesDir(), "small").getPath();
        // This constructor takes a target folder and a Bitmap instead of a file path; the bitmap
        // is written into that folder before it is sent.
        response = upload(new HttpUploadRequest(context, folder, Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888),
                HttpUploadRequest.FILE_TYPE_IMAGE, HttpUploadRequest.BIZ_TYPE_PRIVATE, token));
        assertTrue(response.getFileName().endsWith(".png"));
        // For a private image the file name and the download URL are the same string.
        assertEquals(response.getFileName(), response.getDownloadUrl());
        assertTrue(response.getImageLocalPath().startsWith(folder) && new File(response.getImageLocalPath()).isFile());
        ImageView view = new ImageView(context);
        PAImageFetcher.getInstance().loadImage(new LoadImageUrl(null, response.getDownloadUrl(), true, true), view);
        // The check runs right after loadImage returns, so the image has to be set synchronously
        // from the cache filled by the upload.
        assertEquals(300, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    /** Runs the upload's steps as HttpCore does, to this test's server in place of the Qiniu host. */
    private HttpUploadResponse upload(HttpUploadRequest request) throws Exception {
        request.setHttpListener(listener);
        assertTrue(request.isComplete());
        assertNull(request.onPreExecute());
        assertEquals(HttpUploadUtil.UP_HOST_URL, request.getUrl());
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/upload").openConnection();
        conn.setRequestMethod(request.getRequestMethod());
        for (Map.Entry<String, Object> header : request.getHeaderMap().entrySet()) {
            conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
        }
        request.onPreExecute(conn);
        // HttpURLConnection throws when an output stream is requested before doOutput is set, so
        // this must come before writeParam.
        conn.setDoOutput(true);
        request.writeParam(conn);
        HttpUploadResponse response = (HttpUploadResponse) request.onDoingExecute(conn);
        request.onPostExecute(true);
        return response;
    }

    /**
     * Fails the test unless the request succeeded, then returns the parsed data, whose type
     * depends on the result type.
     */
    private Object data(HttpActionRequest request) throws Exception {
        HttpResponse response = send(request);
        assertEquals(HttpResponse.STATE_SUCCESS, response.getStateCode());
        return ((HttpActionResponse) response).getResponseData();
    }

    /**
     * Setting the listener routes the finish callback into the queue. If nothing arrives within 20
     * seconds, poll returns null and the test fails with "no reply".
     */
    private HttpResponse send(HttpRequest request) throws Exception {
        request.setHttpListener(listener);
        HttpConnector.sendHttpRequest(request);
        HttpResponse response = finished.poll(20, TimeUnit.SECONDS);
        assertNotNull("no reply", response);
        return response;
    }

    /**
     * Sends a 200 with the exact body length, or a 404 with -1, which means no body. close() ends
     * the exchange in both cases.
     */
    private static void reply(HttpExchange ex, byte[] body) throws java.io.IOException {
        if (ex.getRequestURI().getPath().equals("/none")) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /**
     * Copies the stream until read returns no more bytes; an empty body gives an empty array.
     */
    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Each byte is i*31 truncated to 8 bits; for example, i = 9 gives 279, stored as 23. Equal
     * lengths give equal arrays, so 50000 and 50001 bytes differ only in length.
     */
    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (i * 31);
        }
        return b;
    }

    /**
     * 3DES in ECB mode with PKCS5 padding, keyed by KEY; a new Cipher is made on each call, so
     * encrypt and decrypt calls do not share state.
     */
    private static byte[] des(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY.getBytes("UTF-8"))));
        return cipher.doFinal(data);
    }

    /**
     * Reads two hex digits per byte, for example "3F" gives 63 and "FF" gives -1. A trailing odd
     * character is dropped because the length is halved.
     */
    private static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /**
     * Two uppercase hex digits per byte; a negative byte such as -1 is formatted as "FF".
     */
    private static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }

    /**
     * Produces a zlib stream, header included, in one deflate call into a buffer 64 bytes larger
     * than the input, and returns only the bytes written.
     */
    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        byte[] buf = new byte[data.length + 64];
        int n = deflater.deflate(buf);
        return java.util.Arrays.copyOf(buf, n);
    }

    /**
     * A single inflate call into a 4096-byte buffer, so plain texts are handled up to that size;
     * the JSON used here is far shorter.
     */
    private static byte[] inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        byte[] buf = new byte[4096];
        return java.util.Arrays.copyOf(buf, inflater.inflate(buf));
    }
}

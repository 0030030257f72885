/*
 * Tests for the basic utility classes: JzlibUtils compression, DesecUtil's transfer encoding,
 * RSAX509 keys, and SharedPreferencesUtil. It also checks that the ParamDecoder and ParamEncoder
 * copies in basiclibrary.utils and in pahybrid.utils give the same results. No Android state is
 * needed except the preferences test's application context.
 */
package com.quanora.framework.basiclibrary.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import com.quanora.framework.basiclibrary.http.action.HttpActionRequest;
import com.quanora.framework.basiclibrary.http.util.DesecUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.zip.Deflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasicUtilsTest {
    /**
     * 3000 'x' characters, made by replacing the NULs of a new char array, plus a non-ASCII field.
     * The input is highly compressible and longer than one 512-byte buffer, and it checks
     * multi-byte UTF-8.
     */
    private static final String TEXT = "{\"list\":\"" + new String(new char[3000]).replace('\0', 'x') + "\",\"n\":\"数据\"}";

    /** J45 */
    @Test
    public void jzlibAndDesecRoundTrip() throws Exception {
        byte[] plain = TEXT.getBytes("UTF-8");
        assertArrayEquals(plain, JzlibUtils.uncompressfile(JzlibUtils.compressfile(plain)));
        // A finished zlib stream (as a server's zlib writes it) ends with Z_STREAM_END.
        Deflater deflater = new Deflater(9);
        deflater.setInput(plain);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        assertArrayEquals(plain, JzlibUtils.uncompressfile(out.toByteArray()));

        // V2 transfer: the request body is hex(3DES(hex(zlib))); the reply is the raw 3DES bytes.
        HttpActionRequest request = new HttpActionRequest("http://h/", "POST");
        request.setDataTransfersType(HttpActionRequest.DATA_TRANSFERS_TYPE_V2, "0123456789abcdefghijklmn");
        String sent = DesecUtil.compressByteArrary(TEXT, request);
        // The encoded body is hex text, so it is turned back into raw bytes first, the form the
        // server's reply takes.
        byte[] back = DesecUtil.uncompressByteArrary(new ByteArrayInputStream(RSAX509.hexStrToBytes(sent)), null, request);
        assertEquals(TEXT, new String(back, "UTF-8"));
        // Without a transfer type both ways leave the data as it is.
        HttpActionRequest normal = new HttpActionRequest("http://h/", "POST");
        // With no transfer type set, compressing returns the same text, and uncompressing returns
        // the stream's bytes unchanged.
        assertEquals(TEXT, DesecUtil.compressByteArrary(TEXT, normal));
        assertArrayEquals(plain, DesecUtil.uncompressByteArrary(new ByteArrayInputStream(plain), null, normal));
    }

    /** J45 */
    @Test
    public void rsaX509EncryptsForItsKeyPair() throws Exception {
        Map<String, String> keys = RSAX509.genKey();
        byte[] data = "123456a$CurTime=1438474985836".getBytes("UTF-8");
        byte[] secret = RSAX509.encrypt(data, RSAX509.getPublicKey(keys.get("publicKey")));
        // RSA output is as long as the modulus; 128 bytes means a 1024-bit key.
        assertEquals(128, secret.length);
        assertArrayEquals(data, RSAX509.decrypt(secret, RSAX509.getPrivateKey(keys.get("privateKey"))));
        // The built-in public key is a valid 1024-bit X.509 key.
        assertEquals(128, RSAX509.encrypt(data, RSAX509.getPublicKey(RSAX509.public_key)).length);
    }

    /** J45 */
    @Test
    public void sharedPreferencesUtilKeepsEachType() {
        Context context = RuntimeEnvironment.getApplication();
        // One value per supported type; the key is the simple class name, for example "Integer"
        // for 7.
        Object[] values = {"v", 7, true, 9L, 1.5f};
        for (Object value : values) {
            String key = value.getClass().getSimpleName();
            // The key has not been stored yet, so getValue must return the default it is given, in
            // its own type; the value is stored only after this check.
            assertEquals(value, SharedPreferencesUtil.getValue(context, "prefs_util", key, value));
            SharedPreferencesUtil.setValue(context, "prefs_util", key, value);
        }
        assertEquals("v", SharedPreferencesUtil.getValue(context, "prefs_util", "String", "other"));
        assertEquals(7, SharedPreferencesUtil.getValue(context, "prefs_util", "Integer", 0));
        assertEquals(true, SharedPreferencesUtil.getValue(context, "prefs_util", "Boolean", false));
        assertEquals(9L, SharedPreferencesUtil.getValue(context, "prefs_util", "Long", 0L));
        assertEquals(1.5f, SharedPreferencesUtil.getValue(context, "prefs_util", "Float", 0f));
        // A Double default gives null rather than the default.
        assertNull(SharedPreferencesUtil.getValue(context, "prefs_util", "Double", 2.0));
    }

    /** J45 */
    @Test
    public void bothParamCopiesDecodeCallsAndEncodeCallbacks() {
        // Parts are separated by colons: scheme, plugin, function, then percent-encoded JSON
        // parameters. The function part decodes to "setHeader:x", but the test expects only
        // "setHeader".
        String url = "pahybridkit:Header:setHeader%3Ax:%5B%7B%22title%22%3A%22a%3Ab%22%7D%2C2%5D";
        Map<String, String> basic = ParamDecoder.decodeUrl(url);
        Map<String, String> hybrid = com.quanora.framework.pahybrid.utils.ParamDecoder.decodeUrl(url);
        assertEquals("Header", basic.get(ParamDecoder.MODULE_NAME));
        assertEquals("Header", hybrid.get(com.quanora.framework.pahybrid.utils.ParamDecoder.PLUGIN_NAME));
        assertEquals("setHeader", basic.get(ParamDecoder.FUNCTION_NAME));
        assertEquals("setHeader", hybrid.get(com.quanora.framework.pahybrid.utils.ParamDecoder.FUNCTION_NAME));
        Object[] params = ParamDecoder.parametersDecode(basic.get(ParamDecoder.PARAMETERS));
        assertEquals(2, params.length);
        // The colon inside the title survives, because the parameters are decoded as JSON, not
        // split on colons.
        assertEquals("a:b", ((org.json.JSONObject) params[0]).optString("title"));
        assertEquals(2, com.quanora.framework.pahybrid.utils.ParamDecoder.parametersDecode(
                hybrid.get(com.quanora.framework.pahybrid.utils.ParamDecoder.PARAMETERS))[1]);
        // Text that is not JSON gives an empty array, and a URL with too few parts gives an empty
        // map.
        assertEquals(0, ParamDecoder.parametersDecode("not json").length);
        assertEquals(0, ParamDecoder.decodeUrl("a:b").size());

        Object[] reply = {"ok", 1};
        // With a status of 1 the callback name is quoted and the flag is true; the overload
        // without a status leaves the name unquoted.
        assertEquals("javascript:PAHybridKit.invokeCallback(\"cb\",true,[\"ok\",1])", ParamEncoder.encodeJs(1, "cb", reply));
        assertEquals("javascript:PAHybridKit.invokeCallback(\"cb\",true,[\"ok\",1])",
                com.quanora.framework.pahybrid.utils.ParamEncoder.encodeJs(1, "cb", reply));
        assertEquals("javascript:PAHybridKit.invokeCallback(cb,true,[\"ok\",1])", ParamEncoder.encodeJs("cb", reply));
        assertEquals("javascript:PAHybridKit.invokeCallback(cb,true,[\"ok\",1])",
                com.quanora.framework.pahybrid.utils.ParamEncoder.encodeJs("cb", reply));
    }
}

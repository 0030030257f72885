/*
 * Turns a colon-separated bridge URL into named parts, and a JSON array string into an argument
 * array. decodeUrl splits the URL on PARAMETERS_SPILT, URL-decodes each piece and stores the
 * pieces under the PROTOCOL_TYPE, MODULE_NAME, FUNCTION_NAME and PARAMETERS keys. The parameters
 * text taken from that map can then be fed to parametersDecode. Both decoders report failure by
 * returning an empty result rather than throwing.
 */
package com.quanora.framework.basiclibrary.utils;

import android.text.TextUtils;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONArrayInstrumentation;
import com.quanora.framework.basiclibrary.log.PALog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

@Instrumented
public class ParamDecoder {
    private final static String ENCODER_TYPE_UTF_8 = "utf-8";
    private static final String TAG = ParamDecoder.class.getName();



    public static  String PROTOCOL_TYPE    = "protocolType";
    public static  String MODULE_NAME      = "moduleName";
    public static  String FUNCTION_NAME    = "functionName";
    public static  String PARAMETERS_SPILT = ":";
    public static  String PARAMETERS       = "parameters";
    /**
     * Decodes each piece as UTF-8 into a new array of the same length, so a malformed escape such
     * as a stray '%' throws IllegalArgumentException for the whole call.
     */
    private static String[] arrayUrlDecode(String[] strings) throws UnsupportedEncodingException {
        int size = strings.length;
        String []results = new String[size];
        for (int i = 0;i<strings.length;i++){
            results[i] = URLDecoder.decode(strings[i],ENCODER_TYPE_UTF_8);
        }
        return results;
    }

    public static Map<String,String> decodeUrl(String url){
        final Map<String,String> map = new HashMap<String, String>();
        if(TextUtils.isEmpty(url)){
            return map;
        }
        final String split = ParamDecoder.PARAMETERS_SPILT;
        // Because the split happens before decoding, a ':' inside the parameters must be sent as
        // %3A; a raw one would create extra pieces, and only the fourth piece is kept.
        String array[] = url.split(split);
        int size = array.length;
        // Fewer than three pieces gives an empty map. For example "hybrid:user:login:%5B1%5D"
        // gives hybrid, user, login and "[1]".
        if(size>=3){
            try {
                // Decoding finishes before any put, so a decode failure leaves the returned map
                // empty rather than half filled.
                array = arrayUrlDecode(array);

                map.put(ParamDecoder.PROTOCOL_TYPE,array[0]);
                map.put(ParamDecoder.MODULE_NAME,array[1]);
                map.put(ParamDecoder.FUNCTION_NAME,getFunctionName(array[2]));
                if(array.length>=4) {
                    map.put(ParamDecoder.PARAMETERS,array[3]);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                PALog.d(TAG,"URL decode failed!");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                PALog.d(TAG,"URL decode failed!");
            }
        }
        return map;
    }


    /**
     * Keeps only the text before the first ':', which can only be present if it arrived encoded as
     * %3A, for example "login%3Ax" decodes to "login:x" and yields "login".
     */
    public static String getFunctionName(String s){

        System.out.println("getFunctionName--> "+s);
        int index =  s.indexOf(':');
        if(index>=0){
            return s.substring(0,index);
        }

        return s.toString();
    }


    /*
     *将参数JsonArrayString 解析成 Object数组
     */
    public static Object[] parametersDecode(String parameters){
        JSONArray jsonArray;
        try {
            // Text that does not parse as a JSON array is treated as an empty array.
            jsonArray = JSONArrayInstrumentation.init(parameters);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }
        int size = jsonArray.length();
        Object[] data =new  Object[size];
        for (int i = 0; i <jsonArray.length(); i++){
            try {
                data[i] = jsonArray.get(i);
            }catch(JSONException e) {
                e.printStackTrace();
                // If any element can't be read, all elements read so far are dropped and an empty
                // array is returned.
                data =new Object[0];
                return data;
            }
        }
        return data;
    }


}

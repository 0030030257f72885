/*
 * Serves page requests to read, write, remove and clear two stores: app data held by AppGlobal,
 * and a local cache reached through WebCacheDao. Each request is logged and then answered by
 * calling the page callback named in the request through mWebPage's web view callJS. The set calls
 * always answer, passing a null error code on success and UNKNOWN on failure. removeData always
 * answers, while the clear and local remove calls answer only on success, so on failure the page
 * callback never fires. clearAppointData parses a JSON array of keys before handing it to the
 * cache DAO.
 */
package com.quanora.framework.pahybrid.bridge.plugin.impl;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONArrayInstrumentation;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.bridge.plugin.absPlugins.AbsDataPstPlugin;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.db.WebCacheDao;
import com.quanora.framework.pahybrid.webview.IWebPage;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 存取app数据及本地缓存数据
 */
@Instrumented
public class DataPstPluginImpl extends AbsDataPstPlugin {

    private static final String TAG = "DataPstPluginImpl";
    /**
     * Fetched once, when the instance is created, so FinanceDBController must be ready before this
     * plugin is constructed.
     */
    private final WebCacheDao mWebCacheDao = FinanceDBController.getInstance().getWebCacheDao();

    public DataPstPluginImpl(IWebPage webPage) {
        super(webPage);
    }

    @Override
    public String getPluginName() {
        return "DataPst";
    }

    @Override
    public void getData(String key, String onCallback) {
        PALog.i(TAG,  "getData name:" + key + " callback:" + onCallback);
        String value = AppGlobal.getInstance().getData(key);
        // Whatever AppGlobal returns is sent to the named callback as it is.
        mWebPage.getWebView().callJS(onCallback, value);
    }


    @Override
    public void setData(String key, String value, String onCallback) {
        PALog.i(TAG,  "setData name:" + key + " value:" + value + " callback:" + onCallback);
        boolean result = AppGlobal.getInstance().setData(key, value);
        if (result) {
            // A null error code marks success; on failure the same callback receives UNKNOWN,
            // which is "001".
            mWebPage.getWebView().callJS(onCallback, "", null);
        } else {
            mWebPage.getWebView().callJS(onCallback, "", WebViewErrorCode.UNKNOWN);
        }
    }

    @Override
    public void removeData(String key,String onCallback){
        PALog.i(TAG,  "removeData name:" + key + " callback:" + onCallback);
        // The callback fires whether or not anything was removed, since removeData's result isn't
        // checked.
        AppGlobal.getInstance().removeData(key);
        mWebPage.getWebView().callJS(onCallback, "");
    }

    @Override
    public void clearData(String onCallback) {
        PALog.i(TAG,  "clearData callback:" + onCallback);
        boolean result = AppGlobal.getInstance().clearData();
        // The callback is made only when clearData reports true; otherwise the page gets no
        // answer.
        if (result){
            mWebPage.getWebView().callJS(onCallback, "");
        }
    }

    @Override
    public void clearAppointData(String data, String callback) {
        PALog.i(TAG,  "clearAppointData callback:" + callback);
        JSONArray array;
        try {
            // The data is parsed through the instrumentation wrapper. Malformed JSON or a null
            // array returns early without calling the callback, and malformed JSON also logs a
            // warning.
            array = JSONArrayInstrumentation.init(data);
            if (null == array){
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PALog.w(TAG,  "clearAppointData传入的data不是一个json数组");
            return;
        }
        // An empty array delegates to clearLocalData and wipes the whole cache. For example, data
        // "[]" becomes clearLocalData(callback).
        if (0 == array.length()){
            clearLocalData(callback);
        }else{
            String[] keys = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                // optString turns each element into text, so [1, "a"] becomes {"1", "a"}.
                keys[i] = array.optString(i);
            }
            // The callback fires only when removeConfigExcept returns true.
            boolean ret = mWebCacheDao.removeConfigExcept(keys);
            if (ret)
                mWebPage.getWebView().callJS(callback, "");
        }
    }

    @Override
    public void getLocalData(String key, String onCallback) {
        PALog.i(TAG,  "getLocalData name:" + key + " callback:" + onCallback);
        // The cached value is passed to the callback as it is.
        String value = mWebCacheDao.getConfig(key);
        mWebPage.getWebView().callJS(onCallback, value);
    }

    @Override
    public void setLocalData(String key, String value, String onCallback) {
        PALog.i(TAG,  "setLocalData name:" + key + " value:" + value + " callback:" + onCallback);
        // Success and failure are reported the same way as in setData: a null error code, or
        // UNKNOWN.
        boolean result = mWebCacheDao.updateConfig(key, value);
        if (result) {
            mWebPage.getWebView().callJS(onCallback, "", null);
        } else {
            mWebPage.getWebView().callJS(onCallback, "", WebViewErrorCode.UNKNOWN);
        }
    }

    @Override
    public void removeLocalData(String key,String onCallback) {
        PALog.i(TAG,  "removeLocalData name:" + key + " callback:" + onCallback);

        // As with the clear calls, the callback is made only on success.
        boolean result = mWebCacheDao.removeConfig(key);
        if (result) {
            mWebPage.getWebView().callJS(onCallback, "");
        }
    }

    @Override
    public void clearLocalData(String onCallback) {
        PALog.i(TAG,  "clearLocalData callback:" + onCallback);

        boolean result = mWebCacheDao.clear();
        if (result) {
            mWebPage.getWebView().callJS(onCallback, "");
        }
    }

}

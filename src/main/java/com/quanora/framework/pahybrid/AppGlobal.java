/*
 * Holds process-wide state for the hybrid layer in a lazily created singleton. It keeps the
 * application Context with a Handler made alongside it, a string key-value map, the server module
 * version map, a PopupWindow reference and a cached base URL. The path helpers build the cache,
 * temp and webroot directories from the context's files directory, so setApplicationContext must
 * run before any of them. Config flags come from PAConfig, and the first-launch flag is read from
 * and written to FinanceDBController's config DAO.
 */
package com.quanora.framework.pahybrid;

import android.content.Context;
import android.os.Handler;
import android.widget.PopupWindow;

import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.ModuleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppGlobal {
    /**
     * volatile is needed so the double-checked lock in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile AppGlobal sInstance;

    private HashMap<String, String> h5DataMap = new HashMap<String, String>();
    private Context applicationContext;


    private PopupWindow popupWindow;

    private AppGlobal() {
    }

    /**
     * The outer check skips locking once the instance exists. The inner check, made under the
     * lock, stops two threads that both passed the outer check from creating two instances.
     */
    public static AppGlobal getInstance() {
        if (sInstance == null)
            synchronized (AppGlobal.class) {
                if (sInstance == null) {
                    sInstance = new AppGlobal();
                }
            }

        return sInstance;
    }

    public void cacheServerModulesVersion(HashMap<String, ModuleInfo> serverModulesVersion) {
        this.serverModulesVersion = serverModulesVersion;
    }

    /**
     * Keeps only the keys named in list and removes every other key, and a null list empties the
     * whole map; e.g. {a,b,c} with [b] leaves {b}. Keys are collected first and removed in a
     * second loop, because removing them during iteration of the key set would throw
     * ConcurrentModificationException.
     */
    public boolean clearAppointData(List<String> list) {
        boolean flag = false;
        if (h5DataMap != null) {
            Set<String> setAll = h5DataMap.keySet();
            Iterator<String> iteratorAll = setAll.iterator();
            List<String> listNoDelete = null;
            listNoDelete = list;
            List<String> listDelete = new ArrayList<String>();
            while (iteratorAll.hasNext()) {
                if (listNoDelete != null) {
                    String key = iteratorAll.next();
                    if (listNoDelete.contains(key)) {
                        continue;
                    } else {
                        listDelete.add(key);
                    }
                } else {
                    String key = iteratorAll.next();
                    listDelete.add(key);
                }
            }
            for (int i = 0; i < listDelete.size(); i++) {
                h5DataMap.remove(listDelete.get(i));
            }
            flag = true;
        }
        return flag;
    }

    public boolean clearData() {
        if (h5DataMap != null) {
            h5DataMap.clear();;
            return true;
        }
        return false;
    }

    /**
     * Plain concatenation with no separator, so requestUrl must supply any slash the base URL
     * lacks.
     */
    public String getApiUrl(String requestUrl) {
        return getBaseUrl() + requestUrl;
    }


    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * The first call reads the value from PAConfig and caches it. If the config returns null, it
     * is looked up again on each call.
     */
    public String getBaseUrl() {
        if (baseUrl == null) {
            baseUrl = PAConfig.getConfig(Constant.Config.BASE_URL);
        }
        return baseUrl;
    }
    private String baseUrl;

    /**
     * This dereferences applicationContext, so it throws until setApplicationContext has run; the
     * result is the files directory followed by /cache_dir.
     */
    public String getCachePath() {
        return applicationContext.getFilesDir().getAbsolutePath() + "/" + Constant.CACHE_DIR;
    }

    public String getCacheTempPath() {
        return getCachePath() + "/" + Constant.TEMP;
    }

    public String getData(String key) {
        if (h5DataMap != null)
            return h5DataMap.get(key);
        return null;
    }

    public String getFileWebroot() {
        return "file://" + getWebroot();
    }

    public Handler getHandler() {
        return handler;
    }

    private Handler handler;

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public HashMap<String, ModuleInfo> getServerModulesVersion() {
        return serverModulesVersion;
    }

    private HashMap<String, ModuleInfo> serverModulesVersion;

    public String getWebroot() {
        return getCachePath() + "/" + Constant.WEBROOT;
    }

    /**
     * parseBoolean is true only for "true", ignoring case; a missing or other value disables it.
     */
    public boolean isAnydoorEnabled() {
        return Boolean.parseBoolean(PAConfig.getConfig(Constant.Config.IS_ANYDOOR_ENABLED));
    }

    /**
     * Counts as a first launch until setLaunched stores "true"; a missing config entry parses as
     * false and so also counts as a first launch.
     */
    public boolean isFirstLaunch() {
        return !Boolean.parseBoolean(FinanceDBController.getInstance().getFinanceConfigDao().getConfig("first_launch"));
    }

    public String removeData(String key) {
        if (h5DataMap != null) {
            return h5DataMap.remove(key);
        }
        return null;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one, and work posted through getHandler runs on that thread.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
        handler = new Handler();
    }

    public boolean setData(String key, String value) {
        if (h5DataMap != null) {
            h5DataMap.put(key, value);
            return true;
        }
        return false;
    }

    public void setLaunched() {
        FinanceDBController.getInstance().getFinanceConfigDao().updateConfig("first_launch", "true");
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }
}

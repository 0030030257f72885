/*
 * Flattens a manifest of web resources, a JSON tree of folders and files, into a list of per-file
 * maps that pair a download URL with a local path. getFileList parses the text, takes the last
 * segment of "rootpath" as the path prefix and passes the "wwwroot" array to forEachFile.
 * forEachFile walks folders recursively and appends one map per file entry to a list they share.
 * Callers get the single lazily created instance through getInstance.
 */
package com.quanora.framework.pahybrid.utils;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.quanora.framework.basiclibrary.http.HttpHelper;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.basiclibrary.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ManifestManager {
    private static ManifestManager instance = null;
    public static final String TAG = ManifestManager.class.getSimpleName();

    private ManifestManager() {
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static ManifestManager getInstance() {
        if (instance == null) {
            instance = new ManifestManager();
        }
        return instance;
    }

    public void loadManifest() {
    }


    /**
     * <pre>
     * {
     *     "wwwroot": [{
     *         "name": "\/META-INF\/",
     *         "folder": "1",
     *         "lastModified": "1968800280",
     *         "children": [{
     *             "name": "\/META-INF\/ANDROID.SF",
     *             "isFolder": "0",
     *             "lastModified": "2332126312",
     *         },
     *         ......{
     *             "name": "\/META-INF\/ANDROID.RSA",
     *             "folder": "0",
     *             "lastModified": "3609664688",
     *             "URL": "http:\/\/cdn.example:84\/paystore\/paystore0403\/RES-INF\/css\/style.css"
     *         }]
     *     },
     *     ......
     *     ],
     *     "rootpath": "\/paystore0403"
     * }
     * </pre>
     * 返回 path + URL格式
     */
    @SuppressWarnings("AlibabaAvoidManuallyCreateThread")
    public List<HashMap<String, String>> getFileList(String filesData, String version, String subCdnUrl) {
        // Null text gives null. Text that fails to parse, or a malformed tree, gives whatever was
        // gathered so far, possibly an empty list, because the exception is caught after
        // forEachFile has already added entries.
        if (filesData == null) {
            return null;
        }
        List<HashMap<String, String>> filesList = new ArrayList<HashMap<String, String>>();
        //解析json的时候，path需要消去rootPath
        try {
            JSONObject dataJSonObject = JSONObjectInstrumentation.init(filesData);
            String rootPath = dataJSonObject.optString("rootpath");//  /paystore0403
            String rootName = "";
            // rootName keeps the leading slash when there is one: "/paystore0403" has its last
            // slash at index 0, so substring(0) returns the whole string, while "a/b" gives "/b".
            int lastSlash = rootPath.lastIndexOf("/");
            if (lastSlash == -1) {
                rootName = rootPath;// paystore0403
            } else {
                rootName = rootPath.substring(lastSlash);// /paystore0403
            }
            PALog.d(TAG, "rootpath=" + rootPath + " rootname=" + rootName + " version=" + version);
            // A missing "wwwroot" key throws here, and the empty list is returned.
            JSONArray wwwrootArray = dataJSonObject.getJSONArray("wwwroot");
            forEachFile(wwwrootArray, rootName, version, subCdnUrl, filesList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filesList;
    }

    /**
     * @param wwwrootArray json格式的wwwroot, [{
     *                     "name": "\/META-INF\/",
     *                     "folder": "1",
     *                     "lastModified": "1968800280",
     *                     "children": [{
     *                     "name": "\/META-INF\/ANDROID.SF",
     *                     "isFolder": "0",
     *                     "lastModified": "2332126312",
     *                     },
     *                     ......{
     *                     "name": "\/META-INF\/ANDROID.RSA",
     *                     "folder": "0",
     *                     "lastModified": "3609664688",
     *                     "URL": "http:\/\/cdn.example:84\/paystore\/paystore0403\/RES-INF\/css\/style.css"
     *                     }]
     *                     },
     *                     ......
     *                     ]
     * @param parentPath   前一级的path
     * @param filesList    数据列表
     * @throws JSONException
     */
    private void forEachFile(JSONArray wwwrootArray, String parentPath, String version, String cdnUrl, List<HashMap<String, String>> filesList) throws JSONException {
        // Depth-first: a folder's children are visited, with the folder's joined path as their
        // parent, before the next sibling, so the list follows manifest order.
        int rootLevelCount = wwwrootArray.length();
        for (int i = 0; i < rootLevelCount; i++) {
            JSONObject wwwrootArrayItem = wwwrootArray.getJSONObject(i);

            // Only the "folder" key marks a folder; an entry without that key counts as a file.
            boolean isFolder = "1".equals(wwwrootArrayItem.optString("folder", "0"));//是否是文件夹 1=>文件夹 0=>文件 /META-INF/ANDROID.SF
            String currentPath = wwwrootArrayItem.optString("name", "");//当前文件的相对路径 META-INF/ANDROID.SF
            String lastModified = wwwrootArrayItem.optString("lastModified", "");
            String path = FileUtil.splitJointPath(parentPath, currentPath);
            // By default the URL is cdnUrl joined with the full local path. Names starting with
            // "/" are resolved against the CDN host instead, dropping the CDN path.
            String precompressedURL = FileUtil.splitJointPath(cdnUrl, path);
            if (currentPath.startsWith("/")) {
                precompressedURL = FileUtil.splitJointPath(HttpHelper.getHostFromUrl(cdnUrl), currentPath);
                PALog.w(TAG, "相对host路径的文件：" + precompressedURL);
            }
            if (isFolder) {
                // A folder without a "children" array throws, which ends the whole walk and keeps
                // only the entries added so far.
                JSONArray childrenArray = wwwrootArrayItem.getJSONArray("children");
                forEachFile(childrenArray, path, version, cdnUrl, filesList);
            } else {
                HashMap<String, String> file = new HashMap<String, String>();
                file.put("URL", precompressedURL);
                file.put("path", path);
                // Only files reach this branch, so "isFolder" is always "0" here.
                file.put("isFolder", isFolder ? "1" : "0");
                file.put("lastModified", lastModified);
                // New entries start with state "0" and with action "0", the default operation
                // rather than deletion.
                file.put("state", "0");
                file.put("version", version);
                file.put("action", "0");     //0=>默认操作 1=>删除操作
                filesList.add(file);
            }
        }
    }
}

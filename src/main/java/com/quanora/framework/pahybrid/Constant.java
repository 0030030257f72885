/*
 * Collects the string and number constants that the hybrid layer shares. They cover configuration
 * lookup keys, JSON field names for app and module version data, manifest entry fields, JavaScript
 * callback names, a message shown to users, and file, network and version defaults. AppGlobal
 * joins CACHE_DIR, TEMP and WEBROOT into its cache paths and passes BASE_URL and
 * IS_ANYDOOR_ENABLED to PAConfig.
 */
package com.quanora.framework.pahybrid;

public class Constant {
    /**
     * Fields of an interface are implicitly public static final, so these act like the constants
     * in the nested classes.
     */
    public interface JsJsonKey {
        String NEED_REQUEST_CODE = "needRequestCode";
        String NEED_RETURN_DATA = "needReturnData";
        String OnSuccess = "onSuccess";
        String TITLE = "title";
        String URL = "url";
    }

    /**
     * These are lookup keys for PAConfig.getConfig, not the settings themselves; e.g. getBaseUrl
     * passes "url_baseUrl" and caches whatever string comes back.
     */
    public static final class Config {
        public static final String ANYDOOR_APP_ID = "ANYDOOR_APP_ID";
        public static final String ANYDOOR_ENV = "ANYDOOR_ENV";
        public static final String APP_CHECK_UPGRADE = "url_apk_check_upgrade";
        public static final String APP_DOWNLOAD = "url_apk_download";
        public static final String APP_NAME = "app_name";
        public static final String BASE_URL = "url_baseUrl";
        public static final String BANK_APP_ID = "app_id";
        public static final String BANK_APP_ID_SERVER = "bank_app_id";
        public static final String CONFIG_TAG = "CONFIG_TAG";
        public static final String INDEX_PATH = "index_path";
        /**
         * AppGlobal.isAnydoorEnabled parses the value looked up under this key with
         * Boolean.parseBoolean, so only "true", in any case, turns it on.
         */
        public static final String IS_ANYDOOR_ENABLED = "IS_ANYDOOR_ENABLED";
        public static final String IS_CHECK_FILE_MD5 = "isCheckFileMD5";
        public static final String ISUPDATEAPK = "isUpdateApk";
        public static final String ISUPDATERESOURCE = "isUpdateResource";
        public static final String LOG_STATE = "LOG_DEBUG";
        public static final String MODULE_CHECK_UPGRADE = "url_module_check_upgrade";
        public static final String MODULE_DOWNLOAD = "url_modules_download";
        public static final String MODULE_LIST = "url_modules";
        public static final String MODULE_MANIFEST = "module_manifest";
        public static final String NATIVE_JS_MAIN = "native_js_main";
        /**
         * Holds the same string as the top-level Constant.PRODUCTION_EVN.
         */
        public static final String PRODUCTION_EVN = "PRODUCTION";
        public static final String RSA_EXPONENT = "rsa_exponent";
        public static final String RSA_MODULUS = "rsa_modulus";
        public static final String TAB_JSON = "tab_json";
        public static final String TOOLBOX_JSON = "tool_box_json";
        public static final String URL_MODULE_JSON_INFO_BASE = "url_module_json_info_base";
        public static final String WEBVIEW_USER_AGENT = "webview_user_agent";
        public static final String WEB_RESOURCE = "webresource";
        public static final String WEB_RESOURCE_ITEM_ISMODULE = "isModule";
        /**
         * The value paired with the isModule key under WEB_RESOURCE_ITEM_ISMODULE.
         */
        public static final String WEB_RESOURCE_ITEM_ISMODULE_VALUE = "Y";
        public static final String WEB_RESOURCE_ITEM_NAME = "name";
        public static final String WEB_RESOURCE_ITEM_PATH = "path";
        public static final String WEB_RESOURCE_ITEM_VERSION = "version";
    }

    /**
     * Several constants share one JSON field: APP_APPSIZE and APP_SIZE are both "appSize",
     * APP_APPVERSION and APP_VERSION are both "appVersion", and LBS_MODULE_LIST, LOCAL_MODULES and
     * MODULES are all "modules". Changing one constant's value leaves the others reading the old
     * field.
     */
    public static final class Json {
        public static final String ALLBANKLIST = "allModules";
        public static final String ANDROID = "Android";
        public static final String APPID = "appID";
        public static final String APP_APPDOWNLOADURL = "updateUrl";
        public static final String APP_APPSIZE = "appSize";
        public static final String APP_APPVERSION = "appVersion";
        public static final String APP_LASTAPPVERSION = "lastAppVersion";
        public static final String APP_NAME = "appName";

        public static final String APP_SIZE = "appSize";
        public static final String APP_UPDATEFLAG = "updateFlag";
        public static final String APP_UPDATEMSG = "updateMsg";
        public static final String APP_VERSION = "appVersion";
        public static final String COREMODULE_ID = "core";
        public static final String DATA = "data";
        public static final String DESCRIBE = "describe";

        public static final String ENV = "env";
        public static final String FORCE_UPDATE = "forceUpdate";
        public static final String LASTVERSION = "lastVersion";
        public static final String LATEST_VERSION = "latestVersion";
        public static final String LATITUDE = "latitude";
        public static final String LBS_MODULE_LIST = "modules";
        public static final String LOCAL_MODULES = "modules";
        public static final String LONGITUDE = "longitude";
        public static final String MODULES = "modules";
        /**
         * The id constant maps to the JSON field "name", while MODULE_NAME maps to "cname".
         */
        public static final String MODULE_ID = "name";
        public static final String MODULE_MODULESNAME = "modulesName";
        public static final String MODULE_MODULESNAMES = "modulesNames";
        public static final String MODULE_MODULESVERSIONS = "modulesVersions";
        public static final String MODULE_NAME = "cname";
        public static final String MODULE_RESPONSEBODY = "responseBody";
        public static final String MODULE_TYPE = "type";
        public static final String MODULE_UPDATEFLAG = "updateFlag";
        public static final String MODULE_UPDATEURL = "updateUrl";
        public static final String MODULE_VERSION = "version";
        public static final String PLATFORM = "platform";

    }


    public static final class Manifest {
        public static final String ACTION = "action";
        public static final String IS_FOLDER = "isFolder";
        public static final String LAST_MODIFIED = "lastModified";
        public static final String PATH = "path";
        public static final String STATE = "state";
        /**
         * Upper-case, unlike JsJsonKey.URL, which is "url"; JSON keys match case-sensitively.
         */
        public static final String URL = "URL";
        public static final String VERSION = "version";
    }

    /**
     * Names of JavaScript callbacks for change, back and forward events.
     */
    public static final class JSApi {
        public static final String ON_CHANGE = "onChange";
        public static final String ON_BACK = "onBack";
        public static final String ON_FORWARD = "onForward";
    }

    public static final class Messages {
        /**
         * Text shown to the user, saying the app is already the latest version and needs no
         * update.
         */
        public static final String NO_NEED_TO_UPDATE_APP = "App已经是最新版本，不需要更新";
    }


    /**
     * AppGlobal.getCachePath appends this under the app's files directory; TEMP and WEBROOT below
     * are subdirectories of it.
     */
    public static final String CACHE_DIR = "cache_dir";
    public static final String CHARSET_UTF8 = "UTF-8";

    /**
     * A compile-time constant boolean is inlined into the classes that read it, so changing it
     * takes effect only after they are recompiled.
     */
    public static final boolean MODULE_ID_USE_YD = true;
    public static final String MODULE_ID_YD = "YD";
    /**
     * 20 * 1000 is 20000; the read timeout below uses the same value.
     */
    public static final long NET_CONNECT_TIMEOUT = 20 * 1000;
    public static final long NET_READ_TIMEOUT = 20 * 1000;
    /**
     * Kept as a String so the leading zeros survive; as a number it would collapse to 0.
     */
    public static final String ORIGINAL_VERSION = "0000";
    /**
     * Duplicates Config.PRODUCTION_EVN; both hold "PRODUCTION".
     */
    public static final String PRODUCTION_EVN = "PRODUCTION";
    public static final String TEMP = "temp";
    public static final String WEBROOT = "webroot";
}

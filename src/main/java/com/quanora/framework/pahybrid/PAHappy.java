/*
 * Holds app-wide state as a lazily created singleton: the application context, device id, update
 * text and last module. init must run first, because it stores the context and loads PAConfig, and
 * it then reads isCheckFileMD5 and IS_SECURITY_LOG from PAConfig to set up HttpCore and PALog. The
 * version methods compare the app's current version with the "app_version" row kept through
 * FinanceDBController. The module methods look up ModuleInfo rows and pass them to ModulesScaner
 * to load their manifests.
 */
package com.quanora.framework.pahybrid;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quanora.framework.basiclibrary.http.HttpCore;
import com.quanora.framework.basiclibrary.http.util.ApplicationUtil;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.listener.AppDownloadListener;
import com.quanora.framework.pahybrid.listener.AppUpgradeListener;
import com.quanora.framework.pahybrid.listener.CheckInitAppListener;
import com.quanora.framework.pahybrid.listener.ModulesScanListener;
import com.quanora.framework.pahybrid.manager.AppUpgradeManager;
import com.quanora.framework.pahybrid.manager.ModulesManager;
import com.quanora.framework.pahybrid.manager.ModulesScaner;
import com.quanora.framework.pahybrid.utils.MD5;

import java.util.HashSet;
import java.util.Set;

public class PAHappy {


	private static String TAG = PAHappy.class.getSimpleName();

	// 单例实例
	private static PAHappy sInstance;

	// 存储设备的唯一标识
	private String deviceId;

	/**
	 * Set only by onAnydoorInitialized and never cleared in this class.
	 */
	private boolean isAnydoorInitialized;

	// 记录本次更新之前的所有已经安装的安全应用的模块列表
	// 存储的是模块id
	private Set<String> preModules = new HashSet<String>();

	// 存储app更新信息
	private StringBuilder mUpdateInfiBuilder;

	private String mLastModuleId;
	private ModuleInfo mModuleInfo;
	public String getHomeModuleId() {

		// Returns null if PAConfig has not been loaded or has no "home_module" entry.
		return PAConfig.getConfig("home_module");
	}

	private Context applicationContext;

	private boolean isResourceModified;
	private String mTestUrl;

	private PAHappy() {

	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public static PAHappy getInstance() {
		if (sInstance == null) {
			// The null check is repeated inside the class lock, so a thread that waited for the
			// lock does not construct a second instance.
			synchronized (PAHappy.class) {
				if (sInstance == null) {
					sInstance = new PAHappy();
				}
			}

		}
		return sInstance;
	}

	public boolean isAnydoorInitialized() {
		return isAnydoorInitialized;
	}

	public void onAnydoorInitialized() {
		isAnydoorInitialized = true;
	}

	/**
	 * 
	 * @param appContext
	 *            传入Activity时使用其application context，否则直接使用传入的context
	 * @param uid
	 *            设备的唯一标识
	 */
	public void init(Context appContext, String uid) {
		// Only the first call takes effect. Later calls ignore both the context and the uid.
		if (applicationContext == null) {
			if (appContext instanceof Activity) {
				applicationContext = ((Activity) appContext)
						.getApplicationContext();
			} else {
				applicationContext = appContext;
			}
			getInstance().setDeviceId(uid);
			AppGlobal.getInstance().setApplicationContext(applicationContext);

			// 先初始化configName
			PAConfig.init(this.applicationContext);

			// Compared without case, so "TRUE" also enables the check, and a missing entry
			// disables it.
			if ("true".equalsIgnoreCase(PAConfig.getConfig("isCheckFileMD5"))) {
				HttpCore.init(this.applicationContext, true);
			} else {
				HttpCore.init(this.applicationContext, false);
			}

			// 初始化安全日志
			PALog.IS_SECURITY_LOG = "true".equals(PAConfig
					.getConfig("IS_SECURITY_LOG"));
		}
	}

	public void persistAppVersion() {
		String currentAppVersion = ApplicationUtil
				.getAppVersion(getApplicationContext());
		String lastAppVersion = FinanceDBController.getInstance()
				.getFinanceConfigDao().getConfig("app_version");
		// Writes the row only when it is empty or differs from the current version, which avoids a
		// needless update.
		if (TextUtils.isEmpty(lastAppVersion)
				|| !lastAppVersion.equals(currentAppVersion)) {
			FinanceDBController.getInstance().getFinanceConfigDao()
					.updateConfig("app_version", currentAppVersion);
		}
	}

	/**
	 * 数据库初始化
	 */
	public void initModulesDatabase() {
		int count = preModules.size();

		// isExistAppUpdate is true when the stored and current versions are equal, so the table is
		// cleared only then and only if loadPreModules found at least one module.
		if (isExistAppUpdate() && count > 0) {
			// 复制一份
			String[] moduleIds = new String[count];
			int index = 0;
			for (String moduleId : preModules) {
				moduleIds[index] = moduleId;
				index++;
			}
			// Removes every module row, not only the ids in preModules.
			FinanceDBController.getInstance().getModuleDao().deleteAll();
		}
	}

	/**
	 * 返回新app此次升级前的apk中已安装的所有安全应用
	 */
	public Set<String> getPreModules() {
		// Returns the live set, so callers' changes affect initModulesDatabase.
		return preModules;
	}

	public void loadPreModules() {
		// 读取清单中的安全应用
		for (ModuleInfo module : ModulesManager.getInstance()
				.readModulesFromConfig()) {
			// Adds to the existing set, so repeated calls accumulate ids, and duplicate ids are
			// stored once.
			preModules.add(module.getMid());
		}
	}

	/**
	 * Returns false only when the lookup or loadManifest throws. An unknown mid returns true
	 * without loading anything.
	 */
	public boolean initCurrentModuleConfig(String mid) {
		boolean flag = true;
		try {
			ModuleInfo module = FinanceDBController.getInstance()
					.getModuleDao().getModule(mid);
			if (module != null) {
				PALog.i(TAG, "开始加载" + module.getMid() + " 的清单文件");
				ModulesScaner.getInstance().loadManifest(module);
				PALog.i(TAG, "完成加载" + module.getMid() + " 的清单文件");
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 读取配置文件中所有的Core并且加载配置
	 */
	public boolean initModulesConfig() {
		boolean flag = true;

		// Only Core modules are loaded. A failure does not stop the loop, but it makes the overall
		// result false.
		for (ModuleInfo module : ModulesManager.getInstance()
				.readModulesFromConfig()) {

			if (ModuleInfo.ModuleType.Core.equals(module.getType())) {
				if (!initCurrentModuleConfig(module.getMid())) {
					flag = false;
				}
			}
		}
		return flag;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public ModuleInfo getModuleInfo(String moduleId) {
		return FinanceDBController.getInstance().getModuleDao()
				.getModule(moduleId);
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void appendUpdateInf(String info) {
		if (mUpdateInfiBuilder == null)
			mUpdateInfiBuilder = new StringBuilder();
		mUpdateInfiBuilder.append(info);
	}

	public String getUpdateInfo() {
		String updateInfo = null;
		if (mUpdateInfiBuilder != null) {
			updateInfo = mUpdateInfiBuilder.toString();
		}
		return updateInfo;
	}

	/**
	 * check if app upgraded
	 */
	public boolean isExistAppUpdate() {
		// 用当前的APP版本和上一个配置过的app版本进行比较，版本号一样时返回true
		boolean isExistAppUpdate = false;
		String currentAppVersion = ApplicationUtil
				.getAppVersion(getApplicationContext());
		String lastAppVersion = FinanceDBController.getInstance()
				.getFinanceConfigDao().getConfig("app_version");
		// For example, stored "1.2.0" and current "1.2.0" give true, stored "1.1.0" gives false,
		// and an empty row gives false.
		if (!TextUtils.isEmpty(lastAppVersion)
				&& lastAppVersion.equals(currentAppVersion)) {
			isExistAppUpdate = true;
		}

		return isExistAppUpdate;
	}

	public void checkAppUpgrade(final AppUpgradeListener listener) {
		AppUpgradeManager.getInstance().checkAppUpgrade(listener);
	}

	public void checkInitApp(final CheckInitAppListener listener) {

	}

	public void downloadApp(final AppDownloadListener listener) {
		AppUpgradeManager.getInstance().downloadApp(listener);
	}

	public void updateLastModule(final String moduleId) {

		this.mLastModuleId = moduleId;
		// The id is persisted as "last_mid" before the module row is read and its manifest is
		// loaded.
		FinanceDBController.getInstance().getFinanceConfigDao()
				.updateConfig("last_mid", mLastModuleId);
		mModuleInfo = FinanceDBController.getInstance().getModuleDao()
				.getModule(mLastModuleId);
		initCurrentModuleConfig(moduleId);
	}

	/**
	 * Same lookup and manifest load as initCurrentModuleConfig, but without logging.
	 */
	private boolean initCurrentModuleConfigZED(String mid) {
		boolean flag = true;
		try {
			ModuleInfo module = FinanceDBController.getInstance()
					.getModuleDao().getModule(mid);
			if (module != null) {
				ModulesScaner.getInstance().loadManifest(module);
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	private boolean validateFileMD5(byte[] downLoadbytes, String filePath) {
		boolean flag = false;
		if ("true".equalsIgnoreCase(PAConfig.getConfig("isCheckFileMD5"))) {
			String fileUrl = "file://" + filePath;
			String mid_md5 = MD5.GetMD5Code(downLoadbytes);
			String file_md5 = ModulesScaner.getInstance().getFileMD5(fileUrl);
			if (mid_md5 != null && file_md5 != null && mid_md5.equals(file_md5)) {
				flag = true;
			}
		} else {
			flag = true;
		}
		return flag;
	}

	public void setModulesScanListener(ModulesScanListener modulesScanListener) {
		ModulesScaner.getInstance().setModulesScanListener(modulesScanListener);
	}

	public void setResourceModified(boolean b) {
		isResourceModified = b;
	}

	public boolean isResourceModified() {
		return isResourceModified;
	}

	public String getmTestUrl() {
		// Reads "testpath_setting" from the database while the cached value is empty, so setting
		// it to "" makes the next call read the database again.
		if(TextUtils.isEmpty(mTestUrl)){
			mTestUrl = FinanceDBController.getInstance().getFinanceConfigDao().getConfig("testpath_setting");
		}
		return mTestUrl;
	}

	public void setmTestUrl(String mTestUrl) {
		this.mTestUrl = mTestUrl;
	}

}

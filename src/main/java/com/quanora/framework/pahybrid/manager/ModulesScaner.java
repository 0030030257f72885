package com.quanora.framework.pahybrid.manager;

import com.quanora.dolphins.utils.secret.Md5Util;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.Constant;
import com.quanora.framework.pahybrid.PAConfig;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.listener.ModulesScanListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 模块资源扫描：读取已安装模块的清单文件（config module_manifest，模块根目录下的 JSON
 * {"相对路径":"md5",...}），webview 加载其中的文件时校验 md5，不一致则报告被篡改。
 */
public class ModulesScaner {
	private static final String TAG = ModulesScaner.class.getSimpleName();
	private static final int ERROR_FILE_MODIFIED = 1;
	private static ModulesScaner sInstance;

	// "file://" + 文件绝对路径 -> 清单中的 md5
	private final Map<String, String> resMd5 = new ConcurrentHashMap<String, String>();
	// "file://" + 文件绝对路径 -> 所属模块
	private final Map<String, ModuleInfo> resModule = new ConcurrentHashMap<String, ModuleInfo>();
	private ModulesScanListener modulesScanListener;

	public static synchronized ModulesScaner getInstance() {
		if (sInstance == null) {
			sInstance = new ModulesScaner();
		}
		return sInstance;
	}

	/**
	 * Replaces the digests of this module with those of its manifest; a module without a
	 * manifest has nothing to check.
	 */
	public void loadManifest(ModuleInfo module) throws Exception {
		for (Iterator<Map.Entry<String, ModuleInfo>> it = resModule.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, ModuleInfo> entry = it.next();
			if (entry.getValue().getMid().equals(module.getMid())) {
				resMd5.remove(entry.getKey());
				it.remove();
			}
		}
		File manifest = new File(module.getAbsolutePath(PAConfig.getConfig(Constant.Config.MODULE_MANIFEST)));
		if (!manifest.isFile()) {
			PALog.w(TAG, module.getMid() + " 没有清单文件");
			return;
		}
		byte[] bytes = new byte[(int) manifest.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(manifest));
		try {
			in.readFully(bytes);
		} finally {
			in.close();
		}
		JSONObject files = new JSONObject(new String(bytes, "UTF-8"));
		for (Iterator<String> it = files.keys(); it.hasNext(); ) {
			String name = it.next();
			String url = module.getFileAbsolutePath(name);
			resMd5.put(url, files.getString(name));
			resModule.put(url, module);
		}
	}

	/**
	 * The digest the manifest records for fileUrl ("file://" + path), null if none.
	 */
	public String getFileMD5(String fileUrl) {
		return resMd5.get(fileUrl);
	}

	/**
	 * Hex MD5 of a local file, null if it cannot be read.
	 */
	public String calculationMD5(String localFilePath) {
		return Md5Util.digest(new File(localFilePath));
	}

	public void setModulesScanListener(ModulesScanListener modulesScanListener) {
		this.modulesScanListener = modulesScanListener;
	}

	/**
	 * Checks a resource the webview loads against its manifest digest.
	 */
	public void onLoadResource(String url) {
		String fileUrl = url.split("[?#]", 2)[0];
		String md5 = resMd5.get(fileUrl);
		if (md5 == null) {
			return;
		}
		String path = fileUrl.substring("file://".length());
		if (!md5.equalsIgnoreCase(calculationMD5(path))) {
			PALog.w(TAG, "文件被篡改：" + path);
			PAHappy.getInstance().setResourceModified(true);
			if (modulesScanListener != null) {
				modulesScanListener.onModuleScanException(ERROR_FILE_MODIFIED, "文件被篡改", resModule.get(fileUrl), path);
			}
		}
	}

	/**
	 * Every file of the loaded manifests with its digest.
	 */
	public Map<String, String> loadALLRes() {
		return resMd5;
	}

	/**
	 * Drops the listener of the page being closed.
	 */
	public void close() {
		modulesScanListener = null;
	}
}

package com.quanora.framework.pahybrid.listener;

import com.quanora.framework.pahybrid.entity.ModuleInfo;

public interface ModulesScanListener {
	/**
	 * A file of module info at path no longer matches its manifest digest.
	 */
	public abstract void onModuleScanException(int error, String errMsg, ModuleInfo info, String path);
}

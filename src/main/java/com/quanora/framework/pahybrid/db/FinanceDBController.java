package com.quanora.framework.pahybrid.db;

import android.content.Context;
import android.os.Handler;

import com.quanora.framework.pahybrid.AppGlobal;

/**
 * Singleton handing out the DAOs, built on the application context set in AppGlobal.
 */
public class FinanceDBController {
	private static FinanceDBController sInstance;
	private static Handler sHandler;

	private final FinanceConfigDao financeConfigDao;
	private final ModuleDao moduleDao;
	private final WebCacheDao webCacheDao;

	private FinanceDBController(Context context) {
		financeConfigDao = new FinanceConfigDao(context, sHandler);
		moduleDao = new ModuleDao(context, sHandler);
		webCacheDao = new WebCacheDao(context, sHandler);
	}

	/**
	 * The handler told of DB changes; takes effect for a controller created afterwards.
	 */
	public static void setHandler(Handler handler) {
		sHandler = handler;
	}

	public static synchronized FinanceDBController getInstance() {
		if (sInstance == null) {
			sInstance = new FinanceDBController(AppGlobal.getInstance().getApplicationContext());
		}
		return sInstance;
	}

	public FinanceConfigDao getFinanceConfigDao() {
		return financeConfigDao;
	}

	public ModuleDao getModuleDao() {
		return moduleDao;
	}

	public WebCacheDao getWebCacheDao() {
		return webCacheDao;
	}
}

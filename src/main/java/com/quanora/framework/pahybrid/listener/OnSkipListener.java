/*
 * Defines the single callback through which an update flow reports how it ended, as one integer
 * code: -1 to 4 for update outcomes and 10 or 11 for pre-compression.
 */
package com.quanora.framework.pahybrid.listener;

public interface OnSkipListener {
	
	public static final int NET_EXCEPTION_MODULE_UPDATE = -1;
	public static final int NO_NEW_MODULE_UPDATE = 0;
	/**
	 * The values differ from ModulesRequestListener: here 1 means success, not a suggested update.
	 */
	public static final int MODULE_UPDATE_SUCCESS = 1;
	public static final int OTHER_EXCEPTION_UPDATE = 2;
	public static final int FORCE_UPDATE_CANCEL = 3;
	public static final int SUGGEST_UPDATE_CANCEL = 4;
	public static final int PRE_COMPRESS_SUCCESS = 10;
	public static final int PRE_COMPRESS_FAIL = 11;
    public abstract void onFinish(int updateFlag);
}

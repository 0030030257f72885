/*
 * Callbacks for one download: when it starts, its progress with current and total counts, and the
 * final result.
 */
package com.quanora.framework.pahybrid.listener;

public interface AppDownloadListener {
	public abstract void onDownloadStart();
	public abstract void onDownloadProgress(float percent, long current, long total);
	public abstract void onDownloadFinish(int resultCode, String msg, String filePath);
}

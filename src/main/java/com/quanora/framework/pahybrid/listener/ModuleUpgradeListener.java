/*
 * Callbacks for one module upgrade: when it starts, progress as a number out of max, then a finish
 * with its state and module.
 */
package com.quanora.framework.pahybrid.listener;

import com.quanora.framework.pahybrid.entity.ModuleInfo;

public interface ModuleUpgradeListener {
	public abstract void onUpgradeStart();
	public abstract void onUpgradeProgress(float progress, int number, int max);
	/**
	 * @param state 0 success, 1 failure
	 */
	public abstract void onUpgradeFinish(int state, String msg, ModuleInfo info);
}

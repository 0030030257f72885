package com.quanora.framework.pahybrid.listener;

import com.quanora.framework.pahybrid.entity.AppUpdateEntity;

public interface AppUpgradeListener {
	/**
	 * @param updateFlag -1 failed, 0 none, 1 suggested, 2 forced
	 */
	public abstract void onCheckFinish(int updateFlag, AppUpdateEntity data);
}

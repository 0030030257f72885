/*
 * Declares a callback contract for module update checks, in which integer flags from -1 (network
 * error) to 3 (other error) classify the outcome passed to both callbacks.
 */
package com.quanora.framework.pahybrid.listener;

import com.quanora.framework.pahybrid.entity.ModuleInfo;

import java.util.ArrayList;
import java.util.Map;

public interface ModulesRequestListener {

    public static final int NET_EXCEPTION_MODULE_UPDATE = -1;
    public static final int NO_NEW_MODULE_UPDATE = 0;
    public static final int SUGGEST_MODULE_UPDATE = 1;
    public static final int FORCE_MODULE_UPDATE = 2;
    public static final int OTHER_EXCEPTION_UPDATE = 3;

    /**
     * Delivers two module lists with one of the flag constants above; onCheckFinish carries a
     * message and a keyed map instead.
     */
    public abstract void onRequestFinish(int updateFlag, ArrayList<ModuleInfo> serverModules, ArrayList<ModuleInfo> updateModules);
    public abstract void onCheckFinish(int updateFlag, String updateMsg, Map<String, Object> n);

}

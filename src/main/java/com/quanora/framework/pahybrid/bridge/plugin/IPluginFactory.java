/*
 * Supplies the plugin instances to register, plus a deprecated map of classes keyed by string.
 */
package com.quanora.framework.pahybrid.bridge.plugin;

import java.util.List;
import java.util.Map;

public interface IPluginFactory {

    @Deprecated
    public Map<String, Class> getPluginClasses();

    public List<IPlugin> getPlugins();

}

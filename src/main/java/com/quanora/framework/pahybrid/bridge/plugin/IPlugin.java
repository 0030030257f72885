/*
 * Plugin contract; the name it returns becomes the module name in JsInject's inject script.
 */
package com.quanora.framework.pahybrid.bridge.plugin;

public interface IPlugin {


    public String getPluginName();

}

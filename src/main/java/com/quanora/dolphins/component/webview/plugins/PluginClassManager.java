/*
 * Keeps a registry that maps plugin names to plugin classes, plus a separate, lazily created store
 * of plugin instances by name. The static initializer fills the class registry: it instantiates
 * each class in pluginClasses by reflection with a single null argument and uses its
 * getPluginName() value as the key. PluginBridge resolves plugin names through getClassName.
 * addPluginObject and getPluginObject work on objectMap, which is independent of the class
 * registry.
 */
package com.quanora.dolphins.component.webview.plugins;

import com.quanora.dolphins.component.webview.plugins.buiness.Account;
import com.quanora.dolphins.component.webview.plugins.buiness.Activity;
import com.quanora.dolphins.component.webview.plugins.buiness.AppInfo;
import com.quanora.dolphins.component.webview.plugins.buiness.Area;
import com.quanora.dolphins.component.webview.plugins.buiness.Chat;
import com.quanora.dolphins.component.webview.plugins.buiness.Home;
import com.quanora.dolphins.component.webview.plugins.buiness.Location;
import com.quanora.dolphins.component.webview.plugins.buiness.Photography;
import com.quanora.dolphins.component.webview.plugins.buiness.Picker;
import com.quanora.dolphins.component.webview.plugins.buiness.Signature;
import com.quanora.dolphins.component.webview.plugins.pahybird.DolphinsCommonPlugin;
import com.quanora.dolphins.component.webview.plugins.pahybird.DolphinsJumpPlugin;
import com.quanora.dolphins.component.webview.plugins.pahybird.Header;
import com.quanora.dolphins.component.webview.plugins.pahybird.HttpPluginImpl;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.bridge.plugin.absPlugins.AbsBasePlugin;
import com.quanora.framework.pahybrid.refect.Reflect;

import java.util.HashMap;

/**
 * 插件注册类,放入该组数
 *
 */
public class PluginClassManager {

    /**
     * Keyed by getPluginName(). If two classes report the same name, the later one in
     * pluginClasses replaces the earlier one.
     */
    private static HashMap<String,Class> map;
    private static HashMap<String, AbsBasePlugin> objectMap;
    private static final String TAG = PluginClassManager.class.getSimpleName();
    /**
     * Order matters: registration stops at the first class whose construction fails, so no class
     * after it gets registered.
     */
    private static Class[] pluginClasses = new Class[]{
        DolphinsCommonPlugin.class,
        DolphinsJumpPlugin.class,
        HttpPluginImpl.class,
        Header.class,
			//我们自己扩展的插件
        Home.class,
        Account.class,
        Picker.class,
        Area.class,
        Photography.class,
        Location.class,
        AppInfo.class,
        Chat.class,
        Signature.class,
        Activity.class
    };

    /**
     * Creates objectMap on first use. A repeated key replaces the stored instance.
     */
    public static void addPluginObject(String key, AbsBasePlugin object) {
        if (objectMap == null) {
            objectMap = new HashMap<String, AbsBasePlugin>();
        }
        objectMap.put(key, object);
    }

    static {
        // Fills the class registry when the class is first loaded, before any lookup can run.
        getMap();
    }

    /**
     * Never rebuilds the registry. It returns null while the registry is empty, as happens when
     * the first class in the list fails to construct.
     */
    public static Class getClassName(String name) {
        if (map == null || map.size() == 0) {
            return null;
        }
        return map.get(name);
    }

    public static HashMap<String, Class> getMap() {
        // Rebuilds only when nothing is registered. A partial map left by a failure midway (for
        // example, Header throwing after three entries) is non-empty, so later calls return it
        // unchanged.
        if (map == null || map.size() == 0) {
            map = new HashMap<String, Class>();
            try {
                for (Class aClass : pluginClasses) {
                    // The instance exists only to read its plugin name. Passing one null argument
                    // selects a one-parameter constructor, the same shape PluginBridge uses when
                    // it creates plugins with the page.
                    AbsBasePlugin reflect = (AbsBasePlugin) Reflect.on(aClass).create(new Object[]{null}).get();
                    map.put(reflect.getPluginName(), aClass);
                }
            } catch (Exception e) {
                PALog.e(TAG, "插件注入MAP 出现异常："+e.getMessage());
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Returns null if nothing was ever added or the key is absent.
     */
    public static AbsBasePlugin getPluginObject(String key) {
        if (objectMap == null) {
            return null;
        }
        return objectMap.get(key);
    }
}

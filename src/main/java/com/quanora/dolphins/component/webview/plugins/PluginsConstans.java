/*
 * Plugin name strings for the business plugins. PluginClassManager keys classes by each plugin's
 * getPluginName(), so a lookup with one of these names succeeds only if it equals that value.
 */
package com.quanora.dolphins.component.webview.plugins;

/**
 * 插件常量
 *
 */
public class PluginsConstans {

    //插件方法的常量

    //Home
    public static final String HOME = "Home";
    public static final String LOCATION = "Location";
    public static final String CHAT = "Chat";
    public static final String SIGNATURE = "Signature";
    public static final String ACTIVITY = "Activity";
	//登录
    public static final String ACCOUNT = "Account";
	//上拉框
    public static final String PICKER_VIEW = "Picker";
	//上拉框
    public static final String AREA = "Area";
	//拍照
    public static final String PHOTO_GRAPHY = "Photography";
	//App信息
    public static final String APPINFO = "AppInfo";


}

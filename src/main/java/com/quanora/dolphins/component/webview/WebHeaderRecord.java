/*
 * A plain holder for a page's header settings, all stored as strings; it contains no logic.
 */
package com.quanora.dolphins.component.webview;

/**
 * 记录页面Header设置属性
 */

public class WebHeaderRecord {
    public String isBack;
    public String backCallback;
    public String data;
    public String rightCallback;
    public String rightIcon;        //右栏图标

    public String rightText;        //右栏文字

    public String title;
}

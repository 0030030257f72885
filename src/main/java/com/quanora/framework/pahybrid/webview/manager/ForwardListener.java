/*
 * Single no-argument, no-result callback interface that can be written as a lambda.
 */
package com.quanora.framework.pahybrid.webview.manager;

/**
 * 模块页面打开之后的回调
 */
public interface ForwardListener {
    void after();
}

/*
 * Checked exception that carries another exception as its cause.
 */
package com.quanora.framework.basiclibrary.http;

/**
 * 回调监听时发生的异常
 */
public class HttpOperateException extends Exception {
    public HttpOperateException(Exception e) {
        super(e);
    }
}

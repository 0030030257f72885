/*
 * Contract between HttpThread workers and the scheduler they take requests from, block on, and
 * report completion to.
 */
package com.quanora.framework.basiclibrary.http;

/**
 * 请求调度器，HttpThread 在它的锁上取请求与等待
 */
public interface HttpThreadListener {
    /**
     * @return 下一个待执行的请求，没有则为 null
     */
    HttpRequest getHttpRequest();

    /**
     * 在持有调度器锁时调用，等待新请求
     */
    void requestWait(HttpThread httpThread);

    void finishHttpRequest(HttpRequest httpRequest);
}

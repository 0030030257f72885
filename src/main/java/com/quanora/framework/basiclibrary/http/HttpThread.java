/*
 * Runs as a worker thread that loops forever. It takes requests from a shared HttpThreadListener,
 * calls requestWait when none is available, runs each request through HttpCore.excuteHttp and then
 * reports it with finishHttpRequest. Static helpers deliver begin, progress and finish events.
 * Begin and finish first call the global HttpFilterListener. Each helper then notifies the
 * request's own listener and repeats the notification for every request in its same-request list.
 * Delivery goes through the request's Handler when one is set. Otherwise the listener is called on
 * the current thread, except that finish events raised on the main looper run on a new thread.
 * Exceptions from a direct call are wrapped in HttpOperateException.
 */
package com.quanora.framework.basiclibrary.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quanora.framework.basiclibrary.http.listener.HttpFilterListener;
import com.quanora.framework.basiclibrary.http.listener.HttpListener;
import com.quanora.framework.basiclibrary.http.listener.HttpProgressListener;
import com.quanora.framework.basiclibrary.http.listener.HttpSimpleListener;
import com.quanora.framework.basiclibrary.log.PALog;

import java.util.List;

/**
 * 每一个HttpThread代表着一个线程，将循环等待执行新任务
 * 以及将进行与HttpRequest总调度器的通信
 */
public class HttpThread extends Thread {
    private static final String TAG = HttpThread.class.getSimpleName();
    /**
     * 任务调度器
     */
    private HttpThreadListener mHttpThreadListener;

    /**
     * 当前请求
     */
    private HttpRequest mHttpRequest;
    private Context context;
    /**
     * Set to true just before requestWait and to false once a request is taken, both while holding
     * the lock on mHttpThreadListener.
     */
    private boolean isWaitForWorking = false;
    private boolean isVerifyHttps;

    public HttpThread(HttpThreadListener httpThreadListener) {
        this.mHttpThreadListener = httpThreadListener;
    }

    /**
     * 开始请求回调
     *
     * @param httpRequest
     * @throws HttpOperateException
     */
    protected static void postHttpBegin(HttpRequest httpRequest) throws HttpOperateException {
        // The filter runs on the calling thread before any listener is notified, even when the
        // request has a Handler.
        HttpFilterListener httpFilterListener = HttpConnector.getHttpFilterListener();
        if (httpFilterListener != null) {
            httpFilterListener.onBeginFilter(httpRequest);
        }
        updateHttpBegin(httpRequest);
        //进行重复请求累加回调
        List<HttpRequest> sameRequestList = httpRequest.getSameRequestList();
        HttpRequest sameRequest;
        // Each attached request is notified through its own listener and Handler and is passed to
        // the listener as itself, not as the original.
        for (int i = 0; i < sameRequestList.size(); i++) {
            PALog.w(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                    + " postHttpBegin 累加监听回调");
            sameRequest = sameRequestList.get(i);
            updateHttpBegin(sameRequest);
        }
    }

    /**
     * post Error
     *
     * @param httpRequest
     * @return
     */
    public static HttpResponse postHttpError(HttpRequest httpRequest) {
        // Always reports STATE_FAILED, whatever the cause; the subclass decides the concrete
        // response type.
        HttpResponse httpResponse = httpRequest.createErrorResponse(
                HttpResponse.STATE_FAILED, httpRequest);

        // If a directly called listener fails, that failure becomes an unchecked RuntimeException,
        // so onPostExecute(false) is skipped in that case.
        try {
            postHttpFinish(httpRequest, httpResponse);
        } catch (HttpOperateException e) {
            e.printStackTrace();
            throw new RuntimeException("崩溃了");
        }
        // Runs after the finish callbacks are dispatched. With a Handler, those callbacks are only
        // posted and may not have run yet.
        httpRequest.onPostExecute(false);
        return httpResponse;
    }

    public static void postHttpFinish(HttpRequest httpRequest, HttpResponse httpResponse) throws HttpOperateException {
        HttpFilterListener httpFilterListener = HttpConnector.getHttpFilterListener();
        if (httpFilterListener != null)
            httpFilterListener.onFinishFilter(httpRequest);

        // The original request receives the response unchanged (false), while each duplicate below
        // passes true so that it builds its own response through createSameResponse.
        updateHttpFinish(httpRequest, httpResponse, false);

        //进行重复请求累加回调
        List<HttpRequest> sameRequestList = httpRequest.getSameRequestList();
        HttpRequest sameRequest;
        for (int i = 0; i < sameRequestList.size(); i++) {
            PALog.w(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                    + "  postHttpFinish 累加监听回调");
            sameRequest = sameRequestList.get(i);
            updateHttpFinish(sameRequest, httpResponse, true);
        }
    }

    public static void postUploadProgress(HttpRequest httpRequest, long fLength, long sLength) throws HttpOperateException {
        // Guards the division: a total of zero or less skips every progress callback, including
        // those for duplicates.
        if (sLength > 0) {
            // The cast to float comes before the division. For 250 of 1000, this gives 25.0,
            // whereas integer division would give 0.
            float persent = ((float) fLength / sLength) * 100;
            updateUploadProgress(httpRequest, persent, fLength, sLength);

            List<HttpRequest> sameRequestList = httpRequest.getSameRequestList();
            for (int i = 0; i < sameRequestList.size(); i++) {
                PALog.w(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                        + "  postUploadProgress 累加监听回调");
                HttpRequest sameRequest = sameRequestList.get(i);
                updateUploadProgress(sameRequest, persent, fLength, sLength);
            }
        }
    }

    protected static void updateHttpBegin(final HttpRequest httpRequest) throws HttpOperateException {
        PALog.i(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                + "  开始监听回调  URL:" + httpRequest.getUrl());
        // Begin events reach only HttpListener implementations. A plain HttpSimpleListener or a
        // null listener fails this test, and nothing is sent.
        if (httpRequest.getHttpListener() instanceof HttpListener) {
            Handler handler = httpRequest.getHandler();
            final HttpListener httpLinstener = (HttpListener) httpRequest.getHttpListener();
            // A posted callback runs later on the Handler's thread, and its exceptions are not
            // caught here; only the direct call below wraps them.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpLinstener.onHttpBegin(httpRequest);
                    }
                });
            } else {
                try {
                    httpLinstener.onHttpBegin(httpRequest);
                } catch (Exception e) {
                    throw new HttpOperateException(e);
                }
            }
        }
    }

    public static void updateHttpFinish(final HttpRequest httpRequest, final HttpResponse httpResponse, final boolean isSameRequest) throws HttpOperateException {
        PALog.d(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                + "  结束监听回调  httpResponse:" + httpResponse.toString());
        // Any HttpSimpleListener, including its subinterfaces, receives the finish event; a null
        // listener fails instanceof, and nothing is sent.
        if (httpRequest.getHttpListener() instanceof HttpSimpleListener) {
            Handler handler = httpRequest.getHandler();
            final HttpSimpleListener httpLinstener = httpRequest.getHttpListener();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSameRequest) {
                            // For duplicates, createSameResponse is called inside the Runnable, so
                            // it runs on the Handler's thread.
                            httpLinstener.onHttpFinish(httpResponse.createSameResponse(httpRequest));
                        } else {
                            httpLinstener.onHttpFinish(httpResponse);
                        }
                    }
                });
            } else {
                try {
                    // When called on the main thread without a Handler, the listener runs on a
                    // fresh thread. Its exceptions happen there and escape this try, so they are
                    // not wrapped.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //当前为主线程时在新线程中回调
                                if (isSameRequest) {
                                    httpLinstener.onHttpFinish(httpResponse.createSameResponse(httpRequest));
                                } else {
                                    httpLinstener.onHttpFinish(httpResponse);
                                }
                            }
                        }).start();
                    } else {
                        if (isSameRequest) {
                            httpLinstener.onHttpFinish(httpResponse.createSameResponse(httpRequest));
                        } else {
                            httpLinstener.onHttpFinish(httpResponse);
                        }
                    }

                } catch (Exception e) {
                    throw new HttpOperateException(e);
                }
            }
        }
    }

    public static void updateUploadProgress(final HttpRequest httpRequest, final float persent, final long fLength, final long sLength) throws HttpOperateException {
        PALog.d(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                + " 进度监听回调  Length:" + fLength + "  sumLength:" + sLength);
        //进度条监听处理
        if (httpRequest.getHttpListener() instanceof HttpProgressListener) {
            Handler handler = httpRequest.getHandler();
            final HttpProgressListener httpLinstener = (HttpProgressListener) httpRequest.getHttpListener();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpLinstener.onProgress(httpRequest, persent, fLength, sLength);
                    }
                });
            } else {
                try {
                    httpLinstener.onProgress(httpRequest, persent, fLength, sLength);
                } catch (Exception e) {
                    throw new HttpOperateException(e);
                }
            }
        }
    }

    public HttpThreadListener getHttpThreadListener() {
        return mHttpThreadListener;
    }

    public boolean isWaitForWorking() {
        return isWaitForWorking;
    }

    @Override
    public void run() {
        PALog.i(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + "  开始运行!! ");
        /**
         * 尝试获取请求，如果没有则加入空闲工作池等待获取
         */
        while (true) {
            // Taking a request and setting the idle flag happen under the listener's monitor, so
            // the scheduler sees them together. When nothing is available, requestWait is called
            // while the lock is held, and the loop then asks again. The loop has no exit
            // condition.
            synchronized (mHttpThreadListener) {
                this.mHttpRequest = mHttpThreadListener.getHttpRequest();
                if (this.mHttpRequest == null) {
                    isWaitForWorking = true;
                    this.mHttpThreadListener.requestWait(this);
                    continue;
                }
                isWaitForWorking = false;
            }

            // The request runs outside the lock so that other workers can take requests meanwhile.
            // finishHttpRequest is reached only if excuteHttp returns without throwing.
            HttpCore.excuteHttp(this.mHttpRequest);
            this.mHttpThreadListener.finishHttpRequest(this.mHttpRequest);
            // Cleared so that the finished request is not kept reachable while this thread waits
            // for the next one.
            mHttpRequest = null;
        }
    }
}

/*
 * Queues requests in mWaitList, hands them to worker HttpThreads through getHttpRequest, and
 * tracks them in mRunningList until finishHttpRequest. All three lists are guarded by the
 * connector's own monitor, which workers also wait on through requestWait. addHttpRequest merges
 * duplicates of queued or running requests, starts a worker when none is idle, and then notifies
 * waiting workers.
 */
package com.quanora.framework.basiclibrary.http;

import com.quanora.framework.basiclibrary.http.listener.HttpFilterListener;
import com.quanora.framework.basiclibrary.log.PALog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 请求总调度器：把请求排入队列，由 HttpThread 工作线程取出执行
 */
public class HttpConnector implements HttpThreadListener {
    private static final String TAG = "HttpConnector";
    /**
     * Threads are never removed from mThreads, so at most four are created over the lifetime of
     * the process.
     */
    private static final int MAX_THREAD_COUNT = 4;
    private static final HttpConnector INSTANCE = new HttpConnector();
    private static HttpFilterListener sHttpFilterListener;

    private final LinkedList<HttpRequest> mWaitList = new LinkedList<HttpRequest>();
    /**
     * Requests stay here while they execute, so duplicates that arrive meanwhile still merge into
     * them.
     */
    private final List<HttpRequest> mRunningList = new ArrayList<HttpRequest>();
    private final List<HttpThread> mThreads = new ArrayList<HttpThread>();

    public static void sendHttpRequest(HttpRequest httpRequest) {
        INSTANCE.addHttpRequest(httpRequest);
    }

    public static HttpFilterListener getHttpFilterListener() {
        return sHttpFilterListener;
    }

    /**
     * Holds the same lock as the workers, so the queue change and notifyAll happen atomically with
     * respect to them.
     */
    private synchronized void addHttpRequest(HttpRequest httpRequest) {
        // 与正在等待或执行的相同请求合并，共用一次网络请求
        for (HttpRequest request : mRunningList) {
            // A duplicate is attached to the existing request instead of being queued, so it gets
            // no network call of its own.
            if (request.isRepeatRequest(httpRequest)) {
                request.addSameRequest(httpRequest);
                return;
            }
        }
        for (HttpRequest request : mWaitList) {
            if (request.isRepeatRequest(httpRequest)) {
                request.addSameRequest(httpRequest);
                return;
            }
        }
        // FIRST_LEVEL_BOTTOM 排在队尾，其余优先执行
        if (httpRequest.getFirstLevel() == HttpRequest.FIRST_LEVEL_BOTTOM) {
            mWaitList.addLast(httpRequest);
        } else {
            // addFirst makes priority requests last-in first-out: if high-priority requests A and
            // then B are added, B runs first.
            mWaitList.addFirst(httpRequest);
        }
        boolean hasIdle = false;
        for (HttpThread thread : mThreads) {
            hasIdle |= thread.isWaitForWorking();
        }
        // A new worker starts only when no existing worker reports that it is waiting and fewer
        // than four exist; workers are named HttpThread-0 to HttpThread-3.
        if (!hasIdle && mThreads.size() < MAX_THREAD_COUNT) {
            HttpThread thread = new HttpThread(this);
            thread.setName("HttpThread-" + mThreads.size());
            thread.setDaemon(true);
            mThreads.add(thread);
            thread.start();
        }
        // Wakes every worker blocked in requestWait; a worker that finds the queue empty gets null
        // from getHttpRequest.
        notifyAll();
    }

    @Override
    public synchronized HttpRequest getHttpRequest() {
        HttpRequest request = mWaitList.poll();
        if (request != null) {
            mRunningList.add(request);
        }
        return request;
    }

    @Override
    public synchronized void requestWait(HttpThread httpThread) {
        try {
            // wait releases this lock until notifyAll and then reacquires it; an interrupt is
            // logged, and the method returns.
            wait();
        } catch (InterruptedException e) {
            PALog.w(TAG, "httpFrame " + httpThread.getName() + " 等待被中断");
        }
    }

    @Override
    public synchronized void finishHttpRequest(HttpRequest httpRequest) {
        // After removal, an identical request sent later starts a new network call.
        mRunningList.remove(httpRequest);
    }
}

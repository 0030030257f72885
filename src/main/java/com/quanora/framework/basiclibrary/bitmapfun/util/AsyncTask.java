/*
 * Runs doInBackground on a chosen executor through a single FutureTask. When that future
 * completes, is cancelled or fails, it posts onPostExecute or onCancelled to the main thread. The
 * cancel flag lives in an AtomicBoolean that is set before the future is cancelled, so the
 * completion hook already sees it. Each task wraps one FutureTask, which runs at most once.
 */
package com.quanora.framework.basiclibrary.bitmapfun.util;

import android.os.Handler;
import android.os.Looper;

import com.quanora.framework.basiclibrary.log.PALog;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 图片加载用的 AsyncTask：doInBackground 在给定的线程池中执行，onPostExecute / onCancelled 在主线程回调。
 * 本地图片、有本地缓存的网络图片、网络图片各用一个两线程的线程池；execute 按顺序逐个执行。
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final String TAG = "AsyncTask";

    /**
     * Three fixed pools of two daemon threads each; callers pick one through executeOnExecutor.
     */
    public static final Executor DUAL_LOCAL_IMAGE_THREAD_EXECUTOR = newPool(2, "LocalImage");
    public static final Executor DUAL_HTTP_LOCAL_IMAGE_THREAD_EXECUTOR = newPool(2, "HttpLocalImage");
    public static final Executor DUAL_HTTP_IMAGE_THREAD_EXECUTOR = newPool(2, "HttpImage");
    /**
     * A single thread, so tasks started with execute run one after another in submission order.
     */
    private static final Executor SERIAL_EXECUTOR = newPool(1, "SerialImage");

    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Written by executeOnExecutor before the future is submitted and read on the pool thread;
     * volatile makes that write visible there.
     */
    private volatile Params[] mParams;
    private final FutureTask<Result> mFuture = new FutureTask<Result>(new Callable<Result>() {
        @Override
        public Result call() {
            return doInBackground(mParams);
        }
    }) {
        @Override
        protected void done() {
            // done runs for normal completion, for cancellation and for a thrown exception alike;
            // in the last two cases the result stays null.
            Result result = null;
            try {
                result = get();
            } catch (CancellationException e) {
                // 已取消，回调 onCancelled(null)
            } catch (Exception e) {
                // get wraps an exception from doInBackground in an ExecutionException, so its
                // cause is what gets logged.
                PALog.e(TAG, "imagecache manager 后台任务失败  " + e.getCause());
            }
            final Result value = result;
            // The callbacks are posted to the main looper rather than run on the pool thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The flag is read when the posted runnable runs. A cancel that lands after
                    // completion but before this point still routes the finished result to
                    // onCancelled.
                    if (isCancelled()) {
                        onCancelled(value);
                    } else {
                        onPostExecute(value);
                    }
                }
            });
        }
    };

    private static ExecutorService newPool(int threads, final String name) {
        return Executors.newFixedThreadPool(threads, runnable -> {
            Thread thread = new Thread(runnable, name);
            // Daemon threads do not keep the process alive.
            thread.setDaemon(true);
            return thread;
        });
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        mParams = params;
        executor.execute(mFuture);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Setting the flag first matters: mFuture.cancel triggers done, and the runnable that done
        // posts checks isCancelled.
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }
}

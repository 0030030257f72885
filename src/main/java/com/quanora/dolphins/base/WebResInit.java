/*
 * Runs the hybrid-module start-up work on an RxJava IO thread and reports a result code to an
 * OnSkipListener on the main thread. The work sets the database handler, creates the database
 * controller, loads and indexes the preinstalled modules and reads their config. Only when the
 * config succeeds is the preinstalled home module decompressed. The listener gets 0 on success, 1
 * when initModulesConfig returns false and 2 when any step throws. The running subscription is
 * kept in a static field so that cancelInit can stop the delivery.
 */
package com.quanora.dolphins.base;

import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.listener.OnSkipListener;
import com.quanora.framework.pahybrid.manager.ModulesManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WebResInit {
    private static WebResInit instance;
    /**
     * Shared by all callers; a second startInit overwrites it, so cancelInit only reaches the
     * latest run.
     */
    private static Disposable initDisposable;

    private WebResInit() {

    }

    public static WebResInit getInstance() {
        if (instance == null) {
            synchronized (WebResInit.class) {
                if (instance == null) {
                    instance = new WebResInit();
                }
            }
        }
        return instance;
    }


    /**
     * 开启压缩，解压， 读配置 线程
     */
    public void startInit(final OnSkipListener listener) {
        initDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                FinanceDBController.setHandler(AppGlobal.getInstance().getHandler());
                FinanceDBController.getInstance();
                PAHappy.getInstance().loadPreModules();
                PAHappy.getInstance().initModulesDatabase();
                // A false result skips decompression and reports 1; a true result decompresses the
                // home module and then reports 0.
                if (!PAHappy.getInstance().initModulesConfig()) {
                    emitter.onNext(1);
                } else {
                    ModulesManager.getInstance().decompressPreInstalledHomeModule();
                    emitter.onNext(0);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer res) throws Exception {
                        listener.onFinish(res);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception thrown by the steps above lands here, so the listener is
                        // still called, with 2.
                        listener.onFinish(2);
                    }
                });
    }


    public void cancelInit() {
        // After dispose no result reaches the listener; the field is cleared, so a repeated call
        // does nothing.
        if (initDisposable != null && !initDisposable.isDisposed()) {
            initDisposable.dispose();
            initDisposable = null;
        }
    }


}

/*
 * Sets up image loading for the Boxing media loader through one lazily created instance.
 * getInstance builds that instance on its first call while holding the class lock. doInit gives
 * BoxingMediaLoader a Fresco-based loader built on the application instance, and logs the start
 * and the time it took.
 */
package com.quanora.dolphins.ui.home;

import com.bilibili.boxing.BoxingMediaLoader;
import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.common.DolphinsLogger;
import com.quanora.dolphins.utils.BoxingFrescoLoader;

public class InitStep {
    public static final String TAG = InitStep.class.getSimpleName();
    private static InitStep mInstanc;

    private InitStep() {
    }

    public static synchronized InitStep getInstance() {
        if (null == mInstanc) {
            mInstanc = new InitStep();
        }
        return mInstanc;
    }

    public void doInit() {
        DolphinsLogger.logJsonTagged(TAG, "doInit start.");
        long startTime = System.currentTimeMillis();
        BoxingFrescoLoader boxingFrescoLoader = new BoxingFrescoLoader(DolphinsApplication.getInstance());
        BoxingMediaLoader.getInstance().init(boxingFrescoLoader);
        // Elapsed wall-clock time in milliseconds; for example, a start of 1000 and an end of 1012
        // log a cost of 12.
        long totalCost = System.currentTimeMillis() - startTime;
        DolphinsLogger.logJsonTagged(TAG, "do init success. total cost = " + totalCost);
    }
}

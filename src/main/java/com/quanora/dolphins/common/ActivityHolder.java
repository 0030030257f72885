/*
 * Keeps static lists of live activities and services and offers bulk shutdown: finishing all
 * activities or all but DolphinsMainActivity, stopping services, clearing the stored login and
 * exiting the process. Activities join the list through addActivity and leave it through
 * removeActivity or the finishing loops, which remove each entry before calling finish. The login
 * helpers write flags through UserSPUtil and disconnect RongIM when it has an instance. exitApp
 * chains them: disconnect, finish activities, stop services, then end the process.
 */
package com.quanora.dolphins.common;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.model.bean.UserLoginInfo;
import com.quanora.dolphins.ui.DolphinsMainActivity;
import com.quanora.dolphins.utils.UserSPUtil;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理所有Activity
 */
public class ActivityHolder {
    private static final String TAG = ActivityHolder.class.getSimpleName();
    private static ActivityHolder instance;
    /**
     * Static, so it outlives any single holder; entries keep insertion order, and the finishing
     * loops walk it from the newest entry back.
     */
    private static List<BaseActivity> activityStack = new ArrayList<>();
    private static List<Service> serviceList = new LinkedList<>();

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        if (instance == null) {
            synchronized (ActivityHolder.class) {
                if (instance == null) {
                    instance = new ActivityHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 清空登录信息,注销融云
     */
    public void clearLoginInfo(Context context) {
        // hasLogin and RongIm are reset to N, and the two check flags and userId to empty;
        // DolphinsUrl.baseUrl and UserLoginInfo are cleared too.
        UserSPUtil.putValue(context, "hasLogin", "N");
        UserSPUtil.putValue(context, "isIdChecked", "");
        UserSPUtil.putValue(context, "isWorkChecked", "");
        UserSPUtil.putValue(context, "userId", "");
        UserSPUtil.putValue(context, "RongIm", "N");
        DolphinsUrl.baseUrl = "";
        UserLoginInfo.getInstance().clean();
        //注销融云
        if (RongIM.getInstance() != null)
            RongIM.getInstance().disconnect();
    }

    /**
     * 添加Activity
     */
    public void addActivity(BaseActivity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束所有Service
     */
    public void stopAllServices() {
        // Each non-null service is asked to stop itself and is then dropped from the list.
        for (Service service : serviceList) {
            if (service != null) {
                service.stopSelf();
            }
            serviceList.remove(service);
        }
    }

    public void releaseContext(Context context) {

    }

    /**
     * 移除Activity
     */
    public void removeActivity(BaseActivity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        if (activityStack != null) {
            // Walking from the end means each removal only shifts entries already visited, so no
            // index is skipped; with three entries, i goes 2, 1, 0.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                if (activity == null) {
                    continue;
                }
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 断开融云连接
     */
    public void disconnectRongIm(Context context) {
        UserSPUtil.putValue(context, "RongIm", "N");
        if (RongIM.getInstance() != null)
            RongIM.getInstance().disconnect();
    }

    /**
     * 结束除了DolphinsMainActivity之外的所有Activity
     */
    public void finishActivitiesExceptMain() {
        if (activityStack != null) {
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                // Only entries whose exact class is DolphinsMainActivity are kept, besides nulls;
                // a subclass of it fails equals and is finished.
                if (activity == null || activity.getClass().equals(DolphinsMainActivity.class))
                    continue;
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 退出应用程序
     */
    public void exitApp(Context context) {
        // An exception in any step is printed, and the steps after it are skipped.
        try {
            disconnectRongIm(context);
            getInstance().finishAllActivities();
            getInstance().stopAllServices();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
            activityStack.clear();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Keeps the Android and iOS oldest and most recent version strings, plus an Android package URL,
 * in one process-wide instance. getInstance creates that instance lazily with double-checked
 * locking, and clean resets all five fields to null while keeping the same instance. Callers
 * obtain the instance first and fill it through the setters.
 */
package com.quanora.dolphins.model.bean;

import java.io.Serializable;

public class AppVersionInfo implements Serializable {
    /**
     * volatile lets a thread that sees a non-null reference in the unsynchronized first check also
     * see a fully constructed object.
     */
    private volatile static AppVersionInfo appVersionInfo;
    private String androidOldestVersion;
    private String androidRecentPkgUrl;
    private String androidRecentVersion;
    private String iosOldestVersion;
    private String iosRecentVersion;

    public static AppVersionInfo getInstance() {
        // The outer check skips the lock once the instance exists; the inner check, under the
        // lock, stops two threads that both passed the outer check from each creating an instance.
        if (appVersionInfo == null) {
            synchronized (AppVersionInfo.class) {
                if (appVersionInfo == null) {
                    appVersionInfo = new AppVersionInfo();
                }
            }
        }
        return appVersionInfo;
    }

    /**
     * Nulls every field but keeps the singleton, so later getInstance calls return this same
     * emptied object.
     */
    public void clean() {
        androidOldestVersion = null;
        androidRecentPkgUrl = null;
        androidRecentVersion = null;
        iosOldestVersion = null;
        iosRecentVersion = null;
    }

    public String getAndroidOldestVersion() {
        return androidOldestVersion;
    }

    public String getAndroidRecentPkgUrl() {
        return androidRecentPkgUrl;
    }

    public String getAndroidRecentVersion() {
        return androidRecentVersion;
    }

    public String getIosOldestVersion() {
        return iosOldestVersion;
    }

    public String getIosRecentVersion() {
        return iosRecentVersion;
    }

    public void setAndroidOldestVersion(String androidOldestVersion) {
        this.androidOldestVersion = androidOldestVersion;
    }

    public void setAndroidRecentPkgUrl(String androidRecentPkgUrl) {
        this.androidRecentPkgUrl = androidRecentPkgUrl;
    }

    public void setAndroidRecentVersion(String androidRecentVersion) {
        this.androidRecentVersion = androidRecentVersion;
    }

    public void setIosOldestVersion(String iosOldestVersion) {
        this.iosOldestVersion = iosOldestVersion;
    }

    public void setIosRecentVersion(String iosRecentVersion) {
        this.iosRecentVersion = iosRecentVersion;
    }
}

/*
 * Models a message whose data payload, AppSubInfo, bundles app version details, a list of banners
 * and login state. AppSubInfo nests one AppVersionInfo, a List of Banner and one LoginInfo. Inside
 * this file the name AppVersionInfo means the nested class declared here, not the top-level
 * singleton class of the same name in this package, because the member class shadows it. The outer
 * data field starts null until setData is called.
 */
package com.quanora.dolphins.model.bean;

import java.util.ArrayList;
import java.util.List;

public class AppInfo extends AbstractMessage {
    private AppSubInfo data;

    public static class AppSubInfo {
        private AppVersionInfo appVersionInfo;
        /**
         * Starts as an empty list, so callers can iterate it without a null check until setBanners
         * replaces it, possibly with null.
         */
        private List<Banner> banners = new ArrayList<>();
        private LoginInfo loginInfo;

        public AppVersionInfo getAppVersionInfo() {
            return appVersionInfo;
        }

        public List<Banner> getBanners() {
            return banners;
        }

        public LoginInfo getLoginInfo() {
            return loginInfo;
        }

        public void setAppVersionInfo(AppVersionInfo appVersionInfo) {
            this.appVersionInfo = appVersionInfo;
        }

        public void setBanners(List<Banner> banners) {
            this.banners = banners;
        }

        public void setLoginInfo(LoginInfo loginInfo) {
            this.loginInfo = loginInfo;
        }
    }

    /**
     * Nested version record with public fields and matching accessors; every version is held as
     * text, not as a parsed number, so any ordering of versions needs separate parsing.
     */
    public static class AppVersionInfo {
        public String androidOldestVersion;
        public String androidRecentPkgUrl;
        public String androidRecentVersion;
        public String iosOldestVersion;
        public String iosRecentVersion;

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

    /**
     * Pairs an image URL with the URL tied to a click; both fields are public and also have
     * getters and setters.
     */
    public static class Banner {
        public String clickJumpUrl;
        public String imageUrl;

        public String getClickJumpUrl() {
            return clickJumpUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setClickJumpUrl(String clickJumpUrl) {
            this.clickJumpUrl = clickJumpUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * hasLogin is a String rather than a boolean, so any login check compares its text; token is
     * stored unchanged.
     */
    public static class LoginInfo {
        private String hasLogin;
        private String token;

        public String getHasLogin() {
            return hasLogin;
        }

        public String getToken() {
            return token;
        }

        public void setHasLogin(String hasLogin) {
            this.hasLogin = hasLogin;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * Returns null until setData runs, as data has no initializer.
     */
    public AppSubInfo getData() {
        return data;
    }

    public void setData(AppSubInfo data) {
        this.data = data;
    }
}

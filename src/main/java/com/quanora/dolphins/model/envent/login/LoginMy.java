/*
 * Event object with one refresh flag, set at construction and read through isRefresh.
 */
package com.quanora.dolphins.model.envent.login;

// 登录后切换到我的
public class LoginMy {
    private boolean refresh;

    public LoginMy(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}

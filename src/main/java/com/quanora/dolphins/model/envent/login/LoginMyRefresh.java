/*
 * Event object with a refresh flag set at construction; no accessor is declared for it.
 */
package com.quanora.dolphins.model.envent.login;

// 登录后切换 tab
public class LoginMyRefresh {
    private boolean refresh;

    public LoginMyRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

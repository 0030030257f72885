/*
 * Event object with a refresh flag set at construction; no accessor is declared for it.
 */
package com.quanora.dolphins.model.envent.login;

// 登录后切换 tab
public class LoginHome {
    private boolean refresh;

    public LoginHome(boolean refresh) {
        this.refresh = refresh;
    }
}

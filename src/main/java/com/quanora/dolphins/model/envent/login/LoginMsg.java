/*
 * Event object with a refresh flag set at construction; no accessor is declared for it.
 */
package com.quanora.dolphins.model.envent.login;

// 登录后切换 tab
public class LoginMsg {
    private boolean refresh;

    public LoginMsg(boolean refresh) {
        this.refresh = refresh;
    }
}

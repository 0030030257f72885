/*
 * Event object holding one type string, fixed by its constructor and only read afterwards.
 */
package com.quanora.dolphins.model.envent;

// 登录后刷新页面，type 为刷新的类型
public class LoginRefreshEvent {
    private String type;

    public LoginRefreshEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

/*
 * Event object carrying a single type string that is fixed at construction.
 */
package com.quanora.dolphins.model.envent;

// 刷新活动页
public class NeedRefreshActivate {
    private String type;

    public NeedRefreshActivate(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

/*
 * Event object carrying one boolean refresh flag, fixed when the event is built.
 */
package com.quanora.dolphins.model.envent;

// 刷新我的
public class NeedRefreshMy {
    private boolean refresh;

    public NeedRefreshMy(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}

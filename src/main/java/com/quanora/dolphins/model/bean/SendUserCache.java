/*
 * Pairs a sender user id with a refresh flag. The only constructor requires both, and either can
 * be changed later through its setter.
 */
package com.quanora.dolphins.model.bean;

public class SendUserCache {
    /**
     * The false initializer is always overwritten, because the only constructor assigns refresh.
     */
    private boolean refresh = false;
    private String sendUserId;

    public SendUserCache(String sendUserId, boolean refresh) {
        this.sendUserId = sendUserId;
        this.refresh = refresh;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }
}

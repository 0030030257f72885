/*
 * Event object that carries one unread-message count, fixed when it is constructed.
 */
package com.quanora.dolphins.model.envent;

// 未读消息数变化
public class LoginEvent {
    private int unReadMsg;

    public LoginEvent(int unReadMsg) {
        this.unReadMsg = unReadMsg;
    }

    public int getUnReadMsg() {
        return unReadMsg;
    }
}

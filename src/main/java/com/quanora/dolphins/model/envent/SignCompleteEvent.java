/*
 * Event object with one completion flag, set by the constructor and only read afterwards.
 */
package com.quanora.dolphins.model.envent;

// 签名完成
public class SignCompleteEvent {
    private boolean complete;

    public SignCompleteEvent(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}

package com.quanora.dolphins.model.bean;

/**
 * Common reply of the backend: flag "1" is success, "9" an expired login; msg is the text to show.
 * Concrete, so Gson can fill it when a reply carries nothing else.
 */
public class AbstractMessage {
    private String flag;
    private String msg;

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}

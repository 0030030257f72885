/*
 * Event object carrying the type string that was given to its constructor.
 */
package com.quanora.dolphins.model.envent;

// 首页 tab 选择事件
public class TabEvent {
    private String type;

    public TabEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

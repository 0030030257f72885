/*
 * Carries a tab index in one public field set by the constructor.
 */
package com.quanora.dolphins.model.envent;

//首页 tab 点击事件
public class TabSelectedEvent
{

    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}

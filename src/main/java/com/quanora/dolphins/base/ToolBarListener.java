/*
 * Callbacks that PublicActivity invokes when the left or right title-bar area is tapped.
 */
package com.quanora.dolphins.base;

public interface ToolBarListener {
    void navigationOnClick();

    void rightButtonClick();
}

/*
 * Callback contract for an object that can hide the soft keyboard on request.
 */
package com.quanora.dolphins.ui.home;

public interface OnHideKeyboardListener {

    /**
     * 隐藏软键盘
     */
    boolean hideKeyboard();
}

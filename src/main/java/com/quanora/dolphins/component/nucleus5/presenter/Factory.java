package com.quanora.dolphins.component.nucleus5.presenter;

/**
 * Makes a new object each time it is asked; RxPresenter uses it to build a request again on every start.
 */
public interface Factory<T> {
    T create();
}

package com.quanora.dolphins.component.nucleus5.factory;

import com.quanora.dolphins.component.nucleus5.presenter.Presenter;

/**
 * Makes the presenter of a view. Views wrap the one they are given to inject the presenter first.
 */
public interface PresenterFactory<P extends Presenter> {
    P createPresenter();
}

/*
 * Owns at most one presenter at a time. create builds it once, from the factory and the nested
 * saved Bundle; save nests the presenter's state under a fixed key; destroy ends it and clears the
 * reference, so a later create builds a new one. Every method does nothing while there is no
 * presenter, so a view with neither an annotation nor a factory runs with none.
 */
package com.quanora.dolphins.component.nucleus5.view;

import android.os.Bundle;

import com.quanora.dolphins.component.nucleus5.factory.PresenterFactory;
import com.quanora.dolphins.component.nucleus5.factory.RequiresPresenter;
import com.quanora.dolphins.component.nucleus5.presenter.Presenter;

/**
 * Keeps a view's presenter and its factory, and passes the view's lifecycle on to it. The default
 * factory creates the class named by the view's @RequiresPresenter, or nothing without one.
 */
class PresenterHolder<P extends Presenter> {

    /**
     * Key of the presenter's nested Bundle inside the view's saved state; create reads back the
     * same key.
     */
    private static final String PRESENTER_KEY = "presenter_state";

    private PresenterFactory<P> presenterFactory;
    private P presenter;

    PresenterHolder(Class<?> viewClass) {
        // The annotation is read once, and the default factory below uses this captured value.
        final RequiresPresenter annotation = viewClass.getAnnotation(RequiresPresenter.class);
        presenterFactory = new PresenterFactory<P>() {
            @Override
            @SuppressWarnings("unchecked")
            public P createPresenter() {
                if (annotation == null)
                    return null;
                try {
                    // newInstance needs a public no-argument constructor; any failure is rethrown
                    // as a RuntimeException from the view's onCreate.
                    return (P) annotation.value().newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    PresenterFactory<P> getPresenterFactory() {
        return presenterFactory;
    }

    /**
     * Takes effect only before create; once a presenter exists, create ignores the factory, and a
     * null factory means no presenter.
     */
    void setPresenterFactory(PresenterFactory<P> presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    P getPresenter() {
        return presenter;
    }

    void create(Bundle savedState) {
        // Repeated calls do nothing while a presenter exists.
        if (presenter == null && presenterFactory != null) {
            presenter = presenterFactory.createPresenter();
            if (presenter != null)
                presenter.create(savedState == null ? null : savedState.getBundle(PRESENTER_KEY));
        }
    }

    void save(Bundle outState) {
        if (presenter != null) {
            // A fresh Bundle is used for every save, so no stale keys carry over.
            Bundle state = new Bundle();
            presenter.save(state);
            outState.putBundle(PRESENTER_KEY, state);
        }
    }

    @SuppressWarnings("unchecked")
    void takeView(Object view) {
        if (presenter != null)
            presenter.takeView(view);
    }

    void dropView() {
        if (presenter != null)
            presenter.dropView();
    }

    void destroy() {
        if (presenter != null) {
            presenter.destroy();
            // Cleared, so getPresenter() returns null afterwards and a later create builds a new
            // presenter.
            presenter = null;
        }
    }
}

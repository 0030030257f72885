/*
 * Fills PublisePresenter's publiseModel field from a Provider, so the presenter never builds its
 * own model.
 */
package com.quanora.dolphins.presenter;

import com.quanora.dolphins.model.PubliseModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PublisePresenter_MembersInjector
        implements MembersInjector {

    @Override
    public void injectMembers(Object paramObject) {
        // The cast is unchecked, so passing any other type throws ClassCastException.
        injectPresenter((PublisePresenter) paramObject);
    }

    private final Provider<PubliseModel> publiseModelProvider;

    public PublisePresenter_MembersInjector(Provider<PubliseModel> publiseModel) {
        // The assert only runs when Java assertions are enabled.
        assert publiseModel != null;
        this.publiseModelProvider = publiseModel;
    }

    public static MembersInjector<PublisePresenter> create(Provider<PubliseModel> publiseModel) {
        return new PublisePresenter_MembersInjector(publiseModel);
    }

    public void injectPresenter(PublisePresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get() once per injection.
        instance.publiseModel = this.publiseModelProvider.get();
    }
}

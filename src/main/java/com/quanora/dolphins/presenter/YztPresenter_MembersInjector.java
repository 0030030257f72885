/*
 * Fills YztPresenter's resourceModel field from a Provider, so the presenter never builds its own
 * model.
 */
package com.quanora.dolphins.presenter;

import com.quanora.dolphins.model.ResourceModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class YztPresenter_MembersInjector
        implements MembersInjector {

    @Override
    public void injectMembers(Object paramObject) {
        // The cast is unchecked, so passing any other type throws ClassCastException.
        injectPresenter((YztPresenter) paramObject);
    }

    private final Provider<ResourceModel> resourceModelProvider;

    public YztPresenter_MembersInjector(Provider<ResourceModel> resourceModel) {
        // The assert only runs when Java assertions are enabled.
        assert resourceModel != null;
        this.resourceModelProvider = resourceModel;
    }

    public static MembersInjector<YztPresenter> create(Provider<ResourceModel> resourceModel) {
        return new YztPresenter_MembersInjector(resourceModel);
    }

    public void injectPresenter(YztPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get() once per injection.
        instance.resourceModel = this.resourceModelProvider.get();
    }
}

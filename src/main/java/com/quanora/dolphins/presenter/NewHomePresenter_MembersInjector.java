/*
 * Fills NewHomePresenter's resourceModel field from a Provider, so the presenter never builds its
 * own model.
 */
package com.quanora.dolphins.presenter;

import com.quanora.dolphins.model.ResourceModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewHomePresenter_MembersInjector
        implements MembersInjector {

    @Override
    public void injectMembers(Object paramObject) {
        // The cast is unchecked, so passing any other type throws ClassCastException.
        injectPresenter((NewHomePresenter) paramObject);
    }

    private final Provider<ResourceModel> resourceModelProvider;

    public NewHomePresenter_MembersInjector(Provider<ResourceModel> resourceModel) {
        assert resourceModel != null;
        this.resourceModelProvider = resourceModel;
    }

    /**
     * Static factory that returns a MembersInjector wrapping the given provider.
     */
    public static MembersInjector<NewHomePresenter> create(Provider<ResourceModel> resourceModel) {
        return new NewHomePresenter_MembersInjector(resourceModel);
    }

    public void injectPresenter(NewHomePresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get() once per injection.
        instance.resourceModel = this.resourceModelProvider.get();
    }
}

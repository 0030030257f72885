/*
 * Fills MainPresenter's resourceModel field from a Provider, so the presenter never builds its own
 * model.
 */
package com.quanora.dolphins.presenter;

import com.quanora.dolphins.model.ResourceModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainPresenter_MembersInjector
        implements MembersInjector {

    @Override
    public void injectMembers(Object paramObject) {
        // The cast is unchecked, so passing anything other than a MainPresenter throws
        // ClassCastException.
        injectPresenter((MainPresenter) paramObject);
    }

    private final Provider<ResourceModel> resourceModelProvider;

    public MainPresenter_MembersInjector(Provider<ResourceModel> resourceModel) {
        assert resourceModel != null;
        this.resourceModelProvider = resourceModel;
    }

    public static MembersInjector<MainPresenter> create(Provider<ResourceModel> resourceModel) {
        return new MainPresenter_MembersInjector(resourceModel);
    }

    public void injectPresenter(MainPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection calls get() once, so whether presenters share one model depends on the
        // Provider.
        instance.resourceModel = this.resourceModelProvider.get();
    }
}

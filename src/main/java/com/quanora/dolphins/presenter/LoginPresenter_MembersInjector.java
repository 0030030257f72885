/*
 * Sets the resourceModel field of a LoginPresenter from a Provider; create wraps that provider in
 * a new injector.
 */
package com.quanora.dolphins.presenter;

import com.quanora.dolphins.model.ResourceModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginPresenter_MembersInjector implements MembersInjector {
    private final Provider<ResourceModel> resourceModelProvider;

    public LoginPresenter_MembersInjector(Provider<ResourceModel> resourceModelProvider) {
        assert resourceModelProvider != null;

        this.resourceModelProvider = resourceModelProvider;
    }

    public static MembersInjector<LoginPresenter> create(Provider<ResourceModel> resourceModelProvider) {
        return new LoginPresenter_MembersInjector(resourceModelProvider);
    }

    public void injectPresenter(LoginPresenter instance) {
        if (instance == null) {
            // A null target fails at once with NullPointerException instead of failing later
            // inside the presenter.
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Provider.get is called on every injection, so the provider's scope decides whether
            // presenters share one model.
            instance.resourceModel = this.resourceModelProvider.get();
        }
    }

    @Override
    public void injectMembers(Object o) {
        // The unchecked cast throws ClassCastException for any object that is not a
        // LoginPresenter.
        injectPresenter((LoginPresenter) o);
    }
}

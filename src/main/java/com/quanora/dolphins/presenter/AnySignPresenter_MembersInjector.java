/*
 * Sets the signatureModel field of an AnySignPresenter from a Provider; create wraps that provider
 * in a new injector.
 */
package com.quanora.dolphins.presenter;

import com.quanora.dolphins.model.SignatureModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnySignPresenter_MembersInjector implements MembersInjector {
    private final Provider<SignatureModel> signatureModelProvider;

    public AnySignPresenter_MembersInjector(Provider<SignatureModel> signatureModelProvider) {
        assert signatureModelProvider != null;

        this.signatureModelProvider = signatureModelProvider;
    }

    public static MembersInjector<AnySignPresenter> create(Provider<SignatureModel> signatureModelProvider) {
        return new AnySignPresenter_MembersInjector(signatureModelProvider);
    }

    public void injectPresenter(AnySignPresenter instance) {
        if (instance == null) {
            // A null target fails at once with NullPointerException instead of failing later
            // inside the presenter.
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Provider.get is called on every injection, so the provider's scope decides whether
            // presenters share one model.
            instance.signatureModel = this.signatureModelProvider.get();
        }
    }

    @Override
    public void injectMembers(Object o) {
        // The unchecked cast throws ClassCastException for any object that is not an
        // AnySignPresenter.
        injectPresenter((AnySignPresenter) o);
    }
}

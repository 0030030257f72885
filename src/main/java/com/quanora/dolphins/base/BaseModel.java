/*
 * Base for network models that create one Retrofit service proxy per instance from the interface
 * returned by getServiceClass; the two-argument constructor picks the secret Retrofit when secret
 * is true and getMyRetrofit otherwise.
 */
package com.quanora.dolphins.base;

import com.quanora.dolphins.component.net.RetrofitHelper;

public abstract class BaseModel<T, R extends BaseModel> {

    private T service;

    public BaseModel(RetrofitHelper helper) {
        service = RetrofitHelper.getMySecretRetrofit().create(getServiceClass());
    }

    public BaseModel(RetrofitHelper helper, boolean secret) {
        if (secret) {
            this.service = RetrofitHelper.getMySecretRetrofit().create(getServiceClass());
        } else {
            this.service = RetrofitHelper.getMyRetrofit().create(getServiceClass());
        }
    }

    /**
     * Service interface class passed to Retrofit.
     */
    protected abstract Class<T> getServiceClass();

    public T getService() {
        return service;
    }

}

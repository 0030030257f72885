/*
 * Creates each network model around a given RetrofitHelper; the ApiModule factories call these
 * methods, and DaggerApiComponent passes the same helper to all three, so the models share one
 * RetrofitHelper.
 */
package com.quanora.dolphins.di.module;

import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.model.PubliseModel;
import com.quanora.dolphins.model.ResourceModel;
import com.quanora.dolphins.model.SignatureModel;

public class ApiModule {

    ResourceModel createResourceModel(RetrofitHelper retrofitHelper) {
        return new ResourceModel(retrofitHelper);
    }

    PubliseModel createPubliseModel(RetrofitHelper retrofitHelper) {
        return new PubliseModel(retrofitHelper);
    }

    SignatureModel createSignatureModel(RetrofitHelper retrofitHelper) {
        return new SignatureModel(retrofitHelper);
    }
}

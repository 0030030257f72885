/*
 * Holds the application object and creates RetrofitHelper instances for the component;
 * createRetrofitHelper needs no other input and returns a new helper on each call.
 */
package com.quanora.dolphins.di.module;

import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.component.net.RetrofitHelper;

public class AppModule {

    private final DolphinsApplication application;

    public AppModule(DolphinsApplication application) {
        this.application = application;
    }

    RetrofitHelper createRetrofitHelper() {
        return new RetrofitHelper();
    }

}

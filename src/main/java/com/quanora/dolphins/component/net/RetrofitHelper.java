package com.quanora.dolphins.component.net;

import com.quanora.dolphins.common.DolphinsUrl;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit instances over DolphinsUrl.getBaseUrl(), made on first use. Calls return RxJava 2
 * Observables that run where they are subscribed; String bodies go out as they are, replies
 * are read by Gson (or handed over raw as ResponseBody).
 */
public class RetrofitHelper {

    private static RetrofitHelper helper;
    private static Retrofit myRetrofit;
    private static Retrofit mySecretRetrofit;

    public static synchronized RetrofitHelper getHelper() {
        if (helper == null)
            helper = new RetrofitHelper();
        return helper;
    }

    public static synchronized Retrofit getMyRetrofit() {
        if (myRetrofit == null)
            myRetrofit = createRetrofit();
        return myRetrofit;
    }

    public static synchronized Retrofit getMySecretRetrofit() {
        if (mySecretRetrofit == null)
            mySecretRetrofit = createRetrofit();
        return mySecretRetrofit;
    }

    private static Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(DolphinsUrl.getBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}

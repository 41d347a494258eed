/*
 * Builds a new Retrofit instance for the given base URL on every call, with Gson turning JSON
 * bodies into objects and the RxJava adapter letting service methods return Observables.
 */
package com.draromex.photobank.Utils;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RxRetrofit {
    /**
     * 上下文，可以通过RxRetrofit.context来获取
     */
    public static Context context;

    /**
     * 获取Retrofit
     */
    public static Retrofit doRequestByRxRetrofit(String baseurl) {
        return new Retrofit.Builder()
                .baseUrl(baseurl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}

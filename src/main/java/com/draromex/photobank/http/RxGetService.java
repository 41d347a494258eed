/*
 * Declares a Retrofit GET to index.php that sends m, mod and c as query parameters and emits the
 * parsed CeshiBean through an RxJava Observable.
 */
package com.draromex.photobank.http;

import com.draromex.photobank.bean.CeshiBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface RxGetService {
    interface ceshi {
        @GET("index.php")
        Observable<CeshiBean> getMessage(@Query("m") String m, @Query("mod") String mod, @Query(value = "c") String c);
    }
}

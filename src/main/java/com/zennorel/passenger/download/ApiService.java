/*
 * Declares one Retrofit GET call that fetches a file from a full URL and returns the raw body as
 * an Observable.
 */
package com.zennorel.passenger.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiService {
    //设置文件地址
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}

package com.zennorel.passenger.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DownloadNetWork {

    private static ApiService apiService;

    public static OkHttpClient buildClient(final ProgressListener listener) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.a(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.a(chain.d());
                Response.Builder builder2 = originalResponse.G();
                builder2.b(new ProgressResponseBody(originalResponse.c(), listener));
                return builder2.c();
            }
        });
        return builder.c();
    }

    public static ApiService createApiService(ProgressListener listener) {
        if (apiService == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.c("https://your.api.url/");
            builder.g(buildClient(listener));
            builder.a(RxJava2CallAdapterFactory.d());
            apiService = builder.e().b(ApiService.class);
        }
        return apiService;
    }
}

/*
 * Builds the Retrofit service used for downloads. An OkHttp interceptor wraps every response body
 * in ProgressResponseBody, so reading it reports progress to the given listener. The service is
 * cached in static fields and rebuilt only when a different listener instance is passed. The base
 * URL is fixed, and the @Url argument in ApiService supplies the full address of each request.
 */
package com.zennorel.passenger.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DownloadNetWork {

    private static ApiService apiService;
    private static ProgressListener apiListener;

    public static OkHttpClient buildClient(final ProgressListener listener) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The request is sent unchanged. Only the response body is swapped, so headers and
                // status are kept.
                Response originalResponse = chain.proceed(chain.request());
                Response.Builder builder2 = originalResponse.newBuilder();
                builder2.body(new ProgressResponseBody(originalResponse.body(), listener));
                return builder2.build();
            }
        });
        return builder.build();
    }

    public static ApiService createApiService(ProgressListener listener) {
        // Listeners are compared by identity, so passing the same instance reuses the cached
        // service.
        if (apiService == null || apiListener != listener) {
            apiListener = listener;
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("https://your.api.url/");
            builder.client(buildClient(listener));
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            apiService = builder.build().create(ApiService.class);
        }
        return apiService;
    }
}

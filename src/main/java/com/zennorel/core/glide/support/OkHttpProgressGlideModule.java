/*
 * Configures Glide at startup; @GlideModule marks it for Glide's annotation processor. a sets
 * default request options built with DecodeFormat.PREFER_RGB_565, a log level, and memory cache
 * and bitmap pool sizes. b hands registry.d an OkHttpUrlLoader.Factory for GlideUrl models and
 * InputStream data, built on an OkHttp client that includes the progress interceptor.
 */
package com.zennorel.core.glide.support;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule
public class OkHttpProgressGlideModule extends AppGlideModule {

    @Override
    public void a(Context context, GlideBuilder builder) {
        RequestOptions requestOptions = new RequestOptions()
                .s(DecodeFormat.PREFER_RGB_565)
                .l();
        builder.setDefaultRequestOptions(requestOptions);
        builder.setLogLevel(3);

        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .b(2)
                .a();
        // The memory cache and bitmap pool both take their sizes from the one calculator, so
        // changing its builder argument changes both.
        builder.setMemoryCache(new LruResourceCache(calculator.d()));
        builder.setBitmapPool(new LruBitmapPool(calculator.b()));
    }

    @Override
    public void b(Context context, Glide glide, Registry registry) {
        super.b(context, glide, registry);
        // A fresh DispatchingProgressListener is created here, but its listener maps are static,
        // so listeners registered elsewhere with addListener still reach this interceptor.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .b(new DispatchingProgressListener().createInterceptor())
                .c();
        registry.d(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }

    @Override
    public boolean c() {
        return false;
    }
}

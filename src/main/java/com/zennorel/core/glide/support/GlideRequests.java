/*
 * Extends RequestManager so that request builders come back typed as GlideRequest and the options
 * handed to w are GlideOptions. d builds each GlideRequest directly from this manager; the other
 * getters cast what the superclass returns, which succeeds only when that object is a
 * GlideRequest.
 */
package com.zennorel.core.glide.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * @see GlideApp
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> d(@NonNull Class<ResourceType> resourceClass) {
        // Passes the inherited fields a and b through unchanged together with this manager; a new
        // builder is created on every call, so callers never share one.
        return new GlideRequest<>(this.a, this, resourceClass, this.b);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Bitmap> f() {
        return (GlideRequest<Bitmap>) super.f();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> k() {
        return (GlideRequest<Drawable>) super.k();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<GifDrawable> l() {
        return (GlideRequest<GifDrawable>) super.l();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<File> n() {
        return (GlideRequest<File>) super.n();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> r(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.r(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> s(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.s(uri);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> t(@Nullable String string) {
        return (GlideRequest<Drawable>) super.t(string);
    }

    @Override
    protected void w(@NonNull RequestOptions options) {
        // A GlideOptions is forwarded as is; any other RequestOptions goes through GlideOptions.a
        // on a fresh instance, whose cast means super.w receives a GlideOptions in both branches
        // or an exception is thrown.
        if (options instanceof GlideOptions) {
            super.w(options);
        } else {
            super.w(new GlideOptions().a(options));
        }
    }
}

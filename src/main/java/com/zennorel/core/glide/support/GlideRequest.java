/*
 * Wraps Glide's RequestBuilder so every chained call returns a GlideRequest with the same
 * transcode type. Instances are made by GlideRequests.d. Most overrides cast the superclass
 * result, while C0, R0, S0, T0, U0 and c1 call super, drop its result and return this. The casts
 * check only the raw class GlideRequest at run time; the TranscodeType argument is never verified,
 * so a mismatch would surface only when a resource is used.
 */
package com.zennorel.core.glide.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * @see GlideApp
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * Package-private, so only code in this package, such as GlideRequests.d, can create
     * instances; all four arguments go to the superclass unchanged.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> r0(@NonNull Key signature) {
        return (GlideRequest<TranscodeType>) super.r0(signature);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> s0(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.s0(sizeMultiplier);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> t0(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.t0(skipMemoryCache);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> v0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.v0(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> z0(
            @NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.z0(transformations);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> B0(boolean isTransformationRequired) {
        return (GlideRequest<TranscodeType>) super.B0(isTransformationRequired);
    }

    /**
     * Returns this rather than the superclass result, so the caller keeps the same builder
     * instance; P0 below instead returns whatever the superclass gives back, cast.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> C0(@Nullable RequestListener<TranscodeType> requestListener) {
        super.C0(requestListener);
        return (GlideRequest<TranscodeType>) this;
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> a(@NonNull BaseRequestOptions<?> requestOptions) {
        return (GlideRequest<TranscodeType>) super.a(requestOptions);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> c() {
        return (GlideRequest<TranscodeType>) super.c();
    }

    /**
     * Only the raw GlideRequest class is checked by this cast; the copy's transcode type is not
     * checked.
     */
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> k(@NonNull Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.k(resourceClass);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> n(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.n(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> p(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.p(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> q(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.q(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> P0(
            @Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.P0(requestListener);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> Q0(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.Q0(drawable);
    }

    /**
     * R0, S0, T0 and U0 take a Uri, File, Object and String respectively but share one pattern:
     * call super, ignore its result, return this, so the cast always succeeds.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> R0(@Nullable Uri uri) {
        super.R0(uri);
        return (GlideRequest<TranscodeType>) this;
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> S0(@Nullable File file) {
        super.S0(file);
        return (GlideRequest<TranscodeType>) this;
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> T0(@Nullable Object model) {
        super.T0(model);
        return (GlideRequest<TranscodeType>) this;
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> U0(@Nullable String string) {
        super.U0(string);
        return (GlideRequest<TranscodeType>) this;
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> Y() {
        return (GlideRequest<TranscodeType>) super.Y();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> Z() {
        return (GlideRequest<TranscodeType>) super.Z();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> a0() {
        return (GlideRequest<TranscodeType>) super.a0();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> e0(int timeoutMs) {
        return (GlideRequest<TranscodeType>) super.e0(timeoutMs);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> f0(int width, int height) {
        return (GlideRequest<TranscodeType>) super.f0(width, height);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> g0(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.g0(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> i0(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.i0(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> j0(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.j0(priority);
    }

    /**
     * The type parameter ties value to the option's type, so a mismatched pair fails to compile.
     */
    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequest<TranscodeType> q0(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.q0(option, value);
    }

    /**
     * Same call-super-then-return-this pattern as C0, with a float argument.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> c1(float sizeMultiplier) {
        super.c1(sizeMultiplier);
        return (GlideRequest<TranscodeType>) this;
    }
}

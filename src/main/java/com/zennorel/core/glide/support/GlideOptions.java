/*
 * Subclasses RequestOptions only to narrow return types. Each override delegates to the superclass
 * method of the same name and casts the result to GlideOptions, so chained calls keep the subtype,
 * and no state is added. Each cast throws ClassCastException unless the superclass hands back an
 * object whose runtime class is GlideOptions, such as the receiver itself.
 */
package com.zennorel.core.glide.support;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * @see GlideApp
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * GlideRequests.w calls this on a fresh GlideOptions to turn a plain RequestOptions into a
     * GlideOptions before passing it on.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideOptions a(@NonNull BaseRequestOptions<?> other) {
        return (GlideOptions) super.a(other);
    }

    @NonNull
    @Override
    public GlideOptions b() {
        return (GlideOptions) super.b();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions c() {
        return (GlideOptions) super.c();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions e() {
        return (GlideOptions) super.e();
    }

    /**
     * The cast holds only when the superclass copy has GlideOptions as its runtime class.
     */
    @Override
    @CheckResult
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions k(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.k(resourceClass);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions l() {
        return (GlideOptions) super.l();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions n(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.n(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions o() {
        return (GlideOptions) super.o();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions p(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.p(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions q(@DrawableRes int resourceId) {
        return (GlideOptions) super.q(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions r() {
        return (GlideOptions) super.r();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions s(@NonNull DecodeFormat format) {
        return (GlideOptions) super.s(format);
    }

    @NonNull
    @Override
    public GlideOptions X() {
        super.X();
        return (GlideOptions) this;
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions Y() {
        return (GlideOptions) super.Y();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions Z() {
        return (GlideOptions) super.Z();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions a0() {
        return (GlideOptions) super.a0();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions f0(int width, int height) {
        return (GlideOptions) super.f0(width, height);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions g0(@DrawableRes int resourceId) {
        return (GlideOptions) super.g0(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions i0(@Nullable Drawable drawable) {
        return (GlideOptions) super.i0(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions j0(@NonNull Priority priority) {
        return (GlideOptions) super.j0(priority);
    }

    /**
     * The type parameter ties value to the option's type, so passing a mismatched pair fails to
     * compile.
     */
    @NonNull
    @Override
    @CheckResult
    public <Y> GlideOptions q0(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideOptions) super.q0(option, value);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions r0(@NonNull Key signature) {
        return (GlideOptions) super.r0(signature);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions s0(float sizeMultiplier) {
        return (GlideOptions) super.s0(sizeMultiplier);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions t0(boolean skipMemoryCache) {
        return (GlideOptions) super.t0(skipMemoryCache);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions v0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.v0(transformation);
    }

    @NonNull
    @Override
    @SafeVarargs
    @CheckResult
    public final GlideOptions z0(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.z0(transformations);
    }

    @NonNull
    @Override
    @Deprecated
    @SafeVarargs
    @CheckResult
    public final GlideOptions A0(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.A0(transformations);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideOptions B0(boolean isTransformationRequired) {
        return (GlideOptions) super.B0(isTransformationRequired);
    }
}

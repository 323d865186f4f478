/*
 * Extends Glide's RequestBuilder so that the option methods return GlideRequest, keeping calls
 * such as load, placeholder and into on this type. Each option method replaces requestOptions with
 * getMutableOptions() after one change is applied, then returns this. The builder itself is
 * changed rather than a copy being returned. The package-private constructor means instances are
 * created only within this package.
 */
package com.alretra.learnenglish.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;

/**
 * The request GlideRequests builds: a RequestBuilder that also takes the request options the app
 * sets on a load directly.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        // super.load returns the builder it was called on, so the cast holds and the chain keeps
        // GlideRequest's option methods.
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // getMutableOptions gives options this builder may change, so setting a placeholder here
        // does not touch options shared with other requests.
        requestOptions = getMutableOptions().placeholder(resourceId);
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Fixes the decoded size in pixels rather than taking it from the target view.
        requestOptions = getMutableOptions().override(width, height);
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        requestOptions = getMutableOptions().format(format);
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        requestOptions = getMutableOptions().centerCrop();
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        requestOptions = getMutableOptions().transform(transformation);
        return this;
    }
}

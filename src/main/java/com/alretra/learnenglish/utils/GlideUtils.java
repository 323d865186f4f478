/*
 * Static facade over Glide: each method forwards one call to the matching static Glide method, and
 * the getGlideRequests overloads cast the request manager that Glide.with returns to
 * GlideRequests.
 */
package com.alretra.learnenglish.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * The entry point for loading images with Glide. The with methods return {@link GlideRequests}.
 */

public final class GlideUtils {
    private GlideUtils() {
    }

    /**
     * @see Glide#getPhotoCacheDir(Context)
     */
    @Nullable
    public static File getCacheDir(@NonNull Context context) {
        // Both cache lookups may return null, as annotated, so callers must check before use.
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * @see Glide#getPhotoCacheDir(Context, String)
     */
    @Nullable
    public static File getCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    /**
     * @see Glide#get(Context)
     */
    @NonNull
    public static Glide getGlide(
            @NonNull Context context) {
        // Glide.get builds the shared Glide instance on first use and returns that same one
        // afterwards.
        return Glide.get(context);
    }

    /**
     * @see Glide#init(Glide)
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void setGlide(Glide glide) {
        // Replaces the shared Glide instance with the one given.
        Glide.init(glide);
    }

    /**
     * @see Glide#init(Context, GlideBuilder)
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlide(
            @NonNull Context context,
            @NonNull GlideBuilder builder) {
        // Builds the shared instance from the given builder instead of the default configuration.
        Glide.init(context, builder);
    }

    /**
     * @see Glide#tearDown()
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        // Releases the shared instance so the next get or init creates a new one.
        Glide.tearDown();
    }

    /**
     * @see Glide#with(Context)
     */
    @NonNull
    public static GlideRequests getGlideRequests(
            @NonNull Context context) {
        // The cast throws ClassCastException whenever Glide's request manager is not a
        // GlideRequests; requests made from an application context follow the application's
        // lifecycle.
        return (GlideRequests) Glide.with(context);
    }

    /**
     * @see Glide#with(Activity)
     */
    @NonNull
    public static GlideRequests getGlideRequests(@NonNull Activity activity) {
        // Requests started through an activity or fragment are paused and cleared with that host's
        // lifecycle.
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * @see Glide#with(FragmentActivity)
     */
    @NonNull
    public static GlideRequests getGlideRequests(
            @NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * @see Glide#with(Fragment)
     */
    @NonNull
    public static GlideRequests getGlideRequests(
            @NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * @see Glide#with(android.app.Fragment)
     */
    @Deprecated
    @NonNull
    public static GlideRequests getGlideRequests(
            @NonNull android.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * @see Glide#with(View)
     */
    @NonNull
    public static GlideRequests getGlideRequests(@NonNull View view) {
        // Glide finds the fragment or activity that holds the view and binds the requests to it.
        return (GlideRequests) Glide.with(view);
    }
}

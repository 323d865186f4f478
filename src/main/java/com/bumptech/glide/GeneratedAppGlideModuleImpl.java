/*
 * Connects the app's Glide module to Glide. Each option and component hook forwards to one
 * MyGlideModule instance, and the request-manager factory makes Glide.with return the app's
 * GlideRequests type.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alretra.learnenglish.utils.GlideRequests;
import com.alretra.learnenglish.utils.MyGlideModule;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide's annotation processor makes for an app's AppGlideModule (Glide looks it up by
 * this name): it applies MyGlideModule and has Glide.with hand out the app's GlideRequests, as
 * utils.GlideUtils expects.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * A single instance made with this class; Glide calls each hook below through it.
     */
    private final MyGlideModule appGlideModule = new MyGlideModule();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Whether Glide also reads modules from the manifest is left to MyGlideModule.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // No library modules are excluded.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Each request manager built for an activity, fragment or context is a
                // GlideRequests, so the results of Glide.with can be cast to it.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}

/*
 * Plugs the app's OkHttp client into Glide so every GlideUrl image fetch goes through it instead
 * of Glide's default URL loader.
 */
package com.alretra.learnenglish.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.alretra.learnenglish.repository.RxNet;

import java.io.InputStream;

/**
 * 注册 Glide 模块，网络图片通过应用的 OkHttp 客户端加载
 *
 */
public class MyGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace drops the existing GlideUrl-to-InputStream loaders before adding this one, so
        // image requests use the client returned by RxNet's instance.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(RxNet.Companion.getInstance().getClient() ));
    }

}

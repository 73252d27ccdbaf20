/*
 * Glide module that sends Glide's URL image loads through a dedicated OkHttp client. The client
 * retries on connection failure, has a 15-second connect timeout and a 60-second read timeout, and
 * takes its TLS socket factory, trust manager and hostname verifier from SSHUtil. applyOptions
 * leaves Glide's defaults untouched.
 */
package com.ai.addxnet;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder glideBuilder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        // 60000 milliseconds is 60 seconds, four times the connect timeout.
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.sslSocketFactory(SSHUtil.getSslSocketFactory().sSLSocketFactory, SSHUtil.getSslSocketFactory().trustManager);
        builder.hostnameVerifier(SSHUtil.getHostnameVerifier());
        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(builder.build());
        // Replace the existing URL -> InputStream loaders, tear down the old factories and clear the loader cache
        registry.replace(GlideUrl.class, InputStream.class, factory);
    }
}

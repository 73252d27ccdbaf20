package com.ai.addxnet;

import android.content.Context;

import c9.F_2;
import c9.G_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import n3.j_2;
import n3.u_2;
import n3.w_2;
import n3.z_2;

import x3.a_2;

public class OkHttpGlideModule implements a_2 {
    /**
     * No options are set here, so Glide's builder defaults apply.
     */
    @Override // x3.a_2
    public void applyOptions(Context context, GlideBuilder glideBuilder) {
    }

    @Override // x3.a_2
    public void registerComponents(Context context, Glide glide, Registry registry) {
        F_2 builder = new F_2();
        builder.f = true;
        builder.b(15L);
        builder.d(60000L, TimeUnit.MILLISECONDS);
        // Image loads use the same SSL socket factory, trust manager and hostname verifier that
        // SSHUtil supplies.
        builder.f(SSHUtil.getSslSocketFactory().sSLSocketFactory, SSHUtil.getSslSocketFactory().trustManager);
        builder.c(SSHUtil.getHostnameVerifier());
        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(new G_2(builder));
        // Replace the existing URL -> InputStream loaders, tear down the old factories and clear the loader cache
        w_2 modelLoaderRegistry = registry.a;
        synchronized (modelLoaderRegistry) {
            z_2 multiModelLoaderFactory = modelLoaderRegistry.a;
            ArrayList replaced;
            synchronized (multiModelLoaderFactory) {
                replaced = multiModelLoaderFactory.f();
                multiModelLoaderFactory.a(j_2.class, InputStream.class, factory);
            }
            // Old factories are torn down after the factory lock is released, while the registry
            // lock is still held.
            for (u_2 oldFactory : (ArrayList<u_2>) replaced) {
                oldFactory.teardown();
            }
            ((HashMap) modelLoaderRegistry.b.b).clear();
        }
    }
}

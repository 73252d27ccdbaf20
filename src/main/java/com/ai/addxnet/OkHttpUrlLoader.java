/*
 * Glide ModelLoader that fetches GlideUrl models as InputStreams through a supplied OkHttpClient.
 * Glide calls Factory.build to get a loader, then calls buildLoadData for each request, which
 * pairs a cache key with an OkHttpStreamFetcher that does the download. A Factory made without
 * arguments uses one lazily created default client shared across all such factories.
 */
package com.ai.addxnet;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Accepts every GlideUrl model, so this loader claims all URLs it is registered for.
     */
    @Override
    public boolean handles(GlideUrl url) {
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
        // The cache key is a DynamicGlideUrl built from the URL string. The fetcher gets the
        // original GlideUrl.
        return new LoadData<>(new DynamicGlideUrl(url.toStringUrl()), new OkHttpStreamFetcher(this.client, url));
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile lets the double-checked lock in getInternalClient hand a fully built client to
         * other threads.
         */
        private static volatile OkHttpClient internalClient;
        private OkHttpClient client;

        /**
         * The field is checked once without the lock and again inside it, so concurrent first
         * calls still create only one client.
         */
        private static OkHttpClient getInternalClient() {
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        internalClient = new OkHttpClient();
                    }
                }
            }
            return internalClient;
        }

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        public Factory() {
            this(getInternalClient());
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(this.client);
        }

        @Override
        public void teardown() {
        }
    }
}

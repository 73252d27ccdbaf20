package com.ai.addxnet;

import c9.G_2;

import h3.k;

import n3.j_2;
import n3.s_2;
import n3.t_2;
import n3.u_2;
import n3.z_2;

public class OkHttpUrlLoader implements t_2 {
    private final G_2 client;

    public OkHttpUrlLoader(G_2 client) {
        this.client = client;
    }

    @Override
    public boolean handles(Object model) {
        return handles((j_2) model);
    }

    @Override
    public s_2 buildLoadData(Object model, int width, int height, k options) {
        return buildLoadData((j_2) model, width, height, options);
    }

    /**
     * Accepts every j_2 model, so this loader claims all URLs it is registered for.
     */
    public boolean handles(j_2 url) {
        return true;
    }

    public s_2 buildLoadData(j_2 url, int width, int height, k options) {
        // The cache key is a DynamicGlideUrl built from the URL string. The fetcher gets the
        // original j_2.
        return new s_2(new DynamicGlideUrl(url.toStringUrl()), new OkHttpStreamFetcher(this.client, url));
    }

    public static class Factory implements u_2 {
        private static volatile G_2 internalClient;
        private G_2 client;

        /**
         * Double-checked locking. Because the field is volatile, the fully built client is visible
         * to every thread.
         */
        private static G_2 getInternalClient() {
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        internalClient = new G_2();
                    }
                }
            }
            return internalClient;
        }

        public Factory(G_2 client) {
            this.client = client;
        }

        public Factory() {
            this(getInternalClient());
        }

        @Override // n3.u_2
        public t_2 build(z_2 multiFactory) {
            return new OkHttpUrlLoader(this.client);
        }

        /**
         * Nothing to release here, because the client may be the shared internal one.
         */
        @Override // n3.u_2
        public void teardown() {
        }
    }
}

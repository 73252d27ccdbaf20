/*
 * A subclass that changes only the cache key; loading still requests the full URL with its query.
 */
package com.ai.addxnet;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An image URL whose query changes from request to request (signed links): Glide keys its cache
 * by the URL without the query, so one picture keeps one cache entry.
 */
public class DynamicGlideUrl extends GlideUrl {
    public DynamicGlideUrl(String url) {
        super(url);
    }

    @Override
    public String getCacheKey() {
        String url = toStringUrl();
        // Cuts at the first '?': "img/a.jpg?t=1" and "img/a.jpg?t=2" both get the key "img/a.jpg",
        // and a URL without '?' keys as itself.
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }
}

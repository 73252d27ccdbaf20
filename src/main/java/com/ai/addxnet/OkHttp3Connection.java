/*
 * Adapts OkHttp to FileDownloader's connection interface. First, addHeader and setRequestMethod
 * shape the builder, and execute builds the Request once and runs it synchronously. Then
 * getResponseCode, the header getters and getInputStream read the stored Response, and ending
 * closes it and clears both fields. Creator hands out connections that reuse one OkHttpClient.
 */
package com.ai.addxnet;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * FileDownloader's connection over OkHttp: each download request is one OkHttp call.
 */
public class OkHttp3Connection implements FileDownloadConnection {
    final OkHttpClient mClient;
    private final Request.Builder mRequestBuilder;
    /**
     * Built from mRequestBuilder by whichever of execute or getRequestHeaderFields runs first.
     * Headers added after that are left out until ending sets this back to null.
     */
    private Request mRequest;
    private Response mResponse;

    public OkHttp3Connection(String url, OkHttpClient client) {
        mRequestBuilder = new Request.Builder().url(url);
        mClient = client;
    }

    @Override
    public void addHeader(String name, String value) {
        mRequestBuilder.addHeader(name, value);
    }

    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (mResponse == null) {
            throw new IOException("Please invoke #execute first!");
        }
        ResponseBody body = mResponse.body();
        if (body == null) {
            throw new IOException("No body found on response!");
        }
        return body.byteStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        if (mRequest == null) {
            mRequest = mRequestBuilder.build();
        }
        return mRequest.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return mResponse == null ? null : mResponse.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return mResponse == null ? null : mResponse.header(name);
    }

    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        // A null body suits bodiless methods such as GET or HEAD.
        mRequestBuilder.method(method, null);
        return true;
    }

    @Override
    public void execute() throws IOException {
        if (mRequest == null) {
            mRequest = mRequestBuilder.build();
        }
        Call call = mClient.newCall(mRequest);
        // A blocking call on the caller's thread; an IOException from OkHttp passes straight out
        // and leaves mResponse unchanged.
        mResponse = call.execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (mResponse == null) {
            // Unlike getInputStream, this throws the unchecked IllegalStateException rather than
            // IOException.
            throw new IllegalStateException("Please invoke #execute first!");
        }
        return mResponse.code();
    }

    @Override
    public void ending() {
        mRequest = null;
        if (mResponse != null) {
            // Closing the Response releases its body and its connection.
            mResponse.close();
        }
        mResponse = null;
    }

    /** Makes the connections; all of them share one client, built on first use. */
    public static class Creator implements FileDownloadHelper.ConnectionCreator {
        private volatile OkHttpClient mClient;

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            // Double-checked locking: volatile makes the new client visible to other threads, and
            // the second check inside the lock stops two threads that both saw null from each
            // building a client.
            if (mClient == null) {
                synchronized (Creator.class) {
                    if (mClient == null) {
                        mClient = new OkHttpClient();
                    }
                }
            }
            return new OkHttp3Connection(url, mClient);
        }
    }
}

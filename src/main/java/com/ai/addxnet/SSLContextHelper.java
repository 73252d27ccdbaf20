/*
 * Builds an OkHttpClient whose TLS settings come from a custom X509TrustManager, an SSLContext
 * created from it and a custom hostname verifier. Every call returns a new client, and any setup
 * exception is rethrown as RuntimeException.
 */
package com.ai.addxnet;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SSLContextHelper {
    public OkHttpClient getUnsafeOkHttpClient() {
        try {
            final X509TrustManager trustAllCerts = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // do nothing
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // do nothing
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };

            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers and a null random source let the installed security providers
            // supply their defaults.
            sslContext.init(null, new X509TrustManager[]{trustAllCerts}, null);

            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // Starting from a default client leaves all other settings, such as timeouts and the
            // connection pool, at OkHttp defaults.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            // OkHttp takes the trust manager alongside the factory, so both must come from the
            // same context setup above.
            builder.sslSocketFactory(sslSocketFactory, trustAllCerts);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
            OkHttpClient okHttpClient = builder.build();

            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}

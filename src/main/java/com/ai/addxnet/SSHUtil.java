/*
 * Supplies TLS and proxy pieces for an HTTP client. getSslSocketFactory pairs a trust manager that
 * hands server checks to the platform trust store with an SSL socket factory built from that same
 * instance, and returns both together in SSLParams. getLocalhostProxySelector keeps loopback
 * requests off any proxy. Nothing is cached, so each call builds new objects.
 */
package com.ai.addxnet;

import com.a4x.localserver.handler.HostVerifierAdapter;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSHUtil {

    private static boolean verifyAnyHostname(String hostname, SSLSession session){
        return true;
    }

    /**
     * Returns a new HostVerifierAdapter on each call; what its argument selects is decided inside
     * that class.
     */
    public static HostnameVerifier getHostnameVerifier(){
        return new HostVerifierAdapter(1);
    }

    /**
     * The same trust manager goes into both fields, so a client that takes the factory and manager
     * as a pair gets matching objects. sSLSocketFactory is null when context setup fails, while
     * trustManager is always set when this method returns.
     */
    public static SSLParams getSslSocketFactory(){
        SSLParams sslParams=new SSLParams();
        X509TrustManager trustManager=createX509TrustManager();
        sslParams.trustManager=trustManager;
        sslParams.sSLSocketFactory=createSSLSocketFactory(trustManager);
        return sslParams;
    }

    public static ProxySelector getLocalhostProxySelector(){
        return new ProxySelector() {
            // Captured once at construction, so installing this selector as the default later does
            // not make it delegate to itself.
            private final ProxySelector defaultSelector = ProxySelector.getDefault();
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                if(defaultSelector != null) defaultSelector.connectFailed(uri, sa, ioe);
            }

            @Override
            public List<Proxy> select(URI uri) {
                if("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost())){
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                if(defaultSelector != null) return defaultSelector.select(uri);
                return Collections.singletonList(Proxy.NO_PROXY);
            }
        };
    }

    private static X509TrustManager createPlatformTrustManager(){
        try{
            TrustManagerFactory factory=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for(TrustManager tm:factory.getTrustManagers()){
                if(tm instanceof X509TrustManager) return (X509TrustManager) tm;
            }
        }catch (GeneralSecurityException e){
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    private static X509TrustManager createX509TrustManager(){
        // Looked up eagerly, so a missing platform trust manager fails here with
        // IllegalStateException rather than on the first handshake.
        final X509TrustManager platformTrustManager=createPlatformTrustManager();
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
                //does't check
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // Throws CertificateException when the platform rejects the chain, which aborts
                // the handshake.
                platformTrustManager.checkServerTrusted(chain, authType);
            }
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }

    public static boolean acceptAnyHostname(String hostname, SSLSession session){
        return verifyAnyHostname(hostname, session);
    }

    private static SSLSocketFactory createSSLSocketFactory(X509TrustManager trustManager){
        SSLSocketFactory socketFactory=null;
        TrustManager[] trustManagers={trustManager};
        try{
            SSLContext sslContext=SSLContext.getInstance("SSL");
            sslContext.init(null,trustManagers,new SecureRandom());
            socketFactory=sslContext.getSocketFactory();
        }catch (Exception e){
            // Any setup failure is only printed, and null is returned to the caller, which must
            // check for it.
            e.printStackTrace();
        }

        return socketFactory;
    }
}

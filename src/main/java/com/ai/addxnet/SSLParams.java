/*
 * Holder pairing a socket factory with the trust manager it was built from.
 */
package com.ai.addxnet;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class SSLParams {
    public SSLSocketFactory sSLSocketFactory;
    public X509TrustManager trustManager;
}

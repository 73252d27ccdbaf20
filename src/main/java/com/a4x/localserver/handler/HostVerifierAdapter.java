/*
 * Hostname verifier that hands every check to the default verifier HttpsURLConnection holds at
 * call time, so a later change to that default also applies here.
 */
package com.a4x.localserver.handler;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class HostVerifierAdapter implements HostnameVerifier {

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
    public final int mode;

    public HostVerifierAdapter(int mode) {
        this.mode = mode;
    }
}

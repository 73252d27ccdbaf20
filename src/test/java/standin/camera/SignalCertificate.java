/*
 * Makes one localhost TLS certificate per JVM for the test servers and gives each caller a server
 * SSLContext built from it. On the first call it writes the certificate to a temporary PKCS12 file
 * and points the JVM's default trust-store properties at that file. Because the default trust
 * store is read only once, this must happen before the first TLS client is made.
 */
package standin.camera;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * The signalling stand-in's localhost certificate (also the AP-direct camera's, under the host name
 * the player's AP mode asks for), one per JVM: the JVM's default trust store
 * (javax.net.ssl.trustStore) is read once, so every test that serves wss shares this one.
 */
public final class SignalCertificate {
    /**
     * Null until the first serverContext call; the method's synchronized lock guards it.
     */
    private static HeldCertificate certificate;

    private SignalCertificate() {
    }

    /** The server's TLS context; the first call makes the certificate and has the JVM trust it. */
    public static synchronized SSLContext serverContext() throws Exception {
        if (certificate == null) {
            certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost")
                    .addSubjectAlternativeName("ap.device.example").build();
            KeyStore trust = KeyStore.getInstance("PKCS12");
            // Loading with null creates an empty key store.
            trust.load(null, null);
            trust.setCertificateEntry("signal", certificate.certificate());
            File file = File.createTempFile("signal-trust", ".p12");
            // The file must last for the whole JVM, since the trust-store property points at it.
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                trust.store(out, "changeit".toCharArray());
            }
            // These properties take effect only if they are set before the JVM's default trust
            // store is first read.
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
        // Every call builds a new SSLContext, but all of them hold the same certificate.
        return new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext();
    }
}

package com.a4x.localserver.tls

import io.netty.handler.ssl.SslContext
import io.netty.handler.ssl.SslContextBuilder
import java.io.ByteArrayInputStream
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * 为本地 HTTPS 服务器提供自签名证书。
 *
 * 使用 Java SecurityProvider 生成证书，无需第三方证书库。
 */
object LocalServerCertificate {

    /**
     * Created on first access and kept for the object's lifetime; both the certificate's public
     * key and the signing key come from it, so they match.
     */
    private val keyPair: KeyPair by lazy {
        KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    }

    /**
     * Lazy, so key generation and signing run only when the certificate is first needed;
     * generateSelfSignedCert reads keyPair, which forces that first.
     */
    internal val cert: X509Certificate by lazy {
        generateSelfSignedCert()
    }

    /**
     * 构建并返回用于 Netty 服务器的 SslContext。
     */
    val sslContext: SslContext by lazy {
        // Pairs the same private key and certificate that clients trust through sslSocketFactory.
        SslContextBuilder.forServer(privateKey, cert)
            .build()
    }

    // SHA256WithRSA: 1.2.840.113549.1.1.11
    private val OID_SHA256_RSA = intArrayOf(1, 2, 840, 113549, 1, 1, 11)
    // RSA: 1.2.840.113549.1.1.1
    private val OID_RSA = intArrayOf(1, 2, 840, 113549, 1, 1, 1)

    private fun buildBitString(bytes: ByteArray): ByteArray {
        val unusedBits = byteArrayOf(0)
        // A DER BIT STRING starts with the count of unused bits in its last byte; whole-byte
        // content uses 0.
        return buildTlv(0x03, unusedBits + bytes)
    }

    /**
     * Context-specific constructed tags are 0xA0 plus N, so tag 0 gives 0xA0.
     */
    private fun buildExplicitTag(tag: Int, content: ByteArray): ByteArray {
        // [N] EXPLICIT
        return buildTlv(tag + 0xA0, content)
    }

    private fun buildInteger(value: BigInteger): ByteArray {
        // toByteArray gives minimal two's-complement bytes, with a leading zero when the top bit
        // is set, as DER INTEGER expects; 0 encodes as 02 01 00.
        val bytes = value.toByteArray()
        val tlv = buildTlv(0x02, bytes)
        return tlv
    }

    private fun buildName(name: String): ByteArray {
        // Name -> RDNSequence -> RelativeDistinguishedName -> AttributeTypeAndValue
        val commonName = name.removePrefix("CN=")
        val atav = buildSequence(
            buildOid(intArrayOf(2, 5, 4, 3)), // CN OID
            buildTlv(0x13, commonName.toByteArray(Charsets.UTF_8)) // PrintableString
        )
        val rdn = buildTlv(0x31, atav) // SET
        return buildSequence(rdn) // RDNSequence
    }

    private fun buildNull(): ByteArray {
        return byteArrayOf(0x05, 0x00)
    }

    private fun buildOid(components: IntArray): ByteArray {
        val body = mutableListOf<Byte>()
        // The first two arcs share one byte as 40 * first + second; for 1.2.840 that is 42 (0x2A).
        body.add((components[0] * 40 + components[1]).toByte())
        for (i in 2 until components.size) {
            var value = components[i]
            if (value < 128) {
                body.add(value.toByte())
            } else {
                val encoded = mutableListOf<Byte>()
                // The remaining arcs are base-128 big-endian, and every prepended byte except the
                // last gets the 0x80 continuation bit: 840 becomes 0x86 0x48 and 113549 becomes
                // 0x86 0xF7 0x0D.
                encoded.add(0, (value and 0x7F).toByte())
                value = value shr 7
                while (value > 0) {
                    encoded.add(0, ((value and 0x7F) or 0x80).toByte())
                    value = value shr 7
                }
                body.addAll(encoded)
            }
        }
        return buildTlv(0x06, body.toByteArray())
    }

    private fun buildSequence(vararg elements: ByteArray): ByteArray {
        var body = byteArrayOf()
        // Concatenation copies the growing array for each element.
        for (e in elements) body += e
        return buildTlv(0x30, body)
    }

    /**
     * Issuer and subject get the same name, which makes the certificate self-signed; getType is
     * passed as a full "CN=..." string.
     */
    private fun buildTbsCertificate(getType: String, notBefore: Date, notAfter: Date): ByteArray {
        // TBSCertificate ::= SEQUENCE {
        //   version         [0] EXPLICIT Version DEFAULT v1,
        //   serialNumber    CertificateSerialNumber,
        //   signature       AlgorithmIdentifier,
        //   issuer          Name,
        //   validity        Validity,
        //   subject         Name,
        //   subjectPublicKeyInfo SubjectPublicKeyInfo }

        return buildSequence(
            // version: [0] EXPLICIT INTEGER(0)
            buildExplicitTag(0, buildInteger(BigInteger.valueOf(0))),
            // serialNumber: INTEGER
            buildInteger(BigInteger.valueOf(System.currentTimeMillis())),
            // signature: AlgorithmIdentifier (SHA256WithRSA)
            buildSequence(buildOid(OID_SHA256_RSA), buildNull()),
            // issuer: Name (CN=domain)
            buildName(getType),
            // validity: notBefore, notAfter
            buildSequence(
                buildUtcTime(notBefore),
                buildUtcTime(notAfter)
            ),
            // subject: Name (CN=domain)
            buildName(getType),
            // subjectPublicKeyInfo: the encoded public key is already a DER SubjectPublicKeyInfo
            keyPair.public.encoded.let {
                buildSequence(buildSequence(buildOid(OID_RSA), buildNull()), buildBitString(it))
                keyPair.public.encoded
            }
        )
    }

    private fun buildTlv(tag: Int, content: ByteArray): ByteArray {
        // DER definite length: below 128 it is one byte; longer lengths use 0x80 plus the count of
        // following length bytes, so 300 bytes becomes 82 01 2C.
        val lengthBytes = if (content.size < 128) {
            byteArrayOf(content.size.toByte())
        } else if (content.size < 256) {
            byteArrayOf(0x81.toByte(), content.size.toByte())
        } else if (content.size < 65536) {
            byteArrayOf(0x82.toByte(), (content.size shr 8).toByte(), (content.size and 0xFF).toByte())
        } else {
            byteArrayOf(
                0x83.toByte(),
                (content.size shr 16).toByte(),
                ((content.size shr 8) and 0xFF).toByte(),
                (content.size and 0xFF).toByte()
            )
        }
        val result = ByteArray(1 + lengthBytes.size + content.size)
        // Only single-byte tags are written; the tag keeps just its low 8 bits.
        result[0] = tag.toByte()
        System.arraycopy(lengthBytes, 0, result, 1, lengthBytes.size)
        System.arraycopy(content, 0, result, 1 + lengthBytes.size, content.size)
        return result
    }

    private fun buildUtcTime(date: Date): ByteArray {
        // Produces UTCTime as twelve digits YYMMDDhhmmss plus Z in UTC; a fresh formatter per call
        // avoids sharing SimpleDateFormat, which is not thread-safe.
        val fmt = SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US)
        fmt.timeZone = TimeZone.getTimeZone("UTC")
        return buildTlv(0x17, fmt.format(date).toByteArray(Charsets.UTF_8))
    }

    /**
     * 使用 Java SecurityProvider 生成自签名 X.509 证书。
     *
     * 1. 构建 TBSCertificate (DER)
     * 2. 使用 RSA 私钥签名
     * 3. 构建完整的 X.509 Certificate DER 结构 = TBS + Signature Algorithm + Signature
     */
    internal fun generateSelfSignedCert(): X509Certificate {
        val now = Date()
        // Valid from now for 365 days, which is 365 * 24 * 60 * 60 * 1000 = 31,536,000,000 ms.
        val tbs = buildTbsCertificate("CN=127.0.0.1",
            now,
            Date(now.time + 365L * 24 * 60 * 60 * 1000))

        // 使用私钥签名 TBS
        val sig = Signature.getInstance("SHA256withRSA")
        sig.initSign(privateKey)
        // The signature covers these exact TBS bytes, which are embedded unchanged below, so they
        // must not be re-encoded between signing and assembly.
        sig.update(tbs)
        val signature = sig.sign()

        // 构建完整的 X.509 Certificate DER 结构
        val certificate = buildSequence(
            tbs,
            buildSequence(buildOid(OID_SHA256_RSA), buildNull()), // signatureAlgorithm
            buildBitString(signature)
        )

        val cf = CertificateFactory.getInstance("X.509")
        // Parsing the DER through the platform factory yields a standard X509Certificate and
        // throws CertificateException if the hand-built encoding is malformed.
        return cf.generateCertificate(ByteArrayInputStream(certificate)) as X509Certificate
    }

    internal val privateKey: PrivateKey
        get() = keyPair.private

    fun certificate(): X509Certificate = cert

    /**
     * 创建仅信任本地服务器自签名证书的 SSLSocketFactory。
     */
    fun sslSocketFactory(): Pair<SSLSocketFactory, X509TrustManager> {
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            // Loading with a null stream initializes an empty keystore, which must happen before
            // any entry can be set.
            load(null as java.io.InputStream?, null)
            setCertificateEntry("local-server", certificate())
        }
        val trustManagerFactory = TrustManagerFactory.getInstance(
            TrustManagerFactory.getDefaultAlgorithm()
        ).apply {
            init(keyStore)
        }
        // Trust managers built from this keystore accept only chains anchored at the local
        // certificate.
        val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
            ?: throw IllegalStateException("No X509TrustManager available for local server certificate")
        val sslContext = SSLContext.getInstance("TLS").apply {
            // Null key managers mean the client presents no certificate of its own; a null
            // SecureRandom selects the default source.
            init(null, arrayOf(trustManager), null)
        }
        // A new context is built on each call, and the trust manager is returned too because
        // OkHttp's sslSocketFactory overload takes both.
        return Pair(sslContext.socketFactory, trustManager)
    }
}

package com.a4x.localserver.tls

import okhttp3.OkHttpClient
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * 为客户端提供本地服务器证书信任配置。
 */
object LocalServerTrustHelper {

    /**
     * 针对 127.0.0.1 的自定义 HostnameVerifier。
     */
    private fun localhostHostnameVerifier(): HostnameVerifier {
        val defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
        return HostnameVerifier { hostname, session ->
            if (hostname == "127.0.0.1") {
                true
            } else {
                defaultVerifier.verify(hostname, session)
            }
        }
    }

    /**
     * 将本地服务器证书信任配置应用到 OkHttp 构建器。
     */
    fun configureOkHttpClient(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // Each call builds a fresh trust context and replaces any socket factory and hostname
        // verifier already set on the builder.
        val pair = LocalServerCertificate.sslSocketFactory()
        builder.sslSocketFactory(pair.first, pair.second)
        builder.hostnameVerifier(localhostHostnameVerifier())
        return builder
    }

    /**
     * 创建预配置好信任自签名证书的 OkHttpClient。
     */
    fun createTrustedOkHttpClient(): OkHttpClient {
        return configureOkHttpClient(OkHttpClient.Builder()).build()
    }
}

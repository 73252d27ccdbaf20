package com.belvovia.common.utils

import android.net.Uri
import android.os.Build

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.ProxySelector

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

class HttpUtils private constructor() {
    /**
     * Used once in init. Interceptors run in the order they are added, so RequestLoggerInterceptor
     * logs the headers before UserAgentInterceptor adds its User-Agent, and
     * ResponseLoggerInterceptor sees the response after that header was sent.
     */
    private val builder: OkHttpClient.Builder = OkHttpClient.Builder()
    val okHttpClient: OkHttpClient
    /**
     * Null until configLocalhostSSL runs; while it is null, localhost URLs also go through
     * okHttpClient.
     */
    private var localhostClient: OkHttpClient? = null

    interface ICallback {
        /**
         * httpGet passes true with the body text whenever any response arrives, whatever its
         * status, and false with an error message when the call fails; operator lets callers
         * invoke it like a function.
         */
        operator fun invoke(b: Boolean, result: String?)
    }

    /**
     * 下载回调
     */
    interface OnDownloadListener {
        /**
         * 下载成功
         */
        fun onDownloadSuccess(file: File?)

        /**
         * @param progress
         * 下载进度
         */
        fun onDownloading(progress: Int)

        /**
         * 下载失败
         */
        fun onDownloadFailed(e: Exception?)
    }

    init {
        builder.addInterceptor(RequestLoggerInterceptor())
        builder.addInterceptor(ResponseLoggerInterceptor())
        builder.addInterceptor(UserAgentInterceptor())
        okHttpClient = builder.build()
    }

    private fun getClientForUrl(url: String): OkHttpClient {
        val client = localhostClient
        if (client != null && isLocalhost(url)) return client
        return okHttpClient
    }

    /** Enables connections to localhost which use the specified [sslSocketFactory], [hostnameVerifier], and [proxySelector].  */
    fun configLocalhostSSL(
        sslSocketFactory: SSLSocketFactory,
        trustManager: X509TrustManager,
        hostnameVerifier: HostnameVerifier,
        proxySelector: ProxySelector
    ) {
        // newBuilder shares the interceptors, connection pool and dispatcher of okHttpClient, so
        // only the SSL, hostname and proxy settings differ.
        val localhostBuilder = okHttpClient.newBuilder()
        localhostBuilder.sslSocketFactory(sslSocketFactory, trustManager)
        localhostBuilder.hostnameVerifier(hostnameVerifier)
        localhostBuilder.proxySelector(proxySelector)
        // A later call replaces the previous localhost client.
        localhostClient = localhostBuilder.build()
    }

    /**
     * 异步下载文件
     *
     * @param url               :     文件的下载地址
     * @param destinationPath  ：本地文件存储路径
     * @param listener     ：下载监听
     */
    fun downloadFile(url: String, destinationPath: String, listener: OnDownloadListener) {
        // A malformed URL makes Request.Builder throw IllegalArgumentException here on the
        // caller's thread, before the listener is involved.
        val request = Request.Builder().url(url).build()
        getClientForUrl(url).newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // The IOException is not passed on; the listener receives a new Exception with an
                // empty message.
                listener.onDownloadFailed(Exception(""))
            }

            override fun onResponse(call: Call, response: Response) {
                // Runs on the dispatcher thread, so writing the file and every listener call
                // happen there. The status code is not checked, so the body of an error response
                // is written as the file.
                internalDownload(destinationPath, response, listener)
            }
        })
    }

    /**
     * Blocks the caller and notifies no one; an IOException from the call is printed and then
     * dropped.
     */
    fun downloadFileSync(url: String, destinationPath: String) {
        val request = Request.Builder().url(url).build()
        try {
            val response = getClientForUrl(url).newCall(request).execute()
            internalDownload(destinationPath, response, null)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Creates the target directory if needed, streams the body into the file in 2048-byte chunks
     * with percent progress, and reports success or failure to the optional listener.
     */
    fun internalDownload(destinationPath: String, response: Response, listener: OnDownloadListener?) {
        var `is`: InputStream? = null
        val buf = ByteArray(2048)
        var len = 0
        var fos: FileOutputStream? = null
        // 储存下载文件的目录
        val lastIndexOf = destinationPath.lastIndexOf(File.separator)
        // destinationPath must contain File.separator, or substring throws before the try block.
        // The name keeps its leading separator: "/data/files/a.mp4" gives dir "/data/files" and
        // name "/a.mp4", which File(dir, name) resolves back to /data/files/a.mp4.
        val destFileDir = destinationPath.substring(0, lastIndexOf)
        val destFileName = destinationPath.substring(lastIndexOf)
        LogUtils.d("d", "internalDownload---destFileDir:$destFileDir------destFileName:${destFileName}")
        val dir = File(destFileDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, destFileName)
        try {
            `is` = response.body!!.byteStream()
            val total = response.body!!.contentLength()
            fos = FileOutputStream(file)
            var sum: Long = 0
            while (`is`.read(buf).also { len = it } != -1) {
                fos.write(buf, 0, len)
                sum += len.toLong()
                // For example, 1024 of 4096 bytes gives (0.25 * 100).toInt() = 25. This runs after
                // every chunk, so the same percent can be reported several times.
                val progress = (sum * 1.0f / total * 100).toInt()
                listener?.onDownloading(progress)
            }
            fos.flush()
            // 下载完成
            listener?.onDownloadSuccess(file)
        } catch (e: Exception) {
            listener?.onDownloadFailed(Exception(""))
        } finally {
            try {
                `is`?.close()
                fos?.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * get网络请
     */
    fun httpGet(url: String, callback: ICallback) {
        // Transport failures give false with the IOException message; any response, including
        // error statuses, gives true.
        val request = Request.Builder().url(url).build()
        getClientForUrl(url).newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(false, "数据错误--->${e.message}")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // string() reads the whole body and closes it on the dispatcher thread before the
                // callback runs.
                callback(true, response.body!!.string())
            }
        })
    }

    /**
     * Blocks the caller and returns the body text for any status, or null when the call throws
     * IOException.
     */
    fun httpGetSync(url: String): String? {
        val request = Request.Builder().url(url).build()
        return try {
            val response = getClientForUrl(url).newCall(request).execute()
            response.body!!.string()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Same as httpGetSync, but returns the raw body bytes.
     */
    fun httpGetSyncBytes(url: String): ByteArray? {
        val request = Request.Builder().url(url).build()
        return try {
            val response = getClientForUrl(url).newCall(request).execute()
            response.body!!.bytes()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The callback gets OkHttp's own result, so closing the Response is up to the caller.
     */
    fun httpPost(url: String, body: RequestBody, callback: Callback) {
        val request = Request.Builder().url(url).method("POST", body).build()
        getClientForUrl(url).newCall(request).enqueue(callback)
    }

    /**
     * Logs the url, method, headers and body at error level, then passes the request on unchanged.
     * The body is logged through its toString, so its content is not printed.
     */
    class RequestLoggerInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            LogUtils.e(
                javaClass.simpleName,
                "url    =  : ${request.url}"
            )
            LogUtils.e(
                javaClass.simpleName,
                "method =  : ${request.method}"
            )
            LogUtils.e(
                javaClass.simpleName,
                "headers=  : ${request.headers}"
            )
            LogUtils.e(
                javaClass.simpleName,
                "body   =  : ${request.body}"
            )
            return chain.proceed(request)
        }
    }

    class ResponseLoggerInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // Only bodies that have a content type are read and rebuilt. bytes() loads the whole
            // body into memory before it is logged. Bodies without a content type pass through
            // unread.
            var response = chain.proceed(chain.request())
            LogUtils.e(
                javaClass.simpleName,
                "code    =  : ${response.code}"
            )
            LogUtils.e(
                javaClass.simpleName,
                "message =  : ${response.message}"
            )
            LogUtils.e(
                javaClass.simpleName,
                "protocol=  : ${response.protocol}"
            )

            //下边是body的打印，因为Response只能读一次string，所以这里面读取以后，外层方法就无法再读取
            val responseBody = response.body
            if (responseBody != null && responseBody.contentType() != null) {
                val contentType = responseBody.contentType()
                val content = responseBody.bytes()
                LogUtils.e(
                    javaClass.simpleName,
                    "mediaType=  :  $contentType"
                )
                LogUtils.e(
                    javaClass.simpleName,
                    "string   =  : ${String(content)}"
                )
                val newResponseBody = ResponseBody.create(contentType, content)
                //这里读完了，外层方法就无法再读，所以复制了一份，返回出去之后就能在外层方法读取了，不然会报closed之类的错误;
                response = response.newBuilder().body(newResponseBody).build()
            }
            return response
        }
    }

    class UserAgentInterceptor : Interceptor {
        /**
         * Built once for each interceptor instance. Characters that getSanitizedUserAgent rejects,
         * for example a non-ASCII model name, come out as '?'.
         */
        private val userAgent: String = getSanitizedUserAgent(
            "${Utils.getApp().packageName}/4.0.0 (400000700; " + "Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
        )

        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest: Request = chain.request()
            // Only URLs containing the fixed substring get the header, which replaces any
            // User-Agent already set; every other request goes out unchanged.
            return if (!originalRequest.url.toString().contains(
                    "wikipedia"
                )
            ) chain.proceed(originalRequest) else chain.proceed(originalRequest.newBuilder().header("User-Agent", userAgent).build())
        }
    }

    companion object {
        private const val TAG = "OkhttpUtils"
        /**
         * instance creates this on first access under a lock on the class and never resets it, so
         * the nullable getter returns non-null once it has run.
         */
        private var okHttpUtil: HttpUtils? = null
        @JvmStatic
        val instance: HttpUtils?
            get() {
                if (null == okHttpUtil) {
                    synchronized(HttpUtils::class.java) {
                        if (null == okHttpUtil) {
                            okHttpUtil = HttpUtils()
                        }
                    }
                }
                return okHttpUtil
            }

        @JvmStatic
        fun getSanitizedUserAgent(rawUserAgent: String): String {
            val length = rawUserAgent.length
            val sb = StringBuilder(rawUserAgent.length)
            for (i in 0 until length) {
                val c = rawUserAgent[i]
                if ((c > '\u001f' || c == '\t') && c < '\u007f') {
                    sb.append(c)
                } else {
                    sb.append('?')
                }
            }
            return sb.toString()
        }

        private fun isLocalhost(url: String): Boolean {
            // Only these two exact host strings count as local; other loopback forms, and URLs
            // with no parsable host (host is null), use okHttpClient.
            val host = Uri.parse(url).host
            return "127.0.0.1" == host || "localhost" == host
        }
    }

    /**
     * Returns null on a network error or a missing body. The status code is not checked. Each call
     * builds its own request, since callers run it on several threads at once.
     */
    fun requestSync(url: String): String? {
        val request = Request.Builder().url(url).build()
        return try {
            // Only the body is kept from the Response. Inside let, string() consumes and closes
            // the body, and the return exits requestSync with that text; a null body makes let
            // yield null.
            val body: ResponseBody? = getClientForUrl(url).newCall(request).execute().body
            body?.let {
                return it.string()
            }
        } catch (e: IOException) {
            LogUtils.e(TAG, "httpGet failed ", e)
            null
        }
    }

}

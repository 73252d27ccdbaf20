package com.ai.addxnet

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dns
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import com.belvovia.common.utils.LogUtils
import com.ai.addx.model.request.BaseEntry
import com.ai.addx.model.response.GetLastAppResponse
import com.ai.addx.model.response.ServerIPResponse
import com.ai.addxbase.BaseCoreSwap
import com.alibaba.fastjson.JSON
import com.blankj.rxbus.RxBus
import java.io.IOException
import java.net.InetAddress
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Apart from systemIpForTrack, all state lives in the companion object, so every instance shares
 * the fallback flag, the tracking flag and the server IP cache.
 */
class DnsParser : Dns {

    /**
     * OkHttp calls lookup synchronously and expects either a list or an UnknownHostException, so
     * runBlocking bridges to the coroutine timeout helper and the result of either branch becomes
     * the return value.
     */
    override fun lookup(hostname: String): List<InetAddress> = runBlocking {
        try {
            // After a fallback has happened, and if the base host has pinned addresses, this throw
            // jumps straight to the catch branch and skips the system resolver.
            if (getDefaultAddress() != null && sDSN_CHECK_FAILED.get()) {
                throw UnknownHostException("net state check failed , user default domain")
            }

            // An empty array becomes null through takeIf, so an empty answer and a timed-out block
            // both reach the throw at the end.
            val systemAddr = withTimeoutOrNull(10000) {
                try {
                    val allByName = InetAddress.getAllByName(hostname)
                    allByName.toMutableList().takeIf { it.isNotEmpty() }
                } catch (e: NullPointerException) {
                    // The NullPointerException is rewrapped with itself as the cause, so the outer
                    // catch handles it like any other resolution failure.
                    throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply {
                        initCause(
                            e
                        )
                    }
                }
            }
            LogUtils.d("DnsParser", "default addr:${systemAddr} , ${Thread.currentThread().name}")
            // The JSON form of the system answer is kept for tracking even when the answer is
            // rejected, so the failure event below reports what the resolver returned.
            systemAddr?.takeIf { it.isNotEmpty() }?.apply {
                systemIpForTrack = JSON.toJSONString(systemAddr)
                // One listed bad address anywhere in the answer rejects the whole list, and
                // control falls through to the throw.
                if (isValidResponse(this@apply)) {
                    track(true, systemIpForTrack ?: hostname)
                    return@runBlocking this
                }
            }
            throw UnknownHostException("system addr is empty")
        } catch (e: Exception) {
            // track records just the first result ever seen, so this is a no-op once any lookup
            // has been tracked.
            track(false, systemIpForTrack ?: hostname)
            // With no pinned addresses for the base host, code 8 is posted and the original
            // exception is rethrown, so OkHttp sees the lookup fail.
            val defaultAddress = getDefaultAddress() ?: run {
                RxBus.getDefault().post(DnsTrackData(8, hostname), "DNS_RESOLVE_RESULT")
                throw e
            }
            // Setting the flag here makes every later lookup take the early throw and return
            // pinned addresses without asking the system resolver.
            sDSN_CHECK_FAILED.set(true)
            val domain = defaultAddress[0].hostAddress ?: ""
            RxBus.getDefault().post(DnsTrackData(7, domain), "DNS_RESOLVE_RESULT")
            LogUtils.d("DnsParser", "use domain:${defaultAddress}")
            ApiClient.getInstance()
                .updateAPiHost("https://${defaultAddress[0].hostAddress}")
            // The whole pinned list is returned, so OkHttp can still try the second address for
            // this connection.
            defaultAddress
        }
    }

    companion object {

        /**
         * Built once, under a lock, on first access. Addresses that createInetAddress cannot build
         * are dropped by listOfNotNull, so a domain can end up with fewer than two entries;
         * getDefaultAddress treats an empty list as missing.
         */
        private val DEFAULT_IP by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ConcurrentHashMap<String, List<InetAddress>>().apply {
                put(
                    DOMAIN_KB_US, listOfNotNull(
                        createInetAddress("203.0.113.1", DOMAIN_KB_US),
                        createInetAddress("203.0.113.2", DOMAIN_KB_US)
                    )
                )
                put(
                    DOMAIN_KB_STAGING_US, listOfNotNull(
                        createInetAddress("203.0.113.3", DOMAIN_KB_STAGING_US),
                        createInetAddress("203.0.113.4", DOMAIN_KB_STAGING_US)
                    )
                )

                put(
                    DOMAIN_KB_EU, listOfNotNull(
                        createInetAddress("203.0.113.5", DOMAIN_KB_EU),
                        createInetAddress("203.0.113.6", DOMAIN_KB_EU)
                    )
                )

                put(
                    DOMAIN_SAPP_US, listOfNotNull(
                        createInetAddress("203.0.113.7", DOMAIN_SAPP_US),
                        createInetAddress("203.0.113.8", DOMAIN_SAPP_US)
                    )
                )

                put(
                    DOMAIN_SAPP_EU, listOfNotNull(
                        createInetAddress("203.0.113.9", DOMAIN_SAPP_EU),
                        createInetAddress("203.0.113.10", DOMAIN_SAPP_EU)
                    )
                )

                put(
                    DOMAIN_VICOO_US, listOfNotNull(
                        createInetAddress("203.0.113.11", DOMAIN_VICOO_US),
                        createInetAddress("203.0.113.12", DOMAIN_VICOO_US)
                    )
                )

                put(
                    DOMAIN_VICOO_EU, listOfNotNull(
                        createInetAddress("203.0.113.13", DOMAIN_VICOO_EU),
                        createInetAddress("203.0.113.14", DOMAIN_VICOO_EU)
                    )
                )

                put(
                    DOMAIN_VICOO_STAGING_US, listOfNotNull(
                        createInetAddress("203.0.113.15", DOMAIN_VICOO_STAGING_US),
                        createInetAddress("203.0.113.16", DOMAIN_VICOO_STAGING_US)
                    )
                )

                put(
                    DOMAIN_ADDX_US, listOfNotNull(
                        createInetAddress("203.0.113.17", DOMAIN_ADDX_US),
                        createInetAddress("203.0.113.18", DOMAIN_ADDX_US)
                    )
                )

                put(
                    DOMAIN_ADDX_EU, listOfNotNull(
                        createInetAddress("203.0.113.19", DOMAIN_ADDX_EU),
                        createInetAddress("203.0.113.20", DOMAIN_ADDX_EU)
                    )
                )
            }
        }

        /**
         * If a system answer contains any of these addresses, isValidResponse rejects the entire
         * answer.
         */
        private val unValidIp: List<String> by lazy {
            listOf(
                "0.0.0.0",
                "203.0.113.21",
                "203.0.113.22",
                "203.0.113.23",
                "203.0.113.24"
            )
        }

        /**
         * The hostname argument is used only in the log message. getByAddress with bytes alone
         * gives an address without a host name, and any failure is logged and turned into null.
         */
        fun createInetAddress(address: String, hostname: String): InetAddress? {
            return try {
                InetAddress.getByAddress(ipToByteArray(address))
            } catch (e: Exception) {
                LogUtils.e("DnsParser", "Error creating InetAddress for $address with hostname $hostname: ${e.message}")
                null
            }
        }

        /**
         * These keys are compared exactly with URL(baseUrl).host, so a base URL whose host is not
         * listed here gets no fallback addresses.
         */
        private const val DOMAIN_KB_US = "api-us.alpha.example"
        private const val DOMAIN_KB_STAGING_US = "api-staging-us.alpha.example"
        private const val DOMAIN_KB_EU = "api-eu.alpha.example"
        private const val DOMAIN_SAPP_US = "api-us.beta.example"
        private const val DOMAIN_SAPP_EU = "api-eu.beta.example"
        private const val DOMAIN_VICOO_US = "api-us.gamma.example"
        private const val DOMAIN_VICOO_EU = "api-eu.gamma.example"
        private const val DOMAIN_VICOO_STAGING_US = "api-staging-us.gamma.example"
        private const val DOMAIN_ADDX_US = "api-us.delta.example"
        private const val DOMAIN_ADDX_EU = "api-eu.delta.example"


        /**
         * Written by updateCachedServerIp and read by getServerIPAddress; null or empty means the
         * pinned default is used instead.
         */
        private var cachedServerIp: String? = null
        /**
         * Guards refreshServerIpCache. Every completion path of a refresh resets it to false.
         */
        var isGettingServerIp = AtomicBoolean(false)
        /**
         * Set by the first call to track, after which track posts nothing more.
         */
        private val sDSN_UPLOADED = AtomicBoolean(false)
        /**
         * Set by the lookup fallback and by a failed checkNetworkState; nothing in this class
         * clears it.
         */
        val sDSN_CHECK_FAILED = AtomicBoolean(false)

        /**
         * A malformed base URL throws here, and getDefaultAddress catches that and returns null.
         */
        private fun getHostByBaseUrl(): String {
            val baseUrl = ApiClient.getInstance().getmBaseUrl()
            val host = URL(baseUrl).host
            return host
        }

        private fun ipToByteArray(ip: String): ByteArray? {
            return try {
                val parts = ip.split(".")
                ByteArray(4) { i ->
                    (parts[i].toInt() and 0xFF).toByte()
                }
            } catch (e: Exception) {
                LogUtils.e("DnsParser", "Error converting IP $ip to byte array: ${e.message}")
                null
            }
        }

        /**
         * MainScope, so coroutines launched by checkNetworkState and refreshServerIpCache start on
         * the main dispatcher. It is a var, so callers can swap the scope.
         */
        var mScope: CoroutineScope = MainScope()

        private fun verifyHost(hostname: String, session: SSLSession): Boolean {
            val verifier = HttpsURLConnection.getDefaultHostnameVerifier()
            if (verifier.verify(hostname, session)) {
                return true
            }
            val domain = DEFAULT_IP.entries.firstOrNull { entry ->
                entry.value.any { it.hostAddress == hostname }
            }?.key ?: return false
            return verifier.verify(domain, session)
        }

        //判断是否回了正确的ip
        private fun isValidResponse(inetAddress: List<InetAddress>): Boolean {
            if (inetAddress.isEmpty()) {
                return false
            }
            inetAddress.forEach {
                if (it.hostAddress?.let { ip ->
                        unValidIp.contains(ip)
                    } == true) {
                    return false
                }
            }
            return true
        }

        /**
         * A blocking POST of entry as JSON. It returns the body string on a 2xx status and posts
         * code 5; on another status or an IOException it returns null and posts code 6.
         */
        private fun requestNetworkWithUrl(
            url: String,
            timeout: Int,
            entry: BaseEntry
        ): String? {
            LogUtils.d("DnsParser", "start request :$url")
            // A new client is built for each call so the given timeout, read as seconds, and the
            // pinned-IP hostname verifier apply to this request only.
            val builder = OkHttpClient.Builder()
                .connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
                .readTimeout(timeout.toLong(), TimeUnit.SECONDS)
                .writeTimeout(timeout.toLong(), TimeUnit.SECONDS)
                .hostnameVerifier { hostname, session -> verifyHost(hostname, session) }

            val client = builder.build()
            val jsonMediaType = "application/json; charset=utf-8".toMediaType()
            val bodyJson = JSON.toJSONString(entry)
            val requestBody = bodyJson.toRequestBody(jsonMediaType)
            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .build()

            return try {
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    val responseData = response.body?.string()
                    LogUtils.d("DnsParser", "Response: $responseData")
                    RxBus.getDefault().post(DnsTrackData(5, url), "DNS_RESOLVE_RESULT")
                    responseData
                } else {
                    LogUtils.e("DnsParser", "Request failed: ${response.message}")
                    RxBus.getDefault().post(DnsTrackData(6, url), "DNS_RESOLVE_RESULT")
                    null
                }
            } catch (e: IOException) {
                LogUtils.e("DnsParser", "Request failed: $e")
                RxBus.getDefault().post(DnsTrackData(6, url), "DNS_RESOLVE_RESULT")
                null
            }
        }


        /**
         * Same request as requestNetworkWithUrl but enqueued, so the method returns at once and
         * the result is reported through RxBus codes 5 or 6 from OkHttp's callback thread.
         */
        fun requestNetworkWithUrlAsync(
            url: String,
            timeout: Int,
            entry: BaseEntry
        ) {
            LogUtils.d("DnsParser", "start request :$url")
            val builder = OkHttpClient.Builder()
                .connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
                .readTimeout(timeout.toLong(), TimeUnit.SECONDS)
                .writeTimeout(timeout.toLong(), TimeUnit.SECONDS)
                .hostnameVerifier { hostname, session -> verifyHost(hostname, session) }

            val client = builder.build()
            val jsonMediaType = "application/json; charset=utf-8".toMediaType()
            val bodyJson = JSON.toJSONString(entry)
            val requestBody: RequestBody = RequestBody.create(jsonMediaType, bodyJson)

            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LogUtils.e("DnsParser", "Request failed: $e")
                    RxBus.getDefault().post(DnsTrackData(6, url), "DNS_RESOLVE_RESULT")
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response even though the body is never read.
                    response.use {
                        if (response.isSuccessful) {
                            LogUtils.d("DnsParser", "Response: $response")
                            RxBus.getDefault().post(DnsTrackData(5, url), "DNS_RESOLVE_RESULT")
                        } else {
                            LogUtils.e("DnsParser", "Request failed: ${response.message}")
                            RxBus.getDefault().post(DnsTrackData(6, url), "DNS_RESOLVE_RESULT")
                        }
                    }
                }
            })
        }


        fun updateCachedServerIp(ip: String?) {
            cachedServerIp = ip
            LogUtils.d("DnsParser", "Server IP cache updated: $ip")
        }


        /**
         * Runs two checks at once: a fire-and-forget request to the first pinned IP, and an API
         * call whose outcome decides the fallback flag.
         */
        fun checkNetworkState() {
            mScope.launch {
                val defaultLine = getDefaultAddress()

                defaultLine?.let {
                    launch {
                        // The timeout argument is read as seconds, so 10000 allows up to 10000 s
                        // per connect, read and write phase. Because the call is enqueued, this
                        // child coroutine ends immediately.
                        requestNetworkWithUrlAsync(
                            "https://${it[0].hostAddress}/system/getlatestapp",
                            10000,
                            BaseEntry()
                        )
                    }
                }

                // Evaluates to true only when a response arrives within 10000 ms with result 0. A
                // null response, a non-zero result or a timeout all yield null.
                val success = withTimeoutOrNull(10000) {
                    val apiResponse: GetLastAppResponse? =
                        BaseCoreSwap.await(ApiClient.getInstance().getLastApp(BaseEntry()))

                    apiResponse?.takeIf {
                        it.result == 0
                    }?.let {
                        true
                    }
                }
                // A failed check sets sDSN_CHECK_FAILED, so the next lookup for a host with pinned
                // addresses skips the system resolver. Codes 4 and 3 carry the current base URL.
                if (success == null) {
                    LogUtils.d("DnsParser", "check failed , use default domain")
                    sDSN_CHECK_FAILED.set(true)
                    RxBus.getDefault().post(DnsTrackData(4, ApiClient.getInstance().getmBaseUrl()), "DNS_RESOLVE_RESULT")
                } else {
                    RxBus.getDefault().post(DnsTrackData(3, ApiClient.getInstance().getmBaseUrl()), "DNS_RESOLVE_RESULT")
                }
            }
        }

        /**
         * Synchronized on the companion object. It returns null when the base URL cannot be
         * parsed, its host has no entry, or the entry is empty.
         */
        @Synchronized
        fun getDefaultAddress(): List<InetAddress>? {
            try {
                val host = getHostByBaseUrl()
                LogUtils.d("DnsParser", "host:$host")
                val interAddress = DEFAULT_IP[host]
                if (interAddress.isNullOrEmpty()) {
                    return null
                }
                LogUtils.d("DnsParser", "interAddress:$interAddress")
                return interAddress
            } catch (e: Exception) {
                LogUtils.e("DnsParser", "Error parsing URL: ${e.message}")
            }
            return null
        }

        /**
         * Picks a random pinned address, so repeated calls can spread load over both entries. It
         * returns "" when there are none.
         */
        fun getDefaultIPAddress(): String {
            return getDefaultAddress()?.takeIf { it.isNotEmpty() }?.let {
                it[(it.indices).random()].hostAddress
            } ?: ""
        }

        /**
         * The cached value wins when non-empty; otherwise a fresh random pinned address is chosen
         * on each call and is not stored.
         */
        fun getServerIPAddress(): String {
            return if (!cachedServerIp.isNullOrEmpty()) {
                LogUtils.d("DnsParser", "Using cached server IP: $cachedServerIp")
                cachedServerIp!!
            } else {
                val defaultIP = getDefaultIPAddress()
                LogUtils.d("DnsParser", "No cached server IP, using default IP: $defaultIP")
                defaultIP
            }
        }


        //刷新ip缓存
        fun refreshServerIpCache() {
            // getAndSet lets just one caller flip the flag from false to true and proceed. Callers
            // that find it already true return without starting a second refresh.
            if (isGettingServerIp.getAndSet(true)) {
                LogUtils.d("DnsParser", "Already refreshing server IP cache, skipping")
                return
            }
            LogUtils.d("DnsParser", "Refreshing server IP cache...")
            // The try only covers building the subscription. Failures during the request arrive in
            // onError, which also falls back to a pinned address and clears the flag.
            mScope.launch {
                try {
                    ServerIPClient.getInstance().getServerIPInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Subscriber<ServerIPResponse>() {
                            override fun onCompleted() {
                                isGettingServerIp.set(false)
                            }

                            override fun onError(e: Throwable) {
                                LogUtils.e("DnsParser", "Error refreshing server IP: ${e.message}")
                                updateCachedServerIp(getDefaultIPAddress())
                                isGettingServerIp.set(false)
                            }

                            override fun onNext(t: ServerIPResponse) {
                                // A negative result or a missing or empty ip collection caches a
                                // random pinned address instead, which is "" when the base host
                                // has none.
                                if (t.result < 0 || t.data?.ip.isNullOrEmpty()) {
                                    updateCachedServerIp(getDefaultIPAddress())
                                } else {
                                    val data = t.data
                                    // One element of the returned collection is picked at random
                                    // and cached. The isNotEmpty check repeats the guard above, so
                                    // null is not reached here.
                                    updateCachedServerIp(data?.ip?.let { ips ->
                                        if (ips.isNotEmpty()) {
                                            ips.elementAt(ips.indices.random())
                                        } else {
                                            null
                                        }
                                    })
                                }
                                isGettingServerIp.set(false)
                            }
                        })
                } catch (e: Exception) {
                    LogUtils.e("DnsParser", "Exception refreshing server IP: ${e.message}")
                    updateCachedServerIp(getDefaultIPAddress())
                    isGettingServerIp.set(false)
                }
            }
        }

        /**
         * The check and the set are separate steps, so the flag decides only calls that start
         * after it is set. Code 1 marks success and code 2 marks failure.
         */
        fun track(result: Boolean, hostName: String) {
            if (sDSN_UPLOADED.get()) {
                return
            }
            sDSN_UPLOADED.set(true)
            RxBus.getDefault().post(DnsTrackData(if (result) 1 else 2, hostName), "DNS_RESOLVE_RESULT")
        }
    }

    /**
     * JSON of the most recent system resolver answer for this instance. Tracking falls back to the
     * hostname while it is null.
     */
    var systemIpForTrack: String? = null
}

/*
 * Wraps the bind-flow server calls made through ApiClient and BaseCoreSwap.await: building QR-code
 * requests, fetching 4G SIM and APN bind codes, thread config, device heartbeat and Kx lists, and
 * manufacture info. Most public calls run their request inside withRetryWithDefaults, which
 * re-runs the block with exponential back-off while it returns null or throws a network or timeout
 * error. Inside a block, any null response, non-zero result or missing payload becomes null, which
 * is what triggers a retry. Two private builders fill a QrCodeEntry with a size of 80% of the
 * screen width, a language code with "zh" mapped to "cn", and the default time-zone id.
 */
package com.ai.addxbind.devicebind.network

import android.util.Base64
import com.a4x.ble.bean.ApnInfoBean
import com.belvovia.common.utils.LogUtils
import com.belvovia.common.utils.SizeUtils
import com.ai.addx.model.BindApResponse
import com.ai.addx.model.GetAttributesRequest
import com.ai.addx.model.KxDeviceListRequest
import com.ai.addx.model.KxDeviceListResponse
import com.ai.addx.model.request.QrCodeEntry
import com.ai.addx.model.request.QueryIccidEntry
import com.ai.addx.model.response.BindCableResponse
import com.ai.addx.model.response.DeviceAttributesResponse
import com.ai.addx.model.response.Sim4GCardResponse
import com.ai.addx.model.response.SimpleImageResponse
import com.ai.addxbase.BaseCoreSwap
import com.ai.addxbase.SmartDeviceCore
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxbind.devicebind.BindCoreHelper
import com.ai.addxnet.ApiClient
import com.ai.addxnet.model.GetThreadConfigRequest
import com.ai.addxnet.model.GetThreadConfigResponse
import com.ai.addxnet.model.QueryDeviceRequest
import com.ai.addxnet.model.QueryDeviceResponse
import java.io.IOException
import java.net.SocketTimeoutException
import java.nio.charset.Charset
import java.util.TimeZone
import kotlin.math.min
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

/**
 * Holds no instance state; every entry point lives in the companion object and is called as
 * BindNetwork.method().
 */
class BindNetwork {

    companion object {


        /**
         * Runs block up to maxRetries times, each attempt capped at timeout ms, and returns the
         * first non-null result. If every attempt yields null or fails, it returns null, so
         * callers cannot tell a server rejection from a network failure.
         */
        private suspend fun <T> withRetry(
            maxRetries: Int = 3,
            initialDelay: Long = 1000L,
            maxDelay: Long = 4000L,
            factor: Double = 2.0,
            timeout: Long = 15000L,
            block: suspend () -> T?
        ): T? {
            // The back-off value is shared by both the null-result path and the exception path.
            // With the defaults, the first wait is 1000 ms, the second is 2000 ms, and the next
            // value is capped at 4000 ms but never used because the third attempt is the last.
            var currentDelay = initialDelay
            // Because repeat is inline, the return statements below leave withRetry itself, not
            // just the current iteration.
            repeat(maxRetries) { attempt ->
                try {
                    LogUtils.d("BindNetwork", "request try times:" + attempt + " / " + maxRetries)
                    // The try block encloses withTimeout, so a TimeoutCancellationException from a
                    // slow attempt is caught below rather than escaping to the caller.
                    val result = withTimeout(timeout) { block() }
                    if (result != null) return result
                    // No wait after the last attempt; the loop simply ends and falls through to
                    // the final return null.
                    if (attempt < maxRetries - 1) {
                        delay(currentDelay)
                        currentDelay = min((currentDelay * factor).toLong(), maxDelay)
                    }
                } catch (e: Exception) {
                    LogUtils.d("BindNetwork", "e :" + e)
                    // On the last attempt every exception, retryable or not, ends with null
                    // instead of propagating.
                    if (attempt == maxRetries - 1) return null
                    // 根据异常类型判断是否需要重试
                    when (e) {
                        is IOException, is SocketTimeoutException, is TimeoutCancellationException -> {
                            // Network I/O errors and per-attempt timeouts are retried after the
                            // same back-off used for null results.
                            delay(currentDelay)
                            currentDelay = min((currentDelay * factor).toLong(), maxDelay)
                        }

                        else -> {
                            // Any other exception type is logged at error level and stops retrying
                            // at once.
                            LogUtils.e("BindNetwork", e.toString())
                            return null
                        }
                    }
                }
            }
            // Reached when the last attempt returns null without throwing, or when maxRetries is
            // zero or less and the loop never runs.
            return null
        }

        /**
         * Fixes the back-off to 3 attempts, 1000 ms start, factor 2 and a 4000 ms cap, so callers
         * only choose the per-attempt timeout. With 15000 ms, the worst case is about 3 × 15000 +
         * 1000 + 2000 = 48000 ms.
         */
        private suspend fun <T> withRetryWithDefaults(
            timeout: Long = 15000L,
            block: suspend () -> T?
        ): T? {
            return withRetry(
                maxRetries = 3,
                initialDelay = 1000L,
                maxDelay = 4000L,
                factor = 2.0,
                timeout = timeout,
                block = block
            )
        }

        /**
         * Looks up SIM card data by ICCID. A missing response, a non-zero result or a null data
         * field counts as a failed attempt and is retried.
         */
        suspend fun get4GSimCardInfo(myIccid: String): Sim4GCardResponse.DataBean? {
            return withRetryWithDefaults(timeout = 15000) {
                val requestEntry = QueryIccidEntry()
                requestEntry.iccid = myIccid

                val eid = ApiClient.getInstance().querySim4GCardInfo(requestEntry)
                val deferred = BaseCoreSwap.await(eid)
                if (deferred == null || deferred.result != 0 || deferred.data == null) {
                    return@withRetryWithDefaults null
                }
                return@withRetryWithDefaults deferred.data
            }
        }

        /**
         * Requests a bind code for a 4G device, carrying the APN, MCC, MNC and apnv from the given
         * bean. A response without an image is treated as failure and retried.
         */
        suspend fun get4GBindCodeByte(apnInfoBean: ApnInfoBean): BindCableResponse.DataBean? {
            return withRetryWithDefaults(timeout = 15000) {

                val entry = QrCodeEntry()
                // Square code sized from the screen width: on a 1080 px wide screen the width and
                // height are both 864.
                entry.width = (SizeUtils.getScreenWidth(MyApp.getInstance()) * 0.8f).toInt()
                entry.height = entry.width
                entry.type = 0
                entry.locationId = -1

                val language2 = SmartDeviceCore.getInstance().language
                // Only the exact string "zh" is rewritten to "cn"; every other language code is
                // sent unchanged.
                entry.deviceLanguage = if ("zh" == language2) "cn" else language2
                entry.timeZone = TimeZone.getDefault().id
                entry.deviceNetType = 3
                entry.apnv = apnInfoBean.apnv
                entry.apn = apnInfoBean.apn
                entry.mcc = apnInfoBean.mcc
                entry.mnc = apnInfoBean.mnc

                val eid = ApiClient.getInstance().queryDeviceBindCodeByte(entry)
                val deferred = BaseCoreSwap.await(eid)
                if (deferred == null || deferred.result != 0 || deferred.data?.image == null) {
                    return@withRetryWithDefaults null
                }
                return@withRetryWithDefaults deferred.data
            }
        }

        /**
         * Same request as get4GBindCodeByte but without any APN fields set, so the server receives
         * only size, language, time zone and network type.
         */
        suspend fun get4GBindInfo(): BindCableResponse.DataBean? {
            return withRetryWithDefaults(timeout = 15000) {
                val entry = QrCodeEntry()
                entry.width = (SizeUtils.getScreenWidth(MyApp.getInstance()) * 0.8f).toInt()
                entry.height = entry.width
                entry.type = 0
                entry.locationId = -1

                val language2 = SmartDeviceCore.getInstance().language
                entry.deviceLanguage = if ("zh" == language2) "cn" else language2
                entry.timeZone = TimeZone.getDefault().id
                entry.deviceNetType = 3

                val eid = ApiClient.getInstance().queryDeviceBindCodeByte(entry)
                val deferred = BaseCoreSwap.await(eid)
                if (deferred == null || deferred.result != 0 || deferred.data?.image == null) {
                    return@withRetryWithDefaults null
                }
                return@withRetryWithDefaults deferred.data
            }
        }

        /**
         * Builds the entry with overWIFI = true, so the SSID and password are sent as plain text,
         * and passes BindCoreHelper.bindCodeLocal as the code argument.
         */
        suspend fun getQRCodeInfo(
            ssid: String,
            pwd: String
        ): BindCableResponse.DataBean? {
            return withRetryWithDefaults(timeout = 15000) {
                val eid = ApiClient.getInstance()
                    .queryDeviceBindCodeByte(
                        buildQrCodeEntryForWireless(true, ssid, pwd, BindCoreHelper.bindCodeLocal)
                    )
                val deferred = BaseCoreSwap.await(eid)
                if (deferred == null || deferred.result != 0 || deferred.data?.image == null) {
                    return@withRetryWithDefaults null
                }
                return@withRetryWithDefaults deferred.data
            }
        }

        /**
         * Uses the wire builder with overWire = false, giving type 0 and deviceNetType 1.
         */
        suspend fun getQRCodeCableBitmap(): BindCableResponse.DataBean? {
            return withRetryWithDefaults(timeout = 15000) {
                val eid = ApiClient.getInstance()
                    .queryDeviceBindCodeByte(buildQRCodeEntryForWire(false))
                val deferred = BaseCoreSwap.await(eid)
                if (deferred == null || deferred.result != 0 || deferred.data?.image == null) {
                    return@withRetryWithDefaults null
                }
                return@withRetryWithDefaults deferred.data
            }
        }

        /**
         * Makes two requests one after the other, without retry: first the "New" image endpoint
         * with plain credentials, then the other image endpoint with Base64 credentials. Each half
         * of the returned Pair is null on its own failure, and a failed first call does not skip
         * the second. Exceptions from either call reach the caller.
         */
        suspend fun getWireQRCodeBitmap(
            netName: String,
            netPwd: String,
            serialNumber: String
        ): Pair<SimpleImageResponse.SimpleImage?, SimpleImageResponse.SimpleImage?> {
            val deferred = BaseCoreSwap.await(
                ApiClient.getInstance()
                    .getSimpleQrImageNew(buildQrCodeEntryForWireless(true, netName, netPwd, serialNumber)))
            var imgDeferred: SimpleImageResponse? = null
            var ap2ndse: SimpleImageResponse.SimpleImage? = null
            var imgData: SimpleImageResponse.SimpleImage? = null
            imgData = if (deferred == null || deferred.result != 0 || deferred.data?.image == null) {
                null
            } else {
                deferred.data
            }

            imgDeferred = BaseCoreSwap.await(
                ApiClient.getInstance()
                    .getSimpleQrImage(buildQrCodeEntryForWireless(false, netName, netPwd, serialNumber))
            )

            ap2ndse = if (imgDeferred == null || imgDeferred.result != 0 || imgDeferred.data?.image == null) {
                null
            } else {
                imgDeferred.data
            }

            // The first element comes from the plain-text request and the second from the Base64
            // request.
            return Pair(imgData, ap2ndse)
        }

        /**
         * Fetches thread configuration for a serial number, retrying on a null response, a
         * non-zero result or null data.
         */
        suspend fun getThreadConfigInfo(serialNumber: String):GetThreadConfigResponse.DataBean?{
            return withRetryWithDefaults(timeout = 15000) {
                val getThreadConfigRequest = GetThreadConfigRequest(serialNumber)
                val deferred = BaseCoreSwap.await(ApiClient.getInstance().getThreadConfigInfo(getThreadConfigRequest))
                if (deferred == null || deferred.result != 0 ||deferred.data == null) {
                    return@withRetryWithDefaults null
                }
                return@withRetryWithDefaults deferred.data
            }
        }

        /**
         * Same two-request sequence and Pair order as getWireQRCodeBitmap.
         */
        suspend fun getQRCodeBitmap(
            netName: String,
            netPwd: String,
            serialNumber: String
        ): Pair<SimpleImageResponse.SimpleImage?, SimpleImageResponse.SimpleImage?> {
            val deferred = BaseCoreSwap.await(
                ApiClient.getInstance()
                    .getSimpleQrImageNew(buildQrCodeEntryForWireless(true, netName, netPwd, serialNumber))
            )
            var imgDeferred: SimpleImageResponse? = null
            var ap2ndse: SimpleImageResponse.SimpleImage? = null
            var imgData: SimpleImageResponse.SimpleImage? = null
            imgData =
                if (deferred == null || deferred.result != 0 || deferred.data?.image == null) {
                    null
                } else {
                    deferred.data
                }

            imgDeferred = BaseCoreSwap.await(
                ApiClient.getInstance()
                    .getSimpleQrImage(buildQrCodeEntryForWireless(false, netName, netPwd, serialNumber))
            )

            ap2ndse =
                if (imgDeferred == null || imgDeferred.result != 0 || imgDeferred.data?.image == null) {
                    null
                } else {
                    imgDeferred.data
                }

            return Pair(imgData, ap2ndse)
        }

        /**
         * Single attempt with no retry. Unlike the other calls, a success result with null data is
         * returned as null data rather than treated as failure.
         */
        suspend fun getOptionIdForCable(
            userSn: String?
        ): BindCableResponse.DataBean? {
            val entry = buildQRCodeEntryForWire(false)
            // userSn is the only field added on top of the plain wire entry, and it may be null.
            entry.userSn = userSn
            val deferred = BaseCoreSwap.await(ApiClient.getInstance().queryCableOptionId(entry))
            if (deferred == null || deferred.result != 0) {
                return null
            }
            return deferred.data
        }

        /**
         * Sends plain-text credentials to the AP text endpoint. A null payload is retried like a
         * failure.
         */
        suspend fun getWirelessInfo(netName: String, pwd: String, code: String): BindApResponse.DataBean? {
            return withRetryWithDefaults(timeout = 15000) {
                val deferred = BaseCoreSwap.await(
                    ApiClient.getInstance().queryDeviceBindByApText(
                        buildQrCodeEntryForWireless(true, netName, pwd, code)
                    )
                )
                if (deferred == null || deferred.result != 0 || deferred.data == null) {
                    return@withRetryWithDefaults null
                }
                return@withRetryWithDefaults deferred.data
            }
        }

        suspend fun queryDeviceManufactureInfo(userSn: String): QueryDeviceResponse.DataBean?{
            // Uses a shorter 10000 ms per-attempt timeout than the other retried calls, so the
            // worst case is about 33000 ms.
            return withRetryWithDefaults(timeout = 10000){
                val requestEntry = QueryDeviceRequest(userSn)
                val deferred = BaseCoreSwap.await(
                    ApiClient.getInstance().queryDeviceManufactureInfo(requestEntry)
                )
                if (deferred == null || deferred.result != 0 || deferred.data == null) {
                    return@withRetryWithDefaults null
                }
                return@withRetryWithDefaults deferred.data
            }
        }

        /**
         * Shared by the Wi-Fi QR, wireless image and AP text requests. It does not set
         * deviceNetType, so that field keeps whatever value a fresh QrCodeEntry has.
         */
        private fun buildQrCodeEntryForWireless(overWIFI: Boolean, ssid: String, pwd: String, code: String?): QrCodeEntry {
            val entry = QrCodeEntry()
            entry.width = (SizeUtils.getScreenWidth(MyApp.getInstance()) * 0.8f).toInt()
            entry.height = entry.width
            entry.type = 0
            if (overWIFI) {
                entry.networkName = ssid
                entry.password = pwd
            } else {
                // When overWIFI is false, credentials are UTF-8 bytes encoded as single-line
                // Base64. For example, the SSID "ab" is sent as "YWI=".
                entry.networkName = Base64.encodeToString(
                    ssid.toByteArray(Charset.forName("UTF-8")),
                    Base64.NO_WRAP
                )
                entry.password = Base64.encodeToString(
                    pwd.toByteArray(Charset.forName("UTF-8")),
                    Base64.NO_WRAP
                )
            }
            // codeType follows the same flag: 1 for the plain-text variant and 0 for the Base64
            // one.
            entry.codeType = if (overWIFI) 1 else 0
            entry.locationId = -1

            val language = SmartDeviceCore.getInstance().language
            entry.deviceLanguage = if ("zh" == language) "cn" else language
            entry.timeZone = TimeZone.getDefault().id

            return entry
        }

        /**
         * Builds the cable entry. overWire only selects type, 1 or 0, and deviceNetType is always
         * 1.
         */
        private fun buildQRCodeEntryForWire(overWire: Boolean): QrCodeEntry {
            val entry = QrCodeEntry()
            entry.width = (SizeUtils.getScreenWidth(MyApp.getInstance()) * 0.8f).toInt()
            entry.height = entry.width
            entry.type = if (overWire) 1 else 0
            entry.locationId = -1

            val language = SmartDeviceCore.getInstance().language
            entry.deviceLanguage = if ("zh" == language) "cn" else language
            entry.timeZone = TimeZone.getDefault().id
            entry.deviceNetType = 1
            return entry
        }

        /**
         * Fetches device attributes for one serial number with the flags fixed to true, false,
         * false, retrying until data is present.
         */
        suspend fun listDeviceHb(serialNumber: String): DeviceAttributesResponse.DataBean? {
            return withRetryWithDefaults(timeout = 15000) {
                val params = GetAttributesRequest(serialNumber, true, false, false)
                val deferred =
                    BaseCoreSwap.await(ApiClient.getInstance().listDeviceHb(params))
                if (deferred == null || deferred.result != 0 || deferred.data == null) {
                    return@withRetryWithDefaults null
                }
                return@withRetryWithDefaults deferred.data
            }
        }

        /**
         * Fetches the Kx device list for a serial number, using the same null-as-failure retry
         * rule.
         */
        suspend fun listDeviceKx(serialNumber: String): KxDeviceListResponse.DataBean? {
            return withRetryWithDefaults(timeout = 15000) {
                val params = KxDeviceListRequest(serialNumber)
                val deferred =
                    BaseCoreSwap.await(ApiClient.getInstance().listDeviceKx(params))
                if (deferred == null || deferred.result != 0 || deferred.data == null) {
                    return@withRetryWithDefaults null
                }
                return@withRetryWithDefaults deferred.data
            }
        }

    }


}

/*
 * Routes library API calls to one of three Retrofit-built LibraryApi targets: one at the ApiClient
 * base URL, one at a loopback HTTPS address whose port comes from LocalServerPortHelper, and an
 * optional proxy at the port of the running A4xLocalHttpServer. The first two are rebuilt by
 * registered callbacks when the base URL or local port changes, while the proxy is created lazily.
 * Each overridden method picks a target from request fields and returns that target's Observable
 * unchanged.
 */
package com.a4x.a4xlibrary

import com.a4x.a4xlibrary.model.request.LibraryOptionRequest
import com.a4x.a4xlibrary.model.request.LibraryOptionRequestBySn
import com.a4x.a4xlibrary.model.request.LibraryP2PConnectRequest
import com.a4x.a4xlibrary.model.response.LibraryDeleteRecordResponse
import com.a4x.a4xlibrary.model.response.LibraryRecordEventResponse
import com.a4x.a4xlibrary.model.response.LibraryRecordResponse
import com.a4x.a4xlibrary.model.response.LibraryStatusResponse
import com.a4x.a4xlibrary.model.response.SingleLibraryResponse
import com.a4x.localserver.A4xLocalHttpServer
import com.a4x.player.LocalServerPortHelper
import com.belvovia.common.utils.LogUtils
import com.ai.addx.model.request.DeleteRecordEntry
import com.ai.addx.model.request.FilterEntry
import com.ai.addx.model.request.FrpHeartbeatRequest
import com.ai.addx.model.request.SetMarkEntry
import com.ai.addx.model.request.SetReadStatueEntry
import com.ai.addx.model.request.SplitCrossCameraEventEntry
import com.ai.addx.model.request.TraceIdEntry
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.UserAllAZResponse
import com.ai.addx.model.response.VideoSearchOptionResponse
import com.ai.addxnet.ApiClient
import com.ai.addxnet.BaseUrlChangeCallback
import rx.Observable

class LibraryApiClient : LibraryApi {

    companion object{
        /**
         * Built on first access under a lock, so concurrent first calls construct the client and
         * register its callbacks only once.
         */
        val sInstance:LibraryApiClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED)  {
            LibraryApiClient()
        }
    }

    private var mAPI: LibraryApi

    private var mSDCardAPI:LibraryApi
    /**
     * Null until A4xLocalHttpServer reports a running port; once set it is never rebuilt, even if
     * that server's port later changes.
     */
    private var mProxyAPI: LibraryApi? = null


    init {
        mAPI =
            ApiClient.getInstance().getRetrofit(ApiClient.getInstance().getmBaseUrl()).create(LibraryApi::class.java)
        mSDCardAPI = ApiClient.getInstance().getSDCardRetrofit("https://127.0.0.1:${LocalServerPortHelper.sInstance.localPort}").create(LibraryApi::class.java)
        // Rebuilds the cloud target by reading getmBaseUrl() again rather than using newUrl.
        ApiClient.getInstance().registerUrlChangeCallback(object : BaseUrlChangeCallback {
            override fun onUrlChange(newUrl: String) {
                mAPI =
                    ApiClient.getInstance().getRetrofit(ApiClient.getInstance().getmBaseUrl()).create(LibraryApi::class.java)
            }
        })
        // Rebuilds the loopback target with the reported port, so later calls reach the local
        // server on its new port.
        LocalServerPortHelper.sInstance.addLocalServerPortListener(object : LocalServerPortHelper.LocalServerPortChangeCallback {
            override fun onUrlChange(port: Int) {
                LogUtils.i("LibraryApiClient" , "addLocalServerPortListener 端口变化 $port" )
                mSDCardAPI  = ApiClient.getInstance().getSDCardRetrofit("https://127.0.0.1:${port}").create(LibraryApi::class.java)
            }
        })

        // If the local HTTP server is not running yet, the proxy stays null and getProxyAPI
        // retries later.
        initProxyAPI()
    }

    private fun initProxyAPI() {
        // A null port means the server is not running, so mProxyAPI is left untouched.
        val port = A4xLocalHttpServer.instance.runningPort ?: return
        mProxyAPI = ApiClient.getInstance().getSDCardRetrofit("https://127.0.0.1:${port}").create(LibraryApi::class.java)
    }

    /**
     * P2P open and close always use the loopback target, whatever the store type.
     */
    override fun closeP2PConnection(entry: LibraryP2PConnectRequest) =
        mSDCardAPI.closeP2PConnection(entry)

    override fun deleteRecord(entry: DeleteRecordEntry) =
        ApiClient.getInstance().wrapBaseEntry(entry).let {
        mAPI.deleteRecord(entry)
    }

    // SD card entries go to the local server unless the store type is "local"
    override fun getEventDetail(entry: FilterEntry) = if (entry.isFromSDCard && entry.storeType != "local") {
        mSDCardAPI.getEventDetail(entry)
    } else {
        // For example, an entry with isFromSDCard true and storeType "local" lands here, as does
        // any entry with isFromSDCard false.
        ApiClient.getInstance().wrapBaseEntry(entry).let {
            mAPI.getEventDetail(entry)
        }
    }

    override fun getEventRecordByFilter(entry: FilterEntry) = if (entry.isFromSDCard && entry.storeType != "local") {
        mSDCardAPI.getEventRecordByFilter(entry)
    }else {
        ApiClient.getInstance().wrapBaseEntry(entry).let {
            mAPI.getEventRecordByFilter(entry)
        }

    }

    /**
     * Trace ID lookups have no SD card branch and always use the cloud target.
     */
    override fun getLibraryByTraceId(entry: TraceIdEntry) =
        ApiClient.getInstance().wrapBaseEntry(entry).let {
        mAPI.getLibraryByTraceId(entry)
    }

    override fun getLibraryStatus(entry: FilterEntry) = if (entry.isFromSDCard && entry.storeType != "local") {
        mSDCardAPI.getLibraryStatus(entry)
    } else {
        ApiClient.getInstance().wrapBaseEntry(entry).let {
            mAPI.getLibraryStatus(entry)
        }
    }

    /**
     * Retries creation on each call while the proxy is null, so it appears once the server starts,
     * but it can still return null.
     */
    fun getProxyAPI(): LibraryApi? {
        if (mProxyAPI == null) {
            initProxyAPI()
        }
        return mProxyAPI
    }

    override fun getVideoTimeline(entry: FilterEntry) = if (entry.isFromSDCard && entry.storeType != "local") {
        mSDCardAPI.getVideoTimeline(entry)
    } else {
        ApiClient.getInstance().wrapBaseEntry(entry).let {
            mAPI.getVideoTimeline(entry)
        }
    }

    override fun heartbeat(serialNumber: String, request: FrpHeartbeatRequest): Observable<BaseResponse> {
        // A missing proxy is reported through the Observable's error channel rather than thrown,
        // so subscribers get the IllegalStateException in onError.
        return getProxyAPI()?.heartbeat(serialNumber,request) ?: Observable.error(IllegalStateException("ProxyAPI not available"))
    }

    override fun openP2PConnection(entry: LibraryP2PConnectRequest) = mSDCardAPI.openP2PConnection(entry)

    /**
     * Takes no entry, so it skips wrapBaseEntry and goes straight to the cloud target.
     */
    override fun queryUserActivityZone() = mAPI.queryUserActivityZone()

    /**
     * Same storeType rule as above, whereas the BySn variant below always goes to the cloud.
     */
    override fun queryVideoSearchOption(entry: LibraryOptionRequest) = if (entry.isFromSDCard && entry.storeType != "local") {
        mSDCardAPI.queryVideoSearchOption(entry)
    } else {
        ApiClient.getInstance().wrapBaseEntry(entry).let {
            mAPI.queryVideoSearchOption(entry)
        }
    }

    override fun queryVideoSearchOptionBySn(entry: LibraryOptionRequestBySn) =
        ApiClient.getInstance().wrapBaseEntry(entry).let {
        mAPI.queryVideoSearchOptionBySn(entry)
    }

    override fun setMarkStatus(entry: SetMarkEntry) = ApiClient.getInstance().wrapBaseEntry(entry).let {
        mAPI.setMarkStatus(entry)
    }

    override fun setReadStatus(entry: SetReadStatueEntry) = ApiClient.getInstance().wrapBaseEntry(entry).let {
        mAPI.setReadStatus(entry)
    }

    override fun splitCrossCameraEvent(entry: SplitCrossCameraEventEntry) =
        ApiClient.getInstance().wrapBaseEntry(entry).let {
        mAPI.splitCrossCameraEvent(entry)
    }
}

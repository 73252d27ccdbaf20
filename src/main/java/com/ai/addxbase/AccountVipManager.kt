/*
 * Keeps the user's VIP info in memory and in shared preferences, fetches it through ApiClient and
 * notifies registered listeners. Creating the lazy singleton restores the last saved JSON into
 * vipInfo. The suspend, Rx and lifecycle-scoped queries all pass their response through
 * saveVipInfoWhenQuerySuccess, which writes the flags and JSON, replaces vipInfo and calls each
 * ChangeListener. isUserVip and isUserVip4G read only the stored flags, so they reflect the last
 * accepted query.
 */
package com.ai.addxbase

import com.belvovia.common.utils.LogUtils
import com.ai.addx.model.request.BaseEntry
import com.ai.addx.model.response.cloudsave.UserVipResponse
import com.ai.addxbase.contentprovider.MyApp
import com.ai.addxbase.helper.SharePreManager
import com.ai.addxnet.ApiClient
import com.alibaba.fastjson.JSON
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AccountVipManager private constructor() {

    private var mMainScope = MainScope()
    private val mObservers: MutableList<ChangeListener> = mutableListOf()
    private var vipInfo: UserVipResponse.DataBean? = null

    interface Cancelable {
        fun cancel()
    }

    interface ChangeListener {
        fun onChange(data: UserVipResponse.DataBean)
    }

    interface ResultListener {
        fun onResult(data: UserVipResponse.DataBean?)
    }

    companion object {
        @JvmStatic
        fun get(): AccountVipManager {
            return instance
        }

        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AccountVipManager()
        }
    }

    init {
        restoreVipInfoFromLocal()
    }

    /**
     * A null response or a negative result returns null and changes nothing. Tier keys "0" and "1"
     * in tierDeviceInfoMap give the regular and 4G VIP flags, and a missing tier counts as not
     * VIP. Listeners run on whatever thread delivers the response.
     */
    private fun saveVipInfoWhenQuerySuccess(response: UserVipResponse?): UserVipResponse.DataBean? {
        if (response == null || response.result < 0) {
            return null
        }
        val data = response.data ?: return null
        val app = MyApp.instance

        var isUserVip: Boolean = data.tierDeviceInfoMap?.get("0")?.hasVip == true
        SharePreManager.getInstance(app).setIsUserVip(isUserVip)

        var isUser4GVip: Boolean = data.tierDeviceInfoMap?.get("1")?.hasVip == true
        SharePreManager.getInstance(app).setIs4GUserVip(isUser4GVip)
        SharePreManager.getInstance(app).setIsUserVipTierReceive(data.tierReceive)
        val vipData = JSON.toJSONString(data)
        SharePreManager.getInstance(app).vipInfoData = vipData
        vipInfo = data
        for (changeListener in mObservers) {
            changeListener.onChange(data)
        }
        return data
    }

    /**
     * A listener that is already registered is not added again. With syncLastData, it still gets
     * the cached info at once if there is any.
     */
    fun addVipChangeListener(listener: ChangeListener, syncLastData: Boolean = false) {
        if (!mObservers.contains(listener)) {
            mObservers.add(listener)
        }
        if (syncLastData && vipInfo != null) {
            listener.onChange(vipInfo!!)
        }
    }

    /**
     * This clears only the in-memory object and the saved JSON, so the VIP flags in preferences
     * keep their last values.
     */
    fun clearCacheVipInfo() {
        vipInfo = null
        SharePreManager.getInstance(MyApp.instance).setVipInfoData("")
    }

    fun getCacheVipInfo(): UserVipResponse.DataBean? {
        return vipInfo
    }

    fun isUserVip(): Boolean {
        val app = MyApp.instance
        var isVip = SharePreManager.getInstance(app).isUserVip
        LogUtils.df("DeviceSettingHelper", "vipUserOrDevice %s", isVip)
        return isVip
    }

    fun isUserVip4G(): Boolean {
        val app = MyApp.instance
        var isVip = SharePreManager.getInstance(app).isUser4GVip
        return isVip
    }

    suspend fun queryVipInfo(): UserVipResponse.DataBean? {
        val response = BaseCoreSwap.await(ApiClient.getInstance().getUserVipInfo(BaseEntry()))
        return saveVipInfoWhenQuerySuccess(response)
    }

    /**
     * The result is applied on the main thread and failures are only logged. Calling cancel
     * unsubscribes, so no save happens afterwards.
     */
    fun queryVipInfoAsync(): Cancelable {
        val subscription = ApiClient.getInstance().getUserVipInfo(BaseEntry())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { userPaymentResponse: UserVipResponse -> saveVipInfoWhenQuerySuccess(userPaymentResponse) },
                { LogUtils.e("AccountVipManager", "get user vip info failed", it) })
        return object : Cancelable {
            override fun cancel() {
                subscription.unsubscribe()
            }
        }
    }

    /**
     * With a null owner, nothing is launched and cancel does nothing. The query runs in the
     * owner's lifecycle scope, so it ends when that lifecycle is destroyed. The callback gets the
     * saved data, or null if the response was rejected.
     */
    fun queryVipInfoAutoCancel(ownerLifecycle: LifecycleOwner?, resultCallback: ResultListener? = null): Cancelable {
        val job = ownerLifecycle?.lifecycle?.coroutineScope?.launch {
            val data = queryVipInfo()
            resultCallback?.onResult(data)
        }
        return object : Cancelable {
            override fun cancel() {
                job?.cancel(CancellationException("query vip cancel by user"))
            }
        }
    }

    fun removeVipChangeListener(listener: ChangeListener?) {
        mObservers.remove(listener)
    }

    /**
     * This runs from init, so MyApp.instance and preferences must be ready before the singleton is
     * first used. An empty string means nothing was saved. JSON that cannot be parsed is logged
     * and null is returned, and vipInfo stays as it was.
     */
    fun restoreVipInfoFromLocal(): UserVipResponse.DataBean? {
        val app = MyApp.instance
        val savedVipData = SharePreManager.getInstance(app).vipInfoData!!
        if (savedVipData.isNotEmpty()) {
            try {
                vipInfo = JSON.parseObject(savedVipData, UserVipResponse.DataBean::class.java)
                return vipInfo
            } catch (e: Exception) {
                LogUtils.e("AccountVipManager", "Restore vip info failed", e)
            }
        }
        return null
    }
}

/*
 * Wraps each device-sharing server call on ApiClient in a singleton so callers get a plain
 * callback plus a handle they can cancel. Every method follows the same path: it builds a request
 * entry from its arguments and hands it to ApiClient along with an anonymous subscriber. That
 * subscriber maps result 0 to onSuccess and any other result to onError carrying that server code.
 * A thrown error becomes onError with the fixed code -10000000. The lazily created instance is the
 * only state the class keeps, so methods hold nothing between calls and can run in any order.
 */
package com.ai.devicesharecore

import com.belvovia.common.rxjava.BaseSubscriber
import com.ai.addx.model.ShareDeviceStatueBean
import com.ai.addx.model.SharedStatueResponse
import com.ai.addx.model.request.BatchShareIdEntry
import com.ai.addx.model.request.BatchUndoShareEntry
import com.ai.addx.model.request.CancelShareDeviceEntry
import com.ai.addx.model.request.DomainShareStatusEntry
import com.ai.addx.model.request.HandleBatchApprovalEntry
import com.ai.addx.model.request.HandlerShareRequestEntry
import com.ai.addx.model.request.SerialNoEntry
import com.ai.addx.model.request.ShareIdEntry
import com.ai.addx.model.response.AllSharedRequestResponse
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.GetShareTokenResponse
import com.ai.addx.model.response.HB1ApprovalResult
import com.ai.addx.model.response.HB1DomainShareStatusResponse
import com.ai.addx.model.response.HB1DomainStatusData
import com.ai.addx.model.response.HandleBatchApprovalResponse
import com.ai.addx.model.response.HandlerShareRequestResponse
import com.ai.addx.model.response.ShareDeviceBeanList
import com.ai.addxbase.CallBack
import com.ai.addxbase.Cancelable
import com.ai.addxnet.ApiClient
import com.ai.addxnet.HttpSubscriber

/**
 * 开启共享、关闭共享、同意拒绝共享均执行请求。
 */
class DeviceShareCore {

    companion object {
        /**
         * The SYNCHRONIZED lazy delegate builds the instance under a lock on first access, so
         * threads racing on getInstance all receive the same object.
         */
        private val INSTANCE: DeviceShareCore by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceShareCore()
        }
        @JvmStatic fun getInstance() = INSTANCE
    }

    /**
     * admin请求生成 shareId
     */
    fun startPreShareDeviceByAdmin(serialNumber: String, callback: ShareCallBack): Cancelable {
        // Sends the serial number wrapped in SerialNoEntry and asks the server to issue a share
        // token for that one device.
        val subscribe = ApiClient.getInstance().getShareToken(
            SerialNoEntry(serialNumber),
            object : BaseSubscriber<GetShareTokenResponse>() {
                override fun doOnNext(response: GetShareTokenResponse) {
                    response.let {
                        if (it.result == 0) {
                            // On success the literal 0 is passed as the code, which equals result
                            // on this branch, followed by the token's expiry time and its shareId.
                            callback.onSuccess(0, it.data?.expireTime!!, it.data.shareId)
                        } else {
                            // The server code appears both as the callback code and inside the
                            // message, e.g. result 3 yields "startPreShareDeviceByAdmin error code
                            // : 3".
                            callback.onError(it.result, "startPreShareDeviceByAdmin error code : ${it.result}")
                        }
                    }
                }

                override fun doOnError(e: Throwable) {
                    // Any throwable, whether from transport or parsing, collapses to -10000000,
                    // and the throwable itself is not forwarded, so the callback cannot see the
                    // cause.
                    callback.onError(-10000000, "startPreShareDeviceByAdmin network error")
                }

            })
        // The returned Cancelable only unsubscribes the subscription created above; calling it
        // again just repeats that unsubscribe.
        return Cancelable {
            subscribe.unsubscribe()
        }
    }

    /**
     * 拉取待共享列表（所有正在申请的列表）
     */
    fun queryPreShareDeviceInfo(callback: CallBack<List<ShareDeviceBeanList.ShareDeviceBean>>): Cancelable {
        // Takes no arguments, so the request is sent without a request entry.
        val subscribe = ApiClient.getInstance().getAllShareRequest(object : BaseSubscriber<AllSharedRequestResponse>() {
            override fun doOnNext(response: AllSharedRequestResponse) {
                response.let {
                    if (it.result == 0) {
                        // The list is read through a safe call, so success can deliver null when
                        // the response has no data; receivers must accept null as well as an empty
                        // list.
                        callback.onSuccess(it.result, "success", it.data?.list)
                    } else {
                        callback.onError(it.result, "queryPreShareDeviceInfo error")
                    }
                }
            }

            override fun doOnError(e: Throwable) {
                callback.onError(-10000000, "queryPreShareDeviceInfo network error")
            }
        })
        return Cancelable {
            subscribe.unsubscribe()
        }
    }

    /**
     * admin/user检测或处理共享请求
     */
    fun handleShareDeviceInfo(id: Int, targetId: Int, status: Int, shareId: String, callback: CallBack<Any>): Cancelable {
        // All four fields are set on the entry inside also before the request is made, so the
        // server receives them together in one body.
        val subscribe = ApiClient.getInstance().handlerShareRequest(
            HandlerShareRequestEntry().also {
                it.shareId = shareId
                it.status = status
                it.targetId = targetId
                it.id = id
            },
            object : BaseSubscriber<HandlerShareRequestResponse>() {
                override fun doOnNext(response: HandlerShareRequestResponse) {
                    response.let {
                        if (it.result == 0) {
                            // Success carries no payload, so the Any-typed callback always
                            // receives null here.
                            callback.onSuccess(it.result, "success", null)
                        } else {
                            callback.onError(it.result, "handleShareDeviceInfo error")
                        }
                    }
                }

                override fun doOnError(e: Throwable) {
                    callback.onError(-10000000, "handleShareDeviceInfo network error")
                }
            }
        )
        return Cancelable {
            subscribe.unsubscribe()
        }
    }

    /**
     * admin/user发起共享请求
     */
    fun startShareDeviceByUser(shareId: String, callback: CallBack<Any>): Cancelable {
        // Sends only the shareId, wrapped in ShareIdEntry.
        val subscribe = ApiClient.getInstance().requestShare(
            ShareIdEntry().also {
                it.shareId = shareId
            },
            object : HttpSubscriber<BaseResponse>() {
                // Uses HttpSubscriber instead of the BaseSubscriber that the other methods use.
                override fun doOnNext(response: BaseResponse) {
                    response.let {
                        if (it.result == 0) {
                            // The two-argument onSuccess is used, so no data value is passed.
                            callback.onSuccess(it.result, "success")
                        } else {
                            callback.onError(it.result, "startShareDeviceByUser error")
                        }
                    }
                }

                override fun doOnError(e: Throwable) {
                    // super.doOnError runs before the callback, so HttpSubscriber's own error
                    // handling happens first and the caller is told second.
                    super.doOnError(e)
                    callback.onError(-10000000, "startShareDeviceByUser network error")
                }
            })
        return Cancelable {
            subscribe.unsubscribe()
        }
    }

    /**
     * 拉取共享用户列表
     */
    fun loadShareUser(serialNumber: String, callback: CallBack<List<ShareDeviceStatueBean.SharedUserBean>>): Cancelable {
        // Fetches the share status for one device and passes on only its user list.
        val subscribe = ApiClient.getInstance().getDeviceSharedStatue(
            SerialNoEntry(serialNumber),
            object : BaseSubscriber<SharedStatueResponse>() {
                override fun doOnNext(response: SharedStatueResponse) {
                    response.let {
                        if (it.result == 0) {
                            // data is read without a safe call, so on success the server's list is
                            // handed to the callback exactly as received.
                            callback.onSuccess(it.result, "success", it.data.list)
                        } else {
                            callback.onError(it.result, "loadShareUser error")
                        }
                    }
                }

                override fun doOnError(e: Throwable) {
                    callback.onError(-10000000, "loadShareUser network error")
                }
            })
        return Cancelable {
            subscribe.unsubscribe()
        }
    }

    /**
     * 删除共享用户
     */
    fun deleteShareUser(serialNumber: String, shareUserId: Int, callback: CallBack<Any>): Cancelable {
        // shareUserId travels as targetId next to the serial number, so the server knows which
        // user to remove from which device.
        val subscribe = ApiClient.getInstance().cancelShareDevice(
            CancelShareDeviceEntry().also {
                it.serialNumber = serialNumber
                it.targetId = shareUserId
            },
            object : BaseSubscriber<BaseResponse>() {
                override fun doOnNext(response: BaseResponse) {
                    response.let {
                        if (it.result == 0) {
                            // The success message here is "success deleted", unlike the plain
                            // "success" the other methods pass.
                            callback.onSuccess(it.result, "success deleted")
                        } else {
                            callback.onError(it.result, "deleteShareUser error")
                        }
                    }
                }

                override fun doOnError(e: Throwable) {
                    callback.onError(-10000000, "deleteShareUser network error")
                }
            })
        return Cancelable {
            subscribe.unsubscribe()
        }
    }

    /**
     * 生成多设备通知书邀请码 shareId
     */
    fun generateBatchShareId(serialNumberList: List<String>, callback: ShareCallBack): Cancelable {
        // The whole serial-number list goes in one BatchShareIdEntry, so one call returns one
        // shareId that covers every listed device.
        val subscribe = ApiClient.getInstance().getShareTokenBatch(
            BatchShareIdEntry(serialNumberList),
            object : BaseSubscriber<GetShareTokenResponse>() {
                override fun doOnNext(response: GetShareTokenResponse) {
                    response.let {
                        if (it.result == 0) {
                            // Unlike the single-device version, missing data falls back to 0L and
                            // "", so onSuccess still fires with non-null values; an empty shareId
                            // or zero expiry here means the response carried no data.
                            callback.onSuccess(0, it.data?.expireTime ?: 0L, it.data?.shareId ?: "")
                        } else {
                            // Like the single-device version, the failing server code is built
                            // into the message, e.g. result 5 gives "generateBatchShareId error
                            // code: 5".
                            callback.onError(it.result, "generateBatchShareId error code: ${it.result}")
                        }
                    }
                }

                override fun doOnError(e: Throwable) {
                    callback.onError(-10000000, "generateBatchShareId network error")
                }
            }
        )
        return Cancelable { subscribe.unsubscribe() }
    }

    /**
     * 整域共享 - 拉取域共享状态
     */
    fun loadHB1DomainShareStatus(
        hbSn: String,
        callback: CallBack<HB1DomainStatusData?>
    ): Cancelable {
        // The hub serial number goes in DomainShareStatusEntry and the reply describes the share
        // status of that hub's domain.
        val subscribe = ApiClient.getInstance().getHB1DomainShareStatus(
            DomainShareStatusEntry(hbSn),
            object : BaseSubscriber<HB1DomainShareStatusResponse>() {
                override fun doOnNext(response: HB1DomainShareStatusResponse) {
                    response.let {
                        if (it.result == 0) {
                            // it.data is passed on as it is, and the callback is typed to accept
                            // null, so success can deliver no data.
                            callback.onSuccess(it.result, "success", it.data)
                        } else {
                            callback.onError(it.result, "loadHB1DomainShareStatus error")
                        }
                    }
                }

                override fun doOnError(e: Throwable) {
                    callback.onError(-10000000, "loadHB1DomainShareStatus network error")
                }
            }
        )
        return Cancelable { subscribe.unsubscribe() }
    }

    /**
     * 整域共享 - 批量审批
     *
     * @param shareId 分享码
     */
    fun handleBatchApproval(
        shareId: String,
        shareZoneToken: Int,
        status: Int,
        callback: CallBack<HB1ApprovalResult?>
    ): Cancelable {
        // The entry is built in the order shareId, status, shareZoneToken, while the method takes
        // shareZoneToken before status; keep that order in mind if either signature changes,
        // because both values are Int and a swap would still compile.
        val subscribe = ApiClient.getInstance().handleApprovalBatch(
            HandleBatchApprovalEntry(shareId, status, shareZoneToken),
            object : BaseSubscriber<HandleBatchApprovalResponse>() {
                override fun doOnNext(response: HandleBatchApprovalResponse) {
                    response.let {
                        if (it.result == 0) {
                            // The approval result object is forwarded as received and may be null
                            // on success.
                            callback.onSuccess(it.result, "success", it.data)
                        } else {
                            callback.onError(it.result, "handleBatchApproval error")
                        }
                    }
                }

                override fun doOnError(e: Throwable) {
                    callback.onError(-10000000, "handleBatchApproval network error")
                }
            }
        )
        return Cancelable { subscribe.unsubscribe() }
    }

    /**
     * 整域共享 - 解除域共享
     *
     * @param hbSerialNumber HB1序列号
     */
    fun batchUndoShare(targetUserId: Int, hbSerialNumber: String, callback: CallBack<Any>): Cancelable {
        // The target user and the HB1 serial number are sent as they are, and success carries no payload.
        val subscribe = ApiClient.getInstance().undoShareBatch(
            BatchUndoShareEntry(targetUserId, hbSerialNumber),
            object : BaseSubscriber<BaseResponse>() {
                // Only the result code is checked; any other fields in the BaseResponse are
                // ignored.
                override fun doOnNext(response: BaseResponse) {
                    response.let {
                        if (it.result == 0) {
                            callback.onSuccess(it.result, "success")
                        } else {
                            callback.onError(it.result, "batchUndoShare error")
                        }
                    }
                }

                override fun doOnError(e: Throwable) {
                    // As in the other methods, the throwable is dropped and only the fixed code
                    // and a message reach the caller.
                    callback.onError(-10000000, "batchUndoShare network error")
                }
            }
        )
        return Cancelable { subscribe.unsubscribe() }
    }

}

/*
 * Fetches server address info either as ApiClient's getServerIp observable or by a direct HTTPS
 * GET to a given IP. The subscriber form subscribes on the io scheduler and delivers results on
 * the Android main thread. getServerIPInfoWithIP blocks the calling thread and returns null when
 * any step fails. A single instance is shared through getInstance.
 */
package com.ai.addxnet

import com.belvovia.common.rxjava.BaseSubscriber
import com.ai.addx.model.request.BaseEntry
import com.ai.addx.model.response.ServerIPResponse
import com.alibaba.fastjson.JSON
import okhttp3.OkHttpClient
import okhttp3.Response
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeUnit

//	获取服务器地址
class ServerIPClient private constructor() {


	//在io线程订阅，主线程回调
	private fun <T> toSubscribe(observable: Observable<T>, subscriber: BaseSubscriber<T>): Subscription {
		// unsubscribeOn(io) keeps the unsubscribe work off the main thread.
		return observable.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.unsubscribeOn(Schedulers.io())
			.subscribe(subscriber)
	}

	//获取服务器地址
	fun getServerIPInfo(subscriber: BaseSubscriber<ServerIPResponse?>): Subscription {
		return this.toSubscribe(ApiClient.getInstance().getServerIp(), subscriber)
	}

	//用ip形式请求
	fun getServerIPInfoWithIP(ipAddress: String): ServerIPResponse? {
		// A new client with 10-second timeouts is built on every call, and the path is fixed.
		val requestUrl = "https://" + ipAddress + "/account/getserverip"
		val clientB = OkHttpClient.Builder()
		clientB.connectTimeout(10, TimeUnit.SECONDS)
		clientB.readTimeout(10, TimeUnit.SECONDS)
		clientB.writeTimeout(10, TimeUnit.SECONDS)
		clientB.hostnameVerifier(ApiClient.TrustAllHostnameVerifier())
		val sslSocketFactory = ApiClient.getInstance().createSSLSocketFactory()
		clientB.sslSocketFactory(sslSocketFactory!!, ApiClient.TrustAllManager())
		val client = clientB.build()
		val request = okhttp3.Request.Builder().url(requestUrl).method("GET", null).build()
		// A non-2xx status, an empty body or an IOException all give null, so callers cannot tell
		// these cases apart.
		try {
			val response: Response = client.newCall(request).execute()
			if (!response.isSuccessful) {
				return null
			}
			val res = response.body?.string()
			if (res.isNullOrEmpty()) {
				return null
			}
			return JSON.parseObject(res, ServerIPResponse::class.java)
		} catch (e: IOException) {
			return null
		}
	}

	/**
	 * The entry is ignored, so this returns the same observable as the overload with no arguments.
	 */
	fun getServerIPInfo(entry: BaseEntry): Observable<ServerIPResponse?> {
		return ApiClient.getInstance().getServerIp()
	}

	fun getServerIPInfo(): Observable<ServerIPResponse?> {
		return ApiClient.getInstance().getServerIp()
	}

	companion object {
		private const val TAG = "ServerIPClient"

		@Volatile
		private var instance: ServerIPClient? = null


		fun getInstance(): ServerIPClient {
			// The volatile field makes the write visible to other threads, and the second null
			// check inside the lock stops two threads from each creating an instance.
			return instance ?: synchronized(this) {
				instance ?: ServerIPClient().also { instance = it }
			}
		}


	}
}

/*
 * Sends the app's API calls through the shared direct API held by ApiClient, and also sends
 * free-form GET or POST requests on a coroutine. For the typed calls, the Request singleton
 * implements ApiDirect. Each method passes its entry through api(), which runs wrapBaseEntry on it
 * before returning mDirectAPI. The static request functions build an okhttp request on a worker
 * dispatcher and run it blocking. They then post the result to the callback on the main
 * dispatcher, and the returned Cancelable cancels that job.
 */
package com.ai.addxnet

import com.ai.addx.model.request.AiEventEntry
import com.ai.addx.model.request.BaseEntry
import com.ai.addx.model.request.FindIconEntry
import com.ai.addx.model.request.PersonDetectEntry
import com.ai.addx.model.request.SNEntry
import com.ai.addx.model.request.SerialNoEntry
import com.ai.addx.model.request.SwitchAiEventEntry
import com.ai.addx.model.request.ZoneGetEntry
import com.ai.addxbase.CallBack
import com.ai.addxbase.Cancelable
import com.ai.addxbase.ScopeHelper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Call
import retrofit2.Response
import java.io.IOException

// 通过ApiClient.mDirectAPI转发接口请求，并支持自定义请求
class Request private constructor() :ApiDirect {
    /**
     * Returns a ready-made failed response with code 1000 and an empty body with no media type,
     * without any network call.
     */
    fun <T> errorResponse(): Response<T> {
        return Response.error(1000, "".toResponseBody(null))
    }

     /**
      * Every override below hands its entry to wrapBaseEntry before mDirectAPI builds the Call, so
      * the same entry object is what gets sent.
      */
     override fun getActivityZone(entry: ZoneGetEntry): Call<Any> {
         return api(entry).getActivityZone(entry)
     }

     override fun getSingleDevice(entry: SerialNoEntry): Call<Any> {
        return api(entry).getSingleDevice(entry)
    }

     override fun getUserConfig(entry: SerialNoEntry): Call<Any> {
        return api(entry).getUserConfig(entry)
    }

     override fun loadPersonDetectionDetailInfo(orderEntry: PersonDetectEntry): Call<Any> {
        return api(orderEntry).loadPersonDetectionDetailInfo(orderEntry)
    }

     override fun queryAiEventInfo(entry: AiEventEntry):  Call<Any> {
        return api(entry).queryAiEventInfo(entry)
    }

    override fun queryAiEventInfoV2(entry: AiEventEntry): Call<Any> {
        return api(entry).queryAiEventInfoV2(entry)
    }

     override fun queryFoundDeviceInfo(entry: FindIconEntry): Call<Any> {
        return api(entry).queryFoundDeviceInfo(entry)
    }

     override fun querySettingOptions(entry: SNEntry): Call<Any> {
        return api(entry).querySettingOptions(entry)
    }

    override fun updateEventObjectSwitchV2(entry: SwitchAiEventEntry): Call<Any> {
        return api(entry).updateEventObjectSwitchV2(entry)
    }

    /**
     * This call takes a plain map rather than a BaseEntry, so insertReportParams adds the shared
     * fields to the map in place of wrapBaseEntry.
     */
    override fun reportLocalEvent(entry: MutableMap<String, Any?>): Call<Any> {
        ApiClient.getInstance().insertReportParams(entry)
        return ApiClient.getInstance().mDirectAPI.reportLocalEvent(entry)
    }

    companion object{
        /**
         * Built once on the first get(), and the lock makes sure threads racing on that first call
         * all see the same instance.
         */
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Request()
        }

        /**
         * The order matters here: the entry is wrapped first and only then is the shared API
         * returned to build the call.
         */
        private fun api(entry: BaseEntry): ApiDirect {
            ApiClient.getInstance().wrapBaseEntry(entry)
            return ApiClient.getInstance().mDirectAPI
        }

        fun get(): Request {
            return instance
        }

        /**
         * Both request functions launch in whatever scope is set here when they are called, so
         * replacing it affects only later requests.
         */
        var scope: CoroutineScope = MainScope()

        //指定地址请求
       fun request(host: String, method: String, body: Map<String, Any>, uri: String, callback: CallBack<String>, okHttpClient: OkHttpClient): Cancelable {
           // Runs on the worker dispatcher because execute() below blocks until the response
           // arrives.
           scope.launch(ScopeHelper.worker()) {
               //拼接参数，
                val clientInfo = BaseEntry()
               ApiClient.getInstance().wrapBaseEntry(clientInfo)
               // WriteMapNullValue keeps null fields as keys. putAll then lays the body over them,
               // so on a duplicate key the body's value wins, for example common {k: null} plus
               // body {k: 1} gives {k: 1}.
               val jsonString = JSON.toJSONString(clientInfo, SerializerFeature.WriteMapNullValue)
               val jsonObject: JSONObject = JSON.parseObject(jsonString)
                jsonObject.innerMap.putAll(body) //合并两个json
               val endData = JSON.toJSONString(jsonObject.innerMap, SerializerFeature.WriteMapNullValue)

               val request = when (method) {
                   "GET" -> {
                       // GET sends only the body entries, not the merged common fields, as raw
                       // key=value pairs. For example, {a: 1, b: "c"} gives "?a=1&b=c", and an
                       // empty body leaves the URL ending in "?".
                       val parameters = body.entries.map { "${it.key}=${it.value}" }
                       val queryString = parameters.joinToString("&")
                       okhttp3.Request.Builder().url("$host$uri?$queryString").build()
                   }

                   "POST" -> {
                       val mediaType = "application/json; charset=utf-8".toMediaType()
                       val requestBody = endData.toRequestBody(mediaType)

                       // POST sends the merged JSON built above as the request body.
                       okhttp3.Request.Builder().url("$host$uri").method("POST", requestBody).build()
                   }

                   else -> {
                       // An unsupported method reports an error on the main dispatcher, and
                       // return@launch ends the job before any network call.
                       launch(ScopeHelper.main()) {
                           callback.onError(-10000000, "Unsupported HTTP method: $method")
                       }
                       return@launch
                   }
               }

               try {
                   val response = okHttpClient.newCall(request).execute()
                   // Cancelling the job does not interrupt the blocking execute(); this check only
                   // drops the result so no callback fires after cancel.
                   if(isActive) {
                       if (response.isSuccessful) {
                           // The whole body is read into memory, and a 2xx with a missing or empty
                           // body is still reported as an error.
                           val responseData = response.body?.string()
                           if (responseData.isNullOrEmpty()) {
                               launch(ScopeHelper.main()) {
                                   callback.onError(-10000000, "response body is empty")
                               }
                           } else {
                               launch(ScopeHelper.main()) {
                                   callback.onSuccess(0, "response.isSuccessful", responseData)
                               }
                           }
                       } else {
                           // Any non-2xx status is reported using the response's message text.
                           launch(ScopeHelper.main()) {
                               callback.onError(-10000000, "Request failed with status: ${response.message}")
                           }
                       }
                   }
               } catch (e: IOException) {
                   // Only IOException is turned into an onError call here.
                   e.printStackTrace()
                   launch(ScopeHelper.main()) {
                       callback.onError(-10000000, "$e")
                       e.message
                   }
               }

           }.let { it ->
               return Cancelable {
                   // Cancels the launched job, with a cancel message that includes the uri.
                   it.cancel("cancel request $uri")
               }

           }

       }
        //默认地址请求
      @JvmStatic
      fun request(method: String, body: Map<String, Any>, uri: String, callback: CallBack<String>): Cancelable {
              // Uses ApiClient's base URL and client, and throws if either one has not been set
              // yet.
              val baseUrl = ApiClient.getInstance().getmBaseUrl()!!
              val okHttpClient = ApiClient.getInstance().getOkHttpClient()!!
              return request(baseUrl, method, body, uri, callback, okHttpClient)
       }
    }
}

/*
 * Looks up which birds an event shows and adds a Wikipedia summary and thumbnail to each; it also
 * sends user corrections and bird-name searches to the backend. getBirdInfo asks the backend for
 * candidate birds by traceId and fans each one out to buildBirdItemRequest. That method fetches
 * the icon and the description in parallel through the blocking request call, on a worker context.
 * The list is then filtered and handed to the listener on the main thread by callback. Wikipedia
 * hosts and variants come from getWikiLangByDefaultLang and getWikiVariantParam, and request
 * reroutes them to wikiServer when it is set. The Rx-based calls return a Cancelable that
 * unsubscribes; the coroutine-based ones return one that cancels the launched job.
 */
package com.a4x.a4xvideoanalysis.network

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.belvovia.common.rxjava.BaseSubscriber
import com.belvovia.common.utils.HttpUtils
import com.belvovia.common.utils.IntentUtils
import com.belvovia.common.utils.LogUtils
import com.ai.addx.model.request.AiBirdSearchEntry
import com.ai.addx.model.request.AiBirdUploadEntry
import com.ai.addx.model.request.BirdMarkMistakeEntry
import com.ai.addx.model.request.EditBirdNameEntry
import com.ai.addx.model.request.TraceIdEntry
import com.ai.addx.model.response.AiBirdSearchResponse
import com.ai.addx.model.response.AiBirdSimilarResponse
import com.ai.addx.model.response.BaseResponse
import com.ai.addx.model.response.BirdModel
import com.ai.addx.model.response.BirdSearchedModel
import com.ai.addxbase.BaseCoreSwap
import com.ai.addxbase.CallBack
import com.ai.addxbase.Cancelable
import com.ai.addxbase.LanguageUtils
import com.ai.addxbase.ScopeHelper
import com.ai.addxnet.ApiClient
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Only one instance exists, reached through getInstance, because the constructor is private.
 */
class BirdRecognizeCore private constructor() {

    /**
     * Delivers on the main dispatcher inside the given scope, so the listener runs only while that
     * scope is alive. Error 0 calls onSuccess with the result; any other code calls onError with
     * the message "request error <code>".
     */
    private fun callback(
        scope: CoroutineScope,
        error: Int,
        result: List<BirdModel?>?,
        listener: CallBack<List<BirdModel?>?>
    ) {
        scope.launch(ScopeHelper.main()) {
            if (error == 0) {
                listener.onSuccess(error, "", result)
            } else {
                listener.onError(error, "request error " + error)
            }
        }
    }

    /**
     * Maps an app language code to a Wikipedia subdomain: "tw" becomes "zh" and "iw" becomes "he",
     * and any other code passes through unchanged. A null argument falls back to the language of
     * the saved locale.
     */
    private fun getWikiLangByDefaultLang(language: String?): String {
        val currentLanguage = language ?: LanguageUtils.getSupportLocalBySaveLocal().language
        if (currentLanguage == "tw") {
            return "zh"
        } else if (currentLanguage == "iw") {
            return "he"
        }
        return currentLanguage
    }

    /**
     * Yields a query fragment that lands right after the trailing "redirects=" of the detail URL.
     * For example, "tw" turns the URL end into "&redirects=&variant=zh-tw", and "zh" into
     * "&redirects=&variant=zh-cn". Every other language gets "", which leaves redirects empty.
     */
    private fun getWikiVariantParam(language: String?): String {
        val currentLanguage = language ?: LanguageUtils.getSupportLocalBySaveLocal().language
        if (currentLanguage == "tw") {
            return "&variant=zh-tw"
        } else if (currentLanguage == "zh") {
            return "&variant=zh-cn"
        }
        return ""
    }

    /**
     * Returns the first page object under query.pages of a MediaWiki JSON reply; pages are keyed
     * by page id, and only the first entry is read. Null or empty input gives null. A missing
     * "query" or "pages" key gives a null object, so the next call throws; the catch turns that
     * into null too.
     */
    private fun parseWifiQueryData(result: String?): JSONObject? {
        if (result == null || result.isEmpty()) {
            return null
        }
        try {
            val jsonObject = JSON.parseObject(result)
            val query = jsonObject.getJSONObject("query")
            val pages = query.getJSONObject("pages")
            val datas = pages.entries
            val iterator = datas.iterator()
            // An empty pages object leaves the iterator empty and ends in null.
            if (iterator.hasNext()) {
                val data = iterator.next()
                // The entry value is turned back into text and parsed again to get a JSONObject
                // for it.
                val detail = data.value.toString()
                return JSON.parseObject(detail)
            }
        } catch (e: Exception) {
            // malformed response: treated as no data
        }
        return null
    }

    /**
     * Fetches the plain-text intro of matchName's article from the wiki for the given or saved
     * language. For example, "tw" queries zh.wikipedia.org with variant zh-tw. If that page has no
     * extract, it retries the English wiki with enName. The call blocks, so callers run it on a
     * worker context.
     */
    internal fun requestBirdDetail(matchName: String?, enName: String?, currentLanguage: String?): String? {
        val url = String.format(
            "https://%1\$s.wikipedia.org/w/api.php?format=json&action=query&prop=extracts&exlimit=max&explaintext&exintro&titles=%2\$s&redirects=%3\$s",
            getWikiLangByDefaultLang(currentLanguage),
            matchName,
            getWikiVariantParam(currentLanguage)
        )
        val result = request(url)
        try {
            val data = parseWifiQueryData(result)
            var detail = data?.getString("extract")
            // A missing page has no "extract" key and lands here. An empty extract string is not
            // null, so it is returned as is; getBirdInfo drops such items later.
            if (detail == null) {
                // With no English name to fall back on, this returns null without logging.
                if (enName == null || enName.isEmpty()) {
                    return null
                }
                // fall back to the English article
                val obj = parseWifiQueryData(request(String.format("https://%1\$s.wikipedia.org/w/api.php?format=json&action=query&prop=extracts&exlimit=max&explaintext&exintro&titles=%2\$s&redirects=%3\$s", "en", enName, "")))
                // If the English page also lacks an extract, getString yields null, and that null
                // is returned without the failure log.
                if (obj != null) {
                    detail = obj.getString("extract")
                    return detail
                }
            } else {
                return detail
            }
        } catch (e: Exception) {
            // falls through to the failure log
        }
        // Reached when the English reply could not be parsed, or when any step threw. The logged
        // value after "url:" is the first response body.
        LogUtils.e(TAG, "requestBirdDetail failed : [[[[" + matchName + "]]]]  url:" + result)
        return null
    }

    /**
     * Returns the source URL of a 300-pixel page thumbnail. If both names are null or empty, there
     * is nothing to look up and it returns null.
     */
    internal fun requestBirdIcon(enName: String?, matchName: String?, currentLanguage: String?): String? {
        if ((enName == null || enName.isEmpty()) && (matchName == null || matchName.isEmpty())) {
            return null
        }
        // Any non-null enName selects the English wiki with enName as the title; only a null
        // enName uses matchName on the language wiki.
        var url = if (enName != null) {
            String.format(
                "https://%1\$s.wikipedia.org/w/api.php?format=json&action=query&prop=pageimages&pithumbsize=300&exlimit=max&explaintext&exintro&titles=%2\$s&redirects=",
                "en",
                enName
            )
        } else {
            String.format(
                "https://%1\$s.wikipedia.org/w/api.php?format=json&action=query&prop=pageimages&pithumbsize=300&exlimit=max&explaintext&exintro&titles=%2\$s&redirects=",
                getWikiLangByDefaultLang(currentLanguage),
                matchName
            )
        }
        LogUtils.d(TAG, "bird icon url = $url")
        val result = request(url)
        try {
            val data = parseWifiQueryData(result)
            if (data != null) {
                // A page without an image has no "thumbnail" object, so the next line throws; the
                // catch then logs the failure and returns null.
                val thumbnail = data.getJSONObject("thumbnail")
                return thumbnail.getString("source")
            }
        } catch (e: Exception) {
            // falls through to the failure log
        }
        LogUtils.e(TAG, "requestBirdIcon failed : [[[[" + matchName + "]]]]  url:" + result)
        return null
    }

    /**
     * Asks the backend for candidate birds of the event. A null response or a non-zero result code
     * gives null, which getBirdInfo reports as an error.
     */
    internal suspend fun requestBirdNameLocal(traceId: String?): List<BirdModel>? {
        val result: AiBirdSimilarResponse? = BaseCoreSwap.await(ApiClient.getInstance().querySimilarBird(TraceIdEntry(traceId)))
        if (result != null && result.result == 0) {
            return result.data
        }
        return null
    }

    private fun testRequestBirdNameLocal(): List<BirdModel> {
        val list = ArrayList<BirdModel>()
        var bird = BirdModel()
        bird.confidence = 0.6f
        bird.stdName = "火烈鸟"
        bird.imageUrl = "https://th.bing.com/th/id/R.b7eacbc19dd38c80dce883ccae8a2789?rik=1OWH3CSbYFlAzg&riu=http%3a%2f%2fpic.ntimg.cn%2ffile%2f20150702%2f12529534_141645479000_2.jpg&ehk=GF1hhWiLBDvax%2fwtxORYnmiaGf4Av8WiYAc4tDfyHUs%3d&risl=&pid=ImgRaw&r=0"
        list.add(bird)

        bird = BirdModel()
        bird.confidence = 0.43f
        bird.stdName = "麻雀"
        bird.imageUrl = "https://th.bing.com/th/id/R.b7eacbc19dd38c80dce883ccae8a2789?rik=1OWH3CSbYFlAzg&riu=http%3a%2f%2fpic.ntimg.cn%2ffile%2f20150702%2f12529534_141645479000_2.jpg&ehk=GF1hhWiLBDvax%2fwtxORYnmiaGf4Av8WiYAc4tDfyHUs%3d&risl=&pid=ImgRaw&r=0"

        list.add(bird)
        bird = BirdModel()
        bird.confidence = 0.3f
        bird.stdName = "鹦鹉"
        bird.imageUrl = "https://th.bing.com/th/id/R.b7eacbc19dd38c80dce883ccae8a2789?rik=1OWH3CSbYFlAzg&riu=http%3a%2f%2fpic.ntimg.cn%2ffile%2f20150702%2f12529534_141645479000_2.jpg&ehk=GF1hhWiLBDvax%2fwtxORYnmiaGf4Av8WiYAc4tDfyHUs%3d&risl=&pid=ImgRaw&r=0"

        list.add(bird)
        bird = BirdModel()
        bird.confidence = 0.2f
        bird.stdName = "白鹦鹉"
        bird.imageUrl = "https://th.bing.com/th/id/R.b7eacbc19dd38c80dce883ccae8a2789?rik=1OWH3CSbYFlAzg&riu=http%3a%2f%2fpic.ntimg.cn%2ffile%2f20150702%2f12529534_141645479000_2.jpg&ehk=GF1hhWiLBDvax%2fwtxORYnmiaGf4Av8WiYAc4tDfyHUs%3d&risl=&pid=ImgRaw&r=0"
        list.add(bird)
        bird = BirdModel()
        bird.confidence = 0.1f
        bird.stdName = "黑麻雀"
        bird.imageUrl = "https://th.bing.com/th/id/R.b7eacbc19dd38c80dce883ccae8a2789?rik=1OWH3CSbYFlAzg&riu=http%3a%2f%2fpic.ntimg.cn%2ffile%2f20150702%2f12529534_141645479000_2.jpg&ehk=GF1hhWiLBDvax%2fwtxORYnmiaGf4Av8WiYAc4tDfyHUs%3d&risl=&pid=ImgRaw&r=0"
        list.add(bird)
        return list
    }

    /**
     * Sends the mistake report and returns true only when a response arrives with result 0.
     */
    suspend fun birdTabMarkAsMistake(birdStdName: String?, traceId: String?, deleteEventInfo: Boolean): Boolean {
        val entry = BirdMarkMistakeEntry()
        entry.birdStdName = birdStdName
        entry.traceId = traceId
        entry.deleteEventInfo = deleteEventInfo
        val result: BaseResponse? = BaseCoreSwap.await(ApiClient.getInstance().markAsMistake(entry))
        return result != null && result.result == 0
    }

    /**
     * Writes wikiBirdIcon and wikiBirdDesc onto the same birdItem and returns it. A null or empty
     * matchName returns null. Both lookups are async children of withContext, so the block waits
     * for both, and an exception in either reaches the caller. With needWikiDetail false,
     * wikiBirdDesc is set to null and any earlier value is lost.
     */
    suspend fun buildBirdItemRequest(birdItem: BirdModel, needWikiDetail: Boolean = true): BirdModel? {
        return withContext(ScopeHelper.worker()) {
            val matchName = birdItem.matchName ?: return@withContext null
            if (matchName.isEmpty()) {
                return@withContext null
            }
            val deferredIcon = async {
                requestBirdIcon(birdItem.enName, matchName, birdItem.currentLanguage)
            }
            val deferredDesc = if (needWikiDetail) {
                async { requestBirdDetail(matchName, birdItem.enName, birdItem.currentLanguage) }
            } else {
                null
            }
            val desc =  deferredDesc?.await()
            val icon = deferredIcon.await()
            birdItem.wikiBirdIcon = icon
            birdItem.wikiBirdDesc = desc
            return@withContext birdItem
        }
    }

    /**
     * 调用接口上传鸟类识别问题反馈接口
     *
     */
    fun commitBirdName(
        traceId: String,
        inputName: String,
        selectStdName: String,
        possibleStdName: String,
        callBack: CallBack<Any>
    ): Cancelable {
        // Runs on the io scheduler and reports on the main thread. A server result of 0 calls
        // onSuccess; any other code is passed to onError. A transport failure reports -10000000.
        val subscribe = ApiClient.getInstance()
            .uploadBirdFeedback(
                AiBirdUploadEntry(
                    traceId = traceId,
                    inputName = inputName,
                    selectStdName = selectStdName,
                    possibleStdName = possibleStdName
                )
            )
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object : BaseSubscriber<BaseResponse>() {
                override fun doOnError(e: Throwable) {
                    callBack.onError(-10000000, "network request error")
                }

                override fun doOnNext(t: BaseResponse) {
                    if (t.result == 0) {
                        callBack.onSuccess(t.result, "")
                    } else {
                        callBack.onError(t.result, "network request error")
                    }
                }
            })
        // Unsubscribing stops the request, so no callback follows a cancel.
        return Cancelable {
            subscribe.unsubscribe()
        }
    }

    /**
     * 修改鸟类名称
     *
     * @param traceId             事件的唯一标识
     * @param correctedStdName    修正后的鸟类名称
     * @param originalStdName     接口返回的原始鸟类名称
     * @param notBird             是否不是鸟
     * @param unknowBird          是否未知鸟类
     * @return
     *  上传结果
     */
    suspend fun editBirdName(
        traceId: String?,
        correctedStdName: String?,
        originalStdName: String?,
        notBird: Boolean = false,
        unknowBird: Boolean = false
    ): Boolean {
        // Returns true only for a non-null response whose result is 0.
        val entry = EditBirdNameEntry()
        entry.correctedStdName = correctedStdName
        entry.traceId = traceId
        entry.originalStdName = originalStdName
        entry.notBird = notBird
        entry.unknownBird = unknowBird
        val response = BaseCoreSwap.await(ApiClient.getInstance().editBirdName(entry))
        return response != null && (response as BaseResponse).result == 0
    }

    /**
     * fuzzySearchBirdName 鸟类名称模糊搜索
     * @param inputName String 通过UI用户输入的鸟名
     * @param type Int 过滤类型
     */
    fun fuzzySearchBirdName(
        inputName: String,
        type: Int,
        callBack: CallBack<List<BirdSearchedModel>>
    ): Cancelable {
        // The success path passes data.matchList, which is null when the response has no data.
        val subscribe = ApiClient.getInstance().querySearchBird(
            AiBirdSearchEntry(
                inputName = inputName,
                type = type
            )
        )
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object : BaseSubscriber<AiBirdSearchResponse>() {
                override fun doOnError(e: Throwable) {
                    callBack.onError(-10000000, "network request error")
                }

                override fun doOnNext(t: AiBirdSearchResponse) {
                    if (t.result == 0) {
                        callBack.onSuccess(t.result, "", t.data?.matchList)
                    } else {
                        callBack.onError(t.result, "network request error")
                    }
                }
            })
        return Cancelable {
            subscribe.unsubscribe()
        }
    }

    /**
     * Starts one job on a new MainScope, switched to the worker context, and cancelling the
     * returned Cancelable cancels the whole job. The per-bird async lookups are children of that
     * job, so they stop with it. Any exception, including one from a single bird's wiki lookup,
     * fails the whole list with -10000000.
     */
    fun getBirdInfo(
        traceId: String,
        listener: CallBack<List<BirdModel?>?>,
        needWikiDetail: Boolean = true
    ): Cancelable {
        val scope = MainScope()
        val job = scope.launch(ScopeHelper.worker()) {
            try {
                val list = arrayListOf<BirdModel?>()
                val deferredResultRequest = arrayListOf<Deferred<BirdModel?>>()
                val localBirdNames = withContext(ScopeHelper.worker()) {
                    requestBirdNameLocal(traceId)
                }
                LogUtils.d(TAG, "queryAiBirdItemByTraceId : " + localBirdNames?.size)
                // Null means the backend call failed. An empty list does not land here and goes on
                // to report success with an empty list.
                if (localBirdNames == null) {
                    callback(this, -10000000, null, listener)
                    return@launch
                }
                // Each candidate gets its own concurrent lookup, and each one holds a worker
                // thread while its blocking HTTP calls run.
                localBirdNames.forEach {
                    deferredResultRequest.add(async { buildBirdItemRequest(it, needWikiDetail = needWikiDetail) })
                }
                // Awaiting in list order keeps the backend's order in the result, minus the items
                // that are filtered out.
                deferredResultRequest.forEach {
                    val result: BirdModel? =  it.await()
                    // When needWikiDetail is true, only items with a non-empty wiki description are
                    // kept. buildBirdItemRequest leaves the description null when needWikiDetail is
                    // false, so the description is not required then.
                    if (result != null && (!needWikiDetail || (result.wikiBirdDesc != null && result.wikiBirdDesc!!.isNotEmpty()))) {
                        list.add(result)
                    }
                }
                LogUtils.d(TAG, "bird list result \n " + JSON.toJSONString(list))
                // callback launches a child of this job, so cancelling the job before it runs
                // drops the delivery.
                callback(this, 0, list, listener)
            } catch (e: Exception) {
                callback(this, -10000000, null, listener)
            }
        }
        return Cancelable {
            job.cancel("cancel request ai bird")
        }
    }


    /**
     * Enriches one bird with its icon and description and delivers it on the main thread. If
     * matchName is null or empty, onSuccess receives null. A failure calls onError with -10000000
     * and a null message.
     */
    fun getWikiCurrentBirdInfo(
        birdItem: BirdModel,
        listener: CallBack<BirdModel>
    ): Cancelable {
        val scope = MainScope()
        val job = scope.launch(ScopeHelper.worker()) {
            try {
                val birdList = buildBirdItemRequest(birdItem, true)
                LogUtils.d(TAG, "getWikiCurrentBirdInfo result \n " + JSON.toJSONString(birdList))
                withContext(Dispatchers.Main) {
                    listener.onSuccess(0, "", birdList)
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "getWikiCurrentBirdInfo error " + e.message)
                withContext(Dispatchers.Main) {
                    listener.onError(-10000000, null)
                }
            }
        }
        return Cancelable {
            job.cancel("cancel request ai bird")
        }
    }


    fun request(url: String): String? {
        // With wikiServer set, https://<language>.wikipedia.org/... is asked of <wikiServer>/<language>/...
        val target = wikiServer?.let { url.replaceFirst(WIKI_HOST, it.trimEnd('/') + "/$1") } ?: url
        var result = HttpUtils.instance?.requestSync(target)
        LogUtils.d(TAG, "url " + url +"   \n  result = " + result);
        return result
    }

    /**
     * Opens the article through an ACTION_VIEW intent. The title is placed into the URL without
     * encoding, and the host follows the same language mapping as the API calls.
     */
    fun toWikiBrower(context: Context, title: String, currentLanguage: String? = null) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(String.format("https://%1\$s.wikipedia.org/wiki/%2\$s", getWikiLangByDefaultLang(currentLanguage),  title))
        IntentUtils.startActivity(context, intent)
    }

    /**
     * Wraps the callback search as a suspending call. An error gives null, a null or empty match
     * list gives an empty list, and anything else gives the list itself.
     */
    suspend fun fuzzySearchBirdName(inputName: String, type: Int): List<BirdSearchedModel>? {
        return suspendCancellableCoroutine {  continuation ->
            val cancelable = fuzzySearchBirdName(inputName, type, object : CallBack<List<BirdSearchedModel>> {
                override fun onError(code: Int, msg: String?) {
                    continuation.resume(null)
                }

                override fun onSuccess(code: Int, msg: String, detail: List<BirdSearchedModel>?) {
                    if (detail != null && detail.isNotEmpty()) {
                        continuation.resume(detail)
                    } else {
                        continuation.resume(emptyList())
                    }
                }

            })
            // If the coroutine is cancelled, the Rx subscription is unsubscribed so that no resume
            // follows.
            continuation.invokeOnCancellation {
                cancelable.cancel()
            }
        }
    }

    companion object {

        private const val BIRD_DETAIL = "https://%1\$s.wikipedia.org/w/api.php?format=json&action=query&prop=extracts&exlimit=max&explaintext&exintro&titles=%2\$s&redirects=%3\$s"
        private const val BIRD_DETAIL_BROWER = "https://%1\$s.wikipedia.org/wiki/%2\$s"
        private const val BIRD_ICON = "https://%1\$s.wikipedia.org/w/api.php?format=json&action=query&prop=pageimages&pithumbsize=300&exlimit=max&explaintext&exintro&titles=%2\$s&redirects="
        private const val BIRD_LANGUAGE_NAME = "https://en.wikipedia.org/w/api.php?action=query&titles=%1\$s&prop=langlinks&lllimit=500&format=json"
        private const val TAG = "NetworkRequest"
        /**
         * Captures the language subdomain of an https Wikipedia URL. It is anchored at the start,
         * so request rewrites only the host part.
         */
        private val WIKI_HOST = Regex("^https://([^./]+)\\.wikipedia\\.org")

        /**
         * The server that answers the wiki's API in place of the public wiki (a stand-in on this
         * machine); null asks the public wiki.
         */
        @JvmStatic
        @Volatile
        var wikiServer: String? = null

        /**
         * Synchronized lazy creation builds exactly one instance, even under concurrent first
         * calls to getInstance.
         */
        private val INSTANCE: BirdRecognizeCore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BirdRecognizeCore()
        }

        @JvmStatic
        fun getInstance(): BirdRecognizeCore {
            return INSTANCE
        }


    }


}

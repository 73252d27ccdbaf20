/*
 * Gathers several helpers: a suspend bridge that waits on an RxJava Observable, string-resource
 * lookup and formatting, price prefix splitting, view lookup and a device category check.
 * ConfigResBuilder collects format arguments through append, and build turns them into the text of
 * its resource id. string and resConfig are shortcuts over that builder. Failed resource reads
 * give "-", except stringValue, which gives an empty string.
 */
package com.ai.addxbase

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.belvovia.common.rxjava.BaseSubscriber
import com.belvovia.common.utils.PackageUtils
import com.belvovia.common.utils.SizeUtils
import com.belvovia.common.utils.Utils
import com.ai.addx.model.DeviceBean
import com.ai.addx.model.response.BaseResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

object BaseCoreSwap {

    /**
     * Matches, at the start of the text, an optional sign, then any letters, then one currency
     * symbol. For example, "US$9.99" matches "US$".
     */
    private const val MATCH_PRICE = "^([-+])?([A-Za-z]*[\\p{Sc}])"

    /**
     * 读取字符串
     */
    private fun getString(i: Int, context: Context): String {
        // Any failure to read the resource, such as an unknown id, gives "-".
        return try {
            context.resources.getString(i)
        } catch (e: Exception) {
            "-"
        }
    }

    /**
     * 协程等待
     */
    suspend fun <T : BaseResponse?> await(observable: Observable<T>?): T? =
        suspendCancellableCoroutine { cont ->
            var subscription: Subscription? = null
            // Cancelling the waiting coroutine unsubscribes. The subscription is held in a
            // variable that is set once subscribe returns.
            cont.invokeOnCancellation {
                subscription?.unsubscribe()
            }
            try {
                // A null observable throws at !!, and the catch then resumes with null. The
                // subscription work runs on the IO scheduler.
                subscription =
                    observable!!.subscribeOn(Schedulers.io()).subscribe(object : BaseSubscriber<T>() {
                        // Only the first item resumes the coroutine. After that, isActive is false
                        // and later items are dropped.
                        override fun doOnNext(t: T) {
                            if (cont.isActive) {
                                cont.resume(t)
                            }
                        }

                        // An error resumes with null, the same result the caller gets for a null
                        // item.
                        override fun doOnError(e: Throwable) {
                            if (cont.isActive) {
                                cont.resume(null)
                            }
                        }
                    })
            } catch (e: Exception) {
                subscription?.unsubscribe()
                if (cont.isActive) {
                    cont.resume(null)
                }
            }
        }

    /**
     * 转换为 px（使用 sp2px）
     */
    fun dp(f: Float): Int = SizeUtils.sp2px(f)

    /**
     * 查找 View
     */
    fun <T : View> id(@IdRes i: Int, view: Activity): T = view.findViewById<T>(i)!!

    /**
     * 门铃
     */
    fun DeviceBean.isDoorbell(): Boolean {
        return modelCategory == 2
    }

    /**
     * 价格匹配
     */
    fun matchPrice(price: String): Pair<String, String> {
        try {
            // Text of three characters or fewer is never split. For example, "$10" gives ("",
            // "$10").
            if (price.length <= 3) return Pair("", price)
            val match = Regex(MATCH_PRICE).find(price)
            // A match splits off the prefix, so "-$5.00" gives ("-$", "5.00"). Text without a
            // leading symbol, such as "9.99 €", gives ("", "9.99 €").
            return match?.value?.let {
                Pair(it, price.substring(it.length))
            } ?: Pair("", price)
        } catch (e: Exception) {
            return Pair("", price)
        }
    }

    /**
     * 价格拆分
     */
    fun String.priceSplit(): Pair<String, String> {
        return matchPrice(this)
    }

    /**
     * 配置字符串
     */
    class ConfigResBuilder(var res: Int, context: Context?) {

        var list: ArrayList<String> = arrayListOf()

        /**
         * Starts as the top activity or app context. A non-null constructor argument replaces it
         * in init.
         */
        var context: Context? = Utils.getTopActivityOrAppNew()

        init {
            if (context != null) {
                this.context = context
            }
        }

        /**
         * Returns "-" when context is null or when the lookup or formatting throws. When ss is
         * given, its strings are the format arguments.
         */
        private fun getString(i: Int, ss: Array<String>? = null): String {
            return try {
                context?.run {
                    if (ss != null) {
                        resources.getString(i, *ss)
                    } else {
                        resources.getString(i)
                    }
                } ?: "-"
            } catch (e: Exception) {
                "-"
            }
        }

        fun append(str: String): ConfigResBuilder {
            list.add(str)
            return this
        }

        fun append(@StringRes i: Int): ConfigResBuilder {
            return append(getString(i))
        }

        fun configWith(str: String): String {
            return append(str).build()
        }

        fun configWith(@StringRes i: Int): String {
            return append(i).build()
        }

        fun configAppName(): String = appendAppName().build()

        fun appendAppName(): ConfigResBuilder {
            return append(PackageUtils.getAppName(context))
        }

        /**
         * Reads the resource without format arguments and ignores anything appended.
         */
        fun config(): String = getString(res)

        fun build(): String {
            // The appended strings become format arguments in append order. For example, a
            // resource "%1$s of %2$s" with append("1").append("3") gives "1 of 3".
            return getString(res, list.toArray(arrayOf(String())))
        }
    }

    /**
     * 配置字符串
     */
    fun string(@StringRes i: Int): String = resConfig(i).config()

    /**
     * 字符串配置
     */
    fun resConfig(@StringRes i: Int) = ConfigResBuilder(i, null)

    /**
     * 配置构建器
     */
    fun resConfig(@StringRes i: Int, context: Context) = ConfigResBuilder(i, context)

    /**
     * 读取字符串
     */
    fun string(@StringRes i: Int, context: Context): String = getString(i, context)

    fun String.stringValue(context: Context): String {
        return if (this.isEmpty()) {
            ""
        } else {
            val resources = context.resources
            // getIdentifier returns 0 when the app package has no string with this name, and that
            // case gives an empty string.
            val resId =
                resources.getIdentifier(this, "string", context.packageName) // R.string.id
            if (resId == 0) {
                ""
            } else {
                context.getString(resId)
            }
        }

    }
}

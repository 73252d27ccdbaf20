/*
 * Gathers small stateless static helpers exposed to Java through @JvmStatic: string concatenation,
 * StringBuilder appends that then log, integer scale-and-offset arithmetic, map put-then-lookup
 * steps, SharedPreferences writes, resource closing, callback delivery and a ROM name check.
 * Several helpers append to a caller's builder and then log or return its whole contents, so any
 * text already in the builder becomes part of the output.
 */
package app.util

import android.content.SharedPreferences
import android.media.MediaMetadataRetriever
import android.util.Log
import com.a4x.player.internal.Logger
import com.belvovia.common.utils.RomUtils
import com.ai.addx.model.response.BaseResponse
import com.ai.addxbase.CallBack
import java.io.PrintStream
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

object CommonUtils {


    @JvmStatic
    fun concatWithClass(cls: Class<*>?, join: String): String {
        // A null class yields "null"; a non-null one yields "class " or "interface " followed by
        // its name.
        return join + cls.toString()
    }


    @JvmStatic
    fun logErrorAppended(sb: StringBuilder, exceptionMessage: String?, TAG: String?) {
        // A null message is appended as "null", and the whole builder is logged.
        sb.append(exceptionMessage)
        Log.e(TAG, sb.toString())
    }



    /**
     * 按 i2/i3 的比例缩放 i 后加上偏移量 i4
     */
    @JvmStatic
    fun scaleAndOffset(i: Int, i2: Int, i3: Int, i4: Int): Int {
        // Multiplies before dividing with integer division: for i=7, i2=3, i3=2, i4=1 this gives
        // 21/2=10, then 11. An i3 of zero throws ArithmeticException.
        return (i * i2 / i3) + i4
    }

    /**
     * 按比例缩放并加上偏移量，结果不小于 i5
     */
    @JvmStatic
    fun scaleOffsetClampedMin(i: Int, i2: Int, i3: Int, i4: Int, i5: Int): Int {
        // For i=5, i2=2, i3=4, i4=0 the scaled value is 10/4=2, so the minimum i5=3 is returned.
        return Math.max((i * i2) / i3 + i4, i5)
    }



    @JvmStatic
    fun putNestedMapByClass(resultJson: HashMap<String, Any>, key: String, nestedMap: Class<*>): Any? {
        // Returns the new empty map only when key equals the class name; otherwise it returns
        // whatever is already stored under that name.
        resultJson[key] = HashMap<Any, Any>()
        return resultJson[nestedMap.getName()]
    }

    /**
     * 将 key 和布尔值 value 放入 jsonObject，再按 clazz 的类名从 resultJson 取值
     */
    @JvmStatic
    fun putBooleanAndGetByClass(
        jsonObject: MutableMap<String, Boolean?>,
        key: String,
        value: Boolean?,
        clazz: Class<*>,
        resultJson: HashMap<String, Any?>
    ): Any? {
        jsonObject[key] = value
        return resultJson.get(clazz.getName())
    }

    /**
     * 将 key 和 String 放入 jsonObject，再按 clazz 的类名从 resultJson 取值
     */
    @JvmStatic
    fun putStringAndGetByClass(
        jsonObject: MutableMap<String, String?>,
        key: String,
        value: String?,
        clazz: Class<*>,
        resultJson: HashMap<String, Any?>
    ): Any? {
        jsonObject.put(key, value)
        return resultJson.get(clazz.getName())
    }

    @JvmStatic
    fun appendExceptionMessage(e: Exception, sb: StringBuilder): String {
        // A null exception message is appended as "null".
        sb.append(e.message)
        return sb.toString()
    }

    @JvmStatic
    fun appendLongAndString(sb: StringBuilder, suffix: String?, value: Long): String {
        // The value is written before the suffix: a builder holding "t=" with value 5 and suffix
        // "ms" yields "t=5ms".
        sb.append(value)
        sb.append(suffix)
        return sb.toString()
    }

    @JvmStatic
    fun logDebugWithInt(i: Int, str: String?, sb: StringBuilder) {
        // Appends i and logs the whole builder; appendAndLog and logDebugAppend delegate here
        // unchanged.
        sb.append(i)
        Logger.d(str, sb.toString())
    }

    /**
     * 将某一串字符拼接到指定字符前
     */
    @JvmStatic
    fun concatWithObject(obj: Any?, sb: String): String {
        return sb + obj.toString()
    }

    @JvmStatic
    fun concatWithTwoInts(targetVersion: String, inCause: Int, funcName: Int, sb: String?): String {
        // The string parameter sb sits between the two ints: ("v", 1, "-", 2) gives "v1-2".
        return targetVersion + inCause + sb + funcName
    }

    @JvmStatic
    fun appendAndLog(i: Int, str: String?, sb: StringBuilder) = logDebugWithInt(i, str, sb)

    @JvmStatic
    fun logDebugAppend(i: Int, str: String?, sb: StringBuilder) = logDebugWithInt(i, str, sb)

    @JvmStatic
    fun logThrowable(str: String, sb: String?, e: Throwable?) = logErrorWithThrowable(str, sb, e)

    @JvmStatic
    fun logErrorWithThrowable(str: String, sb: String?, e: Throwable?) {
        // The first argument is the message prefix and the second is the tag; a null throwable
        // appears as "null".
        Logger.e(sb, str + e.toString())
    }

    @JvmStatic
    fun printConcat(str: String, tag: String?, funcName: String?, result: String?, ps: PrintStream) {
        ps.println(str + tag + funcName + result)
    }

    @JvmStatic
    fun saveStringPreference(sp: SharedPreferences, key: String?, res: String?) {
        // apply() updates memory at once and writes to disk asynchronously, reporting no result.
        sp.edit().putString(key, res).apply()
    }

    @JvmStatic
    fun saveBooleanPreference(sp: SharedPreferences, key: String?, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    /**
     * 关闭资源：AutoCloseable 直接关闭，线程池等待终止，否则调用 release
     */
    @JvmStatic
    fun closeResource(res: MediaMetadataRetriever) {
        // A retriever that is AutoCloseable is closed here and the method returns, so release()
        // below is not also called.
        if (res is AutoCloseable) {
            res.close()
            return
        }
        if (res is ExecutorService) {
            val executor: ExecutorService = res
            // The common pool is never shut down; any other executor is shut down and awaited in
            // one-day slices until it terminates.
            if (executor !== ForkJoinPool.commonPool()) {
                var terminated = executor.isTerminated
                if (!terminated) {
                    executor.shutdown()
                    var interrupted = false
                    while (!terminated) {
                        try {
                            terminated = executor.awaitTermination(1L, TimeUnit.DAYS)
                        } catch (e: InterruptedException) {
                            // The first interrupt escalates to shutdownNow, and waiting then
                            // continues until termination.
                            if (!interrupted) {
                                executor.shutdownNow()
                                interrupted = true
                            }
                        }
                    }
                    if (interrupted) {
                        // Restores the interrupt flag that the catch consumed, so the caller still
                        // sees it.
                        Thread.currentThread().interrupt()
                    }
                }
            }
        } else {
            res.release()
        }
    }

    @JvmStatic
    fun deliverSuccess(response: BaseResponse, str: String?, back: CallBack<BaseResponse>, code: Int, tObject: BaseResponse) {
        val msg = response.msg
        // The message comes from response, while the payload passed on is tObject.
        back.onSuccess(code, msg, tObject)
    }


    @JvmStatic
    fun logDebugConcat(str: String, s: String?, tag: String?) {
        Logger.d(tag, str + s)
    }

    @JvmStatic
    fun logDebugAppended(sb: StringBuilder, msg: String?, tag: String?) {
        sb.append(msg)
        Logger.d(tag, sb.toString())
    }

    @JvmStatic
    fun putAndGetString(params: LinkedHashMap<String?, String?>, str: String?, str2: String?, s: Map<String?, Any?>, pos: String?): String {
        params[str] = str2
        // !! throws NullPointerException when pos is absent or mapped to null; str2 has already
        // been stored by then.
        return s[pos]!!.toString()
    }


    @JvmStatic
    fun isMatchingRomName(expected: String): Boolean {
        // Compares for exact, case-sensitive equality with the current ROM name.
        return expected == RomUtils.getRomInfo().name
    }
}

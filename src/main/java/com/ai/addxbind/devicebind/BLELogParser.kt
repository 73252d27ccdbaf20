/*
 * Reassembles JSON objects from indexed BLE log fragments and hands each complete object to a
 * callback. Each fragment is appended to a shared buffer, and findJSONBounds then cuts out every
 * brace-balanced object it holds. A running index spots skipped fragments, and those gaps drop
 * partial text. A main-looper timer clears all state after five seconds without input.
 */
package com.ai.addxbind.devicebind

import android.os.Handler
import android.os.Looper
import com.ai.addxbind.devicebind.matter.BLELogParserEvent

class BLELogParser private constructor() {
    private val tag = "BLELogParser"

    private val buffer = StringBuffer()
    /**
     * The index expected next; set to one past the last accepted fragment.
     */
    private var currentIndex = 0

    /**
     * Runs on the main looper, so the timeout reset lands on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutMillis = 5000L // 5秒超时

    // 定义超时回调：清空缓存并重置索引
    private var timeoutTask = Runnable {
        buffer.setLength(0)
        currentIndex = 0
    }

    /**
     * 处理BLE日志数据
     * @param index 日志索引
     * @param data 当前日志片段
     * @param onEvent 回调函数，处理解析结果
     */
    fun handleBLELog(
        index: Int, data: String,
        onEvent: (event: BLELogParserEvent, json: String?) -> Unit
    ) {
        BindLogger.instance.d(
            tag,
            "handleBLELog [$index] currentIndex=[$currentIndex],  $data"
        )
        // 重置超时任务
        handler.removeCallbacks(timeoutTask)
        // Each call pushes the deadline back, so only five idle seconds clear the buffer.
        handler.postDelayed(timeoutTask, timeoutMillis)

        // 如果传index为0或buffer为空，重置状态
        if (index == 0 || buffer.isEmpty()) {
            buffer.setLength(0)
            currentIndex = 0
        }

        when {
            // 索引匹配，正常拼接
            currentIndex == index -> {
                buffer.append(data)
                currentIndex++
                extractAndProcessJSON(onEvent)
            }
            // 索引跳跃（丢包）
            currentIndex < index -> {
                // 尝试恢复：移除buffer末尾的不完整JSON
                if (!buffer.isEmpty()) {
                    val lastBrace = buffer.lastIndexOf("{")
                    // Removes a trailing unfinished object, such as "{a}{b" becoming "{a}".
                    if (lastBrace >= 0 && buffer[buffer.length - 1] != '}') {
                        buffer.delete(lastBrace, buffer.length)
                    }
                }
                var startIndex = data[0]
                var chunk = data
                if (startIndex != '{') {
                    // 丢弃数据起始位置直到'}'
                    val indexOfClosingBrace = chunk.indexOf("}") //找到'}'的位置
                    // For "ab}{c" this keeps "{c"; with no '}', indexOf gives -1 and the whole
                    // chunk is kept.
                    chunk = chunk.substring(indexOfClosingBrace + 1) //截取'}'之后的内容
                }
                buffer.append(chunk)
                currentIndex = index + 1
                extractAndProcessJSON(onEvent)
            }
        }
    }

    private fun extractAndProcessJSON(callback: (event: BLELogParserEvent, json: String?) -> Unit) {
        var partialData = buffer.toString()
        var bounds = findJSONBounds(partialData)
        BindLogger.instance.d(tag, "extractAndProcessJSON partialData: $buffer")
        while (bounds != null) {
            val jSON = buffer.substring(bounds.first, bounds.last)
            callback(BLELogParserEvent.JSON_PARSED, jSON)
            // Also deletes any text before the object's start, since bounds.last is an exclusive
            // end.
            buffer.delete(0, bounds.last)
            // 更新 partialData 为 buffer 的当前内容，继续处理下一个 JSON
            partialData = buffer.toString()
            bounds = findJSONBounds(partialData)
        }
        // 如果buffer中有未处理的数据，通知需要更多数据
        if (buffer.length > 0) {
            // Fires once after the loop whenever leftover text remains.
            callback(BLELogParserEvent.NEED_MORE_DATA, null)
        }
    }

    // 查找第一个括号配对完整的JSON范围（起始位置到结束位置之后）
    private fun findJSONBounds(text: String): IntRange? {
        // The list acts as a depth counter, and a '}' seen while it is empty is skipped.
        val stack = mutableListOf<Char>()
        var start: Int? = null
        for (i in text.indices) {
            val char = text[i]
            if (char == '{') {
                if (stack.isEmpty()) start = i
                stack.add(char)
            } else if (char == '}' && stack.isNotEmpty()) {
                stack.removeAt(stack.size - 1)
                if (stack.isEmpty() && start != null) {
                    // For "x{a{b}}y" this returns 1..7, and the caller extracts "{a{b}}".
                    return IntRange(start, i + 1)
                }
            }
        }
        return null
    }

    companion object {
        val shared: BLELogParser by lazy {
            BLELogParser()
        }
    }
}

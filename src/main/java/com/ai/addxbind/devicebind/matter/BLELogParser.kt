/*
 * Rebuilds JSON log records that arrive over BLE as indexed text fragments, and reports each
 * complete object through a caller callback. handleBLELog appends fragments to one shared buffer
 * while tracking the next expected index. extractAndProcessJson then asks findJsonBounds for the
 * first balanced {...} span, emits it as JSON_PARSED, cuts it out and repeats, and sends
 * NEED_MORE_DATA if text remains. A main-looper timer, restarted by each fragment, clears the
 * state after five seconds of silence, and one lazily created instance is shared through the
 * companion.
 */
package com.ai.addxbind.devicebind.matter

import android.os.Handler
import android.os.Looper
import com.belvovia.common.utils.LogUtils

class BLELogParser private constructor() {
    private val logTag = "BLELogParser"

    // 用于拼接分片日志的缓冲区
    private val buffer = StringBuffer()

    // 记录当前期望收到的分片索引
    private var currentIndex = 0

    // 清理状态的重置函数
    private fun clearState() {
        buffer.setLength(0)
        currentIndex = 0
    }

    // 超时相关
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutMillis  = 5000L

    /**
     * 处理收到的一段日志
     * @param index 当前的索引
     * @param data 当前的日志片段
     * @param onEvent 事件回调，状态以及解析出的数据都会通过这个函数返回，使用者可以根据不同的状况进行自己的逻辑处理
     */
    fun handleBLELog(index: Int, data: String, onEvent: (event: BLELogParserEvent, data: String?) -> Unit) {
        LogUtils.d(logTag, "handleBLELog [${index}] ${"currentIndex=[${currentIndex}]"},  $data")
        // Removing before posting keeps a single pending reset, so it only fires after 5000 ms
        // with no fragment at all.
        handler.removeCallbacks(timeoutRunnable)
        handler.postDelayed(timeoutRunnable, timeoutMillis)

        // An empty buffer also resets currentIndex, so once every object has been emitted, the
        // next fragment with an index above 0 takes the gap branch. For example, if 3 is expected
        // and the buffer is empty, fragment 3 resets currentIndex to 0 and is then handled as a
        // jump.
        if(index == 0 || buffer.isEmpty()) {
            clearState()
        }

        // A fragment whose index is below currentIndex, such as a repeat, matches neither branch
        // and is dropped after only restarting the timer.
        if (index == currentIndex) {
            // 分片顺序正确，追加到缓冲区
            buffer.append(data)
            currentIndex++
            extractAndProcessJson(onEvent)
        } else if (index > currentIndex) {
            // 处理丢包，丢弃当前缓冲区不完整的json，再开始解析
            if (buffer.isNotEmpty() && buffer[buffer.length - 1] != '}') {
                // A gap means the trailing unfinished object is lost, so it is removed from its
                // last '{' onward, or cleared whole when it has no '{'.
                buffer.delete(buffer.lastIndexOf("{").coerceAtLeast(0), buffer.length)
            }

            var processedLog = data
            if(data[0] != '{'){
                // The head of the new fragment belongs to the lost object, so the text up to and
                // including its first '}' is dropped; for example, 3}{"b":1} keeps {"b":1}.
                processedLog = data.substring(data.indexOf("}") + 1)

            }

            buffer.append(processedLog)
            currentIndex = index + 1
            extractAndProcessJson(onEvent)
        }
    }

    // 从缓冲区中提取并处理所有完整的 JSON 对象
    private fun extractAndProcessJson(onEvent: (event: BLELogParserEvent, data: String?) -> Unit) {
        var curJsonBounds = findJsonBounds(buffer.toString())
        LogUtils.d(logTag,"extractAndProcessJSON partialData: $buffer")
        while (curJsonBounds != null) {
            val start = curJsonBounds.first
            val end = curJsonBounds.last
            val jsonStr = buffer.substring(start, end)
            // 处理完整的json字符串
            onEvent(BLELogParserEvent.JSON_PARSED, jsonStr)
            // 从缓冲区移除已处理的json字符串
            buffer.delete(0, end)
            // 继续查找下一个完整的JSON对象
            curJsonBounds = findJsonBounds(buffer.toString())
        }

        // 缓冲区还有数据，说明部分JSON数据还没接收完毕，继续等待分片数据到来
        if (buffer.length > 0) {
            onEvent(BLELogParserEvent.NEED_MORE_DATA, null)
        }
    }

    
    companion object {
        private val sharedInstance = lazy { BLELogParser() }

        val shared:BLELogParser get() = sharedInstance.value

        private fun findJsonBounds(partialJson: String): IntRange? {
            val stack = mutableListOf<Char>() // 使用栈结构
            var start: Int? = null

            for (i in partialJson.indices) {
                val char = partialJson[i]
                when (char) {
                    '{' -> {
                        if (stack.isEmpty()) start = i // 记录第一个 '{' 的位置
                        stack.add(char) // 推入栈
                    }

                    '}' -> {
                        if (stack.isNotEmpty()) {
                            stack.removeAt(stack.size - 1) // 弹出栈
                            if (stack.isEmpty() && start != null) {
                                // The range's last is one past the closing brace, so callers use
                                // it directly as an exclusive end; a '}' with no open '{' is
                                // skipped.
                                return IntRange(start, i + 1) // 找到完整 JSON
                            }
                        }
                    }
                }
            }
            return null // 未找到完整 JSON

        }
    }
    private var timeoutRunnable: Runnable = Runnable {
        // 超过5s没有新的数据，清空缓冲区，回到初始状态
        clearState()
    }
}

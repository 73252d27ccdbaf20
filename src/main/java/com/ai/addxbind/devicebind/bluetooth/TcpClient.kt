/*
 * Line-based TCP client that runs all of its blocking socket work on a cached thread pool. connect
 * opens the socket, wraps it in a buffered reader and writer, reports onConnected and then starts
 * a read loop. The read loop delivers each received line to the MessageListener and calls
 * disconnect when it ends. Listeners are called on pool threads, so they should be set before
 * connect. Sends are checked against the isConnected flag on the caller's thread, but the write
 * itself happens later on the pool, and write errors come back only through onError. After release
 * the pool no longer accepts tasks.
 */
package com.ai.addxbind.devicebind.bluetooth

import com.belvovia.common.utils.LogUtils
import com.ai.addxbind.devicebind.BindLogger

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.Socket
import java.net.SocketException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class TcpClient(
    private var serverIP: String,
    private var serverPort: Int
) {
    private var socket: Socket? = null
    
    private var reader: BufferedReader? = null
    private var writer: BufferedWriter? = null
    /**
     * Set by connect and cleared by disconnect. The isConnected() function below also checks the
     * socket itself.
     */
    internal var isConnected = false
    
    /**
     * With a cached pool, the blocking read loop keeps its own thread, and each send gets a free
     * or new thread instead of waiting behind the read loop.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    
    // 消息监听回调接口
    interface MessageListener {
        fun onMessageReceived(message: String)
        fun onError(error: String)
    }
    
    private var messageListener: MessageListener? = null

    interface ConnectionListener {
        fun onConnected()
        fun onDisconnected()
        fun onConnectionFailed(error: String)
    }

    private var connectionListener: ConnectionListener? = null

    /**
     * 设置消息监听器
     */
    fun setOnMessageReceivedListener(listener: MessageListener?) {
        messageListener = listener
    }

    fun setOnConnectionStatusListener(listener: ConnectionListener?) {
        connectionListener = listener
    }
    
    /**
     * 连接到TCP服务器
     */
    fun connect() {
        executor.execute {
            try {
                BindLogger.d("TCPClient", "正在连接到服务器: $serverIP:$serverPort")
                socket = Socket(serverIP, serverPort).apply {
                    // readLine waits at most 3000 ms for data. After that it throws
                    // SocketTimeoutException, which is an IOException, so 3 s with no incoming
                    // line ends the read loop with onError and a disconnect.
                    soTimeout = 3000 // 3秒读取超时
                }
                
                writer = BufferedWriter(OutputStreamWriter(socket!!.getOutputStream()))
                reader = BufferedReader(InputStreamReader(socket!!.getInputStream()))
                
                // The flag is set before onConnected, so a send made inside onConnected passes the
                // check.
                isConnected = true
                BindLogger.d("TCPClient", "成功连接到服务器")
                connectionListener?.onConnected()
                
                // startReading queues a separate task, so this connect task finishes right after.
                startReading()

            } catch (e: IOException) {
                BindLogger.e("TCPClient", "连接服务器失败: ${e.message}")
                isConnected = false
                connectionListener?.onConnectionFailed(e.message ?: "未知错误")
            }
        }
    }
    
    /**
     * 发送文本消息
     */
    fun sendMessage(message: String) {
        if (!isConnected || writer == null) {
            BindLogger.e("TCPClient", "未连接到服务器，无法发送数据")
            messageListener?.onError("未连接到服务器")
            return
        }
        executor.execute {
            try {
                BindLogger.d("TCPClient", "发送数据: $message")
                writer!!.apply {
                    write(message)
                    // Each message is framed as one line, which matches the readLine framing used
                    // when reading.
                    newLine()
                    flush()
                }
                BindLogger.d("TCPClient", "数据发送成功")
            } catch (e: IOException) {
                BindLogger.e("TCPClient", "发送数据失败: ${e.message}")
                messageListener?.onError("发送数据失败: ${e.message}")
            }
        }
    }
    
    /**
     * 发送字节数据
     */
    fun sendData(data: ByteArray) {
        if (!isConnected || socket == null) {
            BindLogger.e("TCPClient", "未连接到服务器，无法发送数据")
            messageListener?.onError("未连接到服务器")
            return
        }
        executor.execute {
            try {
                BindLogger.d("TCPClient", "发送字节数据，长度: ${data.size}")
                // Bytes go straight to the socket stream, not through the writer, and no line
                // break is added, so any framing is up to the caller.
                val outputStream = socket!!.getOutputStream()
                outputStream.write(data)
                outputStream.flush()
                BindLogger.d("TCPClient", "字节数据发送成功")
            } catch (e: IOException) {
                BindLogger.e("TCPClient", "发送字节数据失败: ${e.message}")
                messageListener?.onError("发送字节数据失败: ${e.message}")
            }
        }
    }

    
    /**
     * 开始读取数据
     */
    private fun startReading() {
        executor.execute {
            try {
                var line: String? = null
                // The loop ends when the flag is cleared or when readLine returns null because the
                // peer closed its side.
                while (isConnected && reader?.readLine().also { line = it } != null) {
                    line?.let { receivedMessage ->
                        BindLogger.d("TCPClient", "接收到数据: $receivedMessage")
                        messageListener?.onMessageReceived(receivedMessage)
                    }
                }
            } catch (e: SocketException) {
                // Closing the socket from disconnect on another thread makes a blocked readLine
                // throw this, and it is logged without calling onError.
                BindLogger.d("TCPClient", "Socket连接已关闭")
            } catch (e: IOException) {
                BindLogger.e("TCPClient", "接收数据时发生错误: ${e.message}")
                messageListener?.onError("接收数据失败: ${e.message}")
            } finally {
                // Every exit from the loop runs disconnect, so onDisconnected also fires when the
                // peer closes or the read fails. When disconnect was called from outside, it runs
                // again here.
                disconnect()
            }
        }
    }
    
    /**
     * 断开连接
     */
    fun disconnect() {
        LogUtils.d("TCPClient", "正在断开连接...")
        // The flag is cleared before closing, so the read loop's condition fails and sends are
        // refused from this point.
        isConnected = false
        
        try {
            writer?.close()
            reader?.close()
            socket?.close()
        } catch (e: IOException) {
            BindLogger.e("TCPClient", "关闭连接时发生错误: ${e.message}")
        }
        BindLogger.d("TCPClient", "已断开连接")
        connectionListener?.onDisconnected()
    }
    
    /**
     * 检查连接状态
     */
    fun isConnected(): Boolean {
        // Returns false before any connect, because the socket is still null.
        return isConnected && socket?.isConnected == true && socket?.isClosed == false
    }
    
    /**
     * 释放资源
     */
    fun release() {
        LogUtils.d("TCPClient", "正在释放资源...")
        disconnect()
        // Tasks already queued still run, but a later connect or send is rejected by the executor
        // with RejectedExecutionException.
        executor.shutdown()
    }

    fun removeListeners() {
        this.messageListener = null
        this.connectionListener = null
    }

    fun setAddress(serverIP: String, port: Int) {
        // The new address takes effect on the next connect, because connect reads these fields
        // when its task runs.
        this.serverIP = serverIP
        this.serverPort = port
    }
}

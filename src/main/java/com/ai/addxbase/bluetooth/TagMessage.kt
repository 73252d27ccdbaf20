package com.ai.addxbase.bluetooth

/**
 * One subscription of LocalWebSocketClient: the callback for replies of the message type key,
 * and the tag it was registered with.
 */
class TagMessage<T>(val mCallback: LocalWebSocketClient.Callback<T>, val key: String, val tag: Any?)

/*
 * Implements OkHttp's WebSocket so code that needs one can still call send(text) while no
 * connection exists.
 */
package com.alretra.learnenglish.login.socket

import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString

/**
 * 虚假的WebSocket实现，除send(text)外的方法均未实现
 */
class UnsupportedWebSocket : WebSocket {
    override fun queueSize(): Long {
        TODO("not implemented")
    }

    override fun send(bytes: ByteString?): Boolean {
        TODO("not implemented")
    }

    /**
     * Accepts any text, including null, and reports success at once without transmitting anything.
     */
    override fun send(text: String?): Boolean {
        return true
    }

    override fun close(code: Int, reason: String?): Boolean {
        TODO("not implemented")
    }

    override fun cancel() {
        TODO("not implemented")
    }

    override fun request(): Request {
        TODO("not implemented")
    }
}

package com.alretra.learnenglish.login.tracker

import com.alretra.learnenglish.login.socket.UnsupportedWebSocket
import okhttp3.WebSocket
import org.json.JSONObject

/**
 * Sends usage records (JSON: launch, api timing, video play) over the tracker socket.
 */
class RecordTracker private constructor() {

    private var socket: WebSocket? = null

    /**
     * Sends one JSON record, opening the socket first if start() has not.
     */
    fun record(json: String): Boolean {
        if (socket == null) start()
        return socket!!.send(json)
    }

    companion object {
        val instance: RecordTracker by lazy { RecordTracker() }

        /** Opens the tracker socket. */
        fun start() {
            instance.socket = UnsupportedWebSocket()
        }

        fun record(map: Map<String, String>): Boolean = instance.record(JSONObject(map).toString())
    }
}

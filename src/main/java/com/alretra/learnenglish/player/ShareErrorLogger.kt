package com.alretra.learnenglish.player

import com.c.a.j

import io.reactivex.functions.Consumer

/**
 * Error consumer for the share request. It only logs, so failures stay local.
 */
object ShareErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        j.c("===视频分享error==$throwable")
    }
}

/*
 * Error consumer for PlayListFragment's shareSuccess request; it only logs the throwable.
 */
package com.alretra.learnenglish.player

import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer

object ShareErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Logger.i("===视频分享error==$throwable")
    }
}

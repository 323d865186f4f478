/*
 * Forwards each RecyclerView row attach and detach to Jzvd's static handlers; attach also passes
 * the player id R.id.playerView and only logs a NullPointerException instead of throwing it.
 */
package com.alretra.learnenglish.player

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.jzvd.Jzvd

import com.alretra.learnenglish.R

class PlayListChildAttachListener : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
        try {
            Jzvd.onChildViewAttachedToWindow(view, R.id.playerView)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    override fun onChildViewDetachedFromWindow(view: View) {
        Jzvd.onChildViewDetachedFromWindow(view)
    }
}

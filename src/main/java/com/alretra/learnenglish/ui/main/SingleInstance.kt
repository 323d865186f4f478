/*
 * Provides one shared SingleInstance, created when the private Holder object is first accessed
 * through get().
 */
package com.alretra.learnenglish.ui.main

class SingleInstance private constructor() {
    private object Holder {
        private val instance = SingleInstance()
        fun getInstance(): SingleInstance = instance
    }

    companion object {
        fun get() = Holder.getInstance()
    }
}

/*
 * Fetches the message list and message details through RxNet. Each request runs on an IO thread
 * and its result arrives on the main thread, where it is posted to a LiveData for the activities
 * to observe. A response with re > 0 counts as success. Otherwise the server's word is shown as a
 * toast and the LiveData is left unchanged, and any stream error shows the network-error toast.
 */
package com.alretra.learnenglish.ui.message

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.base.BaseViewModel
import com.alretra.learnenglish.bean.MessageBean
import com.alretra.learnenglish.bean.MessageDetailsBean
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ToastUtils

/**
 * Holds the Application, not an Activity, as the context for toasts.
 */
class MessageViewModel(var context: Application) : BaseViewModel(context) {

    val messageList = MutableLiveData<MessageBean>()
    val messageDetails = MutableLiveData<MessageDetailsBean>()

    fun getMessageList() {
        RxNet.instance.iRxNet
                .getMessageList("1")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // With re = 0 or below, messageList never emits, so MessageActivity keeps both
                    // views hidden.
                    if (it.re > 0) {
                        Logger.i("===消息数据===" + it.data.toString())
                        messageList.value = it.data
                    } else {
                        ToastUtils.showCustomToast(context, it.word)
                    }

                }, {
                    ToastUtils.showNetworkError(context)
                })

    }

    /**
     * Follows the same flow as getMessageList, but publishes to messageDetails and does not log.
     */
    fun getMessageDetails(messageId: Long) {
        RxNet.instance.iRxNet
                .getMessageDetails(messageId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.re > 0) {
                        messageDetails.value=it.data
                    } else {
                        ToastUtils.showCustomToast(context, it.word)
                    }
                }, { ToastUtils.showNetworkError(context) })
    }
}

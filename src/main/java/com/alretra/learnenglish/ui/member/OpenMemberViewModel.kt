/*
 * Fetches member card data and hands it to the screen through memberShipList. The request runs on
 * an IO thread and its result is handled on the main thread. There, re equal to 1 stores the data,
 * any other re toasts the response's word, and a failed request toasts a network error and logs
 * the throwable.
 */
package com.alretra.learnenglish.ui.member

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.base.BaseViewModel
import com.alretra.learnenglish.bean.MemberShipBean
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class OpenMemberViewModel(context: Application) : BaseViewModel(context) {
    var context: Application = context
    public var memberShipList = MutableLiveData<MemberShipBean>()

    fun loadMemberCard() {
        RxNet.instance.iRxNet.memberCard
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.re == 1) {
                        // Setting value directly is allowed here because observeOn moved this
                        // callback to the main thread.
                        memberShipList.value = it.data
                    } else {
                        ToastUtils.showCustomToast(context, it.word)
                    }
                }, Consumer {
                    ToastUtils.showNetworkError(context)
                    Logger.i("==memberError===$it")
                    Logger.e("$it")
                }
                )
    }
}

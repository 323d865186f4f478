/*
 * Loads the details of one completed payment by its id and exposes them through paySuccessList.
 * The request runs on an IO thread and its result is handled on the main thread. There, re equal
 * to 1 stores the data, any other re toasts the response's word, and a failed request toasts a
 * network error.
 */
package com.alretra.learnenglish.ui.member

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.alretra.learnenglish.base.BaseViewModel
import com.alretra.learnenglish.bean.PaySuccessBean
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class PaySuccessViewModel(context: Application) : BaseViewModel(context) {
    var context: Application
    public var paySuccessList: MutableLiveData<PaySuccessBean>

    init {
        this.context = context
        paySuccessList = MutableLiveData<PaySuccessBean>()
    }

    fun loadPaySuccess(payId: Long) {
        RxNet.instance.iRxNet.getPaySuccess(payId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.re == 1) {
                        // PaySuccessActivity observes this LiveData and skips null data.
                        paySuccessList.value = it.data
                    } else {
                        ToastUtils.showCustomToast(context, it.word)
                    }
                }, Consumer {
                    ToastUtils.showNetworkError(context)
                })
    }
}

/*
 * Sends a membership card activation request on the io scheduler and handles the reply on the main
 * thread. A reply with re above zero publishes its data through memberCardActive for the activity
 * to observe. Otherwise the server's word message is toasted, and a request error shows a network
 * error toast, so memberCardActive keeps its previous value in both cases.
 */
package com.alretra.learnenglish.ui.member

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.alretra.learnenglish.base.BaseViewModel
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.bean.ExchangeBean
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ExchangeViewModel(context: Application) : BaseViewModel(context) {
    val memberCardActive = MutableLiveData<ExchangeBean>()
    var context = context

    fun activateMemberCard(code: String, pwd: String) {
        RxNet.instance.iRxNet.getMemberCartActivation(code, pwd)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<BaseBean<ExchangeBean>> {
                if (it.re > 0) {
                    memberCardActive.setValue(it.data)
                } else {
                    ToastUtils.showCustomToast(context, it.word)
                }
            }, Consumer<Throwable> {
                ToastUtils.showNetworkError(context)
            })
    }
}

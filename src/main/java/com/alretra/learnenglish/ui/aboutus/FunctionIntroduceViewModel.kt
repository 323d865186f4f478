/*
 * Fetches one page of the version list, running the request on an IO thread and handling the
 * result on the main thread. A positive re code publishes the data through versionList for the
 * activity to observe. A code that is not positive shows the server's word message as a toast, and
 * any thrown error shows the network-error toast.
 */
package com.alretra.learnenglish.ui.aboutus

import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.alretra.learnenglish.base.BaseViewModel
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.bean.VersionListBean
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ToastUtils

class FunctionIntroduceViewModel(context: Application) : BaseViewModel(context) {
    var context: Application = context

    /**
     * This is set only on success, so after an error or a non-positive code the observers receive
     * nothing.
     */
    val versionList: MutableLiveData<VersionListBean> = MutableLiveData()

    fun loadVersionList(pageNum: String) {
        val call = RxNet.instance.iRxNet.getVersionList(pageNum)

        call
            .subscribeOn(Schedulers.io())//IO线程（被观察者的操作在IO线程中）
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())//主线程（观察者的操作在主线程中）
            .subscribe(object : Consumer<BaseBean<VersionListBean>> {
                override fun accept(bean: BaseBean<VersionListBean>) {
                    // For example, re = 1 publishes bean.data, while re = 0 or -1 shows bean.word
                    // instead.
                    if (bean.re > 0) {
                        versionList.setValue(bean.data)
                    } else {
                        ToastUtils.showCustomToast(context, bean.word)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    ToastUtils.showNetworkError(context)
                }
            })
    }
}

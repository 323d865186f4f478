/*
 * Loads one version's introduction text from the network and exposes it as LiveData.
 * loadVersionById runs the request on the IO scheduler and handles the reply on the main thread. A
 * success result is pushed into the LiveData returned by getVersionIntroduce; a failure code or an
 * error only shows a toast.
 */
package com.alretra.learnenglish.ui.aboutus

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.alretra.learnenglish.base.BaseViewModel
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class VersionIntroduceViewModel(context: Application) : BaseViewModel(context) {

    private val versionIntroduce = MutableLiveData<String>()
    var context: Application = context

    fun getVersionIntroduce(): MutableLiveData<String> {
        return versionIntroduce
    }

    fun loadVersionById(versionId: Long) {
        RxNet.instance.iRxNet.getVersionById(versionId)
                .subscribeOn(Schedulers.io()) //指定被观察者运行时所在的线程
                .observeOn(AndroidSchedulers.mainThread()) //指定观察者订阅时所在的线程
                .subscribe(Consumer<BaseBean<String>> {
                    // Only a code above zero counts as success; zero or below shows the reply's
                    // word text and leaves the LiveData unchanged.
                    if (it.re > 0) {
                        versionIntroduce.value = it.data
                    } else {
                        ToastUtils.showCustomToast(context, it.word)
                    }
                }, Consumer<Throwable> {
                    // Any thrown error, including a parse failure, shows the same network-error
                    // toast.
                    ToastUtils.showNetworkError(context)
                })
    }
}

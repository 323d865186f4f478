/*
 * Loads and edits the user's profile and pages through transaction records. Each task is one
 * RxJava call run on the io scheduler and observed on the main thread. Results are posted into
 * three MutableLiveData fields for the screen to watch. A failed response shows the server's word
 * as a toast. A stream error in the loads shows a generic network error. Edit errors show that
 * toast only when the device is offline, and they are always logged.
 */
package com.alretra.learnenglish.ui

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.base.BaseViewModel
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.bean.TransactionRecordBean
import com.alretra.learnenglish.bean.UserInfoSelectBean
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.NetworkUtils
import com.alretra.learnenglish.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody

class UserInfoRecordsViewModel(var context: Application) : BaseViewModel(context) {

    /**
     * Holds the latest profile fetched by loadUserInformation.
     */
    val userInfoSelect = MutableLiveData<UserInfoSelectBean>()
    /**
     * Receives "1" after a successful edit, as a signal to observers.
     */
    val userInfoEdit = MutableLiveData<String>()
    /**
     * Holds one page of records. Each load replaces the previous value rather than appending to
     * it.
     */
    val transactionRecordList = MutableLiveData<List<TransactionRecordBean>>()

    /**
     * 请求个人信息
     */
    fun loadUserInformation() {
        val observable = RxNet.instance.iRxNet.getUserInformation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // A response counts as success when re > 0.
        observable.subscribe({ bean: BaseBean<UserInfoSelectBean> ->
            if (bean.re > 0) userInfoSelect.setValue(bean.data)
            else ToastUtils.showCustomToast(context, bean.word)
        }, { ToastUtils.showNetworkError(context) })

    }

    /**
     * 修改个人信息
     */
    fun updateUserInfo(parts: List<MultipartBody.Part>) {
        val observable = RxNet.instance.iRxNet.getUserInfoEdit(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // Edits succeed only when re equals exactly 1, unlike the > 0 check elsewhere. For
        // example, a re of 2 shows the word toast.
        observable.subscribe({ bean: BaseBean<String> ->
            if (bean.re == 1) {
                ToastUtils.showCustomToast(context, "修改成功")
                userInfoEdit.setValue(bean.re.toString())
            } else {
                ToastUtils.showCustomToast(context, bean.word)
            }
        }, { e ->
            if (!NetworkUtils.isNetworkConnected(context))
                ToastUtils.showNetworkError(context)
            // The error is logged whether or not the offline toast was shown.
            Logger.e(e.toString())
        })

    }

    /**
     * 我的交易记录
     */
    fun loadTransactionRecords(page: Int) {
        // The page number is passed to the request exactly as given, with no check or adjustment.
        val observable = RxNet.instance.iRxNet.getTransactionRecord(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        observable.subscribe({
            if (it.re > 0) transactionRecordList.setValue(it.data)
            else ToastUtils.showCustomToast(context, it.word)
        }, { ToastUtils.showNetworkError(context) })
    }
}

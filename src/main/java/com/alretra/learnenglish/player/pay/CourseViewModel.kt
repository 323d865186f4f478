/*
 * Loads the course groups, and the combos of one group, from the network and publishes them
 * through LiveData for the UI to observe. Each call shows the shared loadingDialog, runs the
 * request on the io scheduler and handles the result on the main thread, so LiveData.value can be
 * set directly. A response with re above zero publishes its data. Otherwise its word text is shown
 * as a toast and the LiveData keeps its previous value. The dialog is closed on completion or on
 * error, and loadingDialog must be non-null before either method runs, or the !! throws.
 */
package com.alretra.learnenglish.player.pay

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.base.BaseViewModel
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.bean.CourseCombo
import com.alretra.learnenglish.bean.CourseGroup
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CourseViewModel(context: Application) : BaseViewModel(context) {
    val courseGroupList = MutableLiveData<List<CourseGroup>>()
    val courseComboList = MutableLiveData<List<CourseCombo>>()
    /**
     * Kept as a field so the response callbacks can pass it to the toast helper.
     */
    var context: Application = context

    fun getCourseGroup() {
        loadingDialog!!.show()
        RxNet.instance.iRxNet.courseGroupList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<BaseBean<List<CourseGroup>>> {
                    override fun accept(bean: BaseBean<List<CourseGroup>>) {
                        // Only a positive re counts as success; for example, re of 0 or -1 shows
                        // bean.word and leaves courseGroupList unchanged.
                        if (bean.re > 0) {
                            courseGroupList.value = bean.data
                        } else {
                            ToastUtils.showCustomToast(context,bean.word)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e1: Throwable) {
                       // The error is logged, then the dialog is closed, and nothing is published.
                       Logger.e(e1.toString())
                        loadingDialog!!.dismiss()
                    }
                }, object : Action {
                    // Completion handler: closes the dialog after a response, whether it succeeded
                    // or not.
                    override fun run() {
                        loadingDialog!!.dismiss()
                    }
                })
    }


    /**
     * id selects the group whose combos are requested, and a successful result replaces
     * courseComboList as a whole.
     */
    fun getCourseCombo(id: Int) {
        loadingDialog!!.show()
        RxNet.instance.iRxNet.getCourseCombo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<BaseBean<List<CourseCombo>>> {
                    override fun accept(bean: BaseBean<List<CourseCombo>>) {
                        if (bean.re > 0) {
                            courseComboList.value = bean.data
                        } else {
                            ToastUtils.showCustomToast(context,bean.word)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e1: Throwable) {
                        // A failed combo request only closes the dialog and shows no message.
                        loadingDialog!!.dismiss()
                    }
                }, object : Action {
                    override fun run() {
                        loadingDialog!!.dismiss()
                    }
                })
    }

}

/*
 * Loads the user's course list over the network and publishes it to courseList for the screen to
 * observe. The request runs on the io scheduler and its result arrives on the main thread. A
 * response with re above zero sets the list. Otherwise its word is toasted, and a thrown error
 * shows a network-error toast. In both failure cases courseList keeps its previous value.
 */
package com.alretra.learnenglish.ui

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.alretra.learnenglish.MyApplication
import com.alretra.learnenglish.base.BaseViewModel
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.bean.Navigation
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MyCourseViewModel(var context: Application) : BaseViewModel(context) {

    val courseList = MutableLiveData<List<Navigation>>()

    fun loadCourses() {
        // MyApplication.isLock is sent to the request as its string form.
        val request: Observable<BaseBean<List<Navigation>>> = RxNet.instance.iRxNet.getMyCourse(MyApplication.isLock.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        request.subscribe(object : Consumer<BaseBean<List<Navigation>>> {
            override fun accept(t: BaseBean<List<Navigation>>) {
                when {
                    // setValue is allowed here because observeOn moved delivery to the main
                    // thread; re of 0 or below is handled as a failure.
                    t.re > 0 -> courseList.setValue(t.data)
                    else -> ToastUtils.showCustomToast(context, t.word)
                }
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                // Any error leaves courseList untouched, so the activity's observer never runs and
                // no empty state appears.
                ToastUtils.showNetworkError(context)
            }
        })
    }
}

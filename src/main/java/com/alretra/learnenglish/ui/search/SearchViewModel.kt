/*
 * Backs the search screen: it reads, inserts and clears search history in the app's history
 * database, and runs paged keyword searches through RxNet. Database work runs on the io scheduler.
 * History and search results are posted to LiveData on the main thread. viewStatus and
 * loadingCounter track each search request.
 */
package com.alretra.learnenglish.ui.search

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.alretra.learnenglish.MyApplication
import com.alretra.learnenglish.base.BaseViewModel
import com.alretra.learnenglish.bean.SearchHistory
import com.alretra.learnenglish.bean.SearchResultPackage
import com.alretra.learnenglish.eventbusbean.EventSearch
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class SearchViewModel(context: Application) : BaseViewModel(context) {

    // 状态，0，加载中，1，加载成功，2，加载失败
    val viewStatus = MutableLiveData<Int>()
    val searchResult = MutableLiveData<SearchResultPackage>()
    val history = MutableLiveData<List<SearchHistory>>()
    var context: Application

    init {
        this.context = context
    }

    /**
     * Fetched from the application singleton when the ViewModel is built, so
     * MyApplication.instance must already be set.
     */
    private val searchDao = MyApplication.instance.historyDatabase.searchDao()

    fun getSearchHistory() {
        searchDao.getHistory()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // observeOn moves this callback to the main thread, so assigning the LiveData
                // value directly is allowed.
                history.value = it
            })
    }

    fun insertHistory(history: SearchHistory) {
        // Observable.create wraps the blocking insert so that subscribeOn can run it off the main
        // thread; history is not reloaded afterwards.
        Observable.create<Any> {
            searchDao.insert(history)
            it.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun deleteAll() {
        Observable.create<Any> {
            MyApplication.instance.historyDatabase.compileStatement("DELETE FROM SearchHistory")
                .execute()
            // Reloads history so observers see the emptied list. This runs on the io thread, but
            // getSearchHistory still delivers its result on the main thread.
            getSearchHistory()
            it.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun search(key: String, pageNum: Int) {
        // The counter is raised once per search and lowered once, in either the error or the
        // completion callback, since an Rx stream ends with only one of them.
        loadingCounter().add()
        // Set synchronously with setValue, so search must be called from the main thread.
        viewStatus.value = 0
        RxNet.instance.iRxNet
            .search(key, pageNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Status 1 is set for any response; re then picks the data, an EventSearch event for -1,
                // or a toast of the returned word.
                viewStatus.value = 1
                if (it.re > 0) {
                    searchResult.value = it.data
                } else if (it.re == -1) {
                    EventBus.getDefault().post(
                        EventSearch()
                    )
                } else {
                    ToastUtils.showCustomToast(context, it.word)
                }
            }, {
                ToastUtils.showNetworkError(context)
                viewStatus.value = 2
                loadingCounter().remove()
            }, {
                loadingCounter().remove()
            })
    }
}

/*
 * Fetches course unlock data, navigation entries, video lists, watch history and a user's course
 * list for a player screen, and publishes each result through LiveData fields that the UI
 * observes. Navigation and video lists are read from the history database first: the stored JSON
 * string for a numeric id is parsed with Gson, and on a miss the network is queried. Each network
 * response is serialized back to JSON and inserted into the database before it reaches the main
 * thread. Work runs on Schedulers.io and delivers on the Android main thread, and every
 * subscription except the navigation cache lookup is added to compositeDisposable.
 */
package com.alretra.learnenglish.player

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.orhanobut.logger.Logger
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.alretra.learnenglish.MyApplication
import com.alretra.learnenglish.base.BaseViewModel
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.bean.CoursePayInfo
import com.alretra.learnenglish.bean.Navigation
import com.alretra.learnenglish.bean.UnlockResult
import com.alretra.learnenglish.bean.VideoBean
import com.alretra.learnenglish.bean.WatchHistoryPackage
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.repository.db.HistoryDatabase
import com.alretra.learnenglish.repository.db.bean.NavigationStr
import com.alretra.learnenglish.repository.db.bean.VideoList
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.library.adapter.SharedPrefsHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PlayViewModel(context: Application) : BaseViewModel(context) {
    var context = context
    val unlockCourseInfo = MutableLiveData<CoursePayInfo>()
    val unlockResult = MutableLiveData<BaseBean<UnlockResult>>()
    val navigation = MutableLiveData<List<Navigation>>()
    val videoList = MutableLiveData<List<VideoBean>>()
    /**
     * Set to 0 before the history and course-list requests, 1 when a response arrives, 3 once the
     * last history page is reached, and 2 from onError.
     */
    val viewStatus = MutableLiveData<Int>()
    // 状态码
    // 0 = 开始刷新
    // 1 = 刷新完成
    // 2 = 刷新错误
    // 3 = 刷新为没有数据的状态
    private var maxPage = 1

    /**
     * Used both to parse cached JSON and to write network data into the cache, so the stored form
     * is whatever Gson produces for the response's data list.
     */
    val gson = GsonBuilder().create()
    val database = MyApplication.instance.historyDatabase

    fun getUnlockCourseInfo(classId: String) {
        RxNet.instance.iRxNet.getCourseMoney(classId, MyApplication.userId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A positive re counts as success; otherwise the server's word text is shown
                    // as a toast and the LiveData is left unchanged.
                    if (it.re > 0) {
                        unlockCourseInfo.value = it.data
                    } else {
                        ToastUtils.showCustomToast(context, it.word)
                    }
                }, {
                    onError(it)
                }).run { compositeDisposable.add(this) }

    }

    fun unlockCourse(courseId: String,
                     needPoint: Int,
                     lockType: Int) {
        // The dialog opens before the request starts, so a later close is needed on every outcome.
        progressDialog.showProgressDialog()
        RxNet.instance.iRxNet.unlockCourse(courseId, lockType, needPoint, MyApplication.userId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    unlockResult.value = it
                }, {
                    onError(it)
                }, {
                    // Runs only on success; the error path closes the dialog in onError.
                    progressDialog.closeProgressDialog()
                }).run { compositeDisposable.add(this) }
    }

    fun getNavigation(plateId: String) {
        // plateId.toLong() throws NumberFormatException for non-numeric input before any
        // subscription exists.
        database.navigationDao().getNavigation(plateId.toLong())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // The anonymous TypeToken subclass keeps the generic List<Navigation> type,
                    // which erasure would otherwise lose.
                    val type = object : TypeToken<List<Navigation>>() {}.type
                    val list: List<Navigation> = gson.fromJson(it.info, type)
                    navigation.value = list
                    // The cached list is shown first, then the network copy is fetched only to
                    // refresh the database; notify stays false so the screen is not updated a
                    // second time.
                    fetchNavigation(plateId)

                }
                .doOnError {
                    // On a cache miss or read error, notify is true, so the network result is
                    // pushed to the screen.
                    fetchNavigation(plateId, true)
                }
                .subscribe({}, {}) // a cache miss (no row) is handled in doOnError
    }

    /**
     * Because subscribeOn sits below map, the map and its database insert run on the IO thread.
     * The insert runs before re is checked, so the response's data is cached whatever re holds.
     */
    private fun fetchNavigation(id: String, notify: Boolean = false) {
        RxNet.instance.iRxNet.getNavigation(id)
                .map {
                    // 插入数据库
                    val json = gson.toJson(it.data)
                    val navigationStr = NavigationStr(id.toLong(), json)
                    database.navigationDao().insert(navigationStr)
                    return@map it
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // With notify false the response is only cached and never published.
                    if (notify) {
                        if (it.re > 0) {
                            navigation.setValue(it.data)
                        } else {
                            ToastUtils.showCustomToast(context, it.word)
                        }
                    }

                }, {
                    onError(it)
                }).run { compositeDisposable.add(this) }
    }

    /**
     * netFailed stops a loop. If the cache misses, getVideoFromNet runs; if that fails, it calls
     * back here with netFailed = true, and a second miss ends the chain instead of starting
     * another request.
     */
    fun getAudioList(id: String, netFailed: Boolean = false) {
        database.videoListDao().getVideoList(id.toLong())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    val type = object : TypeToken<List<VideoBean>>() {}.type
                    val res: List<VideoBean>? = gson.fromJson(it.info, type)
                    videoList.value = res
                    // The netPlay preference is set to true only when the list came from the
                    // cache.
                    SharedPrefsHelper.putValue(context, "netPlay", true)
                }
                .doOnError {
                    // Cache miss: load from the network with notify = true so the list reaches the
                    // screen, unless the network has just failed for this id.
                    if (!netFailed) getVideoFromNet(id, true)
                }
                .subscribe({}, {}).run { compositeDisposable.add(this) }
    }

    /**
     * With the default notify = false, the call only refreshes the cached list for id.
     */
    fun getVideoFromNet(id: String, notify: Boolean = false) {
        RxNet.instance.iRxNet
                .getVideoList(id)
                .map {
                    // 插入数据库
                    val json = gson.toJson(it.data)
                    val videoListStr = VideoList(id.toLong(), json)
                    Logger.d("===视频列表插入数据库的数据==" + videoListStr.toString())
                    database.videoListDao().insert(videoListStr)
                    return@map it
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (notify) {
                        if (it.re > 0) {
                            videoList.value = it.data
                        } else {
                            ToastUtils.showCustomToast(context, it.word)
                        }
                    }

                }, {
                    // On a network error, fall back to the cache with netFailed = true. onError is
                    // not called, so viewStatus and the dialog are not touched.
                    getAudioList(id, true)
                    Logger.e(it.toString())
                    Logger.i("==Error==" + it.toString())
                }).run { compositeDisposable.add(this) }

    }

    /**
     * Each page replaces videoList rather than appending to it.
     */
    fun getHistory(pageNum: Int) {
        viewStatus.value = 0
        RxNet.instance.iRxNet.getWatchHistory(pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewStatus.value = 1
                    if (it.re > 0) {
                        videoList.value = it.data.list
                        // For example, maxPage 3 and pageNum 3 set status 3, marking no further
                        // pages. For pageNum 2 the status stays 1.
                        if (it.data.maxPage <= pageNum) {
                            viewStatus.value = 3
                        }
                    } else {
                        ToastUtils.showCustomToast(context, it.word)
                    }
                }, {
                    onError(it)
                }).run { compositeDisposable.add(this) }
    }

    fun getMyCourseList(id: String) {
        viewStatus.value = 0
        RxNet.instance.iRxNet.getMyVideoList(MyApplication.userId.toString(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewStatus.value = 1
                    // re is not checked here, so data is published whatever the server reports.
                    videoList.value = it.data
                }, {
                    onError(it)
                }).run { compositeDisposable.add(this) }
    }

    /**
     * Shared by every network path except getVideoFromNet. Closing the dialog here also covers
     * unlockCourse, whose completion callback does not run after an error.
     */
    private fun onError(e: Throwable) {
        progressDialog.closeProgressDialog()
        Logger.e(e.toString())
        viewStatus.value = 2
    }
}

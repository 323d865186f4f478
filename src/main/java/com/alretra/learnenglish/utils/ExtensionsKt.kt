/*
 * Kotlin extension helpers for RxJava thread switching, disposable tracking, pull-to-refresh
 * setup, hiding the keyboard, building asset URIs, copying to the clipboard, local broadcasts and
 * Gson parsing. Each function stands alone and shares no state with the others.
 */
package com.alretra.learnenglish.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.google.gson.Gson
import com.alretra.learnenglish.R
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import me.guhy.swiperefresh.SwipeRefreshPlus

//将在后台运行,在 主线程返回
inline fun <T> Observable<T>.async(): Observable<T> =
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
/**
 * Flowable version of the same split: the work runs on the io pool, and the results are delivered
 * on the main thread.
 */
inline fun <T> Flowable<T>.async(): Flowable<T> =
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

/**
 * Returns CompositeDisposable.add's result, which is false when the container is already disposed;
 * in that case the added disposable is disposed immediately.
 */
inline fun Disposable.add(disposables: CompositeDisposable) = disposables.add(this)

//  初始化下拉刷新
fun SwipeRefreshPlus.init(context: Context, mode: Int = 1){
    this.setRefreshColorResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimaryDark)
    this.setScrollMode(mode)
    // The view is inflated with a null parent, so its root layout params are dropped and these
    // full-width, wrap-height params are supplied instead.
    this.setNoMoreView(LayoutInflater.from(context).inflate(R.layout.item_nomore, null),
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
}

//  关闭键盘
inline fun Context.closeKeyboard(view: EditText){
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flag 0 hides the keyboard even if it was opened explicitly.
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

//  获取资源文件地址
inline fun String.getAssetUrl(): Uri {
    return Uri.parse("file:///android_asset/res/raw-assets/resources/" + this)
}

//  添加到剪切面板
inline fun String.addToClipBoard(context: Context) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The first argument is only the clip's label; the receiver string is the copied text.
    val clip = ClipData.newPlainText("青蛙", this)
    clipboard.primaryClip = clip
}

//  发送广播
inline fun String.sendBroadcast(context: Context) {
    // The receiver is the Intent action, delivered only to receivers registered with
    // LocalBroadcastManager in this process.
    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(this))
}

//  解析 json（使用新建的 Gson 实例）
inline fun <reified T : Any> Gson.fromJson(json: String): T {
    // The reified T allows T::class.java at the call site, e.g.
    // gson.fromJson<MainDataPackage>(json); malformed input throws.
    return Gson().fromJson(json, T::class.java)
}

package com.alretra.learnenglish.dialog

import android.graphics.BitmapFactory
import com.alretra.learnenglish.R
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.dialog_image_code.*
import okhttp3.Request

/**
 * Shows the server's image code and hands the typed code to the callback. A tap on the image
 * fetches a new one.
 */
class ImageCodeDialog : BaseDialog() {

    private var callBack: (String) -> Unit = {}
    private var disposable: Disposable? = null

    fun setCallBack(callBack: (String) -> Unit) {
        this.callBack = callBack
    }

    override fun initView() {
        loadImage()
    }

    override fun initListener() {
        ivImageCode.setOnClickListener { loadImage() }
        btImageCodeSure.setOnClickListener {
            val code = etImageCode.text.toString().trim()
            if (code.isNotEmpty()) {
                callBack(code)
                dismiss()
            }
        }
    }

    /**
     * Fetched with RxNet's client, so the code belongs to the same session (headers and cookies)
     * as the request that will send it.
     */
    private fun loadImage() {
        disposable?.dispose()
        disposable = Observable.fromCallable {
            RxNet.instance.client.newCall(Request.Builder().url(RxNet.ImageCode).build()).execute().use { it.body()!!.bytes() }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bytes ->
                ivImageCode.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
            }, {
                ToastUtils.showNetworkError(activity)
            })
    }

    override fun getLayoutId(): Int = R.layout.dialog_image_code

    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }
}

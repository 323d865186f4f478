/*
 * Lets the user submit an invitation code and reports the outcome. A click sends the trimmed code
 * through RxNet's API on an IO thread and handles the answer on the main thread. A positive re
 * shows the coins gained, posts the refresh event and closes the dialog; any other value writes
 * the server's word text into the dialog. The request's Disposable is disposed in onDestroyView,
 * so a late answer cannot touch released views.
 */
package com.alretra.learnenglish.dialog

import com.alretra.learnenglish.R
import com.alretra.learnenglish.eventbusbean.EventLoginRemindBean
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.dialog_input_code.*
import org.greenrobot.eventbus.EventBus

/**
 * Sends a friend's invitation code and shows the server's answer. On success the "mine" page is
 * asked (event type 5) to reload the user, whose invitation row then hides.
 */
class InputCodeDialog : BaseDialog() {

    private var disposable: Disposable? = null

    override fun initView() {
    }

    override fun initListener() {
        btInputCodeSure.setOnClickListener {
            val code = etInputCode.text.toString().trim()
            // Blank or whitespace-only input sends nothing.
            if (code.isEmpty()) return@setOnClickListener
            disposable = RxNet.instance.iRxNet.inputInviteCode(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // When re is 0 or below, the dialog stays open with the server's message, so
                    // the user can try another code.
                    if (it.re > 0) {
                        ToastUtils.showCustomToast(activity, "恭喜你获得" + it.data.integral + "金币")
                        EventBus.getDefault().post(EventLoginRemindBean().apply { type = 5 })
                        dismiss()
                    } else {
                        tvInputCodeResult.text = it.word
                    }
                }, {
                    ToastUtils.showNetworkError(activity)
                })
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_input_code

    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }
}

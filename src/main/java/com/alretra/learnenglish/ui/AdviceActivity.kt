/*
 * Feedback screen with a suggestion box, whose length counter runs up to 200, and an optional
 * phone field. submit checks the input. sendAdvice posts both fields on the io scheduler and
 * handles the result on the main thread. On success it reports the call's timing, shows a toast
 * and closes the screen; on failure it shows a network error.
 */
package com.alretra.learnenglish.ui

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ApiCallReporter
import com.alretra.learnenglish.utils.CommonUtils
import com.alretra.learnenglish.utils.ThemeUtils
import com.alretra.learnenglish.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_advice.*

class AdviceActivity : LightBarActivity() {

    // Time the last request started, which ApiCallReporter uses to measure the call.
    private var startMills: Long = 0
    override fun showBack(): Boolean = true


    override fun getContentView(): Int {
        // Theme index 2 selects the pink theme; it is applied here before the layout is inflated.
        if (ThemeUtils.getThemeIndex(this) == 2) {
            setTheme(R.style.PinkLightTheme)
        }
        return R.layout.activity_advice
    }


    override fun initViewModel() {

    }

    override fun initView() {
        activityTitle.text = "意见反馈"
        // Lets long feedback wrap onto new lines instead of scrolling sideways.
        etSuggest.setHorizontallyScrolling(false)
        btCommit.setOnClickListener {
            submit()
        }
        etSuggest.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Past 200 characters the counter keeps its last value. For example, at 201 it
                // still shows 200/200.
                if (s!!.length <= 200)
                    tvFontCount.text = "${s.length}/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }

    // The phone number is optional; it is only validated when filled in
    private fun submit() {
        val phoneStr = etPhone.text.toString()
        val suggest = etSuggest.text
        // Branch order matters: an empty suggestion is rejected first, and an empty phone skips
        // validation.
        when {
            suggest.isEmpty() -> ToastUtils.showCustomToast(this, "请输入反馈内容")
            TextUtils.isEmpty(phoneStr) -> sendAdvice()
            CommonUtils.isPhoneNumber(phoneStr) -> {
                sendAdvice()
            }
            else -> ToastUtils.showCustomToast(this, "手机号不正确，请重新输入")
        }
    }

    fun sendAdvice() {
        // Stamped just before the request, so the reported time covers only this call.
        startMills = System.currentTimeMillis()
        RxNet.instance.iRxNet
            .advice(etSuggest.text.toString(), etPhone.text.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Only the success path reports timing; a failed call reports nothing.
                ApiCallReporter("${RxNet.BASE_URL}userIntegral/userOpinion", startMills).report()
                ToastUtils.showCustomToast(this, "反馈成功")
                finish()
            }, Consumer {
                ToastUtils.showNetworkError(this)
            })

    }
}

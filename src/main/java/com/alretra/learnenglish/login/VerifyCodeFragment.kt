/*
 * Runs the verification-code step of registration for the mobile and pswd passed in through
 * getInstance. Taps on tvGetCode ask the LoginViewModel, which is shared with the host activity,
 * to send a code. The reply arrives through sendCodeResult and decides whether a countdown starts,
 * the link is re-enabled, or an ImageCodeDialog collects an imageCode for the next request. The
 * send time is kept under "timeCount" in shared preferences, so a recreated view can resume the
 * countdown.
 */
package com.alretra.learnenglish.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.BaseFragment
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.dialog.ImageCodeDialog
import com.alretra.learnenglish.utils.NetworkUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.library.adapter.SharedPrefsHelper
import kotlinx.android.synthetic.main.fragment_verify_code.*

class VerifyCodeFragment : BaseFragment() {
    private lateinit var mViewModel: LoginViewModel
    private lateinit var mobile: String
    private lateinit var pswd: String
    private var imageCode: String? = null
    private var countdownSeconds: Long = 90
    private var retryCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mobile = it.getString(MOBILE)
            pswd = it.getString(PASSWORD)
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_verify_code
    }

    override fun initView() {
        val curTime = System.currentTimeMillis()
        // This reads the value that the success branch of initViewModel writes. If no send has
        // been stored yet, it defaults to 0.
        val savedTime = SharedPrefsHelper.getValue(activity, "timeCount", 0L) as Long
        Logger.i("===验证码获取保存时间===$curTime")
        // A code sent 30 s ago leaves 90000 - 30000 = 60000 ms, which is inside 1 until 90000, so
        // a 60 s countdown resumes. With the default of 0 the result is far below zero, so no
        // countdown starts.
        Logger.i("===验证码差===${countdownSeconds * 1000 - (curTime - savedTime)}")
        // Resume the countdown if the last code was requested within the countdown window
        if (countdownSeconds * 1000 - (curTime - savedTime) in 1 until countdownSeconds * 1000)
            setTimeCount(countdownSeconds * 1000 - (curTime - savedTime))

        tvGetCode.setOnClickListener {
            if (NetworkUtils.isNetworkConnected(activity)) {
                // Disabled to block repeat requests. In this class it is re-enabled when the
                // server refuses the request or the image-code dialog returns a code.
                it.isEnabled = false
                // imageCode stays null until the image-code dialog supplies one, and the value is
                // sent with every later request.
                mViewModel.getVerifyCode(mobile, 2, imageCode)
            } else {
                ToastUtils.showNetworkError(activity)
            }
        }

        etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only toggles the button. The empty check in the click listener below still
                // guards the submit.
                btVerifyCodeDone.isEnabled = !(s.isNullOrEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        btVerifyCodeDone.setOnClickListener {
            if (etCode.text.isNullOrEmpty()) {
                ToastUtils.showCustomToast(activity, "验证码不能为空")
            } else {
                // mobile and pswd are the values onCreate read from the arguments.
                mViewModel.registerStep2(mobile, pswd, etCode.text.toString())
            }
        }

    }

    fun setTimeCount(time: Long) {
        // Each call starts a new timer tied to tvGetCode, ticking every 1000 ms.
        VerifyCodeTimer(time, 1000, tvGetCode).start()
    }

    companion object {
        const val TITLE = "输入验证码"
        const val MOBILE = "MOBILE"
        const val PASSWORD = "PASSWORD"
        /**
         * onCreate reads back the same MOBILE and PASSWORD keys, so both must be set here.
         */
        fun getInstance(mobile: String, pswd: String): VerifyCodeFragment {
            val fragment = VerifyCodeFragment()
            val bundle = Bundle()
            bundle.putString(MOBILE, mobile)
            bundle.putString(PASSWORD, pswd)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initViewModel() {
        // Scoping to the activity shares one LoginViewModel and its results with anything else
        // using it in that activity.
        mViewModel = ViewModelProviders.of(activity!!).get(LoginViewModel::class.java)
        mViewModel.sendCodeResult.observe(this, Observer<BaseBean<Any>> {
            // A null result has a null re and falls to the empty else branch.
            when (it?.re) {
                1 -> {
                    ToastUtils.showCustomToast(activity, "发送成功")
                    SharedPrefsHelper.putValue(activity, "timeCount", System.currentTimeMillis())
                    // The same length as the countdown initView resumes.
                    setTimeCount(countdownSeconds * 1000)
                }
                -1, 0, -4 -> {
                    // Re-enabling lets the user try again after the server refuses.
                    ToastUtils.showCustomToast(activity, it.word)
                    tvGetCode.isEnabled = true
                }
                -3 -> {
                    // Unlike -100, this case shows the server's word before opening the dialog.
                    // Both cases re-enable tvGetCode only through the dialog callback.
                    ToastUtils.showCustomToast(activity, it.word)
                    val dialog = ImageCodeDialog()
                    dialog.setCallBack {
                        imageCode = it
                        tvGetCode.isEnabled = true
                    }
                    dialog.show(fragmentManager, ImageCodeDialog::class.java.name)
                }
                -100 -> {
                    val dialog = ImageCodeDialog()
                    dialog.setCallBack {
                        imageCode = it
                        tvGetCode.isEnabled = true
                    }
                    dialog.show(fragmentManager, ImageCodeDialog::class.java.name)
                }
                else -> {
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the title returns when this step is shown again.
        mViewModel.setTitleText(TITLE)
    }

    override fun onDestroyView() {
        // Stops the view model's countdown before the view goes away.
        mViewModel.stopCountDown()
        super.onDestroyView()
    }
}

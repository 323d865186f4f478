/*
 * Runs the first step of a password reset. The user types a phone number, asks for a verification
 * code and submits it, and the work goes through a LoginViewModel shared with the host activity.
 * The fragment watches three LiveData streams from that model: network status drives the loading
 * indicator, the send-code result drives toasts, a countdown and an image-code dialog, and a
 * positive check result moves to SetPswdFragment. Text watchers on both inputs keep the two
 * buttons enabled or disabled.
 */
package com.alretra.learnenglish.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.bilibili.magicasakura.widgets.TintButton
import com.bilibili.magicasakura.widgets.TintTextView
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.BaseFragment
import com.alretra.learnenglish.dialog.ImageCodeDialog
import com.alretra.learnenglish.utils.CommonUtils
import com.alretra.learnenglish.utils.NetworkUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.library.view.CleanEditText

/**
 *    desc   : 忘记密码
 */
class ResetPswdFragment : BaseFragment() {

    /**
     * Pushed to the shared view model in onStart.
     */
    private val Title = "忘记密码"

    /**
     * Taken from the activity's scope, so state is shared with sibling fragments. It is assigned
     * in initViewModel, which must run before initView or onStart touch it.
     */
    private lateinit var mViewModel: LoginViewModel

    /**
     * True while etMobile holds any text. Together with codeStatus it decides which buttons
     * onStatusChanged enables.
     */
    private var mobileStatus = false

    private var codeStatus = false

    /**
     * Stays null until the ImageCodeDialog callback fills it. It is then sent with every later
     * code request.
     */
    private var imageCode: String? = null

    private var time = 0

    override fun getContentView(): Int {
        return R.layout.fragment_pswd_reset
    }

    override fun initViewModel() {

        // The !! throws if the fragment is not attached to an activity.
        mViewModel = ViewModelProviders.of(activity!!).get(LoginViewModel::class.java)

        // A status of 0 shows the helper's loading view, and 1 or 2 dismiss it. Any other value is
        // ignored.
        mViewModel.netStatus.observe(this, Observer {
            when (it) {
                0 -> {
                    activityHelper.show("")
                }
                2 -> {
                    activityHelper.dismiss()
                }
                1 -> {
                    activityHelper.dismiss()
                }
            }
        })

        mViewModel.codeResult.observe(this, Observer {
            Logger.d(it)
            // A null result or a null re counts as 0, so only a positive re moves on. For example,
            // re = 1 stops the countdown and opens SetPswdFragment with the typed phone number.
            if ((it?.re ?: 0) > 0) {
                mViewModel.stopCountDown()
                //跳转填写密码
                val loginActivity = activity
                if (loginActivity is LoginActivity) {
                    val mobile = requireView().findViewById<CleanEditText>(R.id.etMobile)
                    loginActivity.changeFragment(
                        SetPswdFragment.newInstance(mobile.text.toString()),
                        SetPswdFragment::class.java.name, true
                    )
                } else {
                    Logger.d("activity false")
                }
            }
        })

        mViewModel.sendCodeResult.observe(this, Observer {
            when (it?.re) {
                1 -> {
                    ToastUtils.showCustomToast(activity, "发送成功")
                    // The timer runs 90 * 1000L = 90000 ms in 1000 ms ticks and is bound to
                    // tvGetCode.
                    VerifyCodeTimer(90 * 1000L, 1000, requireView().findViewById(R.id.tvGetCode)).start()
                }

                -100, -3 -> {
                    // Only -3 shows the server's word first; both codes then open the dialog. The
                    // chosen code is only stored, and nothing is requested until the user taps
                    // tvGetCode again.
                    if (it.re == -3) {
                        ToastUtils.showCustomToast(activity, it.word)
                    }
                    ImageCodeDialog().apply {
                        setCallBack { code ->
                            this@ResetPswdFragment.imageCode = code
                        }
                        show(this@ResetPswdFragment.fragmentManager, ImageCodeDialog::class.java.name)
                    }
                }

                -1, -4, 0 ->
                    ToastUtils.showCustomToast(activity, it.word)

                -2
                -> ToastUtils.showCustomToast(activity, it.word)

                else -> {
                }
            }
        })
    }

    override fun initView() {

        requireView().findViewById<TintTextView>(R.id.tvGetCode).setOnClickListener {
            if (NetworkUtils.isNetworkConnected(context)) {
                // The button is disabled before the request so repeated taps in one attempt don't
                // send duplicates. When offline it stays enabled.
                it.isEnabled = false
                val mobile = requireView().findViewById<CleanEditText>(R.id.etMobile)
                mViewModel.getVerifyCode(mobile.text.toString(), 1, imageCode)
            } else {
                ToastUtils.showNetworkError(activity)
            }
        }

        requireView().findViewById<TintButton>(R.id.btNext).setOnClickListener {
            val mobile = requireView().findViewById<CleanEditText>(R.id.etMobile)
            // The phone format is checked only here, not when a code is requested.
            if (!CommonUtils.isPhoneNumber(mobile.text.toString())) {
                ToastUtils.showCustomToast(activity, "手机号格式不正确")
            } else {
                val code = requireView().findViewById<CleanEditText>(R.id.etCode)
                if (TextUtils.isEmpty(code.text.toString())) {
                    ToastUtils.showCustomToast(activity, "验证码不能为空")
                } else {
                    // Both fields are read again here rather than reusing the local views above.
                    mViewModel.resetPswdStep1(
                        requireView().findViewById<CleanEditText>(R.id.etMobile).text.toString(),
                        requireView().findViewById<CleanEditText>(R.id.etCode).text.toString()
                    )
                }
            }
        }

        requireView().findViewById<CleanEditText>(R.id.etMobile).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // A null or empty text gives false.
                    mobileStatus = !(s == null || s.isEmpty())
                    onStatusChanged()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            }
        )

        requireView().findViewById<CleanEditText>(R.id.etCode).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    codeStatus = !(s == null || s.isEmpty())
                    onStatusChanged()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            }
        )
    }

    private fun onStatusChanged() {
        // Next needs both fields filled, while the get-code button needs only the phone field.
        requireView().findViewById<TintButton>(R.id.btNext).isEnabled =
            mobileStatus && codeStatus
        requireView().findViewById<TintTextView>(R.id.tvGetCode).isEnabled =
            mobileStatus
    }

    override fun onStart() {
        super.onStart()
        mViewModel.setTitleText(Title)
    }

    override fun onDestroyView() {
        // The countdown is stopped before the view it updates is torn down.
        mViewModel.stopCountDown()
        super.onDestroyView()
    }

}

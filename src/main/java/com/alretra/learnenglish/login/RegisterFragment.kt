/*
 * Collects a mobile number and password for registration and sends them to the activity-scoped
 * LoginViewModel through registerStep1 once the number passes CommonUtils.isPhoneNumber and the
 * password has at least six characters. Results come back through codeResult: a positive re saves
 * both values to shared preferences and has LoginActivity switch to VerifyCodeFragment, and
 * anything else shows the returned word as a toast. The refresh flag and a one-second timer let
 * only one result act at a time. Values saved this way are refilled in initView and blanked in
 * onDestroy.
 */
package com.alretra.learnenglish.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.BaseFragment
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.utils.CommonUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.library.adapter.SharedPrefsHelper
import kotlinx.android.synthetic.main.fragment_register.*
import java.util.Timer
import java.util.TimerTask

class RegisterFragment:BaseFragment() {
    companion object {
        const val Title = "注册"
        const val MOBILE = "MOBILE"
        /**
         * The number goes into the arguments bundle, not a field, so onCreate can read it back
         * after the fragment is recreated.
         */
        fun newInstance(mobile: String): RegisterFragment {
            val fragment = RegisterFragment()
            val args = Bundle()
            args.putString(MOBILE, mobile)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mViewModel: LoginViewModel
    /**
     * Both flags must be true for btDone to be enabled; the text watchers set them from whether
     * each field is empty.
     */
    private var phoneState = false
    private var pswdState = false
    private var mobile: String? = null
    /**
     * Tracked separately by the password watcher and checked on click, so the button can be
     * enabled with fewer than six characters.
     */
    private var pwdLength = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mobile = it.getString(MOBILE)
        }
    }

    override fun getContentView(): Int = R.layout.fragment_register
    override fun initViewModel() {
        // Scoping to the activity gives this fragment the same LoginViewModel instance as the
        // activity's other fragments.
        mViewModel=ViewModelProviders.of(activity!!).get(LoginViewModel::class.java)
        // Only counts navigations for the log line below.
        var num =0

        mViewModel.codeResult.observe(this, Observer<BaseBean<Any>?>{
            // Results are handled only while refresh is true, and handling one sets it to false.
            if (refresh) {
                Logger.d(it)
                // A null result or null re counts as 0 and takes the toast branch, so re = 1
                // navigates and re = 0 shows the message.
                if ((it?.re ?: 0) > 0) {
                    val loginActivity = activity
                    if (loginActivity is LoginActivity) {
                        SharedPrefsHelper.putValue(
                                activity!!,
                                "regMobile",
                                etMobile.text.toString()
                        )
                        SharedPrefsHelper.putValue(
                                activity!!,
                                "regPwd",
                                etPswd.text.toString()
                        )

                    Logger.e("===verifyCodeFragment===num--"+ ++num)
                        loginActivity.changeFragment(
                                VerifyCodeFragment.getInstance(
                                        etMobile.text.toString(),
                                        etPswd.text.toString()
                                ),
                                VerifyCodeFragment::class.java.name
                        )
                    }


                } else {
                    ToastUtils.showCustomToast(activity!!, it!!.word)
                }
                refresh = false
            }

            // Ignore further results until one second has passed
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    refresh = true
                }
            }, 1000)
        })
    }

    var refresh = true

    override fun initView() {
        // Setting text before the watchers are added fires no watcher, so phoneState is set here
        // by hand.
        mobile?.run {
            etMobile.setText(this)
            phoneState = true
        }
       var  regMobile = SharedPrefsHelper.getValue(activity!!, "regMobile", "") as String
        var regPwd = SharedPrefsHelper.getValue(activity!!, "regPwd", "") as String


        // The saved pair is restored only when both are non-empty, and it replaces any mobile
        // passed in the arguments.
        if (!(TextUtils.isEmpty(regMobile)  || TextUtils.isEmpty(regPwd))) {
            etMobile.setText(regMobile)
            etPswd.setText(regPwd)
        }

        etMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                phoneState = !(s.isNullOrEmpty())
                updateDoneButton()
            }
        })
        etPswd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                pswdState = !(s.isNullOrEmpty())
                pwdLength = s!!.length
                updateDoneButton()
            }
        })

        btDone!!.setOnClickListener {
            if (CommonUtils.isPhoneNumber(etMobile.text.toString())) {
                // A five-character password, for example, shows the length toast and sends no
                // request.
                if (6 <= pwdLength) {
                    mViewModel.registerStep1(
                        etMobile.text.toString(),
                        etPswd.text.toString())
                } else {
                    ToastUtils.showCustomToast(activity, "密码不能少于6位数")
                }
            } else {
                ToastUtils.showCustomToast(activity, "手机号格式不正确")
            }
        }
    }

    private fun updateDoneButton() {
        try {
            // Any NullPointerException thrown here is only printed.
            btDone!!.isEnabled = phoneState && pswdState
        }catch (e:NullPointerException){
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        // The shared title is set again on each start, so it shows this screen's title when the
        // fragment comes back.
        mViewModel.setTitleText(Title)
    }
    override fun onDestroyView() {
        // The view model's countdown is stopped before the view is torn down.
        mViewModel.stopCountDown()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Clears the saved mobile and password once this screen is gone, so a later one starts
        // without them.
        SharedPrefsHelper.putValue(activity!!, "regMobile", "")
        SharedPrefsHelper.putValue(activity!!, "regPwd", "")
        super.onDestroy()
    }
}

/*
 * Second step of a password reset: the user enters a new password twice for the mobile number
 * passed in through newInstance. The text watchers track whether each field is non-empty and its
 * length. Those flags enable the done button. On click, both lengths and equality are checked
 * before resetPswdStep2 is sent to the activity-scoped LoginViewModel. The reply comes back
 * through resetResult: success goes back, failure shows the returned message.
 */
package com.alretra.learnenglish.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.BaseFragment
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_set_pswd.*

class SetPswdFragment : BaseFragment() {

    // Obtained from the host activity in initViewModel, which must run before onStart or any click
    // uses it.
    private lateinit var mViewModel: LoginViewModel
    // True while the first field is non-empty; paired with pswd2Status, it gates btDone through
    // onStatusChange.
    private var pswd1Status = false
    private var pswd2Status = false
    private lateinit var mobile: String
    // Kept so the click handler can enforce the 6-character minimum without re-reading the field.
    private var pwdLength1 = 0
    private var pwdLength2 = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fragment created without newInstance gets an empty mobile string.
        mobile = arguments?.getString(MOBILE) ?: ""
    }

    override fun initView() {
        etPswd1.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                pswd1Status = !(editable == null || editable.isEmpty())
                pwdLength1 = editable!!.length
                onStatusChange()
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        etPswd2.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                pswd2Status = !(editable == null || editable.isEmpty())
                pwdLength2 = editable!!.length
                onStatusChange()
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        btDone.setOnClickListener {
            // Lengths 5 and 8 fail here and show the minimum-length toast; 6 and 6 pass but still
            // need identical text.
            if (pwdLength1 >= 6 && pwdLength2 >= 6) {
                if (etPswd1.text.toString() == etPswd2.text.toString()) {
                    mViewModel.resetPswdStep2(mobile, etPswd1.text.toString())
                } else {
                    ToastUtils.showCustomToast(activity, "两次密码不一致")
                }
            } else {
                ToastUtils.showCustomToast(activity, "密码不能少于6位数")
            }
        }
    }

    override fun initViewModel() {
        mViewModel = ViewModelProviders.of(activity!!).get(LoginViewModel::class.java)
        mViewModel.resetResult.observe(this, Observer<BaseBean<Any>> { bean ->
            bean?.run {
                // Any positive re counts as success; otherwise the server's word text is shown.
                if (re > 0) {
                    val currentActivity = activity
                    // On success, the screen closes only when hosted by LoginActivity; other hosts
                    // stay put.
                    if (currentActivity is LoginActivity) {
                        currentActivity.onBackPressed()
                    }
                } else {
                    ToastUtils.showCustomToast(activity, word)
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        mViewModel.setTitleText(TITLE)
    }

    // Enables the done button only when both password fields are filled
    private fun onStatusChange() {
        // btDone can be null when the watcher fires without a view, so the null check avoids a
        // crash.
        if (btDone != null) {
            btDone.isEnabled = pswd1Status && pswd2Status
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_set_pswd
    }


    companion object {
        val TITLE = "设置密码"

        val MOBILE = "MOBILE"

        /**
         * Stores mobile under the MOBILE key, which onCreate reads back.
         */
        fun newInstance(mobile: String): SetPswdFragment =
            SetPswdFragment().apply {
                arguments = Bundle().apply {
                    putString(MOBILE, mobile)
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

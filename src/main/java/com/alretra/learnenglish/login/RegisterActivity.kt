/*
 * Collects a phone number and password for sign-up, checks both when the done button is tapped,
 * and passes them to the shared LoginViewModel. A positive codeResult then opens
 * VerifyCodeActivity with both values. Two flags, set by the field watchers, decide whether the
 * button is enabled. mViewModel must be assigned in initViewModel before onStart, onDestroy or a
 * click uses it.
 */
package com.alretra.learnenglish.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.utils.CommonUtils
import com.alretra.learnenglish.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_register.*

class RegisterActivity : LightBarActivity() {

    // Prefilled number from the MOBILE extra; when it is present, it also counts as the phone
    // field having been touched.
    private var mobile: String? = null

    override fun onStart() {
        super.onStart()
        mViewModel.setTitleText("注册")
    }

    override fun onDestroy() {
        mViewModel.stopCountDown()
        super.onDestroy()
    }

    override fun initView() {
        mobile = intent.getStringExtra("MOBILE")
        if (mobile != null) {
            etMobile.setText(mobile)
            // The flag is set without calling onStateChanged, and the watcher is added after
            // setText, so the button keeps its state until the password is edited.
            phoneState = true
        }
        etMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any edit sets the flag, even one that clears the field; the number's format is
                // checked only on click.
                phoneState = true
                onStateChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        etPswd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                pswdState = true
                onStateChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        btDone!!.setOnClickListener {

            // The checks run in order, so a bad number is reported even when the password is also
            // empty; registerStep1 is called only when both checks pass.
            if (!CommonUtils.isPhoneNumber(etMobile.text.toString())) {
                showToast("手机号不正确")
            } else if (etPswd.text.isNullOrEmpty()) {
                showToast("请设置密码")
            } else {
                mViewModel.registerStep1(
                    etMobile.text.toString(),
                    etPswd.text.toString()
                )
            }

        }

    }

    private var phoneState: Boolean = false
    private var pswdState: Boolean = false

    private fun onStateChanged() {
        // The button is enabled once both fields have each been edited at least once.
        btDone!!.isEnabled = phoneState && pswdState
    }

    private lateinit var mViewModel: LoginViewModel

    override fun initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)

        mViewModel.codeResult.observe(this, Observer {
            val text = it.toString()
            Logger.d(text)
            // At -100 the server's word is shown, and a positive re moves on; null, zero or any
            // other negative does nothing here.
            if (it?.re == -100) {
                ToastUtils.showToast(this, it.word)
            } else if (it?.re ?: 0 > 0) {
                startActivity(Intent(this, VerifyCodeActivity::class.java).apply {
                    putExtra("MOBILE", etMobile.text.toString())
                    putExtra("PASSWORD", etPswd.text.toString())
                })
            }
        })


    }

    override fun getContentView(): Int = R.layout.fragment_register

    override fun showBack() = true

}

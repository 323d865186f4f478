/*
 * Drives the first step of a password reset: the user requests an SMS code for a number, types it
 * in, and sends both to LoginViewModel, whose LiveData results update this screen. sendCodeResult
 * may ask for an image code, which the dialog stores for the next code request. countDown relabels
 * the code button. A positive codeResult stops the countdown and replaces this screen with
 * SetPswdActivity for the same number, and netStatus shows or hides the loading dialog around
 * requests.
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
import com.alretra.learnenglish.dialog.ImageCodeDialog
import kotlinx.android.synthetic.main.fragment_pswd_reset.*

class ResetPswdActivity : LightBarActivity() {

    override fun initView() {
        tvGetCode.setOnClickListener {
            // The button is disabled at once so repeat taps send nothing more; a countDown value
            // or a mobile edit enables it again later. imageCode stays null until the dialog has
            // supplied one.
            it.isEnabled = false
            mViewModel.getVerifyCode(etMobile.text.toString(), 1, imageCode)
        }

        btNext.setOnClickListener {
            val mobileStr = etMobile.text.toString()
            // Nothing is validated here; the button is only enabled while both fields are
            // non-empty.
            mViewModel.resetPswdStep1(mobileStr, etCode.text.toString())
        }

        etMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                mobileStatus = !(editable == null || editable.isEmpty())
                onStatusChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                codeStatus = !(editable == null || editable.isEmpty())
                onStatusChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun onStatusChanged() {
        btNext.isEnabled = mobileStatus && codeStatus
        // This follows the mobile field alone, so editing the number re-enables the code button
        // even in the middle of a countdown, until the next countDown value sets it again.
        tvGetCode.isEnabled = mobileStatus
    }

    private var mobileStatus: Boolean = false
    private var codeStatus: Boolean = false


    private var imageCode: String? = null

    private lateinit var mViewModel: LoginViewModel

    // Remaining seconds from the last countDown value, kept only for the label and the log.
    private var time = 0

    override fun initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        mViewModel.countDown.observe(this, Observer {
                // The emitted value is taken as seconds elapsed, so 15 shows "45s后重新获取"; at 60, or
                // the 90 of a stopped countdown, the label resets and the button is enabled. A null
                // value throws.
                time = 60 - it!!.toInt()
                Logger.e("=====time====" + time.toString())
                if (time <= 0) {
                    tvGetCode.text = resources.getString(R.string.main_get_code)
                    tvGetCode.isEnabled = true
                } else {
                    tvGetCode.text = time.toString() + "s后重新获取"
                    tvGetCode.isEnabled = false
                }
            })

        mViewModel.netStatus.observe(this, Observer {
            // 0 marks a request starting and shows the loader; 1 and 2 both dismiss it, and any
            // other value leaves it as it is.
            if (it == 0) loadingDialog.show("")
            else if (it == 2) loadingDialog.dismiss()
            else if (it == 1) loadingDialog.dismiss()
        })

        mViewModel.codeResult.observe(this, Observer {
            Logger.d(it)
            if ((it?.re ?: 0) > 0) {
                // A zero, negative or null re leaves the user on this screen. On success the
                // countdown is stopped and this activity is finished, so going back from
                // SetPswdActivity does not return here.
                mViewModel.stopCountDown()
                startActivity(Intent(this, SetPswdActivity::class.java).apply {
                    putExtra("MOBILE", etMobile.text.toString())
                })
                finish()
            }
        })

        mViewModel.sendCodeResult.observe(this, Observer {
            val result = it?.re

            // -1, 0, -3 and -4 show the server's word; -3 and -100 ask for the image code; -2 and
            // any other value or null show nothing.
            when(result) {
                -1 -> {
                    showToast(it!!.word)
                }

                0 -> {
                    showToast(it!!.word)
                }

                -2 -> {

                }

                -3 -> {
                    showToast(it!!.word)
                    askImageCode()
                }

                -4 -> {
                    showToast(it!!.word)
                }

                -100 -> {
                    askImageCode()
                }

            }


        })

    }

    // As in ResetPswdFragment, the typed image code goes with the next code request.
    private fun askImageCode() = ImageCodeDialog().apply {
        // The code is only stored; the user must tap the code button again to send it.
        setCallBack { code -> imageCode = code }
    }.show(supportFragmentManager, ImageCodeDialog::class.java.name)

    override fun getContentView(): Int {

        return R.layout.fragment_pswd_reset
    }


    override fun showBack() = true

}

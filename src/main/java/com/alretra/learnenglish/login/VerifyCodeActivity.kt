/*
 * Runs the verification-code step of registration, using the mobile number and password passed in
 * the intent. initView wires the get-code link, the code field and the Done button, whose handlers
 * call LoginViewModel. initViewModel observes the countdown and the send-code result. A send
 * result of -3 or -100 opens an image-code dialog whose input goes out with later code requests.
 * onDestroy stops the countdown.
 */
package com.alretra.learnenglish.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.text.Editable
import android.text.TextWatcher
import com.bilibili.magicasakura.widgets.TintButton
import com.bilibili.magicasakura.widgets.TintTextView
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.dialog.ImageCodeDialog
import com.alretra.library.view.CleanEditText

class VerifyCodeActivity : LightBarActivity() {
    /**
     * Assigned only in initViewModel; a click handler running before that would throw on this
     * lateinit property.
     */
    private lateinit var mViewModel: LoginViewModel
    private lateinit var mobile: String
    private lateinit var pswd: String
    /**
     * Stays null until the dialog callback sets it, and the last typed value is then reused by
     * every later code request.
     */
    private var imageCode: String? = null

    override fun getContentView(): Int {
        return R.layout.fragment_verify_code
    }

    override fun showBack(): Boolean {
        return true
    }

    override fun initView() {
        // The extras are assigned to non-null properties, so a missing "MOBILE" or "PASSWORD"
        // extra throws here.
        mobile = intent.getStringExtra("MOBILE")
        pswd = intent.getStringExtra("PASSWORD")

        findViewById<TintTextView>(R.id.tvGetCode).setOnClickListener {
            // Disabled at once to block repeated taps; in this class only the countdown observer
            // enables it again, once the remaining time is zero or less.
            it.isEnabled = false
            mViewModel.getVerifyCode(mobile, 2, imageCode)
        }

        findViewById<CleanEditText>(R.id.etCode).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Tracks the field on every edit, so clearing the code disables Done again.
                findViewById<TintButton>(R.id.btVerifyCodeDone).isEnabled = !editable.isNullOrEmpty()
            }

            override fun beforeTextChanged(sequence: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

        findViewById<TintButton>(R.id.btVerifyCodeDone).setOnClickListener {
            // Checked again on click; an empty field shows a toast and sends nothing.
            if (findViewById<CleanEditText>(R.id.etCode).text.isNullOrEmpty()) {
                showToast("验证码不能为空")
            } else {
                // Sends the intent's mobile and password together with the typed code in a single
                // call.
                mViewModel.registerStep2(mobile, pswd, findViewById<CleanEditText>(R.id.etCode).text.toString())
            }
        }
    }

    override fun initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        mViewModel.countDown.observe(this, Observer {
            // The countdown value counts elapsed seconds, so 60 minus it is what remains; a value
            // of 15 shows "45s", and reaching 60, or the 90 of a stopped countdown, restores the
            // label and re-enables the button. A null value throws here.
            val sec = 60 - it!!.toInt()
            if (sec <= 0) {
                findViewById<TintTextView>(R.id.tvGetCode).text = resources.getString(R.string.main_get_code)
                findViewById<TintTextView>(R.id.tvGetCode).isEnabled = true
            } else {
                findViewById<TintTextView>(R.id.tvGetCode).text = "${sec}s"
                findViewById<TintTextView>(R.id.tvGetCode).isEnabled = false
            }
        })

        mViewModel.sendCodeResult.observe(this, Observer {
            // A null result or an unlisted code matches no branch and is ignored.
            when(it?.re) {
                0 -> {
                    showToast(it.word)
                }

                -1 -> {
                    showToast(it.word)
                }

                -3 -> {
                    showToast(it.word)
                    // Shows the server message first, then asks for the image code.
                    askImageCode()
                }

                -4 -> {
                    showToast(it.word)
                }

                // no message, the image code is asked for
                -100 -> {
                    askImageCode()
                }
            }
        })
    }

    // As in VerifyCodeFragment, the typed image code goes with the next code request.
    private fun askImageCode() = ImageCodeDialog().apply {
        setCallBack { code -> imageCode = code }
    }.show(supportFragmentManager, ImageCodeDialog::class.java.name)

    override fun onStart() {
        super.onStart()
        // Set on each start, so the title is restored when the screen returns to the foreground.
        mViewModel.setTitleText("输入验证码")
    }

    override fun onDestroy() {
        // Stops the view model's countdown when this screen is destroyed.
        mViewModel.stopCountDown()
        super.onDestroy()
    }
}

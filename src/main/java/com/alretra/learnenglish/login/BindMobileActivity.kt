/*
 * Runs a screen that binds a phone number using a password and an SMS code. Each field's text
 * watcher refreshes a validity flag and calls onStateChange, which turns the get-code and Next
 * buttons on or off. Clicks on those buttons go to LoginViewModel. Its LiveData results drive a
 * loading dialog, a 90-second resend countdown and an image-code dialog. A true value on the
 * app-wide login state closes the screen. The click handlers and watchers all read mViewModel, so
 * initViewModel must have assigned it before any of them run.
 */
package com.alretra.learnenglish.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView

import com.bilibili.magicasakura.widgets.TintButton
import com.bilibili.magicasakura.widgets.TintTextView
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.MyApplication
import com.alretra.learnenglish.R
import com.alretra.learnenglish.dialog.ImageCodeDialog
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.utils.CommonUtils
import com.alretra.learnenglish.utils.DeviceUtils
import com.alretra.learnenglish.utils.NetworkUtils
import com.alretra.learnenglish.utils.ThemeUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.library.view.CleanEditText

class BindMobileActivity : LightBarActivity() {

    override fun getContentView(): Int {
        // Theme index 2 switches to the pink white-background style before the layout id is
        // returned; other indices keep the activity's default theme.
        if (ThemeUtils.getThemeIndex(this) == 2)
            setTheme(R.style.PinkLightThemeWhiteBg)
        return R.layout.activity_bind_mobile
    }

    override fun initView() {
        findViewById<TextView>(R.id.activityTitle).text = "绑定手机"
        // Only the pink theme swaps the bottom image, with a separate picture for tablets; other
        // themes keep the one set in the layout.
        if (ThemeUtils.getThemeIndex(this) == 2) {
            if (DeviceUtils.isPad(this)) {
                findViewById<ImageView>(R.id.ivBindBottom).setImageResource(R.mipmap.pad_pink_login_bg_bottom)
            } else {
                findViewById<ImageView>(R.id.ivBindBottom).setImageResource(R.mipmap.login_bottom_bg)
            }
        }
        findViewById<TintTextView>(R.id.tvGetCode).setOnClickListener {
            if (NetworkUtils.isNetworkConnected(this)) {
                // The button is turned off at once so repeated taps send one request. It comes
                // back only through onStateChange, so after a failed send it stays off until a
                // field is edited.
                findViewById<TintTextView>(R.id.tvGetCode).isEnabled = false
                startMills = System.currentTimeMillis()
                // imageCode is null until the image-code dialog has returned a value; after that,
                // each later request sends the last entered image code.
                mViewModel.getVerifyCode(findViewById<CleanEditText>(R.id.etMobile).text.toString(), 2, imageCode)
            } else {
                ToastUtils.showNetworkError(this)
            }
        }
        findViewById<CleanEditText>(R.id.etMobile).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                // Recomputed on every edit, so deleting one digit from a valid number turns Next
                // off again.
                mobileState = CommonUtils.isPhoneNumber(text.toString())
                onStateChange()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<CleanEditText>(R.id.etPasw).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                paswState = !(s.isNullOrEmpty())
                // The length is kept for the Next click, which rejects anything under 6
                // characters, so 5 characters fails and 6 passes.
                pwdLength = s!!.length
                onStateChange()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<CleanEditText>(R.id.etCode).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                verifyState = !s.isNullOrEmpty()
                onStateChange()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<TintButton>(R.id.btNext).setOnClickListener {
            // Number format is checked first, then password length. The code field is not checked
            // here; the button is enabled only while it is non-empty.
            if (!CommonUtils.isPhoneNumber(findViewById<CleanEditText>(R.id.etMobile).text.toString())) {
                ToastUtils.showCustomToast(this, "手机号格式不正确")
            } else if (6 > pwdLength) {
                ToastUtils.showCustomToast(this, "密码不能少于6位数")
            } else {
                // ViewModelProviders gives back the same instance that initViewModel stored for
                // this activity, so the countdown and observers stay attached.
                mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
                // The password is written as asterisks in this log line; the number and the code
                // are logged as entered.
                Logger.i("===绑定手机页面获取的信息===" + findViewById<CleanEditText>(R.id.etMobile).text.toString() + " ==== " + "***" + " === " + findViewById<CleanEditText>(R.id.etCode).text.toString())
                mViewModel.bindMobile(findViewById<CleanEditText>(R.id.etMobile).text.toString(), findViewById<CleanEditText>(R.id.etPasw).text.toString(), findViewById<CleanEditText>(R.id.etCode).text.toString())
            }
        }
    }

    private var paswState: Boolean = false
    private var verifyState: Boolean = false
    private var mobileState: Boolean = false
    private var startMills = 0L
    /**
     * Set only by the image-code dialog's callback and sent with every later get-code request.
     */
    private var imageCode: String? = null
    private var pwdLength: Int = 0

    /**
     * Get-code is re-enabled only while the number is valid and no countdown is running; a null
     * countdown counts as 0. Next is enabled only while all three fields are filled.
     */
    private fun onStateChange() {
        if (mobileState) {
            if (0L >= (mViewModel.countDown.value ?: 0L)) findViewById<TintTextView>(R.id.tvGetCode).isEnabled = true
        }
        findViewById<TintButton>(R.id.btNext).isEnabled = mobileState && paswState && verifyState
    }


    override fun showBack(): Boolean {
        return true
    }

    override fun initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        mViewModel.netStatus.observe(this, Observer {
            // 0 shows the loading dialog, while 1 and 2 both dismiss it; any other value leaves it
            // as it is.
            when {
                it == 0 -> loadingDialog.show("")
                it == 2 -> loadingDialog.dismiss()
                it == 1 -> loadingDialog.dismiss()
            }
        })
        mViewModel.sendCodeResult.observe(this, Observer {
            bean ->
            when {
                // With a result of 1, the timer runs for 90000 ms and ticks every 1000 ms, so it
                // counts 90 one-second steps on the get-code view.
                bean?.re == 1 -> {
                    ToastUtils.showCustomToast(this, "发送成功")
                    VerifyCodeTimer(90000L, 1000L, findViewById<TintTextView>(R.id.tvGetCode)).start()
                }
                // -100 opens the image-code dialog with no toast, while -3 shows the server
                // message first. Neither resends the request: the user must tap get-code again to
                // send the new image code.
                bean?.re == -100 -> {
                    ImageCodeDialog().apply {
                        setCallBack {
                            imageCode = it
                        }
                        show(supportFragmentManager, ImageCodeDialog::class.java.name)
                    }
                }
                bean?.re == -3 -> {
                    showToast(bean.word)
                    ImageCodeDialog().apply {
                        setCallBack {
                            imageCode = it
                        }
                        show(supportFragmentManager, ImageCodeDialog::class.java.name)
                    }
                }
                // These codes only show the server message. A null bean or any other code is
                // ignored.
                bean?.re == 0 || bean?.re == -1 || bean?.re == -4 -> {
                    showToast(bean.word)
                }
            }
        })
        // loginState belongs to the whole app, so a true value already held when this observer
        // attaches also shows the toast and closes the screen; false or null does nothing.
        MyApplication.loginState.observe(this, Observer {
            t ->
            if (t == true) {
                ToastUtils.showCustomToast(this, "绑定成功")
                finish()
            }
        })
    }

    private lateinit var mViewModel: LoginViewModel

    override fun onDestroy() {
        super.onDestroy()
        if (mViewModel != null) {
            // Stops the view model's countdown when the screen is destroyed.
            mViewModel.stopCountDown()
        }
    }

}

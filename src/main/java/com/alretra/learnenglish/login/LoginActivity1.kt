/*
 * Signs a user in with phone number and password, or through QQ or WeChat, and closes the screen
 * once the view model publishes a user. Password and QQ logins hand their data straight to
 * LoginViewModel through userLogin and qqLogin. WeChat auth starts in wxLogin, and its code comes
 * back as a local broadcast with action LOGIN_BACK_ACTION, which the receiver built in initView
 * passes to the view model's wxLogin. The receiver is registered in initView and unregistered in
 * onDestroy, and the userInfo observer set up in initViewModel decides where the user goes after a
 * successful login.
 */
package com.alretra.learnenglish.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.bean.UserInfo
import com.alretra.learnenglish.ui.guide.GuideFirstActivity
import com.alretra.learnenglish.utils.DeviceUtils
import com.alretra.learnenglish.utils.ThemeUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.library.adapter.SharedPrefsHelper
import kotlinx.android.synthetic.main.activity_login1.*

class LoginActivity1 : LightBarActivity(), View.OnClickListener {

    private lateinit var mViewModel: LoginViewModel
    private lateinit var mLoginReceiver: BroadcastReceiver;
    // mobileStatus and pswdStatus record whether each field has been edited, and onStatusChange
    // enables btLogin once both are true; mobileStatus also starts true when a MOBILE extra
    // prefills the phone field.
    private var mobileStatus = false;
    private var pswdStatus = false;
    private var mobile: String? = null;
    // Length of the password text after its most recent edit, compared with the minimum of 6 when
    // btLogin is clicked.
    private var pwdLength = 0

    // setTheme only affects views inflated after it, so the pink style has to be set before the
    // returned layout is inflated.
    override fun getContentView(): Int {
        if (ThemeUtils.getThemeIndex(this) == 2) {
            setTheme(R.style.PinkLightThemeWhiteBg);
        }
        return R.layout.activity_login1
    }

    override fun initView() {
        val leftTitle: TextView = findViewById(R.id.activityTitle);
        leftTitle.text = "登录";
        // Carries the result of the WeChat auth started in wxLogin. The loading dialog is
        // dismissed even when no "code" extra arrives, so a cancelled auth still clears it. Only a
        // non-null code is passed on to wxLogin.
        mLoginReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss()
                }
                val code = intent.getStringExtra("code")
                if (code != null) {
                    mViewModel.wxLogin(code);
                }
            }
        }
        if (ThemeUtils.getThemeIndex(this) == 2) {
            if (DeviceUtils.isPad(this)) {
                ivBottom.setImageResource(R.mipmap.pad_pink_login_bg_bottom)
            } else {
                ivBottom.setImageResource(R.mipmap.login_bottom_bg)
            }
        }
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // process reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLoginReceiver, IntentFilter().apply {
            addAction("LOGIN_BACK_ACTION")
        })
        // A MOBILE extra, when present, fills the phone field and counts as already entered, so
        // editing the password alone is enough to enable btLogin.
        mobile = intent.getStringExtra("MOBILE");
        mobile?.let {
            etMobile.setText(it);
            mobileStatus = true;
        };
        ivQQ.setOnClickListener(this);
        ivWx.setOnClickListener(this);
        tvForgetPass.setOnClickListener(this);
        etMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mobileStatus = true;
                this@LoginActivity1.onStatusChange();
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        etPass.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                pswdStatus = true;
                // The length stored here is what the 6-character check in onClick reads, not the
                // live field length.
                pwdLength = s!!.length
                this@LoginActivity1.onStatusChange();
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        btRegister.setOnClickListener(this);
        btLogin.setOnClickListener(this);
    }

    override fun initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java);
        // Every title pushed through the view model, including the one set in onStart, is written
        // to the activityTitle view.
        mViewModel.titleText.observe(this, Observer<String> {
            val leftTitle: TextView = findViewById(R.id.activityTitle);
            leftTitle.text = it
        })
        // A non-null user closes this screen; when its username is null or empty,
        // GuideFirstActivity is started first, so that user lands on the guide instead of
        // returning to the previous screen.
        mViewModel.userInfo.observe(this, Observer<UserInfo> {
            if (it != null) {
                val username = it.username
                if (username == null || username.isEmpty()) {
                    val intent = Intent(this@LoginActivity1, GuideFirstActivity::class.java);
                    startActivity(intent)
                }
                this@LoginActivity1.finish();
            }
        })
    }

    override fun onStart() {
        super.onStart()
        mViewModel.setTitleText("登录")
    }

    // Looks only at the two flags, not at what the fields contain.
    private fun onStatusChange() {
        if (mobileStatus && pswdStatus) {
            btLogin!!.isEnabled = true
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btRegister -> {
                val intent = Intent(this, RegisterActivity::class.java)
                startActivity(intent);
            }
            R.id.tvForgetPass -> {
                val intent = Intent(this, ResetPswdActivity::class.java)
                startActivity(intent);
            }
            R.id.ivQQ -> {
                qqLogin()
            }
            R.id.ivWx -> {
                // Stores wxTag as 1 in shared preferences before the WeChat request is sent.
                SharedPrefsHelper.putValue(this, "wxTag", 1);
                wxLogin()
            }
            R.id.btLogin -> {
                // For example, a 5-character password shows a toast and sends nothing, while 6 or
                // more calls userLogin with the raw text of both fields.
                if (pwdLength >= 6) {
                    mViewModel.userLogin(etMobile.text.toString(), etPass.text.toString());
                } else {
                    ToastUtils.showAppToast("密码长度不能小于6位")
                }
            }
        }
    }

    // Checks for the WeChat client, shows the loading dialog, then sends a SendAuth request for
    // the snsapi_userinfo scope. If sendReq returns false, the dialog is dismissed at once;
    // otherwise it stays up until the LOGIN_BACK_ACTION receiver dismisses it.
    private fun wxLogin() {
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        if (!api.isWXAppInstalled) {
            ToastUtils.showToast(this, "你还没有安装微信客户端");
            return
        }
        this@LoginActivity1.loadingDialog.show("微信登录中....", true)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo";
        req.state = "com.example.learnenglish"
        req.openId = "YOUR_WX_APP_ID"
        if (!WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true).sendReq(req)) {
            this@LoginActivity1.loadingDialog.dismiss();
        }
    }

    // Fetches QQ user info through the UMeng share API, with a config that requires authorization
    // before the info is returned. The loading dialog is shown from the listener's onStart and
    // dismissed on cancel or error.
    private fun qqLogin() {
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
            ToastUtils.showToast(this, "你还没有安装QQ客户端");
            return
        }
        val config = UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config)
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, object : UMAuthListener {
            // The loading dialog stays shown here while qqLogin runs; the userInfo observer
            // finishes the screen on success.
            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
                Logger.d(data);
                mViewModel.qqLogin(data);
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                this@LoginActivity1.loadingDialog.dismiss();
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                Logger.e(t.toString());
                this@LoginActivity1.loadingDialog.dismiss();
            }

            override fun onStart(platform: SHARE_MEDIA) {
                this@LoginActivity1.loadingDialog.show("QQ登录中...", true)
                Logger.d(platform.toString())
            }

        })
    }

    // UMShareAPI has to receive the activity result so it can deliver the QQ outcome to the
    // listener passed in qqLogin.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    // Unregistering before super.onDestroy means no later broadcast can reach the receiver of a
    // destroyed activity.
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginReceiver)
        super.onDestroy()
    }

    override fun showBack(): Boolean = true
}

/*
 * A login screen fragment that pre-fills a mobile number passed in its arguments and enables the
 * login button once both the mobile and password fields have text. On a click it either validates
 * the input and passes the credentials to a view model shared with the host activity, or asks
 * LoginActivity to swap in the reset-password or register fragment. It can also start WeChat or QQ
 * sign-in. Those flows share the activity's progress dialog, which is shown when sign-in starts
 * and dismissed here only when it fails or is cancelled. The lateinit viewModel must be set by
 * initViewModel before onStart or any click uses it.
 */
package com.alretra.learnenglish.login

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.BaseFragment
import com.alretra.learnenglish.utils.CommonUtils
import com.alretra.learnenglish.utils.NetworkUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.library.adapter.SharedPrefsHelper
import kotlinx.android.synthetic.main.fragment_login.*

class LoginFragment : BaseFragment(), View.OnClickListener {

    // Scoped to the host activity, so any fragment that asks the same activity gets this same
    // instance.
    private lateinit var viewModel: LoginViewModel
    // Turn true once their field holds text; the login button is enabled only when both are true.
    private var mobileStatus = false
    private var pswdStatus = false
    private var mobile: String? = null
    // Password length as of the last edit, used for the six-character minimum when login is
    // clicked.
    private var pwdLength: Int = 0
    var i: Int = 0

    override fun getContentView(): Int {
        return R.layout.fragment_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the fragment was built without newInstance; then the mobile field starts
        // empty.
        mobile = arguments?.getString(MOBILE)
    }

    override fun initView() {
        // A supplied number counts as filled, so typing a password alone enables login.
        if (mobile != null) {
            etMobile.setText(mobile)
            mobileStatus = true
        }
        ivQQ.setOnClickListener(this)
        ivWx.setOnClickListener(this)
        tvForgetPass.setOnClickListener(this)
        etMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable!!.isNotEmpty()) mobileStatus = true
                updateLoginButton()
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }
        })

        etPass.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Recorded before the empty check so an emptied field stores 0.
                pwdLength = editable!!.length
                if (editable.isNotEmpty()) pswdStatus = true
                updateLoginButton()
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }
        })
        btRegister.setOnClickListener(this)
        btLogin.setOnClickListener(this)
    }

    override fun initViewModel() {
        // Throws if the fragment is not attached to an activity.
        viewModel = ViewModelProviders.of(activity!!).get(LoginViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        // Sets the shared title on every start of this fragment.
        viewModel.setTitleText(TITLE)
    }

    // Only ever turns the button on; a NullPointerException is logged rather than allowed to crash
    // the text watchers.
    private fun updateLoginButton() {
        Logger.i("===登录注册页面状态===$mobileStatus==$pswdStatus")
        try {
            if (mobileStatus && pswdStatus) {
                btLogin!!.isEnabled = true
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btLogin -> {
                // Checks run in order and stop at the first failure: an empty number shows the
                // first toast; a valid number with the password "12345" passes three checks and
                // stops at the length check, since 5 < 6.
                if (etMobile.length() == 0) {
                    ToastUtils.showCustomToast(activity!!, "手机号不能为空")
                    return
                }
                if (!CommonUtils.isPhoneNumber(etMobile.text.toString())) {
                    ToastUtils.showCustomToast(activity!!, "手机号格式不正确")
                    return
                }
                if (etPass.length() == 0) {
                    ToastUtils.showCustomToast(activity!!, "密码不能为空")
                    return
                }
                if (pwdLength < 6) {
                    ToastUtils.showCustomToast(activity!!, "密码不能少于6位数")
                    return
                }
                // The login request is sent only with a network connection; otherwise a network
                // error toast is shown and nothing is sent.
                if (NetworkUtils.isNetworkConnected(activity)) {
                    val user = etMobile.text.toString()
                    val pwd = etPass.text.toString()
                    viewModel.userLogin(user, pwd)
                } else {
                    ToastUtils.showNetworkError(activity)
                }
            }
            R.id.tvForgetPass -> {
                // Navigation works only inside LoginActivity; with any other host the click does
                // nothing.
                if (activity is LoginActivity) {
                    (activity as LoginActivity).changeFragment(ResetPswdFragment(),
                            ResetPswdFragment::class.java.name)
                }
            }
            R.id.ivQQ -> loginWithQQ()
            R.id.ivWx -> {
                // Written before the WeChat flow starts, so it is stored even when the client then
                // turns out not to be installed.
                SharedPrefsHelper.putValue(activity!!, "wxTag", 1)
                loginWithWechat()
            }
            R.id.btRegister -> {
                if (activity is LoginActivity) {
                    (activity as LoginActivity).changeFragment(RegisterFragment(),
                            RegisterFragment::class.java.name)
                }
            }
        }
    }

    /**
     * 微信登录
     */
    private fun loginWithWechat() {
        val wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID")
        if (!wxApi.isWXAppInstalled) {
            ToastUtils.showCustomToast(activity!!, "你还没有安装微信客户端")
            return
        }
        // The dialog is shown before the request goes out.
        activityHelper.show("微信登录中....", true)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "com.alretra.learnenglish"
        req.openId = "YOUR_WX_APP_ID"
        // A false return means the auth request was not sent, so the dialog is closed at once; on
        // success it stays open.
        if (!WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true).sendReq(req)) {
            activityHelper.dismiss()
        }
    }

    /**
     * QQ登录
     */
    private fun loginWithQQ() {
        // Without the QQ client installed, a toast is shown and no auth listener is registered.
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
            ToastUtils.showCustomToast(activity!!, "你还没有安装QQ客户端")
            return
        }
        val config = UMShareConfig()
        // Requests authorization whenever user info is fetched.
        config.isNeedAuthOnGetUserInfo(true)
        val umShareAPI = UMShareAPI.get(activity)
        umShareAPI.setShareConfig(config)
        umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.QQ, object : UMAuthListener {
            override fun onStart(share_media: SHARE_MEDIA) {
                // The dialog is closed in onError and onCancel; onComplete leaves it open while
                // qqLogin runs.
                activityHelper.show("QQ登录中...", true)
                Logger.d(share_media.toString())
            }

            override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
                Logger.d(map)
                // Hands the returned QQ user info map to the view model; the dialog is left open
                // here.
                viewModel.qqLogin(map)
            }

            override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                Logger.e(throwable.toString())
                activityHelper.dismiss()
            }

            override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
                activityHelper.dismiss()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val TITLE = "登录"
        const val MOBILE = "MOBILE"

        /**
         * Stores the number under MOBILE, the key onCreate reads back.
         */
        fun newInstance(mobile: String): LoginFragment {
            val loginFragment = LoginFragment()
            val bundle = Bundle()
            bundle.putString(MOBILE, mobile)
            loginFragment.arguments = bundle
            return loginFragment
        }
    }

}

/*
 * Runs the settings screen, where the user logs out, clears the cache, opens the about page, and
 * binds a phone number, a QQ account or a WeChat account. initView loads the stored user info,
 * wires the row click listeners, computes the cache size on an IO thread, draws the binding rows
 * and registers a local broadcast receiver for the WeChat result. initViewModel observes the view
 * model's user info, so every new value is stored in userInfo and the rows are drawn again. A QQ
 * result comes back through the UMAuthListener, which relies on onActivityResult being forwarded
 * to UMShareAPI. The receiver registered in initView is unregistered in onDestroy.
 */
package com.alretra.learnenglish.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.alretra.learnenglish.MyApplication
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.bean.UserInfo
import com.alretra.learnenglish.dialog.ConfirmDialog
import com.alretra.learnenglish.login.BindMobileActivity
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.ui.aboutus.AboutUsActivity
import com.alretra.learnenglish.utils.ActivityUtils
import com.alretra.learnenglish.utils.ApiCallReporter
import com.alretra.learnenglish.utils.NetworkUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.learnenglish.utils.UserPreferences as UserSp
import com.alretra.library.adapter.SharedPrefsHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SettingActivity : LightBarActivity() {

    private lateinit var rightArrow: Drawable
    private lateinit var viewModel: SettingViewModel
    /**
     * Null is treated as no binding at all, so every row then shows the arrow and both bind flows
     * may start.
     */
    private var userInfo: UserInfo? = null
    private lateinit var loginReceiver: BroadcastReceiver
    /**
     * Start time handed to ApiCallReporter on each user info emission.
     */
    private var startMills: Long = 0

    override fun getContentView(): Int {
        return R.layout.activity_setting
    }

    override fun showBack(): Boolean {
        return true
    }

    override fun initView() {

        rightArrow = resources.getDrawable(R.mipmap.right_arrow)
        rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight())

        // Receives the WeChat auth result as a local broadcast. The progress dialog from wxLogin
        // is dismissed even when no "code" extra arrives, but bindWX runs only for a non-null
        // code.
        loginReceiver = object : BroadcastReceiver() {

            override fun onReceive(context: Context, intent: Intent) {
                activityHelper?.dismiss()
                var code = intent.getStringExtra("code")
                if (code != null) {
                    viewModel.bindWX(code)
                }
            }
        }

        // Cached user info lets the rows render before the view model emits anything.
        userInfo = UserSp.getInstance().userInfo

        var tvActivityTitle = findViewById<TextView>(R.id.activityTitle)
        tvActivityTitle.text = "设置"

        initListener()

        val thisActivity = this@SettingActivity

        //计算Cache的大小
        ActivityUtils.calculateCacheSize(thisActivity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    val tvCacheSize = findViewById<TextView>(R.id.tvCacheSize)
                    tvCacheSize.text = String.format("%.2fM", result)
                }

        initUserInfo()

        // Pairs with the unregister in onDestroy; the receiver is registered only for the
        // "LOGIN_BACK_ACTION" action.
        val localBroadcastManager = LocalBroadcastManager.getInstance(thisActivity)
        val intentFilter = IntentFilter()
        intentFilter.addAction("LOGIN_BACK_ACTION")
        localBroadcastManager.registerReceiver(loginReceiver, intentFilter)

    }

    override fun initViewModel() {
        // Set before observing, so every later emission reports elapsed time against this same
        // start.
        startMills = System.currentTimeMillis()
        viewModel = ViewModelProviders.of(this).get(SettingViewModel::class.java);
        // Each emission replaces userInfo and redraws the rows, e.g. after a bind updates the
        // server copy.
        viewModel!!.userInfo.observe(this, Observer {
            ApiCallReporter(RxNet.BASE_URL + "userVideo/myVideo", startMills).report()
            userInfo = it
            initUserInfo()
        })
    }

    private fun initListener() {
        var llLogout = findViewById<LinearLayout>(R.id.llLogout)
        llLogout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //判断是否有网络
                if (NetworkUtils.isNetworkConnected(this@SettingActivity)) {
                    showConfirmDialog("您确定要退出登录么？") {
                        viewModel.logout()
                    }
                } else {
                    ToastUtils.showNetworkError(this@SettingActivity)
                }
            }

        })

        val llDeleteCache = findViewById<LinearLayout>(R.id.llDeleteCache)
        llDeleteCache.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Clearing needs no network check, only confirmation.
                showConfirmDialog("您确定要清除缓存么？") {
                    clearCache()
                }
            }

        })

        val llBindPhone = findViewById<LinearLayout>(R.id.llBindPhone)
        llBindPhone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                val bindMobileIntent = Intent(this@SettingActivity, BindMobileActivity::class.java)

                startActivity(bindMobileIntent)
            }

        })

        val llBindQQ = findViewById<LinearLayout>(R.id.llBindQQ)
        llBindQQ.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                qqLogin()
            }

        })

        val llBindWX = findViewById<LinearLayout>(R.id.llBindWX)
        llBindWX.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The "wxTag" value 1 is written on every tap, even when wxLogin returns early
                // because WeChat is already bound or not installed.
                SharedPrefsHelper.putValue(this@SettingActivity, "wxTag", 1)
                wxLogin()//微信登陆
            }

        })

        val llAboutUs = findViewById<LinearLayout>(R.id.llAboutUs)
        llAboutUs.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@SettingActivity, AboutUsActivity::class.java)
                startActivity(intent)
            }
        })

    }

    private fun initUserInfo() {

        // loginState may hold null; only an explicit false hides the logout row, so null and true
        // both leave it as it was.
        val isLoggedIn = MyApplication.loginState.value

        if (false == isLoggedIn) {
            val llLogout = findViewById<LinearLayout>(R.id.llLogout)
            llLogout.visibility = View.INVISIBLE
        }

        // An empty or null mobile counts as unbound: blank text plus the arrow. Otherwise the
        // bound label shows with no drawable.
        if (userInfo?.mobile == null || userInfo?.mobile.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvMobileState).text = ""
            findViewById<TextView>(R.id.tvMobileState).setCompoundDrawables(null, null, rightArrow, null);
        } else {
            findViewById<TextView>(R.id.tvMobileState).text = "已绑定"
            findViewById<TextView>(R.id.tvMobileState).setCompoundDrawables(null, null, null, null);
        }

        // Same rule as the mobile row, applied to qqOpenid.
        if (userInfo?.qqOpenid == null || userInfo?.qqOpenid.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvQQState).text = ""
            findViewById<TextView>(R.id.tvQQState).setCompoundDrawables(null, null, rightArrow, null);
        } else {
            findViewById<TextView>(R.id.tvQQState).text = "已绑定"
            findViewById<TextView>(R.id.tvQQState).setCompoundDrawables(null, null, null, null);
        }

        // Same rule applied to wxOpenid; wxLogin uses the identical test to decide whether to
        // start.
        if (userInfo?.wxOpenid == null || userInfo?.wxOpenid.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvWxState).text = ""
            findViewById<TextView>(R.id.tvWxState).setCompoundDrawables(null, null, rightArrow, null);
        } else {
            findViewById<TextView>(R.id.tvWxState).text = "已绑定"
            findViewById<TextView>(R.id.tvWxState).setCompoundDrawables(null, null, null, null);
        }
    }

    //确认弹窗
    private fun showConfirmDialog(tips: String, listener: () -> Unit) {
        // The lambda runs only on the confirm click; dismissing the dialog another way leaves it
        // uncalled.
        val dialog = ConfirmDialog()
        dialog.setTips(tips)
        dialog.setOnConfirmClickListener(listener)
        dialog.show(supportFragmentManager, ConfirmDialog::class.java.getName())
    }

    private fun clearCache() {
        // The displayed size is reset to "0.0M" without measuring again once clearing completes.
        ActivityUtils.clearCache(this).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe { clear ->
                    ToastUtils.showCustomToast(this@SettingActivity, "清理完成")
                    findViewById<TextView>(R.id.tvCacheSize).text = "0.0M"
                }
    }

    private fun wxLogin() {
        // A tap on an already bound WeChat row does nothing.
        if (userInfo?.wxOpenid == null || userInfo?.wxOpenid.isNullOrEmpty()) {
            val context = this@SettingActivity
            val APP_ID = "YOUR_WX_APP_ID"
            val wxapi = WXAPIFactory.createWXAPI(context, APP_ID)
            // A missing client ends the flow before the progress dialog is shown, so nothing is
            // left to dismiss.
            if (!wxapi.isWXAppInstalled) {
                //提醒用户没有按照微信客户端
                ToastUtils.showCustomToast(context, "你还没有安装微信客户端")
                return
            }
            // This dialog is dismissed by loginReceiver when the result broadcast arrives, or at
            // once below if sendReq reports failure.
            activityHelper.show("微信登录中....", true)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "com.example.wxlogin"
            req.openId = APP_ID
            val api = WXAPIFactory.createWXAPI(context, APP_ID, true)
            // sendReq returning true only means the request was handed off; the code arrives later
            // through the broadcast.
            val isSuccess = api.sendReq(req)
            if (!isSuccess) {
                activityHelper.dismiss()
            }
        }
    }


    private fun qqLogin() {

        // As with WeChat, an already bound QQ account skips the whole flow.
        if (userInfo?.qqOpenid == null || userInfo?.qqOpenid.isNullOrEmpty()) {
            val thisActivity = this@SettingActivity
            var api = UMShareAPI.get(thisActivity)
            if (!api.isInstall(this, SHARE_MEDIA.QQ)) {
                //提醒用户没有按照QQ客户端
                ToastUtils.showCustomToast(thisActivity, "你还没有安装QQ客户端")
                return
            }
            // The config is applied before getPlatformInfo so that the call uses it.
            var config = UMShareConfig()
            config.isNeedAuthOnGetUserInfo(true)
            UMShareAPI.get(thisActivity).setShareConfig(config)


            // onStart shows the progress dialog, and each of onComplete, onError and onCancel
            // dismisses it, so no outcome leaves it on screen.
            UMShareAPI.get(thisActivity).getPlatformInfo(this, SHARE_MEDIA.QQ, object : UMAuthListener {
                override fun onStart(share_media: SHARE_MEDIA) {
                    activityHelper.show("QQ登录中...", true)
                    Logger.d(share_media.toString())

                }

                override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {

                    // The map is logged in full before it is sent to bindQQ.
                    Logger.d(map)
                    activityHelper.dismiss()

                    // The map returned by QQ is passed to bindQQ unchanged.
                    viewModel.bindQQ(map);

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
    }

    override fun onDestroy() {
        // Unregistering here pairs with the registration in initView, so no broadcast reaches this
        // activity after it is destroyed.
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager?.unregisterReceiver(loginReceiver)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The QQ auth result returns as an activity result; without this forward the
        // UMAuthListener callbacks would not fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}

/*
 * Hosts the main screen: two pages, MainFragment and MineFragment, in a ViewPager that stays in
 * step with a radio group. initView also runs the startup checks: auto-login, a membership-expiry
 * reminder shown at most once per 24 hours, and login dialogs for returning users chosen by intent
 * extras. Login requests come in two ways. EventBus EventLoginRemindBean events go to a phone,
 * third-party or auto-login path. A local broadcast with action MAIN_ACTIVITY_ACTION carries a
 * WeChat auth code to LoginViewModel.wxLogin. initView registers for both, and onDestroy
 * unregisters them; the video player is released on pause and checked on back.
 */
package com.alretra.learnenglish

import android.Manifest
import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.alretra.learnenglish.base.BaseActivity
import com.alretra.learnenglish.base.FragmentListAdapter
import com.alretra.learnenglish.bean.UserInfo
import com.alretra.learnenglish.dialog.OldUserLoginDialog
import com.alretra.learnenglish.dialog.LoginRemindDialog
import com.alretra.learnenglish.dialog.MemberExpireDialog
import com.alretra.learnenglish.dialog.MemberExpiringDialog
import com.alretra.learnenglish.eventbusbean.EventLoginRemindBean
import com.alretra.learnenglish.login.LoginViewModel
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.ui.MineFragment
import com.alretra.learnenglish.ui.guide.GuideFirstActivity
import com.alretra.learnenglish.ui.main.MainFragment
import com.alretra.learnenglish.utils.AppUtils
import com.alretra.learnenglish.utils.CommonUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.learnenglish.utils.UserPreferences as UserSp
import com.alretra.learnenglish.utils.update.UpdateHelper
import com.alretra.library.adapter.SharedPrefsHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {
    private lateinit var mAdapter: FragmentListAdapter
    private lateinit var mainFragment: MainFragment
    private lateinit var mineFragment: MineFragment
    /**
     * Held so that userInfoIsEmpty can dismiss whichever dialog initView showed. Each one stays
     * null unless oldUserTag was 0 and picked it.
     */
    var loginRemindDialog: LoginRemindDialog? = null
    var oldUserLoginDialog: OldUserLoginDialog? = null
    private lateinit var mLoginViewModel: LoginViewModel
    /**
     * Read from UserPreferences in initView and then dereferenced with !!, so initView expects a
     * stored user to exist.
     */
    private var userInfo: UserInfo? = null
    /**
     * Set only when oldUserTag is 1. With any other tag it stays null, and userInfoIsEmpty then
     * goes to the guide screen.
     */
    private var userName: String? = null
    private lateinit var mLoginReceiver: BroadcastReceiver
    /**
     * Order matters: index 0 is mainFragment and index 1 is mineFragment. Page positions in
     * initListener and the lookup in onThemeChanged depend on this order.
     */
    private val fragments = ArrayList<Fragment>()

    /**
     * Called by EventBus on the main thread. Type 1 logs in with the bean's mobile and pwd. Type 2
     * picks WeChat or QQ from this activity's own intent extras. Type 3 auto-logs in over the
     * network. Type 4 and any other value do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(b: EventLoginRemindBean) {
        when (b.type) {
            1 -> //手机号登录
                mLoginViewModel.userLogin(b.mobile, b.pwd)
            2 -> //第三方登录
                thirdLogin()
            3 ->//自动登录
                RxNet.instance.iRxNet.autoLogin()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { baseBean ->
                            if (baseBean.re > 0) {
                                val userNick= baseBean.data.username

                                // A logged-in account with no user name is sent to the first guide
                                // screen, and this activity closes.
                                if (userNick.isNullOrEmpty()) {
                                    startActivity(Intent(this@MainActivity, GuideFirstActivity::class.java))
                                    finish()

                                }

                            }

                        }, Consumer { Logger.e(it.toString()) })
            4 -> {

            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView() {
        //全屏显示
        fullScreen()
        // The "first" flag is written each time initView runs.
        SharedPrefsHelper.putValue(this, "first", true)
        EventBus.getDefault().register(this)
        //初始化Fragment，并添加到集合当中
        mainFragment = MainFragment()
        mineFragment = MineFragment()
        fragments.add(mainFragment)
        fragments.add(mineFragment)
        // The adapter shows the fragments in list order, so page 0 is the main page and page 1 is
        // the mine page.
        mAdapter = FragmentListAdapter(supportFragmentManager, fragments)
        vpContent.adapter = mAdapter

        //事件监听
        initListener()
        //申请存储卡权限
        com.tbruyelle.rxpermissions2.RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe()
        // The permission result is ignored because subscribe() has no consumer. Auto-login is
        // started whether or not the permission is granted.
        AppUtils.autoLogin(this)

        Logger.i("====autoLogin==version==" + UserSp.getInstance().versionInfo.version)
        userInfo = UserSp.getInstance().userInfo
        Logger.d("userInfo = " + userInfo.toString())

        val time = System.currentTimeMillis()
        val lastShow: Long = SharedPrefsHelper.getValue(this, "memberEndTime", 1.toLong()) as Long
        // This is true when more than 86,400,000 ms (24 hours) have passed since the last
        // reminder. The default of 1 makes it true the first time. Example: lastShow 1,000,000 and
        // time 90,000,000 give a difference of 89,000,000, so the reminder shows.
        val needShow = time - lastShow > 24 * 60 * 60 * 1000
        Logger.i("(time - lastShow) = " + (time - lastShow))
        Logger.i("是否需要弹窗 needShow = " + needShow)
        Logger.i("CommonUtils.daysFromToday(userInfo!!.closeMemDate) = " + (CommonUtils.daysFromToday(userInfo!!.closeMemDate)))
        Math.abs(CommonUtils.daysFromToday(userInfo!!.closeMemDate))
        // Expired within the last five days and membershipFlag is 0. daysFromToday is zero or
        // negative here, so remindDay is its absolute value; -3 gives 3. The flag test keeps this
        // dialog and the one below from both showing, even though their ranges share 0.
        if (CommonUtils.daysFromToday(userInfo!!.closeMemDate) in -5..0 && userInfo!!.membershipFlag == 0 && needShow) {
            Logger.i("已经过期提醒")
            val remindDay = Math.abs(CommonUtils.daysFromToday(userInfo!!.closeMemDate)).toLong()
            val memberExpireDialog = MemberExpireDialog(this, true, remindDay)
            memberExpireDialog.setCanceledOnTouchOutside(false)
            memberExpireDialog.show()
            // Saving the current time starts a new 24-hour window, so neither reminder shows again
            // until it ends.
            SharedPrefsHelper.putValue(this, "memberEndTime", System.currentTimeMillis())
        }
        Logger.i("userInfo!!.closeMemDate) in 1..5 = " + (CommonUtils.daysFromToday(userInfo!!.closeMemDate) in 1..5))
        Logger.i("userInfo!!.membershipFlag = " + userInfo!!.membershipFlag)
        Logger.i("needShow = " + needShow)
        // Membership ends within the next six days and membershipFlag is 1. remindDay is the day
        // count as it is: 4 days left gives 4.
        if (CommonUtils.daysFromToday(userInfo!!.closeMemDate) in 0..6 && userInfo!!.membershipFlag == 1 && needShow) {
            Logger.i("将要过期提醒")
            val remindDay = CommonUtils.daysFromToday(userInfo!!.closeMemDate).toLong()
            val memberExpiringDialog = MemberExpiringDialog(this, true, remindDay)
            memberExpiringDialog.setCanceledOnTouchOutside(false)
            memberExpiringDialog.show()
            SharedPrefsHelper.putValue(this, "memberEndTime", System.currentTimeMillis())
        }
        // The default of 2 matches neither branch below, so when the extra is missing no old-user
        // handling runs.
        val oldUserTag = intent.getIntExtra("oldUserTag", 2)
        Logger.i("oldUserTag = " + oldUserTag)
        when {
            //0:手机号登陆
            oldUserTag == 0 -> {
                val oldUserPhone = intent.getStringExtra("oldUserPhone")
                Logger.i("==Tag===0==" + oldUserPhone)
                // With no phone passed, the login reminder shows. Otherwise the old-user login
                // dialog gets the phone number.
                if (TextUtils.isEmpty(oldUserPhone)) {
                    loginRemindDialog = LoginRemindDialog(this)
                    loginRemindDialog!!.setCanceledOnTouchOutside(false)
                    loginRemindDialog!!.show()
                } else {
                    oldUserLoginDialog = OldUserLoginDialog(this, oldUserPhone)
                    oldUserLoginDialog!!.setCanceledOnTouchOutside(false)
                    oldUserLoginDialog!!.show()
                }
                // Both the phone branch and the third-party branch mark the user as an old user.
                SharedPrefsHelper.putValue(this, "isOldUser", true)
            }
            //1:第三方登陆
            oldUserTag == 1 -> {
                SharedPrefsHelper.putValue(this, "isOldUser", true)
                userName = intent.getStringExtra("oldUserName")
                Logger.i("===TAG==1==" + userName)
                if (userName.isNullOrEmpty()) {
                    startActivity(Intent(this, GuideFirstActivity::class.java))
                    // finish() does not end initView. The rest of the setup below still runs,
                    // including registering the receiver.
                    finish()
                }
            }
        }

        // ViewModelProviders returns the same instance for this activity. That is the one onCreate
        // already stored.
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)

        //登录广播
        mLoginReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                loadingDialog?.dismiss()
                val code = intent.getStringExtra("code")
                code?.let {
                    mLoginViewModel.wxLogin(code)
                }
            }
        }
        if (userInfo!!.isLittleUpdate()) {
            //进行更新提醒
            UpdateHelper.checkForUpdate(this, true)
        }
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process. The
        // sender must use the exact action string MAIN_ACTIVITY_ACTION.
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val loginFilter = IntentFilter()
        loginFilter.addAction("MAIN_ACTIVITY_ACTION")
        localBroadcastManager.registerReceiver(mLoginReceiver, loginFilter)

    }


    /**
     * Uses WeChat when the intent has a "wxOpenid" extra. Otherwise it uses QQ when there is a
     * "qqOpenid" extra; with neither, it does nothing. If the needed app is missing, a toast
     * appears and no login starts. The WeChat result arrives later through the local broadcast
     * registered in initView. QQ results come back through the listener below.
     */
    private fun thirdLogin() {
        val wxOpenid = intent.getStringExtra("wxOpenid")
        if (!wxOpenid.isNullOrEmpty()) {
            val wxAPIService = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
            if (!wxAPIService.isWXAppInstalled) {
                ToastUtils.showCustomToast(this, "你还没有安装微信客户端")
            } else {
                loadingDialog!!.show("微信登录中....", true)
                //发送授权
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "com.alretra.learnenglish"
                req.openId = "YOUR_WX_APP_ID"
                // The third argument asks the WeChat SDK to check the app signature for this
                // request object.
                val msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
                val res = msgApi.sendReq(req)
                Logger.i("==微信登录中弹窗===" + res)
                // If sendReq returns false, no auth code will come back. The loading dialog is
                // closed here so it does not stay open.
                if (!res) {
                    loadingDialog!!.dismiss()
                }
            }
        } else {
            val qqOpenid = intent.getStringExtra("qqOpenid")
            if (!qqOpenid.isNullOrEmpty()) {
                val umShareAPI = UMShareAPI.get(this)
                val install = umShareAPI.isInstall(this, SHARE_MEDIA.QQ)
                if (!install) {
                    ToastUtils.showCustomToast(this, "你还没有安装QQ客户端")
                } else {
                    val umShareConfig = UMShareConfig()
                    // This makes getPlatformInfo run QQ authorization before it fetches the
                    // profile map that qqLogin receives.
                    umShareConfig.isNeedAuthOnGetUserInfo(true)
                    val shareApi = UMShareAPI.get(this)
                    shareApi.setShareConfig(umShareConfig)
                    shareApi.getPlatformInfo(this, SHARE_MEDIA.QQ, object : UMAuthListener {
                        override fun onStart(shareMedia: SHARE_MEDIA) {
                            loadingDialog!!.show("QQ登录中...", true)
                            Logger.d("share_media = " + shareMedia.toString())
                        }

                        // The loading dialog opened in onStart is dismissed on completion, error
                        // and cancel alike. Only onComplete goes on to log in.
                        override fun onComplete(shareMedia: SHARE_MEDIA, i: Int, map: Map<String, String>) {
                            Logger.d("share_media = " + map.toString())
                            loadingDialog!!.dismiss()
                            mLoginViewModel.qqLogin(map)
                        }

                        override fun onError(shareMedia: SHARE_MEDIA, i: Int, throwable: Throwable) {
                            Logger.e("share_media = " + throwable.toString())
                            loadingDialog!!.dismiss()
                        }

                        override fun onCancel(shareMedia: SHARE_MEDIA, i: Int) {
                            Logger.d("share_media = " + i)
                            loadingDialog!!.dismiss()
                        }
                    })
                }
            }
        }
    }

    /**
     * With no old-user name, this goes to the guide screen and closes. Otherwise it closes
     * whichever login dialog was opened; the ?. calls skip a dialog that was never created.
     */
    fun userInfoIsEmpty() {
        if (userName.isNullOrEmpty()) {
            startActivity(Intent(this, GuideFirstActivity::class.java))
            finish()

        } else {
            oldUserLoginDialog?.dismiss()
            loginRemindDialog?.dismiss()
        }
    }

    /**
     * 5.0、5.1 上状态栏使用主题色
     */
    @SuppressLint("NewApi")
    override fun onThemeChanged() {
        val currentApiVersion = Build.VERSION.SDK_INT
        // The theme colour is applied only on API 21 and 22. On API 23 and above, fullScreen has
        // already made the status bar transparent.
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP && currentApiVersion <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            window.statusBarColor = com.bilibili.magicasakura.utils.ThemeUtils.getColorById(this, R.color.colorPrimary)
        }
        //用来控制白色边框头像的状态
        val mainFragment = fragments[0]
        // fragments[0] is MainFragment because of the insertion order in initView. Its avatar
        // border is refreshed to match the new theme.
        if (mainFragment is MainFragment) {
            mainFragment.updateAvatarBorder()
        }

    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initListener() {
        // A page change checks the matching radio button. The radio listener below turns a check
        // into a page change, so the two stay in step.
        vpContent.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> rbMain.isChecked = true

                    1 -> rbMine.isChecked = true

                }

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
        //切换Fragment
        rgType.setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rbMain -> vpContent.setCurrentItem(0, true)

                R.id.rbMine -> vpContent.setCurrentItem(1, true)

            }
        }

    }

    /**
     * 全屏显示
     */
    private fun fullScreen() {
        // On API 23 and above, LIGHT_STATUS_BAR draws dark status icons over a transparent bar.
        // Below that, only the layout flags are set, and the status bar keeps its theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gets the view model before anything else in this activity uses it. The event handler and
        // the broadcast receiver both call mLoginViewModel.
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }

    override fun onBackPressed() {
        // When the video player handles Back itself, the activity stays open.
        if (cn.jzvd.Jzvd.backPress()) {
            return
        }

        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result of backPress is ignored here. The key event always goes on to the
            // superclass.
            cn.jzvd.Jzvd.backPress()
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Stops all video playback whenever the activity leaves the foreground.
        cn.jzvd.Jzvd.releaseAllVideos()

    }

    override fun onDestroy() {

        super.onDestroy()
        // Pairs with the register calls in initView.
        EventBus.getDefault().unregister(this)
        // Unregistering needs mLoginReceiver to have been set, which happens in initView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginReceiver)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // UMShareAPI needs this activity result so that the QQ authorization started in thirdLogin
        // reaches its UMAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

    }

    override fun getContentView(): Int {
        return R.layout.activity_main
    }

    override fun showBack(): Boolean {
        // The main screen shows no back button.
        return false
    }

    override fun initViewModel() {}
}

/*
 * Runs app startup from the splash screen. A network check picks either a delayed jump to the main
 * screen or a chain of steps: push registration, a forced-update check, auto-login, main-data
 * loading, and routing to the guide or main screen. Each step starts the next from its success
 * callback, and every network result is handled on the main thread. userInfo, filled by
 * auto-login, is read later to choose the next screen. Push or login errors, and main-data errors
 * with nothing cached, open a retry dialog that restarts from push registration. Separately, each
 * resume checks the phone-state permission before logging a start action.
 */
package com.alretra.learnenglish

import android.Manifest
import android.annotation.TargetApi
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import com.meituan.android.walle.WalleChannelReader
import com.orhanobut.logger.Logger
import com.qq.gdt.action.GDTAction
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.alretra.learnenglish.bean.OldUserBean
import com.alretra.learnenglish.bean.UserInfo
import com.alretra.learnenglish.dialog.ConfirmDialog
import com.alretra.learnenglish.login.tracker.RecordTracker
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.ui.guide.GuideFirstActivity
import com.alretra.learnenglish.ui.main.MainViewModel1
import com.alretra.learnenglish.utils.ApiCallReporter
import com.alretra.learnenglish.utils.ChannelUtils
import com.alretra.learnenglish.utils.DataSp
import com.alretra.learnenglish.utils.LoadingDialog
import com.alretra.learnenglish.utils.NetworkUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.learnenglish.utils.UserPreferences as UserSp
import com.alretra.learnenglish.utils.update.UpdateHelper
import com.alretra.library.adapter.SharedPrefsHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SplashActivity : AppCompatActivity() {
    /**
     * Set from a successful auto-login response. Its username later chooses the guide screen or is
     * passed to MainActivity for a new user.
     */
    private var userInfo: UserInfo? = null
    /**
     * Start time in milliseconds for the main-data request, later passed to ApiCallReporter.
     * fetchMainData resets it, so the value set in autoLogin is overwritten before it is used.
     */
    private var startMills: Long = 0

    private lateinit var viewModel: MainViewModel1
    /**
     * Lets only the first push-registration success start the rescue-path check, because onStart
     * can register again each time the screen becomes visible. The retry dialog sets it back to
     * true so a retry goes through.
     */
    private var isFirst = true
    /**
     * Limits the phone-state permission request to once per instance of this screen, because
     * onResume runs the check again and again.
     */
    private var phonePermissionAsked = false
    /**
     * Holds the network subscriptions so onDestroy can dispose them. The channel upload request is
     * not added here.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)//判断程序启动历史
        val flags = intent.flags

        // When the launch intent only brings an existing task to the front, this new splash
        // instance closes at once instead of starting a second startup chain.
        if (Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT and flags != 0) {
            finish()
            return
        }
        //设置界面
        setContentView(R.layout.activity_splash)
        dialog = LoadingDialog.getInstance(this)//初始化加載框
        MyApplication.instance.init()
    }

    override fun onStart() {
        super.onStart()
        //判断网络是否链接，没有链接判断是否第一次打开，没有链接且第一次打开，停留2秒后自动进入主界面，否
        // 则注册推送
        if (NetworkUtils.isNetworkConnected(this)) {
            registerPush()
        } else {
            //网络没有连接
            val first = SharedPrefsHelper.getValue(this, "first", false) as Boolean
            if (first) {//第一次打开程序
                Handler().postDelayed({
                    //进入主界面
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    finish()
                }, 2000)//停留2秒

            } else {//再次打开程序
                registerPush()
            }
        }
    }

    /**
     * 注册友盟推送，成功后检查是否需要强制更新，失败则显示重试对话框
     */
    private fun registerPush() {
        val mPushAgent = PushAgent.getInstance(this)
        mPushAgent.register(object : IUmengRegisterCallback {

            override fun onSuccess(deviceToken: String) {
                //注册成功会返回deviceToken
                MyApplication.setDeviceToken(deviceToken)
                Logger.d(deviceToken)
                if (isFirst) {
                    fetchRescuePath()
                    isFirst = false
                }
            }

            override fun onFailure(s: String, s1: String) {
                Logger.d("$s$s1")
                // The failure is posted to the UI thread because the retry dialog is shown through
                // the fragment manager.
                runOnUiThread { showRetryDialog() }
            }
        })
    }

    fun fetchRescuePath() {
        disposables.add(RxNet.instance.iRxNet.rescuePath
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A true value forces an update and stops the flow here: auto-login and
                    // routing never run. If this request fails, the flow still goes on to
                    // auto-login, so a failed check never blocks startup.
                    if (it.data.bMustUpdate) {
                        // The forced-update state and notes are saved before UpdateHelper is
                        // called with true. The notes list is joined with newlines, so ["Fix A",
                        // "Fix B"] is stored under "userDes" as "Fix A\nFix B".
                        SharedPrefsHelper.putValue(this, "isSplashId", 1)
                        SharedPrefsHelper.putValue(this, "isMustUpdate", true)
                        SharedPrefsHelper.putValue(this, "userDes", it.data.desc.joinToString("\n"))//版本更新说明
                        UpdateHelper.checkForUpdate(this, true)
                    } else {
                        //检查自动登录
                        Logger.i("==RescuePath111==" + it.word)
                        autoLogin()
                    }
                }, {
                    Logger.i("==RescuePath==$it")
                    autoLogin()
                    Logger.e(it.toString())
                })
        )
    }

    //自动登录
    private fun autoLogin() {
        startMills = System.currentTimeMillis()
        val disposable = RxNet.instance.iRxNet.autoLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A positive re counts as success. Otherwise the server's word is shown as a
                    // toast and the flow stops here: the splash stays open and no retry dialog
                    // appears.
                    if (it.re > 0) {
                        Logger.i(" it.data = " + it.data.toString())
                        userInfo = it.data
                        val version = it.versionModel.version
                        SharedPrefsHelper.putValue(this, "version", version)
                        if (it.data != null) {//用户信息的存储
                            UserSp.getInstance().saveUserInfo(it.data)
                        }
                        it.versionModel?.let { versionInfo -> UserSp.getInstance().saveVersionInfo(versionInfo) }
                        SharedPrefsHelper.putValue(this, "userDes", userInfo!!.des)
                        if (!TextUtils.isEmpty(it.data!!.headImg)) {
                            SharedPrefsHelper.putValue(this, "headImg", it.data.headImg)
                        }
                        SharedPrefsHelper.putValue(this, "userFlag", userInfo!!.isFlag)//isFlag存储到本地

                        // The channel is uploaded only on the first successful login after
                        // install. The install mark is set right after, so later launches skip the
                        // upload whether or not it succeeded.
                        if (UserSp.getInstance().isFirstInstall) {
                            uploadChannel()
                            UserSp.getInstance().markInstalled()
                        }

                        // A login record with code "1" is sent only in non-debug builds, and the
                        // tracker is started before recording.
                        val tracker = HashMap<String, String>()
                        tracker["code"] = "1"
                        if (!MyApplication.isDebug) {
                            RecordTracker.start()
                            RecordTracker.record(tracker)
                        }
                        // Main data is requested only after login has stored the user and version
                        // info.
                        fetchMainData()
                    } else {
                        Logger.i("==autoLogin==" + it.word)
                        ToastUtils.showCustomToast(this@SplashActivity, it.word)
                    }
                }, {
                    Logger.e(it.toString())
                    showRetryDialog()
                })
        disposables.add(disposable)
    }

    private var dialog: LoadingDialog? = null//加載框

    private fun showRetryDialog() {
        // Confirm resets isFirst and registers push again, so the next push success reruns the
        // chain from the rescue-path check. Cancel closes the splash. The dialog is not shown
        // while the activity is finishing.
        val dialog = ConfirmDialog()
        dialog.setTips("网络不好，请重试")
        dialog.setOnConfirmClickListener {
            isFirst = true
            registerPush()
        }

        dialog.setOnCancelClickListener { finish() }

        if (!isFinishing) dialog.show(supportFragmentManager, ConfirmDialog::class.java.name)
    }

    private fun uploadChannel() {
        // "-1" is the default Walle returns when the package has no channel, so that value is
        // uploaded too; the null check covers only a null result. The response is ignored and
        // errors are only logged.
        val channel = WalleChannelReader.getChannel(applicationContext, "-1")
        Log.i("channel", "channel = $channel")
        if (channel != null) {
            RxNet.instance.iRxNet.channel(channel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { Logger.e(it.toString()) })
        }
    }

    private fun fetchMainData() {
        startMills = System.currentTimeMillis()
        disposables.add(RxNet.instance.iRxNet.mainData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // On success, the time since startMills is reported and the data is cached.
                    // Routing runs even when re is not positive, relying on any main data cached
                    // earlier.
                    if (it.re > 0) {
                        ApiCallReporter(RxNet.BASE_URL + "index", startMills).report()
                        DataSp.instance.setMainData(it.data)
                    }
                    routeByUserType()
                }, {
                    handleError(it)
                }))
    }


    private fun handleError(e: Throwable) {
        Logger.e(e.toString())
        // Main data cached from an earlier launch lets routing go ahead after a failed request.
        // With nothing stored, the retry dialog is shown instead.
        if (DataSp.instance.getMainData() != null) {
            routeByUserType()
        } else {
            showRetryDialog()
        }
    }

    private fun routeByUserType() {
        // A stored true for "isOldUser" skips the server check. An unset value reads as false, so
        // the view model is asked.
        val oldUserTag = SharedPrefsHelper.getValue(this, "isOldUser", false) as Boolean
        Logger.i("判断新老用户的isOldUser = $oldUserTag")
        if (oldUserTag) {
            Logger.i("===用户信息为空===")
            openNextScreen()
        } else {
            Logger.i("===判断是否为老用户的接口===")
            //判断是否为老用户
            viewModel = ViewModelProviders.of(this).get(MainViewModel1::class.java)

            // The request is started before the observer is attached. LiveData delivers the latest
            // value to the observer once it is set and this activity is started.
            viewModel.getOldUser()
            viewModel.oldUser.observe(this, object : Observer<OldUserBean> {
                override fun onChanged(oldUserBean: OldUserBean?) {

                    // Both branches open MainActivity. oldUserTag 0 carries the old account's
                    // phone and openids; oldUserTag 1 carries the login username, which is null if
                    // userInfo is null.
                    if (oldUserBean!!.isFlag) {
                        //老用户
                        Logger.i("===是老用户===")
                        val intent = Intent(this@SplashActivity, MainActivity::class.java)
                        intent.putExtra("oldUserTag", 0)
                        intent.putExtra("oldUserPhone", oldUserBean.phone)
                        intent.putExtra("wxOpenid", oldUserBean.wxOpenid)
                        intent.putExtra("qqOpenid", oldUserBean.qqOpenid)
                        startActivity(intent)
                        finish()
                    } else {//不是老用户
                        Logger.i("===不是老用户===")
                        val intent = Intent(this@SplashActivity, MainActivity::class.java)
                        intent.putExtra("oldUserTag", 1)
                        intent.putExtra("oldUserName", userInfo?.username)
                        startActivity(intent)
                        finish()
                    }

                }

            })
        }
    }

    private fun openNextScreen() {
        val username = userInfo?.username
        // TextUtils.isEmpty is true for both null and "", so a null userInfo or a blank username
        // sends the user to GuideFirstActivity.
        if (TextUtils.isEmpty(username)) {//用户名为空，进入引导页
            startActivity(Intent(this, GuideFirstActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun onDestroy() {
        // Disposing pending requests here keeps their callbacks from starting screens or dialogs
        // on a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        checkPermissions()
    }

    private fun checkPermissions() {
        // Before API 23, permissions are granted at install time, so the start action is logged
        // directly on every resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPhonePermission()
        } else {
            GDTAction.logAction("START_APP")
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun requestPhonePermission() {
        // Collects only the permissions not yet granted. With one candidate, the list is either
        // empty or holds READ_PHONE_STATE.
        val permissions = ArrayList<String>()
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE)
        }
        // START_APP is logged only once READ_PHONE_STATE is held. Otherwise a request is made with
        // code 1024, once per screen, and nothing is logged on this resume. Because this runs on every
        // onResume, the next resume logs it if the permission was granted; a denial is not asked again.
        if (permissions.size == 0) {
            GDTAction.logAction("START_APP")
            Log.i("IMEI", "IMEI = " + ChannelUtils.getImei(this))
        } else if (!phonePermissionAsked) {
            phonePermissionAsked = true
            requestPermissions(permissions.toTypedArray(), 1024)
        }
    }
}

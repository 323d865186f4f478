/*
 * Drives the login, registration, password-reset and phone-binding screens: each public method
 * validates its input where it needs to, calls an RxNet endpoint on the io scheduler and handles
 * the answer on the main thread, and adds most subscriptions to compositeDisposable(). Results
 * reach the UI through the LiveData fields, so screens observe those rather than return values.
 * Every successful user answer goes through onUserInfoBack, which publishes userInfo and persists
 * the user. Every failure goes through error, which posts 2 to netStatus. The SMS countdown is
 * shared state between getVerifyCode and stopCountDown through mCountDownDisposable.
 */
package com.alretra.learnenglish.login

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.orhanobut.logger.Logger
import com.qq.gdt.action.GDTAction
import com.alretra.learnenglish.base.BaseViewModel
import com.alretra.learnenglish.base.LazyLiveData
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.bean.UserInfo
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.CommonUtils
import com.alretra.learnenglish.utils.NetworkUtils
import com.alretra.learnenglish.utils.SpUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.learnenglish.utils.UserPreferences
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Silences the lint warning for a discarded subscribe() result, as in resetPswdStep2.
 */
@SuppressLint("CheckResult")
class LoginViewModel(var context: Application) : BaseViewModel(context) {


    val titleText = MutableLiveData<String>()
    val netStatus = LazyLiveData<Int>()     //0 准备 1 成功 2 失败
    /**
     * Carries the seconds 1 to 60 while counting, 90 when the countdown is stopped or the number
     * is refused, and 0 after the countdown finishes or is disposed.
     */
    val countDown = LazyLiveData<Long>()
    /**
     * Shared by registerStep1 and resetPswdStep1, so an observer must know which step it
     * triggered.
     */
    val codeResult = LazyLiveData<BaseBean<Any>>()
    val re = LazyLiveData<BaseBean<Any>>()
    val sendCodeResult = LazyLiveData<BaseBean<Any>>()  //发送验证码请求后返回的信息
    val resetResult = LazyLiveData<BaseBean<Any>>()   //重置密码第二步操作返回的信息
    val userInfo = MutableLiveData<UserInfo>()
    /**
     * Keeps the latest countdown subscription. It is never set back to null, so stopCountDown
     * still posts 90 after a countdown has already ended.
     */
    private var mCountDownDisposable: Disposable? = null

    fun setTitleText(str: String) {
        titleText.setValue(str)
    }

    //qq登录
    fun qqLogin(map: Map<String, String>) {
        val name = map["name"] ?: ""
        val gender = map["gender"]
        val iconUrl = map["iconurl"] ?: ""
        val uid = map["uid"] ?: ""
        // Only the exact value "男" maps to "0". A missing gender, which is null, or any other
        // value maps to "1", so map["gender"] = "女" sends "1".
        val sex = if ("男" == gender) "0" else "1"
        val disposable = RxNet.instance.iRxNet.qqLogin(uid, name, sex, iconUrl)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onUserInfoBack(it)
                }, {
                    error(it)
                }, {})
        compositeDisposable().add(disposable)
    }

    /**
     * 获取用户信息接口的回调信息
     */
    private fun onUserInfoBack(bean: BaseBean<UserInfo>) {
        Logger.i("===re====" + bean.data.toString())
        // Any answer with re > 0 posts userInfo, even when data is null. userLogin and bindMobile
        // check re before calling here, so this else branch shows a toast only for the qqLogin,
        // wxLogin and autoLogin paths.
        if (bean.re > 0) {
            userInfo.setValue(bean.data)
            if (null != bean.data) {
                UserPreferences.getInstance().saveUserInfo(bean.data!!)
                // This runs for every login path that returns user data, not just for
                // registration.
                GDTAction.logAction("REGISTER") // 上报事件ID
            }
            // The deviceId is stored under "loginCode" in the "userinfo" map, the same key that
            // registerStep2 writes; an answer with no user data leaves the stored one.
            val map = HashMap<String, String?>()
            val deviceId: String = bean.data?.deviceId ?: return
            map["loginCode"] = deviceId
            SpUtils.saveMap(context, "userinfo", map)
        } else {
            Logger.e(bean.word)
            ToastUtils.showCustomToast(baseContext(), bean.word)
        }
    }

    //获取短信验证码
    fun getVerifyCode(phoneNum: String, type: Int, imageCode: String?) {
        if (phoneNum.isEmpty()) {
            ToastUtils.showCustomToast(baseContext(), "手机号不能为空")
            // This posts the same 90 that stopCountDown posts, so an empty number reaches observers
            // the same way a stopped countdown does.
            countDown.setValue(90L)
            return
        }
        if (CommonUtils.isPhoneNumber(phoneNum)) {
            // the countdown: the seconds elapsed since the request, 1 to 60; once it ends, value reads 0
            mCountDownDisposable = Observable.intervalRange(1, 60, 1, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).doFinally { countDown.reset(0L) }
                    .subscribe { countDown.setValue(it) }
            compositeDisposable().add(mCountDownDisposable!!)
            // The countdown above starts before this request, so it runs while the request is in
            // flight. It is stopped only on a negative re or a failure, and keeps running for re
            // of 0 or more.
            val disposable = RxNet.instance.iRxNet.getMobileVerifyCode(phoneNum, type, imageCode)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    {
                        Logger.i("===发送短信re====" + it.re)
                        sendCodeResult.setValue(it)
                        if (it.re < 0) {
                            stopCountDown()
                        }
                    }, {
                        error(it)
                        stopCountDown()
                    }
            )
            compositeDisposable().add(disposable)
        } else {
            countDown.setValue(90L)
            ToastUtils.showCustomToast(baseContext(), "手机号不正确")
        }
    }

    /**
     * Disposing also triggers the doFinally action, so observers see 90 followed by the reset to
     * 0.
     */
    fun stopCountDown() {
        if (mCountDownDisposable != null) {
            countDown.setValue(90L);
            mCountDownDisposable?.dispose();
        }
    }

    /**
     * 注册第一步
     */
    fun registerStep1(phoneNum: String, pswd: String) {
        // Unlike resetPswdStep1, this method does no separate empty check. An empty number fails
        // isPhoneNumber and gets the format toast.
        if (!CommonUtils.isPhoneNumber(phoneNum)) {
            ToastUtils.showCustomToast(baseContext(), "手机号格式不正确")
            return
        }
        val disposable = RxNet.instance.iRxNet.registStep1(phoneNum, pswd)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.i("====注册第一步===" + it.toString())
                    // Every answer is published, but a toast appears only for re == -100. Other
                    // negative codes are left to the codeResult observer.
                    codeResult.setValue(it)
                    if (it.re == -100) {
                        ToastUtils.showCustomToast(baseContext(), it.word)
                    }
                }, {
                    error(it)
                })
        compositeDisposable().add(disposable)

    }

    //注册第二步
    fun registerStep2(phoneNum: String, pswd: String, code: String) {
        // Posts 0 here. The value becomes 1 only when autoLogin completes, or 2 on a failure.
        netStatus.setValue(0)
        val disposable = RxNet.instance.iRxNet.mobileRegister(phoneNum, pswd, code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it.re > 0) {
                ToastUtils.showCustomToast(context, "注册成功")
                val map = HashMap<String, String?>()
                // When data or deviceId is null, this leaves the success handler, so neither the
                // event nor autoLogin runs and netStatus stays at 0.
                val deviceId: String = it.data?.deviceId ?: return@subscribe
                map["loginCode"] = deviceId
                SpUtils.saveMap(context, "userinfo", map)
                GDTAction.logAction("REGISTER");
                autoLogin()
            } else ToastUtils.showCustomToast(baseContext(), it.word)
        }, {
            error(it)
        })
        compositeDisposable().add(disposable)

    }

    //注册成功的时候，自动登录
    private fun autoLogin() {
        val disposable = RxNet.instance.iRxNet.autoLogin()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onUserInfoBack(it)
                }, {
                    error(it)
                }, { netStatus.setValue(1) })
        compositeDisposable().add(disposable)
    }

    /**
     * 重置密码第一步操作
     */
    fun resetPswdStep1(phoneNum: String, code: String) {
        // The checks run in order and stop at the first failure, so an empty number shows
        // "手机号不能为空" and never the format toast.
        if (phoneNum.isEmpty()) {
            ToastUtils.showCustomToast(baseContext(), "手机号不能为空")
            return
        }
        if (!CommonUtils.isPhoneNumber(phoneNum)) {
            ToastUtils.showCustomToast(baseContext(), "手机号格式不正确")
            return
        }
        if (code.isEmpty()) {
            ToastUtils.showCustomToast(baseContext(), "验证码不能为空")
            return
        }
        netStatus.setValue(0)
        val disposable = RxNet.instance.iRxNet.findPassStepFir(phoneNum, code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    codeResult.setValue(it)
                    // Any answer, including re <= 0, ends with netStatus 1, so 1 means the request
                    // finished and not that it succeeded. The outcome is in codeResult.
                    if (it.re <= 0) {
                        ToastUtils.showCustomToast(baseContext(), it.word)
                    }
                    netStatus.setValue(1)
                }, {
                    error(it)
                })
        compositeDisposable().add(disposable)
    }

    /**
     * 重置密码第二步操作
     */
    fun resetPswdStep2(phoneNum: String, password: String) {
        // The same password is passed as both of the first two arguments, followed by the phone
        // number.
        RxNet.instance.iRxNet.findPawdStepTwo(password, password, phoneNum)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    resetResult.setValue(it)
                }, {
                    error(it)
                })
    }

    //用户手机登录
    fun userLogin(phoneNum: String, pswd: String) {
        val disposable = RxNet.instance.iRxNet.mobileLogin(phoneNum, pswd)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.re > 0) {
                        onUserInfoBack(it)
                    } else
                        ToastUtils.showCustomToast(baseContext(), it.word)
                }, {
                    Logger.i("===用户登录Error==" + it.toString());
                    error(it)
                })
        compositeDisposable().add(disposable)
    }

    /**
     * code方式登录(微信登录)
     */
    fun wxLogin(code: String) {
        val disposable = RxNet.instance.iRxNet.wxLogin(code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    onUserInfoBack(it)
                }, {
                    error(it)
                })
        compositeDisposable().add(disposable)
    }

    /**
     * 绑定手机 (手机验证码方式）
     */
    fun bindMobile(mobile: String, pasw: String, code: String) {
        Logger.e("===绑定手机页面获取的信息===$mobile ==== *** === $code")
        val disposable = RxNet.instance.iRxNet.bindMobile(mobile, pasw, code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (it.re > 0) {
                                onUserInfoBack(it)
                            } else
                                ToastUtils.showCustomToast(baseContext(), it.word)
                        }, {
                    error(it);
                    Logger.e("===绑定手机号Error==" + it.toString());
                })
        compositeDisposable().add(disposable)
    }

    /**
     * A network-error toast appears only when the device is offline. The 2 on netStatus is posted
     * in every case, so observers can stop any loading state.
     */
    private fun error(e: Throwable) {
        Logger.e(e.toString())
        if (!NetworkUtils.isNetworkConnected(context))
            ToastUtils.showNetworkError(baseContext())
        netStatus.setValue(2)
    }
}

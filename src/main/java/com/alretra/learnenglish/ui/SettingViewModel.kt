/*
 * Handles the account actions of the settings screen: binding a QQ account, binding a WeChat
 * account, and logging out. Each action shows the progress dialog, then runs one RxJava network
 * call on the io scheduler and handles its result on the main thread. Results with re > 0 go
 * through onUserInfoBack, which publishes the user to userInfo and stores it in UserPreferences.
 * It also saves the deviceId under "loginCode" in the "userinfo" map. Logout clears the stored
 * login state and then calls autoLogin, so the dialog stays open until that second call completes.
 * Any stream error closes the dialog and logs the throwable.
 */
package com.alretra.learnenglish.ui

import android.app.Application
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.base.BaseViewModel
import com.alretra.learnenglish.base.LazyLiveData
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.bean.UserInfo
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.SpUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.learnenglish.utils.UserPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

class SettingViewModel(var context: Application) : BaseViewModel(context) {

    val userInfo = LazyLiveData<UserInfo>()

    fun bindQQ(map: Map<String, String>) {
        progressDialog.showProgressDialog()
        // Keys are read from the social-login result map, and a missing entry becomes an empty
        // string.
        val name = map["name"] ?: ""
        // 男 -> "0", anything else -> "1"
        val sex = if (map["gender"] == "男") "0" else "1"
        val headUrl = map["iconurl"] ?: ""
        val uid = map["uid"] ?: ""
        val observable = RxNet.instance.iRxNet.bindQQ(uid, name, headUrl, sex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // onComplete closes the dialog on success, and onError closes it on failure. The
        // subscription is tracked in compositeDisposable.
        compositeDisposable.add(observable.subscribe({ onUserInfoBack(it) }, { onError(it) }, { progressDialog.closeProgressDialog() }))
    }

    fun bindWX(code: String) {
        progressDialog.showProgressDialog()
        val observable = RxNet.instance.iRxNet.bindWX(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(observable.subscribe({ onUserInfoBack(it) }, { onError(it) }, { progressDialog.closeProgressDialog() }))
    }

    /**
     * 注销登陆
     */
    fun logout() {
        progressDialog.showProgressDialog()
        val observable = RxNet.instance.iRxNet.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe({
            // On success the dialog is not closed here. It closes when autoLogin's stream
            // completes or fails.
            if (it.re > 0) {
                UserPreferences.getInstance().clearLoginState()
                autoLogin()
            } else {
                // On a server-side failure this branch closes the dialog itself, because no
                // follow-up call is made.
                progressDialog.closeProgressDialog()
                ToastUtils.showCustomToast(context, it.word)
            }
        }, { onError(it) })
    }

    /**
     * 自动登陆
     */
    private fun autoLogin() {
        val observable = RxNet.instance.iRxNet.autoLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // This completion closes the progress dialog that logout opened.
        observable.subscribe({ onUserInfoBack(it) }, { onError(it) }, { progressDialog.closeProgressDialog() })
    }


    private fun onError(it: Throwable) {
        progressDialog.closeProgressDialog()
        Logger.e(it.toString())
    }

    /**
     * Treats re > 0 as success. Otherwise the server's word is shown as a toast and nothing is
     * saved.
     */
    private fun onUserInfoBack(it: BaseBean<UserInfo>) {
        if (it.re > 0) {
            userInfo.value = it.data
            UserPreferences.getInstance().saveUserInfo(it.data)

            val map = HashMap<String, String>()
            // The device id from the response is stored under the key "loginCode", e.g. a map of
            // {loginCode=<deviceId>} saved as "userinfo".
            val loginCode = it.data.deviceId
            map["loginCode"] = loginCode

            SpUtils.saveMap(context, "userinfo", map)
        } else {
            ToastUtils.showCustomToast(context, it.word)
        }
    }
}

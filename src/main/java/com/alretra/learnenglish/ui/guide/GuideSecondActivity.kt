/*
 * Validates the child's nickname as the second onboarding step, sends it to guide/second, then
 * runs autoLogin and opens MainActivity. The gender passed by GuideFirstActivity under GENDER only
 * chooses the icon shown here. The two requests are chained: autoLogin starts only after
 * guideSecond succeeds, and a failure of either shows a network error toast and leaves the screen
 * open.
 */
package com.alretra.learnenglish.ui.guide

import android.content.Intent
import com.alretra.learnenglish.MainActivity
import com.alretra.learnenglish.MyApplication
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ApiCallReporter
import com.alretra.learnenglish.utils.CommonUtils
import com.alretra.learnenglish.utils.ThemeUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.learnenglish.utils.UserPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_guide_secound.*

class GuideSecondActivity : LightBarActivity() {

    companion object {
        /**
         * Intent extra key through which GuideFirstActivity passes 1 for boy or 0 for girl.
         */
        const val GENDER = "GENDER"
    }

    var gender: Int = 0
    private var startMills: Long = 0

    override fun initView() {
        if (ThemeUtils.getThemeIndex(this) == 2) {
            etName.setBackgroundResource(R.drawable.radius_guide_birth_pink)
        }
        // A missing extra defaults to 0, so the female icon is shown.
        gender = intent.getIntExtra(GENDER, 0)
        if (gender == 0) {
            ivSex.setImageResource(R.drawable.female_select)
        } else ivSex.setImageResource(R.drawable.male_select)
        btNext.setOnClickListener {
            submitName()
        }
    }

    private fun submitName() {
        // Checks run in order: blank text, then special characters or surrogate characters such as
        // emoji; each failure shows its own toast and sends nothing.
        if (CommonUtils.isBlank(etName.text.toString())) {
            ToastUtils.showCustomToast(this, "请输入宝贝昵称")
        } else if (CommonUtils.containsSpecialChar(etName.text.toString())
                || CommonUtils.containsSurrogate(etName.text.toString())) {
            ToastUtils.showCustomToast(this, "只能输入中文，英文，数字")
        } else {
            RxNet.instance.iRxNet
                    .guideSecond(etName.text.toString(), MyApplication.isLock.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The response body is not inspected; any successful call leads to
                        // autoLogin.
                        ApiCallReporter(RxNet.BASE_URL + "guide/second", startMills).report()
                        autoLogin()
                    }, {
                        ToastUtils.showNetworkError(this)
                    })
        }
    }

    private fun autoLogin() {
        RxNet.instance.iRxNet
                .autoLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // User info is saved and the call reported only when re is positive, but
                    // MainActivity opens and this screen finishes either way.
                    if (it.re > 0) {
                        ApiCallReporter(RxNet.BASE_URL + "user/autoLogin", startMills).report()
                        UserPreferences.getInstance().saveUserInfo(it.data)
                    }
                    startActivity(Intent(
                            this@GuideSecondActivity,
                            MainActivity::class.java
                    ))
                    finish()
                }, {
                    ToastUtils.showNetworkError(this)
                })
    }

    override fun getContentView(): Int = R.layout.activity_guide_secound

    override fun showBack() = false

    override fun initViewModel() {
    }
}

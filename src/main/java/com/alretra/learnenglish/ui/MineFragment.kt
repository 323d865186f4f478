/*
 * Shows the signed-in user's profile and membership state and sends taps on its rows to other
 * screens. When the fragment resumes online, autoLogin fetches the user. Its response fills the
 * views, sets the membership label, caches the avatar URL in shared prefs and saves the UserInfo
 * to UserSp. Offline, onResume reads those two caches back instead. The loginState observer and
 * EventBus events of type 5 also trigger refreshes, and the membership row's click handler depends
 * on the label text that autoLogin writes.
 */
package com.alretra.learnenglish.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.MyApplication
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.BaseFragment
import com.alretra.learnenglish.bean.UserInfo
import com.alretra.learnenglish.dialog.InputCodeDialog
import com.alretra.learnenglish.dialog.ParentVerifyDialog
import com.alretra.learnenglish.eventbusbean.EventLoginRemindBean
import com.alretra.learnenglish.login.LoginActivity
import com.alretra.learnenglish.player.pay.ShopActivity
import com.alretra.learnenglish.player.videodownload.DownloadedCourseActivity
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.ui.guide.GuideFirstActivity
import com.alretra.learnenglish.ui.member.ExchangeActivity
import com.alretra.learnenglish.ui.message.MessageActivity
import com.alretra.learnenglish.ui.member.OpenMemberActivity
import com.alretra.learnenglish.ui.member.OpenMemberContinueActivity
import com.alretra.learnenglish.ui.record.TransactionRecordActivity
import com.alretra.learnenglish.utils.ApiCallReporter
import com.alretra.learnenglish.utils.CommonUtils
import com.alretra.learnenglish.utils.GlideUtils
import com.alretra.learnenglish.utils.NetworkUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.learnenglish.utils.UserPreferences as UserSp
import com.alretra.library.adapter.SharedPrefsHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Views come from the synthetic fragment_mine bindings, so the view-touching methods below assume
 * the view exists.
 */
class MineFragment : BaseFragment() {

    /**
     * Overwritten by each successful autoLogin response before its username check, and by
     * onLoginChanged from UserSp.
     */
    private var userInfo: UserInfo? = null
    /**
     * Epoch milliseconds taken when each autoLogin call starts; ApiCallReporter receives it on
     * success.
     */
    private var startMills: Long = 0L

    /**
     * Holds each autoLogin subscription so onDestroy can dispose the pending ones.
     */
    private val mDisposable = CompositeDisposable()


    override fun getContentView() = R.layout.fragment_mine

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(bean: EventLoginRemindBean) {
        // Only type 5 triggers a refresh, and only when online. The event is delivered on the
        // main thread because autoLogin updates views.
        if (bean.type == 5) {
            if (NetworkUtils.isNetworkConnected(activity)) {
                autoLogin()
            }
        }
    }

    override fun initView() {
        // Assigning flags sets exactly the underline flag, replacing rather than adding to the
        // paint's existing flags.
        btLogin.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvUserEdit.paint.flags = Paint.UNDERLINE_TEXT_FLAG

        // Comparing with true treats a null LiveData value like false, so only a known logged-in
        // state is applied here.
        if (true == MyApplication.loginState.value) {
            onLoginChanged(true)
        }

        // The cast assumes the stored value is a String; an empty value means no avatar URL has
        // been cached by autoLogin yet.
        val headImg = SharedPrefsHelper.getValue(activity, "headImg", "") as String
        if (!TextUtils.isEmpty(headImg)) {
            // Bound to the fragment's lifecycle here, while onResume and autoLogin bind to the
            // activity; the referer header is sent with the image request.
            GlideUtils.getGlideRequests(this@MineFragment)
                .load(GlideUrl(headImg, (LazyHeaders.Builder().addHeader("referer", "app.example").build())))
                .placeholder(R.drawable.default_avatar)
                .into(ivUserAvatar)
        } else {
            ivUserAvatar.setBackgroundResource(R.drawable.default_avatar)
        }
        btLogin.setOnClickListener {
            startActivity(Intent(activity!!, LoginActivity::class.java))
        }
        tvUserEdit.setOnClickListener {
            val intent = Intent(activity!!, UserInformationActivity::class.java)
            startActivity(intent)
        }
        initListener()
    }

    override fun initViewModel() {
        // LiveData redelivers its current value when the fragment becomes active, so
        // onLoginChanged may run both here and in initView for the same state; null values are
        // skipped.
        MyApplication.loginState.observe(this@MineFragment, Observer {
            if (it != null) {
                onLoginChanged(it)
            }
        })
    }

    /**
     * Every row starts an activity directly, except settings and invite code, which go through
     * dialogs.
     */
    private fun initListener() {
        llRecord.setOnClickListener {
            val intent = Intent(activity!!, TransactionRecordActivity::class.java)
            startActivity(intent)
        }
        llDownload.setOnClickListener {
            val intent = Intent(activity!!, DownloadedCourseActivity::class.java)
            startActivity(intent)
        }
        llOpenMember.setOnClickListener {
            // Compares against the two labels autoLogin assigns; if the label matches neither, for
            // example before any successful load, the tap does nothing.
            if (tvOpenMember.text == "开通会员") {
                val intent1 = Intent(activity!!, OpenMemberActivity::class.java)
                startActivity(intent1)
            } else if (tvOpenMember.text == "查看会员") {
                val intent = Intent(activity!!, OpenMemberContinueActivity::class.java)
                startActivity(intent)
            }
        }

        llExchange.setOnClickListener {
            val intent2 = Intent(activity!!, ExchangeActivity::class.java)
            startActivity(intent2)
        }
        llShare.setOnClickListener {
            val intent = Intent(activity!!, InviteFriendActivity::class.java)
            startActivity(intent)
        }
        llAdvice.setOnClickListener {
            startActivity(Intent(activity, AdviceActivity::class.java))
        }
        llMessage.setOnClickListener {
            startActivity(Intent(activity, MessageActivity::class.java))
        }
        llSetting.setOnClickListener {

            // Settings open only after the dialog's verification passes
            val parentDialog = ParentVerifyDialog()
            // The listener starts Settings from the dialog's own context, so it runs only once the
            // dialog is attached.
            parentDialog.onVerifyPassListener = {
                val intent = Intent(parentDialog.activity, SettingActivity::class.java)
                parentDialog.startActivity(intent)
            }
            // The class name serves as the fragment tag for the dialog.
            parentDialog.show(fragmentManager, ParentVerifyDialog::class.java.name)

        }
        llInputCode.setOnClickListener {
            val d = InputCodeDialog()
            onPause()
            // Shown with its class name as tag, like the verify dialog.
            d.show(fragmentManager, InputCodeDialog::class.java.name)
        }

        llMyCourse.setOnClickListener {
            startActivity(Intent(activity, MyCourseActivity::class.java))
        }
        llShop.setOnClickListener {
            startActivity(Intent(activity, ShopActivity::class.java))
        }
        llChangeUi.setOnClickListener {
            startActivity(Intent(activity, ChangeUIActivity::class.java))
        }

    }


    override fun onResume() {
        super.onResume()
        // Runs on every return to the fragment, so each resume while online makes a network
        // request.
        if (NetworkUtils.isNetworkConnected(activity)) {
            autoLogin()
        } else {
            // Shows the UserInfo saved by an earlier online load; with none cached, the stored defaults.
            val userInfo1 = UserSp.getInstance().getUserInfo()
            tvUserName.text = userInfo1?.username
            // With a null cache this sets the text "null"; the next line then asserts the cache is
            // non-null.
            tvStudyTime.text = userInfo1?.time.toString()
            tvUserAge.text = userInfo1!!.ageStr

            // Gender 0 selects the first label, colour and background; every other value selects
            // the second set, matching autoLogin's mapping.
            if (userInfo1.gender == 0) {
                tvUserSex.text = "女"
                tvUserSex.setTextColor(Color.parseColor("#fd8daf"))
                tvUserSex.setBackgroundResource(R.drawable.mine_new_sex_girl)
            } else {
                tvUserSex.text = "男"
                tvUserSex.setTextColor(Color.parseColor("#65bf7e"))
                tvUserSex.setBackgroundResource(R.drawable.mine_new_sex_boy)
            }
            // Without a cached URL the avatar keeps whatever initView or an earlier load put
            // there.
            val headImg = SharedPrefsHelper.getValue(activity!!, "headImg", "") as String
            if (!TextUtils.isEmpty(headImg)) {
                GlideUtils.getGlideRequests(activity!!)
                    .load(GlideUrl(headImg, (LazyHeaders.Builder().addHeader("referer", "app.example").build())))
                    .placeholder(R.drawable.default_avatar)
                    .into(ivUserAvatar)
            }
        }
    }

    /**
     * The request runs on the io scheduler, and its result is handled on the main thread because
     * it updates views. A response with re above zero counts as success; otherwise its word is
     * toasted.
     */
    @SuppressLint("CheckResult")
    fun autoLogin() {
        startMills = System.currentTimeMillis()
        RxNet.instance.iRxNet.autoLogin()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it ->
                if (it.re > 0) {

                    // Only successful responses are reported.
                    ApiCallReporter(RxNet.BASE_URL + "user/autoLogin", startMills).report()

                    userInfo = it.data
                    // A null or empty username opens the guide screen and stops here, so nothing
                    // is shown or saved to UserSp or prefs.
                    if (userInfo?.username.isNullOrEmpty()) {
                        startActivity(Intent(activity, GuideFirstActivity::class.java))
                        return@subscribe
                    }
                    tvUserName.text = userInfo?.username
                    tvStudyTime.text = userInfo?.time.toString()
                    Logger.i("是否会员 = ${userInfo!!.membershipFlag}")
                    // Flag 0 shows a non-member and 1 a full member, and 2 goes through the trial
                    // date check. Any other value leaves the membership views as they were.
                    when (it.data!!.membershipFlag) {
                        0 -> {
                            ivMineMember.visibility = View.GONE
                            tvOpenMember.text = "开通会员"
                            memberTips.visibility = View.GONE
                            tempMember.visibility = View.GONE
                        }
                        1 -> {
                            ivMineMember.visibility = View.VISIBLE
                            tvOpenMember.text = "查看会员"
                            memberTips.visibility = View.GONE
                            tempMember.visibility = View.GONE
                        }
                        2 -> run trial@{
                            // A negative day count means the trial has expired, and the view is
                            // shown as a non-member. The early return leaves only this branch: the
                            // invite-code row, age, gender, avatar and the UserSp save still follow.
                            val tempMemberTime = CommonUtils.daysFromToday(it.data.closeMemDate)
                            if (tempMemberTime < 0) { //过期
                                ivMineMember.visibility = View.GONE
                                memberTips.visibility = View.GONE
                                tempMember.visibility = View.GONE
                                tvOpenMember.text = "开通会员"

                                return@trial
                            }
                            // For example, 3 days left gives a trial sentence with the number 3
                            // set in that colour and in large type. 0 days gives the "expires
                            // today" sentence.
                            val fromHtml: String = when {
                                tempMemberTime > 0 -> "体验会员还剩<font color='#F3AC4D'><big>$tempMemberTime</big></font>天到期"
                                tempMemberTime == 0 -> "体验会员今天到期"
                                else -> ""
                            }
                            // The mode argument exists from API 24; older devices use the
                            // one-argument overload.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                memberTips.text = Html.fromHtml(fromHtml, Html.FROM_HTML_MODE_LEGACY)
                            } else {
                                @Suppress("DEPRECATION")
                                memberTips.text = Html.fromHtml(fromHtml)
                            }
                            tvOpenMember.text = "查看会员"
                            ivMineMember.visibility = View.VISIBLE
                            memberTips.visibility = View.VISIBLE
                            tempMember.visibility = View.VISIBLE

                        }
                    }
                    // Only an exact match with this literal hides the invite-code row; any other
                    // value, null included, shows it.
                    if ("aleady" == it.data.invitionMsg) {
                        llInputCode.visibility = View.GONE
                    } else {
                        llInputCode.visibility = View.VISIBLE
                    }
                    tvUserAge.text = it.data.ageStr
                    Logger.i("===个人中心信息===${it.data.toString()}")
                    if (it.data!!.gender == 0) {
                        tvUserSex.text = "女"
                        tvUserSex.setTextColor(Color.parseColor("#fd8daf"))
                        tvUserSex.setBackgroundResource(R.drawable.mine_new_sex_girl)
                    } else {
                        tvUserSex.text = "男"
                        tvUserSex.setTextColor(Color.parseColor("#65bf7e"))
                        tvUserSex.setBackgroundResource(R.drawable.mine_new_sex_boy)
                    }
                    Logger.i("===个人中心头像路径===${it.data.headImg}")
                    if (!TextUtils.isEmpty(it.data!!.headImg)) {
                        // An empty URL is not stored, so the previously cached one stays for
                        // initView and the offline path.
                        SharedPrefsHelper.putValue(activity!!, "headImg", it.data.headImg)

                    }

                    // userInfo is the same object as it.data, assigned above.
                    if (!TextUtils.isEmpty(userInfo!!.headImg)) {
                        GlideUtils.getGlideRequests(activity!!)
                            .load(GlideUrl(it.data.headImg, (LazyHeaders.Builder().addHeader("referer", "app.example").build())))
                            .placeholder(R.drawable.default_avatar)
                            .into(ivUserAvatar)
                    }

                    if (it.data != null) {
                        // This saved UserInfo is what the offline branch of onResume and
                        // onLoginChanged read back.
                        UserSp.getInstance().saveUserInfo(it.data)
                    }
                } else {
                    ToastUtils.showToast(activity, it.word)
                }
            }, {
                // Failures are only logged; the views keep their previous content and no toast is
                // shown.
                Logger.e(it.toString())
            }).also { mDisposable.add(it) }
    }

    /**
     * Both states reload userInfo from UserSp and show its name; only the login button's
     * visibility differs.
     */
    private fun onLoginChanged(isLogin: Boolean) {
        if (isLogin) {
            userInfo = UserSp.getInstance().getUserInfo()
            btLogin.visibility = View.GONE
            tvUserName.text = userInfo?.username
        } else {
            userInfo = UserSp.getInstance().getUserInfo()
            btLogin.visibility = View.VISIBLE
            tvUserName.text = userInfo?.username
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate, not with the view, lets events arrive while the view is being
        // rebuilt; it pairs with unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes pending requests so their callbacks cannot touch views after destruction,
        // while keeping the container usable.
        mDisposable.clear()
        EventBus.getDefault().unregister(this)
    }

}

/*
 * Drives onboarding, the home catalogue, membership reminders, the old-user prompts and the Mine
 * tab through real activities, using the server and looper helpers of AppTest. A test first
 * creates this device's guest account with newGuest, or with named, which also gives it a
 * nickname. It then opens screens with open, which records each controller in opened so
 * closeActivities can pause, stop and destroy them in reverse order afterwards. Screens the app
 * starts are picked up with startedIntent and opened with that same intent by openStarted, so a
 * test follows the route a user would.
 */
package com.alretra.learnenglish

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alretra.learnenglish.bean.UserInfo
import com.alretra.learnenglish.dialog.LoginRemindDialog
import com.alretra.learnenglish.dialog.MemberExpireDialog
import com.alretra.learnenglish.dialog.MemberExpiringDialog
import com.alretra.learnenglish.dialog.OldUserLoginDialog
import com.alretra.learnenglish.dialog.ParentVerifyDialog
import com.alretra.learnenglish.player.PlayActivity
import com.alretra.learnenglish.player.PlayHistoryActivity
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.ui.MineFragment
import com.alretra.learnenglish.ui.guide.GuideFirstActivity
import com.alretra.learnenglish.ui.main.MainFragment
import com.alretra.learnenglish.widgets.wheelview.adapters.AbstractWheelTextAdapter
import com.alretra.learnenglish.ui.guide.GuideSecondActivity
import com.alretra.learnenglish.ui.member.OpenMemberActivity
import com.alretra.learnenglish.ui.search.SearchActivity
import com.alretra.learnenglish.utils.SpUtils
import com.alretra.learnenglish.utils.UserPreferences
import com.alretra.learnenglish.widgets.wheelview.WheelView
import com.alretra.library.adapter.SharedPrefsHelper
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import server.StandInServer
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** J3 onboarding, J4 home catalogue, J14 membership reminders, J24 old-user prompt, J25 Mine tab. */
class HomeJobsTest : AppTest() {
    /**
     * A getter, so every use reads the Application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Captured once per test instance, and all date arithmetic below is relative to it: for
     * example, memberUntil = today.plusDays(3) expects a reminder text that says 3 days.
     */
    private val today = LocalDate.now()
    /**
     * Controllers in creation order; closeActivities wraps each pause, stop and destroy in
     * runCatching, so one failing step does not keep the remaining screens from being torn down.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Activities are destroyed at the end, so none stays subscribed to EventBus for the next test. */
    @After
    fun closeActivities() = opened.asReversed().forEach { c -> listOf({ c.pause() }, { c.stop() }, { c.destroy() }).forEach { runCatching(it) } }

    /**
     * The controller is recorded before setup runs, so a screen whose create or resume throws is
     * still torn down after the test.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
            Robolectric.buildActivity(cls, intent).also { opened.add(it) }.setup().get()

    /**
     * Blocks until the app has started cls, then builds it from the app's own intent, so the
     * extras the app put there reach the new screen.
     */
    private fun <T : Activity> openStarted(cls: Class<T>): T = open(cls, startedIntent(cls))

    /** This device's guest account on the server, made by the app's first request with the push token Splash will get. */
    private fun newGuest(profile: StandInServer.User.() -> Unit = {}): StandInServer.User {
        // Registers with the push SDK so MyApplication holds a device token before the first
        // request; the guest is later looked up as "AND" followed by MyApplication.getDeviceId().
        PushAgent.getInstance(app).register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) = MyApplication.setDeviceToken(deviceToken)
            override fun onFailure(code: String, message: String) {}
        })
        // Runs the main looper so that a registration callback posted there has run before
        // autoLogin below is sent.
        shadowOf(Looper.getMainLooper()).idle()
        // A blocking autoLogin through the app's own network layer; the server makes the guest on
        // this request, so findUser on the next line finds it, and the !! fails the test if it
        // does not.
        RxNet.instance.iRxNet.autoLogin().blockingFirst()
        // The profile lambda edits the server's record, so every later request of the app sees the
        // changed fields.
        return server.findUser("AND" + MyApplication.getDeviceId())!!.apply(profile)
    }

    /** The app from its launcher activity to MainActivity, as the user opens it. */
    private fun startApp(): MainActivity {
        // Splash is only opened; the route it takes is awaited by openStarted, which fails on
        // timeout if MainActivity never starts.
        open(SplashActivity::class.java)
        return openStarted(MainActivity::class.java)
    }

    /**
     * The name is set before the caller's own block runs, so a profile can still override it.
     */
    private fun named(profile: StandInServer.User.() -> Unit = {}) = newGuest { username = "Tom"; profile() }

    /**
     * Only dialogs still showing count, and the last one wins; tests call ShadowDialog.reset
     * between screens so that dialogs of earlier screens drop out of the list.
     */
    private inline fun <reified T : Dialog> shownDialog(): T? =
            ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull { it.isShowing }

    /**
     * Null-safe all the way, so a missing view or id gives null rather than throwing; the
     * catalogue test relies on this to try two ids per row.
     */
    private fun text(root: View?, id: Int) = root?.findViewById<TextView>(id)?.text?.toString()
    /**
     * first throws if no MineFragment is attached, and the !! requires that its view has already
     * been created.
     */
    private fun mine(main: MainActivity) = main.supportFragmentManager.fragments.first { it is MineFragment }.view!!
    private fun home(main: MainActivity) = main.supportFragmentManager.fragments.first { it is MainFragment }.view!!
    /**
     * A four-digit year, month and day joined by hyphens, the form used for closeMemDate and for
     * the birthday label.
     */
    private fun day(d: LocalDate) = d.format(DateTimeFormatter.ISO_LOCAL_DATE)

    /**
     * The guest has no nickname, so the start leads through both guide screens; the server must
     * end with gender 1 for the boy button and the birthday as digits with no hyphens.
     */
    @Test
    fun onboardingStoresGenderBirthdayAndNickname() {
        newGuest()
        startApp()
        val first = openStarted(GuideFirstActivity::class.java)
        click(first.findViewById(R.id.rbBoy))
        click(first.findViewById(R.id.tvGuideFirstBirth))
        val picker = shadowOf(app).latestPopupWindow.contentView
        // The year wheel starts at 1950, so index 2020 - 1950 = 70 is 2020; month index 1 is
        // February, and day index 28 is the 29th, a day that exists only in a leap year.
        picker.findViewById<WheelView>(R.id.wv_birth_year).currentItem = 2020 - 1950
        picker.findViewById<WheelView>(R.id.wv_birth_month).currentItem = 1
        picker.findViewById<WheelView>(R.id.wv_birth_day).currentItem = 28
        click(picker.findViewById(R.id.btn_birth_finish))
        assertEquals("2020-02-29", text(first.window.decorView, R.id.tvGuideFirstBirth))
        click(first.findViewById(R.id.btNext))

        val second = openStarted(GuideSecondActivity::class.java)
        second.findViewById<EditText>(R.id.etName).setText("Tom")
        click(second.findViewById(R.id.btNext))
        val main = openStarted(MainActivity::class.java)
        assertEquals("Tom", text(home(main), R.id.tvUserName))
        val user = server.findUser("AND" + MyApplication.getDeviceId())!!
        assertEquals(listOf(1, "20200229", "Tom"), listOf(user.gender, user.birthday, user.username))
    }

    @Test
    fun birthdayPickerOffersOnlyPastDates() {
        // Opened without a guest account: the picker works on the device alone.
        val first = open(GuideFirstActivity::class.java)
        click(first.findViewById(R.id.tvGuideFirstBirth))
        val picker = shadowOf(app).latestPopupWindow.contentView
        val (year, month, dayWheel) = listOf(R.id.wv_birth_year, R.id.wv_birth_month, R.id.wv_birth_day)
                .map { picker.findViewById<WheelView>(it) }
        // Reads the wheel's private viewAdapter by reflection; count then gives the number of
        // entries the wheel offers at that moment.
        val adapter = WheelView::class.java.getDeclaredField("viewAdapter").apply { isAccessible = true }
        fun count(w: WheelView) = (adapter.get(w) as AbstractWheelTextAdapter).itemsCount
        // today: years 1950..now, months up to this one, days up to today
        assertEquals(today.year - 1950 + 1, count(year))
        assertEquals("${today.year}年", text(year.getChildAt(2), R.id.tempValue))
        assertEquals(today.monthValue, count(month))
        assertEquals(today.dayOfMonth, count(dayWheel))
        // an earlier month of this year has all its days (in January there is none: it stays today's month)
        month.currentItem = 0
        // In January, index 0 is the current month itself, so the day count stays at today's day
        // of the month.
        assertEquals(if (today.monthValue == 1) today.dayOfMonth else 31, count(dayWheel))
        // February: 29 days in a leap year, 28 otherwise, also when only the year changes
        year.currentItem = 2020 - 1950
        assertEquals(12, count(month))
        month.currentItem = 1
        assertEquals(29, count(dayWheel))
        // Only the year changes, from the leap year 2020 to 2019, and February's day count is
        // recomputed from 29 to 28.
        year.currentItem = 2019 - 1950
        assertEquals(28, count(dayWheel))
        // Index 11 is December and index 30 is its 31st, the latest date a past year allows.
        month.currentItem = 11
        dayWheel.currentItem = 30
        // back to this year on 31 December: the picked date falls back to today, never later
        year.currentItem = today.year - 1950
        assertEquals(today.monthValue, count(month))
        click(picker.findViewById(R.id.btn_birth_finish))
        assertEquals(day(today), text(first.window.decorView, R.id.tvGuideFirstBirth))
    }

    @Test
    fun nicknameRuleRefusesEmptyAndSpecialCharacters() {
        // The GENDER extra of 1 stands in for what the first guide screen would pass on.
        newGuest()
        val second = open(GuideSecondActivity::class.java, Intent(app, GuideSecondActivity::class.java).putExtra("GENDER", 1))
        val name = second.findViewById<EditText>(R.id.etName)
        // The space-only name is refused like the empty one, and the last entry is an emoji
        // written as a surrogate pair; each typed value is also the assertion message, so a
        // failure names its input.
        for ((typed, toast) in listOf("" to "请输入宝贝昵称", " " to "请输入宝贝昵称", "Tom!" to "只能输入中文，英文，数字",
                "小明（Tom）" to "只能输入中文，英文，数字", "小明\uD83D\uDE00" to "只能输入中文，英文，数字")) {
            name.setText(typed)
            click(second.findViewById(R.id.btNext))
            assertEquals(typed, toast, latestToast())
            // Gives any delayed start time to happen before nextStarted checks that nothing was
            // launched.
            settle(200)
            assertNull(typed, nextStarted())
        }
        // Chinese, a space, Latin letters and a digit together are accepted, and the server stores
        // the name unchanged.
        name.setText("小明 Tom2")
        click(second.findViewById(R.id.btNext))
        openStarted(MainActivity::class.java)
        assertEquals("小明 Tom2", server.findUser("AND" + MyApplication.getDeviceId())!!.username)
    }

    @Test
    fun homeCatalogueOpensCoursesHistorySearchAndToastsComingSoon() {
        named()
        val main = startApp()
        // From here on, starting an activity that does not resolve throws instead of being
        // recorded, so every tap must target a declared screen.
        shadowOf(app).checkActivities(true)
        val list = main.findViewById<RecyclerView>(R.id.rvContent)
        waitUntil("the plates") { list.adapter!!.itemCount > 0 }
        // The RecyclerView makes child views only when it is laid out; an exact 1080 by 4000
        // layout is tall enough for all six rows the assertion below expects.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        val items = (0 until list.childCount).map { list.getChildAt(it) }
        // The rows use two layouts, so the name is read from tvItemName or else tvGridWillName,
        // and a row with neither gives an empty string.
        val names = items.map { text(it, R.id.tvItemName) ?: text(it, R.id.tvGridWillName) ?: "" }
        assertEquals(listOf("自然拼读", "历史记录", "英语启蒙", "英文儿歌", "英语绘本", ""), names)
        fun tap(name: String) = click(items[names.indexOf(name)])

        tap("自然拼读")
        // The plate is passed as a string extra, "1" for the first course row and "2" for the song
        // row.
        assertEquals("1", startedIntent(PlayActivity::class.java).getStringExtra("PLATE"))
        tap("英文儿歌")
        assertEquals("2", startedIntent(PlayActivity::class.java).getStringExtra("PLATE"))
        tap("历史记录")
        startedIntent(PlayHistoryActivity::class.java)
        tap("英语绘本")
        // The row that is coming soon only shows a toast, and nothing is started.
        assertEquals("即将上线", latestToast())
        assertNull(nextStarted())
        click(main.findViewById(R.id.ivSearch))
        startedIntent(SearchActivity::class.java)
    }

    @Test
    fun membershipEndingSoonIsRemindedAndConfirmOpensMembership() {
        // An end date three days from now must produce the expiring dialog with the number 3 in
        // its text.
        named { memberUntil = today.plusDays(3) }
        startApp()
        val dialog = shownDialog<MemberExpiringDialog>()!!
        assertEquals("您的会员套餐还有3天到期，为保障您的会员权益，请您尽快续费！", text(dialog.window!!.decorView, R.id.tvMemberText))
        click(dialog.findViewById(R.id.btnMemberSure))
        openStarted(OpenMemberActivity::class.java)
    }

    @Test
    fun reminderDayWindowsAndOncePerDay() {
        named()
        /** The reminder MainActivity shows for a cached user with this flag and end date, or null. */
        fun reminder(flag: Int, closeMemDate: String, lastShown: Long? = 1L): String? {
            settle(300) // the previous screen's auto-login has saved its answer; the cache below replaces it
            if (lastShown != null) SharedPrefsHelper.putValue(app, "memberEndTime", lastShown)
            UserPreferences.getInstance().saveUserInfo(UserInfo().apply { username = "Tom"; membershipFlag = flag; this.closeMemDate = closeMemDate })
            // Clears earlier dialogs so that shownDialog sees only this screen's reminder.
            ShadowDialog.reset()
            open(MainActivity::class.java)
            val d = shownDialog<MemberExpiringDialog>() ?: shownDialog<MemberExpireDialog>()
            return d?.let { "${it.javaClass.simpleName}: " + text(it.window!!.decorView, R.id.tvMemberText)!!.substringBefore("，") }
        }
        // Flag 1 is reminded from the end day up to 6 days before, but not at 7; flag 0 is
        // reminded 5 days after the end, but not at 6; flag 2 gets no reminder.
        assertEquals("MemberExpiringDialog: 您的会员套餐今天到期", reminder(1, day(today)))
        assertEquals("MemberExpiringDialog: 您的会员套餐还有6天到期", reminder(1, day(today.plusDays(6))))
        assertNull(reminder(1, day(today.plusDays(7))))
        assertEquals("MemberExpireDialog: 您的会员套餐已过期5天", reminder(0, day(today.minusDays(5))))
        assertNull(reminder(0, day(today.minusDays(6))))
        assertNull(reminder(2, day(today.plusDays(2))))
        // a user who never was a member: the cache holds what the server answers
        UserPreferences.getInstance().saveUserInfo(RxNet.instance.iRxNet.autoLogin().blockingFirst().data)
        SharedPrefsHelper.putValue(app, "memberEndTime", 1L)
        ShadowDialog.reset()
        open(MainActivity::class.java)
        assertNull(shownDialog<MemberExpireDialog>())
        // once a day: not again within 24 hours of the last one, again after
        val hour = 3600_000L
        assertEquals("MemberExpiringDialog: 您的会员套餐还有2天到期", reminder(1, day(today.plusDays(2))))
        // The time stored when the reminder was shown must lie within a minute of now.
        val shownAt = SharedPrefsHelper.getValue(app, "memberEndTime", 1L) as Long
        assertTrue(System.currentTimeMillis() - shownAt < 60_000)
        // With lastShown null the time just stored is kept, so a second screen within 24 hours
        // shows nothing; 23 hours back still blocks the dialog, and 25 hours back lets it show
        // again.
        assertNull(reminder(1, day(today.plusDays(2)), lastShown = null))
        assertNull(reminder(1, day(today.plusDays(2)), System.currentTimeMillis() - 23 * hour))
        assertEquals("MemberExpiringDialog: 您的会员套餐还有2天到期", reminder(1, day(today.plusDays(2)), System.currentTimeMillis() - 25 * hour))
    }

    @Test
    fun oldUserWithPhoneLogsInByPhone() {
        named()
        val phone = "13800138000"
        // Registers the phone through the app's network layer, using the code the server kept for
        // that phone.
        RxNet.instance.iRxNet.getMobileVerifyCode(phone, 2, null).blockingFirst()
        RxNet.instance.iRxNet.mobileRegister(phone, "secret1", server.smsCode(phone)).blockingFirst()
        // Renaming the phone account on the server shows, on the home screen, which account the
        // app ended up on.
        server.findUser(phone)!!.username = "Tommy"
        val main = startApp()
        val dialog = shownDialog<OldUserLoginDialog>()!!
        assertEquals(phone, dialog.findViewById<EditText>(R.id.etLoginRemindMobile).text.toString())
        dialog.findViewById<EditText>(R.id.etLoginRemindPwd).setText("secret1")
        click(dialog.findViewById(R.id.btnLoginRemindLogin))
        // The phone login is awaited through the loginCode stored under "userinfo", which the
        // server must resolve to the phone account.
        waitUntil("the phone login") { SpUtils.getValue(app, "userinfo", "loginCode") != null }
        assertEquals(phone, server.findUser(SpUtils.getValue(app, "userinfo", "loginCode"))!!.mobile)
        assertEquals("Tommy", text(home(main), R.id.tvUserName))
        assertEquals(true, SharedPrefsHelper.getValue(app, "isOldUser", false))
    }

    @Test
    fun oldUserWithoutPhoneStartsThirdPartySignInOrContinues() {
        newGuest()
        // A QQ account is made through the app's network layer before Splash runs, and Splash must
        // then route to MainActivity with oldUserTag 0 and that openid.
        RxNet.instance.iRxNet.qqLogin("qq-uid-1", "QQ Tom", "0", "").blockingFirst()
        open(SplashActivity::class.java)
        val routed = startedIntent(MainActivity::class.java)
        // The default of 2 in getIntExtra makes a missing extra fail the comparison.
        assertEquals(listOf(0, "qq-uid-1"), listOf(routed.getIntExtra("oldUserTag", 2), routed.getStringExtra("qqOpenid")))
        open(MainActivity::class.java, routed)
        // No QQ client is installed in this test, so the login button can only show the toast.
        click(shownDialog<LoginRemindDialog>()!!.findViewById(R.id.btnLoginRemindLogin))
        assertEquals("你还没有安装QQ客户端", latestToast())
        // the same prompt again: continuing as the nameless guest leads to onboarding
        ShadowDialog.reset()
        // A copy of the routed intent, so the screen gets the same extras and shows the same
        // prompt.
        val main = open(MainActivity::class.java, Intent(routed))
        click(shownDialog<LoginRemindDialog>()!!.findViewById(R.id.btnLoginRemindCancel))
        startedIntent(GuideFirstActivity::class.java)
        waitUntil("the prompt's screen to close") { main.isFinishing }
        // Continuing leaves the guest's name on the server empty.
        assertEquals("", server.findUser("AND" + MyApplication.getDeviceId())!!.username)
        // continuing while the server fails does not crash the app
        server.failing.add("user/autoLogin")
        open(MainActivity::class.java, Intent(routed))
        assertEquals(emptyList<Throwable>(), crashesIn { click(shownDialog<LoginRemindDialog>()!!.findViewById(R.id.btnLoginRemindCancel)); settle() })
    }

    @Test
    fun mineTabShowsProfileCachesItOfflineAndOpensRows() {
        val avatar = "http://app.example:8888/ce/files/cover/avatar.png"
        // 600 study seconds must show as 10 minutes, and a birthday 3 years and 2 months ago as
        // that age; gender 1 shows the boy label.
        named { gender = 1; birthday = today.minusYears(3).minusMonths(2).format(DateTimeFormatter.BASIC_ISO_DATE); studySeconds = 600; headImg = avatar }
        var main = startApp()
        click(main.findViewById(R.id.rbMine))
        var page = mine(main)
        waitUntil("the profile") { text(page, R.id.tvUserAge) == "3岁2个月" }
        val shown = listOf(R.id.tvUserName, R.id.tvStudyTime, R.id.tvUserAge, R.id.tvUserSex, R.id.tvOpenMember)
        assertEquals(listOf("Tom", "10", "3岁2个月", "男", "开通会员"), shown.map { text(page, it) })
        assertEquals(View.GONE, page.findViewById<View>(R.id.ivMineMember).visibility)
        // The avatar address is kept in local preferences as well as on the screen.
        assertEquals(avatar, SharedPrefsHelper.getValue(app, "headImg", ""))

        // Each row must start a declared activity; startedIntent skips any other starts while it
        // waits for the expected one.
        shadowOf(app).checkActivities(true)
        for ((row, screen) in listOf(R.id.llOpenMember to OpenMemberActivity::class.java,
                R.id.llRecord to com.alretra.learnenglish.ui.record.TransactionRecordActivity::class.java,
                R.id.llMyCourse to com.alretra.learnenglish.ui.MyCourseActivity::class.java,
                R.id.llShop to com.alretra.learnenglish.player.pay.ShopActivity::class.java,
                R.id.llDownload to com.alretra.learnenglish.player.videodownload.DownloadedCourseActivity::class.java,
                R.id.llExchange to com.alretra.learnenglish.ui.member.ExchangeActivity::class.java,
                R.id.llShare to com.alretra.learnenglish.ui.InviteFriendActivity::class.java,
                R.id.llAdvice to com.alretra.learnenglish.ui.AdviceActivity::class.java,
                R.id.llChangeUi to com.alretra.learnenglish.ui.ChangeUIActivity::class.java,
                R.id.tvUserEdit to com.alretra.learnenglish.ui.UserInformationActivity::class.java,
                R.id.btLogin to com.alretra.learnenglish.login.LoginActivity::class.java)) {
            click(page.findViewById(row))
            startedIntent(screen)
        }
        click(page.findViewById(R.id.llSetting))
        // The settings row opens the parent check as a dialog fragment, not a new screen.
        dialogFragment(main, ParentVerifyDialog::class.java)!!

        // offline (and the server gone), a new start shows the cached values
        server.findUser("AND" + MyApplication.getDeviceId())!!.username = "Jerry"
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setDefaultNetworkActive(false)
        server.stop()
        main = open(MainActivity::class.java)
        click(main.findViewById(R.id.rbMine))
        page = mine(main)
        // The membership label is left out of the offline comparison.
        assertEquals(listOf("Tom", "10", "3岁2个月", "男"), shown.dropLast(1).map { text(page, it) })
    }

    @Test
    fun membershipLabelShowsMemberTrialDaysLeftOrNone() {
        val me = named()
        val main = startApp()
        // openStarted added MainActivity last, so this is its controller.
        val controller = opened.last()
        val page = mine(main)
        // Changes the trial and end date on the server record, blanks the label so waitUntil can
        // tell when a new answer has arrived, and pauses and resumes the screen so the Mine tab
        // asks the server again.
        fun label(trial: Boolean, until: LocalDate?): String {
            settle() // answers still on their way belong to the state before
            me.trial = trial
            me.memberUntil = until
            page.findViewById<TextView>(R.id.tvOpenMember).text = ""
            controller.pause().resume()
            waitUntil("the label") { text(page, R.id.tvOpenMember) != "" }
            val tips = page.findViewById<TextView>(R.id.memberTips)
            val badge = page.findViewById<View>(R.id.ivMineMember).visibility == View.VISIBLE
            return "${text(page, R.id.tvOpenMember)} badge=$badge" + if (tips.visibility == View.VISIBLE) " ${tips.text}" else ""
        }
        // A running trial shows the member label, the badge and a tip with its days left, 3 here
        // and 0 as the end day itself.
        assertEquals("查看会员 badge=true 体验会员还剩3天到期", label(true, today.plusDays(3)))
        assertEquals("查看会员 badge=true 体验会员今天到期", label(true, today))
        // Set just before an ended trial, so the same refresh must show the age as exactly 4
        // years.
        me.birthday = today.minusYears(4).format(DateTimeFormatter.BASIC_ISO_DATE)
        assertEquals("开通会员 badge=false", label(true, today.minusDays(1)))
        assertEquals("an ended trial still shows the rest of the profile", "4岁", text(page, R.id.tvUserAge))
        assertEquals("查看会员 badge=true", label(false, today.plusDays(30)))
        assertEquals("开通会员 badge=false", label(false, today.minusDays(1)))
    }

    /** The app back in front and closed while the Mine tab's profile request is on its way: its answer touches no destroyed view. */
    @Test
    fun mineAnswerAfterTheScreenIsGone() {
        named()
        startApp()
        settle()
        // Logs from before this point are dropped so only what happens after the destroy is
        // checked.
        ShadowLog.clear()
        // The pause and resume send the Mine tab's profile request; the screen is stopped and
        // destroyed while the server holds its answer.
        synchronized(server) { opened.last().pause().resume().pause().stop().destroy() } // the server answers once it is let go
        // Gives the held answer time to reach the destroyed screen before the logs are searched
        // for NullPointerException.
        settle(1500)
        assertEquals(listOf<String>(), ShadowLog.getLogs().map { it.msg }.filter { "NullPointerException" in it })
    }
}

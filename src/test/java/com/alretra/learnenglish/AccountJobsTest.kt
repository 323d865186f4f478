/*
 * Robolectric tests that drive the account screens end to end against the test server from
 * AppTest. They cover login by phone, QQ and WeChat, registration with SMS codes, password reset,
 * image-code checks, the parental swipe gate, phone binding, the cache and logout. Each test
 * launches real activities, types into views and taps them, then waits for toasts, finishing
 * screens or server state. The @Before step signs the device's guest in and names it. The helpers
 * at the end build the shared paths that tests reuse: login from Mine, settings through the gate,
 * and the WeChat answer.
 */
package com.alretra.learnenglish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alretra.learnenglish.dialog.ConfirmDialog
import com.alretra.learnenglish.dialog.ImageCodeDialog
import com.alretra.learnenglish.dialog.ParentVerifyDialog
import com.alretra.learnenglish.login.*
import com.alretra.learnenglish.ui.MineFragment
import com.alretra.learnenglish.ui.SettingActivity
import com.alretra.learnenglish.ui.guide.GuideFirstActivity
import com.alretra.learnenglish.utils.SpUtils
import com.alretra.learnenglish.utils.UserPreferences
import com.alretra.learnenglish.wxapi.WXEntryActivity
import com.alretra.library.adapter.SharedPrefsHelper
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Jobs J21-J23 and J27-J31 (issue 10): log in, register, reset password, the parental gate and the settings. */
class AccountJobsTest : AppTest() {
    /**
     * Every test account uses this phone. It passes the app's format checks, unlike the variants
     * in phoneAndPasswordAreCheckedBeforeAnyRequest.
     */
    private val phone = "13812345678"
    /**
     * The device id the app sends, with its AND prefix. The server finds the guest user by it, as
     * findUser(device) shows.
     */
    private val device get() = "AND" + MyApplication.getDeviceId()

    /** The device's guest has a nickname (the guide was done), so only a login may lead to the guide. */
    @Before
    fun namedGuest() {
        postAs(device, "user/autoLogin")
        server.findUser(device)!!.username = "Tom"
    }

    // ---- jobs

    @Test
    fun j21_logInFromMine() {
        account(phone, "secret1")
        val main = launch(MainActivity::class.java)
        val login = loginFromMine(main)
        val f = top(login)
        // No WeChat or QQ package is installed yet, so each tap only shows the missing-client
        // toast.
        tap(f.v(R.id.ivWx))
        assertEquals("你还没有安装微信客户端", latestToast())
        tap(f.v(R.id.ivQQ))
        assertEquals("你还没有安装QQ客户端", latestToast())
        // Empties the list of started activities so the count below sees only starts caused by the
        // login.
        drainStarts()
        logIn(f, "secret1")
        waitUntil("login to close") { login.isFinishing }
        // The account made by account() has no username, unlike the named guest, so the login must
        // start the guide exactly once.
        assertEquals("a user with no name goes to the guide, once", 1, drainStarts(GuideFirstActivity::class.java))
        assertTrue(UserPreferences.getInstance().isLoggedIn)
        // loginCode is the session the app saved; the server resolves it to the phone's user.
        assertEquals(phone, server.findUser(loginCode())!!.mobile)
        waitUntil("Mine to hide the login button") { mine(main).v<View>(R.id.btLogin).visibility == View.GONE }
    }

    @Test
    fun j21_logInWithQq() {
        // With the QQ package present, the tap goes through and the test expects the login to
        // finish with no further step.
        install("com.tencent.mobileqq")
        val login = loginFromMine(launch(MainActivity::class.java))
        tap(top(login).v(R.id.ivQQ))
        waitUntil("login to close") { login.isFinishing }
        val me = server.findUser(loginCode())!!
        // Type 2 marks a QQ user here, while j31_logOut expects type 1 for the guest.
        assertEquals(2, me.type)
        assertTrue(me.qqOpenid.isNotEmpty())
    }

    /** WeChat is signed with the certificate the SDK checks. */
    @Test
    fun j21_logInWithWechat() {
        installWechat()
        val login = loginFromMine(launch(MainActivity::class.java))
        tap(top(login).v(R.id.ivWx))
        answerAsWechat("wx-code-1")
        waitUntil("login to close") { login.isFinishing }
        // The code WeChat sent back is what the server stored as the user's WeChat openid.
        assertEquals("wx-code-1", server.findUser(loginCode())!!.wxOpenid)
    }

    /** J24: an old WeChat user on a fresh install is prompted by Main, as Splash starts it, and signs in to the
     * same account again. */
    @Test
    fun j24_oldWechatUserSignsInAgainFromMainsPrompt() {
        installWechat()
        // Creates the old WeChat user under another install's device id, so this device starts as
        // a different guest.
        postAs("AND-old-install", "wxLogin", "code=wx-old")
        // These extras make MainActivity show the sign-in prompt dialog tapped below.
        launch(MainActivity::class.java, Intent().putExtra("oldUserTag", 0).putExtra("oldUserPhone", "").putExtra("wxOpenid", "wx-old"))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnLoginRemindLogin))
        answerAsWechat("wx-old")
        // Signed in means the saved session resolves to the same server user as the old openid.
        waitUntil("signed in") { loginCode() != null && server.findUser(loginCode()) === server.findUser("wx-old") }
    }

    /** J24: the prompt's screen closed before WeChat answers: the answer signs no one in. */
    @Test
    fun j24_closedMainIgnoresWechatsLateAnswer() {
        installWechat()
        postAs("AND-old-install", "wxLogin", "code=wx-old")
        // Built by hand rather than with launch, so the test can pause, stop and destroy it before
        // WeChat answers.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("oldUserTag", 0).putExtra("oldUserPhone", "").putExtra("wxOpenid", "wx-old")).setup()
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnLoginRemindLogin))
        // With Main gone, the MAIN_ACTIVITY_ACTION broadcast from WXEntryActivity is expected to
        // sign no one in. settle gives any late work 1.5 s to run.
        main.pause().stop().destroy()
        answerAsWechat("wx-old")
        settle(1500)
        assertNull(loginCode())
    }

    @Test
    fun j22_registerWithSmsCode() {
        val login = loginFromMine(launch(MainActivity::class.java))
        tap(top(login).v(R.id.btRegister))
        val verify = toVerifyCode(login, "secret1")
        tap(verify.v(R.id.tvGetCode))
        waitUntil("the code to be sent") { latestToast() == "发送成功" }
        // Once the code is sent, the button shows a countdown such as 59s.
        assertTrue(verify.v<TextView>(R.id.tvGetCode).text.matches(Regex("\\d+s")))
        // wrong() always differs from the real code, so the server refuses it and no user is
        // created.
        type(verify.v(R.id.etCode), wrong(server.smsCode(phone)))
        tap(verify.v(R.id.btVerifyCodeDone))
        waitUntil("the wrong code to be refused") { latestToast() == "验证码错误" }
        assertNull(server.findUser(phone))
        type(verify.v(R.id.etCode), server.smsCode(phone))
        tap(verify.v(R.id.btVerifyCodeDone))
        waitUntil("registered and logged in") { login.isFinishing }
        // The password typed on the register step is stored with the account.
        assertEquals("secret1", server.findUser(phone)!!.password)
        assertEquals(phone, server.findUser(loginCode())!!.mobile)
        assertTrue(UserPreferences.getInstance().isLoggedIn)
    }

    @Test
    fun j23_resetPassword() {
        account(phone, "oldpass1")
        val login = loginFromMine(launch(MainActivity::class.java))
        tap(top(login).v(R.id.tvForgetPass))
        val reset = top(login)
        assertTrue(reset is ResetPswdFragment)
        type(reset.v(R.id.etMobile), phone)
        tap(reset.v(R.id.tvGetCode))
        waitUntil("the code to be sent") { latestToast() == "发送成功" }
        type(reset.v(R.id.etCode), server.smsCode(phone))
        tap(reset.v(R.id.btNext))
        waitUntil("the new password step") { top(login) is SetPswdFragment }
        val set = top(login)
        type(set.v(R.id.etPswd1), "newpass1")
        type(set.v(R.id.etPswd2), "newpass2")
        tap(set.v(R.id.btDone))
        // Mismatched passwords are refused before any request, so the toast is checked without
        // waiting.
        assertEquals("两次密码不一致", latestToast())
        type(set.v(R.id.etPswd2), "newpass1")
        tap(set.v(R.id.btDone))
        waitUntil("back to login") { top(login) is LoginFragment }
        assertEquals("newpass1", server.findUser(phone)!!.password)
        // The old password is tried first to show that the server replaced it.
        logIn(top(login), "oldpass1")
        waitUntil("the old password to be refused") { latestToast() == "密码错误" }
        logIn(top(login), "newpass1")
        waitUntil("login with the new password") { login.isFinishing }
        assertEquals(phone, server.findUser(loginCode())!!.mobile)
    }

    @Test
    fun j21_registerOnTheAlternativeScreens() {
        // LoginActivity1 and its screens are separate activities, each followed as it starts,
        // instead of fragments swapped in flContent.
        val login = launch(LoginActivity1::class.java)
        tap(login.v(R.id.btRegister))
        val register = follow(RegisterActivity::class.java)
        type(register.v(R.id.etMobile), phone)
        type(register.v(R.id.etPswd), "secret1")
        tap(register.v(R.id.btDone))
        val verify = follow(VerifyCodeActivity::class.java)
        tap(verify.v(R.id.tvGetCode))
        // This screen is checked through the code appearing on the server rather than through a
        // toast.
        waitUntil("the code to be sent") { server.smsCode(phone) != null }
        type(verify.v(R.id.etCode), server.smsCode(phone))
        tap(verify.v(R.id.btVerifyCodeDone))
        waitUntil("registered") { latestToast() == "注册成功" && UserPreferences.getInstance().isLoggedIn }
        assertEquals(phone, server.findUser(loginCode())!!.mobile)
    }

    /** These screens send no image code, so each test makes the device's first code request. */
    @Test
    fun j21_resetPasswordOnTheAlternativeScreens() {
        account(phone, "secret1")
        // The code from registering. The reset request must replace it, which the wait below
        // detects.
        val registered = server.smsCode(phone)
        val login = launch(LoginActivity1::class.java)
        tap(login.v(R.id.tvForgetPass))
        val reset = follow(ResetPswdActivity::class.java)
        type(reset.v(R.id.etMobile), phone)
        tap(reset.v(R.id.tvGetCode))
        waitUntil("the reset code to be sent") { server.smsCode(phone) != registered }
        type(reset.v(R.id.etCode), server.smsCode(phone))
        tap(reset.v(R.id.btNext))
        val set = follow(SetPswdActivity::class.java)
        // SetPswdActivity hosts the password step as a fragment in flContent.
        val sf = set.supportFragmentManager.findFragmentById(R.id.flContent)!!
        type(sf.v(R.id.etPswd1), "newpass1")
        type(sf.v(R.id.etPswd2), "newpass1")
        tap(sf.v(R.id.btDone))
        waitUntil("the new password to be set") { set.isFinishing }
        assertEquals("newpass1", server.findUser(phone)!!.password)

        // The login screen is still open behind the reset screens, so the new password is tried on
        // it directly.
        type(login.v(R.id.etMobile), phone)
        type(login.v(R.id.etPass), "newpass1")
        tap(login.v(R.id.btLogin))
        waitUntil("login") { login.isFinishing }
    }

    @Test
    fun j27_parentalGateOpensSettings() {
        val main = launch(MainActivity::class.java)
        tap(mine(main).v(R.id.llSetting))
        // 250 px is past the gate's threshold, which onlyASwipeOfMoreThan200pxPassesTheGate pins
        // at more than 200 px.
        swipe(gate(main).v(R.id.tvScroll), 250f)
        val settings = follow(SettingActivity::class.java)
        // The gate dialog is gone once passed.
        assertNull(dialogFragment(main, ParentVerifyDialog::class.java))
        assertEquals("设置", settings.v<TextView>(R.id.activityTitle).text)
        // The guest has no phone, so the mobile state is empty.
        assertEquals("", settings.v<TextView>(R.id.tvMobileState).text)
    }

    @Test
    fun j28_bindPhone() {
        val settings = settings(launch(MainActivity::class.java))
        tap(settings.v(R.id.llBindPhone))
        val bind = follow(BindMobileActivity::class.java)
        type(bind.v(R.id.etMobile), phone)
        tap(bind.v(R.id.tvGetCode))
        waitUntil("the code to be sent") { latestToast() == "发送成功" }
        type(bind.v(R.id.etCode), server.smsCode(phone))
        type(bind.v(R.id.etPasw), "secret1")
        tap(bind.v(R.id.btNext))
        waitUntil("bound") { bind.isFinishing }
        assertEquals("绑定成功", latestToast())
        // Binding stores the typed password on the server and updates the cached user info with
        // the phone.
        assertEquals("secret1", server.findUser(phone)!!.password)
        assertEquals(phone, server.findUser(loginCode())!!.mobile)
        assertEquals(phone, UserPreferences.getInstance().userInfo.mobile)
    }

    @Test
    fun signedInUsersBindScreenStaysOpenAndTheImageCodeGivesTheCodeButtonBack() {
        account(phone, "secret1")
        server.findUser(phone)!!.username = "Tom"
        val main = launch(MainActivity::class.java)
        logInFromMine(main)
        // Uses up this device's first code request, so the next request on this device needs the
        // image code.
        postAs(device, "getMobileVerifyCode", "phoneNum=13900000001&type=2") // this device's first code request
        tap(settings(main).v(R.id.llBindPhone))
        val bind = follow(BindMobileActivity::class.java)
        // Lets any start-up work of the bind screen run before checking that it stayed open.
        settle()
        assertFalse("the bind screen of a signed-in user stays open", bind.isFinishing)
        val other = "13900000002"
        type(bind.v(R.id.etMobile), other)
        tap(bind.v(R.id.tvGetCode))
        // This request first asks for the image code. After the code is solved, the code button
        // must be enabled again for a second tap.
        solveCaptcha(bind)
        type(bind.v(R.id.etMobile), other)
        assertTrue("获取验证码 is back", bind.v<View>(R.id.tvGetCode).isEnabled)
        tap(bind.v(R.id.tvGetCode))
        waitUntil("the code to be sent") { latestToast() == "发送成功" }
        type(bind.v(R.id.etCode), server.smsCode(other))
        type(bind.v(R.id.etPasw), "secret2")
        tap(bind.v(R.id.btNext))
        waitUntil("bound") { bind.isFinishing }
        assertEquals(other, server.findUser(loginCode())!!.mobile)
    }

    @Test
    fun j29_bindQqAndWechatThroughTheirClients() {
        val settings = settings(launch(MainActivity::class.java))
        tap(settings.v(R.id.llBindQQ))
        assertEquals("你还没有安装QQ客户端", latestToast())
        tap(settings.v(R.id.llBindWX))
        assertEquals("你还没有安装微信客户端", latestToast())
        // The settings screen records the WeChat attempt as wxTag 1 even though the client was
        // missing.
        assertEquals(1, SharedPrefsHelper.getValue(settings, "wxTag", 0))
        val guest = server.findUser(device)!!
        // Neither failed tap reached the server, so both openids stay empty.
        assertEquals("" to "", guest.qqOpenid to guest.wxOpenid)
        install("com.tencent.mobileqq")
        tap(settings.v(R.id.llBindQQ))
        waitUntil("QQ bound") { settings.v<TextView>(R.id.tvQQState).text == "已绑定" }
        assertTrue(server.findUser(loginCode())!!.qqOpenid.isNotEmpty())
    }

    @Test
    fun j30_clearCache() {
        val app = RuntimeEnvironment.getApplication()
        // About 2 MB of junk in the cache directory, so the size shown is at least 2M.
        val junk = File(app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(2_048_000)) }
        val settings = settings(launch(MainActivity::class.java))
        val size = settings.v<TextView>(R.id.tvCacheSize)
        waitUntil("the cache size") { size.text.endsWith("M") }
        // The size is a number with an M suffix, such as 2.0M.
        assertTrue(size.text.toString(), size.text.removeSuffix("M").toString().toFloat() >= 2f)
        tap(settings.v(R.id.llDeleteCache))
        confirm(settings, "您确定要清除缓存么？")
        waitUntil("the cache to be cleared") { latestToast() == "清理完成" }
        assertEquals("0.0M", size.text)
        assertFalse(junk.exists())
    }

    @Test
    fun j31_logOut() {
        account(phone, "secret1")
        val main = launch(MainActivity::class.java)
        logInFromMine(main)
        // The current session is kept so the wait below can see it change.
        val session = loginCode()
        val settings = settings(main)
        val logout = settings.v<View>(R.id.llLogout)
        assertEquals(View.VISIBLE, logout.visibility)
        tap(logout)
        confirm(settings, "您确定要退出登录么？")
        // Logging out signs the guest in again, which gives a new session.
        waitUntil("logged out, the guest logged in again") { loginCode() != session }
        assertFalse(UserPreferences.getInstance().isLoggedIn)
        // The server drops the old session, so it resolves to no user.
        assertNull("the session is ended", server.findUser(session))
        // Type 1 is the guest user.
        assertEquals(1, server.findUser(loginCode())!!.type)
        assertEquals(View.INVISIBLE, logout.visibility)
        waitUntil("Mine to offer login again") { mine(main).v<View>(R.id.btLogin).visibility == View.VISIBLE }
    }

    // ---- rules

    @Test
    fun phoneAndPasswordAreCheckedBeforeAnyRequest() {
        val login = loginFromMine(launch(MainActivity::class.java))
        val f = top(login)
        // Each case pairs a phone and password with the expected toast. The phones cover empty,
        // ten digits, a 12 prefix and a non-digit, and the passwords cover empty and five
        // characters.
        val cases = listOf(
                "" to "secret1" to "手机号不能为空", "1381234567" to "secret1" to "手机号格式不正确",
                "12812345678" to "secret1" to "手机号格式不正确", "1,812345678" to "secret1" to "手机号格式不正确",
                phone to "" to "密码不能为空", phone to "secre" to "密码不能少于6位数")
        type(f.v(R.id.etMobile), "1"); type(f.v(R.id.etPass), "1") // the button is enabled once both were typed
        for ((input, message) in cases) {
            type(f.v(R.id.etMobile), input.first)
            type(f.v(R.id.etPass), input.second)
            tap(f.v(R.id.btLogin))
            settle(300)
            assertEquals(input.toString(), message, latestToast())
            // No case may let the login screen close.
            assertFalse(login.isFinishing)
        }
        tap(f.v(R.id.btRegister))
        val r = top(login)
        // The register step applies the same checks before leaving RegisterFragment.
        for ((input, message) in listOf("1,812345678" to "secret1" to "手机号格式不正确", phone to "secre" to "密码不能少于6位数")) {
            type(r.v(R.id.etMobile), input.first)
            type(r.v(R.id.etPswd), input.second)
            tap(r.v(R.id.btDone))
            settle(300)
            assertEquals(input.toString(), message, latestToast())
            assertTrue(top(login) is RegisterFragment)
        }
    }

    @Test
    fun codeRequestAsksForTheImageCodeWhenTheServerDoes() {
        val login = loginFromMine(launch(MainActivity::class.java))
        tap(top(login).v(R.id.btRegister))
        val verify = toVerifyCode(login, "secret1")
        tap(verify.v(R.id.tvGetCode))
        waitUntil("the first code, with no image code") { latestToast() == "发送成功" }
        assertNull(dialogFragment(login, ImageCodeDialog::class.java))
        val first = server.smsCode(phone)
        // Runs the main looper 91 s ahead, so the countdown is over and the code button is enabled
        // again.
        idle(Duration.ofSeconds(91))
        tap(verify.v(R.id.tvGetCode))
        // A wrong image code still closes the dialog. The next tap sends it, and the server
        // refuses it, leaving the first SMS code in place.
        solveCaptcha(login, answer = "wrong")
        tap(verify.v(R.id.tvGetCode))
        waitUntil("a wrong image code to be refused") { latestToast() == "图形验证码错误" }
        assertEquals(first, server.smsCode(phone))
        solveCaptcha(login)
        tap(verify.v(R.id.tvGetCode))
        waitUntil("the second code") { server.smsCode(phone) != first && latestToast() == "发送成功" }
    }

    @Test
    fun aRefusedCodeRequestGivesTheCodeButtonBack() {
        val login = loginFromMine(launch(MainActivity::class.java))
        tap(top(login).v(R.id.btRegister))
        val verify = toVerifyCode(login, "secret1")
        account(phone, "secret2") // registered on another phone meanwhile
        tap(verify.v(R.id.tvGetCode))
        waitUntil("the refusal") { latestToast() == "该手机号已注册" }
        // After the refusal the button is enabled again rather than held in a countdown.
        assertTrue(verify.v<View>(R.id.tvGetCode).isEnabled)
    }

    /** The alternative screens after the device's first code: a failed request gives the button back, and the
     * image code is asked for, again after a wrong one. */
    @Test
    fun alternativeCodeScreensRecoverFromAFailureAndAskForTheImageCode() {
        account(phone, "secret1")
        val registered = server.smsCode(phone)
        // Uses this device's first code request, so every request below needs the image code.
        postAs(device, "getMobileVerifyCode", "phoneNum=13900000001&type=2")
        val login = launch(LoginActivity1::class.java)
        tap(login.v(R.id.tvForgetPass))
        val reset = follow(ResetPswdActivity::class.java)
        val get = reset.v<TextView>(R.id.tvGetCode)
        type(reset.v(R.id.etMobile), phone)
        // Makes the server fail code requests until cleared, to check that the button comes back
        // with its plain label.
        server.failing.add("getMobileVerifyCode")
        tap(get)
        waitUntil("the button back after the failure") { get.isEnabled && get.text == "获取验证码" }
        server.failing.clear()
        tap(get)
        solveCaptcha(reset, answer = "wrong")
        tap(get)
        waitUntil("a wrong image code to be refused") { latestToast() == "图形验证码错误" }
        solveCaptcha(reset)
        tap(get)
        waitUntil("the reset code") { server.smsCode(phone) != registered }
        // The same checks on the registration screens, with a fresh number.
        tap(login.v(R.id.btRegister))
        val register = follow(RegisterActivity::class.java)
        type(register.v(R.id.etMobile), "13900000003")
        type(register.v(R.id.etPswd), "secret1")
        tap(register.v(R.id.btDone))
        val verify = follow(VerifyCodeActivity::class.java)
        tap(verify.v(R.id.tvGetCode))
        solveCaptcha(verify)
        tap(verify.v(R.id.tvGetCode))
        waitUntil("the registration code") { server.smsCode("13900000003") != null }
    }

    @Test
    fun countdownResumesWhenTheCodeScreenReopens() {
        val login = loginFromMine(launch(MainActivity::class.java))
        tap(top(login).v(R.id.btRegister))
        tap(toVerifyCode(login, "secret1").v(R.id.tvGetCode))
        waitUntil("the code to be sent") { latestToast() == "发送成功" }
        back(login)
        // Pretends the code was asked for 30 s ago.
        codeAsked(login, ago = 30_000)
        Thread.sleep(1100) // RegisterFragment takes one result a second
        val again = toVerifyCode(login, null).v<TextView>(R.id.tvGetCode)
        val left = again.text.removeSuffix("s").toString().toInt()
        // The 90 s window, less the 30 s set above and the one-second sleep, leaves about 58 s;
        // the range allows for timing.
        assertTrue("$left s left", left in 55..60)
        assertFalse(again.isEnabled)
        // 61 s of looper time runs the remaining countdown out.
        idle(Duration.ofSeconds(61))
        assertTrue(again.isEnabled)
        assertEquals("获取验证码", again.text)
        back(login)
        // 91 s ago is past the 90 s window, so the reopened screen shows no countdown.
        codeAsked(login, ago = 91_000)
        Thread.sleep(1100)
        val later = toVerifyCode(login, null).v<TextView>(R.id.tvGetCode)
        assertTrue("no countdown once 90 s have passed", later.isEnabled)
        assertEquals("获取验证码", later.text)
    }

    @Test
    fun onlyASwipeOfMoreThan200pxPassesTheGate() {
        val main = launch(MainActivity::class.java)
        tap(mine(main).v(R.id.llSetting))
        val scroll = gate(main).v<View>(R.id.tvScroll)
        // 150 and 200 px are not more than 200, and a leftward 300 px swipe is negative, so none
        // of them passes and the gate stays open.
        for (dx in listOf(150f, 200f, -300f)) {
            swipe(scroll, dx)
            assertEquals("swipe $dx", 0, drainStarts(SettingActivity::class.java))
            assertNotNull(dialogFragment(main, ParentVerifyDialog::class.java))
        }
        // 201 px is the smallest whole step that passes, and the test expects SettingActivity to
        // be started.
        swipe(scroll, 201f)
        startedIntent(SettingActivity::class.java)
    }

    // ---- helpers

    /** An account registered on another phone (its own device header), through the server's API. */
    private fun account(phone: String, pwd: String) {
        // A code request and then a registration under device ANDother, using the SMS code the
        // server drew for the phone.
        postAs("ANDother", "getMobileVerifyCode", "phoneNum=$phone&type=2")
        postAs("ANDother", "mobileRegister", "phoneNum=$phone&pswd=$pwd&code=${server.smsCode(phone)}")
        assertNotNull(server.findUser(phone))
    }


    /**
     * Reads the signature the WeChat SDK compares against from its private static field, and
     * installs a WeChat package signed with it.
     */
    private fun installWechat() = install("com.tencent.mm", Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String)

    /** WeChat takes the app's sign-in request and answers to the app's WXEntryActivity as WeChat does (the SDK's sender). */
    private fun answerAsWechat(code: String) {
        // Drains started activities until nextStarted returns null. single fails unless exactly
        // one of them is aimed at the WeChat package, and that one is the app's sign-in request.
        val request = generateSequence { nextStarted() }.single { it.component!!.packageName == "com.tencent.mm" }
        val app = RuntimeEnvironment.getApplication()
        val answer = Bundle().apply { putString("wx_token_key", "com.tencent.mm.openapi.token") }
        // The response copies the state from the app's request.
        SendAuth.Resp().apply { this.code = code; state = request.getStringExtra("_wxapi_sendauth_req_state") }.toBundle(answer)
        MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; content = "weixin://sendresp"; bundle = answer; launchMode = 0 })
        // WXEntryActivity finishes in onCreate, after handling the answer.
        assertTrue(follow(WXEntryActivity::class.java).isFinishing)
    }

    /** Types the phone and [pwd] on the login screen's fragment [f] and taps 登录. */
    private fun logIn(f: Fragment, pwd: String) {
        type(f.v(R.id.etMobile), phone)
        type(f.v(R.id.etPass), pwd)
        tap(f.v(R.id.btLogin))
    }

    /** Logs in from Mine with the phone and "secret1" and waits for the login screen to close. */
    private fun logInFromMine(main: MainActivity) {
        val login = loginFromMine(main)
        logIn(top(login), "secret1")
        waitUntil("login") { login.isFinishing }
    }

    private fun loginCode() = SpUtils.getValue(RuntimeEnvironment.getApplication(), "userinfo", "loginCode")

    /**
     * Always a six-digit code different from the one given: 000000, unless that is the code, in
     * which case 111111.
     */
    private fun wrong(code: String?) = if (code == "000000") "111111" else "000000"

    private fun mine(main: MainActivity): MineFragment {
        click(main.findViewById(R.id.rbMine))
        // Selecting the Mine tab adds MineFragment, and the first fragment of that type is
        // returned.
        return main.supportFragmentManager.fragments.first { it is MineFragment } as MineFragment
    }

    private fun loginFromMine(main: MainActivity): LoginActivity {
        tap(mine(main).v(R.id.btLogin))
        return follow(LoginActivity::class.java)
    }

    /**
     * The fragment currently in flContent, where the login flow swaps its steps.
     */
    private fun top(login: FragmentActivity): Fragment = login.supportFragmentManager.findFragmentById(R.id.flContent)!!

    /** From RegisterFragment (phone and [pwd] typed unless null: kept from before) to VerifyCodeFragment. */
    private fun toVerifyCode(login: LoginActivity, pwd: String?): Fragment {
        val r = top(login)
        assertTrue(r is RegisterFragment)
        if (pwd != null) {
            type(r.v(R.id.etMobile), phone)
            type(r.v(R.id.etPswd), pwd)
        }
        tap(r.v(R.id.btDone))
        waitUntil("the code step") { top(login) is VerifyCodeFragment }
        // Idles the main looper so work posted by the new fragment runs before its views are
        // returned.
        shadowOf(Looper.getMainLooper()).idle()
        return top(login)
    }

    private fun gate(main: MainActivity) = dialogFragment(main, ParentVerifyDialog::class.java)!!

    private fun settings(main: MainActivity): SettingActivity {
        tap(mine(main).v(R.id.llSetting))
        // A 250 px swipe passes the gate.
        swipe(gate(main).v(R.id.tvScroll), 250f)
        return follow(SettingActivity::class.java)
    }

    private fun confirm(host: FragmentActivity, tips: String) {
        val d = dialogFragment(host, ConfirmDialog::class.java)!!
        assertEquals(tips, d.v<TextView>(R.id.tvConfirmTips).text)
        tap(d.v(R.id.btConfirmSure))
    }

    /** Waits for the image-code dialog, types the code drawn for this device (or [answer]) and confirms. */
    private fun solveCaptcha(host: FragmentActivity, answer: String? = null) {
        // Waits for both the dialog and the server's image code for this device, since the default
        // answer is read from the server.
        waitUntil("the image code") { dialogFragment(host, ImageCodeDialog::class.java) != null && server.captcha(device) != null }
        val d = dialogFragment(host, ImageCodeDialog::class.java)!!
        type(d.v(R.id.etImageCode), answer ?: server.captcha(device))
        tap(d.v(R.id.btImageCodeSure))
        // Confirming closes the dialog whether or not the answer is right; the server checks it on
        // the next code request.
        assertNull(dialogFragment(host, ImageCodeDialog::class.java))
    }

    /** A finger put on [view] where its window shows it, moved [dx] px to the right and lifted. */
    private fun swipe(view: View, dx: Float) {
        // Window coordinates, because the events go to the root view. The touch starts 10 px in
        // from the view's left edge, at mid-height.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + 10f
        val y = at[1] + view.height / 2f
        // A down, a move halfway and an up at the full distance.
        for ((action, to) in listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x + dx / 2, MotionEvent.ACTION_UP to x + dx)) {
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 100, action, to, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Moves the time the app saved for the last code request [ago] ms back from now, as if that time had passed. */
    private fun codeAsked(login: Activity, ago: Long) {
        // The saved time of the last code request must exist before it is rewritten [ago] ms
        // earlier.
        val saved = SharedPrefsHelper.getValue(login, "timeCount", 0L) as Long
        assertTrue("saved when sent", saved > 0)
        SharedPrefsHelper.putValue(login, "timeCount", System.currentTimeMillis() - ago)
    }

    private fun back(login: Activity) {
        login.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun idle(d: Duration) = shadowOf(Looper.getMainLooper()).idleFor(d)

    /** Empties the list of started activities; returns how many of them were [cls]. */
    private fun drainStarts(cls: Class<*>? = null): Int {
        var n = 0
        while (true) {
            // nextStarted returns null once the list is empty. With cls null, only intents without
            // a component are counted, though all are drained.
            val i = nextStarted() ?: return n
            if (i.component?.className == cls?.name) n++
        }
    }

    private fun type(v: View, text: String?) = (v as EditText).setText(text)

    private fun tap(v: View) {
        // Tapping a disabled view fails the test, naming the view's resource, instead of doing
        // nothing.
        assertTrue("${v.resources.getResourceEntryName(v.id)} is enabled", v.isEnabled)
        click(v)
    }

    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    /**
     * view!! fails if the fragment has no view yet.
     */
    private fun <T : View> Fragment.v(id: Int): T = view!!.findViewById(id)
}

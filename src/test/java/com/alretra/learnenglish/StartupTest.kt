/*
 * Drives the app's start-up with Robolectric against the test server and checks which activity the
 * splash screen starts, with which extras, and what auto-login and the main-data request store.
 * Each test first sets up server state, such as failing endpoints, a catalogue version or the
 * guest's username. It then launches SplashActivity and reads the started intents in order. Within
 * one test, preferences and main data stored by one launch carry over to the next. The routing and
 * fallback tests rely on that carry-over.
 */
package com.alretra.learnenglish

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.alretra.learnenglish.dialog.ConfirmDialog
import com.alretra.learnenglish.dialog.VersionUpdateDialog
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.ui.guide.GuideFirstActivity
import com.alretra.learnenglish.utils.DataSp
import com.alretra.learnenglish.utils.UserPreferences
import com.alretra.library.adapter.SharedPrefsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Catalogue

/** J1 start-up and routing, J2 the forced update prompt. */
class StartupTest : AppTest() {
    @Test
    fun freshInstallGoesThroughStartUpToOnboarding() {
        val splash = launch(SplashActivity::class.java)
        val main = startedIntent(MainActivity::class.java)
        assertTrue(splash.isFinishing)
        // The default of 2 tells a missing extra apart from the two values seen here: 1 for a new
        // user and 0 for an old one.
        assertEquals("a new user", 1, main.getIntExtra("oldUserTag", 2))
        val guest = guest()
        assertEquals("the server holds the device's guest", 1, guest.type)
        assertEquals("auto-login stored the guest", guest.id, UserPreferences.getInstance().preferences.getLong("USER_ID", 0))
        assertEquals("main data stored", server.catalogue().home.size, DataSp.instance.getMainData()!!.plateList.size)
        // MainActivity is built from the intent the splash started, so it sees the same extras;
        // for a new user it goes on to GuideFirstActivity.
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        val guide = follow(GuideFirstActivity::class.java)
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.btNext).visibility)
    }

    @Test
    fun failedChannelUploadDoesNotCrashTheStart() {
        server.failing.add("channel")
        // The empty list expected means no throwable was collected while the channel upload failed
        // and the splash went on to MainActivity.
        assertEquals(emptyList<Throwable>(), crashesIn { launch(SplashActivity::class.java); startedIntent(MainActivity::class.java); settle() })
    }

    @Test
    fun deniedPhonePermissionIsAskedOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        // Takes started intents until one is a permission request; it returns null when none is
        // left, which is how the second call proves nothing was asked again.
        fun ask() = generateSequence { nextStarted() }.firstOrNull { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
        // The splash is paused as the system prompt would pause it, so the result delivery and the
        // resume replay the user coming back.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().pause()
        // the user denies: the prompt answers and closes, the splash resumes
        shadowOf(splash.get()).receiveResult(ask()!!, Activity.RESULT_CANCELED, null)
        splash.resume()
        assertNull("not asked again", ask())
    }

    @Test
    fun forcedUpdateStopsStartUpAtTheUpdateDialog() {
        server.catalogue().versions.add(Catalogue.Version().apply {
            // mustUpdate set true is what the dialog checks below: the must-update row shows, the
            // optional one is gone, and back does not dismiss it.
            id = 4; versionName = "1.4.0"; day = 20191201; mustUpdate = true; content = "1. 必须更新\n2. 修复已知问题"
        })
        val splash = launch(SplashActivity::class.java)
        waitUntil("the update prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as VersionUpdateDialog
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.llIsMustUpdate).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.llNoMustUpdate).visibility)
        assertEquals("1. 必须更新\n2. 修复已知问题", dialog.findViewById<TextView>(R.id.tvVersionContent).text.toString())
        dialog.onBackPressed()
        settle(1500)
        assertTrue("cannot be dismissed", dialog.isShowing)
        // While the forced dialog is up, no intent has been started: neither login nor routing
        // ran.
        assertNull("start-up stops: no login, no routing", nextStarted())
        click(dialog.findViewById(R.id.btnMustUpdate))
        val browser = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://a.app.qq.com/o/simple.jsp?pkgname=com.alretra.learnenglish", browser.dataString)
        // The update button both opens the view intent and finishes the splash.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun routesOldReturningAndNamelessUsers() {
        launch(SplashActivity::class.java)
        startedIntent(MainActivity::class.java)
        // a phone account was registered on this device before; the app starts again as the device's guest
        val phone = "13912345678"
        // The code is requested first so that server.smsCode has one for the registration below.
        RxNet.instance.iRxNet.getMobileVerifyCode(phone, 2, null).blockingFirst()
        assertTrue(RxNet.instance.iRxNet.mobileRegister(phone, "abc123", server.smsCode(phone)).blockingFirst().re > 0)
        launch(SplashActivity::class.java)
        val old = startedIntent(MainActivity::class.java)
        // A phone account registered on this device turns the guest into an old user, with 0 as
        // the tag and the phone passed along.
        assertEquals("an old user", 0, old.getIntExtra("oldUserTag", 2))
        assertEquals(phone, old.getStringExtra("oldUserPhone"))

        // MainActivity keeps isOldUser once it has shown the old/new-user prompt; then the username alone routes
        SharedPrefsHelper.putValue(RuntimeEnvironment.getApplication(), "isOldUser", true)
        // The username is set on the server's guest record, so the next launch sees it.
        guest().username = "Tom"
        launch(SplashActivity::class.java)
        // With isOldUser stored and a non-empty username, the splash starts MainActivity without
        // any old/new-user tag.
        assertFalse("a returning user with a name", startedIntent(MainActivity::class.java).hasExtra("oldUserTag"))
        guest().username = ""
        launch(SplashActivity::class.java)
        // An empty username skips MainActivity and routes straight to the guide, and nothing else
        // is started after it.
        startedIntent(GuideFirstActivity::class.java)
        assertNull(nextStarted())
    }

    @Test
    fun mainDataFailureFallsBackToStoredDataElseRetryDialog() {
        // With the main-data request failing and nothing stored, the splash shows the retry dialog
        // instead of routing.
        server.failing.add("index")
        val splash = launch(SplashActivity::class.java)
        waitUntil("the retry dialog") { dialogFragment(splash, ConfirmDialog::class.java) != null }
        assertNull("nothing stored: no routing", nextStarted())
        assertNull(DataSp.instance.getMainData())

        // Failures are cleared before the confirm tap, so the retry succeeds and stores the main
        // data.
        server.failing.clear()
        click(dialogFragment(splash, ConfirmDialog::class.java)!!.view!!.findViewById(R.id.btConfirmSure))
        startedIntent(MainActivity::class.java)
        assertNotNull("retried and stored", DataSp.instance.getMainData())

        // Now that main data is stored, the same failure falls back to it: the splash routes to
        // MainActivity and no retry dialog appears.
        server.failing.add("index")
        val again = launch(SplashActivity::class.java)
        startedIntent(MainActivity::class.java)
        assertNull("stored data: no retry dialog", dialogFragment(again, ConfirmDialog::class.java))
    }
}

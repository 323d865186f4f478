/*
 * Opens every activity the manifest declares, one after another, each with the extras its callers
 * supply. One assertion then reports all screens that threw while being set up, settled or torn
 * down.
 */
package com.alretra.learnenglish

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.alretra.learnenglish.bean.ComboBean
import com.alretra.learnenglish.bean.MessageBean
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Every activity the manifest declares opens (created, resumed, its first answers shown) with the extras the app gives it. */
class ScreensTest : AppTest() {
    private val gson = Gson()

    /** the extras the app's own callers put, for the screens that read some */
    private fun extras(name: String, i: Intent): Intent = when (name.substringAfterLast('.')) {
        "PlayActivity" -> i.putExtra("PLATE", "1")
        "MessageDetailsActivity" -> i.putExtra("messageList", gson.fromJson(
                """{"id":1,"title":"欢迎","content":"欢迎来学英语","sendDayInt":20190830}""", MessageBean.ListBean::class.java))
        "VersionIntroduceActivity" -> i.putExtra("versionId", 3)
        "SelectPayTypeActivity" -> i.putExtra("POINT_COMBO", gson.fromJson("""{"id":1,"num":110,"rmb":10}""", ComboBean::class.java))
        "PaySuccessActivity" -> i.putExtra("status", 2).putExtra("exchangeRmb", 30).putExtra("exchangeTitle", "月卡")
                .putExtra("exchangeDate", "20300101")
        "LoginActivity1", "RegisterActivity", "SetPswdActivity" -> i.putExtra("MOBILE", "13800000000")
        "VerifyCodeActivity" -> i.putExtra("MOBILE", "13800000000").putExtra("PASSWORD", "abc123")
        "DownloadedManagerActivity", "DownloadedMoreActivity" -> i.putExtra("downloadedTitle", "自然拼读 A")
        else -> i
    }

    @Test
    fun everyDeclaredScreenOpens() {
        val app = RuntimeEnvironment.getApplication()
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities
        assertTrue("the manifest declares the screens", declared.size > 30)
        val failed = ArrayList<String>()
        for (info in declared) {
            // Each declared name is loaded and must extend Activity, or the cast throws outside
            // the try and ends the test.
            val cls = Class.forName(info.name).asSubclass(Activity::class.java)
            try {
                // setup() creates, starts and resumes the activity and makes it visible. Its
                // intent carries the extras chosen by the simple class name.
                val controller = Robolectric.buildActivity(cls, extras(info.name, Intent(app, cls))).setup()
                settle(300)
                // Teardown is inside the try too, so a crash while pausing, stopping or destroying
                // also counts as a failure.
                controller.pause().stop().destroy()
            } catch (e: Throwable) {
                // Catching Throwable keeps the loop going after errors as well as exceptions. The
                // message adds the first stack frame from the app's package, or null when there is
                // none.
                failed.add("${cls.simpleName}: $e at ${e.stackTrace.firstOrNull { it.className.startsWith("com.alretra") }}")
            }
        }
        // Comparing against an empty string prints every failing screen at once in the assertion
        // message.
        assertEquals("screens that cannot open", "", failed.joinToString("\n"))
    }
}

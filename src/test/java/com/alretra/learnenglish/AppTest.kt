package com.alretra.learnenglish

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.alretra.learnenglish.repository.RxNet
import server.StandInServer
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Base of the job tests: the stand-in server runs on this machine (the hosts file of surefire's argLine points
 * app.example at it), and the app is driven as a user would, from the screen the job starts on.
 * Network answers come back on the main looper, which the helpers below run until the screen shows what is awaited.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StandInServer

    @Before
    fun startServer() {
        server = StandInServer.start(8888)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    @After
    fun stopServer() = server.stop()

    /** Statics that outlive a test's Application in Robolectric's shared sandbox: the app's user store, its login
     * state, the arch ViewModel factory (which keeps the Application it was first made with) and the local broadcast
     * manager (with the receivers of earlier screens). */
    @Before
    fun resetStatics() {
        for ((cls, field) in listOf(com.alretra.learnenglish.utils.UserPreferences::class.java to "INSTANCE",
                android.arch.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java to "sInstance",
                android.support.v4.content.LocalBroadcastManager::class.java to "mInstance")) {
            cls.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        // The screens of earlier tests are never destroyed: their observers of the static login state go too.
        val tracker = MyApplication.loginState
        val observers = android.arch.lifecycle.LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (observers.get(tracker) as Iterable<Map.Entry<android.arch.lifecycle.Observer<Boolean>, Any>>).map { it.key }
                .forEach { tracker.removeObserver(it) }
        tracker.value = null
        // so are the EventBus subscriptions of those screens
        val bus = org.greenrobot.eventbus.EventBus.getDefault()
        (org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }
                .get(bus) as Map<*, *>).keys.toList().forEach { bus.unregister(it) }
        // DataSp (a lazy val, not resettable) keeps the first Application's stored main data: emptied instead
        (com.alretra.learnenglish.utils.DataSp::class.java.getDeclaredField("sp").apply { isAccessible = true }
                .get(com.alretra.learnenglish.utils.DataSp.instance) as android.content.SharedPreferences).edit().clear().commit()
    }

    /** Runs the main looper (and its delayed tasks) until [done] holds, waiting for answers from the server. */
    fun waitUntil(what: String = "the awaited state", timeoutMs: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Lets pending answers arrive and the main looper run for a while, with nothing in particular awaited. */
    fun settle(ms: Long = 600) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    /** The next activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Waits for the app to start [cls], then opens it as Android would. */
    fun <T : Activity> follow(cls: Class<T>, timeoutMs: Long = 8000): T =
            Robolectric.buildActivity(cls, startedIntent(cls, timeoutMs)).setup().get()

    /** Waits for the app to start [cls] (skipping other starts) and returns its intent. */
    fun startedIntent(cls: Class<*>, timeoutMs: Long = 8000): Intent {
        var found: Intent? = null
        waitUntil("${cls.simpleName} to start", timeoutMs) {
            var i = nextStarted()
            while (i != null && found == null) {
                if (i.component?.className == cls.name) found = i
                i = nextStarted()
            }
            found != null
        }
        return found!!
    }

    /** The text of the latest toast, also of the app's custom toasts (ToastUtils.showCustomToast: a view with tvToast). */
    /** The payment service's answer, which only a test gives: the order is paid; the server delivers it at its next request. */
    fun markPaid(orderNo: String): Boolean = server.orders().firstOrNull { it.no == orderNo && !it.paid }?.let { it.paid = true; true } ?: false

    /** A client app installed on the device, by its package (QQ: com.tencent.mobileqq, WeChat: com.tencent.mm) and signature. */
    fun install(pkg: String, signature: String? = null) = shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = pkg; signatures = signature?.let { arrayOf(Signature(it)) } })

    /** This device's guest account on the server (its deviceId header is the push token). */
    fun guest(): StandInServer.User = server.findUser("AND" + MyApplication.getDeviceId())!!

    /** A request of another device ([device]: its deviceId header) to the server's [path], with a form body. */
    fun postAs(device: String, path: String, form: String = ""): ByteArray =
            (URL(RxNet.BASE_URL + path).openConnection() as HttpURLConnection).run {
                requestMethod = "POST"
                doOutput = true
                setRequestProperty("deviceId", device)
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                outputStream.use { it.write(form.toByteArray()) }
                inputStream.use { it.readBytes() }
            }

    /** Runs [block] and returns what would crash the app: errors handed to the main thread's uncaught-exception handler. */
    fun crashesIn(block: () -> Unit): List<Throwable> = mutableListOf<Throwable>().also { crashes ->
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try { block() } finally { Thread.currentThread().uncaughtExceptionHandler = null }
    }

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
            ?: ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(R.id.tvToast)?.text?.toString()

    fun dialogFragment(activity: FragmentActivity, cls: Class<out DialogFragment>): DialogFragment? =
            activity.supportFragmentManager.fragments.firstOrNull { cls.isInstance(it) } as DialogFragment?

    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        /** Draws the activity's window into a PNG (real pixels under Robolectric's native graphics mode). */
        fun screenshot(activity: Activity, file: File) {
            val root = activity.window.decorView
            if (root.width == 0 || root.height == 0) return
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.parentFile.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}

package com.alretra.learnenglish

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.arch.persistence.room.Room
import android.os.Bundle
import android.provider.Settings
import android.support.v4.content.ContextCompat
import com.alretra.learnenglish.base.LazyLiveData
import com.alretra.learnenglish.player.RefererHeaderProvider
import com.alretra.learnenglish.repository.db.HistoryDatabase
import com.alretra.learnenglish.repository.db.migration.Migration_1_3
import com.alretra.learnenglish.repository.db.migration.Migration_2_3
import com.alretra.learnenglish.utils.ActivityLifecycleTracker
import com.alretra.learnenglish.utils.ThemeUtils
import com.alretra.library.adapter.SharedPrefsHelper
import com.bilibili.magicasakura.utils.ThemeUtils as TintTheme
import com.danikula.videocache.HttpProxyCacheServer
import com.google.android.exoplayer2.offline.DownloadManager
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference

class MyApplication : Application() {

    /**
     * Search history and the cached navigation and video lists. Installs at version 1 or 2 are
     * brought to 3 by the migrations.
     */
    val historyDatabase: HistoryDatabase by lazy {
        Room.databaseBuilder(this, HistoryDatabase::class.java, "history.db")
                .addMigrations(Migration_1_3(1, 3), Migration_2_3(2, 3))
                .build()
    }

    /** The video cache proxy the player reads non-HLS paths through. */
    val proxy: HttpProxyCacheServer by lazy {
        HttpProxyCacheServer.Builder(this).headerInjector(RefererHeaderProvider()).build()
    }

    /** Runs the media downloads of player.download.DemoDownloadService. */
    val downloadManager: DownloadManager by lazy { DownloadManager() }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // MagicaSakura asks the app for each themed colour: the pink theme (index 2) swaps the primary colours
        TintTheme.setSwitchColor(object : TintTheme.SwitchColor {
            override fun replaceColorById(context: Context, colorId: Int): Int = ContextCompat.getColor(context,
                    if (ThemeUtils.getThemeIndex(context) != 2) colorId else when (colorId) {
                        R.color.colorPrimary -> R.color.pinkPrimary
                        R.color.colorPrimaryDark -> R.color.pinkPrimaryDark
                        else -> colorId
                    })
        })
        // Registered before any activity starts, as the tracker's counters require; it also keeps
        // the activity in front: the one last created or resumed.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleTracker() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                super.onActivityCreated(activity, savedInstanceState)
                top = WeakReference(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
                top = WeakReference(activity)
            }
        })
    }

    /**
     * Called by the splash screen at each start; the log adapter is replaced, not added twice.
     */
    fun init() {
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())
    }

    /** Whether a user is logged in: set by UserPreferences; its observers hear only later changes. */
    class LoginState : LazyLiveData<Boolean>() {
        fun setLoginState(loggedIn: Boolean) {
            value = loggedIn
        }
    }

    companion object {
        private const val KEY_DEVICE_TOKEN = "deviceToken"

        lateinit var instance: MyApplication

        @JvmField
        val isDebug = BuildConfig.DEBUG

        /** True while the screen is off or locked (player.ScreenStateReceiver). */
        var isLock = false
        var isBMustUpdate = false
        var userId = 0L
        var channelId: Int? = null
        var uuid: String? = null
        var notificationManager: NotificationManager? = null
        val loginState = LoginState()

        private var top = WeakReference<Activity>(null)

        /** The activity in front (last created or resumed), while it exists. */
        val topActivity: Activity?
            get() = top.get()

        fun getAndroidId(): String =
                Settings.Secure.getString(instance.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

        /** The push device token this device registered with; empty before the first one. */
        fun getDeviceId(): String = SharedPrefsHelper.getValue(instance, KEY_DEVICE_TOKEN, "") as String

        fun setDeviceToken(deviceToken: String) {
            SharedPrefsHelper.putValue(instance, KEY_DEVICE_TOKEN, deviceToken)
        }
    }
}

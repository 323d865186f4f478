package com.alretra.learnenglish

import android.content.DialogInterface
import android.content.Intent
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import cn.jzvd.JZMediaManager
import cn.jzvd.Jzvd
import com.alretra.learnenglish.customview.MyTabLayout
import com.alretra.learnenglish.player.MyPlayerView
import com.alretra.learnenglish.player.PlayActivity
import com.alretra.learnenglish.player.PlayHistoryActivity
import com.alretra.learnenglish.player.PlayListFragment
import com.alretra.learnenglish.player.pay.ShopActivity
import com.alretra.learnenglish.player.videodownload.DownloadedActivity
import com.alretra.learnenglish.player.videodownload.DownloadedCourseActivity
import com.alretra.learnenglish.player.videodownload.DownloadedManagerActivity
import com.alretra.learnenglish.player.videodownload.DownloadedMoreActivity
import com.alretra.learnenglish.player.videodownload.DownloadingActivity
import com.alretra.learnenglish.ui.MyCourseActivity
import com.alretra.learnenglish.ui.search.SearchActivity
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import server.Catalogue
import io.reactivex.schedulers.Schedulers
import java.time.Duration

/** Issue 11: watch a course (J5), share (J6), watch history (J7), my courses (J8), search (J9), downloads (J20). */
class WatchJobsTest : AppTest() {

    /** The JVM keeps library singletons from test to test: the players of earlier tests go. */
    @Before
    fun forgetEarlierTests() {
        Jzvd.releaseAllVideos()
        JZMediaManager.savedSurfaceTexture = null
    }

    /** The app from its start (splash, auto-login as the device's guest) to the home screen. */
    private fun home(): MainActivity {
        launch(SplashActivity::class.java)
        return follow(MainActivity::class.java)
    }

    /** home → Mine tab → the row [id] */
    private fun mine(id: Int) = home().run {
        click(findViewById(R.id.rbMine))
        click(findViewById(id))
    }

    private fun views(v: View): List<View> =
            if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    private fun texts(v: View) = views(v).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /** The row of [list] that shows [text], scrolled to as a finger would (up and down the list). */
    private fun row(list: RecyclerView, text: String): View {
        var down = 1
        waitUntil("a row '$text'") {
            if (rows(list).none { text in texts(it) } && list.height > 0) {
                if (!list.canScrollVertically(down)) down = -down
                list.scrollBy(0, down * list.height / 3)
            }
            rows(list).any { text in texts(it) }
        }
        return rows(list).first { text in texts(it) }
    }

    /** The list of the course tab shown. */
    private fun list(activity: PlayActivity): RecyclerView {
        val shown = { activity.supportFragmentManager.fragments.filterIsInstance<PlayListFragment>().firstOrNull { it.userVisibleHint && it.view != null } }
        waitUntil("a course page") { shown() != null }
        return shown()!!.view!!.findViewById(R.id.rvContent)
    }

    private fun openPlate(main: MainActivity, name: String): PlayActivity {
        click(row(main.findViewById(R.id.rvContent), name))
        return follow(PlayActivity::class.java)
    }

    /** Android gives a TextureView its surface when a hardware window first draws it; Robolectric draws none, so the test does. */
    private fun surfaceReady() {
        val view = JZMediaManager.textureView ?: return
        if (JZMediaManager.savedSurfaceTexture == null && view.isAttachedToWindow)
            view.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 320, 180)
    }

    /** Taps the player of a row, going on past the player's mobile-data warning. */
    private fun tapPlayer(row: View): MyPlayerView {
        val player = row.findViewById<MyPlayerView>(R.id.playerView)
        click(player.findViewById(R.id.start))
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.let { click(it.getButton(DialogInterface.BUTTON_POSITIVE)) }
        return player
    }

    private fun waitPlaying(player: MyPlayerView) = waitUntil("playing") { surfaceReady(); player.currentState == Jzvd.CURRENT_STATE_PLAYING }

    /**
     * Lets [seconds] of the looper's clock pass, on which the player stand-in plays; the app times the watching by
     * the wall clock, so 20 ms of it pass with each second (a record needs a whole second).
     */
    private fun advance(seconds: Int) = repeat(seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        surfaceReady()
        Thread.sleep(20)
    }

    /** The pay panel of a locked row, once it shows the prices. */
    private fun payPanel(player: MyPlayerView): View {
        waitUntil("the prices") { player.findViewById<View>(R.id.clPlayerPay)?.isShown == true }
        return player.findViewById(R.id.clPlayerPay)
    }

    /** A drag up at the bottom of the list: the next page. */
    private fun pullUp(list: RecyclerView) {
        while (list.canScrollVertically(1)) list.scrollBy(0, list.height)
        settle(300)
        val refresh = list.parent as View
        val t = SystemClock.uptimeMillis()
        val x = refresh.width / 2f
        val y = refresh.height / 2f
        listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y - 100, MotionEvent.ACTION_MOVE to y - 300,
                MotionEvent.ACTION_UP to y - 300).forEach { (action, at) -> refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, at, 0)) }
    }

    @Test
    fun watchACourse() {
        // an entry of the plate with id 0, which has no page, gets no tab either
        server.catalogue().courses.add(Catalogue.Course().apply { id = 0; name = "即将上线"; videos = ArrayList() })
        server.catalogue().home.flatMap { it.plates }.first { it.id == 1 }.courses.add(1, 0L)
        val play = openPlate(home(), "自然拼读")
        val list = list(play)
        assertNotNull(play.findViewById<MyTabLayout>(R.id.tabLayout).getTabAt(1)) // a tab per course of the plate
        assertNull(play.findViewById<MyTabLayout>(R.id.tabLayout).getTabAt(2))

        val first = tapPlayer(row(list, "Aa apple"))
        waitPlaying(first)
        waitUntil("the history on the server") { guest().history == listOf(101L) }
        advance(63)
        waitUntil("the next video to start") { guest().history.firstOrNull() == 102L }
        assertTrue(guest().playedSeconds.getOrDefault(101L, 0L) > 0)
        val db = MyApplication.instance.historyDatabase
        assertTrue(db.navigationDao().getNavigation(1).subscribeOn(Schedulers.io()).blockingGet().info.contains("\"id\":2"))
        assertTrue(db.videoListDao().getVideoList(1).subscribeOn(Schedulers.io()).blockingGet().info.contains("Dd dog"))

        val panel = payPanel(tapPlayer(row(list, "Cc cat")))
        assertTrue(texts(panel).containsAll(listOf("您有：0金币", "20金币解锁本集", "32金币解锁全部2集", "原价40金币")))

        click(play.findViewById<MyTabLayout>(R.id.tabLayout).getTabAt(1)!!.view) // the next course
        row(list(play), "Ee egg")
    }

    @Test
    fun unlockWithCoinsPlaysWhenEnoughElseOpensTheShop() {
        val play = openPlate(home(), "自然拼读")
        val list = list(play)
        val locked = tapPlayer(row(list, "Cc cat"))
        click(payPanel(locked).findViewById(R.id.btUnlockOne))
        assertEquals(1, startedIntent(ShopActivity::class.java).getIntExtra("POSITION", 0)) // too few: the recharge tab
        assertTrue(guest().unlocked.isEmpty())

        guest().coins = 25
        click(locked.findViewById(R.id.btUnlockOne))
        waitPlaying(locked)
        assertEquals(5, guest().coins)
        assertEquals(setOf(103L), guest().unlocked)

        guest().unlocked.add(104) // unlocked since the list was loaded: plays at no cost
        val unlocked = tapPlayer(row(list, "Dd dog"))
        waitPlaying(unlocked)
        assertEquals(5, guest().coins)
        assertEquals(104L, guest().history.first())
    }

    /** A tap on a locked row's player drops its panel's timers: after it a single tap on the panel still only arms it. */
    @Test
    fun aSingleTapOnThePayPanelUnlocksNothing() {
        val main = home()
        guest().coins = 25
        val list = list(openPlate(main, "自然拼读"))
        click(payPanel(tapPlayer(row(list, "Cc cat")))) // the first tap of a double tap
        payPanel(tapPlayer(row(list, "Dd dog"))) // the cat's panel hides
        val panel = payPanel(tapPlayer(row(list, "Cc cat"))) // within the 5 s
        click(panel)
        settle()
        assertEquals(25, guest().coins)
        click(panel)
        waitUntil("the unlock") { guest().coins == 5 }
    }

    /** A row's player watched again sends only the new time (the first watch was paused once). */
    @Test
    fun aVideoWatchedAgainSendsOnlyTheNewTime() {
        val list = list(openPlate(home(), "自然拼读"))
        val apple = tapPlayer(row(list, "Aa apple"))
        waitPlaying(apple)
        Thread.sleep(2100) // two seconds by the wall clock, then a pause and on
        click(apple.findViewById(R.id.start))
        click(apple.findViewById(R.id.start))
        tapPlayer(row(list, "Bb ball"))
        waitUntil("the time watched") { 101L in guest().playedSeconds }
        val watched = guest().playedSeconds[101L]!!
        val again = System.currentTimeMillis()
        waitPlaying(tapPlayer(row(list, "Aa apple")))
        waitPlaying(tapPlayer(row(list, "Bb ball")))
        val seconds = (System.currentTimeMillis() - again) / 1000
        settle()
        assertTrue(guest().playedSeconds[101L]!! - watched <= seconds)
    }

    /** The course screen closed leaves no screen receiver of its players behind. */
    @Test
    fun aClosedCourseScreenLeavesNoReceiver() {
        click(row(home().findViewById(R.id.rvContent), "自然拼读"))
        val play = Robolectric.buildActivity(PlayActivity::class.java, startedIntent(PlayActivity::class.java)).setup()
        row(list(play.get()), "Dd dog")
        play.pause().stop().destroy()
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(Intent(Intent.ACTION_SCREEN_ON)).size)
    }

    /** A video list the server fails to give is asked for once, not again and again. */
    @Test
    fun aFailedVideoListIsNotAskedForAgainAndAgain() {
        val main = home()
        server.failing.add("getVideoList")
        val list = list(openPlate(main, "自然拼读"))
        settle()
        server.failing.clear()
        settle()
        assertEquals(0, list.adapter!!.itemCount)
    }

    /** Links whose id is no number: a course link opens an empty course, a plate link the first plate. */
    @Test
    fun linksWithAnIdThatIsNoNumber() {
        val app = RuntimeEnvironment.getApplication()
        val course = launch(PlayHistoryActivity::class.java, Intent(app, PlayHistoryActivity::class.java).setData(Uri.parse("app://course?id=abc")))
        assertEquals("课程", course.findViewById<TextView>(R.id.activityTitle).text)
        row(list(launch(PlayActivity::class.java, Intent(app, PlayActivity::class.java).setData(Uri.parse("app://plate?id=abc")))), "Aa apple")
    }

    @Test
    fun advancingSkipsLockedVideos() {
        val main = home()
        guest().unlocked.add(104)
        val list = list(openPlate(main, "自然拼读"))
        waitPlaying(tapPlayer(row(list, "Bb ball")))
        advance(60)
        waitUntil("the next playable video") { guest().history.firstOrNull() == 104L }
        assertFalse(103L in guest().history)
    }

    @Test
    fun shareForCoins() {
        val list = list(openPlate(home(), "自然拼读"))
        click(row(list, "Aa apple").findViewById(R.id.ivShare))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        click(dialog.findViewById(R.id.llWx))
        assertEquals("你还没有安装微信客户端", latestToast())
        settle()
        assertEquals(0, guest().coins)
        assertTrue(guest().sharedVideos.isEmpty())
    }

    @Test
    fun shareFromThePayPanelWithWechatInstalled() {
        install("com.tencent.mm")
        val panel = payPanel(tapPlayer(row(list(openPlate(home(), "自然拼读")), "Cc cat")))
        click(panel.findViewById(R.id.btShare))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.llWx))
        waitUntil("the new balance") { "您有：5金币" in texts(panel) }
        assertEquals("恭喜你获得5金币", latestToast())
        assertEquals(5, guest().coins)
    }

    @Test
    fun watchHistory() {
        val main = home()
        click(row(main.findViewById(R.id.rvContent), "历史记录"))
        var history = follow(PlayHistoryActivity::class.java)
        waitUntil("the empty state") { "暂无观看记录" in texts(history.window.decorView) }

        guest().history.addAll(listOf(301L, 102L, 101L))
        server.catalogue().pageSize = 2
        click(row(main.findViewById(R.id.rvContent), "历史记录"))
        history = follow(PlayHistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.rvContent)
        row(list, "Bb ball")
        assertEquals(2, list.adapter!!.itemCount)
        pullUp(list)
        row(list, "Aa apple")
        assertEquals(3, list.adapter!!.itemCount)
    }

    @Test
    fun myCoursesOnlyThoseWithVideosOpen() {
        server.catalogue().courses.add(Catalogue.Course().apply { id = 4; name = "英文绘本"; videos = ArrayList() })
        val main = home()
        guest().ownedCourses.add(4) // bought before any of its episodes is online
        guest().unlocked.add(103)
        click(main.findViewById(R.id.rbMine))
        click(main.findViewById(R.id.llMyCourse))
        val courses = follow(MyCourseActivity::class.java)
        click(row(courses.findViewById(R.id.rvContent), "(0集)"))
        settle()
        assertTrue(generateSequence { nextStarted() }.none { it.component!!.className == PlayHistoryActivity::class.java.name })
        click(row(courses.findViewById(R.id.rvContent), "(1集)"))
        val videos = follow(PlayHistoryActivity::class.java)
        assertEquals("课程", videos.findViewById<TextView>(R.id.activityTitle).text)
        val list = videos.findViewById<RecyclerView>(R.id.rvContent)
        row(list, "Cc cat")
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun search() {
        server.catalogue().pageSize = 5
        click(home().findViewById(R.id.ivSearch))
        val search = follow(SearchActivity::class.java)
        fun find(term: String) = search.findViewById<EditText>(R.id.etSearch).run {
            setText(term)
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        find("apple") // one page
        val results = search.findViewById<View>(R.id.flSearchContent).let { views(it) }
                .filterIsInstance<RecyclerView>().first { it.id == R.id.rvContent }
        row(results, "Aa apple")
        find("xyz")
        waitUntil("no result") { "没有搜索到相关内容" in texts(search.window.decorView) }
        settle(300)
        assertEquals("no rows of the term before", 0, rows(results).size)
        find("自然拼读") // two pages
        row(results, "Aa apple")
        assertEquals(5, results.adapter!!.itemCount)
        assertFalse("没有搜索到相关内容" in texts(search.window.decorView))
        pullUp(results)
        row(results, "Gg goat")
        assertEquals(7, results.adapter!!.itemCount)

        search.onBackPressed()
        val history = search.findViewById<RecyclerView>(R.id.rvHistory)
        waitUntil("the history") { rows(history).map { texts(it).first() } == listOf("自然拼读", "xyz", "apple") }
        click(search.findViewById(R.id.ivDelete))
        waitUntil("an empty history") { history.adapter!!.itemCount == 0 }
    }

    @Test
    fun downloads() {
        mine(R.id.llDownload)
        val course = follow(DownloadedCourseActivity::class.java)
        assertEquals(0, course.findViewById<RecyclerView>(R.id.rvDownloadFinish).adapter!!.itemCount) // nothing downloaded
        click(course.findViewById(R.id.ll_downloading))
        val loading = follow(DownloadingActivity::class.java)
        assertEquals(0, loading.findViewById<RecyclerView>(R.id.rvDownloading).adapter!!.itemCount)
        val manage = loading.findViewById<TextView>(R.id.tvDowningManager)
        click(manage)
        assertEquals("完成", manage.text)
        assertTrue(loading.findViewById<View>(R.id.llDowningAllSelect).isShown)
        click(loading.findViewById(R.id.tvDowningDelete))
        val dialog = ShadowDialog.getLatestDialog()
        click(dialog.findViewById(R.id.btnDeleteSure))
        assertEquals("点击了确定", latestToast())
        assertFalse(dialog.isShowing)
        click(manage)
        assertEquals("下载管理", manage.text)

        // a downloaded course (none can be had here: the download stand-in has no downloader) opens as its row would
        val downloaded = launch(DownloadedActivity::class.java, android.content.Intent(course, DownloadedActivity::class.java).putExtra("downloadPosition", 1))
        click(downloaded.findViewById(R.id.tvDownedManager))
        val manager = follow(DownloadedManagerActivity::class.java)
        assertEquals("课程包名称1", manager.findViewById<TextView>(R.id.activityTitle).text)
        click(manager.findViewById(R.id.tvDownloadedMore))
        assertEquals("课程包名称1", follow(DownloadedMoreActivity::class.java).findViewById<TextView>(R.id.activityTitle).text)
    }
}

/*
 * Robolectric tests that drive the profile-area screens against the server: inviting friends,
 * reading messages, editing the child's profile and avatar, the about-us and version screens,
 * feedback and changing the skin. Most tests start from home(), which runs the splash, gives the
 * guest account a name and birthday, opens MainActivity and keeps it in main. mine() then switches
 * to the Mine tab and waits for that name to appear. open() clicks a row and follows the activity
 * the click started. Other helpers read TextViews, type into EditTexts, simulate drags and write
 * PNG test pictures whose decoded size the avatar checks compare.
 */
package com.alretra.learnenglish

import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.SystemClock
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import com.alretra.learnenglish.ui.AdviceActivity
import com.alretra.learnenglish.ui.ChangeUIActivity
import com.alretra.learnenglish.ui.InviteFriendActivity
import com.alretra.learnenglish.ui.InviteRewardActivity
import com.alretra.learnenglish.ui.MineFragment
import com.alretra.learnenglish.ui.SettingActivity
import com.alretra.learnenglish.ui.UserInformationActivity
import com.alretra.learnenglish.ui.aboutus.AboutUsActivity
import com.alretra.learnenglish.ui.aboutus.FunctionIntroduceActivity
import com.alretra.learnenglish.ui.aboutus.VersionIntroduceActivity
import com.alretra.learnenglish.ui.message.MessageActivity
import com.alretra.learnenglish.ui.message.MessageDetailsActivity
import com.alretra.learnenglish.utils.ThemeUtils
import com.alretra.learnenglish.widgets.wheelview.WheelView
import de.hdodenhof.circleimageview.CircleImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.Catalogue
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/** Issue 13: invite friends, messages, the baby's profile, about us and versions, feedback, change skin. */
class ProfileJobsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set only by home(). mine() and changeSkin read it, so they need home() to have run first.
     */
    private lateinit var main: MainActivity

    /** From the start (splash, auto-login as the device's guest) to the home, the child named as onboarding leaves it. */
    private fun home(): MainActivity {
        launch(SplashActivity::class.java)
        follow(MainActivity::class.java) // a fresh install: on to onboarding (GuideFirst, GuideSecond), which names the child
        // Gives the guest a name and birthday before MainActivity opens, so the home and the
        // profile editor show them. editProfile expects 20150610 back as 2015-06-10.
        guest().apply { username = "小明"; birthday = "20150610" }
        main = launch(MainActivity::class.java) // as onboarding's last step opens it
        return main
    }

    /** The Mine tab's view, once it shows the account. */
    private fun mine(): View {
        home()
        click(main.findViewById(R.id.rbMine))
        // Takes the first MineFragment attached after the tab click. Its view must already exist,
        // or the !! throws.
        val view = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().first().view!!
        // Polls until the fragment shows the name home() gave the guest, because reading sooner
        // could race the loading of the account.
        waitUntil("the Mine tab to show the account") { text(view, R.id.tvUserName) == "小明" }
        return view
    }

    /**
     * Clicks the view with id [row] inside [from] and returns the activity of type [cls] that
     * follow() finds started by that click.
     */
    private fun <T : Activity> open(from: View, row: Int, cls: Class<T>): T {
        click(from.findViewById(row))
        return follow(cls)
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()
    /**
     * Searches the whole window, so views inside fragments are found too.
     */
    private fun text(activity: Activity, id: Int) = text(activity.window.decorView, id)
    private fun type(activity: Activity, id: Int, s: String) = activity.findViewById<EditText>(id).setText(s)

    /** A friend's device enters [code] (the input-code dialog's request). */
    private fun friendEnters(code: String, device: String) = postAs(device, "userShare/inputInviteCode", "code=$code")

    /** A finger drag of [dy] px over [v] (negative: upwards). */
    private fun drag(v: View, dy: Float) {
        // All four events share one down time and event time, so they form one gesture starting at
        // the middle of the view.
        val t = SystemClock.uptimeMillis()
        val x = v.width / 2f
        val y = v.height / 2f
        // Down at the centre, a small move to a tenth of dy, the full move, then up at the same
        // place. With dy = -600 the finger goes from y to y-60 to y-600.
        for ((action, d) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 10, MotionEvent.ACTION_MOVE to dy,
                MotionEvent.ACTION_UP to dy)) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y + d, 0))
        }
        // Lets the refresh layout react to the release before the caller checks the result or
        // drags again.
        settle(300)
    }

    private fun image(w: Int, h: Int, file: File): File {
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        // Fills the left half orange and leaves the right half at the new image's initial black,
        // so the picture is not one flat colour.
        img.graphics.apply { color = java.awt.Color.ORANGE; fillRect(0, 0, w / 2, h) }
        // Encodes the image as PNG into [file] and returns the same file so calls can be chained.
        ImageIO.write(img, "png", file)
        return file
    }

    /** The avatar the server now holds, decoded: its width and height. */
    private fun avatarSize(): Pair<Int, Int> {
        // Downloads the image at the guest's headImg URL and decodes it with ImageIO. The use
        // block closes the stream even if decoding fails.
        val img = URL(guest().headImg).openStream().use { ImageIO.read(it) }
        return img.width to img.height
    }

    // ------------------------------------------------------------------ J17 invite friends

    @Test
    fun inviteFriends() {
        val mine = mine()
        val code = guest().inviteCode
        // Eleven distinct friend devices enter the code. That is one more than the rewards list's
        // first page of ten, so the second page holds exactly one row.
        repeat(11) { friendEnters(code, "ANDfriend$it") }
        val invite = open(mine, R.id.llShare, InviteFriendActivity::class.java)
        waitUntil("the invitation code") { text(invite, R.id.tvNum4).isNotEmpty() }
        // the 4-character code, one character a box
        assertEquals(code.map { it.toString() }, listOf(R.id.tvNum1, R.id.tvNum2, R.id.tvNum3, R.id.tvNum4).map { text(invite, it) })
        // Eleven invitations at 10 coins each give the 110 in the summary.
        assertEquals("已成功邀请11人，累计获得110金币", text(invite, R.id.tvReward))
        assertEquals("新用户 接受了你的邀请", text(invite, R.id.tvRecently))
        assertEquals(2, invite.findViewById<ViewGroup>(R.id.llReward).childCount)
        assertEquals(2, invite.findViewById<ViewGroup>(R.id.llRule).childCount)

        click(invite.findViewById(R.id.tvCopy))
        // The copy button must put exactly the code on the system clipboard, as the first clip
        // item.
        assertEquals(code, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", latestToast())

        click(invite.findViewById(R.id.btInvite))
        // The share dialog opened by btInvite. Its llWx row is tapped with no WeChat client
        // installed, so only a toast follows.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.llWx))
        assertEquals("你还没有安装微信客户端", latestToast())

        // the rewards list: 10 a page, the next page on a pull up at its end
        val rewards = open(invite.window.decorView, R.id.tvRecently, InviteRewardActivity::class.java)
        val list = rewards.findViewById<RecyclerView>(R.id.rvContent)
        // One adapter item beyond the ten invite rows of the first page, hence 1 + 10.
        waitUntil("the first page") { list.adapter!!.itemCount == 1 + 10 }
        // Position 10 is the last of the eleven items. The row checked next is the last child laid
        // out, and it must be an invite row.
        list.scrollToPosition(10)
        settle(300)
        assertEquals(listOf("新用户", "邀请", "10"), listOf(R.id.tvName, R.id.tvType, R.id.tvReward).map { text(list.getChildAt(list.childCount - 1), it) })
        // Every request to this path fails until the list is cleared. The first pull-up therefore
        // meets an error, and the second must still load the page.
        server.failing.add("userShare/inviteLogList") // a pull that fails, then one that gets the page
        drag(rewards.findViewById(R.id.spRefresh), -600f)
        // Gives the failing request time to finish before the path works again.
        settle(1000)
        server.failing.clear()
        drag(rewards.findViewById(R.id.spRefresh), -600f)
        // Eleven invites in all, so the second page adds the single remaining row.
        waitUntil("the second page") { list.adapter!!.itemCount == 1 + 11 }

        // offline, the screen opens on the no-network layout
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setDefaultNetworkActive(false)
        // With no active network the screen still opens and shows its title.
        assertEquals("邀请好友", text(open(mine, R.id.llShare, InviteFriendActivity::class.java), R.id.activityTitle))
    }

    // ------------------------------------------------------------------ J18 messages

    @Test
    fun readMessages() {
        val mine = mine()
        val messages = open(mine, R.id.llMessage, MessageActivity::class.java)
        val list = messages.findViewById<RecyclerView>(R.id.rvMessage)
        // The list counts as shown only once it is visible with two rows laid out.
        waitUntil("the messages") { list.visibility == View.VISIBLE && list.childCount == 2 }
        val first = list.getChildAt(0)
        assertEquals(listOf("新课上线：英文儿歌", "2019年09月15日"), listOf(text(first, R.id.itemMsgText), text(first, R.id.itemMsgDate)))

        click(first)
        val details = follow(MessageDetailsActivity::class.java)
        assertEquals("三首经典儿歌已上线，第一首免费。", text(details, R.id.tvMessageContent))
        // Opening the first row records message id 2, and only that one, as read for the guest on
        // the server.
        waitUntil("the message to be read") { guest().readMessages == setOf(2L) }

        // Empties the server's messages, so a new MessageActivity gets none and must switch to its
        // empty panel.
        server.catalogue().messages.clear()
        val empty = open(mine, R.id.llMessage, MessageActivity::class.java)
        waitUntil("the empty panel") { empty.findViewById<View>(R.id.llItemEmpty).visibility == View.VISIBLE }
        assertEquals("暂无消息记录", text(empty, R.id.tvEmpty))
    }

    // ------------------------------------------------------------------ J26 the baby's profile

    private fun profile() = open(mine(), R.id.tvUserEdit, UserInformationActivity::class.java)

    private fun save(edit: UserInformationActivity) = click(edit.findViewById(R.id.btnUserInfoSave))

    @Test
    fun editProfile() {
        val edit = profile()
        assertEquals(listOf("小明", "2015-06-10"), listOf(text(edit, R.id.etUserInfoName), text(edit, R.id.tvUserInfoBirth)))
        click(edit.findViewById<RadioButton>(R.id.rbUserInfoGirl))
        type(edit, R.id.etUserInfoName, "小红")

        click(edit.findViewById(R.id.tvUserInfoBirth))
        val picker = shadowOf(app).latestPopupWindow.contentView
        // Index 2016 - 1950 = 66 selects 2016 when the year wheel starts at 1950. Month index 2
        // and day index 0 then give March and the 1st, hence 2016-03-01.
        picker.findViewById<WheelView>(R.id.wv_birth_year).setCurrentItem(2016 - 1950)
        picker.findViewById<WheelView>(R.id.wv_birth_month).setCurrentItem(2)
        picker.findViewById<WheelView>(R.id.wv_birth_day).setCurrentItem(0)
        click(picker.findViewById(R.id.btn_birth_finish))
        assertEquals("2016-03-01", text(edit, R.id.tvUserInfoBirth))

        // a photo from the gallery
        click(edit.findViewById(R.id.rlUserHeadImg))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPicture))
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val photo = image(1200, 900, File(edit.cacheDir, "gallery.png"))
        // Answers that same request with a file URI of the 1200×900 test picture, as a gallery
        // would.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        save(edit)
        // Saving goes through the server, so the test waits for the screen to close before reading
        // the account.
        waitUntil("the profile to be saved") { edit.isFinishing }
        assertEquals("修改成功", latestToast())
        val u = guest()
        // Gender 0 follows the girl button chosen above, and the birthday comes back in its
        // compact form.
        assertEquals(listOf("小红", "0", "20160301"), listOf(u.username, u.gender.toString(), u.birthday))
        // A 1200×900 photo ends up on the server as a 66×66 image.
        assertEquals(66 to 66, avatarSize())
    }

    @Test
    fun nicknameRule() {
        val edit = profile()
        // Each pair is a name and the toast expected for it: an empty name, a blank name, ASCII
        // punctuation, full-width punctuation, and an emoji written as a surrogate pair.
        for ((name, refusal) in listOf("" to "请输入宝贝昵称", "   " to "请输入宝贝昵称", "小明!" to "只能输入中文，英文，数字",
                "小明。" to "只能输入中文，英文，数字", "小明\uD83D\uDE00" to "只能输入中文，英文，数字")) {
            type(edit, R.id.etUserInfoName, name)
            // Clearing toasts first makes latestToast show this save's answer, not the previous
            // name's.
            ShadowToast.reset()
            save(edit)
            // The quoted name is the failure message, so a failing case names itself, even the
            // empty one.
            assertEquals("'$name'", refusal, latestToast())
        }
        // Lets pending work finish, so a refused name that still reached the server would show in
        // the check below.
        settle()
        assertEquals("小明", guest().username)
        // Latin letters, a space, a digit and Chinese together are accepted.
        type(edit, R.id.etUserInfoName, "Tom 3号")
        save(edit)
        waitUntil("the name to be saved") { edit.isFinishing }
        assertEquals("Tom 3号", guest().username)
    }

    /** Gallery picks with no file path (a provider without the data column, a Downloads document whose id is no number) are refused. */
    @Test
    fun galleryPicksWithoutAPath() {
        val edit = profile()
        val downloads = "com.android.providers.downloads.documents"
        // Registers the downloads authority as a documents provider in the package manager, so a
        // URI built on it can be recognised as a document URI.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(DocumentsContract.PROVIDER_INTERFACE),
                ResolveInfo().apply { providerInfo = ProviderInfo().apply { authority = downloads } })
        val provider = object : ContentProvider() {
            override fun onCreate() = true
            // Answers every query with one row holding only a display name, with no data column to
            // read a path from.
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
                    MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("photo.png")) }
            override fun getType(u: Uri): String? = null
            override fun insert(u: Uri, v: ContentValues?): Uri? = null
            override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
            override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        }
        // The same provider serves both a plain content authority and the downloads documents
        // authority.
        for (authority in listOf("picker.example", downloads)) ShadowContentResolver.registerProviderInternal(authority, provider)
        // A plain content URI and a Downloads document whose id, msf:12, is not a number. Each one
        // must be refused.
        for (uri in listOf(Uri.parse("content://picker.example/images/1"), DocumentsContract.buildDocumentUri(downloads, "msf:12"))) {
            click(edit.findViewById(R.id.rlUserHeadImg))
            click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPicture))
            ShadowToast.reset()
            // Each pass starts a fresh pick and answers it with the URI under test.
            shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
            assertEquals("$uri", "错误的图片", latestToast())
        }
    }

    /** The camera's photo, as the gallery's (editProfile), goes up as a 66×66 PNG whatever its shape. */
    @Test
    fun avatarScaling() {
        val edit = profile()
        click(edit.findViewById(R.id.rlUserHeadImg))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera))
        val shot = shadowOf(edit).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        // The 640×360 picture must exist before the result arrives, because the result below
        // carries no intent data.
        image(640, 360, File(edit.externalCacheDir, "output_image.jpg")) // the camera writes its photo there
        shadowOf(edit).receiveResult(shot.intent, Activity.RESULT_OK, null)
        save(edit)
        waitUntil("the profile to be saved") { edit.isFinishing }
        assertEquals(66 to 66, avatarSize())
    }

    // ------------------------------------------------------------------ J32 about us and versions

    private fun aboutUs(): AboutUsActivity {
        home()
        val settings = launch(SettingActivity::class.java) // past the parental gate (ParentVerifyDialog)
        return open(settings.window.decorView, R.id.llAboutUs, AboutUsActivity::class.java)
    }

    @Test
    fun aboutUsAndVersions() {
        val about = aboutUs()
        // The installed version label and the server's latest version both read 1.3.1, so the
        // badge stays hidden and the check reports no update.
        assertEquals(listOf("当前版本：1.3.1", "1.3.1"), listOf(text(about, R.id.tvAboutUsVersion), text(about, R.id.tvVersionCode)))
        assertEquals(View.GONE, about.findViewById<View>(R.id.tvBadge).visibility)
        click(about.findViewById(R.id.llCheck))
        assertEquals("当前已是最新版本", latestToast())

        val intro = open(about.window.decorView, R.id.llFuncIntro, FunctionIntroduceActivity::class.java)
        val list = intro.findViewById<ListView>(R.id.lvFuncIntro)
        waitUntil("the version list") { list.adapter?.count == 3 }
        // Robolectric lays out no ListView rows by itself. populateItems builds them so getChildAt
        // works, and it is called again after the click to rebuild the expanded rows.
        shadowOf(list).populateItems()
        assertEquals(listOf("1.3.1", "2019年08月30日"), listOf(text(list.getChildAt(0), R.id.tvVersionCode), text(list.getChildAt(0), R.id.tvVersionTime)))
        // Tapping the second version's header opens its details, while the first version stays
        // closed.
        click(list.getChildAt(1).findViewById(R.id.llGroup))
        shadowOf(list).populateItems()
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById<View>(R.id.llChild).visibility)
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.llChild).visibility)
        assertTrue(text(list.getChildAt(1), R.id.tvChildFuncIntro).startsWith("1. 新增会员"))

        // nothing in the app opens it: started as its intent says, with a version id
        val version = launch(VersionIntroduceActivity::class.java, Intent(app, VersionIntroduceActivity::class.java).putExtra("versionId", 3))
        waitUntil("the version's text") { text(version, R.id.tvVersionIntroduce).isNotEmpty() }
        assertEquals("1. 新增粉色皮肤\n2. 优化观看记录", text(version, R.id.tvVersionIntroduce))
    }

    /** The "new" badge shows while the server's latest version is not the installed one (1.3.1). */
    @Test
    fun versionBadgeRule() {
        // Adds version 4, named 1.4.0, to the server before the screen opens, so it becomes the
        // latest.
        server.catalogue().versions.add(Catalogue.Version().apply { id = 4; versionName = "1.4.0"; day = 20191201; content = "新版" })
        val about = aboutUs()
        assertEquals("1.4.0", text(about, R.id.tvVersionCode))
        assertEquals(View.VISIBLE, about.findViewById<View>(R.id.tvBadge).visibility)
    }

    // ------------------------------------------------------------------ J33 feedback, J34 skin

    @Test
    fun sendFeedback() {
        val advice = open(mine(), R.id.llAdvice, AdviceActivity::class.java)
        click(advice.findViewById(R.id.btCommit))
        assertEquals("请输入反馈内容", latestToast())
        type(advice, R.id.etSuggest, "希望多一些儿歌")
        type(advice, R.id.etPhone, "13912345678")
        // The counter shows the suggestion's seven characters against a limit of 200. The phone
        // number is not counted.
        assertEquals("7/200", text(advice, R.id.tvFontCount))
        click(advice.findViewById(R.id.btCommit))
        waitUntil("the feedback to be sent") { advice.isFinishing }
        assertEquals("反馈成功", latestToast())
        // Exactly one feedback entry reached the server, and it carries both the text and the
        // phone number.
        assertEquals(listOf("希望多一些儿歌" to "13912345678"), server.feedback().map { it["content"] to it["phone"] })
    }

    @Test
    fun changeSkin() {
        val mine = mine()
        val change = open(mine, R.id.llChangeUi, ChangeUIActivity::class.java)
        assertTrue(change.findViewById<RadioButton>(R.id.rbGreen).isChecked)
        click(change.findViewById(R.id.iv2))
        // Choosing the second picture stores theme index 2 and closes the chooser at once.
        assertEquals(2, ThemeUtils.getThemeIndex(app))
        assertTrue(change.isFinishing)
        // Lets the already-open home react to the theme change before its colours are read.
        settle()
        val pink = app.getColor(R.color.pinkPrimary)
        assertEquals("the home's avatar border", pink, main.findViewById<CircleImageView>(R.id.ivAvatar).borderColor)
        val commit = open(mine, R.id.llAdvice, AdviceActivity::class.java).findViewById<View>(R.id.btCommit)
        // current resolves the drawable for the button's present state, which must be a
        // GradientDrawable filled with pink.
        assertEquals("提交 on a screen opened now", pink, (commit.background.current as GradientDrawable).color!!.defaultColor)
    }
}

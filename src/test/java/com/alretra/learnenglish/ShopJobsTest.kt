package com.alretra.learnenglish

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.alretra.learnenglish.customview.MyTabLayout
import com.alretra.learnenglish.dialog.InputCodeDialog
import com.alretra.learnenglish.player.pay.PayFragment
import com.alretra.learnenglish.player.pay.SelectPayTypeActivity
import com.alretra.learnenglish.player.pay.ShopActivity
import com.alretra.learnenglish.player.pay.ShopFragment
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.ui.member.ExchangeActivity
import com.alretra.learnenglish.ui.member.OpenMemberActivity
import com.alretra.learnenglish.ui.member.OpenMemberContinueActivity
import com.alretra.learnenglish.ui.member.PaySuccessActivity
import com.alretra.learnenglish.ui.record.TransactionRecordActivity
import com.alretra.learnenglish.utils.LoadingDialogFragment
import com.alretra.learnenglish.utils.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.StandInServer
import java.time.LocalDate

/** J10-J13, J15, J16, J19: shop, recharge, pay, membership, membership card, invitation code, records. */
class ShopJobsTest : AppTest() {

    private val net get() = RxNet.instance.iRxNet
    private val me: StandInServer.User get() = server.findUser("AND" + MyApplication.getDeviceId())

    /** The Mine tab of the device's guest "Lily", stored as the splash stores the user. */
    private fun mine(): MainActivity {
        net.autoLogin().blockingFirst()
        me.username = "Lily"
        UserPreferences.getInstance().saveUserInfo(net.autoLogin().blockingFirst().data)
        val main = launch(MainActivity::class.java)
        click(main.findViewById(R.id.rbMine))
        waitUntil("the Mine tab") { main.text(R.id.tvUserName) == "Lily" }
        return main
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun <T : Activity> open(cls: Class<T>) = Robolectric.buildActivity(cls, startedIntent(cls)).setup()

    /** The list of shop tab [page], once its cards are shown. */
    private fun courseList(shop: ShopActivity, page: Int): RecyclerView {
        val shopFragment = shop.supportFragmentManager.fragments.filterIsInstance<ShopFragment>().single()
        lateinit var list: RecyclerView
        waitUntil("the cards of tab $page") {
            val pager = shopFragment.view?.findViewById<ViewPager>(R.id.vpContent)
            val fragment = (pager?.adapter as FragmentPagerAdapter?)?.takeIf { it.count > page }?.getItem(page)
            fragment?.view?.findViewById<RecyclerView>(R.id.rvContent)?.also { list = it }?.getChildAt(0) != null
        }
        return list
    }

    private fun RecyclerView.row(i: Int): View = findViewHolderForAdapterPosition(i)!!.itemView

    /** The recharge tab of the shop, once its combos are shown. */
    private fun rechargeTab(): Pair<ShopActivity, View> {
        click(mine().findViewById(R.id.llShop))
        val shop = open(ShopActivity::class.java).get()
        click(shop.findViewById(R.id.rbRecharge))
        val pay = shop.supportFragmentManager.fragments.filterIsInstance<PayFragment>().single().view!!
        waitUntil("the coin combos") { pay.findViewById<RecyclerView>(R.id.rvContent).getChildAt(0) != null }
        return shop to pay
    }

    /**
     * Pays on a pay step with WeChat Pay. WeChat cannot start here; the user comes back to the app (stop, restart)
     * and the app asks the server about the order, which the test's payment service has paid when [paid].
     */
    private fun payWithWeChat(step: ActivityController<out Activity>, wx: Int, button: Int, paid: Boolean): StandInServer.Order {
        val count = server.orders().size
        click(step.get().findViewById(wx))
        click(step.get().findViewById(button))
        waitUntil("the order") { server.orders().size > count }
        settle(400)
        val order = server.orders().last()
        if (paid) markPaid(order.no)
        step.pause().stop().restart().start().resume()
        waitUntil("the payment result") { latestToast() == if (paid) "支付成功" else "支付失败" }
        return order
    }

    // ---------------------------------------------------------------- one test per job

    /** J10: Mine → shop → course tabs and cards → a card opens the pay step; Alipay's stand-in leaves it unpaid. */
    @Test
    fun buyCoursePackage() {
        click(mine().findViewById(R.id.llShop))
        val shop = open(ShopActivity::class.java).get()
        val list = courseList(shop, 0)
        val tabs = shop.findViewById<MyTabLayout>(R.id.tlIndicate)
        assertEquals(listOf("自然拼读", "英文儿歌"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("￥68", list.row(0).text(R.id.tvPrice))
        click(list.row(0))
        val pay = open(SelectPayTypeActivity::class.java).get()
        assertEquals("自然拼读 A", pay.text(R.id.tvPayComboName))
        click(pay.findViewById(R.id.rbAliPay))
        click(pay.findViewById(R.id.btSelectPay))
        waitUntil("the Alipay answer") { latestToast() == "支付失败" }
        val order = server.orders().single()
        assertEquals(3, order.comboType)
        assertFalse(order.paid)
        assertFalse(pay.isFinishing)
        assertTrue(me.ownedCourses.isEmpty())
    }

    /** J11: the recharge tab shows the user's coins, the combos and the tips; a combo opens the pay step. */
    @Test
    fun rechargeCoins() {
        val (_, pay) = rechargeTab()
        assertEquals("当前金币：0", pay.text(R.id.tvMineCoin))
        val combos = pay.findViewById<RecyclerView>(R.id.rvContent)
        assertEquals("￥6", combos.row(0).text(R.id.btPay))
        assertTrue(combos.row(0).text(R.id.tvRecharge).startsWith("60金币"))
        combos.scrollToPosition(combos.adapter!!.itemCount - 1)
        waitUntil("the tips") { combos.findViewById<TextView>(R.id.tvTips)?.text?.contains("金币用于解锁课程") == true }
        combos.scrollToPosition(0)
        waitUntil("the first combo") { combos.findViewHolderForAdapterPosition(0) != null }
        click(combos.row(0).findViewById(R.id.btPay))
        val step = open(SelectPayTypeActivity::class.java).get()
        assertEquals("60金币", step.text(R.id.tvPayComboName))
        assertEquals("￥6", step.text(R.id.tvPayComboPrice))
    }

    /** J12 and the "2" check: an unpaid order changes nothing; once paid, the coins follow on the recharge tab. */
    @Test
    fun payAnOrder() {
        val (shop, pay) = rechargeTab()
        click(pay.findViewById<RecyclerView>(R.id.rvContent).row(0).findViewById(R.id.btPay))
        val request = startedIntent(SelectPayTypeActivity::class.java)
        val step = Robolectric.buildActivity(SelectPayTypeActivity::class.java, request).setup()
        payWithWeChat(step, R.id.rbWxPay, R.id.btSelectPay, paid = false)
        assertFalse(step.get().isFinishing)
        assertEquals(0, me.coins)
        val order = payWithWeChat(step, R.id.rbWxPay, R.id.btSelectPay, paid = true)
        assertEquals(1, order.comboType)
        assertTrue(step.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(step.get()).resultCode)
        shadowOf(shop).receiveResult(request, Activity.RESULT_OK, null)
        waitUntil("the new balance") { pay.text(R.id.tvMineCoin) == "当前金币：120" }
        assertEquals(120, me.coins)
        // the first-charge combo is gone once the user has recharged
        waitUntil("the combos without the first charge") {
            pay.findViewById<RecyclerView>(R.id.rvContent).row(0).text(R.id.btPay) == "￥30"
        }
    }

    /** J13: Mine → 开通会员 → offers → pay; unpaid nothing changes; paid: the result screen, then the member screen. */
    @Test
    fun buyMembership() {
        val main = mine()
        assertEquals("开通会员", main.text(R.id.tvOpenMember))
        click(main.findViewById(R.id.llOpenMember))
        val offers = open(OpenMemberActivity::class.java)
        val cards = offers.get().findViewById<RadioGroup>(R.id.rgMemberCard)
        waitUntil("the offers") { cards.childCount == 2 }
        assertEquals("月度会员  31天  ￥30", (cards.getChildAt(0) as TextView).text.toString())
        click(cards.getChildAt(0))
        payWithWeChat(offers, R.id.rbMemberWxPay, R.id.btOpenMemberPay, paid = false)
        assertNull(me.memberUntil)
        payWithWeChat(offers, R.id.rbMemberWxPay, R.id.btOpenMemberPay, paid = true)
        val until = LocalDate.now().plusDays(31)
        assertEquals(until, me.memberUntil)
        val success = open(PaySuccessActivity::class.java).get()
        waitUntil("the paid order") { success.text(R.id.tvPaySuccessNum) == "月度会员" }
        assertEquals("购买成功", success.text(R.id.tvSuccessStatus))
        assertEquals("30", success.text(R.id.tvPaySuccessMoney))
        assertEquals(until.toString(), success.text(R.id.tvPaySuccessTime))
        click(success.findViewById(R.id.btSuccessSure))
        val member = open(OpenMemberContinueActivity::class.java).get()
        waitUntil("the member screen") { member.text(R.id.tv_continue_desc) == until.toString() + "到期" }
    }

    /** J15 and the card refusal: both fields are needed, and the server refuses the card; the screen says so. */
    @Test
    fun redeemMembershipCard() {
        click(mine().findViewById(R.id.llExchange))
        val exchange = open(ExchangeActivity::class.java).get()
        exchange.findViewById<EditText>(R.id.etExcCode).setText("VIP20190901")
        click(exchange.findViewById(R.id.btExcActive))
        settle()
        assertNull(latestToast())
        exchange.findViewById<EditText>(R.id.etExcPwd).setText("123456")
        click(exchange.findViewById(R.id.btExcActive))
        waitUntil("the refusal") { latestToast() == "会员卡号或密码错误" }
        assertFalse(exchange.isFinishing)
        assertNull(nextStarted())
        assertNull(me.memberUntil)
    }

    /** J16: Mine → enter a friend's invitation code → the server takes it and the row hides. */
    @Test
    fun enterInvitationCode() {
        val friend = friend()
        val main = mine()
        val row = main.findViewById<View>(R.id.llInputCode)
        assertEquals(View.VISIBLE, row.visibility)
        val dialog = inputCode(main, friend.inviteCode)
        waitUntil("the row to hide") { row.visibility == View.GONE }
        assertEquals("恭喜你获得10金币", latestToast())
        assertEquals(10 to 10, me.coins to friend.coins)
        assertFalse(dialog.isAdded)
        assertEquals(friend.id, me.invitedBy)
    }

    /** J19: Mine → records: three tabs from the server, "暂无交易记录" where there is none. */
    @Test
    fun transactionRecords() {
        val main = mine()
        // earlier purchases of this user, paid by the test's payment service
        for ((combo, type) in listOf(1 to 1, 1 to 3)) {
            markPaid(net.getPayInfo(combo.toString(), "0", 2, type).blockingFirst().data["order_no"].asString)
        }
        click(main.findViewById(R.id.llRecord))
        val records = open(TransactionRecordActivity::class.java).get()
        val tabs = records.findViewById<MyTabLayout>(R.id.tlIndicateRecord)
        assertEquals(listOf("金币获取", "课程包购买", "课程解锁"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = records.findViewById<ViewPager>(R.id.vpRecord)
        fun page(i: Int): View {
            click(tabs.getTabAt(i)!!.view)
            return (pager.adapter as FragmentPagerAdapter).getItem(i).view!!
        }
        fun firstRow(p: View): View? = p.findViewById<RecyclerView>(R.id.rvTransactionContent).getChildAt(0)
        val coins = page(0)
        waitUntil("the coin records") { firstRow(coins) != null }
        assertEquals("60金币", firstRow(coins)!!.text(R.id.tvRecordTitle))
        assertEquals("+120金币 ￥6", firstRow(coins)!!.text(R.id.tvRecordAmount))
        val courses = page(1)
        waitUntil("the course records") { firstRow(courses) != null }
        assertEquals("自然拼读 A", firstRow(courses)!!.text(R.id.tvRecordTitle))
        val unlocks = page(2)
        waitUntil("the empty unlock records") { unlocks.findViewById<View>(R.id.layoutTransactionEmpty).visibility == View.VISIBLE }
        assertEquals("暂无交易记录", unlocks.text(R.id.tvEmpty))
    }

    // ---------------------------------------------------------------- the rules the jobs rest on

    /** The showFlag gate and the course follow-up: a paid package greys its card, which no longer opens the pay step. */
    @Test
    fun onlyCardsWithShowFlagOneOpenThePayStep() {
        click(mine().findViewById(R.id.llShop))
        val shop = open(ShopActivity::class.java).get()
        val list = courseList(shop, 0)
        assertNull(list.row(0).findViewById<ImageView>(R.id.ivCover).colorFilter)
        click(list.row(0))
        val request = startedIntent(SelectPayTypeActivity::class.java)
        val step = Robolectric.buildActivity(SelectPayTypeActivity::class.java, request).setup()
        payWithWeChat(step, R.id.rbWxPay, R.id.btSelectPay, paid = true)
        shadowOf(shop).receiveResult(request, shadowOf(step.get()).resultCode, null)
        waitUntil("the bought card greyed") { list.row(0).findViewById<ImageView>(R.id.ivCover).colorFilter != null }
        assertEquals(setOf(1L), me.ownedCourses)
        click(list.row(0))
        settle()
        assertNull(nextStarted())
        click(list.row(1))
        assertNotNull(startedIntent(SelectPayTypeActivity::class.java))
    }

    /** The Alipay 9000 check: Alipay's stand-in answers unpaid, so the app takes no order as paid, even one the server has. */
    @Test
    fun alipayPaysOnlyOnStatus9000() {
        val (_, pay) = rechargeTab()
        click(pay.findViewById<RecyclerView>(R.id.rvContent).row(1).findViewById(R.id.btPay))
        val step = open(SelectPayTypeActivity::class.java).get()
        click(step.findViewById(R.id.rbAliPay))
        // the order is paid at the server while the user is in Alipay (the app's main looper has not run since the tap)
        step.findViewById<View>(R.id.btSelectPay).performClick()
        val end = System.currentTimeMillis() + 8000
        while (server.orders().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(markPaid(server.orders().single().no))
        waitUntil("the Alipay answer") { latestToast() == "支付失败" }
        settle()
        assertEquals("支付失败", latestToast())
        assertFalse(step.isFinishing)
    }

    /** An order the server refuses (the first-charge combo, recharged meanwhile) says why and closes the loading dialog. */
    @Test
    fun aRefusedOrderClosesTheLoadingDialog() {
        val (_, pay) = rechargeTab()
        me.recharged = true
        click(pay.findViewById<RecyclerView>(R.id.rvContent).row(0).findViewById(R.id.btPay))
        val step = open(SelectPayTypeActivity::class.java).get()
        click(step.findViewById(R.id.btSelectPay))
        waitUntil("the refusal") { latestToast() == "首充套餐只能购买一次" }
        settle(300)
        assertNull(step.supportFragmentManager.findFragmentByTag(LoadingDialogFragment::class.java.name))
    }

    /** A shop link whose shopId is no number opens the shop on its first course tab. */
    @Test
    fun aShopLinkWithAnIdThatIsNoNumber() {
        val app = RuntimeEnvironment.getApplication()
        val shop = launch(ShopActivity::class.java, Intent(app, ShopActivity::class.java).setData(Uri.parse("app://shop?shopId=abc")))
        assertEquals("￥68", courseList(shop, 0).row(0).text(R.id.tvPrice))
    }

    /** The membership follow-up: a member renews from the member screen, which shows the new end day once paid. */
    @Test
    fun renewingMembershipUpdatesTheMemberScreen() {
        net.autoLogin().blockingFirst()
        markPaid(net.getPayInfo("1", "0", 2, 2).blockingFirst().data["order_no"].asString)
        val main = mine()
        waitUntil("the member label") { main.text(R.id.tvOpenMember) == "查看会员" }
        click(main.findViewById(R.id.llOpenMember))
        val member = open(OpenMemberContinueActivity::class.java).get()
        val first = LocalDate.now().plusDays(31)
        waitUntil("the member's end day") { member.text(R.id.tv_continue_desc) == first.toString() + "到期" }
        click(member.findViewById(R.id.btContinuePay))
        val offers = open(OpenMemberActivity::class.java)
        val cards = offers.get().findViewById<RadioGroup>(R.id.rgMemberCard)
        waitUntil("the offers") { cards.childCount == 2 }
        click(cards.getChildAt(1))
        payWithWeChat(offers, R.id.rbMemberWxPay, R.id.btOpenMemberPay, paid = true)
        val renewed = first.plusDays(366)
        assertEquals(renewed, me.memberUntil)
        waitUntil("the renewed end day") { member.text(R.id.tv_continue_desc) == renewed.toString() + "到期" }
    }

    /** The invitation code's one use: never one's own, only an existing one, and once used no other. */
    @Test
    fun anInvitationCodeIsUsedOnceAndNeverOnesOwn() {
        val friend = friend()
        val main = mine()
        val dialog = inputCode(main, me.inviteCode)
        waitUntil("the own-code refusal") { dialog.view!!.text(R.id.tvInputCodeResult) == "不能填写自己的邀请码" }
        enter(dialog, "1111")
        waitUntil("the unknown-code refusal") { dialog.view!!.text(R.id.tvInputCodeResult) == "邀请码不存在" }
        // the code is used meanwhile (on another screen of the same account); the open dialog is refused
        assertTrue(net.inputInviteCode(friend.inviteCode).blockingFirst().re > 0)
        enter(dialog, friend().inviteCode)
        waitUntil("the second-use refusal") { dialog.view!!.text(R.id.tvInputCodeResult) == "您已经填写过邀请码" }
        assertEquals(friend.id, me.invitedBy)
        // a new Mine tab hides the row, as the server says the code is used
        val again = launch(MainActivity::class.java)
        click(again.findViewById(R.id.rbMine))
        waitUntil("the row to hide") { again.findViewById<View>(R.id.llInputCode).visibility == View.GONE }
    }

    private var friends = 0

    /** Another account (another device's guest), with its own invitation code. */
    private fun friend(): StandInServer.User {
        val device = "ANDfriend" + ++friends
        postAs(device, "user/autoLogin")
        return server.findUser(device)
    }

    private fun inputCode(main: MainActivity, code: String): InputCodeDialog {
        click(main.findViewById(R.id.llInputCode))
        val dialog = dialogFragment(main, InputCodeDialog::class.java) as InputCodeDialog
        enter(dialog, code)
        return dialog
    }

    private fun enter(dialog: InputCodeDialog, code: String) {
        dialog.view!!.findViewById<EditText>(R.id.etInputCode).setText(code)
        click(dialog.view!!.findViewById(R.id.btInputCodeSure))
    }
}

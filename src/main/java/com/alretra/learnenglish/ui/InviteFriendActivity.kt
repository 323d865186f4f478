/*
 * Shows the user's invite code, reward totals and invite rules, or an offline layout when there is
 * no network. getContentView and initView each check connectivity, and the invite views are only
 * wired when the device is connected. initView sets up the buttons and starts requestData. On the
 * main thread, requestData fills the four code digits and the reward line, stores the result in
 * inviteInfo for the copy action, and hands the rule lists to onDataBack. The subscription is kept
 * so onDestroy can cancel it.
 */
package com.alretra.learnenglish.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.umeng.socialize.UMShareAPI
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.bean.InviteInfo
import com.alretra.learnenglish.dialog.InviteDialog
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ApiCallReporter
import com.alretra.learnenglish.utils.NetworkUtils
import com.alretra.learnenglish.utils.TextFormatter
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.learnenglish.widgets.TypesetTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_invite_friend.*

class InviteFriendActivity : LightBarActivity() {
    // Held so onDestroy can cancel the pending invite request.
    private var disposable: Disposable? = null
    // Set just before the request and passed with the endpoint URL to ApiCallReporter once a
    // successful response arrives.
    private var startMills: Long = 0L
    // Null until a successful response is stored; the copy handler does nothing while it is null.
    private var inviteInfo: InviteInfo? = null

    override fun getContentView(): Int {

        // Offline, the item_net layout is used, and initView skips all invite wiring after the
        // same check.
        return if (NetworkUtils.isNetworkConnected(this))
            R.layout.activity_invite_friend
        else
            R.layout.item_net
    }

    override fun initView() {
        activityTitle.text = "邀请好友"
        if (NetworkUtils.isNetworkConnected(this)){
            tvCopy.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            btInvite.setOnClickListener { InviteDialog(this).show() }
            requestData()
            // Copies the invite code to the clipboard as plain text, but only after requestData
            // has stored inviteInfo.
            tvCopy.setOnClickListener {
                if (inviteInfo != null) {
                    inviteInfo?.inviteCode?.apply {
                        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val cmb = ClipData.newPlainText("青蛙", this)
                        cm.setPrimaryClip(cmb)
                    }
                    ToastUtils.showCustomToast(this@InviteFriendActivity, "复制成功")
                }
            }
        }

    }


    override fun initViewModel() {

    }

    private fun requestData() {
        this.startMills = System.currentTimeMillis()
        disposable = RxNet.instance
                .iRxNet
                .getInviteLog()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (
                        {
                               // Only a positive re counts as success; otherwise the server
                               // message in word is shown as a toast and nothing is filled in.
                               if (it.re > 0) {
                                  ApiCallReporter(RxNet.BASE_URL + "userShare/inviteLogNew", startMills)
                                          .report()
                                   inviteInfo = it.data
                                   // The code is split into its first four characters, one per
                                   // view, so "4821" gives 4, 8, 2 and 1; this expects the code to
                                   // have at least four characters.
                                   tvNum1.text = it.data.inviteCode[0].toString()
                                   tvNum2.text = it.data.inviteCode[1].toString()
                                   tvNum3.text = it.data.inviteCode[2].toString()
                                   tvNum4.text = it.data.inviteCode[3].toString()
                                   tvReward.text = "已成功邀请" +inviteInfo?.peopleNum+ "人，累计获得" + inviteInfo?.integral + "金币"

                                   // The recent-invite row stays hidden unless text is present;
                                   // tapping it opens InviteRewardActivity.
                                   if (it.data.text!=null){
                                    clRecently.visibility = View.VISIBLE
                                      tvRecently.setOnClickListener { startActivity(Intent(this@InviteFriendActivity,InviteRewardActivity::class.java)) }
                                      tvRecently.text = it.data.text
                                      tvRecently.paint.flags =Paint.UNDERLINE_TEXT_FLAG
                                   }

                                   onDataBack(it.data)
                               } else {
                                   ToastUtils.showCustomToast(this, it.word)
                               }
                           },{ })
    }

    // Inflates one item_invite_rule view per entry, with upText going into llReward and downText
    // into llRule, each text passed through TextFormatter.format. Views are only appended, so a
    // second call would repeat the entries.
    private fun onDataBack(inviteLog: InviteInfo) {
        val inflater = LayoutInflater.from(this)
        // Only used so inflate can resolve the item's layout params; with attachToRoot false the
        // views are not added to it.
        val parent = FrameLayout(this)
        for (value in inviteLog.upText) {
            val view = inflater.inflate(R.layout.item_invite_rule, parent, false)
            view.findViewById<TypesetTextView>(R.id.tvInviteRule).text = TextFormatter.format(value.text)
            llReward.addView(view)
        }
        for (value in inviteLog.downText) {
            val view = inflater.inflate(R.layout.item_invite_rule, parent, false)
            view.findViewById<TypesetTextView>(R.id.tvInviteRule).text = TextFormatter.format(value.text)
            llRule.addView(view)
        }
    }

    override fun onDestroy() {
        // Disposing first keeps a late response from writing to the views of a destroyed activity.
        disposable?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to UMShareAPI so the Umeng share SDK receives activity results
        // delivered to this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun showBack(): Boolean {
        return true
    }
}

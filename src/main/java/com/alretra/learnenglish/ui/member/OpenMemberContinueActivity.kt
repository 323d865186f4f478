/*
 * Shows the signed-in user's name, avatar and VIP status, with a button that opens
 * OpenMemberActivity to renew. When the network is off, getContentView picks the item_net layout
 * and initView and initViewModel skip their setup. Otherwise getData loads the membership card
 * list through OpenMemberViewModel, and its memberShipList result fills the status text, while a
 * separate autoLogin call supplies the avatar URL.
 */
package com.alretra.learnenglish.ui.member

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.widget.TextView
import com.bilibili.magicasakura.widgets.TintButton
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.bean.UserInfo
import com.alretra.learnenglish.eventbusbean.EventBackBean
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ApiCallReporter
import com.alretra.learnenglish.utils.GlideUtils
import com.alretra.learnenglish.utils.NetworkUtils
import com.alretra.learnenglish.utils.UserPreferences as UserSp
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OpenMemberContinueActivity : LightBarActivity() {
    private lateinit var viewModel: OpenMemberViewModel
    /**
     * Filled from UserPreferences in initView and used only for the displayed username.
     */
    private var userInfo:UserInfo? = null
    /**
     * Set at each getData call and passed with the endpoint URL to ApiCallReporter when a list
     * result arrives.
     */
    private var startMills: Long = 0
    override fun showBack(): Boolean = true

    override fun getContentView(): Int {
        return if (NetworkUtils.isNetworkConnected(this)) {
            R.layout.activity_open_member_continue
        } else{
            R.layout.item_net
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.activityTitle).text = "VIP会员"
        if (NetworkUtils.isNetworkConnected(this)){
            // Registered only when online, so Event below receives EventBackBean posts on the main
            // thread.
            EventBus.getDefault().register(this)
            val userSp = UserSp.getInstance()
            userInfo = userSp.userInfo
            findViewById<TextView>(R.id.tv_continue_name).text = userInfo!!.username
            findViewById<TintButton>(R.id.btContinuePay).setOnClickListener {
                val intent = Intent(this, OpenMemberActivity::class.java)
                startActivity(intent)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(eventBackBean: EventBackBean) {
        // Value 1 reloads the membership data and value 2 closes this screen; any other value is
        // ignored.
        if (eventBackBean.value == 1) {
            getData()
        } else if (eventBackBean.value == 2) {
            finish()
        }
    }

    /**
     * Called from initViewModel and from every onResume, so the first launch loads twice. Only
     * the first call adds the observer to memberShipList.
     */
    fun getData(){
        startMills = System.currentTimeMillis()
        // Within one activity the provider returns the same view model each time, so repeated
        // calls share one memberShipList.
        viewModel = ViewModelProviders.of(this).get(OpenMemberViewModel::class.java)
        viewModel!!.loadMemberCard() //获取会员套餐列表
        if (!viewModel.memberShipList.hasObservers()) viewModel!!.memberShipList.observe(this, Observer { bean ->
            bean?.let {
                ApiCallReporter(
                    RxNet.BASE_URL + "membershipCard/getMembershipCardListAndroid",
                    startMills
                ).report()
                // Flag 0 shows membershipDesc exactly as sent; any other flag reads it as a date.
                if (bean.membershipFlag == 0){
                    findViewById<TextView>(R.id.tv_continue_desc).text = bean.membershipDesc
                }else{
                    // membershipDesc holds the expiry date as yyyyMMdd
                    val date = bean.membershipDesc
                    // The eight characters are split 4, 2 and 2, so a desc of 12345678 is shown as
                    // 1234-56-78 followed by 到期.
                    val year = date.substring(0, 4)
                    val month = date.substring(4, 6)
                    val day = date.substring(6, 8)
                    findViewById<TextView>(R.id.tv_continue_desc).text = "$year-$month-$day" + "到期"
                }
            }
        })
    }

    override fun initViewModel() {
        if (NetworkUtils.isNetworkConnected(this)){
            viewModel = ViewModelProviders.of(this).get(OpenMemberViewModel::class.java)
            getData()
            // autoLogin is used here only for headImg, which is loaded with a referer header into
            // the round avatar view, with the default avatar shown until it arrives.
            RxNet.instance.iRxNet.autoLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseBean<UserInfo>> { bean ->
                    val data = bean.data
                    GlideUtils.getGlideRequests(this)
                        .load(GlideUrl(data.headImg, LazyHeaders.Builder().addHeader("referer", "app-host.example").build()))
                        .placeholder(R.drawable.default_avatar)
                        .into(findViewById<CircleImageView>(R.id.iv_continue_touxiang))
                }, Consumer<Throwable> {
                    // login errors are ignored; the default avatar stays
                })
        }
    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}

/*
 * Lets a user redeem a membership card by code and password, passing them to ExchangeViewModel and
 * reacting to its memberCardActive result. The click handler reads the lateinit viewModel, so
 * initViewModel must have assigned it before the first click. A result with status 1 opens
 * PaySuccessActivity with the card's amount, title and close date, then closes this screen; any
 * other status shows a failure toast.
 */
package com.alretra.learnenglish.ui.member

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView
import com.bilibili.magicasakura.widgets.TintButton
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ApiCallReporter
import com.alretra.library.view.CleanEditText
import com.alretra.learnenglish.utils.ThemeUtils
import com.alretra.learnenglish.utils.ToastUtils

class ExchangeActivity : LightBarActivity() {
    /**
     * Time of the latest click, handed with the endpoint URL to ApiCallReporter once activation
     * succeeds.
     */
    private var startMills: Long = 0L
    private lateinit var viewModel:ExchangeViewModel
    override fun getContentView(): Int {
        // theme type 2 uses the pink theme
        if (ThemeUtils.getThemeIndex(this) == 2) {
            setTheme(R.style.PinkLightThemeWhiteBg)
        }
        return R.layout.activity_exchange
    }

    override fun showBack(): Boolean = true

    override fun initView() {
        findViewById<TextView>(R.id.activityTitle).text = "会员兑换"
        // Same theme index check as getContentView; here it recolours the rlExchange background to
        // match the pink theme.
        if (ThemeUtils.getThemeIndex(this) == 2) {
            findViewById<RelativeLayout>(R.id.rlExchange).setBackgroundColor(Color.parseColor("#fd6482"))
        }
        findViewById<TintButton>(R.id.btExcActive).setOnClickListener {
            startMills = System.currentTimeMillis()
            // Both fields are trimmed first, and if either is empty no request is sent, though the
            // observer below is still attached.
            val exCode = findViewById<CleanEditText>(R.id.etExcCode).text.trim().toString()
            val exPwd = findViewById<CleanEditText>(R.id.etExcPwd).text.trim().toString()
            if (!TextUtils.isEmpty(exCode) && !TextUtils.isEmpty(exPwd)) {
                viewModel.activateMemberCard(exCode, exPwd)
            }
            // The observer is added on the first click only, so each result is handled once.
            if (!viewModel.memberCardActive.hasObservers()) viewModel.memberCardActive.observe(this, Observer { bean ->
                bean?.let {
                    // A null value is skipped by let; only status 1 counts as activated.
                    if (bean.status == 1) {
                        ApiCallReporter(
                            RxNet.BASE_URL + "membershipCard/membershipCardActivation",
                            startMills
                        ).report()
                        val intent = Intent(this, PaySuccessActivity::class.java)
                        intent.putExtra("exchangeRmb", bean.rmb)
                        intent.putExtra("exchangeTitle", bean.title)
                        intent.putExtra("exchangeDate", bean.closeDate)
                        intent.putExtra("status", 2)
                        startActivity(intent)
                        // Finishing removes the redemption form from the back stack, so back from
                        // the success screen does not return here.
                        finish()
                    } else {
                        ToastUtils.showCustomToast(this, "激活失败，请查看会员码或密码是否输入正确")
                    }
                }
            })
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ExchangeViewModel::class.java)
    }
}

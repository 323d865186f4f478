/*
 * Shows the result screen for either a membership purchase or an exchange, chosen by the status
 * extra. For status 1 it loads the purchase details for payId through PaySuccessViewModel and
 * fills the views when they arrive. For any other status it fills them straight from the exchange
 * extras. The confirm button moves on to OpenMemberContinueActivity.
 */
package com.alretra.learnenglish.ui.member

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.view.View
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ApiCallReporter
import kotlinx.android.synthetic.main.activity_successful.*

class PaySuccessActivity : LightBarActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_successful
    }

    override fun initViewModel() {
        //暂无数据
    }

    override fun showBack(): Boolean {
        return true
    }

    private lateinit var viewModel: PaySuccessViewModel
    private var payId: Int = 0
    private var status: Int = 0
    private var startMills: Long = 0

    override fun initView() {
        val intent = intent
        status = intent.getIntExtra("status", 0)

//        status==1 支付
        if (status == 1) {
            tvSuccessStatus.text = "购买成功"
            payId = intent.getIntExtra("payId", 0)
            // Taken just before the request starts, so ApiCallReporter receives the start time of
            // this load.
            startMills = System.currentTimeMillis()
            viewModel = ViewModelProviders.of(this).get(PaySuccessViewModel::class.java)
            viewModel.loadPaySuccess(payId.toLong())
            viewModel.paySuccessList.observe(this, Observer {
                // Null values are skipped, so the report and view update run only when real data
                // has arrived.
                it ?: return@Observer
                ApiCallReporter(RxNet.BASE_URL + "membershipCard/apliySuccessResultAndroid", startMills).report()
                setTextDate(it.rmb, it.title, it.closeDate)
            })
        } else {
//            兑换
            tvSuccessStatus.text = "激活成功"
            val exchangeRmb = intent.getIntExtra("exchangeRmb", 0)
            val exchangeTitle = intent.getStringExtra("exchangeTitle")
            val exchangeDate = intent.getStringExtra("exchangeDate")
            setTextDate(exchangeRmb, exchangeTitle, exchangeDate)
        }
        btSuccessSure.setOnClickListener {
            val intent = Intent(this, OpenMemberContinueActivity::class.java)
            startActivity(intent)
            // Finishing removes this screen, so going back from the next screen does not land here
            // again.
            finish()
        }
    }

    // date must have at least eight characters; its first four, next two and next two are joined
    // with dashes, so "12345678" shows as "1234-56-78". The amount row appears only for status 1
    // and is hidden for exchanges.
    public fun setTextDate(rmb: Int, title: String, date: String) {
        val year = date.substring(0, 4)
        val month = date.substring(4, 6)
        val day = date.substring(6, 8)
        if (status == 1) {
            tvPaySuccessMoney.text = "" + rmb
        } else {
            llPayMoney.visibility = View.GONE
        }
        tvPaySuccessNum.text = "" + title
        tvPaySuccessTime.text = "$year" + "-" + "$month" + "-" + "$day"
    }
}

/*
 * Lists membership offers as radio buttons and pays for the one chosen. initViewModel registers
 * two observers: one rebuilds the radio group whenever the offer list arrives, and one reacts to
 * PayViewModel's payment result. It then requests the offers. The pay button maps the checked
 * button's position in the group back to the offer at the same index in cards. Starting a WeChat
 * payment sets wxPaying, so the next onResume asks once for the order's result. A paid result
 * opens PaySuccessActivity and closes this screen.
 */
package com.alretra.learnenglish.ui.member

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.widget.RadioButton
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.bean.MemberShipBean
import com.alretra.learnenglish.player.pay.PayViewModel
import kotlinx.android.synthetic.main.activity_open_member.*

/**
 * The membership offers from the server; the chosen one is paid with WeChat Pay or Alipay through
 * PayViewModel; once the order is paid the purchase result screen follows.
 */
class OpenMemberActivity : LightBarActivity() {

    private lateinit var viewModel: OpenMemberViewModel
    private lateinit var payViewModel: PayViewModel
    // Kept in the same order as the buttons in rgMemberCard, so a button's child index is its
    // offer's index here.
    private var cards: List<MemberShipBean.ListBean> = emptyList()
    // Set when a WeChat payment starts. onResume clears it and queries the result once.
    private var wxPaying = false

    override fun getContentView(): Int = R.layout.activity_open_member

    override fun showBack(): Boolean = true

    override fun initView() {
        activityTitle.text = "开通会员"
        btOpenMemberPay.setOnClickListener {
            // With the third button checked, indexOfChild gives 2 and cards[2] is paid for. With
            // nothing checked, the id is -1, findViewById gives null, indexOfChild gives -1,
            // getOrNull gives null and the toast asks for a choice.
            val card = cards.getOrNull(rgMemberCard.indexOfChild(findViewById(rgMemberCard.checkedRadioButtonId)))
            if (card == null) {
                showToast("请选择会员套餐")
                return@setOnClickListener
            }
            // Alipay is 2 and every other choice is 1, the WeChat Pay path.
            val type = if (rbMemberAliPay.isChecked) 2 else 1
            // 2: a membership order; once paid the membership screens are told.
            payViewModel.aliPaysIsnoMember = 2
            wxPaying = type == 1
            payViewModel.getPayInfo2(card.id.toString(), type, 2)
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(OpenMemberViewModel::class.java)
        payViewModel = ViewModelProviders.of(this).get(PayViewModel::class.java)
        viewModel.memberShipList.observe(this, Observer { bean ->
            cards = bean?.list ?: emptyList()
            rgMemberCard.removeAllViews()
            cards.forEach { card ->
                rgMemberCard.addView(RadioButton(this).apply {
                    // An offer with des "Gold", num 30 and rmb 18 reads "Gold  30天  ￥18". A null
                    // des is left out by listOfNotNull.
                    text = listOfNotNull(card.des, "${card.num}天", "￥${card.rmb}").joinToString("  ")
                })
            }
        })
        payViewModel.payResult.observe(this, Observer { paid ->
            if (paid == true) {
                showToast("支付成功")
                startActivity(Intent(this, PaySuccessActivity::class.java).putExtra("status", 1)
                        .putExtra("payId", payViewModel.payId))
                finish()
            } else {
                showToast("支付失败")
            }
        })
        viewModel.loadMemberCard()
    }

    override fun onResume() {
        super.onResume()
        if (wxPaying) {
            wxPaying = false
            // The flag is cleared first, so a later resume does not query the same order again.
            payViewModel.queryResult()
        }
    }
}

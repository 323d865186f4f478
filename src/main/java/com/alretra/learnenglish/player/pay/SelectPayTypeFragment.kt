package com.alretra.learnenglish.player.pay

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.BaseFragment
import com.alretra.learnenglish.bean.ComboBean
import com.alretra.learnenglish.bean.CourseCombo
import com.alretra.learnenglish.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_select_pay_type.*

/**
 * Shows the package to buy (a course package or a coin package), lets the user choose WeChat Pay
 * or Alipay, orders it through PayViewModel and reports the paid order to the host screen.
 */
class SelectPayTypeFragment : BaseFragment() {

    private lateinit var mViewModel: PayViewModel
    private var comboId = ""
    /** 1 coins, 3 course package */
    private var comboType = 1
    /** WeChat Pay answers in its own app; the order is checked when this screen is back. */
    private var wxPaying = false

    override fun getContentView(): Int = R.layout.fragment_select_pay_type

    override fun initViewModel() {
        // Shared with the host activity (and PayFragment in PayActivity).
        mViewModel = ViewModelProviders.of(activity!!).get(PayViewModel::class.java)
        mViewModel.payResult.observe(this, Observer { paid ->
            if (paid == true) {
                ToastUtils.showCustomToast(activity, "支付成功")
                val host = activity
                if (host is SelectPayTypeActivity) host.onPaySuccess() else if (host is PayActivity) host.showList()
            } else {
                ToastUtils.showCustomToast(activity, "支付失败")
            }
        })
    }

    override fun initView() {
        arguments?.getParcelable<CourseCombo>(COURSE_COMBO)?.let {
            comboId = it.comboId.toString()
            comboType = 3
            tvPayComboName.text = it.name
            tvPayComboPrice.text = "￥" + it.rmb
        }
        arguments?.getParcelable<ComboBean>(POINT_COMBO)?.let { setCombo(it) }
        btSelectPay.setOnClickListener {
            val type = if (rbAliPay.isChecked) 2 else 1
            // A coin purchase reloads the coin packages (and balance) once paid.
            mViewModel.aliPaysIsnoMember = if (comboType == 1) 1 else 0
            wxPaying = type == 1
            mViewModel.getPayInfo2(comboId, type, comboType)
        }
    }

    fun setCombo(combo: ComboBean) {
        comboId = combo.id.toString()
        comboType = 1
        tvPayComboName.text = combo.num.toString() + "金币"
        tvPayComboPrice.text = "￥" + combo.rmb
    }

    override fun onResume() {
        super.onResume()
        if (wxPaying) {
            wxPaying = false
            mViewModel.queryResult()
        }
    }

    companion object {
        private const val COURSE_COMBO = "COURSE_COMBO"
        private const val POINT_COMBO = "POINT_COMBO"

        fun newInstance(combo: CourseCombo) = SelectPayTypeFragment().apply {
            arguments = Bundle().apply { putParcelable(COURSE_COMBO, combo) }
        }

        fun newInstance(combo: ComboBean) = SelectPayTypeFragment().apply {
            arguments = Bundle().apply { putParcelable(POINT_COMBO, combo) }
        }
    }
}

/*
 * Hosts the top-up flow as two fragments stacked in one container: the package list and the
 * payment-method screen. Both are added up front with the second one hidden. selectPayType and
 * showList swap them with hide and show, so neither is recreated and each keeps its state.
 * mCurrentFragment records which one is visible, so that back on the payment screen returns to the
 * list instead of closing the activity, and the title text changes with each switch.
 */
package com.alretra.learnenglish.player.pay

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.widget.TextView
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.bean.ComboBean

class PayActivity : LightBarActivity() {
    private lateinit var mViewModel: PayViewModel
    private lateinit var mPayListFragment: PayFragment
    private lateinit var mSelectPayTypeFragment: SelectPayTypeFragment
    /**
     * Tracks the visible fragment; onBackPressed reads it.
     */
    private lateinit var mCurrentFragment: Fragment

    override fun getContentView(): Int = R.layout.activity_pay

    override fun showBack(): Boolean = true

    override fun initView() {
        val tvActivityTitle: TextView = findViewById(R.id.activityTitle)
        tvActivityTitle.text = "充值"
        mPayListFragment = PayFragment()
        mSelectPayTypeFragment = SelectPayTypeFragment()
        // Both fragments share flContent, and hiding the payment screen in the same transaction
        // leaves only the list visible at start.
        supportFragmentManager.beginTransaction()
                .add(R.id.flContent,mPayListFragment)
                .add(R.id.flContent,mSelectPayTypeFragment)
                .hide(mSelectPayTypeFragment)
                .commit()
        mCurrentFragment = mPayListFragment
    }

    override fun initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(PayViewModel::class.java)
    }


    fun selectPayType(combo: ComboBean) {
        mCurrentFragment = mSelectPayTypeFragment
        val tvActivityTitle: TextView = findViewById(R.id.activityTitle)
        tvActivityTitle.text = "付款"
        supportFragmentManager.beginTransaction()
                .hide(mPayListFragment)
                .show(mSelectPayTypeFragment)
                .commit()
        // Hands the chosen combo straight to the payment fragment instance held here.
        mSelectPayTypeFragment.setCombo(combo)
    }

    fun showList() {
        mCurrentFragment = mPayListFragment
        val tvActivityTitle: TextView = findViewById(R.id.activityTitle)
        tvActivityTitle.text = "充值"
        supportFragmentManager.beginTransaction()
                .hide(mSelectPayTypeFragment)
                .show(mPayListFragment)
                .commit()
    }

    override fun onBackPressed() {
        // A reference comparison against the held payment fragment decides whether back goes to
        // the list or falls through to the default.
        if (mCurrentFragment == mSelectPayTypeFragment){
            showList()
        } else {
            super.onBackPressed()
        }
    }

}

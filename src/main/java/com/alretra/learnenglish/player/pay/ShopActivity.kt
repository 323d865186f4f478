/*
 * Holds a shop page and a recharge page in one container and switches between them with a radio
 * group. initView adds both fragments once and then only shows or hides them. Hidden fragments are
 * not destroyed, so each page keeps its state. The POSITION extra chooses the first page: 0 shows
 * the shop, and any other value shows the recharge page.
 */
package com.alretra.learnenglish.player.pay

import android.support.v4.app.Fragment
import android.widget.RadioGroup
import com.bilibili.magicasakura.widgets.TintRadioButton
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity

class ShopActivity : LightBarActivity() {

    private lateinit var shopFragment: ShopFragment
    private lateinit var payFragment: PayFragment

    private lateinit var mCurrentFragment: Fragment
    private var position: Int = 0

    override fun showBack(): Boolean = true

    override fun getContentView(): Int = R.layout.activity_shop

    override fun initViewModel() {
    }

    override fun initView() {
        // Null when the intent has no data URI or the URI has no shopId parameter; the value is
        // passed to ShopFragment unchanged.
        val shopId = this.intent.data?.getQueryParameter("shopId")
        position = this.intent.getIntExtra(POSITION, 0)
        shopFragment = ShopFragment.newInstance(shopId)
        payFragment = PayFragment()

        mCurrentFragment = shopFragment
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.flContent, shopFragment)
            .add(R.id.flContent, payFragment)

        if (position == 0) {
            transaction.hide(payFragment).commit()
            // The button is checked before the listener is registered below, so this first
            // selection runs no second transaction.
            findViewById<TintRadioButton>(R.id.rbCourse).isChecked = true
        } else {
            transaction.hide(shopFragment).commit()
            findViewById<TintRadioButton>(R.id.rbRecharge).isChecked = true
        }

        findViewById<RadioGroup>(R.id.rgType).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbCourse -> supportFragmentManager.beginTransaction()
                    .show(shopFragment)
                    .hide(payFragment)
                    .commit()
                R.id.rbRecharge -> supportFragmentManager.beginTransaction()
                    .show(payFragment)
                    .hide(shopFragment)
                    .commit()
            }
        }
    }

    companion object {
        const val POSITION = "POSITION"
    }
}

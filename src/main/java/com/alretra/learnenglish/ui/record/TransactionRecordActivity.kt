/*
 * Hosts the transaction record screen: three record fragments in a ViewPager under a tab strip.
 * initView fills the parallel titles and fragments lists and hands both to BaseFragmentAdapter. It
 * then styles the tab layout and gives the pager its adapter. Binding the tabs to the pager is the
 * last step, after the pager has its adapter and starting page.
 */
package com.alretra.learnenglish.ui.record

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.bilibili.magicasakura.utils.ThemeUtils
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.BaseFragmentAdapter
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.customview.MyTabLayout
import com.alretra.learnenglish.ui.UserInfoRecordsViewModel
import com.alretra.learnenglish.utils.ActivityUtils

/**
 * ================================================
 * 描述：交易记录
 * <p>
 * ================================================
 */
class TransactionRecordActivity : LightBarActivity() {

    private lateinit var mViewModel: UserInfoRecordsViewModel

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()//Tab列表的titles
    private lateinit var mAdapter: BaseFragmentAdapter

    override fun getContentView(): Int {
        return R.layout.activity_transaction_record
    }

    override fun showBack(): Boolean {
        return true
    }

    override fun initViewModel() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.activityTitle).text = "交易记录"

        // Titles are paired with fragments by index, so this order must match the fragment list
        // below: 金币获取 goes with CoinRecordFragment, 课程包购买 with PackageRecordFragment, 课程解锁 with
        // UnlockRecordFragment.
        titles.add("金币获取")
        titles.add("课程包购买")
        titles.add("课程解锁")
        //fragments
        fragments.add(CoinRecordFragment())
        fragments.add(PackageRecordFragment())
        fragments.add(UnlockRecordFragment())


        // Built with the activity's own fragment manager, so the record fragments are hosted
        // directly by this activity.
        mAdapter = BaseFragmentAdapter(supportFragmentManager, fragments, titles)



        // The 25 dp strip width is converted to pixels for the current screen density.
        findViewById<MyTabLayout>(R.id.tlIndicateRecord).setFixedStripWidth(ActivityUtils.dipToPx(this, 25f))
        // One theme colour serves both the selected tab's text and the indicator, while unselected
        // tabs use mainTextColor.
        val indicatorColor = ThemeUtils.getColorById(this, R.color.colorPrimary)
        findViewById<MyTabLayout>(R.id.tlIndicateRecord).setTabTextColors(resources.getColor(R.color.mainTextColor), indicatorColor)
        findViewById<MyTabLayout>(R.id.tlIndicateRecord).setSelectedTabIndicatorColor(indicatorColor)

        // With three pages, a limit of 5 keeps every record fragment within range. All are created
        // when the pager is set up, and none is destroyed when switching tabs.
        findViewById<ViewPager>(R.id.vpRecord).offscreenPageLimit = 5
        findViewById<ViewPager>(R.id.vpRecord).adapter = mAdapter
        // Opens on the first tab, 金币获取.
        findViewById<ViewPager>(R.id.vpRecord).currentItem = 0

        findViewById<MyTabLayout>(R.id.tlIndicateRecord).setupWithViewPager(findViewById<ViewPager>(R.id.vpRecord))
    }

}

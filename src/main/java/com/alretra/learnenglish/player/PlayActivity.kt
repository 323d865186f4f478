/*
 * Shows the lesson player screen for one plate: a tab strip above a pager of course lists. The
 * plate id comes from the intent extra or from the "id" query parameter of the launch URI.
 * initData asks PlayViewModel for that plate's navigation entries and observes the result. Each
 * kept entry gets a tab with a remotely loaded icon and a PlayListFragment page. The pager and the
 * tab layout each listen to the other so that swiping and tapping stay in step.
 */
package com.alretra.learnenglish.player

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import cn.jzvd.Jzvd
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.umeng.socialize.UMShareAPI
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.FragmentListAdapter
import com.alretra.learnenglish.base.LegacyStatusBarActivity
import com.alretra.learnenglish.bean.Navigation
import com.alretra.learnenglish.customview.MyTabLayout
import com.alretra.learnenglish.utils.GlideUtils
import com.alretra.learnenglish.utils.NetworkUtils
import com.alretra.learnenglish.utils.ScreenUtils
import com.alretra.learnenglish.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_play.*

class PlayActivity : LegacyStatusBarActivity() {
    // Null or empty when the activity was started with neither the extra nor an "id" query
    // parameter.
    private var plateId: String? = null
    // Pixel size of each tab icon, derived from 75dp and used to resize the images Glide loads.
    private var iconSize: Int = 0

    private lateinit var viewModel: PlayViewModel
    private lateinit var adapter: FragmentListAdapter
    // Holds only the entries with a positive id, in the same order as the tabs and the pages.
    private lateinit var navigations: List<Navigation>

    override fun isToolbarEnabled(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_play

    override fun initView() {
        iconSize = ScreenUtils.dp2px(this, 75f)
        plateId = intent.getStringExtra(PLATE_KEY)
        if (plateId.isNullOrEmpty()) {
            plateId = intent.data?.getQueryParameter("id")
        }
        activityTitle.text = "课程"

        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showCustomToast(this, "网络连接失败")
        }
        tabLayout.setSelectedTabIndicatorHeight(0)
        tabLayout.tabMode = 0
        tabLayout.setFixedTabWidth(ScreenUtils.dp2px(this, 100))
        // Moves the tab selection when the user swipes between pages.
        vpContent.addOnPageChangeListener(MyTabLayout.TabPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(object : MyTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: MyTabLayout.Tab?) {
                val p = tab?.position ?: 0
                // The guard keeps a tab without a page from selecting one. If the pager has no
                // adapter yet, only tab 0 passes (0 < 1).
                if (p < (vpContent.adapter?.count ?: 1)) {
                    vpContent.currentItem = p
                }
            }

            override fun onTabReselected(tab: MyTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: MyTabLayout.Tab?) {
            }

        })
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // rebuild their lists.
        vpContent.offscreenPageLimit = 5
    }

    override fun initData() {
        viewModel = ViewModelProviders.of(this).get(PlayViewModel::class.java)
        // Runs on every value the view model publishes. A null value leaves the screen unchanged.
        viewModel.navigation.observe(this, Observer<List<Navigation>> {
            if (it != null) {
                // Entries with id <= 0 get neither a tab nor a page, so tabs and pages line up.
                navigations = it.filter { it.id > 0 }
                // With a single entry, flPlay is hidden and no tab is created, but the one page is
                // still built below.
                if (navigations.size == 1) {
                    flPlay.visibility = View.GONE
                } else {
                    navigations.forEach {
                        var tab = tabLayout.newTab()
                        tab.customView = createCustomView()
                        tabLayout.addTab(tab)

                        // Requests each icon with a referer header and shows the placeholder until
                        // it arrives.
                        GlideUtils.getGlideRequests(this@PlayActivity).load(GlideUrl(it.coverNav,
                                LazyHeaders.Builder().addHeader("referer", "courses.example").build()))
                                .placeholder(R.drawable.placeholder).override(iconSize, iconSize)
                                .into(tab.view.iconView)
                    }
                }

                buildFragments(navigations)
            }
        })
        // Falls back to plate "1" when neither the extra nor the URI gave a numeric id.
        viewModel.getNavigation(plateId?.takeIf { it.toLongOrNull() != null } ?: "1")
    }

    private fun createCustomView(): View {
        val view = LayoutInflater.from(this).inflate(R.layout.item_custom_tab,
                tabLayout, false)
        return view
    }

    // Builds one PlayListFragment per entry with a positive id and replaces the pager's adapter
    // with them.
    private fun buildFragments(list: List<Navigation>) {
        val fragments = mutableListOf<Fragment>()
        list.forEach {
            // Entries with id <= 0 get no page (nor a tab, above).
            if (it.id > 0)
                fragments.add(PlayListFragment.newInstance(it.id))
        }
        adapter = FragmentListAdapter(supportFragmentManager, fragments)
        vpContent.adapter = adapter
    }

    override fun onBackPressed() {
        // Returns early when the video player consumes the back press itself; otherwise the
        // activity handles it normally.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on to the UMeng share SDK so that it receives the outcome of
        // share flows started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val PLATE_KEY = "PLATE"
    }
}

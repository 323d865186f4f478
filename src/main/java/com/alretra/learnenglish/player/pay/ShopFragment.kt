/*
 * Shows course groups as tabbed pages when the device is online, and a no-network layout
 * otherwise. Connectivity is checked on its own when picking the layout, when setting up views and
 * when creating the view model, so the three steps take the same branch only if connectivity does
 * not change between them. Once CourseViewModel delivers the group list, each group becomes one
 * CourseListFragment page, and the optional group id from the arguments picks the tab that opens
 * first.
 */
package com.alretra.learnenglish.player.pay

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.bilibili.magicasakura.utils.ThemeUtils
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.BaseFragment
import com.alretra.learnenglish.base.BaseFragmentAdapter
import com.alretra.learnenglish.utils.ActivityUtils
import com.alretra.learnenglish.utils.NetworkUtils
import kotlinx.android.synthetic.main.fragment_shop.*
import kotlinx.android.synthetic.main.item_net.*

class ShopFragment : BaseFragment() {
    override fun getContentView(): Int {
        return if (NetworkUtils.isNetworkConnected(activity!!)) {
            R.layout.fragment_shop
        } else {
            R.layout.item_net
        }
    }

    // Group id passed to newInstance; when null, the first page is shown.
    private var id: String? = null
    private lateinit var mAdapter: BaseFragmentAdapter
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()
    private lateinit var mViewModel: CourseViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            id = it.getString(ID)
        }
    }


    // mViewModel is lateinit and is assigned in initViewModel, so that must have run before this
    // branch calls getCourseGroup, or the access throws.
    override fun initView() {
        if (NetworkUtils.isNetworkConnected(activity!!)) {
            mAdapter = BaseFragmentAdapter(childFragmentManager, fragments, titles)
            tlIndicate.setFixedStripWidth(ActivityUtils.dipToPx(activity, 25f))
            val tabColor = ThemeUtils.getColorById(activity, R.color.colorPrimary)
            tlIndicate.setTabTextColors(resources.getColor(R.color.mainTextColor), tabColor)
            tlIndicate.setSelectedTabIndicatorColor(tabColor)
            // Keeps up to five pages on each side of the current one alive instead of recreating
            // them on swipe.
            vpContent.setOffscreenPageLimit(5)
            mViewModel.getCourseGroup()
        } else {
            layout_item_net.visibility = View.GONE
        }
    }

    override fun initViewModel() {
        if (NetworkUtils.isNetworkConnected(activity!!)) {
            mViewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
            mViewModel.courseGroupList.observe(this, Observer { data ->
                if (null != data) {
                    // Example: id "7" with group ids 3, 7, 9 gives defaultPosition 1.
                    var defaultPosition = 0
                    val listSize = data.size
                    for (i in 0 until listSize) {
                        val groupId = data[i].id
                        val currentId = id
                        // A non-numeric id matches no group. The last matching group becomes the
                        // first page shown; with no match it is page 0.
                        if (null != currentId && groupId == currentId.toIntOrNull()) {
                            defaultPosition = i
                        }
                        fragments.add(CourseListFragment.newInstance(data[i]))
                        titles.add(data[i].name)
                    }
                    // The adapter is set only after fragments and titles are filled. The current
                    // item is set without animation before the tab layout is linked, so the tabs
                    // take their titles and their selection from the pager.
                    vpContent.adapter = mAdapter
                    vpContent.setCurrentItem(defaultPosition, false)

                    tlIndicate.setupWithViewPager(vpContent)
                }
            })
        }
    }

    companion object {
        const val ID = "ID"

        fun newInstance(id: String?) =
                ShopFragment().apply {
                    arguments = Bundle().apply {
                        putString(ID, id)
                    }
                }
    }

}

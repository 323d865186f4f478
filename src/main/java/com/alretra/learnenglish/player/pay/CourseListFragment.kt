/*
 * Shows the purchasable combos of one course group as a list and opens the payment-type screen
 * when the user taps a combo that can be bought. The group comes from the fragment arguments
 * written by newInstance and read back in onCreate. loadData asks CourseViewModel for that group's
 * combos. The observer registered in initViewModel copies each emitted list into mData, reports
 * the call and gives the list to the adapter. Any OK result returned to this fragment runs
 * loadData again, so the list reloads.
 */
package com.alretra.learnenglish.player.pay

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LazyFragment
import com.alretra.learnenglish.bean.CourseCombo
import com.alretra.learnenglish.bean.CourseGroup
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ActivityUtils
import com.alretra.learnenglish.utils.ApiCallReporter
import com.alretra.library.adapter.BaseListAdapter
import com.alretra.library.adapter.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_course_list.*

class CourseListFragment : LazyFragment() {

    private lateinit var mViewModel: CourseViewModel
    // Null when the arguments carry no group; loadData then requests nothing and the list stays
    // empty.
    private var course: CourseGroup? = null
    private lateinit var mAdapter: BaseListAdapter<CourseCombo, CourseViewHolder>
    private var startMills: Long = 0
    // Item clicks are resolved by position against this list, so it must hold the same items, in
    // the same order, as the adapter.
    private var mData: ArrayList<CourseCombo> = arrayListOf()

    override fun loadData() {
        course?.also {
            mViewModel.getCourseCombo(it.id)
        }
    }


    override fun initView() {
        val space = Space(activity)
        spRefresh.setScrollMode(3)
        spRefresh.setNoMoreView(
            space,
            ViewGroup.LayoutParams(1, ActivityUtils.dipToPx(activity, 20f))
        )
        spRefresh.showNoMore(true)
        rvContent.layoutManager = LinearLayoutManager(activity!!)
        // Reads course, so it relies on onCreate having already restored it; a type of 1 gets the
        // guide item layout, and any other type or a null group gets the normal one.
        mAdapter = if (course?.type == 1){
            BaseListAdapter(R.layout.item_buy_guide_course)
        }else {
            BaseListAdapter(R.layout.item_buy_course)
        }

        mAdapter.setViewHolderFactory { v, l -> CourseViewHolder(v, l) }
        mAdapter.setOnItemClickListener(object : BaseViewHolder.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                mData[position].also {
                    if (it.showFlag == 1) {//可以买
                        val intent = Intent(activity, SelectPayTypeActivity::class.java)
                        intent.putExtra(SelectPayTypeActivity.COURSE_INFO, mData[position] as Parcelable)
                        // Request code 1 is sent here, but onActivityResult ignores the code and
                        // reacts only to the result.
                        startActivityForResult(intent, 1)
                    }
                }
            }
        })
    }

    override fun initViewModel() {
        // Every emission, including those from later reloads, is timed from this single start.
        startMills = System.currentTimeMillis()
        mViewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
        mViewModel.courseComboList.observe(this, Observer { courseCombo ->
            courseCombo?.also { combos ->
                ApiCallReporter(RxNet.BASE_URL + "userShop/getContentComboList", startMills).report()
                // Clearing before adding replaces the previous list instead of appending to it, so
                // a reload shows no duplicates.
                mData.apply {
                    clear()
                    addAll(combos.toList())
                }
                mAdapter.updateData(mData)
                rvContent.adapter = mAdapter
            }
        })
    }

    override fun getContentView(): Int = R.layout.fragment_course_list

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request that returns RESULT_OK triggers a fresh fetch for the same group.
        if (resultCode == Activity.RESULT_OK) {
            loadData()
        }
    }

    companion object {
        const val COURSE_GROUP = "CourseGroup"
        /**
         * Packs the group as a Parcelable under COURSE_GROUP, which is the key onCreate reads it
         * back from.
         */
        fun newInstance(course: CourseGroup): CourseListFragment {
            val fragment = CourseListFragment()
            val bundle = Bundle()

            bundle.putParcelable(COURSE_GROUP, course)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        course = arguments?.getParcelable(COURSE_GROUP)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

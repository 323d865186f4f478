/*
 * Shows the user's courses as a four-column grid of tiles, but only when the device has a network
 * connection; otherwise it uses a fallback layout and sets nothing else up. getContentView,
 * initView and initViewModel each check connectivity on their own. initView binds the adapter to
 * the shared data list. initViewModel then observes MyCourseViewModel.courseList and starts the
 * load. Each delivered list is appended to data and the adapter is notified. An empty list shows
 * the empty-state stub instead.
 */
package com.alretra.learnenglish.ui

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.bean.Navigation
import com.alretra.learnenglish.player.PlayHistoryActivity
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ApiCallReporter
import com.alretra.learnenglish.utils.NetworkUtils
import com.alretra.library.adapter.BaseListAdapter
import com.alretra.library.adapter.BaseViewHolder

class MyCourseActivity : LightBarActivity() {

    private lateinit var viewModel: MyCourseViewModel
    /**
     * Taken just before the view model starts loading, so the reporter can measure the request
     * from this moment.
     */
    private var startMillis: Long = 0

    override fun showBack(): Boolean {
        return true
    }

    override fun getContentView(): Int {
        return if (NetworkUtils.isNetworkConnected(this)) {
            R.layout.activity_my_course
        } else {
            R.layout.item_net
        }
    }

    private object ViewHolderFactory : com.alretra.library.adapter.ViewHolderFactory<NavigationViewHolder> {
        override fun create(view: View, listener: BaseViewHolder.OnItemClickListener?): NavigationViewHolder {
            return NavigationViewHolder(view, listener)
        }
    }

    /**
     * Tile last enlarged by a click, or null before the first click; it is shrunk back when
     * another tile is clicked.
     */
    private var lastView: View? = null

    private val adapter = BaseListAdapter<Navigation, NavigationViewHolder>(R.layout.item_my_course)
    /**
     * The list passed to the adapter in initView; the observer appends to it and then calls
     * notifyDataSetChanged.
     */
    private val data: ArrayList<Navigation> = ArrayList()

    override fun initView() {
        findViewById<TextView>(R.id.activityTitle).text = "已购课程"

        if (NetworkUtils.isNetworkConnected(this)) {
            adapter.setViewHolderFactory(ViewHolderFactory)

            adapter.updateData(data)

            adapter.setOnItemClickListener(object : com.alretra.library.adapter.BaseViewHolder.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    view.run {
                        scaleX = 1.1f
                        scaleY = 1.1f
                        // Clicking the same tile again leaves it at 1.1. Clicking a different tile
                        // resets the old one to 1.0.
                        if (lastView != view) {
                            lastView?.run {
                                scaleX = 1.0f
                                scaleY = 1.0f
                            }
                        }
                        lastView = view
                    }

                    val intent = Intent(this@MyCourseActivity, PlayHistoryActivity::class.java)
                    // The course id goes to the next screen as a String, not as a number.
                    intent.putExtra(PlayHistoryActivity.COURSE_ID_KEY, data[position].id.toString())
                    Logger.d("mData[p].num = ${data[position].num}")
                    // Tiles whose num is 0 or below are still enlarged but open nothing.
                    if (data[position].num > 0) {
                        startActivity(intent)
                    }
                }
            })

            // Four tiles per row.
            findViewById<RecyclerView>(R.id.rvContent).layoutManager = GridLayoutManager(this, 4)

            findViewById<RecyclerView>(R.id.rvContent).adapter = adapter
        }
    }

    override fun initViewModel() {
        if (NetworkUtils.isNetworkConnected(this)) {
            startMillis = System.currentTimeMillis()

            viewModel = ViewModelProviders.of(this).get(MyCourseViewModel::class.java)

            viewModel.courseList.observe(this, object : android.arch.lifecycle.Observer<List<Navigation>> {
                override fun onChanged(list: List<Navigation>?) {
                    // A null list is ignored. An empty one inflates the empty-state stub and
                    // reports nothing.
                    list?.run {
                        if (isNotEmpty()) {
                            Logger.i("==已购课程数据===${list.toString()}")
                            ApiCallReporter(RxNet.BASE_URL + "userVideo/myVideo", startMillis).report()
                            // addAll appends, so a later emission adds to the items already shown
                            // instead of replacing them.
                            data.addAll(list)
                            adapter.notifyDataSetChanged()
                        } else {
                            findViewById<ViewStub>(R.id.vsEmpty).inflate()
                        }
                    }
                }
            })

            viewModel.loadCourses()
        }
    }
}

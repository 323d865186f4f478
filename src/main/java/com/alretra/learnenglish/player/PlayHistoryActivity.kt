/*
 * Shows either the viewing history or one course's list inside flContent. It chooses between them
 * from the intent's COURSE_ID extra, or else from the URI's "id" query parameter. When there is no
 * network, only the item_net layout is shown and nothing is added.
 */
package com.alretra.learnenglish.player

import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LegacyStatusBarActivity
import com.alretra.learnenglish.utils.NetworkUtils
import kotlinx.android.synthetic.main.activity_play_history.*

class PlayHistoryActivity : LegacyStatusBarActivity() {
    private var courseId: String? = null

    override fun isToolbarEnabled(): Boolean = true

    // The connection is checked here and again in initView, so the layout and the fragment setup
    // are decided separately.
    override fun getLayoutId(): Int {
        if (!NetworkUtils.isNetworkConnected(this)) {
            return R.layout.item_net
        }
        return R.layout.activity_play_history
    }

    override fun initData() {
    }

    override fun initView() {
        activityTitle.text = "历史记录"
        if (NetworkUtils.isNetworkConnected(this)) {
            courseId = intent.getStringExtra(COURSE_ID_KEY)
            if (courseId.isNullOrEmpty()) {
                var uri = intent.data
                courseId = uri?.getQueryParameter("id")
            }
            // With no course id at all, the general history list is shown under the "历史记录" title.
            if (courseId.isNullOrEmpty()) {
                val fragment = PlayHistoryFragment()
                fragment.userVisibleHint = true
                supportFragmentManager.beginTransaction().add(R.id.flContent, fragment).commit()
            } else {
                activityTitle.text = "课程"
                // An id that is not a number gives -1, for which the list loads nothing.
                val fragment = PlayListFragment.newInstance(courseId!!.toLongOrNull() ?: -1, 1)
                supportFragmentManager.beginTransaction().add(R.id.flContent, fragment).commit()
                fragment.userVisibleHint = true
            }
        }
    }

    companion object {
        const val COURSE_ID_KEY = "COURSE_ID"
    }
}

/*
 * Shows SelectPayTypeFragment under a fixed title. The fragment is built from the purchase item
 * the launching Intent carries, either a course combo or a point combo. onPaySuccess returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.alretra.learnenglish.player.pay

import android.app.Activity
import android.widget.TextView
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.bean.ComboBean
import com.alretra.learnenglish.bean.CourseCombo

class SelectPayTypeActivity : LightBarActivity() {

    private var combo: CourseCombo? = null
    private var pointCombo: ComboBean? = null

    override fun getContentView(): Int {
        return R.layout.activity_fragment
    }

    override fun showBack(): Boolean {
        return true
    }

    override fun initView() {

        findViewById<TextView>(R.id.activityTitle).text = "充值"

        // Must run before the fragment is chosen. If both extras are present, the course combo is
        // used. If neither is present, pointCombo!! throws.
        handleIntent()
        val fragment = if (combo != null) {
            SelectPayTypeFragment.newInstance(combo!!)
        } else {
            SelectPayTypeFragment.newInstance(pointCombo!!)
        }

        supportFragmentManager.beginTransaction().add(R.id.flContent, fragment).commit()
    }

    override fun initViewModel() {

    }

    private fun handleIntent() {
        combo = intent.getParcelableExtra(COURSE_INFO)
        // POINT_COMBO is read only when COURSE_INFO is absent.
        if (combo == null) {
            pointCombo = intent.getParcelableExtra(POINT_COMBO)
        }
    }

    fun onPaySuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {

        const val COURSE_INFO = "COURSE_INFO"
        const val POINT_COMBO = "POINT_COMBO"
    }
}

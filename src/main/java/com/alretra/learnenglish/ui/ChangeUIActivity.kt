/*
 * Theme picker with green and pink radio buttons. The stored theme is pre-checked, and only the
 * other button gets a listener. Choosing it saves the new index, sends UI_CHANGE_ACTION locally,
 * clears the old button and closes the screen.
 */
package com.alretra.learnenglish.ui

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.utils.ThemeUtils
import kotlinx.android.synthetic.main.activity_change_ui.*

class ChangeUIActivity : LightBarActivity() {

    companion object {
        /**
         * Action string that listeners match to react to a theme change.
         */
        const val UI_CHANGE_ACTION = "UI_CHANGE_ACTION"
    }

    override fun getContentView(): Int {
        return R.layout.activity_change_ui
    }

    override fun showBack(): Boolean = true

    override fun initView() {
        // Index 2 means pink; any other stored value is treated as green.
        if (ThemeUtils.getThemeIndex(this) == 2) {
            rbPink.isChecked = true
            // The listener is attached after the pink button is checked, so only a later selection
            // of green triggers it.
            rbGreen.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    ThemeUtils.setThemeIndex(this, 1)
                    onThemeChange()
                    // Clears the old choice by hand so that only one button stays checked.
                    rbPink.isChecked = false
                    finish()
                }
            }
        } else {
            rbGreen.isChecked = true
            rbPink.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    ThemeUtils.setThemeIndex(this, 2)
                    onThemeChange()
                    rbGreen.isChecked = false
                    finish()
                }
            }
        }
        activityTitle.text = "个性换肤"
        // Tapping a preview image checks its button. Tapping the current theme's image does
        // nothing, since that button has no listener.
        iv1.setOnClickListener {
            rbGreen.isChecked = true
        }
        iv2.setOnClickListener {
            rbPink.isChecked = true

        }
    }

    private fun onThemeChange() {
        // LocalBroadcastManager delivers the intent only to receivers inside this app's process.
        val intent = Intent(UI_CHANGE_ACTION)
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(intent)
    }


    override fun initViewModel() {
    }

}

/*
 * Runs a login screen that shows its steps as fragments inside flContent, starting with
 * LoginFragment. A local broadcast with action LOGIN_BACK_ACTION brings a "code" extra, which the
 * receiver passes to the view model's wxLogin. The view model's titleText sets the screen title.
 * Its userInfo ends the flow by finishing the activity, opening GuideFirstActivity first when the
 * username is empty. changeFragment and onBackPressed share mCurrentFragment, the fragment that a
 * back press hides before it pops the back stack.
 */
package com.alretra.learnenglish.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import com.orhanobut.logger.Logger
import com.umeng.socialize.UMShareAPI
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.ui.guide.GuideFirstActivity
import com.alretra.learnenglish.utils.DeviceUtils
import com.alretra.learnenglish.utils.ThemeUtils
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : LightBarActivity() {
    private lateinit var mViewModel: LoginViewModel
    private lateinit var mLoginReceiver: BroadcastReceiver
    private lateinit var mCurrentFragment: Fragment

    override fun getContentView(): Int {
        // Theme index 2 selects the pink white-background style; any other index keeps the
        // activity's default theme.
        if (ThemeUtils.getThemeIndex(this) == 2) {
            setTheme(R.style.PinkLightThemeWhiteBg)
        }
        return R.layout.activity_login
    }

    override fun showBack(): Boolean {
        return true
    }

    override fun initView() {
        // Receives the login callback broadcast carrying the auth code
        mLoginReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The safe call skips the dismiss when activityHelper is null, and a broadcast
                // with no "code" extra does nothing more.
                activityHelper?.dismiss()
                val code = intent.getStringExtra("code")
                if (null != code) {
                    mViewModel.wxLogin(code)
                }
            }
        }

        // Only theme index 2 changes the bottom image: pads get the pad-specific pink image, and
        // other devices get login_bottom_bg.
        if (ThemeUtils.getThemeIndex(this) == 2) {
            if (DeviceUtils.isPad(this)) {
                ivBottom.setImageResource(R.mipmap.pad_pink_login_bg_bottom)
            } else {
                ivBottom.setImageResource(R.mipmap.login_bottom_bg)
            }
        }

        mCurrentFragment = LoginFragment()
        supportFragmentManager
                .beginTransaction()
                .add(R.id.flContent, mCurrentFragment)
                .commit()

        // The receiver calls mViewModel, which initViewModel sets right after initView, before any
        // broadcast can arrive.
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("LOGIN_BACK_ACTION")
        // The receiver stays registered until onDestroy removes it.
        localBroadcastManager.registerReceiver(mLoginReceiver, intentFilter)
    }

    override fun initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)

        mViewModel.titleText.observe(this, Observer {
            activityTitle.text = it
        })
        // A null userInfo is ignored, and any non-null value closes the login screen.
        mViewModel.userInfo.observe(this, Observer {
            it?.let { userInfo ->
                // Users without a username go through the guide first
                if (userInfo.username.isNullOrEmpty()) {
                    startActivity(Intent(this, GuideFirstActivity::class.java))
                }
                finish()
            }
        })
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        // Only changeFragment calls made with finish false add back stack entries, so with none
        // left the back press falls through to the default handling.
        if (fragmentManager.backStackEntryCount > 0) {
            Logger.i("===" + fragmentManager.backStackEntryCount)
            fragmentManager.beginTransaction()
                    .hide(mCurrentFragment)
                    .commitNowAllowingStateLoss()
            fragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    // The tag is logged and names the back stack entry; with finish true the old fragment is
    // replaced with no entry, so back cannot return to it.
    fun changeFragment(fragment: Fragment, tag: String, finish: Boolean = false) {
        Logger.d(tag)
        mCurrentFragment = fragment
        if (!finish) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.flContent, fragment)
                    .addToBackStack(tag)
                    .commit()
        } else {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.flContent, fragment)
                    .commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also passed to UMShareAPI, so the activities that the library started
        // get their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Unregistering here pairs with the registration in initView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginReceiver)
        super.onDestroy()
    }
}

/*
 * Shows the about screen by putting the installed version name and a fixed description into the
 * layout. It compares that version name with the version string stored in user preferences to
 * decide how the badge looks. Two rows respond to taps: one opens the function-introduction
 * screen, and the other either runs the update check or shows a toast, depending on a flag in the
 * stored user info. All the setup happens in initView, and initData is left empty.
 */
package com.alretra.learnenglish.ui.aboutus

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.orhanobut.logger.Logger
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LegacyStatusBarActivity
import com.alretra.learnenglish.utils.AppUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.learnenglish.utils.UserPreferences
import com.alretra.learnenglish.utils.update.UpdateHelper

class AboutUsActivity: LegacyStatusBarActivity() {
    override fun getLayoutId(): Int = R.layout.activity_about_us

    override fun initView() {
        findViewById<TextView>(R.id.activityTitle).text = "关于我们"
        val packageCode = AppUtils.getPackageCode(this)
        val versionName = AppUtils.getAppVersion(this)

        // The package code is only logged here, at error level, and is not used anywhere else.
        Logger.e("==packageCode=$packageCode==versionName==$versionName")
        findViewById<TextView>(R.id.tvAboutUsVersion).text = "当前版本：$versionName"
        findViewById<TextView>(R.id.tvAboutUsContent).text="        恐龙英语是一款集趣味性和专业性于一体的启蒙英语软件，适用０－６岁的儿童，致力于打造适合宝宝的沉浸式英语学习路径，让您的孩子轻松学英语！"

        val prefs = UserPreferences.getInstance()
        // This is the version string saved in preferences, and it is compared with the installed
        // versionName below.
        val version = prefs.versionInfo.version
        findViewById<TextView>(R.id.tvVersionCode).text = version

        // the badge shows while the latest version differs from the installed one
        if (version != versionName) {
            findViewById<TextView>(R.id.tvBadge).setBackgroundResource(R.drawable.badge_bg)
        } else {
            findViewById<TextView>(R.id.tvBadge).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.llFuncIntro).setOnClickListener{
            startActivity(Intent(this, FunctionIntroduceActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.llCheck).setOnClickListener {
            // Only a true isLittleUpdate flag starts the UpdateHelper check; a false flag just
            // shows the already-latest toast.
            when(prefs.userInfo.isLittleUpdate) {
                true -> {
                    UpdateHelper.checkForUpdate(this, true)
                }
                false -> {
                    ToastUtils.showCustomToast(this, "当前已是最新版本")
                }
            }
        }
    }

    override fun initData() {
    }

    override fun isToolbarEnabled(): Boolean {
        return true
    }
}

/*
 * Hosts SetPswdFragment in flContent, handing it the mobile number from the intent, and closes
 * once the shared view model reports a successful reset.
 */
package com.alretra.learnenglish.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.widget.TextView
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity

class SetPswdActivity : LightBarActivity() {


    override fun getContentView(): Int {
        return R.layout.activity_fragment
    }

    override fun showBack(): Boolean {
        return true
    }

    override fun initView() {
        // A missing extra becomes an empty string, so the fragment always gets a non-null number.
        supportFragmentManager.beginTransaction()
            .add(R.id.flContent, SetPswdFragment.newInstance(intent.getStringExtra(SetPswdFragment.MOBILE) ?: ""))
            .commit()
    }

    override fun initViewModel() {
        val viewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        // The activityTitle text follows each value published to titleText.
        viewModel.titleText.observe(this, Observer { findViewById<TextView>(R.id.activityTitle).text = it })
        // SetPswdFragment backs out only inside LoginActivity; here the new password ends the screen.
        viewModel.resetResult.observe(this, Observer { if ((it?.re ?: 0) > 0) finish() })
    }


}

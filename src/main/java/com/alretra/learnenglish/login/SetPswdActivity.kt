package com.alretra.learnenglish.login

import com.alretra.learnenglish.base.LightBarActivity

/**
 * Opened from ResetPswdActivity with the phone number in the "MOBILE" extra.
 */
class SetPswdActivity : LightBarActivity() {


    override fun getContentView(): Int {
        TODO("not implemented")
    }

    override fun showBack(): Boolean {
        TODO("not implemented")
    }

    override fun initView() {
        TODO("not implemented")
    }

    override fun initViewModel() {
        TODO("not implemented")
    }


}

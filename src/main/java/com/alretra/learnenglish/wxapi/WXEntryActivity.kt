package com.alretra.learnenglish.wxapi

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat hands its answers to this activity. A sign-in's code goes to the login and settings screens'
 * "LOGIN_BACK_ACTION" receivers (wxLogin / bindWX); when neither is open, to MainActivity's "MAIN_ACTIVITY_ACTION"
 * receiver (the old user's sign-in). An AppCompatActivity: bindWX's loading dialog takes the screen in front, this
 * one, for its host.
 */
class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            val broadcasts = LocalBroadcastManager.getInstance(this)
            if (!broadcasts.sendBroadcast(Intent("LOGIN_BACK_ACTION").putExtra("code", resp.code))) {
                broadcasts.sendBroadcast(Intent("MAIN_ACTIVITY_ACTION").putExtra("code", resp.code))
            }
        }
    }
}

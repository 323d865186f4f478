/*
 * Shows a bottom sheet for sharing an invite link to WeChat, WeChat Moments, QQ or QZone through
 * the Umeng share API. Taps reach onClick. The WeChat targets call share directly, while the QQ
 * targets go through requestPermission first and reach share only after the storage permission is
 * granted. share checks that the client app is installed, builds a web card from ShareUrl, passes
 * it to ShareAction with shareListener as the callback, and then dismisses the sheet. Callers may
 * set shareListener or ShareUrl and then call show.
 */
package com.alretra.learnenglish.dialog

import android.Manifest
import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.alretra.learnenglish.MyApplication
import com.alretra.learnenglish.R
import com.alretra.learnenglish.bean.UserInfo
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.learnenglish.utils.UserPreferences

class InviteDialog(private val context: Context) : View.OnClickListener {

    /**
     * Built once when the dialog is created, so userId is whatever MyApplication.userId held then;
     * reassign ShareUrl to change it.
     */
    var ShareUrl = "http://share.example/ChildEnglishDownHtml/index.html?userId=${MyApplication.userId}"
    /**
     * The views below are looked up inside the inflated dialog_invite layout, so each id must
     * exist there.
     */
    private val dialog: BottomSheetDialog = BottomSheetDialog(context)
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.dialog_invite, null)
    private val llWx: View = rootView.findViewById(R.id.llWx)
    private val llWxCircle: View = rootView.findViewById(R.id.llwxCircle)
    private val llQQ: View = rootView.findViewById(R.id.llQQ)
    private val llQQCircle: View = rootView.findViewById(R.id.llQQCircle)
    private var userInfo: UserInfo? = UserPreferences.getInstance().userInfo
    private val tvCancel: View = rootView.findViewById(R.id.tvCancle)
    /**
     * Read when share runs, so set it before a target is tapped; null means no result callback.
     */
    var shareListener: UMShareListener? = null

    init {
        llWx.setOnClickListener(this)
        llWxCircle.setOnClickListener(this)
        llQQ.setOnClickListener(this)
        llQQCircle.setOnClickListener(this)
        tvCancel.setOnClickListener(this)

        dialog.setContentView(rootView)
        initViews()
    }

    private fun initViews() {

    }

    /**
     * QQ and QZone both wait for the permission result. Cancel only closes the sheet, and other
     * ids are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.llWx -> share(SHARE_MEDIA.WEIXIN)
            R.id.llwxCircle -> share(SHARE_MEDIA.WEIXIN_CIRCLE)
            R.id.llQQCircle -> requestPermission(SHARE_MEDIA.QZONE)
            R.id.llQQ -> requestPermission(SHARE_MEDIA.QQ)
            R.id.tvCancle -> dialog.dismiss()
        }
    }

    private fun share(share_media: SHARE_MEDIA) {
        // QZone is checked against the QQ client and WeChat Moments against the WeChat client. Any
        // other platform skips the check.
        if (share_media == SHARE_MEDIA.QZONE || share_media == SHARE_MEDIA.QQ) {
            if (!UMShareAPI.get(context).isInstall(MyApplication.instance, SHARE_MEDIA.QQ)) {
                ToastUtils.showAppToast("你还没有安装QQ客户端")
                return
            }
        } else if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            if (!UMShareAPI.get(context).isInstall(MyApplication.instance, SHARE_MEDIA.WEIXIN)) {
                ToastUtils.showAppToast("你还没有安装微信客户端")
                return
            }
        }

        val image = UMImage(context, R.mipmap.ic_launcher)//资源文件
        val web = UMWeb(ShareUrl)
        web.setDescription("宝宝不喜欢刷牙、吃饭？来这里一招搞定！")//描述
        web.setTitle("看动画学英语，每月三百单词，好轻松！")//标题
        web.setThumb(image)  //缩略图

        // The share starts from the application instance, and the sheet closes right away without
        // waiting for the callback.
        ShareAction(MyApplication.instance)
                .setPlatform(share_media)
                .withMedia(web)
                .setCallback(shareListener)
                .share();

        dismiss()
    }

    // QQ sharing needs storage permission; share only once it is granted
    private fun requestPermission(share_media: SHARE_MEDIA) {
        // The cast means the QQ targets need a FragmentActivity context. The emitted flag is true
        // only when the permission is granted; otherwise a toast appears and nothing is shared.
        RxPermissions(context as FragmentActivity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    if (it) share(share_media)
                    else ToastUtils.showAppToast("由于缺少必要权限，QQ分享不可用")
                }

    }


    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

}

/*
 * Runs the purchase flow. It loads the package list and the recharge notice into LiveData, asks
 * the server to create a payment order, and passes the returned data to the Alipay or WeChat SDK.
 * getPayInfo2 must come first, because it stores the orderNo that queryResult needs to ask the
 * server for the order's final state. Network calls subscribe on the io scheduler and deliver on
 * the main thread. The status LiveData is shown when a request starts and dismissed on error or
 * completion.
 */
package com.alretra.learnenglish.player.pay

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.alipay.sdk.app.PayTask
import com.orhanobut.logger.Logger
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.alretra.learnenglish.MyApplication
import com.alretra.learnenglish.base.BaseViewModel
import com.alretra.learnenglish.bean.ComboPackage
import com.alretra.learnenglish.bean.WxPayInfo
import com.alretra.learnenglish.eventbusbean.EventBackBean
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class PayViewModel(var context: Application) : BaseViewModel(context) {

    val comboList = MutableLiveData<ComboPackage>()
    val payResult = MutableLiveData<Boolean>()
    val rechargeTips = MutableLiveData<String>()
    /**
     * Read only after an order query succeeds. A value of 2 posts EventBackBean(1) on EventBus,
     * and 1 reloads the package list. Any other value, including the default 0 or null, does
     * nothing more.
     */
    var aliPaysIsnoMember: Int? = 0
    /**
     * Set by getPayInfo2 from the "order_no" field. While it is null, queryResult does nothing.
     */
    private var orderNo: String? = null
    /** The server's id of the last order, which the purchase result screen asks about. */
    var payId = 0


    fun fetchComboList() {
        // The loading status is dismissed only in the error and completion callbacks, not when
        // data arrives.
        getStatusLiveData().call()
        RxNet.instance.iRxNet.comboList
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.e("==商城充值==" + it.toString())
                    // A response with re of zero or less leaves comboList unchanged, and no
                    // message is shown.
                    if (it.re > 0) {
                        comboList.setValue(it.data)
                    }
                }, {
                    getStatusLiveData().dismiss()
                }, {
                    getStatusLiveData().dismiss()
                })
    }

    fun fetchRechargeTips() {
        RxNet.instance.iRxNet.rechargeMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.re > 0) {
                        rechargeTips.setValue(it.data)
                    }
                }, EmptyErrorConsumer)
    }

    private fun aliPay(s: String) {
        // payV2 blocks until the Alipay flow ends, so it is wrapped in an Observable that runs on
        // the io scheduler. Its Boolean is handled back on the main thread.
        Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            val alipay = PayTask(MyApplication.instance)

            val result = alipay.payV2(s, true)
            val resultStatus = result["resultStatus"]

            // Only the status "9000" counts as paid. Any other status, or a missing key (null),
            // emits false, which dismisses the status and shows a failure toast.
            if (resultStatus == "9000") {
                emitter.onNext(true)
            } else {
                emitter.onNext(false)
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it) {
                        // A paid result from the SDK is still checked with the server. queryResult
                        // then sets payResult and dismisses the status.
                        queryResult()
                    } else {
                        getStatusLiveData().dismiss()
                        ToastUtils.showCustomToast(context, "支付失败")
                    }
                }, LogErrorConsumer)
    }

    /**
     * 微信支付
     */
    private fun wxPay(info: WxPayInfo) {
        val req = PayReq()
        req.appId = info.appid
        req.nonceStr = info.noncestr
        req.sign = info.sign
        req.packageValue = "Sign=WXPay"
        req.partnerId = info.partnerid
        req.prepayId = info.prepayid
        req.timeStamp = info.timestamp

        // Only the WeChat request is sent here. Unlike the Alipay path, this method neither calls
        // queryResult nor dismisses the status.
        WXAPIFactory.createWXAPI(MyApplication.instance, "YOUR_WX_APP_ID").sendReq(req)
    }

    /**
     *
     * @param comboId 套餐ID
     * @param type 1:微信支付 2:支付宝支付
     */
    fun getPayInfo2(comboId: String, type: Int, comboType: Int) {
        // The status stays shown after a successful response. It is dismissed later, by aliPay's
        // failure branch or by queryResult.
        statusLiveData.call()
        RxNet.instance.iRxNet
                .getPayInfo(comboId,MyApplication.userId.toString(),type,comboType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.re>0){
                        orderNo = it.data["order_no"].asString
                        // A missing "payId" field leaves payId at 0.
                        payId = it.data["payId"]?.asInt ?: 0
                        // With type 2, "result" is read as a string and given to Alipay. Any other
                        // type reads "result" as a JSON object and maps it to WxPayInfo for
                        // WeChat.
                        if (type == 2) {
                            val s = it.data["result"].asString
                            aliPay(s)
                        } else {
                            val wxPayInfoStr = it.data.getAsJsonObject("result")
                            val wxPayInfo = Gson().fromJson(wxPayInfoStr, WxPayInfo::class.java)
                            wxPay(wxPayInfo)
                        }
                    }else {
                        statusLiveData.dismiss()
                        ToastUtils.showCustomToast(context,it.word)
                    }

                }, {
                    statusLiveData.dismiss()
                    Logger.e(it.toString())

                })
    }

    /**
     * 查询支付结果
     */
    fun queryResult() {
        orderNo?.let {
            RxNet.instance.iRxNet.queryPayResult(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Posts true only when the server returns "2". Any other value posts
                        // false, and the follow-up step below still runs.
                        payResult.setValue(it.data == "2")
                        if (aliPaysIsnoMember == 2) {
                            EventBus.getDefault().post(EventBackBean(1))
                        }else if (aliPaysIsnoMember == 1){
                            fetchComboList()
                        }
                    }, {
                        getStatusLiveData().dismiss()
                        Logger.e(it.toString())
                    }, {
                        statusLiveData.dismiss()
                    })
        }
    }

    /**
     * Used as aliPay's error handler, so an exception thrown by the SDK is logged instead of
     * crashing.
     */
    object LogErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            Logger.e(throwable.toString())
        }
    }

    object EmptyErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {

        }
    }
}

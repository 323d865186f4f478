/*
 * Loads two things over RxNet into LiveData: the updated main data package, which can also be
 * filled from the DataSp cache, and old-user info. Both requests run on the io scheduler and
 * deliver on the main thread. There a positive re publishes bean.data, and any other value shows
 * bean.word in a custom toast.
 */
package com.alretra.learnenglish.ui.main

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.orhanobut.logger.Logger
import com.alretra.learnenglish.base.BaseViewModel
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.bean.MainUpdateDataPackage
import com.alretra.learnenglish.bean.OldUserBean
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.learnenglish.utils.DataSp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MainViewModel1(context: Application): BaseViewModel(context) {

	var context: Application = context
	

	val mainPackage = MutableLiveData<MainUpdateDataPackage>()

	@SuppressLint("CheckResult")
	fun getMainData1(){

		RxNet.instance.iRxNet
				.getMainData1()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(Consumer<BaseBean<MainUpdateDataPackage>> { bean ->
					if (bean.re > 0){
						// setValue rather than postValue works because observeOn delivers here on
						// the main thread. A later getCacheData call overwrites this value, and a
						// later fetch overwrites the cached one.
						mainPackage.setValue(bean.data)
					}else{
						ToastUtils.showCustomToast(context, bean.word)
					}
				},
						Consumer<Throwable> { ToastUtils.showNetworkError(context) })
	}

	/**
	 * 摘要：获取缓存数据
	 */
	fun getCacheData(){
		// This writes to the same LiveData as the network path, so observers cannot tell cached
		// data from fetched data.
		mainPackage.setValue(DataSp.instance.getMainData1())
	}

	// 保存老用户信息
	val oldUser = MutableLiveData<OldUserBean>()

	@SuppressLint("CheckResult")
	fun getOldUser(){

		// Unlike getMainData1, a failed request here shows no toast; the throwable's text goes
		// only to Logger.e.
		RxNet.instance.iRxNet
				.getOldUser()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(Consumer<BaseBean<OldUserBean>> { bean ->
					if (bean.re > 0) {
						oldUser.setValue(bean.data)
						Logger.i("===oldUser===$bean")
					} else {
						ToastUtils.showCustomToast(context, bean.word)
					}
				}, Consumer<Throwable> { Logger.e(it.toString()) })
	}
}

/*
 * Fetches the main data package through RxNet, or reads a cached one from DataSp, and puts either
 * into the mainPackage LiveData for observers. The request runs on the io scheduler, and its
 * results and errors are handled on the main thread.
 */
package com.alretra.learnenglish.ui.main

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.alretra.learnenglish.base.BaseViewModel
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.bean.MainDataPackage
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.learnenglish.utils.DataSp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MainViewModel(context: Application): BaseViewModel(context) {

	var context: Application = context
	

	val mainPackage = MutableLiveData<MainDataPackage>()

	fun getMainData(){

		RxNet.instance.iRxNet
				.getMainData()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(Consumer<BaseBean<MainDataPackage>> { bean ->
					if (bean.re > 0){
						// A positive re means success. setValue is allowed here because observeOn
						// has already moved delivery to the main thread.
						mainPackage.setValue(bean.data)
					}else{
						ToastUtils.showAppToast(bean.word)
					}
				},
						Consumer<Throwable> { ToastUtils.showNetworkError(context) })
	}

	/**
	 * 摘要：获取缓存数据
	 */
	fun getCacheData(){
		mainPackage.setValue(DataSp.instance.getMainData())
	}
}

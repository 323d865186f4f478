/*
 * Shows the buyable coin packages in a grid with a tips footer, or a no-network layout when
 * offline. getContentView, initView, initViewModel and onStart each recheck connectivity. While
 * online, initViewModel observes an activity-scoped PayViewModel, and initView triggers its
 * fetches, so initView needs initViewModel to have run first or the lateinit mViewModel throws.
 * Package data lands in mData and mAdapter, and only then is the grid switched to the
 * footer-wrapping adapter. A tap either hands the package to PayActivity or opens
 * SelectPayTypeActivity, whose OK result refetches the list.
 */
package com.alretra.learnenglish.player.pay

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Parcelable
import android.support.v7.widget.GridLayoutManager
import android.text.Html
import android.view.View
import android.widget.TextView

import com.orhanobut.logger.Logger
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.BaseFragment
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.bean.ComboBean
import com.alretra.learnenglish.bean.ComboPackage
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ApiCallReporter
import com.alretra.learnenglish.utils.DeviceUtils
import com.alretra.learnenglish.utils.NetworkUtils
import com.alretra.library.adapter.BaseListAdapter
import com.alretra.library.adapter.BaseViewHolder
import com.alretra.library.adapter.FooterAdapter
import com.alretra.library.adapter.ViewHolderFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_pay_list.*
import kotlinx.android.synthetic.main.item_net.*

class PayFragment : BaseFragment() {

    override fun getContentView(): Int {

        // The layout chosen here decides which synthetic views exist, which is why later methods
        // repeat the same check before touching rvContent.
        return if (NetworkUtils.isNetworkConnected(activity)) {
            R.layout.fragment_pay_list
        } else {
            R.layout.item_net
        }

    }

    override fun initView() {
        if (NetworkUtils.isNetworkConnected(activity!!)) {
            if (DeviceUtils.isPad(activity!!)) {
                // Three columns on tablets, two on phones; the footer span in setLayoutManagerGrid
                // depends on this count.
                setLayoutManagerGrid(3)
            } else {
                setLayoutManagerGrid(2)
            }
            mAdapter.setViewHolderFactory(ViewHolderFactory { v, l -> PayViewHolder(v, l) })
            mAdapter.setOnItemClickListener(object : BaseViewHolder.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    if(activity is PayActivity){
                        (activity as PayActivity).selectPayType(mData[position])
                    }else{
                        val intent = Intent(activity, SelectPayTypeActivity::class.java)
                        // The cast requires ComboBean to be Parcelable; request code 1 brings the
                        // result back to onActivityResult.
                        intent.putExtra(SelectPayTypeActivity.POINT_COMBO, mData[position] as Parcelable)
                        startActivityForResult(intent, 1)
                    }

                }
            })
            // The recharge tips follow the packages as the list's footer.
            val footer = layoutInflater.inflate(R.layout.item_pay_tips, rvContent, false)
            tvTips = footer.findViewById(R.id.tvTips)
            // Built now but attached only when the first list arrives, so until then the bare
            // mAdapter is shown without the tips footer.
            mFooterAdapter = FooterAdapter(mAdapter, listOf(footer))
            rvContent.adapter = mAdapter
            rvContent.setHasFixedSize(true)
            rvContent.isNestedScrollingEnabled = false
            // Results come back through the LiveData observers registered in initViewModel, not as
            // return values.
            mViewModel.fetchComboList()
            mViewModel.fetchRechargeTips()
        } else {
            layout_item_net.visibility = View.GONE
        }

    }

    // Set when the observers are registered and passed to ApiCallReporter with the combo-list URL
    // whenever a list arrives.
    private var startMills: Long = 0

    override fun initViewModel() {
        if (NetworkUtils.isNetworkConnected(activity!!)) {
            startMills = System.currentTimeMillis()
            // Scoped to the activity, so every fragment in it shares one PayViewModel; a list
            // fetched by another part of the activity also reaches this observer.
            mViewModel = ViewModelProviders.of(activity!!).get(PayViewModel::class.java)
            mViewModel.comboList
                    .observe(this, Observer { cp ->
                        cp?.apply {
                            Logger.i("===当前金币===" + this.userIntegral)
                            tvMineCoin.text =
                                    "当前金币：" + userIntegral
                            ApiCallReporter(RxNet.BASE_URL + "userShop/getComboList", startMills).report()
                            // Refills the same mData instance that the click listener and span
                            // lookup index into, keeping their positions in step with the adapter.
                            mData.clear()
                            mData.addAll(list)
                            mAdapter.updateData(mData)
                            // Swapping in the wrapper makes the footer appear after the packages.
                            rvContent.adapter = mFooterAdapter
                        }

                    })

            mViewModel.rechargeTips.observe(this, Observer {
                it?.let {
                    // The tips string is parsed as HTML, so markup in it is rendered as styled
                    // text.
                    tvTips.text = Html.fromHtml(it)

                }
            })
        }
    }

    private lateinit var mFooterAdapter: FooterAdapter

    private lateinit var tvTips: TextView

    private val mAdapter = BaseListAdapter<ComboBean, PayViewHolder>(R.layout.item_pay)

    private lateinit var mViewModel: PayViewModel

    fun setLayoutManagerGrid(count: Int) {
        rvContent.layoutManager = GridLayoutManager(activity, count).apply {
            // Items take one column; the trailing footer spans two
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Example: with 2 columns and 5 packages, positions 0 to 4 take one cell each
                    // and position 5, the footer, takes 2, a full row; on a 3-column tablet it
                    // fills two of three columns.
                    if (position < mData.size) {
                        return 1
                    }
                    return 2
                }
            }

        }
    }

    override fun onStart() {
        super.onStart()
        if (NetworkUtils.isNetworkConnected(activity!!)) {
            Logger.e("====visible===")
            // Each start queries the combo list directly, outside the ViewModel, but uses it only
            // to refresh the coin balance; the grid is left untouched. re above 0 counts as
            // success.
            val comboListObservable = RxNet.instance.iRxNet
                    .comboList
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            comboListObservable.subscribe(Consumer<BaseBean<ComboPackage>> {
                Logger.e("==商城充值==$it")
                if (it.re > 0) {
                    Logger.i("===当前金币===" + it.data.userIntegral)
                    tvMineCoin.text = "当前金币：" + it.data.userIntegral
                }

            }, Consumer<Throwable> {
                // Both the error and the completion paths dismiss the loading dialog.
                loadingDialog.dismiss()
            }, Action {
                loadingDialog.dismiss()
            })
        }
    }

    private var mData = ArrayList<ComboBean>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result refetches, whatever the request code, so the grid and balance update after
        // a purchase flow.
        if (resultCode == Activity.RESULT_OK) {
            mViewModel.fetchComboList()
        }
    }
}

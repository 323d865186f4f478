/*
 * Shows the home screen: a flexbox grid of plate items built from the view model's main data
 * package, plus the user name, a themed avatar border and a search button. The lateinit view model
 * is used in initView, so initViewModel must have run first. The data package arrives through the
 * mainPackage observer. It is flattened into mData and listName and handed to the adapter. Item
 * clicks are routed by each item's id and showType.
 */
package com.alretra.learnenglish.ui.main

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.bilibili.magicasakura.utils.ThemeUtils
import com.bilibili.magicasakura.widgets.TintTextView
import com.orhanobut.logger.Logger
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.alretra.learnenglish.MyApplication
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.BaseFragment
import com.alretra.learnenglish.bean.MainDataPackage
import com.alretra.learnenglish.bean.UserInfo
import com.alretra.learnenglish.player.PlayActivity
import com.alretra.learnenglish.player.PlayHistoryActivity
import com.alretra.learnenglish.ui.search.SearchActivity
import com.alretra.learnenglish.utils.ScreenUtils
import com.alretra.learnenglish.utils.UserPreferences as UserSp
import de.hdodenhof.circleimageview.CircleImageView

class MainFragment : BaseFragment() {
    private lateinit var mViewModel: MainViewModel
    /**
     * Flat row list the adapter shows; a click index from the adapter is looked up here, so both
     * must stay in the same order.
     */
    private var mData = mutableListOf<MainDataPackage.PlateListBeanX.PlateListBean>()
    private lateinit var mAdapter: MainRecycleAdapter
    private var userInfo: UserInfo? = null
    /**
     * Non-blank group names gathered while flattening; passed to the adapter together with mData.
     */
    var listName = ArrayList<String>()

    override fun getContentView() = R.layout.fragment_main

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pushes content below the status bar by padding the top with its height.
        view.setPadding(0, ScreenUtils.getStatusBarHeight(activity!!), 0, 0)
    }

    override fun initView() {
        listName.clear()
        val userImg = view!!.findViewById<CircleImageView>(R.id.ivAvatar)
        userImg.setBorderColor(ThemeUtils.getColorById(activity, R.color.colorPrimary))
        userInfo = UserSp.getInstance().getUserInfo()
        val mLayoutManager = FlexboxLayoutManager(activity)
        mLayoutManager.setFlexDirection(FlexDirection.ROW)
        mLayoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN)
        mLayoutManager.setAlignItems(AlignItems.STRETCH)
        view!!.findViewById<RecyclerView>(R.id.rvContent).layoutManager = mLayoutManager
        mAdapter = MainRecycleAdapter(activity!!)
        view!!.findViewById<RecyclerView>(R.id.rvContent).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.rvContent).adapter = mAdapter
        // Negative id opens play history, showType -1 (set in addWillOnLineData) only shows a
        // toast, and a positive showType opens PlayActivity with the plate id as a string; any
        // other showType does nothing.
        mAdapter.setOnItemClickListener { _, index ->
            val item = mData.get(index)
            if (item.id < 0) {
                startActivity(Intent(activity, PlayHistoryActivity::class.java))

            } else if (item.showType == -1) {
                showToast("即将上线")
            } else if (item.showType > 0) {
                val intent = Intent(activity, PlayActivity::class.java)
                intent.putExtra(PlayActivity.PLATE_KEY, mData[index].id.toString())
                startActivity(intent)
            }
        }
        view!!.findViewById<TintTextView>(R.id.tvUserName).text = userInfo?.username
        setupSearch()

        // The result is delivered through the mainPackage observer set up in initViewModel, not
        // returned here.
        mViewModel.getCacheData()
    }

    override fun initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        // A null package triggers getMainData, whose result comes back through this same observer;
        // a non-null one is flattened and pushed to the adapter.
        mViewModel.mainPackage.observe(this, Observer { mainDataPackage ->
            mainDataPackage?.apply {
                Logger.i(willOnLineList.toString())
                Logger.i("===plateList===$plateList")

                addPlatesInternal(plateList)
                addWillOnLineData(willOnLineList)
                mAdapter.setData(mData, listName)
            } ?: mViewModel.getMainData()
        })

        // Any login state change rereads the stored user so the shown name follows login and
        // logout.
        MyApplication.loginState.observe(this, Observer {
            userInfo = UserSp.getInstance().getUserInfo()
            view!!.findViewById<TintTextView>(R.id.tvUserName).text = userInfo?.username
        })
    }

    fun updateAvatarBorder() {
        val userImg = view!!.findViewById<CircleImageView>(R.id.ivAvatar)
        userImg.setBorderColor(ThemeUtils.getColorById(activity, R.color.colorPrimary))
    }


    /**
     * Adds groups of type 1 and 4 first, then all others, each pass keeping input order. count
     * tracks items since the last section title so addPlaceholders can fill the row. Example: a
     * type-4 group of 4 children leaves count 4, and a following type-3 group adds 2 placeholders
     * before its title.
     */
    private fun addPlatesInternal(plateList: List<MainDataPackage.PlateListBeanX>) {
        var count = 0
        val listGroup1 = plateList.filter { it.showType == 1 || it.showType == 4 }
        listGroup1.forEach { plate ->
            Logger.d(count)
            val name = plate.groupName
            if (name != null && name.length > 0) {
                if (name.trim().length > 0 && name != "null") {
                    listName.add(name)
                }
            }

            // Children take their group's showType so click routing and the adapter treat them
            // alike; a negative id marks the history entry.
            plate.plateList.forEach { child ->
                child.showType = plate.showType
                if (child.id < 0) child.name = "历史记录"
                mData.add(child)
                // In this pass only children of type-4 groups are counted; type-1 children do not
                // affect padding.
                if (plate.showType == 4) {
                    count++
                }
            }
        }

        val listGroup2 = plateList.filter { it.showType != 1 && it.showType != 4 }

        listGroup2.forEach { plate ->
            // a type-3 group starts a new section: fill up the previous row, then add a title item
            if (plate.showType == 3) {
                addPlaceholders(count)
                val title = MainDataPackage.PlateListBeanX.PlateListBean()
                title.showType = 3
                title.name = plate.groupName
                mData.add(title)
                count = 0
            }

            val name = plate.groupName
            if (name != null && name.length > 0) {
                if (name.trim().length > 0 && name != "null") {
                    listName.add(name)
                }
            }
            // Type-3 children become type 2, so only the title item carries showType 3.
            plate.plateList.forEach { child ->
                if (plate.showType == 3) {
                    child.showType = 2
                } else {
                    child.showType = plate.showType
                }

                mData.add(child)
                // Every child counted here, whatever its group type, adds to the count used for
                // the next section's padding.
                count++
            }
        }
    }

    // pads the last row with empty items so it holds a multiple of three
    private fun addPlaceholders(count: Int) {
        Logger.d(count)
        // Example: count 7 gives remainder 1, so 2 empty items are added; count 0 or 6 adds none.
        val remainder = count % 3
        if (remainder != 0) {
            for (i in 0 until 3 - remainder) {
                mData.add(MainDataPackage.PlateListBeanX.PlateListBean())
            }
        }
    }

    private fun addWillOnLineData(plateList: List<MainDataPackage.PlateListBeanX.PlateListBean>) {
        plateList.forEach {
            it.showType = -1
            mData.add(it)
        }
        // A count of 2 always yields exactly one empty item, whatever the list size.
        addPlaceholders(2)
    }

    private fun setupSearch() {
        val imageView = view!!.findViewById<ImageView>(R.id.ivSearch)
        imageView.setOnClickListener {
            startActivity(Intent(activity, SearchActivity::class.java))
        }
    }


    /**
     * Opens the player on whatever item is first in mData; with no data loaded it does nothing.
     */
    fun onUiChange() {
        val intent = Intent(activity, PlayActivity::class.java)
        if (!mData.isEmpty()) {
            intent.putExtra(PlayActivity.PLATE_KEY, mData[0].id.toString())
            startActivity(intent)
        }
    }
}

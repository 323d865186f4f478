/*
 * Shows a list of course videos, one MyPlayerView per row, loads them through PlayViewModel, gates
 * playback behind pay info and unlocks, and moves on to the next playable video when player events
 * arrive. Loading starts from lazyLoad (type -1, fetched by id) or from initData (type 1, the
 * course list), and the videoList observer refills mData and links each entry to its successor
 * through nextVideo. A play tap stores mLastPosition and currentPlayerView, and the
 * unlockCourseInfo and unlockResult observers then start that view or show unlock options on it.
 * Sticky EventPlayerViewBean events from EventBus drive playNextVideo, which wraps around the
 * list, skips entries without a path and starts the target row after 500 ms. mViewModel is
 * lateinit and set in initViews, so initData and lazyLoad need initViews to have run first.
 */
package com.alretra.learnenglish.player

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View

import cn.jzvd.Jzvd
import cn.jzvd.JzvdMgr

import com.orhanobut.logger.Logger
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.alretra.learnenglish.MyApplication
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LazyFragment
import com.alretra.learnenglish.bean.BaseBean
import com.alretra.learnenglish.bean.CoursePayInfo
import com.alretra.learnenglish.bean.UnlockResult
import com.alretra.learnenglish.bean.VideoBean
import com.alretra.learnenglish.dialog.InviteDialog
import com.alretra.learnenglish.b.EventPlayerViewBean
import com.alretra.learnenglish.player.pay.ShopActivity
import com.alretra.learnenglish.repository.RxNet
import com.alretra.learnenglish.utils.ActivityLifecycleTracker
import com.alretra.learnenglish.utils.ApiCallReporter
import com.alretra.learnenglish.utils.NetworkUtils
import com.alretra.learnenglish.utils.ToastUtils
import com.alretra.learnenglish.utils.init
import com.alretra.library.adapter.BaseListAdapter
import com.alretra.library.adapter.BaseViewHolder
import com.alretra.library.adapter.SharedPrefsHelper
import com.alretra.library.adapter.ViewHolderFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_play_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class PlayListFragment : LazyFragment(), UMShareListener {

    /**
     * Loads only when there is a real id and the default type -1, since type 1 is loaded from
     * initData instead; showNoMore(true) is called right away, without waiting for the result.
     */
    override fun lazyLoad() {
        if (mId > 0 && type == -1) {
            mViewModel.getVideoFromNet(mId.toString(), true)
            spRefresh.showNoMore(true)
        }
    }

    companion object {
        private const val ARG_ID = "ID"
        private const val ARG_TYPE = "TYPE"
        /**
         * type defaults to -1, which makes lazyLoad fetch videos by id; passing 1 makes initData
         * fetch the course list instead.
         */
        fun newInstance(id: Long, type: Int = -1): PlayListFragment {
            val playListFragment = PlayListFragment()
            val args = Bundle()
            args.putLong(ARG_ID, id)
            args.putInt(ARG_TYPE, type)
            playListFragment.arguments = args
            return playListFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_play_list
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, mId and type both stay -1, so neither lazyLoad nor initData starts a
        // load; a missing key also falls back to -1.
        if (arguments != null) {
            mId = arguments!!.getLong(ARG_ID, -1)
            type = arguments!!.getInt(ARG_TYPE, -1)
            Logger.i("====mid===$mId==$type")
        }

    }

    /**
     * The same Jzvd.releaseAllVideos() call is made on destroy and from onStop. Here it runs whenever the page stops
     * being visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            Jzvd.releaseAllVideos()
        }
    }


    /**
     * Set in initViews; it holds the list, pay-info, unlock and status LiveData observed there.
     */
    protected lateinit var mViewModel: PlayViewModel
    /**
     * Player of the row whose play button was tapped last; both pay observers start or update this
     * view, and the next tap hides its pay panel before switching.
     */
    private var currentPlayerView: MyPlayerView? = null
    /**
     * Last pay info that did not allow playback; its integral and totalIntegral feed the single
     * and full unlock buttons, and 0 is sent when it is null.
     */
    private var unlockCourseInfo: CoursePayInfo? = null
    /**
     * Start time handed to ApiCallReporter; it is reset in initViews and before each unlock
     * request made from playVideo.
     */
    private var startMills: Long = 0
    private var tag = 0
    private var tagShare = 0
    private var shareDialog: InviteDialog? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var myReceiver: ScreenStateReceiver? = null


    val mAdapter = BaseListAdapter<VideoBean, PlayerViewHolder>(R.layout.item_player)
    /**
     * Filled in place by the videoList observer, which then calls notifyDataSetChanged on
     * mAdapter.
     */
    val mData = ArrayList<VideoBean>()

    /**
     * Links each video to the one after it, as a fresh list load does, after rows were added.
     */
    fun refreshPlayList() {
        // Example with entries A, B and C: A.nextVideo becomes B and B.nextVideo becomes C, while
        // C's link is left as it was; lists of 0 or 1 entries are untouched.
        for (i in 1 until mData.size) mData[i - 1].nextVideo = mData[i]
    }


    /**
     * Row last tapped for play or share; the unlock buttons, share results and the pay-info
     * observer all index mData with it, so it must be set before any of them fire.
     */
    private var mLastPosition = -1

    private var mId = -1L
    private var type = -1
    /**
     * Positions met without a path during auto-advance; once their count reaches mData.size,
     * playNextVideo stops recursing.
     */
    private var skippedPositions = ArrayList<Int>()
    /**
     * Maps a video id, as Int, to its list position; the unlockResult observer uses it to find the
     * row for the id the server returns.
     */
    private var mapId = HashMap<Int, Int>()//观看视频的id
    private var notificationTitle: String? = ""

    override fun initData() {
        // The check keeps a repeated initData from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (!NetworkUtils.isNetworkConnected(activity)) {
            ToastUtils.showCustomToast(activity, "网络连接失败")
        }
        // One receiver instance is registered under three separate filters; the single unregister
        // in onDestroy removes all three.
        myReceiver = ScreenStateReceiver()
        //动态注册广播接收者
        activity!!.registerReceiver(myReceiver, IntentFilter(Intent.ACTION_SCREEN_ON))
        activity!!.registerReceiver(myReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
        activity!!.registerReceiver(myReceiver, IntentFilter(Intent.ACTION_USER_PRESENT))
        // Jzvd keeps the media backend statically, so it is set before any row player is bound.
        Jzvd.setMediaInterface(IjkPlayerAdapter())



        linearLayoutManager = LinearLayoutManager(activity!!)
        rvContent.layoutManager = linearLayoutManager
        rvContent.setHasFixedSize(true)
        // Each holder gets the adapter's row listener plus mButtonListener for the pay-panel
        // buttons and mPlayItemListener for play taps, so all three route back into this fragment.
        mAdapter.setViewHolderFactory(object : ViewHolderFactory<PlayerViewHolder> {
            override fun create(view: View, listener: BaseViewHolder.OnItemClickListener): PlayerViewHolder {
                return PlayerViewHolder(view, listener, mButtonListener, mPlayItemListener)
            }
        })
        mAdapter.setOnItemClickListener(mLockItemListener)

        mAdapter.updateData(mData)
        rvContent.adapter = mAdapter
        rvContent.addOnChildAttachStateChangeListener(PlayListChildAttachListener())
        // Both branches set up spRefresh the same way; only type 1 with an id starts a load here,
        // because type -1 loads in lazyLoad.
        if (mId == -1L) {
            spRefresh.init(activity!!, 3)
        } else {
            spRefresh.init(activity!!, 3)
            if (type == 1) {
                mViewModel.getMyCourseList(mId.toString())
                spRefresh.showNoMore(true)
            }

        }


    }

    /**
     * Brings back the row of the last auto-advance after a configuration change, 50 px below the
     * top; indexOf stays -1 until playNextVideo has run.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        linearLayoutManager?.let {
            if (indexOf != -1) it.scrollToPositionWithOffset(indexOf, 50)
        }

    }


    /**
     * Records the tapped position and view, then asks for pay info. The unlockCourseInfo observer
     * then either plays on currentPlayerView or shows unlock options on it.
     */
    private val mPlayItemListener = object : BaseViewHolder.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            mLastPosition = position

            val videoBean = mData[position]
            // The unlock result carries only the video id, so the position is stored here to find
            // the row again.
            mapId[videoBean.id.toInt()] = position
            // Hides the pay panel of the previous row before switching, so only the newest tapped
            // row shows unlock options.
            currentPlayerView?.setPayVisible(false)
            // The clicked view must be the row's MyPlayerView; any other view type throws
            // ClassCastException here.
            currentPlayerView = view as MyPlayerView
            mViewModel.getUnlockCourseInfo(mData[position].id.toString())
        }

    }

    /**
     * A plain row click, not the play or pay-panel buttons, opens the share dialog for that row;
     * showShareDialog also moves mLastPosition to it.
     */
    private val mLockItemListener = object : BaseViewHolder.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            val videoBean = mData[position]
            notificationTitle = videoBean.name
            tag = 1
            showShareDialog(position)
        }
    }

    /**
     * Does not start playback itself: it requests an unlock with the given integral and the same
     * mode 1 as btUnlockOne, and the unlockResult observer plays the video once the server
     * answers.
     */
    private fun playVideo(videoBean: VideoBean, integral: Int) {
        startMills = System.currentTimeMillis()
        mViewModel.unlockCourse(videoBean.id.toString(), integral, 1)
    }

    /**
     * Sticky, so an event posted before registration is still delivered once initData registers.
     * The event's video may be a separate instance, so it is matched by toString() and swapped for
     * the list's own object, and events for videos not in this list are dropped. index 1 always
     * advances. index 2 unlocks the current video only when playCount is 0 and endPosition >=
     * startPosition, passing startPosition as the integral; otherwise it also advances.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun Event(eventPlayerViewBean: EventPlayerViewBean) {
        Logger.i("event传递过来的参数 = " + eventPlayerViewBean.video)
        Logger.i("播放列表内容 = $mData")
        val collection = mData.toList()
        var found = false
        // If several entries print the same, the last match is kept.
        collection.forEach {
            if (it.toString() == eventPlayerViewBean.video.toString()) {
                eventPlayerViewBean.video = it
                found = true
            }
        }
        if (mData.contains(eventPlayerViewBean.video) || found) {
        } else {
            return
        }

        Logger.i("视频状态码 eventPlayerViewBean.status = " + eventPlayerViewBean.index)
        if (eventPlayerViewBean.index == 1) {
            playNextVideo(eventPlayerViewBean)
        } else if (eventPlayerViewBean.index == 2) {
            val playCount: Int = eventPlayerViewBean.playCount
            val startPosition: Int = eventPlayerViewBean.startPosition
            val endPosition: Int = eventPlayerViewBean.endPosition
            if (playCount == 0) {
                if (endPosition >= startPosition) {
                    val indexOf = mData.indexOf(eventPlayerViewBean.video)
                    mapId[eventPlayerViewBean.video.id.toInt()] = indexOf
                    playVideo(eventPlayerViewBean.video, startPosition)
                } else {
                    playNextVideo(eventPlayerViewBean)
                }
            } else {
                playNextVideo(eventPlayerViewBean)
            }
        }

    }

    private var indexOf = -1
    /**
     * Moves from the event's video to the next list position and wraps from the end back to 0.
     * indexOf is a field that the delayed Runnable reads 500 ms later, so another call in between
     * changes which row it targets.
     */
    private fun playNextVideo(eventPlayerViewBean: EventPlayerViewBean) {
        // A video not in mData gives -1, which the increment below turns into position 0.
        indexOf = mData.indexOf(eventPlayerViewBean.video)
        notificationTitle = eventPlayerViewBean.video.name
        tag = 2

        // Example with 4 entries: from index 3, indexOf becomes 4, which is >= size and wraps to
        // 0.
        indexOf += 1
        if (indexOf >= mData.size) {
            indexOf = 0
        }
        val videoBean = mData[indexOf]
        //没有path，判断是否循环到第一遍了
        if (TextUtils.isEmpty(videoBean.path)) {
            if (!skippedPositions.contains(indexOf)) {
                skippedPositions.add(indexOf)
            }
            Logger.e("==skippedPositions.size==" + skippedPositions.size + "==mData.size==" + mData.size)
            // Example: 3 entries where only position 2 has no path; starting from 1, position 2 is
            // recorded (size 1 < 3), the call recurses from 2 and wraps to 0, which has a path. If
            // no entry has a path, recursion stops once all positions are recorded and nothing
            // plays.
            if (skippedPositions.size < mData.size) {
                eventPlayerViewBean.video = videoBean
                playNextVideo(eventPlayerViewBean)
            }
        } else {
            eventPlayerViewBean.video = videoBean
            //滚动到视频的位置
            (rvContent.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(indexOf, 50);//上移
            (rvContent.layoutManager as LinearLayoutManager).setStackFromEnd(true)
            //延迟启动视频，给列表集合滑动时间
            mHandler.postDelayed(object : Runnable {
                // Runs on the main thread after the scroll has had 500 ms to lay out the row;
                // findViewByPosition gives null when the row is not laid out, which leads to the
                // second branch.
                override fun run() {
                    val view = linearLayoutManager!!.findViewByPosition(indexOf)
                    if (null != view) {
                        val playerView = view.findViewById<MyPlayerView>(R.id.playerView)
                        // A fullscreen player saves the video under "mVideo" and plays it through JzvdMgr.getSecondFloor()
                        // from 0. A wrap to position 0 takes a different path.
                        if (eventPlayerViewBean.screen == Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                            if (!TextUtils.isEmpty(eventPlayerViewBean.video.path)) {
                                //说明存在可以播放的视频
                                JzvdMgr.setFirstFloor(playerView)
                                Log.d("MyPlayerView", "begin next second floor video,name=" + eventPlayerViewBean.video.name)
                                Log.d("MyPlayerView", "begin next second floor  video,url=" + eventPlayerViewBean.video.path)
                                // Wrapping to 0 ends auto-play instead of starting the list over:
                                // every player is released and Jzvd.backPress() is called.
                                if (indexOf == 0) {
                                    Jzvd.releaseAllVideos()
                                    Jzvd.backPress()
                                } else {
                                    if (!TextUtils.isEmpty(eventPlayerViewBean.video.path)) {
                                        if (JzvdMgr.getSecondFloor() != null) {
                                            SharedPrefsHelper.putObject(context, "mVideo", eventPlayerViewBean.video)
                                            JzvdMgr.getSecondFloor().changeUrl(cn.jzvd.JZDataSource(MyPlayerView.VideoDataSource(eventPlayerViewBean.video)), 0L)
                                        }
                                    }
                                }
                            } else {
                                //不存在可以播放的视频
                                Jzvd.backPress()
                            }
                        } else {
                            // Other screens restart the row's own player, unless the advance
                            // wrapped to position 0.
                            val dataSource = playerView.jzDataSource
                            Log.d("MyPlayerView", "begin next video,name=" + dataSource.getCurrentUrl())
                            Log.d("MyPlayerView", "begin next video,url=" + dataSource.getCurrentUrl())
                            if (indexOf != 0) {
                                playerView.startVideo()
                            } else {
                                Jzvd.releaseAllVideos()
                            }
                        }
                    } else {
                        // No row view: this branch works only through JzvdMgr and Jzvd.
                        if (!TextUtils.isEmpty(eventPlayerViewBean.video.path)) {
                            // The first-floor player is released first, whatever screen the event
                            // came from.
                            if (JzvdMgr.getFirstFloor() != null) {
                                JzvdMgr.getFirstFloor().release()
                            }

                            Log.d("MyPlayerView", "begin next second floor video,name=" + eventPlayerViewBean.video.name)
                            Log.d("MyPlayerView", "begin next second floor  video,url=" + eventPlayerViewBean.video.path)
                            if (indexOf == 0) {
                                Jzvd.releaseAllVideos()
                                Jzvd.backPress()
                            } else {
                                // Fullscreen events switch the second-floor player to the new
                                // video from 0, list-screen events release every player, and any
                                // other screen does nothing here.
                                if (eventPlayerViewBean.screen == Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                                    if (!TextUtils.isEmpty(eventPlayerViewBean.video.path)) {
                                        if (JzvdMgr.getSecondFloor() != null) {
                                            SharedPrefsHelper.putObject(this@PlayListFragment.context, "mVideo", eventPlayerViewBean.video)
                                            JzvdMgr.getSecondFloor().changeUrl(cn.jzvd.JZDataSource(MyPlayerView.VideoDataSource(eventPlayerViewBean.video)), 0L)
                                        }
                                    }
                                } else if (eventPlayerViewBean.screen == Jzvd.SCREEN_WINDOW_LIST) {
                                    Jzvd.releaseAllVideos()
                                }
                            }
                        } else {
                            Jzvd.releaseAllVideos()
                            Jzvd.backPress()
                        }
                    }
                }
            }, 500)
        }
    }

    /**
     * Handles the buttons in a row's pay panel. The unlock buttons use mLastPosition rather than
     * the clicked position, so they act on the row last tapped for play, and currentPlayerView
     * must already be set or the !! throws. A full unlock sends totalIntegral with mode 2 and a
     * single unlock sends integral with mode 1, or 0 when no pay info is stored.
     */
    private val mButtonListener = object : BaseViewHolder.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            when (view.id) {
                R.id.btUnlockAll -> {
                    //全部解锁
                    currentPlayerView!!.unlockClicks++
                    mViewModel.unlockCourse(mData[mLastPosition].id.toString(), unlockCourseInfo?.totalIntegral ?: 0, 2)
                }
                R.id.btUnlockOne -> {
                    //单个解锁
                    currentPlayerView!!.unlockClicks++
                    mViewModel.unlockCourse(mData[mLastPosition].id.toString(), unlockCourseInfo?.integral ?: 0, 1)
                }
                R.id.btShare -> {
                    currentPlayerView!!.unlockClicks++
                    showShareDialog(position)
                }
                // Opens ShopActivity with POSITION 1, as an unlock result of -1 does.
                R.id.tvFirstCharge -> {
                    val intent = Intent(activity, ShopActivity::class.java)
                    intent.putExtra(ShopActivity.POSITION, 1)
                    startActivity(intent)
                }
            }
        }
    }
    private var mHandler: Handler = Handler()

    /**
     * Drops any pending auto-advance Runnable so it cannot run after destruction, then undoes
     * initData's registrations and releases every player.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler?.removeCallbacksAndMessages(null)

        if (myReceiver != null) {
            activity!!.unregisterReceiver(myReceiver)
        }
        MyApplication.notificationManager?.cancelAll()
        Jzvd.releaseAllVideos()
        EventBus.getDefault().unregister(this)
    }

    override fun initViews() {
        // Scoped to this fragment, so every observer below reads from the same PlayViewModel
        // instance.
        mViewModel = ViewModelProviders.of(this).get(PlayViewModel::class.java)
        startMills = System.currentTimeMillis()
        // With videoFlag 1, the returned path is stored on the row at mLastPosition and
        // currentPlayerView is set up and started. Any other value keeps the info for the unlock
        // buttons and shows it on currentPlayerView.
        mViewModel.unlockCourseInfo.observe(this, object : Observer<CoursePayInfo> {
            override fun onChanged(info: CoursePayInfo?) {
                //课程播放信息查找
                if (info != null) {
                    ApiCallReporter(RxNet.BASE_URL + "user/autoLogin", startMills).report()
                    if (info.videoFlag == 1) {
                        synchronized(this@PlayListFragment) {
                            mData[mLastPosition].path = info.path
                            currentPlayerView?.setUp(info.path, info.coursesName, 1)
                            currentPlayerView?.startVideo()
                        }
                    } else {
                        unlockCourseInfo = info
                        if (currentPlayerView != null) {
                            currentPlayerView!!.setUnlockInfo(unlockCourseInfo)
                        }
                    }
                }
            }
        })

        mViewModel.videoList.observe(this, object : Observer<List<VideoBean>> {
            override fun onChanged(videos: List<VideoBean>?) {
                if (videos != null) {
                    ApiCallReporter(RxNet.BASE_URL + "user/autoLogin", startMills).report()
                    mData.clear()
                    mData.addAll(videos)
                    // Trace: the first entry is skipped with position becoming 1; for the second
                    // entry position becomes 2, so mData[0].nextVideo is set to it. The result
                    // matches refreshPlayList.
                    var position = 0
                    for (videoBean in mData) {
                        if (position++ == 0) {
                            continue
                        }
                        // link the previous video to this one
                        mData[position - 2].nextVideo = videoBean
                    }
                    mAdapter.notifyDataSetChanged()
                    Logger.i("==课程列表集合长度===" + mData.size)
                    Logger.i("====课程列表data===$mData")
                    if (mData.isEmpty()) {
                        showEmpty("您还没有课程哦，快去看看吧～")
                    }
                }
            }

        })

        observeUnlockResult()
        // Status 1 or 2 calls spRefresh.stopLoading(), 3 calls spRefresh.showNoMore(true), and anything else is
        // ignored.
        mViewModel.viewStatus.observe(this, object : Observer<Int> {
            override fun onChanged(status: Int?) {
                if (status != null && status == 2 || status != null && status == 1) {
                    spRefresh.stopLoading()
                } else if (status != null && status == 3) {
                    spRefresh.showNoMore(true)
                }
            }

        })

    }

    /**
     * re > 0 stores the returned path on the row that mapId holds for the returned id, then sets
     * up and starts currentPlayerView with it. re == -1 opens ShopActivity, and any other value
     * shows the server's word as a toast. mapId is filled only by play taps and index-2 events, so
     * an id recorded by neither makes the !! throw.
     */
    private fun observeUnlockResult() {
        mViewModel.unlockResult.observe(this, object : Observer<BaseBean<UnlockResult>> {
            override fun onChanged(baseBean: BaseBean<UnlockResult>?) {
                if (baseBean != null) {
                    if (baseBean.re > 0) {
                        ApiCallReporter(RxNet.BASE_URL + "user/autoLogin", startMills).report()

                        synchronized(this@PlayListFragment) {
                            val position = mapId[baseBean.data.id]

                            val result = baseBean.data.toString()
                            // Read only for the log line; the path is written to the row found
                            // through mapId.
                            val oldPath = mData[mLastPosition].path
                            Logger.e("＝＝积分解锁视频＝＝$result\n\r$oldPath")
                            mData[position!!].path = baseBean.data.path

                            currentPlayerView?.setUp(baseBean.data.path, baseBean.data.name, 1)
                            currentPlayerView?.startVideo()

                        }


                    } else if (baseBean.re == -1) {
                        val intent = Intent(activity, ShopActivity::class.java)
                        intent.putExtra(ShopActivity.POSITION, 1)
                        startActivity(intent)
                    } else {
                        ToastUtils.showCustomToast(activity, baseBean.word)
                    }
                }

            }

        })
    }


    override fun onStop() {
        super.onStop()
        Logger.i("==onStop=playerview=")
        // Outside debug builds, Jzvd.releaseAllVideos() runs only when hasResumedActivity() returns true.
        if (!MyApplication.isDebug) {
            val background: Boolean = ActivityLifecycleTracker.hasResumedActivity()
            Logger.e("==background==" + background)
            if (background) {
                Jzvd.releaseAllVideos()
            }
        }

    }


    override fun onPause() {
        super.onPause()
        Logger.i("==onPause=playerview=")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.i("==onSaveInstanceState=playerview=")
    }

    /**
     * Sets mLastPosition so onResult credits the share to this row; a new InviteDialog is built on
     * each call, with a share URL ending in the user id.
     */
    private fun showShareDialog(position: Int) {
        mLastPosition = position
        shareDialog = InviteDialog(activity!!).also {
            it.shareListener = this
            it.ShareUrl = RxNet.shareUrl + MyApplication.userId
        }
        shareDialog?.show()
    }

    override fun onStart(share_media: SHARE_MEDIA?) {
        Logger.i("==SHARE===onStart==")
    }

    /**
     * QQ and QZone report type 2 to shareSuccess and every other platform reports 1; the !! throws
     * if the platform is null. On re > 0, null data shows a success toast, while numeric data
     * above 0 counts as coins earned and pay info for the row at mLastPosition is requested again.
     * Zero or non-numeric data shows nothing, and request errors go to ShareErrorLogger.
     */
    override fun onResult(share_media_: SHARE_MEDIA?) {
        Logger.i("==SHARE===onResult==" + share_media_!!.getName())
        shareDialog?.dismiss()
        val type = when (share_media_) {
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE -> 2
            else -> 1
        }
        RxNet.instance.iRxNet.shareSuccess(type, mData[mLastPosition].id.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<BaseBean<String>> {
                    override fun accept(bean: BaseBean<String>) {
                        Logger.e("====视频分享获取到的数据===" + bean.toString())
                        if (bean.re > 0) {
                            if (bean.data == null) {
                                ToastUtils.showCustomToast(activity, "分享成功")
                            } else {
                                val coins = bean.data.toIntOrNull()
                                if ((coins ?: 0) > 0) {
                                    mViewModel.getUnlockCourseInfo(mData[mLastPosition].id.toString())
                                    ToastUtils.showCustomToast(activity, "恭喜你获得" + coins + "金币")
                                }
                            }
                        }
                    }
                }, ShareErrorLogger)
    }

    override fun onCancel(share_media: SHARE_MEDIA?) {
        // Only QQ and QZone cancels show a failure toast; QQ is matched by enum name and QZone by
        // getName().
        if (share_media!!.name == "QQ" || share_media.getName() == "qzone") {
            ToastUtils.showCustomToast(activity, "分享失败")
        }
        Logger.i("==SHARE===onCancel==" + share_media.getName())
    }

    override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
        Logger.i("==SHARE===onError==" + throwable.toString())
    }
}

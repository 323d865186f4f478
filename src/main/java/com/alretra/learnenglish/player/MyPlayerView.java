/*
 * Course player view built on the Jzvd player that also handles locked videos, watch tracking and
 * a playback notification. bindVideo() or setUp() wraps a VideoBean in a VideoDataSource and fills
 * in the thumbnail, watch count and length. startVideo() sends a one-time start record; then, only
 * when notifications are enabled, it either opens the pay overlay for a bean with no path or saves
 * the bean, reports watch history and plays. The pay overlay is inflated by setPayVisible() and
 * filled by setUnlockInfo(), and a handler posts a pay event over EventBus after five seconds or
 * on a second tap. Playing time is summed between onStatePlaying() and onStatePause() and sent by
 * reportWatchRecord(); at auto-completion a completion event is posted when isLock() is false and
 * an activity is resumed, and otherwise the time is sent and the same media restarts from zero.
 */
package com.alretra.learnenglish.player;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.JZUserAction;
import cn.jzvd.JzvdMgr;

import com.bumptech.glide.load.model.LazyHeaders;
import com.alretra.learnenglish.MyApplication;
import com.alretra.learnenglish.R;
import com.alretra.learnenglish.bean.CoursePayInfo;
import com.alretra.learnenglish.bean.VideoBean;
import com.alretra.learnenglish.b.EventPlayerViewBean;
import com.alretra.learnenglish.login.tracker.RecordTracker;
import com.alretra.learnenglish.repository.RxNet;
import com.alretra.learnenglish.utils.ActivityLifecycleTracker;
import com.alretra.learnenglish.utils.AppStateUtils;
import com.alretra.learnenglish.utils.GlideUtils;
import com.alretra.learnenglish.utils.ResultCallback;
import com.alretra.library.adapter.SharedPrefsHelper;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class MyPlayerView extends PlayerBaseView {

    /**
     * Matched as a plain substring anywhere in the path, so any path containing it, even in a
     * query value, keeps its URL unchanged.
     */
    private static String hlsTag = "m3u8";

    /**
     * The URL object stored in each JZDataSource built in this class; IjkPlayerAdapter plays the
     * string its toString() returns.
     */
    public static class VideoDataSource {

        private final VideoBean video;
        /**
         * Stays null when the bean has no path; it is resolved once, in the constructor.
         */
        private String path;

        public VideoDataSource(VideoBean video) {
            this.video = video;
            com.orhanobut.logger.Logger.i("==VideoBeanWapper Convert Path==");
            String mPath = video.getPath();
            // non-HLS paths go through the caching proxy
            if (mPath != null && !mPath.contains(hlsTag)) {
                mPath = MyApplication.instance.getProxy().getProxyUrl(mPath, true);
            }
            this.path = mPath;
        }

        /**
         * Follows nextVideo one step and returns null at the end of the chain; each call builds a
         * new source, so the path rewrite runs again.
         */
        public VideoDataSource getNextSource() {
            if (video.nextVideo != null) {
                return new VideoDataSource(video.nextVideo);
            }
            return null;
        }

        @Override
        public String toString() {
            return path;
        }

    }


    private TextView watchCountText;
    private TextView totalTimeText;
    private NotificationManager notificationManager;
    private Notification notification;
    private Context context;

    private ViewStub shareStub; //分享
    private View shareView;
    private FrameLayout coverLayout;

    public MyPlayerView(Context context) {
        super(context);
    }

    public MyPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the child views.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        // Kept for receiver registration, notifications, dialogs and preference storage, which all
        // go through this field rather than getContext().
        this.context = context;
        shareStub = findViewById(R.id.vsShare);
        payStub = findViewById(R.id.vsPay);
        coverLayout = findViewById(R.id.flPlayCover);
        watchCountText = findViewById(R.id.tvWatchCount);
        totalTimeText = findViewById(R.id.tvTotalTime);
    }

    /**
     * One screen-state receiver for the three actions, registered while the view is attached:
     * onDetachedFromWindow unregisters it.
     */
    private final ScreenStateReceiver screenStateReceiver = new ScreenStateReceiver();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //注册接收息屏亮屏广播
        IntentFilter mScreenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // One receiver instance is registered three times, with one action each; the single
        // unregisterReceiver() call in onDetachedFromWindow() removes all three.
        this.context.registerReceiver(screenStateReceiver, mScreenOnFilter);

        IntentFilter mScreenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        this.context.registerReceiver(screenStateReceiver, mScreenOffFilter);

        IntentFilter mUserPresent = new IntentFilter(Intent.ACTION_USER_PRESENT);
        this.context.registerReceiver(screenStateReceiver, mUserPresent);
    }

    private VideoBean video;
    private TextView firstChargeText;
    private TextView pointText;
    private TextView allPointText;
    private Button unlockOneButton;
    private LinearLayout unlockAllLayout;
    private TextView payTitleText;
    private Button shareButton;
    private TextView originalPriceText;
    private ConstraintLayout payLayout;
    private TextView extraText;
    private CoursePayInfo payInfo;
    /**
     * Static, so the pending-unlock state is shared by every MyPlayerView. messageHandler sets
     * these flags back to false, or onClick when it drops the messages that would have.
     */
    private static boolean unlockPending = false;
    private static boolean unlockMessageSent = false;
    /**
     * Counts taps that armed the pay window. While it is above 0, the delayed automatic pay event
     * is dropped. It is reset to 0 only in startVideo() when the video is locked.
     */
    int unlockClicks = 0;
    private ViewStub payStub; //支付
    private View payView;
    /**
     * Both completion events are single instances reused by every completion: their fields are
     * overwritten, not cleared, before each use.
     */
    EventPlayerViewBean autoCompleteEvent=new EventPlayerViewBean();
    EventPlayerViewBean stateCompleteEvent=new EventPlayerViewBean();

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            unlockPending = false;
            unlockMessageSent = false;
            if (msg.what == 1) {
                // An armed tap cancels the automatic event: with unlockClicks at 1 the message is
                // discarded, and only a second tap on the pay layout posts the event.
                if (unlockClicks > 0) return;
                CoursePayInfo info = (CoursePayInfo) msg.obj;
                EventPlayerViewBean event = new EventPlayerViewBean();
                // Index 2 marks a pay event. playCount, startPosition and endPosition carry the
                // video flag, the price shown on the unlock-one button and the coin balance shown
                // in pointText.
                event.index = 2;
                event.video=video;
                event.playCount = info.getVideoFlag();
                event.startPosition=info.getIntegral();
                event.endPosition=info.getUserIntegral();
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        }
    };

    public void bindVideo(VideoBean video, int playcount) {
        this.video = video;
        // A bean with no path is not given to the player, so any earlier data source stays in
        // place; the thumbnail, count and length below are still bound.
        if (!TextUtils.isEmpty(video.getPath()) ) {
            cn.jzvd.JZDataSource baseDataSource = new cn.jzvd.JZDataSource(new VideoDataSource(video));
            // playcount is passed through as setUp()'s second argument; setUp(VideoBean) and
            // startVideo() pass 1 there.
            super.setUp(baseDataSource, playcount);
        }
        // Glide loads the cover with a fixed referer header attached.
        GlideUtils.getGlideRequests(this)
                .load(new com.bumptech.glide.load.model.GlideUrl((video.getCover()), new
                        LazyHeaders.Builder().addHeader("referer", "cdn.example").build()))
                .into(thumbImageView);
        // Hides overlays left by a previous video; both are null until first inflated.
        if(payView!=null)
            payView.setVisibility(INVISIBLE);
        if(shareView!=null)
            shareView.setVisibility(GONE);
        // Example: 25000 watches shows "2万", and 3500 shows "3千".
        watchCountText.setText(formatCount(this.video.getWatches()));

        // lengthTime is split as seconds: 125 gives "2:05". Hours are not split out, so 3725 gives
        // "62:05".
        String length = String.format("%d:%02d", this.video.getLengthTime() / 60, this.video.getLengthTime() % 60);
        totalTimeText.setText(length);
    }

    /**
     * playedMillis adds up time between onStatePlaying() and onStatePause(). resumeTimeMillis is 0 while not playing.
     * startTimeMillis is stamped on click, and endTimeMillis on the first startVideo(). Their difference
     * becomes costTime.
     */
    private long playedMillis;
    private long resumeTimeMillis;
    private String playDate;
    private long startTimeMillis;
    private long endTimeMillis;

    @Override
    public int getLayoutId() {
        return R.layout.player_view;
    }

    public void setUp(VideoBean video) {
        // Fixes the second setUp() argument at 1.
        bindVideo(video, 1);
    }


    /**
     * Stamps the resume time that onStatePause() and reportWatchRecord() measure from, and hides the cover.
     */
    @Override
    public void onStatePlaying() {
        com.orhanobut.logger.Logger.i("==onStatePlaying==super===");
        super.onStatePlaying();
        com.orhanobut.logger.Logger.i("==onStatePlaying==");
        resumeTimeMillis = System.currentTimeMillis();
        coverLayout.setVisibility(INVISIBLE);
    }


    /**
     * Removing all handler messages drops both the delayed pay event and the 5s tap timer, so the
     * static flags they would have cleared are cleared here. The click time feeds costTime in
     * startVideo().
     */
    @Override
    public void onClick(View v) {
        com.orhanobut.logger.Logger.i("==onClick==");
        if (messageHandler.hasMessages(0) || messageHandler.hasMessages(1)) {
            unlockPending = false;
            unlockMessageSent = false;
        }
        messageHandler.removeCallbacksAndMessages(null);
        // Stamped on every click, even when the pay overlay opens instead; startVideo() subtracts
        // it from the start time.
        startTimeMillis = System.currentTimeMillis();
        // A bean with an empty path counts as locked here: a click opens the pay overlay and skips
        // the base click handling.
        if(video!=null&&TextUtils.isEmpty(video.getPath())){
            setPayVisible(true);
        }else{
            super.onClick(v);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is a percentage of the duration. If the computed position is 0, from progress 0
        // or a duration of 0, the bar is moved to 1 before the base handler reads it.
        long time=seekBar.getProgress() * getDuration() / 100;
        if(time==0){
            seekBar.setProgress(1);
        }
        super.onStopTrackingTouch(seekBar);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        com.orhanobut.logger.Logger.i("==onStatePause==");
        // The check stops a second pause with no play in between from adding time again. Example:
        // play at 10000 ms and pause at 40000 ms adds 30000.
        if (resumeTimeMillis > 0) {
            playedMillis += (System.currentTimeMillis() - resumeTimeMillis);
            resumeTimeMillis = 0;
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        com.orhanobut.logger.Logger.i("==onCompletion==");
        // Replaces the FLAG_NO_CLEAR set in showPlayNotification() with FLAG_AUTO_CANCEL on the
        // stored Notification object.
        if (notificationManager != null && notification != null) {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        // Sends the summed playing time and zeroes both counters.
        reportWatchRecord();  //播放记录
    }

    @Override
    public void onStateError() {
        super.onStateError();
        com.orhanobut.logger.Logger.i("==onStateError==");
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        com.orhanobut.logger.Logger.i( "==onStateAutoComplete==");
        // shareView is inflated on the first auto-completion and kept hidden.
        if(shareView==null){
            shareView=shareStub.inflate();
            shareView.setVisibility(GONE);
        }
        // Acts only if the base handling left the view in the auto-complete state.
        if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            boolean inBackground= AppStateUtils.isAppInBackground(context);
            com.orhanobut.logger.Logger.d("播放结束后通知fragment onStateAutoComplete = "+ActivityLifecycleTracker.hasResumedActivity());
            // The event is filled when isLock() is false or the app is not in the background; only
            // video and index are set here.
            if (!MyApplication.Companion.isLock() || !inBackground) {
                if(video==null){
                    // Falls back to the video saved under "mVideo" in startVideo().
                    stateCompleteEvent.video= (VideoBean) SharedPrefsHelper.getObject(context,"mVideo");
                }else{
                    stateCompleteEvent.video=video;
                }
                stateCompleteEvent.index = 1;
            }
        }
    }

    @Override
    public void onAutoCompletion(){
        if (notificationManager != null && notification != null) {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        boolean applicationInForeground = ActivityLifecycleTracker.hasResumedActivity();
        com.orhanobut.logger.Logger.d("判断是否锁屏或者是后台状态 applicationInForeground = "+applicationInForeground+"\nMyApplication.Companion.isLock() = "+MyApplication.Companion.isLock());
        // The base completion runs only when isLock() is false and an activity is resumed.
        // Otherwise the base is skipped: the watch time is sent and resetPlayer() restarts the
        // same media from zero, so playback keeps looping while locked or in the background.
        if (!MyApplication.Companion.isLock() && applicationInForeground ) {
        com.orhanobut.logger.Logger.i("super.onAutoCompletion()");
            super.onAutoCompletion();
        // In fullscreen, PlayerBaseView routes the base call to onStateAutoComplete(); the event
        // is posted only if the state is then AUTO_COMPLETE.
        if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            if(video==null){
                // With no bound bean, the copy that startVideo() saved under "mVideo" is used.
                autoCompleteEvent.video= (VideoBean) SharedPrefsHelper.getObject(context,"mVideo");
            }else{
                autoCompleteEvent.video=video;
            }
            autoCompleteEvent.index = 1;
            // Carries the current screen mode with the event.
            autoCompleteEvent.screen=currentScreen;
            org.greenrobot.eventbus.EventBus.getDefault().post(autoCompleteEvent);
            com.orhanobut.logger.Logger.i( "EventBus onAutoComplete发送完成");
        }
    }else{
        com.orhanobut.logger.Logger.i("后台或者锁屏");
        reportWatchRecord();
        resetPlayer();
    }
        com.orhanobut.logger.Logger.i("==onAutoComplete==");
    }

    /**
     * onStatePlaying() runs last, so resumeTimeMillis is restamped and the cover hidden after the reset.
     */
    private void resetPlayer() {
        // No new data source is set, so the media already loaded on the shared manager plays again
        // from position 0.
        cn.jzvd.JZMediaManager.seekTo(0L);
        onEvent(JZUserAction.ON_CLICK_RESUME);
        cn.jzvd.JZMediaManager.start();
        onStatePlaying();
    }

    private void showPlayNotification(String title, String cover) {
        // The manager is also handed to MyApplication.
        notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        MyApplication.Companion.setNotificationManager(notificationManager);
        Intent intent;
        PendingIntent pendingIntent = null;
        NotificationCompat.Builder mBuilder=null;
        // From Android O a notification needs a channel, so the "xsx" channel is created on each
        // call before the builder uses that id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "xsx";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("xsx", name, importance);
            notificationManager.createNotificationChannel(channel);
        }
        mBuilder = new NotificationCompat.Builder(context, "xsx");
        mBuilder.setSmallIcon(R.drawable.default_avatar);
        mBuilder.setContentTitle(title); //添加为通知栏标题
        mBuilder.setContentText("正在播放..."); //添加为通知栏消息
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        intent = new Intent(context, PlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Tapping the notification opens PlayActivity; FLAG_CANCEL_CURRENT replaces any earlier
        // PendingIntent with request code 0.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        notification = mBuilder.build();
        notification.flags = Notification.FLAG_NO_CLEAR;//设置为滑动不能删除的通知栏消息
        // The id is fixed at 1, so each call replaces the notification on screen instead of adding
        // another.
        notificationManager.notify(1, notification);
    }
    private void showNotificationPermissionDialog() {
        final boolean[] openedSetting = {false};
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("检测到您没有通知权限")
                .setMessage("请进入“通知管理-允许通知”打开通知")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        openedSetting[0] = false;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Opens the app's notification settings, passing the package and uid under
                        // several extra keys; if starting that activity throws, the catch opens
                        // the app details screen instead.
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                            intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
                            intent.putExtra("app_package", context.getPackageName());
                            intent.putExtra("app_uid", context.getApplicationInfo().uid);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            context.startActivity(intent);
                        }
                    }
                }).create();
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Limits the start record to the first startVideo() of this view instance. It is never reset.
     */
    int playCount=0;

    /**
     * The start record is sent first. Playback starts only when notifications are enabled;
     * otherwise the permission dialog is shown and nothing plays.
     */
    @Override
    public void startVideo() {
        Log.i("MyPlayerView", "==startVideo name==" + video.getName());
        Log.i("MyPlayerView", "==startVideo url==" + video.getPath());
        Log.d("MyPlayerView", "begin play video,url=" + jzDataSource.getCurrentUrl()+"jzDataSource hashcode="+jzDataSource.hashCode()+"");
        if(playCount==0&&video!=null){
            //=====播放视频
            com.orhanobut.logger.Logger.i("====开始播放视频===");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The day is formatted in the default time zone as yyyy-MM-dd.
            playDate = dateFormat.format(new Date(System.currentTimeMillis()));
            endTimeMillis = System.currentTimeMillis();
            HashMap<String, String> map = new HashMap<>();
            map.put("code", "3");
            map.put("videoName", video.getName());
            map.put("videoId", video.getId() + "");
            // costTime is the first start minus the latest click. Example: a click at 1000 ms and
            // a start at 1350 ms send "350"; with no click before, startTimeMillis is 0 and the
            // full epoch time is sent.
            map.put("costTime", (endTimeMillis - startTimeMillis) + "");
            map.put("curDay", playDate);
            map.put("mobileType", "0");
            // Debug builds skip the upload, but playCount still rises, so no later start sends the
            // record.
            if (!MyApplication.isDebug) {
                JSONObject upJson = new JSONObject(map);
                RecordTracker.Companion.getInstance().record(upJson.toString());
            }
            playCount++;
        }
        if(NotificationManagerCompat.from(context).areNotificationsEnabled()){
            if(video.getName()!=null){
                // A null name skips only the notification; playback still proceeds.
                showPlayNotification(video.getName(),video.getCover());
            }
            if(shareView!=null)shareView.setVisibility(GONE);
            if(payView!=null)payView.setVisibility(GONE);
            // A pathless bean leaves playback off: unlockClicks is reset so the next delayed pay
            // event can fire, all players are completed and the pay overlay opens.
            if (TextUtils.isEmpty(video.getPath())) {
                unlockClicks = 0;
                JzvdMgr.completeAll();
                setPayVisible(true);
            } else {
                // The saved copy is the fallback onStateAutoComplete() and onAutoCompletion() read when video is null.
                SharedPrefsHelper.putObject(context,"mVideo", video);
                reportWatchHistory();
                if(payView!=null)payView.setVisibility(GONE);
                // The data source is rebuilt on each start, so the path rewrite in VideoDataSource
                // runs again.
                cn.jzvd.JZDataSource baseDataSource = new cn.jzvd.JZDataSource(new VideoDataSource(video));
                super.setUp(baseDataSource,1);
                super.startVideo();
            }
        }else{
            showNotificationPermissionDialog();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context.unregisterReceiver(screenStateReceiver);
    }

    @Override
    public void updateStartImage() {
        // In auto-complete the start button is hidden with no replay icon; any state not listed
        // gets the play icon without a change in visibility.
        if (this.currentState == CURRENT_STATE_PLAYING) {
            com.orhanobut.logger.Logger.i("===CURRENT_STATE_PLAYING");
            this.startButton.setVisibility(View.VISIBLE);
            this.startButton.setImageResource(R.drawable.jz_click_pause_selector);
            if(shareView!=null)
                shareView.setVisibility(GONE);
        } else if (this.currentState == CURRENT_STATE_ERROR) {
            this.startButton.setVisibility(View.INVISIBLE);
            if(shareView!=null)
                shareView.setVisibility(GONE);
        } else if (this.currentState == CURRENT_STATE_AUTO_COMPLETE) {
            this.startButton.setVisibility(View.INVISIBLE);
        } else {
            this.startButton.setImageResource(R.mipmap.ic_bt_play);
        }
    }

    @Override
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        // Drag feedback is reduced to the loading spinner; the seek values are ignored.
        this.loadingProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void dismissProgressDialog(){
        this.loadingProgressBar.setVisibility(INVISIBLE);
    }

    public void setPayVisible(boolean visible) {
        // Inflated once. The pay click listener is read only here, so setOnPayClickedListener()
        // must be called before the first inflate to have any effect.
        if(payView==null){
            payView=payStub.inflate();
            payLayout=payView.findViewById(R.id.clPlayerPay);
            firstChargeText=payView.findViewById(R.id.tvFirstCharge);
            pointText=payView.findViewById(R.id.tvPoint);
            unlockOneButton=payView.findViewById(R.id.btUnlockOne);
            unlockAllLayout=payView.findViewById(R.id.btUnlockAll);
            payTitleText=payView.findViewById(R.id.tvTitle);
            shareButton=payView.findViewById(R.id.btShare);
            allPointText=payView.findViewById(R.id.tvAllPoint);
            originalPriceText=payView.findViewById(R.id.tvOriPoint);
            unlockAllLayout.setOnClickListener(payClickListener);
            unlockOneButton.setOnClickListener(payClickListener);
            firstChargeText.setOnClickListener(payClickListener);
            shareButton.setOnClickListener(payClickListener);
            payView.setVisibility(INVISIBLE);
        }
        if(visible) {
            // payShowListener is called without a null check, so it must be set first. The overlay
            // stays INVISIBLE, with the spinner showing, until setUnlockInfo() shows it.
            payShowListener.onResult(this);
            loadingProgressBar.setVisibility(VISIBLE);
            this.startButton.setVisibility(INVISIBLE);
        }else{
            payView.setVisibility(GONE);
            this.startButton.setVisibility(VISIBLE);
        }
    }

    private OnClickListener payClickListener;
    public void setOnPayClickedListener(OnClickListener listener){
        this.payClickListener=listener;
    }
    private ResultCallback payShowListener;
    public void setOnPayShow(ResultCallback listener){
        this.payShowListener=listener;
    }


    public void setUnlockInfo(CoursePayInfo info) {
        this.payInfo = info;
        // Needs setPayVisible() to have inflated the overlay first, since payView and its children
        // are looked up only there.
        payView.setVisibility(VISIBLE);
        loadingProgressBar.setVisibility(INVISIBLE);
        if (TextUtils.isEmpty(info.getFirstChargeMessage())) {
            firstChargeText.setVisibility(INVISIBLE);
        } else {
            firstChargeText.setText(info.getFirstChargeMessage());
        }
        unlockOneButton.setText(getResources().getString(R.string.point_unlock_one,info.getIntegral()));
        allPointText.setText(getResources().getString(R.string.point_unlock_all, info.getTotalIntegral(), info.getNum()));
        originalPriceText.setText(getResources().getString(R.string.original_price, info.getAllIntegral()));

        if (info.getShareIntegral() > 0) {
            shareButton.setText(getResources().getString(R.string.share_tips, info.getShareIntegral()));
        } else {
            shareButton.setText("分享得金币");
        }
        // Example: a balance of 120 shows "您有：120金币".
        pointText.setText(String.format("您有：%d金币", info.getUserIntegral()));

        // Example: a course name "Grammar" with 12 in total shows "Grammar(12)".
        payTitleText.setText(this.payInfo.getCoursesName()+"("+this.payInfo.getAllNum()+")");
        payLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // the first tap only arms the handler; a second tap within 5s posts the pay event
                if (!unlockPending) {
                    unlockPending = true;
                    unlockClicks++;
                    messageHandler.sendEmptyMessageDelayed(0, 5000);
                    return;
                }
                // A second tap within the window posts an event built from the info passed to this
                // call, with the same fields the delayed message would carry.
                EventPlayerViewBean event = new EventPlayerViewBean();
                event.index = 2;
                event.video=video;
                event.playCount = info.getVideoFlag();
                event.startPosition=info.getIntegral();
                event.endPosition=info.getUserIntegral();
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        });

        // The flag is static, so only one delayed pay message is queued across all views until a
        // handler runs it or an onClick() removes it.
        if (!unlockMessageSent) {
            unlockMessageSent = true;
            Message msg = new Message();
            msg.obj = info;
            msg.what = 1;
            messageHandler.sendMessageDelayed(msg, 5000);
        }
    }

    private void reportWatchHistory(){
        // Sent on an IO thread, with the result ignored.
        if(video!=null)
            RxNet.Companion.getInstance().getIRxNet().addWatchHistory(String.valueOf(video.getId())).
                    subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Includes a segment still playing and truncates to whole seconds. Under 1s nothing is sent.
     * Example: playedMillis 61500 sends "61". What is sent is not counted again.
     */
    private void reportWatchRecord(){
        if(video!=null) {
            long duration = playedMillis;
            if (resumeTimeMillis > 0) duration += (System.currentTimeMillis() - resumeTimeMillis);
            if (duration/1000==0) return;
            RxNet.Companion.getInstance().getIRxNet().addRecord(String.valueOf(MyApplication.Companion.getUserId()),
                    String.valueOf(video.getId()), String.valueOf(duration / 1000)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
            playedMillis = 0;
            resumeTimeMillis = 0;
        }
    }

    private String formatCount(int count) {
        StringBuilder sb = new StringBuilder();
        // Truncates rather than rounds: 19999 shows "1万", 1999 shows "1千", and anything below 1000
        // shows the exact number.
        int tenThousands = count / 10000;
        if (tenThousands > 0) {
            sb.append(tenThousands).append("万");
        } else {
            int thousands = count / 1000;
            if (thousands > 0) {
                sb.append(thousands).append("千");
            } else {
                sb.append(count);
            }
        }
        return sb.toString();
    }
}

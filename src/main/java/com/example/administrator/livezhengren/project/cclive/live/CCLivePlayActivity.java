/*
 * Plays a live class stream in a screen that works in portrait and landscape, with a chat tab and
 * a recommendation tab below the player. initViews builds a DWLivePlayer on a TextureView. In
 * document mode it pairs the player with an AddDocView, one in the top frame and the other in a
 * draggable floating window. toggleOrientation and switchDocAndVideo move those two views between
 * the top frame, the floating frame and the controller's landscape container, tracked by
 * videoOnTop, fullscreenMode and docClosed. Playback starts through startPlayback, guarded by
 * playbackStarting, once a surface exists, and stops in onPause. DWLiveListener callbacks are
 * handed to the UI thread by runOnUiThread or by chatHandler, which feeds the chat fragment, while
 * a per-second timer counts watch time that each pause reports for the section.
 */
package com.example.administrator.livezhengren.project.cclive.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveEngine;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.DWLivePlayer;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.Exception.ErrorCode;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PracticeInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeStatisInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeSubmitResultInfo;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.request.RequestSectionWatchLengthEntity;
import com.example.administrator.livezhengren.project.cclive.adapter.DefultVPAdapter;
import com.example.administrator.livezhengren.project.cclive.bean.ChatMessage2;
import com.example.administrator.livezhengren.project.cclive.event.CommentEvent;
import com.example.administrator.livezhengren.project.cclive.fragment.LiveRoomRecommendFragment;
import com.example.administrator.livezhengren.project.cclive.live.view.LiveRoomControlerView;
import com.example.administrator.livezhengren.project.cclive.view.AddDocView;
import com.example.administrator.livezhengren.project.cclive.view.InterceptSingleTouchEventView;
import com.example.administrator.livezhengren.project.cclive.view.MoveViewGroup;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolNotchHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.zhengren.rmyxw.cclive.CCLiveManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCLivePlayActivity
        extends MyShareActivity
        implements TextureView.SurfaceTextureListener,
                   IMediaPlayer.OnInfoListener,
                   IMediaPlayer.OnPreparedListener,
                   IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Serializable so it can travel as the TRANSMIT_ENTITY intent extra that start writes and
     * initViews reads back. The constructor fills only categoryId, sectionId, roomName and userId.
     * courseName, shareUrl, shareImageUrl and sourceType keep their defaults (null or 0) unless
     * assigned directly on the public fields.
     */
    public static class TransmitEntity implements Serializable {
        /**
         * userId is passed to the chat fragment as the teacher id in initFragments; the watch-time
         * report uses a stored user id instead.
         */
        public int categoryId, sectionId, userId, sourceType;
        public String roomName, courseName, shareUrl, shareImageUrl;

        public TransmitEntity(int categoryId, int sectionId, String roomName, int userId) {
            this.categoryId = categoryId;
            this.sectionId = sectionId;
            this.roomName = roomName;
            this.userId = userId;
        }
    }

    /**
     * Created in code rather than bound from the layout, so it can be moved between the top frame,
     * the floating frame and the landscape container.
     */
    TextureView textureView;
    TransmitEntity transmitEntity;
    /**
     * The window's content root, used only as a view to post, postDelayed and removeCallbacks on.
     */
    View contentView;

    @BindView(R.id.liveRoomControlerView)
    LiveRoomControlerView liveRoomControlerView;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    /**
     * Order matters: index 0 is cast to LivingChatFragment by chatHandler and setChatVisible, so
     * initFragments must add the chat tab first.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    @BindView(R.id.fl_top_contain)
    FrameLayout flTopContain;
    @BindView(R.id.fl_top_video)
    InterceptSingleTouchEventView flTopVideo;

    @BindView(R.id.fl_move_video)
    InterceptSingleTouchEventView flMoveVideo;
    @BindView(R.id.move_video)
    FrameLayout moveVideo;
    @BindView(R.id.coustom_move_group)
    MoveViewGroup coustomMoveGroup;
    @BindView(R.id.iv_close_move)
    ImageView ivCloseMove;

    @BindView(R.id.ivVideoCover)
    ImageView ivVideoCover;

    /**
     * Created only in document mode and null otherwise, which is why the view-swapping methods
     * check it before use.
     */
    AddDocView docView;

    /**
     * Wraps the TextureView's current SurfaceTexture. It is released and replaced each time a new
     * texture becomes available, and released in onDestroy.
     */
    Surface surface;
    /**
     * The delayed start posted by onResume, kept so that onPause and onDestroy can cancel it
     * before it fires.
     */
    Runnable pendingStart;
    DWLivePlayer livePlayer;
    boolean playbackStarting = false;
    /**
     * Portrait height of the top frame computed in initViews; onConfigurationChanged restores it
     * when the screen returns from landscape.
     */
    int containerHeight;

    /**
     * True while in landscape, set by toggleOrientation; switchDocAndVideo uses it to choose
     * between the landscape container and the portrait floating frame.
     */
    boolean fullscreenMode = false;

    /**
     * 默认视频在悬浮窗中
     */
    boolean videoOnTop = true;
    /**
     * Set when the stream ends or is banned, and cleared on unban. While it is true, back in
     * portrait finishes without the confirm dialog.
     */
    boolean streamEnded = false;

    /**
     * 为true时跳过一次onPause停止播放和onResume开始播放
     */
    public boolean skipNextResume = false;
    /**
     * 用户关闭了小悬浮窗后为true，
     * 切换tab时不再显示悬浮窗
     */
    boolean docClosed = false;
    /**
     * Lets only the first non-empty history batch reach the chat fragment.
     */
    boolean historyLoaded = false;

    //计时
    private int watchSeconds = 0;
    /**
     * Message code for the watch timer. It equals userCountWhat, but the two go to different
     * handlers, so they never mix.
     */
    private int tickWhat = 1111;

    /**
     * Each tick adds one second and schedules the next, so counting goes on until stopTimer
     * removes the pending message. Example: staying resumed for 95 seconds before onPause leaves
     * watchSeconds at 95.
     */
    Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == tickWhat) {
                watchSeconds++;

                tickHandler.sendEmptyMessageDelayed(tickWhat, 1000);
            }
        }
    };

    /**
     * Routes the four controller buttons to the activity's own handlers. Fullscreen always toggles
     * the orientation, and back does so too while in landscape.
     */
    LiveRoomControlerView.OnControlerClickListener controlListener = new LiveRoomControlerView.OnControlerClickListener() {

        @Override
        public void onFullscreenClick() {
            toggleOrientation();
        }

        @Override
        public void onSwitchClick() {
            switchDocAndVideo();
        }

        @Override
        public void onBackClick() {
            handleBackPress();
        }

        @Override
        public void onShareClick() {
            shareLive();
        }
    };

    /**
     * Keeps the screen on during playback. Devices with a notch keep a translucent status bar with
     * light-mode icons, and other devices go fully fullscreen; toggleOrientation repeats the same
     * choice when returning to portrait.
     */
    @Override
    protected void setupWindowFlags() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!MingToolNotchHelper.hasNotch(this)) {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            MingToolStatusBarHelper.translucent(this);
            MingToolStatusBarHelper.setStatusBarLightMode(this);
        }
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so eventSendComment receives CommentEvent
        // posts for the activity's whole life.
        EventBus.getDefault().register(this);

        // Null if the activity was launched without this extra. initFragments then falls back to
        // defaults, onPause skips the report and shareLive does nothing.
        transmitEntity = (TransmitEntity) getIntent().getSerializableExtra("TRANSMIT_ENTITY");

        contentView = getWindow().getDecorView().findViewById(android.R.id.content);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flTopContain.getLayoutParams();
        int width = MingToolDisplayHelper.getScreenWidth(this);
        // Gives the top frame a 16:9 height from the screen width, dividing before multiplying in
        // integers. Example: width 1080 gives 1080 / 16 = 67, times 9 = 603, plus 4 = 607 pixels.
        int heoght = width / 16 * 9;
        //高度额外加4个像素
        int paddingPixels = 4;
        params.height = containerHeight = heoght + paddingPixels;
        flTopContain.setLayoutParams(params);

        // If building the player fails, the controller shows a warning and a toast appears, but
        // the pager and listeners below are still set up.
        try {
            initPlayer();
        } catch (Exception ex) {
            liveRoomControlerView.showWarningMessage("遇见了未知错误，请退出直播间重新进入");
            ToastUtils.show("遇见了未知错误，请退出直播间重新进入");
        }

        initViewPager();

        initListeners();
    }

    /**
     * Connects the player callbacks to this activity and hands the player to DWLive. In document
     * mode the document fills the top frame and the video goes to the floating frame, which
     * matches videoOnTop starting as true. Otherwise the video fills the top frame and the
     * floating window is hidden.
     */
    private void initPlayer() {
        CCLiveManager manager = CCLiveManager.getInstance();

        textureView = new TextureView(this);
        textureView.setSurfaceTextureListener(this);

        livePlayer = new DWLivePlayer(this);
        livePlayer.setOnPreparedListener(this);
        livePlayer.setOnInfoListener(this);
        livePlayer.setOnVideoSizeChangedListener(this);

        DWLive dwLive = DWLive.getInstance();
        if (dwLive != null) {
            dwLive.setDWLivePlayer(livePlayer);
        }

        if (manager.isDocMode()) {
            moveVideo.setVisibility(View.VISIBLE);

            docView = new AddDocView(this);
            // A background color of 0 is fully transparent, so the frame behind the web view shows
            // through.
            docView.getWebView().setBackgroundColor(0);

            flTopVideo.addView(docView);

            if (dwLive != null) {
                dwLive.setDWLivePlayDocView(docView);
            }
            flMoveVideo.addView(textureView);
        } else {
            moveVideo.setVisibility(View.GONE);
            flTopVideo.addView(textureView);

            // Posted rather than called directly because initViewPager has not yet filled
            // fragments at this point. By the time the post runs, initViews has returned and the
            // chat fragment is in the list.
            flTopVideo.post(new Runnable() {
                @Override
                public void run() {
                    setChatVisible(true);
                }
            });
        }
    }

    private void initViewPager() {
        initFragments();
        String[] tabTxts = new String[]{"聊天室", "推荐直播"};
        DefultVPAdapter vpAdapter = new DefultVPAdapter(getSupportFragmentManager(),
                fragments, tabTxts);
        vpContent.setAdapter(vpAdapter);
    }

    /**
     * Missing entity data falls back to an empty room name, liver id 0 and category -1.
     */
    private void initFragments() {
        String roomName = "";
        int liverId = 0;
        if (transmitEntity != null) {
            roomName = transmitEntity.roomName;
            liverId = transmitEntity.userId;
        }
        LivingChatFragment.LivingTeacher teaccher = new LivingChatFragment.LivingTeacher(roomName, liverId);
        LivingChatFragment livingChatFragment = LivingChatFragment.newInstance(teaccher);
        fragments.add(livingChatFragment);

        int categoryId = -1;
        if (transmitEntity != null) {
            categoryId = transmitEntity.categoryId;
        }
        LiveRoomRecommendFragment recommendFragment = LiveRoomRecommendFragment.newInstance(categoryId);
        fragments.add(recommendFragment);
    }

    private void initListeners() {
        liveRoomControlerView.setOnLiveRoomControlerClickListener(controlListener);

        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                // The floating window follows the tab only in document mode and only while the
                // user has not closed it. Page 1, the recommendations, hides it, and any other
                // page shows it.
                CCLiveManager lvManager = CCLiveManager.getInstance();
                if (!lvManager.isDocMode()) {
                    return;
                }
                if (docClosed) {
                    return;
                }
                if (position == 1) {
                    if (moveVideo != null) {
                        moveVideo.setVisibility(View.GONE);
                    }
                } else {
                    if (moveVideo != null) {
                        moveVideo.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Dragging the floating window more than 100 pixels right or down from the origin hides
        // the chat placeholder; otherwise the placeholder is shown. Example: left 150, top 20
        // hides it, while left 40, top 60 shows it.
        coustomMoveGroup.setOnViewLoactionListener(new MoveViewGroup.LocationListener() {
            @Override
            public void onLocationChanged(int left, int top) {
                if (left > 100 || top > 100) {
                    setChatVisible(false);
                } else {
                    setChatVisible(true);
                }
            }
        });
    }

    /**
     * Tapping the floating window toggles its close button. Closing hides the window and sets
     * docClosed, which stops tab switches and rotations from showing it again until
     * switchDocAndVideo clears the flag.
     */
    @OnClick({R.id.move_video, R.id.iv_close_move})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.move_video:
                if (ivCloseMove != null) {
                    if (View.GONE == ivCloseMove.getVisibility()) {
                        ivCloseMove.setVisibility(View.VISIBLE);
                    } else {
                        ivCloseMove.setVisibility(View.GONE);
                    }

                }
                break;
            case R.id.iv_close_move:
                if (moveVideo != null) {
                    moveVideo.setVisibility(View.GONE);
                }

                docClosed = true;
                setChatVisible(false);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cclive_play;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Normally schedules startPlayback one second later. When skipNextResume is set, the start
        // is skipped once and the flag cleared, pairing with the stop that onPause skipped.
        if (!skipNextResume) {
            contentView.postDelayed(pendingStart = new Runnable() {
                @Override
                public void run() {
                    startPlayback();
                }
            }, 1000L);
        } else {
            skipNextResume = false;
        }
        // Runs whether or not playback restarts, so watch time counts from every resume.
        startTimer();
    }

    /**
     * Synchronized, and guarded by playbackStarting, so overlapping calls start DWLive only once.
     * The flag is cleared again by onPrepared, by the PREPARING status, by onStreamEnd and by
     * stopPlayback.
     */
    public synchronized void startPlayback() {
        if (playbackStarting) {
            return;
        }
        playbackStarting = true;
        DWLive dwLive = DWLive.getInstance();
        if (dwLive != null) {
            dwLive.setDWLivePlayParams(liveListener, DWLiveEngine.getInstance().getContext());
            dwLive.start(surface);
        }

        if (liveRoomControlerView != null) {
            liveRoomControlerView.showLoading();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // skipNextResume is only read here; onResume is what clears it.
        if (!skipNextResume) {
            contentView.removeCallbacks(pendingStart);
            // Errors while stopping are swallowed, so the watch-time report below still runs.
            try {
                stopPlayback();
            } catch (Exception ignore) {
            }
        }

        // Reports the seconds counted since the last resume and then resets the count, so each
        // report covers one resume-to-pause span.
        if (transmitEntity != null) {
            reportWatchLength(transmitEntity.sectionId, watchSeconds);
        }
        resetWatchTimer();
    }

    /**
     * Pauses the player only while it is playing, then stops DWLive and clears playbackStarting so
     * the next startPlayback goes ahead.
     */
    public void stopPlayback() {
        DWLive dwLive = DWLive.getInstance();
        if (dwLive != null) {
            if (livePlayer != null && livePlayer.isPlaying()) {
                livePlayer.pause();
            }
            dwLive.stop();
        }
        playbackStarting = false;
    }

    @Override
    protected void onDestroy() {
        // Cancels the delayed start from onResume before releasing anything, so that start cannot
        // fire after the player is released.
        EventBus.getDefault().unregister(this);
        contentView.removeCallbacks(pendingStart);
        releasePlayer();
        if (surface != null) {
            surface.release();
        }
        super.onDestroy();
    }

    private void resetWatchTimer() {
        watchSeconds = 0;
        stopTimer();
    }

    private void stopTimer() {
        tickHandler.removeMessages(tickWhat);
    }

    private void startTimer() {
        tickHandler.sendEmptyMessageDelayed(tickWhat, 1000);
    }

    /**
     * A count of zero seconds is not sent. The user id is read from the SP_NAME_USER preferences
     * under SP_USERID, not taken from the entity.
     */
    private void reportWatchLength(int sectionId, int watchSeconds) {
        if (watchSeconds == 0) {
            return;
        }
        MingToolSPHelper spHelper = MingToolSPHelper.getInstance("SP_NAME_USER");

        int userId = spHelper.getInt("SP_USERID");
        int watchLength = watchSeconds;
        HttpHelper.post(new RequestSectionWatchLengthEntity(sectionId, userId, watchLength));
    }

    /**
     * Runs pause, stop and release on the player in that order, then destroys DWLive; onDestroy is
     * its only caller.
     */
    public void releasePlayer() {
        if (livePlayer != null) {
            livePlayer.pause();
            livePlayer.stop();
            livePlayer.release();
        }

        DWLive dwLive = DWLive.getInstance();
        if (dwLive != null) {
            dwLive.onDestroy();
        }
    }

    //Handler Chat SDK
    final int userCountWhat = 1111;
    final int historyChatWhat = 1112;
    final int publicChatWhat = 1113;

    /**
     * Created on the activity's thread, so each message runs on the main looper, where the chat
     * fragment can be updated. Every branch does nothing while the fragment list is empty.
     */
    Handler chatHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case userCountWhat:
                    if (fragments != null && fragments.size() > 0) {
                        LivingChatFragment fragment = (LivingChatFragment) fragments.get(0);
                        if (fragment == null) {
                            return;
                        }
                        fragment.setOnlineCount(msg.arg1);
                    }
                    break;
                case historyChatWhat:
                    if (fragments != null && fragments.size() > 0) {
                        LivingChatFragment fragment = (LivingChatFragment) fragments.get(0);
                        if (fragment == null) {
                            return;
                        }
                        // Converts each SDK ChatMessage to ChatMessage2, then adds the whole batch
                        // to the fragment at once.
                        ArrayList<ChatMessage> list = (ArrayList<ChatMessage>) msg.obj;
                        ArrayList<ChatMessage2> messages = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            messages.add(ChatMessage2.fromChatMessage(list.get(i)));
                        }

                        fragment.addMessages(messages);
                    }
                    break;
                case publicChatWhat:
                    if (fragments != null && fragments.size() > 0) {
                        LivingChatFragment fragment = (LivingChatFragment) fragments.get(0);
                        if (fragment == null) {
                            return;
                        }
                        ChatMessage chatMessage = (ChatMessage) msg.obj;
                        ChatMessage2 chatMessage2 = ChatMessage2.fromChatMessage(chatMessage);
                        fragment.addMessage(chatMessage2);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Most callbacks here are empty. Only user count, history and public chat, page change, live
     * status, ban, unban, stream end and exception change anything.
     */
    private DWLiveListener liveListener = new DWLiveListener() {
        // 返回房间上线人数
        @Override
        public void onUserCountMessage(int count) {
            // Handed to chatHandler with a 300 ms delay rather than updating the fragment inside
            // the callback.
            Message msg = new Message();
            msg.what = userCountWhat;
            msg.arg1 = count;
            chatHandler.sendMessageDelayed(msg, 300L);
        }

        //历史聊天记录
        @Override
        public void onHistoryChatMessage(ArrayList<ChatMessage> msgList) {
            // Skips once a batch has been delivered. A null or empty list does not set the flag,
            // so a later non-empty batch still gets through.
            if (historyLoaded) {
                return;
            }
            if (msgList == null || msgList.size() == 0) {
                return;
            }
            historyLoaded = true;
            Message msg = new Message();
            msg.what = historyChatWhat;
            msg.obj = msgList;
            chatHandler.sendMessageDelayed(msg, 300L);
        }

        // 返回公聊消息
        @Override
        public void onPublicChatMessage(ChatMessage chatMessage) {
            // Public messages wait 1113 ms, longer than the 300 ms used for history, so a history
            // batch sent at about the same time is added first.
            Message msg = new Message();
            msg.what = publicChatWhat;
            msg.obj = chatMessage;
            chatHandler.sendMessageDelayed(msg, 1113L);
        }

        @Override
        public void onCustomMessage(String content) {

        }

        // 返回广播消息
        @Override
        public void onBroadcastMsg(String msg) {

        }

        // 返回历史广播消息
        @Override
        public void onHistoryBroadcastMsg(ArrayList<BroadCastMsg> broadcastMsgList) {

        }

        // PPT翻页
        @Override
        public void onPageChange(String pageid, String docid, int width, int height,
                                 final int currentpage, final int totalpage) {
            Log.d("SocketRoomHandler",
                    "onPageChange: width:" + width + "  height:" + height);
            // Pages arrive zero-based and are shown one-based, and a total of 0 hides the text.
            // Example: currentpage 2 with totalpage 12 shows 3/12.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (liveRoomControlerView == null) {
                        return;
                    }
                    if (totalpage == 0) {
                        liveRoomControlerView.hidePPTText();
                    } else {
                        liveRoomControlerView.setPPTTxt((currentpage + 1) + "/" + totalpage);
                    }
                }
            });
        }

        // 返回自己私聊消息
        @Override
        public void onPrivateChatSelf(PrivateChatInfo info) {

        }

        // 返回私聊消息
        @Override
        public void onPrivateChat(PrivateChatInfo privateChatInfo) {

        }

        // 返回禁言消息
        @Override
        public void onSilenceUserChatMessage(ChatMessage chatMessage) {

        }

        // 返回讲话通知
        @Override
        public void onInformation(String information) {

        }

        @Override
        public void isPlayedBack(boolean isPlayedBack) {

        }

        @Override
        public void onLivePlayedTime(int playedTime) {

        }

        // 返回签到点名消息
        @Override
        public void onRollCall(int timeRemaining) {

        }

        @Override
        public void onAnswer(Answer answer) {

        }

        // 返回抽奖开始消息
        @Override
        public void onStartLottery(String info) {

        }

        // 返回抽奖结束消息
        @Override
        public void onStopLottery(String info) {

        }

        // 返回抽奖结果
        @Override
        public void onLotteryResult(boolean winning, String desc, String pic, String id) {

        }

        // 返回奖项信息
        @Override
        public void onPrizeSend(int sendNum, String desc, String id) {

        }

        @Override
        public void onPublishQuestion(String result) {

        }

        // 返回提问消息
        @Override
        public void onQuestion(Question question) {

        }

        // 返回投票开始
        @Override
        public void onVoteStart(int start, int flag) {

        }

        // 返回投票结果
        @Override
        public void onVoteResult(JSONObject jsonObject) {

        }

        // 返回投票结束消息
        @Override
        public void onVoteStop() {

        }

        // 直播间初始化后返回清晰度信息
        @Override
        public void onInitFinished(int code, List<QualityInfo> qualityList) {

        }

        // 返回直播状态
        @Override
        public void onLiveStatus(DWLive.PlayStatus playStatus) {
            // PLAYING clears any warning. PREPARING means the live has not begun, so the loading
            // indicator is replaced by a warning and playbackStarting is cleared to let a later
            // start try again. Other statuses change nothing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            switch (playStatus) {
                                case PLAYING:
                                    //播放中
                                    if (liveRoomControlerView != null) {
                                        liveRoomControlerView.hideWarningView();
                                    }
                                    break;
                                case PREPARING:
                                    //播放未开始
                                    if (liveRoomControlerView != null) {
                                        liveRoomControlerView.hideLoading();
                                        liveRoomControlerView.showWarningMessage("直播未开始");
                                    }
                                    playbackStarting = false;
                                    break;
                            }
                        }
                    });
                }
            });
        }

        // 返回kickout信息
        @Override
        public void onKickOut(int type) {

        }

        @Override
        public void onSwitchSource(String source) {

        }

        // 返回统计请求信息
        @Override
        public void onStatisticsParams(Map<String, String> statisticsMap) {

        }

        /**
         * 返回切屏状态
         */
        @Override
        public void onSwitchVideoDoc(boolean isVideo) {

        }

        /**
         * 服务器禁言回调
         */
        @Override
        public void onBanChat(int userId) {

        }

        /**
         * 服务器解禁回调
         */
        @Override
        public void onUnBanChat(int userId) {

        }

        @Override
        public void onChatMessageStatus(String message) {

        }

        /**
         * 公告消息
         *
         * @param announcementBody 公告内容
         */
        @Override
        public void onAnnouncement(boolean isHistory, String announcementBody) {

        }

        @Override
        public void onBanStream(final String reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stops the player and marks the stream as ended so back exits
                            // directly; onUnbanStream clears the flag again.
                            if (livePlayer != null) {
                                livePlayer.stop();
                            }

                            if (liveRoomControlerView != null) {
                                liveRoomControlerView.hidePPTText();
                                liveRoomControlerView.showWarningMessage("直播间已封禁");
                            }

                            streamEnded = true;
                        }
                    });
                }
            });
        }

        @Override
        public void onUnbanStream() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Restarts DWLive directly with the current surface instead of through
                    // startPlayback, so playbackStarting is left as it was. If there is no surface
                    // yet, nothing is started here.
                    streamEnded = false;
                    if (surface != null) {
                        DWLive dwLive = DWLive.getInstance();
                        if (dwLive != null) {
                            dwLive.setDWLivePlayParams(liveListener, DWLiveEngine.getInstance().getContext());
                            dwLive.start(surface);
                        }
                    }
                }
            });
        }

        @Override
        public void onStreamEnd(final boolean type) {
            // 直播结束
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing playbackStarting lets a later startPlayback run again;
                            // reset after stop returns the player to its idle state.
                            playbackStarting = false;
                            streamEnded = true;

                            if (livePlayer != null) {
                                livePlayer.pause();
                                livePlayer.stop();
                                livePlayer.reset();
                            }

                            if (liveRoomControlerView != null) {
                                liveRoomControlerView.hideLoading();
                                liveRoomControlerView.showWarningMessage("直播已结束");
                            }
                        }
                    });

                }
            });
        }

        @Override
        public void onException(DWLiveException exception) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (liveRoomControlerView != null) {
                        // Only invalid request, network error and process failure get a warning
                        // text with the SDK message. Any other code shows no text, but the cover
                        // image is shown in every case.
                        if (exception.getErrorCode() == ErrorCode.INVALID_REQUEST) {
                            //无效请求
                            liveRoomControlerView.showWarningMessage("无效请求：" + exception.getMessage());
                        } else if (exception.getErrorCode() == ErrorCode.NETWORK_ERROR) {
                            //网络错误
                            liveRoomControlerView.showWarningMessage("网络错误：" + exception.getMessage());
                        } else if (exception.getErrorCode() == ErrorCode.PROCESS_FAIL) {
                            //过程失败
                            liveRoomControlerView.showWarningMessage("过程失败：" + exception.getMessage());
                        }
                    }

                    ViewUtils.setViewVisibility(ivVideoCover, View.VISIBLE);
                }
            });
        }

        // 返回通知
        @Override
        public void onNotification(String msg) {
        }

        @Override
        public void onQuestionnairePublish(QuestionnaireInfo questionnaireInfo) {

        }

        /**
         * 问卷统计
         */
        @Override
        public void onQuestionnaireStatis(QuestionnaireStatisInfo questionnaireStatisInfo) {

        }

        @Override
        public void onQuestionnaireStop(String questionnaireId) {

        }

        /**
         * 发布练习
         */
        @Override
        public void onPracticePublish(PracticeInfo practiceInfo) {

        }

        @Override
        public void onPracticStatis(PracticeStatisInfo practicStatisInfo) {

        }

        @Override
        public void onPracticeSubmitResult(PracticeSubmitResultInfo practiceSubmitResultInfo) {

        }

        /**
         * 停止练习
         */
        @Override
        public void onPracticeStop(String practiceId) {

        }

        /**
         * 关闭练习
         */
        @Override
        public void onPracticeClose(String practiceId) {

        }

        @Override
        public void onExeternalQuestionnairePublish(String url, String data) {
        }

        @Override
        public void onLivePlayedTimeException(Exception e) {

        }
    };

    @Subscribe
    public void eventSendComment(CommentEvent event) {
        // Null events and empty text are dropped; anything else goes out as a public chat message
        // through DWLive.
        if (event == null) {
            return;
        }

        if (TextUtils.isEmpty(event.content)) {
            return;
        }

        DWLive dwLive = DWLive.getInstance();
        if (dwLive != null) {
            dwLive.sendPublicChatMsg(event.content);
        }
    }

    /**
     * Ignores a missing pager, an index at or past the fragment count and a request for the
     * current page, so setCurrentItem runs only on a real change.
     */
    public void selectPage(int pageIndex) {
        if (vpContent == null) {
            return;
        }

        if (pageIndex >= fragments.size()) {
            return;
        }

        int curIndex = vpContent.getCurrentItem();
        if (curIndex == pageIndex) {
            return;
        }

        vpContent.setCurrentItem(pageIndex);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Packs the entity as the TRANSMIT_ENTITY extra that initViews reads back, so the key must
     * match on both sides.
     */
    public static void start(Context context, TransmitEntity entity) {
        Intent intent = new Intent(context, CCLivePlayActivity.class);
        intent.putExtra("TRANSMIT_ENTITY", entity);
        context.startActivity(intent);
    }

    /**
     * Builds the share text from roomName and courseName and uses shareUrl as both the share link
     * and the target link. Without an entity, no dialog is shown.
     */
    public void shareLive() {
        if (transmitEntity == null) {
            return;
        }
        String content = "我正在听" + transmitEntity.roomName + "的《"
                + transmitEntity.courseName + "》直播，快来参与吧";

        setShareContent(content);
        setShareImage(transmitEntity.shareImageUrl);
        setShareUrl(transmitEntity.shareUrl);
        setShareTargetUrl(transmitEntity.shareUrl);
        showShareDialog();
    }

    /**
     * Swaps document and video between the main slot, flTopVideo, and the floating slot, flipping
     * videoOnTop. The floating slot is the controller's container in landscape and flMoveVideo in
     * portrait. Example in portrait from the default state: the video moves into flTopVideo, the
     * document into flMoveVideo, and videoOnTop becomes false. Outside document mode it only shows
     * the chat placeholder.
     */
    private void switchDocAndVideo() {
        CCLiveManager lvManager = CCLiveManager.getInstance();
        if (!lvManager.isDocMode()) {
            setChatVisible(true);
            return;
        }
        if (textureView == null) {
            return;
        }


        if (docView == null) {
            return;
        }
        if (liveRoomControlerView == null
                || flTopVideo == null
                || moveVideo == null
                || flMoveVideo == null) {
            return;
        }
        if (liveRoomControlerView.getContainer() == null) {
            return;
        }

        //重新允许显示小悬浮窗
        docClosed = false;

        // Both slots are emptied before views are re-added, since a view can have only one parent
        // at a time.
        if (fullscreenMode) {
            liveRoomControlerView.showMoveVideo();

            InterceptSingleTouchEventView fullView = liveRoomControlerView.getContainer();

            fullView.removeAllViews();
            flTopVideo.removeAllViews();

            if (videoOnTop) {
                fullView.addView(docView);

                flTopVideo.addView(textureView, 0);

                videoOnTop = false;
            } else {
                fullView.addView(textureView);

                flTopVideo.addView(docView, 0);

                videoOnTop = true;
            }

            if (docView != null) {
                docView.refreshLayout();
            }
        } else {
            setChatVisible(true);
            // Switching in portrait always shows the floating frame again, even if the user had
            // closed it.
            moveVideo.setVisibility(View.VISIBLE);
            flMoveVideo.removeAllViews();
            flTopVideo.removeAllViews();

            if (videoOnTop) {
                flTopVideo.addView(textureView);

                flMoveVideo.addView(docView, 0);

                videoOnTop = false;
            } else {
                flTopVideo.addView(docView);

                flMoveVideo.addView(textureView, 0);

                videoOnTop = true;
            }

            if (docView != null) {
                docView.refreshLayout();
            }

            setChatVisible(true);
        }
    }

    /**
     * Toggles the chat fragment's placeholder, and does nothing before initFragments has filled
     * the list.
     */
    public void setChatVisible(boolean visible) {
        if (fragments == null) {
            return;
        }
        if (fragments.size() == 0) {
            return;
        }
        LivingChatFragment chatFragment = (LivingChatFragment) fragments.get(0);
        if (chatFragment == null) {
            return;
        }
        chatFragment.setPlaceholderVisible(visible);
    }

    /**
     * In landscape, back only returns to portrait. In portrait it finishes at once after the
     * stream has ended or been banned, and otherwise only after the user confirms.
     */
    private void handleBackPress() {
        if (isPortrait()) {
            if (streamEnded) {
                finish();
            } else {
                new ConfirmDialog(this)
                        .setTitleText("退出提醒")
                        .setMessageText("您确定退出直播间？")
                        .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                finish();
                            }
                        })
                        .show();
            }
        } else {
            toggleOrientation();
        }
    }

    /**
     * Switches between portrait and landscape and rearranges the views before requesting the new
     * orientation. Going to landscape moves the floating view into the controller's container and
     * shows it unless the user closed it. Going back moves that same view into flMoveVideo, hidden
     * if closed. Outside document mode only the placeholder and the floating window's visibility
     * change.
     */
    private void toggleOrientation() {
        if (textureView == null) {
            return;
        }
        CCLiveManager lvManager = null;
        if (liveRoomControlerView == null
                || flMoveVideo == null) {
            return;
        }
        if (liveRoomControlerView.getContainer() == null) {
            return;
        }
        int newOrientation;
        boolean isPor = isPortrait();
        if (isPor) {
            // 横屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            fullscreenMode = true;
            lvManager = CCLiveManager.getInstance();
            if (lvManager.isDocMode()) {
                if (docView == null) {
                    return;
                }
                InterceptSingleTouchEventView fullView = liveRoomControlerView.getContainer();
                flMoveVideo.removeAllViews();
                fullView.removeAllViews();

                // videoOnTop true means the video currently sits in the floating slot, so the
                // video is the view that moves.
                View showView = videoOnTop ? textureView : docView;
                fullView.addView(showView);

                if (docClosed) {
                    liveRoomControlerView.hideMoveVideo();
                } else {
                    liveRoomControlerView.showMoveVideo();
                }
            } else {
                setChatVisible(true);
                liveRoomControlerView.hideMoveVideo();
            }
        } else {
            //竖屏
            boolean hasNotch = MingToolNotchHelper.hasNotch(this);

            // Mirrors setupWindowFlags so portrait looks as it did on first entry; a notch device
            // also clears the fullscreen flag added for landscape.
            if (!hasNotch) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                MingToolStatusBarHelper.translucent(this);
                MingToolStatusBarHelper.setStatusBarLightMode(this);
            }

            newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            fullscreenMode = false;
            lvManager = CCLiveManager.getInstance();
            if (lvManager.isDocMode()) {
                if (docView == null) {
                    return;
                }
                liveRoomControlerView.hideMoveVideo();
                liveRoomControlerView.getContainer()
                        .removeAllViews();
                flMoveVideo.removeAllViews();

                View showView = videoOnTop ? textureView : docView;
                flMoveVideo.addView(showView, 0);

                if (docClosed) {
                    flMoveVideo.setVisibility(View.GONE);
                } else {
                    flMoveVideo.setVisibility(View.VISIBLE);
                }
            } else {
                setChatVisible(true);
                liveRoomControlerView.hideMoveVideo();
                if (moveVideo != null) {
                    moveVideo.setVisibility(View.GONE);
                }
            }
        }
        setRequestedOrientation(newOrientation);
    }

    /**
     * In landscape the top frame fills the screen, and in portrait it gets back the 16:9 height
     * saved in containerHeight. The document view is laid out again after either change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            flTopContain.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.height = containerHeight;
            flTopContain.setLayoutParams(params);
        }

        if (docView != null) {
            docView.refreshLayout();
        }
    }

    /**
     * Reads the application configuration; any orientation other than landscape, including
     * undefined, counts as portrait.
     */
    private boolean isPortrait() {
        Configuration mConfiguration = getApplicationContext().getResources()
                .getConfiguration();
        int ori = mConfiguration.orientation; //获取屏幕方向
        return ori != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Each new texture replaces the previous Surface. If the player is already playing, it just
     * gets the new surface. Otherwise playback starts here unless a start is already in progress,
     * so this call and onResume's delayed start do not both start DWLive.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = new Surface(surface);
        if (livePlayer.isPlaying()) {
            livePlayer.setSurface(this.surface);
        } else {
            if (playbackStarting) {
                return;
            }
            startPlayback();
            playbackStarting = true;
        }
    }

    /**
     * Returning false leaves the SurfaceTexture for the app to release rather than the
     * TextureView. The Surface wrapping it is released when the next texture arrives or in
     * onDestroy.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Buffering start and end drive the loading indicator, and the first rendered frame also hides
     * the cover image.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        MingToolLogHelper.i("===========================iMediaPlayer=================onInfo===========" + what);

        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:   //缓冲开始
                if (liveRoomControlerView != null) {
                    liveRoomControlerView.showLoading();
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:   //缓冲结束
                if (liveRoomControlerView != null) {
                    liveRoomControlerView.hideLoading();
                }
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:   //开始渲染视频
                if (liveRoomControlerView != null) {
                    liveRoomControlerView.hideLoading();
                }

                ViewUtils.setViewVisibility(ivVideoCover, View.GONE);
                break;
        }

        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        MingToolLogHelper.i("===========================iMediaPlayer=================onPrepared===========");
        // Moves to the UI thread to start the player, clear playbackStarting and remove the
        // loading indicator, warning and cover image, so the video becomes visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playbackStarting = false;

                if (livePlayer != null) {
                    livePlayer.start();
                }

                if (liveRoomControlerView != null) {
                    liveRoomControlerView.hideWarningView();
                    liveRoomControlerView.hideLoading();
                }

                ViewUtils.setViewVisibility(ivVideoCover, View.GONE);
            }
        });
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {

    }
}

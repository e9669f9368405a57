/*
 * Runs a live class screen on the DWLive SDK. A DWLivePlayer renders video into a TextureView, and
 * an AddDocView shows the slides; the two swap between the large top area and a draggable floating
 * window. onCreate builds the views, and initPlayer hands the document view, the player and the
 * liveListener callbacks to the shared DWLive instance. The stream starts once a Surface exists
 * and the activity is resumed. The callbacks feed chat history, new messages, user counts and
 * slide progress to the chat fragment and the overlay bars, while orientation, the share flag and
 * EventBus comment events steer the rest.
 */
package com.example.administrator.livezhengren.project.cclive;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.DWLivePlayer;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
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
import com.bokecc.sdk.mobile.live.util.DevicesUtil;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.cclive.adapter.DefultVPAdapter;
import com.example.administrator.livezhengren.project.cclive.bean.ChatMessage2;
import com.example.administrator.livezhengren.project.cclive.event.CommentEvent;
import com.example.administrator.livezhengren.project.cclive.live.LivingChatFragment;
import com.example.administrator.livezhengren.project.cclive.view.AddDocView;
import com.example.administrator.livezhengren.project.cclive.view.InterceptSingleTouchEventView;
import com.example.administrator.livezhengren.project.cclive.view.MoveViewGroup;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as its own listener for surface texture events, clicks, and the media player's info,
 * prepared and size-change callbacks, so all of them work on the same fields below.
 */
public class CCLiveActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener, View.OnClickListener , IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener {
    /**
     * Message code that the handler answers by hiding both control bars.
     */
    public static final int MSG_HIDE_CONTROLS = 1203;
    /**
     * True while in landscape fullscreen; switchVideoDoc reads it to use moveVideoTop instead of
     * moveVideoContainer as the floating window.
     */
    boolean fullscreen = false;
    RelativeLayout topBar;
    ImageView backButton;
    ImageView shareButton;
    TextView pptProgress;
    RelativeLayout warningLayout;
    TextView warningText;
    ProgressBar loadingProgress;
    RelativeLayout bottomBar;
    ImageView switchButton;
    ImageView fullscreenButton;
    FrameLayout topContainer;
    InterceptSingleTouchEventView topVideo;
    FrameLayout moveVideo;
    FrameLayout moveVideoContainer;
    ImageView closeMoveButton;
    ImageView closeMoveTopButton;
    InterceptSingleTouchEventView moveVideoTop;
    TextureView textureView;
    AddDocView docView;
    Surface surface;
    /**
     * Portrait height of topContainer, computed once in onCreate and applied again by
     * onConfigurationChanged on the way back to portrait.
     */
    int videoHeight;
    ViewPager viewPager;
    //拖动
    MoveViewGroup topMoveGroup;
    MoveViewGroup customMoveGroup;
    //bool
    boolean started = false;
    boolean prepared = false;
    boolean paused = false;
    /**
     * Set by the first non-empty chat history batch so later batches are dropped.
     */
    boolean historyLoaded = false;
    /**
     * Starts true, matching initPlayer, which puts docView in topVideo and textureView in the
     * floating window. While it is true the texture sits in the floating window, and
     * switchVideoDoc and toggleFullscreen read it to decide which view goes where.
     */
    boolean textureInTop = true;
    /**
     * Set by the share button. While it is set, onPause skips stopping playback, and the next
     * onResume clears it instead of restarting, so a round trip through sharing keeps the stream
     * running.
     */
    public boolean sharing = false;
    /**
     * Becomes true on the first video size report and never goes back; onInitFinished shows the
     * not-started warning only while it is false.
     */
    boolean streamReady = false;

    /**
     * Pages for the ViewPager; index 0 must be a LivingChatFragment because setChatEnabled and the
     * chat callbacks cast it to that type.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();


    /**
     * Starts the activity with a bare intent carrying no extras, so any live room setup has to be
     * done on the shared DWLive instance beforehand.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CCLiveActivity.class);
        context.startActivity(intent);
    }

    protected int getLayoutId() {
        return R.layout.activity_cclive;
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it uses the
     * main thread's looper and the hide message runs on the UI thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case  MSG_HIDE_CONTROLS:{
                    hideTopBar();
                    hideBottomBar();
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window flags are added before super.onCreate and setContentView. FLAG_FULLSCREEN
        // hides the status bar, and FLAG_KEEP_SCREEN_ON keeps the display awake for the whole
        // stream.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        EventBus.getDefault().register(this);
        topBar = (RelativeLayout) findViewById(R.id.rl_topbar);
        // Pads the top bar by the status bar height so its contents sit below that strip.
        topBar.setPadding(0, MingToolStatusBarHelper.getStatusbarHeight(this), 0, 0);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        pptProgress = (TextView) findViewById(R.id.tv_ppt_progress);
        warningLayout = (RelativeLayout) findViewById(R.id.rl_warning);
        warningText = (TextView) findViewById(R.id.tv_warning);
        loadingProgress = (ProgressBar) findViewById(R.id.progressBar_live_loading);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottombar);
        switchButton = (ImageView) findViewById(R.id.iv_switch);
        switchButton.setOnClickListener(this);
        fullscreenButton = (ImageView) findViewById(R.id.iv_fullscreen);
        fullscreenButton.setOnClickListener(this);

        topContainer = (FrameLayout) findViewById(R.id.fl_top_contain);
        topContainer.setKeepScreenOn(true);
        topVideo = (InterceptSingleTouchEventView) findViewById(R.id.fl_top_video);
        // Single taps on the main area toggle both control bars.
        topVideo.setonClickListenner(new InterceptSingleTouchEventView.OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                toggleControls();
            }
        });
        moveVideo = (FrameLayout) findViewById(R.id.move_video);
        moveVideo.setOnClickListener(this);
        moveVideoContainer = (FrameLayout) findViewById(R.id.fl_move_video);
        closeMoveButton = (ImageView) findViewById(R.id.iv_close_move);
        closeMoveButton.setOnClickListener(this);
        topMoveGroup = (MoveViewGroup) findViewById(R.id.fl_top_move_group);
        // The fullscreen floating window starts hidden; toggleFullscreen shows it only in
        // landscape.
        topMoveGroup.setVisibility(View.GONE);
        customMoveGroup = (MoveViewGroup) findViewById(R.id.coustom_move_group);
        findViewById(R.id.view_click_mask).setOnClickListener(this);
        closeMoveTopButton = (ImageView) findViewById(R.id.iv_close_move_top);
        closeMoveTopButton.setOnClickListener(this);
        moveVideoTop = (InterceptSingleTouchEventView) findViewById(R.id.move_video_top);
        // Single taps on the fullscreen floating window show or hide its close button.
        moveVideoTop.setonClickListenner(new InterceptSingleTouchEventView.OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (closeMoveTopButton.getVisibility() == View.GONE) {
                    closeMoveTopButton.setVisibility(View.VISIBLE);
                } else {
                    closeMoveTopButton.setVisibility(View.GONE);
                }
            }
        });

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topContainer.getLayoutParams();
        // Gives a 16:9 height from the screen width plus 4 pixels. Because the division comes
        // first, the remainder is dropped: a 1080-pixel width gives 1080 / 16 = 67, times 9 = 603,
        // plus 4 = 607.
        videoHeight = DevicesUtil.getDeviceScreenWidth(this) / 16 * 9 + 4;
        layoutParams.height = videoHeight;
        topContainer.setLayoutParams(layoutParams);

        //初始化播放器以及其他
        try{
            // initPlayer uses topVideo and moveVideoContainer, so it can only run after they are
            // looked up. Any exception from it is caught and shown as a toast, and the screen
            // carries on without a working player.
            initPlayer();
        } catch (Exception e){
            ToastUtils.show("遇见了未知错误，请退出直播间重新进入");
        }

        //初始化ViewPage
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        // The chat fragment is added before the adapter is built, so it becomes page 0.
        addChatFragment();
        String[] titles = {"聊天室","推荐直播"};
        DefultVPAdapter adapter = new DefultVPAdapter(getSupportFragmentManager(),fragments,titles);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                 // Selecting page 1 hides the floating window, and any other page shows it again.
                 if (position == 1){
                     if(moveVideo !=null){
                         moveVideo.setVisibility(View.GONE);
                     }
                 }else {
                     if(moveVideo!=null){
                         moveVideo.setVisibility(View.VISIBLE);
                     }
                 }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //移动视图初始化
        customMoveGroup.setOnViewLoactionListener(new MoveViewGroup.LocationListener() {
            @Override
            public void onLocationChanged(int x, int y) {
                // Each move of the custom group shows the chat placeholder only while both
                // coordinates are at most 100. For example, (80, 40) shows it and (80, 140) hides
                // it.
                setChatEnabled(x <= 100 && y <= 100);
            }
        });
        // Both bars start hidden; they appear on a tap or when a callback shows a warning.
        hideTopBar();
        hideBottomBar();
    }

    /**
     * Builds the two content views and the player, then passes the listener, this activity,
     * docView and the player to the shared DWLive instance through setDWLivePlayParams.
     */
    private void initPlayer(){
        textureView = new TextureView(this);
        textureView.setSurfaceTextureListener(this);
        docView =  new AddDocView(this);
        // A colour value of 0 is fully transparent, so the web view draws no background of its
        // own.
        docView.getWebView().setBackgroundColor(0);
        // docView starts in the large area and textureView in the floating window, which is the
        // layout that textureInTop = true stands for.
        topVideo.addView(docView);
        moveVideoContainer.addView(textureView);
        player = new DWLivePlayer(this);
        // The player reports back to this activity's onPrepared, onInfo and onVideoSizeChanged.
        player.setOnPreparedListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        live.setDWLivePlayParams(liveListener, this, docView, player);

    }

    /**
     * Builds the chat page from a LivingTeacher made of an empty string and 0; this page has to
     * stay the first element of fragments.
     */
    private void addChatFragment() {
        LivingChatFragment.LivingTeacher livingTeacher = new LivingChatFragment.LivingTeacher("", 0);
        fragments.add(LivingChatFragment.newInstance(livingTeacher));

    }

    /**
     * Handles clicks for the views registered in onCreate; ids without a case fall through to the
     * empty default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回结束
                handleBack();
                break;
            case R.id.iv_share:
                // Only raises the flag that onPause and onResume check.
                sharing = true;
                break;
            case R.id.fl_top_video:
            case R.id.view_click_mask:
                toggleControls();
                break;
            case R.id.iv_switch:
                switchVideoDoc();
                break;
            case R.id.iv_fullscreen:
                toggleFullscreen();
                break;
            case R.id.move_video:
                // Taps on the floating window show or hide its close button.
                if (closeMoveButton.getVisibility() == View.GONE) {
                    closeMoveButton.setVisibility(View.VISIBLE);
                } else {
                    closeMoveButton.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_close_move:
                // Closing the floating window also hides the chat placeholder.
                moveVideo.setVisibility(View.GONE);
                setChatEnabled(false);
                break;
            case R.id.iv_close_move_top:
                moveVideoTop.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps textureView and docView between topVideo and the floating window, which is
     * moveVideoTop in fullscreen and moveVideoContainer otherwise. Both parents are cleared first
     * because a view can have only one parent, and addView throws if it still has one. Adding at
     * index 0 places the moved view beneath any children added later. textureInTop flips on each
     * call so the next call reverses the swap, and docView is refreshed after it moves.
     */
    private void switchVideoDoc() {
        if (fullscreen) {
            if (topVideo == null || moveVideoTop == null) {
                return;
            }
            topVideo.removeAllViews();
            moveVideoTop.removeAllViews();
            if (textureInTop) {
                topVideo.addView(textureView);
                moveVideoTop.addView(docView, 0);
                textureInTop = false;
            } else {
                topVideo.addView(docView);
                moveVideoTop.addView(textureView, 0);
                textureInTop = true;
            }
            docView.refresh();
        } else {
            if (topVideo == null || moveVideoContainer == null) {
                return;
            }
            topVideo.removeAllViews();
            moveVideoContainer.removeAllViews();
            if (textureInTop) {
                topVideo.addView(textureView);
                moveVideoContainer.addView(docView, 0);
                textureInTop = false;
            } else {
                topVideo.addView(docView);
                moveVideoContainer.addView(textureView, 0);
                textureInTop = true;
            }
            // Outside fullscreen the floating window is made visible again and the chat
            // placeholder is shown, even if the window had been closed earlier.
            moveVideo.setVisibility(View.VISIBLE);
            docView.refresh();
            setChatEnabled(true);
        }
    }

    /**
     * Shows or hides the placeholder of the chat fragment at index 0. It returns without doing
     * anything when the list is null or empty or its first entry is null.
     */
    public void setChatEnabled(boolean enabled) {
        if (fragments == null) return;
        if (fragments.size() == 0) return;
        Fragment fragment = fragments.get(0);
        if (fragment == null) return;
        ((LivingChatFragment) fragment).setPlaceholderVisible(enabled);
    }

    /**
     * In landscape the back action leaves fullscreen; in portrait it closes the activity.
     */
    private void handleBack() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toggleFullscreen();
        } else {
            finish();
        }
    }

    /**
     * Chooses the next state from the current orientation, not from the fullscreen field. Leaving
     * landscape moves the floating window's content from moveVideoTop into moveVideoContainer and
     * hides the fullscreen group. Entering landscape does the reverse and hides the share button
     * with INVISIBLE, which keeps its layout space. The view moved is textureView when
     * textureInTop is true and docView otherwise. setRequestedOrientation then rotates the screen.
     */
    private void toggleFullscreen() {
        int rotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (shareButton != null) shareButton.setVisibility(View.VISIBLE);
            fullscreen = false;
            topMoveGroup.setVisibility(View.GONE);
            moveVideoContainer.removeAllViews();
            moveVideoTop.removeAllViews();
            moveVideoContainer.addView(textureInTop ? textureView : docView, 0);
        } else {
            if (shareButton != null) shareButton.setVisibility(View.INVISIBLE);
            fullscreen = true;
            topMoveGroup.setVisibility(View.VISIBLE);
            moveVideoContainer.removeAllViews();
            moveVideoTop.removeAllViews();
            moveVideoTop.addView(textureInTop ? textureView : docView, 0);
            rotation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        setRequestedOrientation(rotation);
    }

    /**
     * Shared SDK instance; initPlayer configures it, and the lifecycle methods start, stop and
     * destroy it.
     */
    private DWLive live = DWLive.getInstance();

    /**
     * Created in initPlayer; it stays null if initPlayer throws before reaching that line.
     */
    private DWLivePlayer player;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that handleBack decides between leaving fullscreen and
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unless the activity is returning from sharing, restarts the stream on the current surface.
     * While surface is still null nothing starts here, and onSurfaceTextureAvailable starts the
     * stream once the texture is ready.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!sharing) {
            started = false;
            if (surface != null) {
                live.start(surface);
                started = true;
            }


        } else {
            // The share round trip is over, so the next pause and resume behave normally again.
            sharing = false;
        }
    }

    /**
     * Stops playback and the stream when the screen goes to the background, except while sharing.
     * Any exception from live.stop is swallowed so that super.onPause still runs.
     */
    @Override
    protected void onPause() {
        if (!sharing) {
            // prepared is cleared here, and onPrepared sets it again when the restarted stream is
            // ready.
            prepared = false;
            paused = true;
            if (player != null && player.isPlaying()) player.pause();
            try {
                live.stop();
            } catch (Exception e) {
                //ignore this exception
            }
        }
        super.onPause();
    }

    /**
     * Unregisters from EventBus first, then pauses, stops and releases the player, and finally
     * tears down the shared SDK instance with live.onDestroy.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (player != null) {
            player.pause();
            player.stop();
            player.release();
        }
        live.onDestroy();
        super.onDestroy();
    }

    /**
     * EventBus subscriber with the default thread mode, so it runs on the thread that posted the
     * event. Null events and empty comments are ignored; anything else goes out as a public chat
     * message.
     */
    @Subscribe
    public void eventSendComment(CommentEvent commentEvent){
        if (commentEvent == null){
            return;
        }
        if (TextUtils.isEmpty(commentEvent.comment)){
            return;
        }
        live.sendPublicChatMsg(commentEvent.comment);
    }

    /**
     * Switches the ViewPager page. It ignores calls made before viewPager exists, positions past
     * the end of fragments, and the page already shown.
     */
    public void selectPage(int position) {
        if (viewPager == null) return;
        if(position >= fragments.size()) return;
        if(viewPager.getCurrentItem() == position) return;
        viewPager.setCurrentItem(position);
    }

    /**
     * Landscape makes topContainer fill its parent, and portrait restores the height computed in
     * onCreate; docView is refreshed after either resize.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        topContainer.setLayoutParams(params);
        }else {
            //竖屏
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            params.height = videoHeight;
        topContainer.setLayoutParams(params);
        }
        docView.refresh();
    }

    /**
     * Wraps the new texture in a Surface and keeps it in a field for onResume.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
           surface = new Surface(surfaceTexture);
           // If the player is already playing, only its output surface is swapped, so a recreated
           // texture keeps the running stream. Otherwise live.start begins the stream on this
           // surface.
           if(player.isPlaying()){
               player.setSurface(surface);
           }else {
               live.start(surface);
           }
    }

    /**
     * Buffering start shows the loading bar, and buffering end or the first rendered frame hides
     * it. Returns false in every case.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what){
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:{
                showLoading();
                break;
            }
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:{
                hideLoading();
                break;
            }
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:{
                hideLoading();
                break;
            }
        }
        return false;
    }

    /**
     * Starts playback as soon as the player reports it is ready; exceptions from start are
     * ignored.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        prepared = true;
            try {
                player.start();

            } catch (Exception e) {
                //ignore this exception
            }
    }


    /**
     * The first size report means frames are arriving. It hides the warning and the top bar, and
     * streamReady keeps onInitFinished from bringing the not-started warning back.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
        streamReady = true;
        hideWarning();
        hideTopBar();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The Surface made from this texture is released here, and returning true lets the
        // TextureView release the SurfaceTexture itself. A new one arrives in
        // onSurfaceTextureAvailable.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    //重置页面
    private void resetOverlays() {
        // Clears both bars, the warning and the loading bar so the caller can then show a single
        // new state.
        hideTopBar();
        hideBottomBar();
        hideWarning();
        hideLoading();
    }

    //底部隐藏
    private void hideBottomBar() {
        if (bottomBar != null) bottomBar.setVisibility(View.GONE);
    }

    //底部显示
    private void showBottomBar() {
        if (bottomBar != null) bottomBar.setVisibility(View.VISIBLE);
    }

    //切换顶部和底部栏的显示
    private void toggleControls() {
        // Taps do nothing while a warning or the loading bar is visible, so the bars keep whatever
        // state those overlays left.
        if (warningLayout != null && warningLayout.getVisibility() == View.VISIBLE) return;
        if (loadingProgress != null && loadingProgress.getVisibility() == View.VISIBLE) return;
        if (topBar != null) {
            // The top bar's visibility decides which way the toggle goes, and the bottom bar
            // follows it.
            if (topBar.getVisibility() == View.VISIBLE) {
                //隐藏
                hideTopBar();
                hideBottomBar();
                handler.removeMessages(MSG_HIDE_CONTROLS);
            } else {
                showTopBar();
                showBottomBar();
                // Showing the bars schedules MSG_HIDE_CONTROLS after 3000 ms, and hiding them
                // cancels it. The message always hides the bars.
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS,3000);
            }
        }
    }

    //隐藏topbar
    private void hideTopBar() {
        if (topBar != null) topBar.setVisibility(View.GONE);
    }

    //显示topbar
    private void showTopBar() {
        if (topBar != null) topBar.setVisibility(View.VISIBLE);
    }

    //隐藏warning
    private void hideWarning(){
        if (warningLayout != null) warningLayout.setVisibility(View.GONE);
    }

    //显示warning
    private void showWarning(String warning) {
        // Shows the warning layout even when warning is empty; in that case the text from the
        // previous warning stays.
        if (warningLayout != null){
            warningLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(warning) && warningText != null){
                warningText.setText(warning);
            }
        }
    }

    //隐藏加载条
    private void hideLoading() {
        if (loadingProgress != null) loadingProgress.setVisibility(View.GONE);
    }

    //显示加载条
    private void showLoading() {
        if (loadingProgress != null) loadingProgress.setVisibility(View.VISIBLE);
    }


    /**
     * SDK callbacks. Only init, live status, stream end, chat history, public chat, user count and
     * page change do anything. Each posts its view changes through runOnUiThread so they run on
     * the main thread whichever thread the SDK calls from.
     */
    private DWLiveListener liveListener = new DWLiveListener() {
        @Override
        public void isPlayedBack(boolean isPlayedback) {
            //No need to care about this.
        }

        @Override
        public void onInformation(String info) {
            //No need to care about this.
        }

        @Override
        public void onStatisticsParams(Map<String,String> map) {
            //No need to care about this.
        }

        // On init, clears the overlays. If no video size has been reported yet, it then shows the
        // top bar with the not-started warning.
        @Override
        public void onInitFinished(final int duration, List<QualityInfo> infoList) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetOverlays();
                    if (!streamReady){
                        showTopBar();
                        showWarning("直播尚未开始，请稍等片刻。");
                    }
                }
            });
        }

        @Override
        public void onLiveStatus(final DWLive.PlayStatus status) {
            // Only the PLAYING status is handled; it clears the loading bar and the warning.
            if (status == DWLive.PlayStatus.PLAYING) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        hideWarning();
                    }
                });
            }
        }

        @Override
        public void onException(DWLiveException e) {

        }

        @Override
        public void onStreamEnd(boolean status) {
            // Only a true status is treated as the end of class. It replaces every overlay with
            // the class-over warning and the top bar.
            if(status){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetOverlays();
                        showWarning("已经下课了，休息一下吧");
                        showTopBar();
                    }
                });
            }
        }

        @Override
        public void onSwitchVideoDoc(boolean isVideo_On_Top) {

        }

        @Override
        public void onHistoryChatMessage(final ArrayList<ChatMessage> messages) {
            // The flag is checked and set on the callback thread before posting, so only the first
            // non-empty batch is added. A null or empty batch leaves the flag unset, so a later
            // batch can still load.
            if (historyLoaded) return;
            if (messages == null || messages.size() == 0) return;
            historyLoaded = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fragments == null || fragments.size() <= 0) return;
                    Fragment fragment = fragments.get(0);
                    LivingChatFragment livingChatFragment = (LivingChatFragment) fragment;
                    if (livingChatFragment == null) return;
                    // Each SDK message is converted to ChatMessage2, and the whole list is added
                    // in one call.
                    ArrayList<ChatMessage2> messages2 = new ArrayList<>();
                    for (int i = 0; i < messages.size(); i++) {
                        messages2.add(ChatMessage2.fromChatMessage(messages.get(i)));
                    }
                    livingChatFragment.addMessages(messages2);
                }
            });
        }

        @Override
        public void onPublicChatMessage(final ChatMessage msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fragments == null || fragments.size() <= 0) return;
                    Fragment fragment = fragments.get(0);
                    LivingChatFragment livingChatFragment = (LivingChatFragment) fragment;
                    if (livingChatFragment == null) return;
                    // Each new public message is converted and appended on its own.
                    livingChatFragment.addMessage(ChatMessage2.fromChatMessage(msg));
                }
            });
        }

        @Override
        public void onUserCountMessage(final int count) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fragments == null || fragments.size() <= 0) return;
                    Fragment fragment = fragments.get(0);
                    LivingChatFragment livingChatFragment = (LivingChatFragment) fragment;
                    if (livingChatFragment == null) return;
                    // Passes the room's user count straight to the chat fragment.
                    livingChatFragment.setUserCount(count);
                }
            });
        }

        @Override
        public void onSilenceUserChatMessage(ChatMessage msg) {

        }

        @Override
        public void onQuestion(Question question) {

        }

        @Override
        public void onAnswer(Answer answer) {

        }

        @Override
        public void onBanChat(int userId) {

        }

        @Override
        public void onUnBanChat(int userId) {

        }

        @Override
        public void onBanStream(String banMessage) {

        }

        @Override
        public void onUnbanStream() {

        }

        @Override
        public void onRollCall(int timeLeft) {

        }

        @Override
        public void onVoteStart(int voteId, int voteType) {

        }

        @Override
        public void onVoteStop() {

        }

        @Override
        public void onVoteResult(JSONObject voteResults) {

        }

        @Override
        public void onBroadcastMsg(String broadcastMsg) {
            //No need to care about this.
        }

        @Override
        public void onHistoryBroadcastMsg(ArrayList<BroadCastMsg> broadcastMsgList) {

        }

        @Override
        public void onPageChange(String whiteBoardId, final String docName, final int docId, final int pageNum,final int currentPage,final int totalPage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pptProgress == null) return;
                    // currentPage counts from zero, so currentPage 0 with totalPage 12 shows 1/12.
                    // A total of 0 hides the label with INVISIBLE, which keeps its space in the
                    // layout.
                    if (totalPage == 0){
                        pptProgress.setVisibility(View.INVISIBLE);
                    } else {
                        pptProgress.setText((currentPage + 1) + "/" + totalPage);
                        pptProgress.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onLivePlayedTime(int playedtime) {

        }

        @Override
        public void onLivePlayedTimeException(Exception e) {

        }

        @Override
        public void onSwitchSource(String resource) {

        }

        @Override
        public void onKickOut(int reason) {

        }

        @Override
        public void onPrivateChat(PrivateChatInfo info) {

        }

        @Override
        public void onPrivateChatSelf(PrivateChatInfo info) {

        }

        @Override
        public void onCustomMessage(String msg) {

        }

        @Override
        public void onNotification(String base64Msg) {

        }

        @Override
        public void onPublishQuestion(String questionId) {

        }

        @Override
        public void onStartLottery(String lotteryId) {

        }

        @Override
        public void onStopLottery(String lotteryId) {

        }

        @Override
        public void onLotteryResult(boolean isSuccess, String lotteryName, String rewardName, String rewardPic) {

        }

        @Override
        public void onPrizeSend(int lotteryId, String rewardName, String nickname) {

        }

        @Override
        public void onChatMessageStatus(String status) {
        }

        @Override
        public void onAnnouncement(boolean silence, String content) {

        }

        @Override
        public void onQuestionnairePublish(QuestionnaireInfo questionnaireInfo) {

        }

        @Override
        public void onQuestionnaireStatis(QuestionnaireStatisInfo questionnaireStatisInfo) {

        }
        @Override
        public void onQuestionnaireStop(String s) {

        }
        @Override
        public void onPracticePublish(PracticeInfo practiceInfo) {

        }

        @Override
        public void onPracticStatis(PracticeStatisInfo practiceStatisInfo) {

        }

        @Override
        public void onPracticeStop(String s) {

        }

        @Override
        public void onPracticeSubmitResult(PracticeSubmitResultInfo practiceSubmitResultInfo) {

        }

        @Override
        public void onPracticeClose(String s) {

        }

        @Override
        public void onExeternalQuestionnairePublish(String s, String s1) {

        }

    };


}

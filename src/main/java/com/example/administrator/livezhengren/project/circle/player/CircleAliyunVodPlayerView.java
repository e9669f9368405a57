/*
 * Wraps an Aliyun VOD player in a RelativeLayout that stacks a SurfaceView, a cover ImageView and
 * a CircleControlerView, each sized to fill the layout. The player is built in init with looping
 * and autoplay on, and each of its callbacks updates the controls, cover or progress timer before
 * forwarding to an optional listener set by the caller. The expected call order is setLocalSource,
 * then prepareAsync. After that, onPause and resumePlayback pair up to save and restore the play
 * state, and release frees everything at the end. Two Handlers hold the view weakly. One drives a
 * one-second progress loop. The other parks a resume request until a load has finished.
 */
package com.example.administrator.livezhengren.project.circle.player;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnAutoPlayListener;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnBufferingUpdateListener;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnChangeQualityListener;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnCircleStartListener;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnCompletionListener;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnErrorListener;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnFirstFrameStartListener;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnInfoListener;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnLoadingListener;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnPcmDataListener;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnPreparedListener;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnRePlayListener;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnSeekCompleteListener;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnStoppedListener;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnTimeExpiredErrorListener;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnUrlTimeExpiredListener;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.OnVideoSizeChangedListener;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.rmyxw.zr.net.NetWatchdog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 对外播放器封装类
 */
public class CircleAliyunVodPlayerView extends RelativeLayout {
    /**
     * Log tag used by the VcPlayerLog and Log calls below.
     */
    private static final String TAG = "CircleAliyunVodPlayerView";

    /**
     * 播放器控制界面
     */
    CircleControlerView controlerView;
    /**
     * 播放器渲染View
     */
    private SurfaceView surfaceView;
    /**
     * Receives the player state read before switchPlayState toggles it, so a Started value means
     * the tap paused playback.
     */
    private OnPlayStateBtnClickListener playStateBtnClickListener;
    private OnPlayNextClickListener playNextClickListener;
    private OnSeekStartListener seekStartListener;
    /**
     * Called on a tap of the control layer, but only while isInFull is false.
     */
    private OnControlerViewClickListener controlerViewClickListener;
    /**
     * NetworkListener forwards network state changes and reconnects to this listener.
     */
    private NetConnectedListener netConnectedListener;

    /**
     * 是否显示全屏相关按钮
     */
    private boolean showFullBtn = true;

    /**
     * 视频封面
     */
    private ImageView coverView;

    /**
     * 播放器核心类
     */
    private AliyunVodPlayer vodPlayer;

    /**
     * 本地视频源
     */
    private AliyunLocalSource localSource;

    /**
     * Set in onPrepared from the player, with its duration and cover URL rewritten there.
     * onLoadEnd uses it as the key in preparedMediaInfos, and onReplaySuccess hands it to the
     * controls again.
     */
    private AliyunMediaInfo mediaInfo;

    /**
     * 准备好的所有视频列表
     */
    private Map<AliyunMediaInfo, Boolean> preparedMediaInfos = new HashMap<>();

    /**
     * Set by pause() when it is called while the player is Idle and a prepare is running. The
     * first-frame callback then pauses the player and clears this flag instead of starting
     * playback UI.
     */
    boolean pauseOnFirstFrame;

    /**
     * Written by saveState during onPause and read by restorePlayState. Only Paused and Started
     * lead to an action; any other state leaves the player as it is.
     */
    private IAliyunVodPlayer.PlayerState savedPlayerState;
    /**
     * 网络监听类
     */
    private NetWatchdog networkMonitor;
    /**
     * 是否断网中
     */
    private boolean netDisconnected = false;
    /**
     * 正在准备中
     */
    boolean preparing;

    /**
     * Last value given to the built-in buffering callback. getBufferPercentage reports it.
     */
    private int bufferPercentage = 0;

    /**
     * SurfaceView持有
     */
    SurfaceHolder surfaceHolder;

    /**
     * 是否处于全屏状态
     */
    private boolean isInFull = false;

    /**
     * 全屏前的高度
     */
    int savedHeight = 0;

    /**
     * 进度条handler
     */
    private ProgressHandler progressHandler = new ProgressHandler(this);
    /**
     * 预加载handler
     */
    private LoadHandler loadHandler = new LoadHandler(this);
    /**
     * Caller listeners, all null until set. Each built-in player callback checks for null before
     * forwarding.
     */
    private OnInfoListener infoListener = null;
    private OnErrorListener errorListener = null;
    private OnRePlayListener rePlayListener = null;
    private OnPcmDataListener pcmDataListener = null;
    private OnAutoPlayListener autoPlayListener = null;
    private OnPreparedListener preparedListener = null;
    private OnCompletionListener completionListener = null;
    private OnSeekCompleteListener seekCompleteListener = null;
    private OnChangeQualityListener changeQualityListener = null;
    private OnFirstFrameStartListener firstFrameStartListener = null;
    private OnTimeExpiredErrorListener timeExpiredErrorListener = null;
    private OnUrlTimeExpiredListener urlTimeExpiredListener = null;

    /**
     * Each of the three constructors runs the same init, so the view works the same whether it
     * comes from code or XML.
     */
    public CircleAliyunVodPlayerView(Context context) {
        super(context);
        init();
    }

    public CircleAliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleAliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters here. initPlayer ends with surfaceView.getHolder(), so the surface must exist
     * first. Children draw in the order they are added, so the video sits at the bottom, the cover
     * above it, and the controls on top where they receive taps.
     */
    private void init() {
        initSurfaceView();
        initPlayer();
        initCoverView();
        initNetworkMonitor();
        initControlerView();
    }

    /**
     * The cover is added above the surface, so it hides the video until the first-frame callback
     * or start() sets it to GONE.
     */
    private void initCoverView() {
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addFullView(coverView);
    }

    /**
     * Does nothing after release (coverView null) or for a null or empty URL. Otherwise it shows
     * the cover again and loads the URL into it, passing -1, -1 unchanged to ImageLoaderUtil.
     */
    public void setCover(String url) {
        if (coverView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        coverView.setVisibility(VISIBLE);
        ImageLoaderUtil.loadImage(this, url, coverView, -1, -1);
    }

    /**
     * controlerView is assigned before updateFullScreenVisible runs, so the current isInFull value
     * reaches the new controls.
     */
    private void initControlerView() {
        controlerView = new CircleControlerView(getContext());
        updateFullScreenVisible();

        addFullView(controlerView);

        controlerView.setOnPlayStateClickListener(new CircleControlerView.OnPlayStateClickListener() {
            @Override
            public void onPlayStateClicked() {
                switchPlayState();
            }
        });

        // Taps are swallowed while in full screen, so the outer click listener only sees taps in
        // the small layout.
        controlerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInFull) {
                    return;
                }
                if (CircleAliyunVodPlayerView.this.controlerViewClickListener != null) {
                    CircleAliyunVodPlayerView.this.controlerViewClickListener.onControlerViewClick(v);
                }
            }
        });

        // Small restores savedHeight and the screen width, and sets rotation 0. Any other
        // direction first stores the current height, then fills the screen, and sets rotation 90.
        // Example: a 600 px high view goes full, so savedHeight becomes 600 and the height becomes
        // the screen height; going back to Small sets the height to 600 again. savedHeight starts
        // at 0 until a non-Small event stores a height.
        controlerView.setOnScreenDirectionListener(new CircleControlerView.OnScreenDirectionListener() {
            @Override
            public void onScreenDirectionChanged(CircleControlerView.ScreenDirection screenDirection) {
                if (screenDirection == CircleControlerView.ScreenDirection.Small) {
//          将布局调整为原来的尺寸
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = savedHeight;
                        layoutParams.width = MingToolDisplayHelper.getScreenWidth(getContext());
                        requestLayout();
                    }
                    setRenderRotate(IAliyunVodPlayer.VideoRotate.ROTATE_0);
                } else {
//          将布局调整为全屏
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    if (layoutParams != null) {
                        savedHeight = layoutParams.height;
                        layoutParams.height = MingToolDisplayHelper.getScreenHeight(getContext());
                        layoutParams.width = MingToolDisplayHelper.getScreenWidth(getContext());
                        requestLayout();
                    }
                    setRenderRotate(IAliyunVodPlayer.VideoRotate.ROTATE_90);

                }
            }
        });
    }

    /**
     * Only stores the flag. It takes effect the next time updateFullScreenVisible runs, for
     * example through setIsInFull.
     */
    public void setShowFullBtn(boolean showFullBtn) {
        this.showFullBtn = showFullBtn;
    }

    /**
     * Stores the full-screen state used by the tap filter, then pushes it to the controls'
     * full-screen button.
     */
    public void setIsInFull(boolean isInFull) {

        this.isInFull = isInFull;

        updateFullScreenVisible();
    }

    /**
     * When showFullBtn is false, the controls' full-screen visibility is left untouched rather
     * than hidden.
     */
    private void updateFullScreenVisible() {
        if (!showFullBtn) {
            return;
        }
        if (controlerView != null) {
            controlerView.setFullScreenVisible(isInFull);
        }
    }

    /**
     * Both listeners wrap this view. The watch itself is started only in resumePlayback, and
     * stopped in onPause and release.
     */
    private void initNetworkMonitor() {
        Context context = getContext();
        networkMonitor = new NetWatchdog(context);
        networkMonitor.setNetChangeListener(new NetworkEventHandler(this));
        networkMonitor.setNetStateListener(new NetworkListener(this));
    }

    /**
     * Reached through NetworkEventHandler when the watchdog reports a disconnect. It only logs.
     */
    private void onNetDisconnected() {
        VcPlayerLog.d(TAG, "onNetDisconnected");
    }

    /**
     * Clears the disconnect flag and stops whatever source the player has loaded, before
     * setLocalSource stores a new one.
     */
    private void resetForNewSource() {
        netDisconnected = false;
        stopCurrentSource();
    }

    /**
     * 切换播放状态
     */
    private void switchPlayState() {
        if (vodPlayer == null) {
            return;
        }
        IAliyunVodPlayer.PlayerState playerState = vodPlayer.getPlayerState();
        MingToolLogHelper.i("===============switchPlayerState==============" + playerState);
        // Started pauses. Paused and Prepared go through start(). Any other state, Stopped
        // included, prepares again if a local source is set, and does nothing to the player
        // otherwise. The listener receives the state from before the toggle.
        if (playerState == IAliyunVodPlayer.PlayerState.Started) {
            pause();
        } else if (playerState == IAliyunVodPlayer.PlayerState.Paused
                || playerState == IAliyunVodPlayer.PlayerState.Prepared) {
            start();
        } else if (localSource != null) {
            prepareAsync();
        }
        if (playStateBtnClickListener != null) {
            playStateBtnClickListener.onPlayStateBtnClick(playerState);
        }
    }

    /**
     * Callback type stored by setOnPlayNextClickListener.
     */
    public interface OnPlayNextClickListener {
        void onPlayNextClick();
    }

    /**
     * Callback type for switchPlayState. It receives the state from before the toggle.
     */
    public interface OnPlayStateBtnClickListener {
        void onPlayStateBtnClick(IAliyunVodPlayer.PlayerState playerState);
    }

    /**
     * Callback type stored by setOnSeekStartListener.
     */
    public interface OnSeekStartListener {
        void onSeekStart();
    }

    /**
     * Each message 0 calls updateProgress, which posts the next message 0, giving a loop of about
     * one second. The weak reference lets the view be collected while messages are still queued.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<CircleAliyunVodPlayerView> viewRef;

        ProgressHandler(CircleAliyunVodPlayerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            CircleAliyunVodPlayerView playerView = viewRef.get();
            if (playerView != null) {
                playerView.updateProgress(msg);
            }
        }
    }

    /**
     * Works as a two-message latch. Message 0 (from resumePlayback when no load has finished) sets
     * resumeWaiting. Message 1 (from onLoadEnd) calls resumePlayback only if the flag is set, then
     * clears it. Example: resumePlayback, then onLoadEnd, gives 0 then 1, so playback resumes once
     * the map has its entry. A message 1 with no earlier 0 does nothing.
     */
    private static class LoadHandler extends Handler {
        private WeakReference<CircleAliyunVodPlayerView> viewRef;
        private boolean resumeWaiting;

        public LoadHandler(CircleAliyunVodPlayerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                resumeWaiting = true;
            }
            if (msg.what == 1) {
                CircleAliyunVodPlayerView view = viewRef.get();
                if (view != null && resumeWaiting) {
                    view.resumePlayback();
                    resumeWaiting = false;
                }
            }
        }
    }

    /**
     * Holds the view weakly. Only the disconnect event reaches the view; the mobile and Wi-Fi
     * callbacks just read the reference.
     */
    private static class NetworkEventHandler implements NetWatchdog.NetChangeListener {
        private WeakReference<CircleAliyunVodPlayerView> viewRef;

        public NetworkEventHandler(CircleAliyunVodPlayerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onMobileConnected() {
            CircleAliyunVodPlayerView view = viewRef.get();
        }

        @Override
        public void onWifiConnected() {
            CircleAliyunVodPlayerView view = viewRef.get();
        }

        @Override
        public void onNetDisconnected() {
            CircleAliyunVodPlayerView view = viewRef.get();
            if (view != null) {
                view.onNetDisconnected();
            }
        }
    }

    /**
     * The surface is built from the application context. Its callback gives the holder to the
     * player once the surface exists and tells the player about size changes. Destruction is not
     * handled here.
     */
    private void initSurfaceView() {
        surfaceView = new SurfaceView(getContext().getApplicationContext());
        addFullView(surfaceView);
        surfaceHolder = surfaceView.getHolder();
        SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                if (vodPlayer != null) {
                    vodPlayer.setDisplay(surfaceHolder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                if (vodPlayer != null) {
                    vodPlayer.surfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        };
        surfaceHolder.addCallback(callback);
    }

    /**
     * 初始化播放器
     */
    public void initPlayer() {
        //        获取AliyunVodPlayer实例
        vodPlayer = new AliyunVodPlayer(getContext());
        // Turns off the SDK's native logging before any listeners are set.
        vodPlayer.disableNativeLog();

//        设置循环播放
        vodPlayer.setCirclePlay(true);

//        设置自动播放
        vodPlayer.setAutoPlay(true);

//        设置准备成功监听
        vodPlayer.setOnPreparedListener(new OnPreparedListener() {
            // Steps run in this order: copy the player's duration (cast to int) into the media
            // info, swap in the local source's cover path when one is set, push the info to the
            // controls, notify the caller, then clear preparing. A null player or null media info
            // returns early and leaves preparing true.
            @Override
            public void onPrepared() {
                if (vodPlayer == null) {
                    return;
                }

                mediaInfo = vodPlayer.getMediaInfo();
                if (mediaInfo == null) {
                    return;
                }

//                准备成功后，触发该回调，可以通过AliyunVodPlayer#getMediaInfo()获取视频相关信息
                mediaInfo.setDuration((int) vodPlayer.getDuration());
                mediaInfo.setPostUrl(resolveCoverUrl(mediaInfo.getPostUrl()));
                controlerView.setMediaInfo(mediaInfo);

                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                preparing = false;
            }
        });

//        设置播放出错监听
        vodPlayer.setOnErrorListener(new OnErrorListener() {
            // An invalid-input-file error is rewritten before forwarding. Without storage write
            // permission, only the message changes to the storage-permission text. With permission
            // but no network, both code and message become the no-network error. Every error stops
            // the progress timer.
            @Override
            public void onError(int code, int extra, String msg) {
                MingToolLogHelper.i("player====error========" + code + "=========" + msg);
                if (code == AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE.getCode()) {
                    int permissionCheckWriteExternal = ContextCompat.checkSelfPermission(getContext().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheckWriteExternal != PackageManager.PERMISSION_GRANTED) {
                        msg = AliyunErrorCode.ALIVC_ERR_NO_STORAGE_PERMISSION.getDescription(getContext());
                    } else {
                        boolean networkConnected = NetWatchdog.isNetConnected(getContext());
                        if (!networkConnected) {
//              如果播放的是网络视频源,给出网络错误的提示
                            code = AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode();
                            msg = AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getDescription(getContext());
                        }
                    }
                }

                stopProgressTimer();

                if (errorListener != null) {
                    errorListener.onError(code, extra, msg);
                }
            }
        });

        // Loading start and end show and hide the controls' spinner. Progress values are ignored.
        vodPlayer.setOnLoadingListener(new OnLoadingListener() {
            @Override
            public void onLoadStart() {
                MingToolLogHelper.i("=============onLoadStart================");
                if (controlerView != null) {
                    controlerView.showLoading();
                }
            }

            @Override
            public void onLoadProgress(int i) {

            }

            @Override
            public void onLoadEnd() {
                MingToolLogHelper.i("=============onLoadEnd================");
                if (controlerView != null) {
                    controlerView.hideLoading();
                }

                // 这里使用handler处理
                preparedMediaInfos.put(mediaInfo, true);
                loadHandler.sendEmptyMessage(1);
            }
        });

//        设置播放完成监听
        vodPlayer.setOnCompletionListener(new OnCompletionListener() {
            // Stops the progress loop before notifying the caller.
            @Override
            public void onCompletion() {
                stopProgressTimer();
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });

//        设置缓冲位置更新监听
        vodPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
            // Only stores the percentage. getBufferPercentage reads it on demand.
            @Override
            public void onBufferingUpdate(int i) {
                bufferPercentage = i;
            }
        });

//        设置信息监听
        vodPlayer.setOnInfoListener(new OnInfoListener() {
            @Override
            public void onInfo(int code, int extra) {
                if (infoListener != null) {
                    infoListener.onInfo(code, extra);
                }
            }
        });

//        设置视频清晰度切换监听
        vodPlayer.setOnChangeQualityListener(new OnChangeQualityListener() {
            // After a successful quality switch, playback is restarted and the progress loop
            // resumed before the caller hears of it.
            @Override
            public void onChangeQualitySuccess(String finalQuality) {
                start();
                startProgressTimer();
                if (changeQualityListener != null) {
                    changeQualityListener.onChangeQualitySuccess(finalQuality);
                }
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
                // A failure with code 3 is reported to the caller as a success carrying the
                // player's current quality, and the source keeps playing. Any other code stops the
                // current source and forwards the failure.
                if (code == 3) {
                    if (changeQualityListener != null) {
                        changeQualityListener.onChangeQualitySuccess(vodPlayer.getCurrentQuality());
                    }
                } else {
                    stopCurrentSource();
                    if (changeQualityListener != null) {
                        changeQualityListener.onChangeQualityFail(code, msg);
                    }
                }
            }
        });

//        设置重播监听
        vodPlayer.setOnRePlayListener(new OnRePlayListener() {
            @Override
            public void onReplaySuccess() {
                // Re-sends the media info kept from onPrepared, marks the controls Playing and
                // restarts the progress loop.
                controlerView.setMediaInfo(mediaInfo);
                if (controlerView != null) {
                    controlerView.setPlayState(CircleControlerView.PlayState.Playing);
                }
                startProgressTimer();

                if (rePlayListener != null) {
                    rePlayListener.onReplaySuccess();
                }
            }
        });

//        设置自动播放开始监听
        vodPlayer.setOnAutoPlayListener(new OnAutoPlayListener() {
            @Override
            public void onAutoPlayStarted() {
                MingToolLogHelper.i("============setOnAutoPlayListener=================自动播放==============");
                if (controlerView != null) {
                    controlerView.setPlayState(CircleControlerView.PlayState.Playing);
                }
                if (autoPlayListener != null) {
                    autoPlayListener.onAutoPlayStarted();
                }
            }
        });

//        设置拖动完成监听
        vodPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete();
                }
            }
        });

//        设置PCM数据监听
        vodPlayer.setOnPcmDataListener(new OnPcmDataListener() {
            @Override
            public void onPcmData(byte[] buf, int size) {
                if (pcmDataListener != null) {
                    pcmDataListener.onPcmData(buf, size);
                }
            }
        });

        vodPlayer.setOnFirstFrameStartListener(new OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                // A pause requested during prepare takes effect now. This path skips the progress
                // loop, hiding the cover and the caller's callback.
                if (pauseOnFirstFrame) {
                    vodPlayer.pause();
                    pauseOnFirstFrame = false;
                    return;
                }
                MingToolLogHelper.i("=setOnFirstFrameStartListener==============第一帧显示================");
                // The first frame is the point where the cover is hidden and progress updates
                // begin.
                startProgressTimer();
                coverView.setVisibility(GONE);
                if (firstFrameStartListener != null) {
                    firstFrameStartListener.onFirstFrameStart();
                }
            }
        });

        // 设置url过期回调
        vodPlayer.setOnUrlTimeExpiredListener(new OnUrlTimeExpiredListener() {
            @Override
            public void onUrlTimeExpired(String vid, String quality) {
                MingToolLogHelper.i("=setOnUrlTimeExpiredListener==============url过期监听================");
                if (urlTimeExpiredListener != null) {
                    urlTimeExpiredListener.onUrlTimeExpired(vid, quality);
                }
            }
        });

        // 设置请求源过期回调
        vodPlayer.setOnTimeExpiredErrorListener(new OnTimeExpiredErrorListener() {
            @Override
            public void onTimeExpiredError() {
                MingToolLogHelper.i("=onTimeExpiredError==============请求源过期信息================");
                if (timeExpiredErrorListener != null) {
                    timeExpiredErrorListener.onTimeExpiredError();
                }
            }
        });
        // Attaches the holder right away. surfaceCreated attaches it again once the surface
        // actually exists.
        vodPlayer.setDisplay(surfaceView.getHolder());
    }

    /**
     * Prefers the local source's cover path. Example: a source with cover path "c.jpg" gives
     * "c.jpg". No source, or an empty cover path, gives postUrl unchanged.
     */
    private String resolveCoverUrl(String postUrl) {
        String defaultUrl = postUrl;
        if (localSource != null) {
            defaultUrl = localSource.getCoverPath();
        }
        if (TextUtils.isEmpty(defaultUrl)) {
            return postUrl;
        }
        return defaultUrl;
    }

    /**
     * Returns the last buffered percentage, or 0 once release has nulled the player.
     */
    public int getBufferPercentage() {
        if (vodPlayer != null) {
            return bufferPercentage;
        } else {
            return 0;
        }
    }

    /**
     * Returns 0 unless the player is playing right now. Example: paused at 30 s still returns 0.
     */
    public int getDuration() {
        if (vodPlayer != null && vodPlayer.isPlaying()) {
            return (int) vodPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Same rule as getDuration: a paused or stopped player reports position 0.
     */
    public int getCurrentPosition() {
        if (vodPlayer != null && vodPlayer.isPlaying()) {
            return (int) vodPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Each child added here fills the layout, so the surface, cover and controls overlap exactly.
     */
    private void addFullView(View view) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
    }

    /**
     * Called from onPrepared after the controls have the media info and before preparing is
     * cleared.
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * Setting an error listener also halts playback. It pauses, stops the loaded source, hides the
     * cover and shows NotPlaying before storing the listener.
     */
    public void setOnErrorListener(OnErrorListener listener) {
//        停止播放
        pause();
        stopCurrentSource();
//        隐藏封面
        if (coverView != null) {
            coverView.setVisibility(GONE);
        }
//        将控制界面的播放状态切换到未播放状态
        if (controlerView != null) {
            controlerView.setPlayState(CircleControlerView.PlayState.NotPlaying);
        }

        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
        this.changeQualityListener = listener;
    }

    public void setOnRePlayListener(OnRePlayListener listener) {
        this.rePlayListener = listener;
    }

    public void setOnAutoPlayListener(OnAutoPlayListener listener) {
        this.autoPlayListener = listener;
    }

    public void setOnPcmDataListener(OnPcmDataListener listener) {
        this.pcmDataListener = listener;
    }

    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener listener) {
        this.timeExpiredErrorListener = listener;
    }

    public void setOnUrlTimeExpiredListener(OnUrlTimeExpiredListener listener) {
        this.urlTimeExpiredListener = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        this.firstFrameStartListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    /**
     * This and the following setters pass the listener straight to the player without any
     * view-side handling, and do nothing after release.
     */
    public void setOnStoppedListener(OnStoppedListener listener) {
        if (vodPlayer != null) {
            vodPlayer.setOnStoppedListner(listener);
        }
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        if (vodPlayer != null) {
            vodPlayer.setOnLoadingListener(listener);
        }
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        if (vodPlayer != null) {
            vodPlayer.setOnBufferingUpdateListener(listener);
        }
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        if (vodPlayer != null) {
            vodPlayer.setOnVideoSizeChangedListener(listener);
        }
    }

    public void setOnCircleStartListener(OnCircleStartListener listener) {
        if (vodPlayer != null) {
            vodPlayer.setOnCircleStartListener(listener);
        }
    }

    /**
     * Drops the stored source so resetForNewSource runs without one.
     */
    private void resetLocalSource() {
        localSource = null;
    }

    /**
     * Order: drop the old source, stop what is loaded, store the new source, reset the controls'
     * position to 0. Nothing plays until prepareAsync. Autoplay then starts it once it is
     * prepared.
     */
    public void setLocalSource(AliyunLocalSource localSource) {
        resetLocalSource();
        resetForNewSource();
        this.localSource = localSource;
        if (controlerView != null) {
            controlerView.setVideoPosition(0);
        }
    }

    /**
     * Does nothing without a source or after release. preparing stays true until onPrepared or
     * stopPlayback clears it, and pause() reads it to defer a pause.
     */
    public void prepareAsync() {
        if (localSource != null && vodPlayer != null) {
            vodPlayer.prepareAsync(localSource);
            preparing = true;
            if (controlerView != null) {
                controlerView.showLoading();
            }
        }
    }

    /**
     * True from prepareAsync until onPrepared succeeds or stopPlayback runs.
     */
    public boolean getPreparing() {
        return preparing;
    }

    /**
     * 本地缓存设置函数
     */
    public void setPlayingCache(boolean enable, String dir, int memMB, long durationMs) {
        // Arguments reach the player unchanged. After release, nothing happens.
        if (vodPlayer != null) {
            vodPlayer.setPlayingCache(enable, dir, memMB, durationMs);
        }
    }

    /**
     * 设置视频渲染视图的ScaleType
     */
    public void setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode mode) {
        if (vodPlayer != null) {
            vodPlayer.setVideoScalingMode(mode);
        }
    }

    /**
     * 启动定时器显示播放进度
     */
    private void startProgressTimer() {
        // Removing any pending message 0 before posting keeps at most one tick queued. So repeated
        // calls, from onFirstFrameStart, onReplaySuccess or a quality switch, never stack into
        // faster updates.
        Log.i(TAG, "startProgressUpdateTimer: ========================");
        if (progressHandler != null) {
            progressHandler.removeMessages(0);
            progressHandler.sendEmptyMessageDelayed(0, 1000L);
        }
    }

    /**
     * 停止定时器
     */
    private void stopProgressTimer() {
        // The guard covers calls after release, where progressHandler is null.
        if (progressHandler != null) {
            progressHandler.removeMessages(0);
        }
    }

    /**
     * 更新播放控制的进度
     */
    private void updateProgress(Message msg) {
        // Position is cast to int before the controls get it. The next tick is scheduled even when
        // the player is gone; stopProgressTimer or release ends the loop.
        if (vodPlayer != null) {
            controlerView.setVideoPosition((int) vodPlayer.getCurrentPosition());
        }
        startProgressTimer();
    }

    /**
     * Stops the network watch and records the current state with saveState; resumePlayback
     * restores it.
     */
    public void onPause() {
        if (networkMonitor != null) {
            networkMonitor.stopWatch();
        }
        // saveState records the state before it pauses, so a playing video is saved as Started,
        // not Paused.
        saveState();
    }

    public void resumePlayback() {
        // When no finished load is recorded, the request is parked in loadHandler instead of
        // restoring state now. onLoadEnd replays it through message 1.
        if (preparedMediaInfos == null || preparedMediaInfos.size() <= 0) {
            loadHandler.sendEmptyMessage(0);
            return;
        }
        // Restarts the network watch, then puts back the player state that onPause recorded.
        if (networkMonitor != null) {
            networkMonitor.startWatch();
        }
        restorePlayState();
    }

    /**
     * Example: saved Started leads to start(), and saved Paused leads to pause(). Prepared, Idle
     * or a null saved state do nothing.
     */
    private void restorePlayState() {
        if (vodPlayer == null) {
            return;
        }
        // 恢复到保存时的状态
        if (savedPlayerState == IAliyunVodPlayer.PlayerState.Paused) {
            pause();
        } else if (savedPlayerState == IAliyunVodPlayer.PlayerState.Started) {
            start();
        }
    }

    /**
     * Records the state first, then pauses, so restorePlayState can tell whether to restart.
     */
    private void saveState() {
        if (vodPlayer == null) {
            return;
        }
        // 保存当前状态并暂停播放
        savedPlayerState = vodPlayer.getPlayerState();
        pause();
    }

    /**
     * Asks the player again instead of returning the field filled in onPrepared, and returns null
     * after release.
     */
    public AliyunMediaInfo getMediaInfo() {
        if (vodPlayer != null) {
            return vodPlayer.getMediaInfo();
        } else {
            return null;
        }
    }

    /**
     * The loaded source is stopped while the player still exists, then the player is released. The
     * timer is stopped before progressHandler is nulled. Once the fields are null, the guarded
     * public methods return early or do nothing.
     */
    public void release() {
        stopCurrentSource();
        if (vodPlayer != null) {
            vodPlayer.release();
        }
        stopProgressTimer();
        progressHandler = null;
        coverView = null;
        surfaceView = null;
        vodPlayer = null;
        if (networkMonitor != null) {
            networkMonitor.stopWatch();
        }
        networkMonitor = null;
        mediaInfo = null;

        if (preparedMediaInfos != null) {
            preparedMediaInfos.clear();
        }
    }

    /**
     * 是否播放
     */
    public boolean isPlaying() {
        // False after release.
        if (vodPlayer != null) {
            return vodPlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Null after release, so callers comparing states must allow null.
     */
    public IAliyunVodPlayer.PlayerState getPlayerState() {
        if (vodPlayer != null) {
            return vodPlayer.getPlayerState();
        } else {
            return null;
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        // The controls switch to Playing and the cover hides before the state check. So in a state
        // other than Paused or Prepared, the UI shows playing while the player is not started.
        if (vodPlayer == null) {
            return;
        }
        if (controlerView != null) {
            controlerView.setPlayState(CircleControlerView.PlayState.Playing);
        }
        coverView.setVisibility(GONE);
        //        播放器Paused或者Prepared状态下可以调用start进行播放
        IAliyunVodPlayer.PlayerState playerState = vodPlayer.getPlayerState();
        MingToolLogHelper.i("==============start===============" + playerState);
        if (playerState == IAliyunVodPlayer.PlayerState.Paused
                || playerState == IAliyunVodPlayer.PlayerState.Prepared) {
            vodPlayer.start();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Controls are set to NotPlaying first. The player is paused if it reports Started or
        // playing. If it is Idle during a prepare, the pause is deferred to the first frame.
        // Example: pause right after prepareAsync sets pauseOnFirstFrame and hides the spinner.
        if (vodPlayer == null) {
            return;
        }
        if (controlerView != null) {
            controlerView.setPlayState(CircleControlerView.PlayState.NotPlaying);
        }
//        播放器Started状态下可以调用pause停止播放
        IAliyunVodPlayer.PlayerState playState = vodPlayer.getPlayerState();
        if (playState == IAliyunVodPlayer.PlayerState.Started || vodPlayer.isPlaying()) {
            vodPlayer.pause();
        }
//        准备中尚未播放时，等第一帧出现后再暂停
        if (playState == IAliyunVodPlayer.PlayerState.Idle) {
            if (preparing) {
                pauseOnFirstFrame = true;
//        刚点去暂停隐藏Loading
                if (controlerView != null) {
                    controlerView.hideLoading();
                }
            }
        }
    }

    /**
     * Stops playback (or a prepare still running) and the progress timer. The player is kept, so
     * prepareAsync plays the source again; release frees it.
     */
    public void stopPlayback() {
        stopProgressTimer();
        stopCurrentSource();
        if (vodPlayer != null) {
            // Called directly as well, because stopCurrentSource only stops media that finished
            // loading.
            vodPlayer.stop();
        }
        // Clearing both flags keeps a later first frame from being paused by an old request.
        preparing = false;
        pauseOnFirstFrame = false;
    }

    /**
     * 停止当前视频源
     */
    private void stopCurrentSource() {
        // The player is stopped only if its current media info has an entry in preparedMediaInfos,
        // that is, a load for it finished. The controls are set to NotPlaying and the entry is
        // removed in every case.
        AliyunMediaInfo currentMediaInfo = null;
        Boolean isPrepare = null;
        if (vodPlayer != null && preparedMediaInfos != null) {
            currentMediaInfo = vodPlayer.getMediaInfo();
            isPrepare = preparedMediaInfos.get(currentMediaInfo);
        }
        if (vodPlayer != null && isPrepare != null) {
            vodPlayer.stop();
        }
        if (controlerView != null) {
            controlerView.setPlayState(CircleControlerView.PlayState.NotPlaying);
        }
        if (preparedMediaInfos != null) {
            preparedMediaInfos.remove(currentMediaInfo);
        }
    }

    /**
     * 设置播放器线程模型的ExecutorService
     */
    public void setThreadExecutorService(ExecutorService service) {
        // Forwarded only while the player exists.
        if (vodPlayer != null) {
            vodPlayer.setThreadExecutorService(service);
        }
    }

    /**
     * Static SDK query, so it still works after release.
     */
    public String getSDKVersion() {
        return AliyunVodPlayer.getSDKVersion();
    }

    /**
     * Null after release.
     */
    public SurfaceView getPlayerView() {
        return surfaceView;
    }

    /**
     * Null after release. Otherwise the player's own map is returned.
     */
    public Map<String, String> getAllDebugInfo() {
        if (vodPlayer != null) {
            return vodPlayer.getAllDebugInfo();
        } else {
            return null;
        }
    }

    /**
     * Replaces the looping default set in initPlayer.
     */
    public void setCirclePlay(boolean circlePlay) {
        if (vodPlayer != null) {
            vodPlayer.setCirclePlay(circlePlay);
        }
    }

    public void setRenderMirrorMode(IAliyunVodPlayer.VideoMirrorMode mirrorMode) {
        if (vodPlayer != null) {
            vodPlayer.setRenderMirrorMode(mirrorMode);
        }
    }

    /**
     * Also used by the direction listener: 0 for small, 90 for full.
     */
    public void setRenderRotate(IAliyunVodPlayer.VideoRotate videoRotate) {
        if (vodPlayer != null) {
            vodPlayer.setRenderRotate(videoRotate);
        }
    }

    /**
     * Does nothing until the view has layout params, which happens once it is added to a parent.
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = width;
        requestLayout();
    }

    /**
     * Same rule as setWidth: no layout params means no change.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.height = height;
        requestLayout();
    }

    /**
     * Receives the state read before each play-button toggle.
     */
    public void setOnPlayStateBtnClickListener(OnPlayStateBtnClickListener listener) {
        playStateBtnClickListener = listener;
    }

    /**
     * Only stores the listener.
     */
    public void setOnPlayNextClickListener(OnPlayNextClickListener playNextClickListener) {
        this.playNextClickListener = playNextClickListener;
    }

    public void setOnSeekStartListener(OnSeekStartListener seekStartListener) {
        this.seekStartListener = seekStartListener;
    }

    /**
     * Enables or disables the control layer, which carries the play button and tap handling.
     */
    public void setControlerViewEnabled(boolean enabled) {
        if (controlerView != null) {
            controlerView.setEnabled(enabled);
        }
    }

    /**
     * Honoured only while isInFull is false.
     */
    public void setOnControlerViewClickListener(OnControlerViewClickListener controlerViewClickListener) {
        this.controlerViewClickListener = controlerViewClickListener;
    }

    /**
     * Fed by NetworkListener whenever the watchdog reports a state change or reconnect.
     */
    public void setNetConnectedListener(NetConnectedListener listener) {
        this.netConnectedListener = listener;
    }

    /**
     * Receives the control layer itself as the clicked view.
     */
    public interface OnControlerViewClickListener {
        void onControlerViewClick(View v);
    }

    /**
     * mobile is passed through from the watchdog unchanged.
     */
    public interface NetConnectedListener {
        void onNetStateChanged(boolean mobile);

        void onNetReconnected();
    }

    /**
     * The constructor argument is not kept. As an inner class it reaches netConnectedListener
     * through the enclosing instance, so it holds the view strongly, unlike NetworkEventHandler.
     */
    private class NetworkListener implements NetWatchdog.NetStateListener {

        public NetworkListener(CircleAliyunVodPlayerView circleAliyunVodPlayerView) {

        }

        @Override
        public void onNetStateChanged(boolean mobile) {
            if (netConnectedListener != null) {
                netConnectedListener.onNetStateChanged(mobile);
            }
        }

        @Override
        public void onNetReconnected() {
            if (netConnectedListener != null) {
                netConnectedListener.onNetReconnected();
            }
        }
    }
}

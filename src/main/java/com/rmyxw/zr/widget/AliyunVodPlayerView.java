/*
 * Layers its controls over a SurfaceView in add order, so the error tip is drawn above the
 * spinner, and both above the buttons and the picture. The caller attaches the picture with
 * initPlayerView, then loads a video with setVidSts or setLocalSource. The player's callbacks
 * refresh the controls, then pass on to the caller's listeners. The screen mode, the autoplay
 * choice and the current source are kept here and read again by play, resume and the buttons.
 * destroy ends the player, and this view never creates another.
 */
package com.rmyxw.zr.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

/**
 * A VOD player for a video id with STS credentials: the picture with a play/pause button, a
 * full-screen button, a back bar (shown when allowed), a loading spinner and an error tip with a
 * retry button. Full screen turns the page to landscape and tells the orientation listener.
 */
public class AliyunVodPlayerView extends RelativeLayout {

    public interface OnOrientationChangeListener {
        void orientationChange(boolean fromPort, PlayerView currentMode);
    }

    public interface OnRetryListener {
        void onRetry();
    }

    private final AliyunVodPlayer player;
    private final SurfaceView surfaceView;
    private final ImageView playButton;
    private final TextView fullButton;
    private final TextView titleBar;
    private final ProgressBar loadingView;
    private final LinearLayout errorView;
    private final TextView errorText;

    private AliyunVidSts vidSts;
    private AliyunLocalSource localSource;
    private boolean autoPlay;
    private boolean titleBarCanShow;
    private PlayerView screenMode = PlayerView.Small;

    private OnRetryListener retryListener;
    private OnOrientationChangeListener orientationListener;
    private IAliyunVodPlayer.OnPreparedListener preparedListener;
    private IAliyunVodPlayer.OnCompletionListener completionListener;
    private IAliyunVodPlayer.OnErrorListener errorListener;
    private IAliyunVodPlayer.OnFirstFrameStartListener firstFrameListener;
    private IAliyunVodPlayer.OnStoppedListener stoppedListener;

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playButton = new ImageView(context);
        addView(playButton, centered());
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing is direct, while starting goes through play, which may first have to
                // load the source again; the icon is updated right after either.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    play();
                }
                refresh();
            }
        });

        fullButton = textButton(context);
        LayoutParams corner = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        corner.addRule(ALIGN_PARENT_BOTTOM);
        corner.addRule(ALIGN_PARENT_RIGHT);
        addView(fullButton, corner);
        fullButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the two modes; changeScreenMode makes the orientation request
                // and tells the listener.
                changeScreenMode(screenMode == PlayerView.Full ? PlayerView.Small : PlayerView.Full);
            }
        });

        titleBar = textButton(context);
        titleBar.setText("返回");
        addView(titleBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back bar only ever returns to Small; while the view is already Small, this
                // does nothing.
                changeScreenMode(PlayerView.Small);
            }
        });

        loadingView = new ProgressBar(context);
        addView(loadingView, centered());

        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorText = textButton(context);
        errorView.addView(errorText);
        TextView retryButton = textButton(context);
        retryButton.setText("重试");
        errorView.addView(retryButton);
        addView(errorView, centered());
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the tip but loads nothing; reloading is up to the retry listener, for
                // example by calling setVidSts again.
                errorView.setVisibility(GONE);
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });

        // Spinner and error tip start hidden; the player is created last, after every view its
        // callbacks touch exists.
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        player = new AliyunVodPlayer(context);
        listenToPlayer();
    }

    /**
     * Returns a new params object for each call, so no two children share one.
     */
    private static LayoutParams centered() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        return params;
    }

    private static TextView textButton(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        view.setPadding(24, 12, 24, 12);
        return view;
    }

    /**
     * Each wrapper refreshes the controls before forwarding, so the caller's listener runs with
     * the controls already matching the new state; errors show the tip instead of refreshing.
     */
    private void listenToPlayer() {
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                refresh();
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
        player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                refresh();
                if (firstFrameListener != null) {
                    firstFrameListener.onFirstFrameStart();
                }
            }
        });
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                refresh();
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        player.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                refresh();
                if (stoppedListener != null) {
                    stoppedListener.onStopped();
                }
            }
        });
        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int code, int extra, String msg) {
                showErrorTip(code, extra, msg);
                if (errorListener != null) {
                    errorListener.onError(code, extra, msg);
                }
            }
        });
    }

    /** Attaches the picture to the player and shows the controls. */
    public void initPlayerView() {
        // The surface is handed to the player only here, so playback has no picture until this is
        // called.
        player.setDisplay(surfaceView.getHolder());
        refresh();
    }

    /** Loads the video; without a video id only the error tip shows. */
    public void setVidSts(AliyunVidSts vidSts) {
        this.vidSts = vidSts;
        this.localSource = null;
        errorView.setVisibility(GONE);
        // localSource was cleared above, so after a null id neither source is set, and play and
        // resume then load nothing.
        if (vidSts == null) {
            // The tip text is the library's description of the no-input-file code.
            AliyunErrorCode error = AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE;
            showErrorTip(error.getCode(), 0, error.getDescription(getContext()));
            return;
        }
        showLoading();
        // Applies the current autoplay choice; a later setAutoPlay takes effect only on the next
        // load.
        player.setAutoPlay(autoPlay);
        player.prepareAsync(vidSts);
    }

    private void play() {
        IAliyunVodPlayer.PlayerState state = player.getPlayerState();
        // These three states can start at once. Any other state needs a new prepare, with autoplay
        // forced on so the video starts once ready; with no source, nothing happens.
        if (state == IAliyunVodPlayer.PlayerState.Prepared || state == IAliyunVodPlayer.PlayerState.Paused
                || state == IAliyunVodPlayer.PlayerState.Completed) {
            player.start();
        } else if (vidSts != null || localSource != null) {
            showLoading();
            player.setAutoPlay(true);
            prepareSource();
        }
    }

    /** Loads a local file (a finished download) instead of a video id. */
    public void setLocalSource(AliyunLocalSource source) {
        // Replaces any video id, so prepareSource and resume load this file from now on.
        this.localSource = source;
        this.vidSts = null;
        errorView.setVisibility(GONE);
        showLoading();
        player.setAutoPlay(autoPlay);
        prepareSource();
    }

    private void prepareSource() {
        // The local file wins when set; the two setters keep at most one of the two non-null.
        if (localSource != null) {
            player.prepareAsync(localSource);
        } else {
            player.prepareAsync(vidSts);
        }
    }

    /** The playing position in milliseconds. */
    public int getCurrentPosition() {
        // Narrowed from long; an int holds up to 2,147,483,647 ms, about 24.8 days.
        return (int) player.getCurrentPosition();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
        player.setPlayingCache(enable, saveDir, maxDuration, maxSize);
    }

    /**
     * Only this flag decides whether the back bar shows; refresh does not look at the screen mode.
     */
    public void setTitleBarCanShow(boolean show) {
        titleBarCanShow = show;
        refresh();
    }

    /**
     * Hides the error tip; refresh hides the spinner again once the player has left Idle.
     */
    public void showLoading() {
        errorView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * Only the message is shown; the code and event are not displayed. The player's error callback
     * also calls this.
     */
    public void showErrorTip(int errorCode, int errorEvent, String errorMsg) {
        loadingView.setVisibility(GONE);
        errorText.setText(errorMsg);
        errorView.setVisibility(VISIBLE);
    }

    public void changeScreenMode(PlayerView mode) {
        // Asking for the current mode returns early, so no orientation request or listener call
        // happens.
        if (mode == screenMode) {
            return;
        }
        // Example: Small to Full gives fromPort true, a landscape request and
        // orientationChange(true, Full); Full back to Small gives false and a portrait request.
        boolean fromPort = screenMode == PlayerView.Small;
        screenMode = mode;
        // Orientation is requested only when the view sits in an Activity context; otherwise the
        // mode still changes and the listener is still called.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(mode == PlayerView.Full
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        refresh();
        if (orientationListener != null) {
            orientationListener.orientationChange(fromPort, mode);
        }
    }

    public PlayerView getScreenMode() {
        return screenMode;
    }

    /** Brings the buttons and the spinner in line with the player state. */
    public void refresh() {
        IAliyunVodPlayer.PlayerState state = player.getPlayerState();
        // The spinner is only ever hidden here; while the player is in Idle, it is left as it is.
        if (state != IAliyunVodPlayer.PlayerState.Idle) {
            loadingView.setVisibility(GONE);
        }
        playButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        fullButton.setText(screenMode == PlayerView.Full ? "退出全屏" : "全屏");
        titleBar.setVisibility(titleBarCanShow ? VISIBLE : GONE);
    }

    /** Continues a paused video; a stopped one is loaded again. */
    public void resume() {
        IAliyunVodPlayer.PlayerState state = player.getPlayerState();
        // Paused starts again. Stopped with a source is prepared again with the stored autoplay
        // choice, so whether it starts by itself follows setAutoPlay. Other states are left alone.
        if (state == IAliyunVodPlayer.PlayerState.Paused) {
            player.start();
        } else if (state == IAliyunVodPlayer.PlayerState.Stopped && (vidSts != null || localSource != null)) {
            player.setAutoPlay(autoPlay);
            prepareSource();
        }
    }

    public void stop() {
        player.stop();
    }

    public void destroy() {
        // Stops before releasing; the player field is final, so this view cannot play again after
        // this.
        player.stop();
        player.release();
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        orientationListener = listener;
    }

    /**
     * Replaces any earlier caller listener; passing null stops the forwarding.
     */
    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener listener) {
        firstFrameListener = listener;
    }

    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener listener) {
        stoppedListener = listener;
    }
}

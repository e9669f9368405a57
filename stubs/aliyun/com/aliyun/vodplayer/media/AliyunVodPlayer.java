// Plain stand-in for the Aliyun VOD player SDK 3.x: the vendor SDK and its service are not rebuilt; this lets the app's code run.
// The media have no frames, so every source lasts DURATION; the position follows the main looper's clock while started.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.alivc.player.AliyunErrorCode;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * The player without a decoder: it moves through the player states and calls the listeners on the
 * main thread. A started playback moves on with the clock, is held by pause and stop, moved by
 * seekTo, and reaches its end (onCompletion) after DURATION. Loading, quality, PCM, size and expiry
 * events never happen.
 */
public class AliyunVodPlayer implements IAliyunVodPlayer {
    /** How long every source plays, in milliseconds. */
    private static final int DURATION = 60_000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerState state = PlayerState.Idle;
    private AliyunMediaInfo mediaInfo;
    private boolean autoPlay;
    private boolean firstFrameShown;
    /** Bumped by every prepare/stop/reset so callbacks posted for an older source are dropped. */
    private int generation;
    /** The position (ms) when the playback was last started, held or moved; and the clock at that start. */
    private long position, startedAt;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = DURATION;
            state = PlayerState.Completed;
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }
    };

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnFirstFrameStartListener firstFrameListener;
    private OnStoppedListener stoppedListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnLoadingListener loadingListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnAutoPlayListener autoPlayListener;

    public AliyunVodPlayer(Context context) {
        this.context = context;
    }

    public static String getSDKVersion() {
        return "3.4.10";
    }

    public void prepareAsync(AliyunLocalSource source) {
        prepare(source == null ? null : source.getSource(), source == null ? null : source.getCoverPath());
    }

    /**
     * Only the vid is used here; the access key id, secret and security token are ignored, whereas
     * the SDK player uses these STS credentials to fetch the play address from the VOD service.
     */
    public void prepareAsync(AliyunVidSts vidSts) {
        prepare(vidSts == null ? null : vidSts.getVid(), null);
    }

    private void prepare(final String address, final String coverPath) {
        final int gen = ++generation;
        handler.removeCallbacks(completion);
        state = PlayerState.Idle;
        mediaInfo = null;
        position = 0;
        firstFrameShown = false;
        if (loadingListener != null) {
            loadingListener.onLoadStart();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    state = PlayerState.Error;
                    if (errorListener != null) {
                        AliyunErrorCode error = AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE;
                        errorListener.onError(error.getCode(), 0, error.getDescription(context));
                    }
                    return;
                }
                mediaInfo = new AliyunMediaInfo();
                mediaInfo.setDuration(DURATION);
                mediaInfo.setPostUrl(coverPath);
                state = PlayerState.Prepared;
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                if (loadingListener != null) {
                    loadingListener.onLoadEnd();
                }
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(100);
                }
                if (autoPlay && gen == generation && state == PlayerState.Prepared) {
                    play(true);
                }
            }
        });
    }

    public void start() {
        if (state == PlayerState.Prepared || state == PlayerState.Paused || state == PlayerState.Completed) {
            play(false);
        }
    }

    private void play(boolean auto) {
        if (state == PlayerState.Completed) {
            position = 0;
        }
        state = PlayerState.Started;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, DURATION - position);
        if (auto && autoPlayListener != null) {
            autoPlayListener.onAutoPlayStarted();
        }
        if (!firstFrameShown) {
            firstFrameShown = true;
            if (firstFrameListener != null) {
                firstFrameListener.onFirstFrameStart();
            }
        }
    }

    /** Keeps the position reached and cancels the end. */
    private void hold() {
        position = getCurrentPosition();
        handler.removeCallbacks(completion);
    }

    public void pause() {
        if (state == PlayerState.Started) {
            hold();
            state = PlayerState.Paused;
        }
    }

    public void stop() {
        generation++;
        hold();
        if (state != PlayerState.Idle && state != PlayerState.Stopped) {
            state = PlayerState.Stopped;
            if (stoppedListener != null) {
                stoppedListener.onStopped();
            }
        }
    }

    public void reset() {
        generation++;
        handler.removeCallbacks(completion);
        state = PlayerState.Idle;
        mediaInfo = null;
        position = 0;
    }

    public void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
    }

    public void seekTo(int position) {
        hold();
        this.position = Math.max(0, Math.min(position, DURATION));
        if (state == PlayerState.Started) {
            play(false);
        }
        if (mediaInfo != null && seekCompleteListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    seekCompleteListener.onSeekComplete();
                }
            });
        }
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public long getCurrentPosition() {
        return state == PlayerState.Started ? Math.min(DURATION, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    public long getDuration() {
        return mediaInfo == null ? 0 : mediaInfo.getDuration();
    }

    public AliyunMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** A source is played as it is: original quality. */
    public String getCurrentQuality() {
        return "OD";
    }

    public Map<String, String> getAllDebugInfo() {
        return Collections.singletonMap("state", state.name());
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void disableNativeLog() {
    }

    /** A source without frames has nothing to loop. */
    public void setCirclePlay(boolean circlePlay) {
    }

    /**
     * The holder is ignored in this stub and nothing is drawn on it, unlike the SDK player, which
     * renders the video onto the given surface.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void surfaceChanged() {
    }

    /**
     * No cache is written in this stub, unlike the SDK player, which, when enabled, caches the
     * played media in saveDir.
     */
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    /**
     * This stub ignores the mirror setting, and the rotation and scaling setters below are also
     * empty, since nothing is rendered; the SDK player applies all three to the shown video.
     */
    public void setRenderMirrorMode(VideoMirrorMode mode) {
    }

    public void setRenderRotate(VideoRotate rotate) {
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
    }

    public void setThreadExecutorService(ExecutorService service) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) {
        firstFrameListener = l;
    }

    public void setOnStoppedListner(OnStoppedListener l) {
        stoppedListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnLoadingListener(OnLoadingListener l) {
        loadingListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public void setOnAutoPlayListener(OnAutoPlayListener l) {
        autoPlayListener = l;
    }

    // The events below never happen without media data.
    public void setOnInfoListener(OnInfoListener l) {
    }

    public void setOnChangeQualityListener(OnChangeQualityListener l) {
    }

    public void setOnRePlayListener(OnRePlayListener l) {
    }

    public void setOnPcmDataListener(OnPcmDataListener l) {
    }

    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener l) {
    }

    public void setOnUrlTimeExpiredListener(OnUrlTimeExpiredListener l) {
    }

    public void setOnCircleStartListener(OnCircleStartListener l) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
    }
}

/*
 * Wraps one AliyunVodPlayer that plays a local source inline. The surface is attached to the
 * player in the constructor. The only shown state is the play/pause icon, which each control
 * method and the prepared, first-frame and completion callbacks set again from isPlaying. The cast
 * button does nothing itself: pausing and handing the video to another screen is left to the click
 * listener, which can call prepareForCast and read getCurrentPosition.
 */
package com.rmyxw.zr.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

/**
 * An inline video player: the picture with a play/pause button in the middle and a "全屏" button
 * that asks the page to show the video on its own screen. Taps on the two buttons are reported to
 * the OnPlayerViewClickListener (play/pause has already been toggled by then).
 */
public class SimpleAliyunVodPlayerView extends RelativeLayout {

    public enum PlayerClickAction {
        /** The "全屏" button: play this video on its own screen. */
        ScreenCast,
        /** The play/pause button. */
        Star_Pause
    }

    public interface OnPlayerViewClickListener {
        void onClick(PlayerView playerView, PlayerClickAction action);
    }

    private final AliyunVodPlayer player;
    private final ImageView playButton;
    private AliyunLocalSource source;
    private boolean autoPlay;
    private OnPlayerViewClickListener clickListener;
    private IAliyunVodPlayer.OnPreparedListener preparedListener;

    public SimpleAliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playButton = new ImageView(context);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(playButton, center);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first and reports after, so the listener sees the new state.
                if (player.isPlaying()) {
                    pause();
                } else {
                    start();
                }
                notifyClick(PlayerClickAction.Star_Pause);
            }
        });

        TextView castButton = new TextView(context);
        castButton.setText("全屏");
        castButton.setTextColor(Color.WHITE);
        castButton.setGravity(Gravity.CENTER);
        castButton.setPadding(24, 12, 24, 12);
        LayoutParams corner = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        corner.addRule(ALIGN_PARENT_BOTTOM);
        corner.addRule(ALIGN_PARENT_RIGHT);
        addView(castButton, corner);
        castButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the tap; the video keeps playing until the listener pauses it.
                notifyClick(PlayerClickAction.ScreenCast);
            }
        });

        player = new AliyunVodPlayer(context);
        player.setDisplay(surfaceView.getHolder());
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                updatePlayButton();
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
        player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                updatePlayButton();
            }
        });
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                updatePlayButton();
            }
        });
        // Sets the first icon from the new player's state.
        updatePlayButton();
    }

    /**
     * Always passes PlayerView.Small, since this view has no full-screen mode of its own.
     */
    private void notifyClick(PlayerClickAction action) {
        if (clickListener != null) {
            clickListener.onClick(PlayerView.Small, action);
        }
    }

    private void updatePlayButton() {
        playButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** Loads the source; it starts by itself once ready when auto play is on. */
    public void setLocalSource(AliyunLocalSource source) {
        this.source = source;
        // The stored autoplay choice is applied on each load, so setAutoPlay must come before this
        // call to count.
        player.setAutoPlay(autoPlay);
        player.prepareAsync(source);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Plays from a ready, paused or finished state; otherwise loads the source again and plays it. */
    public void start() {
        IAliyunVodPlayer.PlayerState state = player.getPlayerState();
        // Other states prepare the source again with autoplay forced on, so it starts once ready;
        // that forced value stays on the player until the next setLocalSource. Without a source,
        // nothing happens.
        if (state == IAliyunVodPlayer.PlayerState.Prepared || state == IAliyunVodPlayer.PlayerState.Paused
                || state == IAliyunVodPlayer.PlayerState.Completed) {
            player.start();
        } else if (source != null) {
            player.setAutoPlay(true);
            player.prepareAsync(source);
        }
        // After a reload, the first-frame callback sets the icon again when the picture starts.
        updatePlayButton();
    }

    public void pause() {
        player.pause();
        updatePlayButton();
    }

    /**
     * Stopping keeps the source, so a later start prepares it again with autoplay on.
     */
    public void stop() {
        player.stop();
        updatePlayButton();
    }

    /**
     * Passed straight to the player; no icon update follows.
     */
    public void seekTo(int position) {
        player.seekTo(position);
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    /**
     * Read from the player on each call, not cached.
     */
    public IAliyunVodPlayer.PlayerState getPlayerState() {
        return player.getPlayerState();
    }

    /** Holds the video where it is (paused) so its position can be handed on. */
    public void saveState() {
        // Only pauses; the position is not stored here but read later through getCurrentPosition.
        pause();
    }

    /** Holds the video before it is shown on its own screen. */
    public void prepareForCast() {
        saveState();
    }

    /**
     * The player is final and never recreated, so this view does not play again afterwards.
     */
    public void release() {
        player.release();
        updatePlayButton();
    }

    public void destroy() {
        release();
    }

    public void setOnPlayerViewClickListener(OnPlayerViewClickListener listener) {
        clickListener = listener;
    }

    /**
     * Called after the icon has been updated for the prepared state.
     */
    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(IAliyunVodPlayer.OnInfoListener listener) {
        // Set straight on the player, so unlike the prepared listener it is not wrapped and no
        // icon update comes with it.
        player.setOnInfoListener(listener);
    }
}

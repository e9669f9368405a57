/*
 * A video control overlay built from an inflated layout that holds two copies of the controls: a
 * portrait set and a landscape set. Only the set matching screenDirection is visible. The owner
 * pushes state in through setMediaInfo, setVideoPosition, setPlayState and
 * showLoading/hideLoading, and each of these updates both copies so switching direction shows
 * current values. Play taps on either copy go to OnPlayStateClickListener. Taps on the back,
 * full-screen or shrink controls flip screenDirection, swap the visible set and report the new
 * direction to OnScreenDirectionListener.
 */
package com.example.administrator.livezhengren.project.circle.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.example.administrator.livezhengren.R;

/**
 * @Title:自定义阿里云播放控件
 */

public class CircleControlerView extends RelativeLayout {

    /**
     * 播放状态
     */
    public enum PlayState {
        Playing,       // 播放中
        NotPlaying    // 暂停中
    }

    /**
     * 屏幕方向
     */
    public enum ScreenDirection {
        Small,  // 小屏
        Full    //全屏
    }

    // 当前播放状态
    private PlayState playState = PlayState.NotPlaying;

    /**
     * The view fields below are looked up by findViews and stay null until init has run it.
     */
    RelativeLayout portraitLayout;

    ProgressBar progressBar;

    ImageView playStateIcon;

    RelativeLayout playStateClickLayout;

    RelativeLayout loadingLayout;

    RelativeLayout fullScreenLayout;

    RelativeLayout landscapeLayout;

    RelativeLayout backLayout;

    ProgressBar progressBarLargeScreen;

    RelativeLayout playStateClickLargeLayout;

    ImageView playStateIconLargeScreen;

    RelativeLayout smallScreenLayout;

    RelativeLayout loadingLargeScreenLayout;

    // 播放按钮点击回调
    OnPlayStateClickListener onPlayStateClickListener;

    // 当前屏幕方向
    ScreenDirection screenDirection = ScreenDirection.Small;

    // 屏幕方向监听器
    private OnScreenDirectionListener onScreenDirectionListener;

    /**
     * The last media info and playback position given by the owner. updateProgress reads both, so
     * either setter redraws the bars using the other's stored value.
     */
    AliyunMediaInfo mediaInfo;
    int videoPosition;

    /**
     * Every constructor calls init, so the view works whether it is built in code or inflated from
     * XML.
     */
    public CircleControlerView(@NonNull Context context) {
        super(context);
        init();
    }

    public CircleControlerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleControlerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

        // Attaching to this makes the layout's root a child of this view. findViews must come
        // after this, because it searches those children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_circle_video_controler, this, true);
        findViews();

        // screenDirection starts as Small, so this shows the portrait set and hides the landscape
        // set.
        updateScreenDirectionViews();
        // The loading indicators start hidden; showLoading turns them on.
        loadingLayout.setVisibility(GONE);
        loadingLargeScreenLayout.setVisibility(GONE);

        //播放状态点击
        playStateClickLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlayStateClickListener != null) {
                    onPlayStateClickListener.onPlayStateClicked();
                }
            }
        });

        //全屏播放状态点击
        playStateClickLargeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlayStateClickListener != null) {
                    onPlayStateClickListener.onPlayStateClicked();
                }
            }
        });

        //返回点击
        backLayout.setOnClickListener(new OnClickListener() {
            // Back, full-screen and shrink all run the same toggle rather than setting a fixed
            // direction: from Small any of them goes to Full, and from Full back to Small. Without
            // a direction listener a tap changes nothing, so these buttons only work once one is
            // registered.
            @Override
            public void onClick(View view) {
                if (onScreenDirectionListener != null) {
                    if (screenDirection == ScreenDirection.Small) {
                        screenDirection = ScreenDirection.Full;
                    } else {
                        screenDirection = ScreenDirection.Small;
                    }
                    updateScreenDirectionViews();
                    onScreenDirectionListener.onScreenDirectionChanged(screenDirection);
                }
            }
        });

        //全屏点击
        fullScreenLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onScreenDirectionListener != null) {
                    if (screenDirection == ScreenDirection.Small) {
                        screenDirection = ScreenDirection.Full;
                    } else {
                        screenDirection = ScreenDirection.Small;
                    }
                    updateScreenDirectionViews();
                    onScreenDirectionListener.onScreenDirectionChanged(screenDirection);
                }
            }
        });

        //缩小屏幕点击
        smallScreenLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onScreenDirectionListener != null) {
                    if (screenDirection == ScreenDirection.Small) {
                        screenDirection = ScreenDirection.Full;
                    } else {
                        screenDirection = ScreenDirection.Small;
                    }
                    updateScreenDirectionViews();
                    onScreenDirectionListener.onScreenDirectionChanged(screenDirection);
                }
            }
        });
    }

    private void findViews() {

        portraitLayout = (RelativeLayout) findViewById(R.id.rlPortrait);
        progressBar = (ProgressBar) findViewById(R.id.progressBarProgress);
        playStateIcon = (ImageView) findViewById(R.id.ivPlayState);
        playStateClickLayout = (RelativeLayout) findViewById(R.id.rlPlayStateClick);
        loadingLayout = (RelativeLayout) findViewById(R.id.progressBarLoading);
        fullScreenLayout = (RelativeLayout) findViewById(R.id.rlScreenDirectionFull);
        landscapeLayout = (RelativeLayout) findViewById(R.id.rlLandscape);
        backLayout = (RelativeLayout) findViewById(R.id.rlBackClick);
        progressBarLargeScreen = (ProgressBar) findViewById(R.id.progressBarProgressLargeScreen);
        playStateClickLargeLayout = (RelativeLayout) findViewById(R.id.rlPlayStateClickLargeScreen);
        playStateIconLargeScreen = (ImageView) findViewById(R.id.ivPlayStateClickLargeScreen);
        smallScreenLayout = (RelativeLayout) findViewById(R.id.rlScreenDirectionSmall);
        loadingLargeScreenLayout = (RelativeLayout) findViewById(R.id.progressBarLoadingLargeScreen);
    }

    /**
     * Only the portrait full-screen button is affected; it stays hidden until this is called again
     * with true.
     */
    public void setFullScreenVisible(boolean visible){
        fullScreenLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows exactly one of the two control sets, chosen by screenDirection; any view that is null
     * is skipped.
     */
    public void updateScreenDirectionViews() {

        if (screenDirection == ScreenDirection.Small) {
            if (portraitLayout != null){
                portraitLayout.setVisibility(VISIBLE);
            }
            if (landscapeLayout != null){
                landscapeLayout.setVisibility(GONE);
            }
        } else {
            if (portraitLayout != null){
                portraitLayout.setVisibility(GONE);
            }
            if (landscapeLayout != null){
                landscapeLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * screenDirection changes only through the three toggle clicks set up in init, so this reports
     * the last direction the user chose.
     */
    public ScreenDirection getCurrentScreenDirection(){
        return screenDirection;
    }

    public void setMediaInfo(AliyunMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
        updateProgress();
    }

    public void setVideoPosition(int videoPosition) {
        this.videoPosition = videoPosition;
        updateProgress();
    }

    /**
     * With no media info both maxima become 0, and ProgressBar clamps progress into 0..max, so the
     * bars stay empty whatever videoPosition holds. Example: duration 60000 and position 15000
     * fill a quarter of both bars.
     */
    private void updateProgress(){

        if (mediaInfo != null) {
            progressBar.setMax(mediaInfo.getDuration());
            progressBarLargeScreen.setMax(mediaInfo.getDuration());
        }else {
            progressBar.setMax(0);
            progressBarLargeScreen.setMax(0);
        }

        progressBar.setProgress(videoPosition);
        progressBarLargeScreen.setProgress(videoPosition);
    }

    /**
     * The play controls are hidden while loading, so no play tap reaches the listener until
     * hideLoading shows them again.
     */
    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
        loadingLargeScreenLayout.setVisibility(VISIBLE);

        if (playStateClickLayout != null) {
            playStateClickLayout.setVisibility(GONE);
        }
        if (playStateClickLargeLayout != null) {
            playStateClickLargeLayout.setVisibility(GONE);
        }
    }

    public void hideLoading() {
        loadingLayout.setVisibility(GONE);
        loadingLargeScreenLayout.setVisibility(GONE);

        if (playStateClickLayout != null) {
            playStateClickLayout.setVisibility(VISIBLE);
        }
        if (playStateClickLargeLayout != null) {
            playStateClickLargeLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Stores the state and swaps the icons of both control sets together.
     */
    public void setPlayState(PlayState playState) {
        this.playState = playState;
        updatePlayStateIcon();
    }

    private void updatePlayStateIcon(){

        // NotPlaying shows the play icon and Playing the pause icon. A null state matches neither
        // branch and leaves the icons as they were.
        if (playState == PlayState.NotPlaying) {
            playStateIcon.setImageResource(R.drawable.icon_circlevideo_play);
            playStateIconLargeScreen.setImageResource(R.drawable.icon_circlevideo_play);
        } else if (playState == PlayState.Playing) {
            playStateIcon.setImageResource(R.drawable.icon_circlevideo_pause);
            playStateIconLargeScreen.setImageResource(R.drawable.icon_circlevideo_pause);
        }
    }

    /**
     * Receives taps on either play control. The view does not change playState itself, so the icon
     * changes only when the owner calls setPlayState.
     */
    public interface OnPlayStateClickListener {
        void onPlayStateClicked();
    }

    public void setOnPlayStateClickListener(OnPlayStateClickListener onPlayStateClickListener) {
        this.onPlayStateClickListener = onPlayStateClickListener;
    }

    /**
     * Called after the view has already swapped its visible control set, with the new direction.
     */
    public interface OnScreenDirectionListener{
        void onScreenDirectionChanged(ScreenDirection screenDirection);
    }

    public void setOnScreenDirectionListener(OnScreenDirectionListener onScreenDirectionListener){
        this.onScreenDirectionListener = onScreenDirectionListener;
    }
}

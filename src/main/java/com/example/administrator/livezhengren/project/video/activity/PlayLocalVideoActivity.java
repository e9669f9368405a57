/*
 * Plays a video file already saved on the device, with no network requests. The path and title
 * arrive as intent extras from launch. initView configures the player and hands it a local source
 * built from the path. Back and configuration changes switch between full-screen and small
 * layouts, and lifecycle callbacks resume, stop and release the player.
 */
package com.example.administrator.livezhengren.project.video.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.rmyxw.zr.widget.AliyunVodPlayerView;
import com.rmyxw.zr.widget.PlayerView;

/**
 * 播放已下载到本地的视频
 */
public class PlayLocalVideoActivity extends MyActivity {

    @BindView(R.id.rlTitle)
    LinearLayout rlTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.flPlayerContainer)
    FrameLayout flPlayerContainer;
    @BindView(R.id.vodPlayerView)
    AliyunVodPlayerView mAliyunVodPlayerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_local_video;
    }

    @Override
    protected void initView() {
        // The title comes straight from the extra; the path is read separately below.
        TextViewUtils.setTextSafely(tvTitle, getIntent().getStringExtra("TRANSMIT_NAME"));
        mAliyunVodPlayerView.setKeepScreenOn(true);
        mAliyunVodPlayerView.setAutoPlay(true);
        mAliyunVodPlayerView.setTitleBarCanShow(false);
        mAliyunVodPlayerView.initPlayerView();
        // The source is built from the path given to launch; nothing here checks that the file
        // exists.
        AliyunLocalSource source = new AliyunLocalSource.AliyunLocalSourceBuilder()
                .setSource(getIntent().getStringExtra("TRANSMIT_PATH"))
                .build();
        mAliyunVodPlayerView.setLocalSource(source);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first returns from full screen to small; it leaves the screen only in small mode.
        if (mAliyunVodPlayerView != null && mAliyunVodPlayerView.getScreenMode() == PlayerView.Full) {
            mAliyunVodPlayerView.changeScreenMode(PlayerView.Small);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mAliyunVodPlayerView == null) {
            return;
        }
        // Full screen hides the title row and lets the container fill the parent; small mode shows
        // the title and uses a 210 dp height.
        boolean full = mAliyunVodPlayerView.getScreenMode() == PlayerView.Full;
        if (full) {
            MingToolDisplayHelper.setFullScreen(this);
        } else {
            MingToolDisplayHelper.cancelFullScreen(this);
        }
        mAliyunVodPlayerView.setTitleBarCanShow(full);
        rlTitle.setVisibility(full ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = flPlayerContainer.getLayoutParams();
        layoutParams.height = full ? ViewGroup.LayoutParams.MATCH_PARENT : MingToolDisplayHelper.dpToPx(210);
        flPlayerContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is resumed and refreshed on each return, matching the stop in onStop.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.resume();
            mAliyunVodPlayerView.refresh();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released and the field nulled, so the null checks in the other callbacks
        // return early.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.destroy();
            mAliyunVodPlayerView = null;
        }
        super.onDestroy();
    }

    /**
     * Both strings are stored as extras and read back in initView.
     */
    public static void launch(Context context, String localPath, String name) {
        Intent intent = new Intent(context, PlayLocalVideoActivity.class);
        intent.putExtra("TRANSMIT_PATH", localPath);
        intent.putExtra("TRANSMIT_NAME", name);
        context.startActivity(intent);
    }
}

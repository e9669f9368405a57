/*
 * Plays an exam explanation video full screen from a local source, starting at a position passed
 * in by the caller, and reports where playback stopped. The caller passes a VideoTransmitEntity
 * through the Intent. When the user taps the player or presses Back, the current position is
 * written into that entity and the player is stopped. One second later a Handler posts the entity
 * on the default EventBus and finishes the activity.
 */
package com.example.administrator.livezhengren.project.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import butterknife.BindView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.rmyxw.zr.widget.PlayerView;
import com.rmyxw.zr.widget.SimpleAliyunVodPlayerView;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 * 试题解析视频播放页
 */
public class PlayExamResolutionVideoActivity extends MyActivity {

    /**
     * Carried in the Intent as a Serializable extra and posted back on EventBus with position
     * updated; index and url go back unchanged.
     */
    public static class VideoTransmitEntity implements Serializable {
        public int index;
        public int position;
        public String url;

        public VideoTransmitEntity(int index, int position, String url) {
            this.index = index;
            this.position = position;
            this.url = url;
        }
    }

    @BindView(R.id.vodPlayerView)
    SimpleAliyunVodPlayerView mAliyunVodPlayerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_examresolution_video;
    }

    VideoTransmitEntity entity;

    @Override
    protected void initData() {
        //全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The extra is expected to be present; start() always puts it under this key.
        entity = (VideoTransmitEntity) getIntent().getSerializableExtra("TRANSMIT_ENTITY");
        //设置设置内嵌式播放页在播放时是否屏幕常亮
        mAliyunVodPlayerView.setKeepScreenOn(true);
        //设置是否是自动播放
        mAliyunVodPlayerView.setAutoPlay(true);
        AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        asb.setSource(entity.url);
        mAliyunVodPlayerView.setLocalSource(asb.build());
        // The seek is requested right after the source is set, so playback starts from the
        // passed-in position.
        mAliyunVodPlayerView.seekTo(entity.position);
        mAliyunVodPlayerView.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {

            }
        });
        //点击播放器时记录进度并退出
        mAliyunVodPlayerView.setOnPlayerViewClickListener(new SimpleAliyunVodPlayerView.OnPlayerViewClickListener() {
            @Override
            public void onClick(PlayerView viewMode, SimpleAliyunVodPlayerView.PlayerClickAction clickAction) {
                // Any click action on the player ends playback; the position is read before stop()
                // so it is not lost.
                entity.position = mAliyunVodPlayerView.getCurrentPosition();
                mAliyunVodPlayerView.stop();
                // The handler does not check the message code; it reports and finishes one second
                // after the stop.
                exitHandler.sendEmptyMessageDelayed(1001, 1000);
            }
        });
        //播放信息回调日志
        mAliyunVodPlayerView.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {
            @Override
            public void onInfo(int i, int i1) {
                MingToolLogHelper.i(i + "=================" + i1);
            }
        });
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that builds the
     * activity.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Posts the same entity object, which now holds the final position, to EventBus
            // subscribers.
            EventBus.getDefault().post(entity);
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // super is not called, so Back leaves only through the delayed handler after the position
        // is recorded.
        entity.position = mAliyunVodPlayerView.getCurrentPosition();
        mAliyunVodPlayerView.stop();
        exitHandler.sendEmptyMessageDelayed(1001, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null check because onDestroy clears the field.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.stop();
            mAliyunVodPlayerView = null;
        }
        super.onDestroy();
    }

    public static void start(Context context, VideoTransmitEntity transmit) {
        Intent starter = new Intent(context, PlayExamResolutionVideoActivity.class);
        starter.putExtra("TRANSMIT_ENTITY", transmit);
        context.startActivity(starter);
    }
}

/*
 * Plays the recorded video of a past live unit. The unit comes in as a serializable extra, and the
 * player is configured before any video source is set. loadPlayAuth fetches temporary STS
 * credentials and pairs them with the unit's media id to build the player source. The same fetch
 * runs again on a user retry and on credential or server errors. Watch time is measured as
 * wall-clock seconds between onResume and onPause and posted for the unit. Full-screen changes are
 * handled in onConfigurationChanged, and the player is stopped in onStop and released in
 * onDestroy.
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

import com.alivc.player.AliyunErrorCode;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestSectionWatchLengthEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponsePlayStsEntity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.rmyxw.zr.widget.AliyunVodPlayerView;
import com.rmyxw.zr.widget.PlayerView;

/**
 * 直播回放（点播）：直播单元已转为点播视频（unitMediaId），用阿里云点播播放器经 STS 凭证播放，
 * 离开页面时上报观看时长。
 */
public class PlayLivePlaybackActivity extends MyActivity {
    /**
     * Tag for the credential request, cancelled in onDestroy.
     */
    public static final String TAG = "PlayLivePlaybackActivity";
    @BindView(R.id.rlTitle)
    LinearLayout rlTitle;
    @BindView(R.id.llInfo)
    LinearLayout llInfo;
    @BindView(R.id.flPlayerContainer)
    FrameLayout flPlayerContainer;
    @BindView(R.id.vodPlayerView)
    AliyunVodPlayerView mAliyunVodPlayerView;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvTeacherName)
    TextView tvTeacherName;
    @BindView(R.id.tvLivingTime)
    TextView tvLivingTime;

    /**
     * Null when the launching intent has no unit. loadPlayAuth and onPause both check for that.
     */
    ResponseLiveDetailEntity.DataBean.ResourseListBean.UnitListBean unit;
    /**
     * Wall-clock time of the latest onResume, which onPause uses to compute the seconds on screen.
     */
    long resumedAt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_live_playback;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        unit = (ResponseLiveDetailEntity.DataBean.ResourseListBean.UnitListBean) getIntent().getSerializableExtra("TRANSMIT_ENTITY");
        mAliyunVodPlayerView.setKeepScreenOn(true);
        mAliyunVodPlayerView.setAutoPlay(true);
        mAliyunVodPlayerView.setTitleBarCanShow(false);
        mAliyunVodPlayerView.initPlayerView();
        // A user retry fetches fresh credentials rather than reusing the old source.
        mAliyunVodPlayerView.setOnRetryListener(new AliyunVodPlayerView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadPlayAuth();
            }
        });
        mAliyunVodPlayerView.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int errorCode, int errorEvent, String msg) {
                // An expired or missing credential is fetched again.
                if (errorCode == AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode()
                        || errorCode == AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getCode()) {
                    loadPlayAuth();
                }
            }
        });
        // Without a unit the player is given a null source and the labels and credential fetch are
        // skipped.
        if (unit == null) {
            mAliyunVodPlayerView.setVidSts(null);
            return;
        }
        TextViewUtils.setTextSafely(tvName, unit.getUnitName());
        TextViewUtils.setTextSafely(tvTeacherName, "讲师：" + unit.getUnitTeacherName());
        TextViewUtils.setTextSafely(tvLivingTime, "直播时间：" + unit.getUnitBeginTime());
        loadPlayAuth();
    }

    private void loadPlayAuth() {
        // Guard for calls made after onDestroy has nulled the player view, or when there is no
        // unit.
        if (unit == null || mAliyunVodPlayerView == null) {
            return;
        }
        mAliyunVodPlayerView.showLoading();
        HttpHelper.getWithTag("https://sts.example/getTmpInfo", TAG, new Callback() {
            @Override
            public void onSuccess(String jsonStr) {
                ResponsePlayStsEntity sts = MingToolGsonHelper.toBean(jsonStr, ResponsePlayStsEntity.class);
                // A missing or non-200 reply goes through the failure path, so one error tip
                // covers both cases.
                if (sts == null || sts.statusCode != 200) {
                    onFailure(new Exception());
                    return;
                }
                // Checked again because onDestroy may have nulled the view while the request was
                // in flight.
                if (mAliyunVodPlayerView != null) {
                    AliyunVidSts vidSts = new AliyunVidSts();
                    // The video id is the unit's media id; the three credential fields come from
                    // the STS reply.
                    vidSts.setVid(unit.getUnitMediaId());
                    vidSts.setAcId(sts.access_key_id);
                    vidSts.setAkSceret(sts.access_key_secret);
                    vidSts.setSecurityToken(sts.security_token);
                    mAliyunVodPlayerView.setVidSts(vidSts);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (mAliyunVodPlayerView != null) {
                    mAliyunVodPlayerView.showErrorTip(-1, -1, "请求播放凭证失败");
                }
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only a second back from small mode leaves the screen.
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
        // The player's own screen mode decides the layout. Full screen hides the title row and
        // info block and makes the container fill the parent; small mode restores them at 210 dp
        // high.
        boolean full = mAliyunVodPlayerView.getScreenMode() == PlayerView.Full;
        if (full) {
            MingToolDisplayHelper.setFullScreen(this);
        } else {
            MingToolDisplayHelper.cancelFullScreen(this);
            // Leaving full screen resets the translucent, light status bar that initView set up.
            MingToolStatusBarHelper.translucent(this);
            MingToolStatusBarHelper.setStatusBarLightMode(this);
        }
        mAliyunVodPlayerView.setTitleBarCanShow(full);
        rlTitle.setVisibility(full ? View.GONE : View.VISIBLE);
        llInfo.setVisibility(full ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = flPlayerContainer.getLayoutParams();
        layoutParams.height = full ? ViewGroup.LayoutParams.MATCH_PARENT : MingToolDisplayHelper.dpToPx(210);
        flPlayerContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarted on every resume, so background time is never counted.
        resumedAt = System.currentTimeMillis();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.resume();
            mAliyunVodPlayerView.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The seconds spent on the page count as watch time of the unit, as in the live rooms.
        int seconds = (int) ((System.currentTimeMillis() - resumedAt) / 1000);
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        // Reported only with a unit, a logged-in user id above 0, and at least one whole second.
        if (unit != null && userId > 0 && seconds > 0) {
            HttpHelper.post(new RequestSectionWatchLengthEntity(unit.getUnitId(), userId, seconds));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            // Playback stops whenever the screen is no longer visible; onResume resumes and
            // refreshes it.
            mAliyunVodPlayerView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled first, then the player is released and nulled so late callbacks
        // see null and return.
        HttpHelper.cancel(TAG);
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.destroy();
            mAliyunVodPlayerView = null;
        }
        super.onDestroy();
    }

    public static void launch(Context context, ResponseLiveDetailEntity.DataBean.ResourseListBean.UnitListBean unit) {
        Intent intent = new Intent(context, PlayLivePlaybackActivity.class);
        // The unit is put as a Serializable extra and read back with getSerializableExtra in
        // initView.
        intent.putExtra("TRANSMIT_ENTITY", unit);
        context.startActivity(intent);
    }
}

/*
 * Plays online class videos, with a catalog tab and a handout tab below the player. The screen
 * registers itself on the EventBus, so each posted SectionItem reaches playSection. That method
 * reports the previous section's watch time, then fetches STS credentials for the new video id.
 * Without a starting section, the catalog is loaded and posted sticky, and an
 * EventBusPlayFirstEntity follows. A main-thread Handler ticks once a second from the first frame
 * and counts only seconds in which the player position moved. The count is posted on section
 * change, completion and pause, and the position is posted as progress on pause. Completion posts
 * EventBusPlayNextEntity.
 */
package com.example.administrator.livezhengren.project.video.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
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
import com.example.administrator.livezhengren.base.BaseFragmentAdapter;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.eventbus.EventBusClassDetailCatalogEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusPlayFirstEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusPlayNextEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusResDataEntity;
import com.example.administrator.livezhengren.model.request.RequestClassDetailEntity;
import com.example.administrator.livezhengren.model.request.RequestResDetailEntity;
import com.example.administrator.livezhengren.model.request.RequestSectionProgressLengthEntity;
import com.example.administrator.livezhengren.model.request.RequestSectionWatchLengthEntity;
import com.example.administrator.livezhengren.model.response.BaseResponseEntity;
import com.example.administrator.livezhengren.model.response.ResponseClassDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponsePlayStsEntity;
import com.example.administrator.livezhengren.model.response.ResponseResDetailEntity;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailCatalogFragment;
import com.example.administrator.livezhengren.project.video.fragment.VideoHandoutFragment;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolNetHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;
import com.rmyxw.zr.widget.AliyunVodPlayerView;
import com.rmyxw.zr.widget.PlayerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 网课播放：播放器 + 目录 / 讲义两个页签。目录（ClassDetailCatalogFragment）选中的小节以
 * SectionItem 事件发来，这里取 STS 凭证播放，并上报观看时长与进度；播完请求目录播放下一节。
 */
public class PlayVideoActivity extends MyActivity {

    /**
     * Tag for the catalog and credential requests, cancelled in onDestroy.
     */
    public static final String TAG = "PlayVideoActivity";

    @BindView(R.id.rlTitle)
    LinearLayout rlTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.flPlayerContainer)
    FrameLayout flPlayerContainer;
    @BindView(R.id.vodPlayerView)
    AliyunVodPlayerView mAliyunVodPlayerView;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    @BindView(R.id.tvSectionName)
    TextView tvSectionName;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;

    /**
     * Titles by pager position, in the order the fragments are added in initView.
     */
    String[] tabTitles = new String[]{"目录", "讲义"};
    /**
     * Required extra: initView dereferences it straight away.
     */
    PlayVideoEntity entity;
    /**
     * Null until the first playSection. Retry, error handling and both reports check it before
     * using its id or video.
     */
    ClassDetailCatalogFragment.SectionItem currentSection;
    /** Seconds watched of currentSection since the last report. */
    int watchSeconds;
    /** Player position at the previous tick, so only seconds the video advanced are counted. */
    long lastTickPosition;
    private static final int TICK = 1;

    /**
     * The no-argument Handler binds to the thread creating the activity, so ticks run on the main
     * thread. Each tick compares the player position with the last one. For positions 5000, 6000,
     * 6000 and 7000 ms, two seconds are counted and the paused tick is not.
     */
    Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TICK) {
                if (mAliyunVodPlayerView != null) {
                    long position = mAliyunVodPlayerView.getCurrentPosition();
                    if (position != lastTickPosition) {
                        watchSeconds++;
                    }
                    lastTickPosition = position;
                }
                // Reschedules itself every second, so only removeMessages in stopTimer ends the
                // loop.
                tickHandler.sendEmptyMessageDelayed(TICK, 1000);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    protected void initView() {
        entity = (PlayVideoEntity) getIntent().getSerializableExtra("TRANSMIT_ENTITY");
        final ClassDetailCatalogFragment.SectionItem section =
                (ClassDetailCatalogFragment.SectionItem) getIntent().getSerializableExtra("TRANSMIT_SECTION");
        // Registered before anything is posted, so playSection receives the first section.
        EventBus.getDefault().register(this);
        initPlayer();
        TextViewUtils.setTextSafely(tvTitle, entity.className);
        // Download is offered only for a normal, non-trial list with a positive class id.
        tvDownload.setVisibility(!entity.sortDesc && entity.classId > 0 ? View.VISIBLE : View.GONE);

        TabAdapter tabAdapter = new TabAdapter(getSupportFragmentManager());
        // sortDesc: a trial list handed over by the detail screen, where only trial sections play.
        tabAdapter.addFragment(ClassDetailCatalogFragment.newInstance(entity.sortDesc, false));
        tabAdapter.addFragment(VideoHandoutFragment.newInstance());
        vpContent.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(vpContent);

        // After the pages exist, so the catalogue and handout pages get the events.
        vpContent.post(new Runnable() {
            @Override
            public void run() {
                // A section handed over by the caller goes through the network check; otherwise
                // the catalog is fetched and the first section is requested.
                if (section != null) {
                    checkNetworkAndPlay(section);
                } else {
                    loadCatalog();
                }
            }
        });
    }

    private void initPlayer() {
        mAliyunVodPlayerView.setKeepScreenOn(true);
        mAliyunVodPlayerView.setAutoPlay(true);
        mAliyunVodPlayerView.setTitleBarCanShow(false);
        mAliyunVodPlayerView.initPlayerView();
        // A user retry reuses the current section's video id; with no section yet it does nothing.
        mAliyunVodPlayerView.setOnRetryListener(new AliyunVodPlayerView.OnRetryListener() {
            @Override
            public void onRetry() {
                if (currentSection != null) {
                    loadPlayAuth(currentSection.videoUrl);
                }
            }
        });
        // Counting starts at the first rendered frame, so loading and buffering before it add no
        // watch seconds.
        mAliyunVodPlayerView.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                startTimer();
            }
        });
        // Ticks are stopped and the finished section's seconds reported before the next section is
        // asked for. Otherwise its seconds would be credited to the next one.
        mAliyunVodPlayerView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                stopTimer();
                reportWatchLength();
                EventBus.getDefault().post(new EventBusPlayNextEntity());
            }
        });
        mAliyunVodPlayerView.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int errorCode, int errorEvent, String msg) {
                // Every error stops counting. Only an expired credential with a current section
                // triggers a new fetch.
                stopTimer();
                // 凭证失效时重新获取凭证播放
                if (errorCode == AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode() && currentSection != null) {
                    loadPlayAuth(currentSection.videoUrl);
                }
            }
        });
    }

    /** 加载课程目录，交给目录页签后播放第一节 */
    private void loadCatalog() {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        // isClass picks the class request or the resource request; both carry the entity id and
        // user id.
        Object request = entity.isClass ? new RequestClassDetailEntity(entity.classId, userId)
                : new RequestResDetailEntity(entity.classId, userId);
        HttpHelper.postWithTag(request, TAG, new Callback() {
            @Override
            public void onSuccess(String json) {
                // The reply is dropped if the screen is invalid or the player was already
                // released.
                if (ActivityUtils.isActivityInvalid(PlayVideoActivity.this) || mAliyunVodPlayerView == null) return;
                if (entity.isClass) {
                    ResponseClassDetailEntity bean = MingToolGsonHelper.toBean(json, ResponseClassDetailEntity.class);
                    if (!checkResponse(bean)) return;
                    // The server's class name fills the title only when the caller gave none.
                    if (TextUtils.isEmpty(entity.className)) TextViewUtils.setTextSafely(tvTitle, bean.getData().getClassName());
                    ArrayList<ResponseClassDetailEntity.DataBean.ListBean> list = new ArrayList<>();
                    // A null section list becomes an empty list, so the sticky event never carries
                    // null.
                    if (bean.getData().getList() != null) list.addAll(bean.getData().getList());
                    EventBus.getDefault().postSticky(new EventBusClassDetailCatalogEntity(list));
                } else {
                    ResponseResDetailEntity bean = MingToolGsonHelper.toBean(json, ResponseResDetailEntity.class);
                    if (!checkResponse(bean)) return;
                    EventBus.getDefault().postSticky(new EventBusResDataEntity(bean.getData(), 0));
                }
                // Posted only after the sticky catalog data, and only when checkResponse passed.
                EventBus.getDefault().post(new EventBusPlayFirstEntity());
            }

            @Override
            public void onFailure(Exception e) {
                if (ActivityUtils.isActivityInvalid(PlayVideoActivity.this)) return;
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Null means a parse error and a non-200 status shows the server message; both return false
     * with a toast. A 200 with null data returns false silently.
     */
    private boolean checkResponse(BaseResponseEntity<?> bean) {
        if (bean == null) {
            ToastUtils.show(R.string.response_parse_error);
            return false;
        }
        if (bean.getStatusCode() != 200) {
            ToastUtils.show(bean.getMessage());
            return false;
        }
        return bean.getData() != null;
    }

    /** 非wifi环境需要给于提示才能播放（与目录页相同的规则） */
    private void checkNetworkAndPlay(final ClassDetailCatalogFragment.SectionItem section) {
        // Without any network nothing is posted, so playback never starts.
        if (!MingToolNetHelper.isNetworkConnected(this)) {
            ToastUtils.show("网络不可用，请检查网络连接。");
            return;
        }
        // On mobile data the saved permission decides. If it is not granted, a dialog asks and
        // posts the section only on confirm. If it is granted, a reminder toast shows and play
        // goes on. On wifi the section is posted directly.
        if (!MingToolNetHelper.isWifiConnected(this)) {
            if (!MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_IS_ALLOW_PHONENET_PLAY")) {
                new ConfirmDialog(this).setTitle("温馨提示").setMessage("您现在未处于wifi状态，是否允许播放？")
                        .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                EventBus.getDefault().post(section);
                            }
                        }).show();
                return;
            }
            ToastUtils.show("您已允许手机流量播放视频，如需关闭请在我的-->设置中关闭");
        }
        // Posting on the bus, not calling playSection, lets every subscriber to SectionItem see
        // the chosen section.
        EventBus.getDefault().post(section);
    }

    /** 播放目录选中的小节 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playSection(ClassDetailCatalogFragment.SectionItem section) {
        // The old section's count is closed and reported before currentSection changes. 40 counted
        // seconds are sent for the old id, and the counter returns to 0 for the new one.
        stopTimer();
        reportWatchLength();
        currentSection = section;
        TextViewUtils.setTextSafely(tvSectionName, section.title);
        // Without a class name the section title doubles as the screen title.
        if (TextUtils.isEmpty(entity.className)) {
            TextViewUtils.setTextSafely(tvTitle, section.title);
        }
        loadPlayAuth(section.videoUrl);
    }

    /**
     * The video id is captured, so a late reply still plays the section it was requested for.
     */
    private void loadPlayAuth(final String vid) {
        mAliyunVodPlayerView.showLoading();
        HttpHelper.getWithTag("https://sts.example/getTmpInfo", TAG, new Callback() {
            @Override
            public void onSuccess(String json) {
                ResponsePlayStsEntity sts = MingToolGsonHelper.toBean(json, ResponsePlayStsEntity.class);
                // Success builds a new STS source from the video id and the three credential
                // fields. A missing or non-200 reply takes the failure path and shows the error
                // tip.
                if (sts != null && sts.statusCode == 200) {
                    if (mAliyunVodPlayerView != null) {
                        AliyunVidSts vidSts = new AliyunVidSts();
                        vidSts.setVid(vid);
                        vidSts.setAcId(sts.access_key_id);
                        vidSts.setAkSceret(sts.access_key_secret);
                        vidSts.setSecurityToken(sts.security_token);
                        mAliyunVodPlayerView.setVidSts(vidSts);
                    }
                } else {
                    onFailure(new Exception());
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

    private void startTimer() {
        // Pending ticks are removed first, so a repeated first-frame event never runs two tick
        // loops.
        tickHandler.removeMessages(TICK);
        // The baseline position is taken now, so the first tick counts a second only if playback
        // has moved since the start.
        lastTickPosition = mAliyunVodPlayerView != null ? mAliyunVodPlayerView.getCurrentPosition() : 0;
        tickHandler.sendEmptyMessageDelayed(TICK, 1000);
    }

    private void stopTimer() {
        tickHandler.removeMessages(TICK);
    }

    /** 上报当前小节的观看时长（秒），没有看过不报 */
    private void reportWatchLength() {
        // Nothing is sent without a section or with zero counted seconds, so pauses and section
        // changes before any playback send no requests.
        if (currentSection == null || watchSeconds == 0) {
            return;
        }
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.post(new RequestSectionWatchLengthEntity(currentSection.sectionId, userId, watchSeconds));
        // Reset right after posting so the same seconds are never reported twice.
        watchSeconds = 0;
    }

    private void reportProgress() {
        // A position of 0 is not reported, so a section that never started leaves its stored
        // progress unchanged.
        if (currentSection == null || mAliyunVodPlayerView == null || mAliyunVodPlayerView.getCurrentPosition() == 0) {
            return;
        }
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        // The player position is in milliseconds and the report is in whole seconds. 125,300 ms is
        // sent as 125.
        HttpHelper.post(new RequestSectionProgressLengthEntity(currentSection.sectionId, userId, mAliyunVodPlayerView.getCurrentPosition() / 1000));
    }

    @OnClick({R.id.iv_back, R.id.tv_download})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_download:
                // Download selection gets the same id and kind that the catalog request uses.
                SelectVideoToDownloadActivity.start(this, new SelectVideoToDownloadActivity.TransmitEntity(entity.classId, entity.isClass));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns from full screen to small; only in small mode does it leave the
        // screen.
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
        // Full screen hides the title row and the tab content and lets the player fill the parent;
        // small mode restores them at 210 dp.
        boolean full = mAliyunVodPlayerView.getScreenMode() == PlayerView.Full;
        if (full) {
            MingToolDisplayHelper.setFullScreen(this);
        } else {
            MingToolDisplayHelper.cancelFullScreen(this);
        }
        mAliyunVodPlayerView.setTitleBarCanShow(full);
        rlTitle.setVisibility(full ? View.GONE : View.VISIBLE);
        llContent.setVisibility(full ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = flPlayerContainer.getLayoutParams();
        layoutParams.height = full ? ViewGroup.LayoutParams.MATCH_PARENT : MingToolDisplayHelper.dpToPx(210);
        flPlayerContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.resume();
            mAliyunVodPlayerView.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ticks stop while the screen is hidden, then the counted seconds and the current position
        // are reported.
        stopTimer();
        reportWatchLength();
        reportProgress();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops whenever the screen is no longer visible; onResume resumes and refreshes
        // the player.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled and the tick loop stopped before the player is released. Then the
        // screen is unregistered so no further SectionItem reaches playSection.
        HttpHelper.cancel(TAG);
        stopTimer();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.destroy();
            mAliyunVodPlayerView = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static void start(Context context, PlayVideoEntity entity) {
        // Without a section, initView loads the catalog and requests the first section instead.
        start(context, entity, null);
    }

    /** section: play this section first (its catalogue comes as a sticky EventBusClassCatalogEntity). */
    public static void start(Context context, PlayVideoEntity entity, ClassDetailCatalogFragment.SectionItem section) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra("TRANSMIT_ENTITY", entity);
        // A null section is stored as-is and read back as null, which selects the catalog-loading
        // path.
        intent.putExtra("TRANSMIT_SECTION", section);
        context.startActivity(intent);
    }

    /**
     * What to play: a class (isClass) or a resource by id, whose catalogue the player loads; or,
     * with sortDesc, the trial list the detail screen hands over already arranged.
     */
    public static class PlayVideoEntity implements Serializable {
        int classId;
        String className;
        String courseName;
        boolean isClass;
        /**
         * False unless setSortDesc is called, because the constructor never sets it. When true,
         * the catalog starts in trial mode and the download button is hidden.
         */
        boolean sortDesc;

        public PlayVideoEntity(int classId, String className, String courseName, boolean isClass) {
            this.classId = classId;
            this.className = className;
            this.courseName = courseName;
            this.isClass = isClass;
        }

        public void setSortDesc(boolean sortDesc) {
            this.sortDesc = sortDesc;
        }
    }

    /**
     * Only adds page titles from tabTitles by position to the base adapter.
     */
    class TabAdapter extends BaseFragmentAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}

/*
 * Shows a free trial lesson by playing its video in an embedded player and filling in the lesson's
 * details and two recommendation tabs. The list item arrives as a serializable intent extra
 * written by start. initView configures the player, then startPlayback fetches temporary STS
 * credentials for the video id and also requests the section detail; that detail's class and live
 * lists are posted as sticky EventBus events for the two tab fragments. Player callbacks reach the
 * activity through weakly held listeners, and handlePrepared and onPlayError share the playRetried
 * flag so a credential-related error triggers at most one refetch per prepare. Configuration
 * changes switch the player area between a 210dp portrait box and full screen.
 */
package com.example.administrator.livezhengren.project.video.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.DeviceUtil;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.BaseFragmentAdapter;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusRecommendClassEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusRecommendLiveEntity;
import com.example.administrator.livezhengren.model.request.RequestFreeVideoDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseFreeVideoDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseFreeVideoEntity;
import com.example.administrator.livezhengren.model.response.ResponsePlayStsEntity;
import com.example.administrator.livezhengren.project.video.fragment.RecommendClassFragment;
import com.example.administrator.livezhengren.project.video.fragment.RecommendLiveFragment;
import com.ralvalor.mingui.util.code.MingToolTimeUtil;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolNotchHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;
import com.rmyxw.zr.widget.AliyunVodPlayerView;
import com.rmyxw.zr.widget.PlayerView;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * 免费试听课详情
 * */

public class FreeVideoDetailActivity extends MyShareActivity {

    /**
     * Tags every HTTP request this screen makes, so onDestroy can cancel the pending ones by this
     * one tag.
     */
    public static final String TAG ="FreeVideoDetailActivity";


    @BindView(R.id.CoordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.rlTitle)
    RelativeLayout rlTitle;
    @BindView(R.id.flPlayerContainer)
    FrameLayout flPlayerContainer;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvVideoLength)
    TextView tvVideoLength;
    @BindView(R.id.tvTeacherName)
    TextView tvTeacherName;
    @BindView(R.id.tvBuyNum)
    TextView tvBuyNum;

    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vodPlayerView)
    AliyunVodPlayerView mAliyunVodPlayerView;


    /**
     * Order matches the fragments added in showRecommendTabs: index 0 is the class tab, index 1
     * the live tab. getPageTitle indexes this array by position, so adding a fragment without
     * adding a title would throw ArrayIndexOutOfBoundsException.
     */
    String[] tabTitles = new String[]{"推荐网课", "推荐直播"};


    /**
     * Read from the "TRANSMIT_ENTITY" extra in initView. It is null when the extra is missing;
     * then no request is made, retries do nothing and sharing leaves shareId unchanged.
     */
    ResponseFreeVideoEntity.DataBean.ListBean videoItem;

    // Set when a play error has already triggered a credential refresh; cleared on prepare.
    boolean playRetried;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_freevideo_detail;
    }


    /**
     * Player setup runs before the extra is read, so every listener is registered before
     * startPlayback can hand the player a source.
     */
    @Override
    protected void initView() {


        //黑色状态栏
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);


        initPlayer();

        //设置播放器容器高度
        ViewGroup.LayoutParams layoutParams = flPlayerContainer.getLayoutParams();
        // The same 210dp height is restored in the portrait branch of onConfigurationChanged;
        // change both together.
        layoutParams.height = MingToolDisplayHelper.dpToPx(210);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        flPlayerContainer.setLayoutParams(layoutParams);

        // The cast throws ClassCastException if another Serializable type is stored under this
        // key.
        videoItem  = (ResponseFreeVideoEntity.DataBean.ListBean) getIntent().getSerializableExtra("TRANSMIT_ENTITY");

        mAliyunVodPlayerView.initPlayerView();


        // A manual retry from the player view always refetches credentials instead of reusing old
        // ones, and it is not limited by playRetried.
        mAliyunVodPlayerView.setOnRetryListener(new AliyunVodPlayerView.OnRetryListener() {
            @Override
            public void onRetry() {
                if(videoItem != null ) {
                    loadPlayAuth(videoItem.getSectionVideoUrl2());
                }
            }
        });

        startPlayback();

    }

    /**
     * With an item, the credential fetch and the detail request are both started. Without one, the
     * player view gets a null source and nothing is requested.
     */
    private void startPlayback() {
        if( videoItem != null ){
            loadPlayAuth(videoItem.getSectionVideoUrl2());
            requestVideoDetail();
        }else {
            mAliyunVodPlayerView.setVidSts(null);
        }
    }

    /**
     * Posts the section id with the user id stored in preferences. Only a parsed response with
     * statusCode 200 and non-null data changes the UI. Tabs are built whenever data is present,
     * even when the section is missing. Failures are silently ignored.
     */
    private void requestVideoDetail() {

        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestFreeVideoDetailEntity(videoItem.getSectionId(), userId), TAG, new Callback() {
            @Override
            public void onSuccess(String jsonStr) {

                // The response can arrive after the activity has finished or its views are
                // unbound; returning here avoids touching dead views.
                if (ActivityUtils.isActivityInvalid(FreeVideoDetailActivity.this) || ViewUtils.isNull(vpContent)) {
                    return;
                }
                ResponseFreeVideoDetailEntity entity = MingToolGsonHelper.toBean(jsonStr, ResponseFreeVideoDetailEntity.class);
                if (entity != null && entity.getStatusCode() == 200) {
                    if (entity.getData() != null) {
                        if (entity.getData().getSection() != null) {
                            showSectionInfo(entity.getData().getSection());
                        }
                        showRecommendTabs(entity.getData());
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Builds a new adapter on each call and binds the tab strip to the pager. Posting sticky means
     * a subscriber that registers after this call, as a freshly attached fragment may, still
     * receives the latest list.
     */
    private void showRecommendTabs(ResponseFreeVideoDetailEntity.DataBean dataBean) {
        TabAdapter tabAdapter = new TabAdapter(getSupportFragmentManager());
        RecommendClassFragment recommendClassFragment = RecommendClassFragment.newInstance();
        RecommendLiveFragment recommendLiveFragment = RecommendLiveFragment.newInstance();
        tabAdapter.addFragment(recommendClassFragment);
        tabAdapter.addFragment(recommendLiveFragment);

       vpContent.setAdapter(tabAdapter);
       tabLayout.setupWithViewPager(vpContent);

       // 通知推荐列表数据
        EventBus.getDefault().postSticky(new EventBusRecommendLiveEntity(dataBean.getLbClassList()));
        EventBus.getDefault().postSticky(new EventBusRecommendClassEntity(dataBean.getClassList()));

    }

    /**
     * Fills the four header fields. The view count gets the "次" suffix, so 12 is shown as "12次".
     */
    private void showSectionInfo(ResponseFreeVideoDetailEntity.DataBean.SectionBean section) {
        TextViewUtils.setTextSafely(tvName, section.getSectionName());
        // The section length is given in seconds and is shown as mm:ss by second2mm_ss.
        TextViewUtils.setTextSafely(tvVideoLength, MingToolTimeUtil.second2mm_ss(section.getSectionVideoTimes()));
        TextViewUtils.setTextSafely(tvTeacherName, section.getSectionTeacherName());
        TextViewUtils.setTextSafely(tvBuyNum,section.getViewNum()+"次");
    }


    /**
     * Shows the loading state, then fetches temporary credentials and combines them with vid into
     * an AliyunVidSts handed to the player. A non-200 or unparsable response takes the same path
     * as a network failure: an error tip with codes -1, -1. Both callbacks null-check the player
     * because onDestroy nulls it and a response may arrive afterwards.
     */
    private void loadPlayAuth(final String vid) {

        if(mAliyunVodPlayerView != null ) {
            mAliyunVodPlayerView.showLoading();
        }

        // The credential request carries no video id; vid is captured by this callback and paired
        // with the credentials locally.
        HttpHelper.getWithTag("https://sts.example/getTmpInfo",TAG, new Callback() {
            @Override
            public void onSuccess(String jsonStr) {
                ResponsePlayStsEntity responseGetAliSts = MingToolGsonHelper.toBean(jsonStr, ResponsePlayStsEntity.class);

                if(responseGetAliSts != null && responseGetAliSts.statusCode ==200) {
                    if (mAliyunVodPlayerView != null) {
                        AliyunVidSts aliyunVidSts = new AliyunVidSts();
                        aliyunVidSts.setVid(vid);
                        aliyunVidSts.setAcId(responseGetAliSts.access_key_id);
                        aliyunVidSts.setAkSceret(responseGetAliSts.access_key_secret);
                        aliyunVidSts.setSecurityToken(responseGetAliSts.security_token);
                        mAliyunVodPlayerView.setVidSts(aliyunVidSts);
                    }
                }else {
                    // Routes a bad status into onFailure so both failure kinds show the same tip.
                    onFailure(new Exception());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if(mAliyunVodPlayerView != null ){
                    mAliyunVodPlayerView.showErrorTip(-1, -1, "请求播放凭证失败");
                }
            }
        });
    }


    /**
     * Configures the player once per activity. The five playback listeners each hold the activity
     * only through a WeakReference.
     */
    private void initPlayer() {

        //是否保持屏幕点亮
        mAliyunVodPlayerView.setKeepScreenOn(true);

        //拼接存储路径
        String extSDDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save_cache";

        //设置播放缓存
        mAliyunVodPlayerView.setPlayingCache(false, extSDDir, 3600, 300L);

        //是否自动播放
        mAliyunVodPlayerView.setAutoPlay(true);

        //是否显示顶部控制栏
        mAliyunVodPlayerView.setTitleBarCanShow(false);


        //设置准备完成监听
        mAliyunVodPlayerView.setOnPreparedListener(new PreparedListener(this));

        //设置第一帧显示监听
        mAliyunVodPlayerView.setOnFirstFrameStartListener(new FirstFrameStartListener(this));

        //设置停止监听
        mAliyunVodPlayerView.setOnStoppedListener(new StoppedListener(this));

        //错误时的回调
        mAliyunVodPlayerView.setOnErrorListener(new ErrorListener(this));

        //播放结束
        mAliyunVodPlayerView.setOnCompletionListener(new CompletionListener(this));

        // 全屏/竖屏切换监听
        mAliyunVodPlayerView.setOrientationChangeListener(new OrientationChangeListener(this));
    }





    /**
     * Back finishes the activity. Share sets shareType to a fixed code and shareId to the section
     * id before calling share(); without an item, shareId keeps its previous value.
     */
    @OnClick({R.id.iv_back, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                shareType = 5461336;
                if(videoItem != null ){
                    shareId = videoItem.getSectionId();
                }
                share();
                break;
        }
    }





    /**
     * In full screen the first back press only returns the player to small mode; a second press
     * leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (mAliyunVodPlayerView != null && mAliyunVodPlayerView.getScreenMode() == PlayerView.Full) {
            mAliyunVodPlayerView.changeScreenMode(PlayerView.Small);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The branch is chosen by the player's screen mode, not by newConfig. The full-screen branch
     * hides the title bar and content, stretches the container and sets immersive flags only on
     * devices without a navigation bar. The portrait branch repeats initView's status bar styling
     * and 210dp height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mAliyunVodPlayerView == null) {
            return;
        }

        //播放全屏时处理
        if (mAliyunVodPlayerView.getScreenMode() == PlayerView.Full) {
            if (!DeviceUtil.hasNavigationBar()) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }

            mAliyunVodPlayerView.setTitleBarCanShow(true);
            MingToolDisplayHelper.setFullScreen(this);

            rlTitle.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.GONE);

            //播放器容器铺满屏幕
            ViewGroup.LayoutParams layoutParams = flPlayerContainer.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            flPlayerContainer.setLayoutParams(layoutParams);


            // On notched screens the container gets a left padding equal to the status bar height;
            // the portrait branch resets the padding to zero.
            if (MingToolNotchHelper.hasNotch(this)){
                int top = MingToolDisplayHelper.getStatusBarHeight(this);
                flPlayerContainer.setPadding(top,0,0,0);
            }

        } else {//播放竖屏时的处理
            // View.VISIBLE is 0, so this clears every system UI flag set by the full-screen
            // branch.
            mAliyunVodPlayerView.setSystemUiVisibility(View.VISIBLE);
            MingToolDisplayHelper.cancelFullScreen(this);
            MingToolStatusBarHelper.translucent(this);
            MingToolStatusBarHelper.setStatusBarLightMode(this);
            mAliyunVodPlayerView.setTitleBarCanShow(false);

            rlTitle.setVisibility(View.VISIBLE);
            coordinatorLayout.setVisibility(View.VISIBLE);

            //设置播放器容器高度
            ViewGroup.LayoutParams layoutParams = flPlayerContainer.getLayoutParams();
            layoutParams.height = MingToolDisplayHelper.dpToPx(210);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            flPlayerContainer.setLayoutParams(layoutParams);

            flPlayerContainer.setPadding(0,0,0,0);
        }
    }




    /**
     * Runs on every return to the foreground, including the first start, undoing the stop issued
     * in onStop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.resume();
            mAliyunVodPlayerView.refresh();
        }
    }

    /**
     * Stops playback whenever the activity is no longer visible; onResume resumes it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.stop();
        }
    }


    /**
     * Pending requests are cancelled before the player is destroyed. Setting the field to null is
     * what the null checks in the callbacks and lifecycle methods rely on.
     */
    @Override
    protected void onDestroy() {
        HttpHelper.cancel(TAG);
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.destroy();
            mAliyunVodPlayerView = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Entry point for this screen. The extra key must match the one initView reads.
     */
    public static void start(Context context, ResponseFreeVideoEntity.DataBean.ListBean item) {
        Intent intent = new Intent(context, FreeVideoDetailActivity.class);
        intent.putExtra("TRANSMIT_ENTITY", item);
        context.startActivity(intent);
    }

    /**
     * Only logs the change; the layout switch itself happens in onConfigurationChanged.
     */
    private class OrientationChangeListener implements AliyunVodPlayerView.OnOrientationChangeListener {

        private final WeakReference<FreeVideoDetailActivity> activityRef;


        public OrientationChangeListener(FreeVideoDetailActivity activity) {
            this.activityRef = new WeakReference<FreeVideoDetailActivity>(activity);
        }

        @Override
        public void orientationChange(boolean flag, PlayerView playerView) {
            MingToolLogHelper.i( flag + "========" + playerView);
            if(playerView == PlayerView.Full){
                //全屏


            }else{
                //小屏


            }
        }
    }


    /**
     * Forwards the prepared event to handlePrepared. Once the activity has been collected, the
     * event is dropped.
     */
    private static class PreparedListener implements IAliyunVodPlayer.OnPreparedListener {
        private WeakReference<FreeVideoDetailActivity> activityRef;

        public PreparedListener(FreeVideoDetailActivity activity) {
            activityRef = new WeakReference<FreeVideoDetailActivity>(activity);
        }

        @Override
        public void onPrepared() {
            FreeVideoDetailActivity activity = activityRef.get();
            if (activity != null) {
                activity.handlePrepared();
            }
        }
    }

    /**
     * Re-arms the one-time credential refetch, so an error later in the same session, such as an
     * expired token, can trigger one more fetch.
     */
    private void handlePrepared() {
        playRetried = false;
    }


    /**
     * Forwards the first-frame event to handleFirstFrame while the activity is still reachable.
     */
    private static class FirstFrameStartListener implements IAliyunVodPlayer.OnFirstFrameStartListener {
        private WeakReference<FreeVideoDetailActivity> activityRef;

        public FirstFrameStartListener(FreeVideoDetailActivity activity) {
            activityRef = new WeakReference<FreeVideoDetailActivity>(activity);
        }

        @Override
        public void onFirstFrameStart() {
            FreeVideoDetailActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleFirstFrame();
            }
        }
    }


    private void handleFirstFrame() {
    }

    /**
     * Forwards the stop event to handleStopped while the activity is still reachable.
     */
    private static class StoppedListener implements IAliyunVodPlayer.OnStoppedListener {
        private WeakReference<FreeVideoDetailActivity> activityRef;

        public StoppedListener(FreeVideoDetailActivity activity) {
            activityRef = new WeakReference<FreeVideoDetailActivity>(activity);
        }

        @Override
        public void onStopped() {
            FreeVideoDetailActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleStopped();
            }
        }
    }

    private void handleStopped() {
    }

    /**
     * Forwards the completion event to handleCompletion while the activity is still reachable.
     */
    private static class CompletionListener implements IAliyunVodPlayer.OnCompletionListener {
        private WeakReference<FreeVideoDetailActivity> activityRef;

        public CompletionListener(FreeVideoDetailActivity activity) {
            activityRef = new WeakReference<FreeVideoDetailActivity>(activity);
        }

        @Override
        public void onCompletion() {
            FreeVideoDetailActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleCompletion();
            }
        }
    }

    private void handleCompletion() {
    }


    /**
     * Passes the player's error code, event and message on to onPlayError.
     */
    private class ErrorListener implements IAliyunVodPlayer.OnErrorListener {
        private WeakReference<FreeVideoDetailActivity> activityRef;

        public ErrorListener(FreeVideoDetailActivity activity) {
            activityRef = new WeakReference<FreeVideoDetailActivity>(activity);
        }

        @Override
        public void onError(int errorCode, int errorEvent, String msg) {
            FreeVideoDetailActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPlayError(errorCode, errorEvent, msg);
            }
        }
    }


    // 凭证失效或源不可用时重新获取凭证播放
    private void onPlayError(int errorCode, int errorEvent, String msg) {
        // On any of these three codes, fresh STS credentials are fetched once until playback is
        // prepared again; a repeated error is then left to the player view. Other error codes
        // are left to the player view's own error handling.
        if ((errorCode == AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE.getCode() ||
                errorCode == AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getCode() ||
                errorCode == AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode())
                && !playRetried && videoItem != null) {
            // Set before the request, so a second error reported while new credentials are still
            // loading does not start another fetch.
            playRetried = true;
            loadPlayAuth(videoItem.getSectionVideoUrl2());
        }
    }





    /**
     * Supplies tab titles by position from tabTitles; the fragments themselves are added through
     * addFragment in showRecommendTabs.
     */
    class TabAdapter extends BaseFragmentAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }


}

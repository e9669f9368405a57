/*
 * Shows the signed-in user's purchased live classes and recent study history, and starts playback
 * from a history entry. loadData runs from initData and again on each login or refresh EventBus
 * event. It reads the stored user id: a non-positive id shows a login prompt, otherwise a tagged
 * request fetches the data. A successful response rebuilds the class card list and the horizontal
 * history strip. A failed load sets loadFailed, which turns the empty-state button into a retry.
 * Tapping a history item checks Wi-Fi, fetches the unit detail and then opens a playback screen or
 * signs in to a live or replay room. onDestroy unregisters from EventBus and cancels every request
 * sent with requestTag.
 */
package com.example.administrator.livezhengren.project.video.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.LoginHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.eventbus.EventBusLoginEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusRefreshEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusRefreshOverEntity;
import com.example.administrator.livezhengren.model.request.RequestLiveUnitDetailEntity;
import com.example.administrator.livezhengren.model.request.RequestMyLiveEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveUnitDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseMyLiveEntity;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.cclive.replay.CCLiveReplayActivity;
import com.example.administrator.livezhengren.project.extra.activity.RankingListActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.MyLiveDetailCatalogActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayLivePlaybackActivity;
import com.example.administrator.livezhengren.project.video.activity.SelectClassCenterActivity;
import com.example.administrator.livezhengren.project.video.activity.StudyRecordActivity;
import com.example.administrator.livezhengren.view.countdown.CountdownFormatter;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.AOP.click.SingleClick;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.image.glide.transformation.RoundedCornersTransformation;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolNetHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.zhengren.rmyxw.cclive.CCLiveLoginInfo;
import com.zhengren.rmyxw.cclive.CCLiveManager;
import com.zhengren.rmyxw.cclive.CCLiveReplayLoginInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLiveFragment extends MyLazyFragment {

    @BindView(R.id.llClassCourseContainer)
    LinearLayout llClassCourseContainer;
    @BindView(R.id.rlRanking)
    RelativeLayout rlRanking;
    @BindView(R.id.llEmpty)
    LinearLayout llEmpty;
    @BindView(R.id.tvEmptyWarning)
    TextView tvEmptyWarning;
    @BindView(R.id.tvGoBuy)
    TextView tvGoBuy;
    @BindView(R.id.hsLearnRecordContainer)
    HorizontalScrollView hsLearnRecordContainer;
    @BindView(R.id.llLearnRecordContainer)
    LinearLayout llLearnRecordContainer;
    @BindView(R.id.rlLearnRecordTitle)
    RelativeLayout rlLearnRecordTitle;
    @BindView(R.id.tv_more_record)
    TextView tvMoreRecord;

    /**
     * Set true only by showLoadFailed and false only by showData, and starts false. A logged-in
     * tap on tvGoBuy reads it to choose between retrying loadMyLive and opening the class center.
     */
    boolean loadFailed;


    public static MyLiveFragment newInstance() {
        return new MyLiveFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mylive;
    }

    @Override
    protected void initData() {
        // Registers before the first load so login and refresh events that arrive during the
        // request are still received. onDestroy removes this registration.
        EventBus.getDefault().register(this);
        loadData();
    }

    /**
     * MAIN thread mode is needed because loadData may end in showNotLoggedIn, which changes views
     * right away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogin(EventBusLoginEntity eventBusLoginEntity) {
        MingToolLogHelper.i("=================学习中心   直播=======================");
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRefresh(EventBusRefreshEntity EventBusRefreshEntity) {
        loadData();
    }

    /**
     * Public, so the EventBus handlers and other callers can reload. With no valid id no request
     * is sent, so no EventBusRefreshOverEntity is posted on that path.
     */
    public void loadData() {
        // Only a positive id counts as logged in; zero or a negative value shows the login prompt.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        if (userId <= 0) {
            showNotLoggedIn();
        } else {
            loadMyLive(userId);
        }
    }

    /**
     * Hides the class list, history title, history strip and ranking entry, and reuses the empty
     * panel with login texts. A tap on tvGoBuy then checks LoginHelper.isLoggedIn rather than this
     * stored id.
     */
    private void showNotLoggedIn() {
        ViewUtils.setViewVisibility(llClassCourseContainer, View.GONE);
        ViewUtils.setViewVisibility(llEmpty, View.VISIBLE);
        tvEmptyWarning.setText("还未登录，请登录");
        tvGoBuy.setText("去登录");
        ViewUtils.setViewVisibility(rlLearnRecordTitle, View.GONE);
        ViewUtils.setViewVisibility(hsLearnRecordContainer, View.GONE);
        ViewUtils.setViewVisibility(rlRanking, View.GONE);
    }

    private void loadMyLive(int userId) {
        // The shared requestTag lets onDestroy cancel this call with HttpHelper.cancel.
        HttpHelper.postWithTag(new RequestMyLiveEntity(userId), requestTag, new Callback() {

            @Override
            public void onSuccess(String response) {
                // Stops here if the fragment is no longer valid or its bound views are gone, so a
                // late response does not touch released views.
                if (ActivityUtils.isFragmentInvalid(MyLiveFragment.this) || ViewUtils.isNull(llClassCourseContainer)) {
                    return;
                }
                ResponseMyLiveEntity responseMyLiveEntity = MingToolGsonHelper.toBean(response, ResponseMyLiveEntity.class);
                if (responseMyLiveEntity != null) {
                    // Any status other than 200 counts as a failure and enables retry. A 200
                    // response with null data counts as no purchase instead.
                    if (responseMyLiveEntity.getStatusCode() == 200) {
                        if (responseMyLiveEntity.getData() != null) {
                            showData(responseMyLiveEntity.getData());
                        } else {
                            showNoPurchase();
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                        showLoadFailed();
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                    showLoadFailed();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The toast comes before the validity guard, so the error message still appears
                // after the fragment is gone.
                ToastUtils.show(e.getMessage());
                if (ActivityUtils.isFragmentInvalid(MyLiveFragment.this) || ViewUtils.isNull(llClassCourseContainer)) {
                    return;
                }
                showLoadFailed();
            }

            @Override
            public void onFinish() {
                // Posted from onFinish, so any subscriber waiting for this load to end, such as a
                // pull-to-refresh host, is told. Nothing here checks the result first.
                EventBus.getDefault().post(new EventBusRefreshOverEntity());
            }
        });
    }

    /**
     * Only shows the empty panel and its texts. The visibility of the other sections and the value
     * of loadFailed stay as they were.
     */
    private void showNoPurchase() {
        ViewUtils.setViewVisibility(llEmpty, View.VISIBLE);
        tvEmptyWarning.setText("还未购买课程");
        tvGoBuy.setText("去购课");
    }

    private void showLoadFailed() {
        // Set before the views change, so a tap on tvGoBuy now calls loadMyLive again instead of
        // opening the class center.
        loadFailed = true;
        ViewUtils.setViewVisibility(llEmpty, View.VISIBLE);
        tvEmptyWarning.setText("加载失败");
        tvGoBuy.setText("点击重试");
    }

    private void showData(ResponseMyLiveEntity.DataBean dataBean) {
        // Cleared first, so after any successful response tvGoBuy opens the class center, even if
        // both lists turn out empty.
        loadFailed = false;
        //课程列表
        showClassList(dataBean.getClassList());
        //学习历史记录
        showStudyHistory(dataBean.getStudyHistory());
        // The ranking entry appears only after a successful load. showNotLoggedIn is the only
        // method here that hides it.
        ViewUtils.setViewVisibility(rlRanking, View.VISIBLE);
    }

    private void showClassList(List<ResponseMyLiveEntity.DataBean.ClassListBean> classListBeanList) {
        // A null or empty list reuses the no-purchase texts. The container is neither hidden nor
        // cleared, so cards from an earlier load stay on screen.
        if (classListBeanList == null || classListBeanList.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            tvEmptyWarning.setText("还未购买课程");
            tvGoBuy.setText("去购课");
        } else {
            ViewUtils.setViewVisibility(llEmpty, View.GONE);
            ViewUtils.setViewVisibility(llClassCourseContainer, View.VISIBLE);

            // Cleared before inflating, so repeated loads from login or refresh events do not
            // duplicate cards.
            llClassCourseContainer.removeAllViews();
            // Null entries are skipped. The loop works by index, so the first card matches the
            // first list entry.
            for (int i = 0; i < classListBeanList.size(); i++) {
                final ResponseMyLiveEntity.DataBean.ClassListBean classBean = classListBeanList.get(i);
                if (classBean == null) {
                    continue;
                }
                // Inflated with attachToRoot false, so the container's layout params apply, and
                // the card is added by hand below.
                View rootView = LayoutInflater.from(mActivity).inflate(R.layout.layout_myclas_item, llClassCourseContainer, false);
                //class name Text
                TextView tvClassName = rootView.findViewById(R.id.tvClassName);
                // Joins year and name with a dash: a year Y and a class name N display as "Y-N".
                String loginName = classBean.getClassBelongYear() + "-" + classBean.getClassName();
                TextViewUtils.setTextSafely(tvClassName, loginName);
                //class Desc Text
                TextView tvClassDesc = rootView.findViewById(R.id.tvClassDesc);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(classBean.getClassCourseName());
                // With course name "A" and unitNum 12 the text is "A   |   共12节直播". With unitNum 0
                // only "A" is shown.
                if (classBean.getUnitNum() != 0) {
                    stringBuffer.append("   ");
                    stringBuffer.append('|');
                    stringBuffer.append("   ");
                    stringBuffer.append('共');
                    stringBuffer.append(classBean.getUnitNum());
                    stringBuffer.append("节直播");
                }
                TextViewUtils.setTextSafely(tvClassDesc, stringBuffer.toString());
                //ivClassCover
                ImageView ivClassCover = rootView.findViewById(R.id.ivClassCover);
                // Loads the cover with 10dp rounded corners on every side, showing the gray
                // placeholder while loading and the no-image drawable on error.
                ImageLoaderUtil.loadRounderImage(this, classBean.getClassPic(), ivClassCover,
                        R.drawable.shape_gray_raduis_5_bg, R.drawable.icon_no_image,
                        MingToolDisplayHelper.dpToPx(10), RoundedCornersTransformation.CornerType.ALL);
                //tvLearnProgress
                TextView tvLearnProgress = rootView.findViewById(R.id.tvLearnProgress);
                // The same liveProcess value is the percent text and the bar progress, so 40 shows
                // "已播40%" and sets the bar to 40 of the max that the layout defines.
                TextViewUtils.setTextSafely(tvLearnProgress, "已播" + classBean.getLiveProcess() + "%");
                ProgressBar pbLearnProgress = rootView.findViewById(R.id.pbLearnProgress);
                pbLearnProgress.setProgress(classBean.getLiveProcess());

                llClassCourseContainer.addView(rootView);
                // classBean is final so the listener captures this card's bean; a tap opens the
                // catalog for that class id.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override

                    @SingleClick
                    public void onClick(View v) {
                        MyLiveDetailCatalogActivity.start(mActivity, classBean.getClassId());
                    }
                });
            }
        }
    }

    private void showStudyHistory(List<ResponseMyLiveEntity.DataBean.StudyHistoryBean> studyHistoryBeanList) {
        // A null or empty list hides both the section title and the strip, unlike an empty class
        // list, which shows a message.
        if (studyHistoryBeanList == null || studyHistoryBeanList.size() == 0) {
            rlLearnRecordTitle.setVisibility(View.GONE);
            hsLearnRecordContainer.setVisibility(View.GONE);
        } else {
            rlLearnRecordTitle.setVisibility(View.VISIBLE);
            hsLearnRecordContainer.setVisibility(View.VISIBLE);
            // Cleared before rebuilding for the same reason as the class container: reloads must
            // not stack items.
            llLearnRecordContainer.removeAllViews();
            for (int i = 0; i < studyHistoryBeanList.size(); i++) {
                final ResponseMyLiveEntity.DataBean.StudyHistoryBean studyHistoryBean = studyHistoryBeanList.get(i);
                if (studyHistoryBean == null) {
                    continue;
                }
                View rootView = LayoutInflater.from(mActivity).inflate(R.layout.item_live_record, llLearnRecordContainer, false);
                // formatHistoryTime returns the input unchanged, or "" for null or empty, so the
                // raw server string is what appears.
                TextViewUtils.setTextSafely((TextView) rootView.findViewById(R.id.tvTime), formatHistoryTime(studyHistoryBean.getHistoryTime()));
                TextViewUtils.setTextSafely((TextView) rootView.findViewById(R.id.tvUnitName), studyHistoryBean.getUnitName());
                ImageLoaderUtil.loadRounderImage(this, studyHistoryBean.getUnitTeacherPic(), (ImageView) rootView.findViewById(R.id.ivCover), MingToolDisplayHelper.dp2px(getContext(), 5), RoundedCornersTransformation.CornerType.ALL);
                // Both durations go through CountdownFormatter, so the label reads "已学" followed
                // by studied time, a slash and total time.
                TextViewUtils.setTextSafely((TextView) rootView.findViewById(R.id.tvViedeoProgress), "已学" + CountdownFormatter.formatTime(studyHistoryBean.getStudyTimes()) + "/" + CountdownFormatter.formatTime(studyHistoryBean.getUnitTotalTimes()));
                ProgressBar pbVideoProgress = rootView.findViewById(R.id.pbVideoProgress);
                // Progress comes from studyProcess, which is separate from the two times shown
                // above, so the bar and the label rely on different fields.
                pbVideoProgress.setProgress(studyHistoryBean.getStudyProcess());

                // the last item gets side margins and a fixed width
                if (i == studyHistoryBeanList.size() - 1) {
                    // Only the final item gets these params: 13dp margins on both sides and a
                    // fixed 292dp width, which replaces the WRAP_CONTENT given here. With three
                    // items only index 2 gets them; with one item that single item does. The
                    // others use the container's default params.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = MingToolDisplayHelper.dp2px(this.getContext(), 13);
                    params.leftMargin = MingToolDisplayHelper.dp2px(this.getContext(), 13);
                    params.width = MingToolDisplayHelper.dp2px(this.mActivity, 292);
                    llLearnRecordContainer.addView(rootView, params);
                } else {
                    llLearnRecordContainer.addView(rootView);
                }

                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On Wi-Fi it plays at once. On another network it plays at once with a
                        // toast if the stored setting allows it. Otherwise a confirm dialog
                        // appears and playback starts only on confirm; cancelling does nothing.
                        if (!MingToolNetHelper.isWifiConnected(mActivity)) {
                            if (!MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_IS_ALLOW_PHONENET_PLAY")) {
                                new ConfirmDialog(mActivity)
                                        .setTitleText("温馨提示")
                                        .setMessageText("您现在未处于wifi状态，是否允许播放？")
                                        .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                            @Override
                                            public void onConfirm(View view) {
                                                playStudyRecord(studyHistoryBean);
                                            }
                                        })
                                        .show();
                            } else {
                                ToastUtils.show("您已允许手机流量播放视频，如需关闭请在我的-->设置中关闭");
                                playStudyRecord(studyHistoryBean);
                            }
                        } else {
                            playStudyRecord(studyHistoryBean);
                        }
                    }

                });
            }
        }
    }

    /**
     * Fetches the unit detail for this history entry and picks the screen. A non-empty unitMediaId
     * opens the recorded playback screen. Otherwise isLiving 1 signs in to the live room and -1
     * signs in to a replay, and any other value starts nothing.
     */
    private void playStudyRecord(final ResponseMyLiveEntity.DataBean.StudyHistoryBean studyHistoryBean) {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestLiveUnitDetailEntity(studyHistoryBean.getUnitId(), userId), requestTag, new Callback() {
            @Override
            public void onSuccess(String response) {
                // The same validity guard as loadMyLive. On a non-200 status or null data only a
                // toast is shown, and no flag or view changes.
                if (ActivityUtils.isFragmentInvalid(MyLiveFragment.this) || ViewUtils.isNull(llClassCourseContainer)) {
                    return;
                }
                ResponseLiveUnitDetailEntity responseLiveUnitDetailEntity = MingToolGsonHelper.toBean(response, ResponseLiveUnitDetailEntity.class);
                if (responseLiveUnitDetailEntity != null) {
                    if (responseLiveUnitDetailEntity.getStatusCode() == 200) {
                        if (responseLiveUnitDetailEntity.getData() != null) {
                            final ResponseLiveDetailEntity.DataBean.ResourseListBean.UnitListBean data = responseLiveUnitDetailEntity.getData();
                            if (!TextUtils.isEmpty(data.getUnitMediaId())){
                                //进入直播回放
                                prepareToPlay();
                                // This check comes after a successful HTTP response, so it only
                                // guards against the connection dropping between the request and
                                // the launch.
                                if (!MingToolNetHelper.isNetworkConnected(mActivity)) {
                                    ToastUtils.show("网络不可用，请检查网络连接。");
                                    return;
                                }
                                PlayLivePlaybackActivity.launch(mActivity, data);
                            }else {
                                // The stored user name is read once for both branches and goes to
                                // the live and replay login info.
                                String userName = MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERNAME");
                                if (data.getIsLiving() == 1) {
                                    // Reads the id again, with an explicit default of 0, and
                                    // passes it as a string to the live login info.
                                    int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
                                    CCLiveLoginInfo loginInfo = new CCLiveLoginInfo(data.getCcUserId(), data.getUnitRoomId(), userName, data.getUnitLiveCommond(), String.valueOf(userId));
                                    // The player starts only inside onLogin, after the sign-in
                                    // succeeds. A failed sign-in is only logged, so the user sees
                                    // no message.
                                    CCLiveManager.getInstance().loginLive(loginInfo, new DWLiveLoginListener() {
                                        @Override
                                        public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                                            CCLivePlayActivity.TransmitEntity transmitEntity = new CCLivePlayActivity.TransmitEntity(data.getUnitCourse(), data.getUnitId(), data.getUnitTeacherName(), data.getGiftNum());
                                            CCLivePlayActivity.start(mActivity, transmitEntity);
                                        }

                                        @Override
                                        public void onException(DWLiveException e) {
                                            MingToolLogHelper.i("登录失败，" + e.getMessage());
                                        }
                                    });
                                } else if (data.getIsLiving() == -1) {
                                    //回放
                                    CCLiveReplayLoginInfo replayLoginInfo = new CCLiveReplayLoginInfo(data.getCcUserId(), data.getUnitRoomId(), data.getUnitLiveId(), data.getCcBackId(), userName, data.getUnitLiveCommond());
                                    // The replay login also uses the unit live id and the back id.
                                    // Only the history entry's studyTimes is added to the entity
                                    // here.
                                    CCLiveManager.getInstance().loginReplay(replayLoginInfo, new DWLiveReplayLoginListener() {
                                        @Override
                                        public void onException(DWLiveException e) {
                                            MingToolLogHelper.i("登录失败，" + e.getMessage());
                                        }

                                        @Override
                                        public void onLogin(TemplateInfo templateInfo) {
                                            CCLivePlayActivity.TransmitEntity transmitEntity = new CCLivePlayActivity.TransmitEntity(data.getUnitCourse(), data.getUnitId(), data.getUnitTeacherName(), data.getGiftNum());
                                            // Puts the history entry's studyTimes into sourceType
                                            // before the replay screen starts. The live branch
                                            // above leaves this field unset.
                                            transmitEntity.sourceType=studyHistoryBean.getStudyTimes();
                                            CCLiveReplayActivity.start(mActivity, transmitEntity);
                                        }
                                    });
                                }
                            }

                        } else {
                            ToastUtils.show("请求直播单元详情失败");
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed unit-detail request only shows the exception message; no retry or state
                // change follows.
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Handles three bound views. tvGoBuy's action depends on both the login state and loadFailed.
     */
    @OnClick({R.id.rlRanking, R.id.tvGoBuy, R.id.tv_more_record})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlRanking:
                RankingListActivity.start(mActivity);
                break;
            case R.id.tvGoBuy:
                // Login state comes from LoginHelper here, not from the stored id that loadData
                // checks, so these two checks could give different answers.
                if (LoginHelper.isLoggedIn()) {
                    if (loadFailed) {
                        // Retries straight away with the id read again from storage, skipping
                        // loadData's id check.
                        loadMyLive(MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID"));
                    } else {
                        // Opens the class center at position 1; this path runs when loading worked
                        // but no class was found.
                        SelectClassCenterActivity.startWithPosition(mActivity,1);
                    }
                } else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.tv_more_record:
                // Passes the constant 2 on to StudyRecordActivity as it stands.
                StudyRecordActivity.start(mActivity, 2);
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters and cancels tagged requests before super.onDestroy, so no event or late
        // callback arrives for this fragment afterwards.
        EventBus.getDefault().unregister(this);
        HttpHelper.cancel(requestTag);
        super.onDestroy();
    }

    // the parse only checks the format; the time is returned unchanged
    private String formatHistoryTime(String time) {
        // Null or empty input returns "", so the history text view gets an empty string instead of
        // null.
        if (TextUtils.isEmpty(time)) {
            return "";

        }
        try {
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between calls.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(time);
            long milliseconds = date.getTime();
            return time;
        } catch (ParseException e) {
            e.printStackTrace();
            // A string that does not match the pattern is logged and still returned as it is, so
            // the display is the same as for a valid time.
            return time;
        }
    }
}

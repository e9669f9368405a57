/*
 * Shows the signed-in user's live-lesson records grouped by date and starts playback of a tapped
 * lesson. loadData registers for login events and requests the record list. showRecordList
 * flattens the date groups into one list of header and lesson rows, which LiveRecordAdapter draws
 * by item type. A tap on an unbought lesson opens its detail page; a bought one first passes a
 * mobile-data check and then reaches playUnit, which fetches the lesson detail and picks on-demand
 * playback, a live-room login or a replay login. Both requests use requestTag, so playUnit cancels
 * a pending list load and onDestroy cancels whatever is still running.
 */
package com.example.administrator.livezhengren.project.video.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.eventbus.EventBusLoginEntity;
import com.example.administrator.livezhengren.model.request.RequestLiveRecordListEntity;
import com.example.administrator.livezhengren.model.request.RequestLiveUnitDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveRecordListEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveUnitDetailEntity;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.cclive.replay.CCLiveReplayActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayLivePlaybackActivity;
import com.example.administrator.livezhengren.project.video.activity.UnitLiveClassActivity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.image.glide.transformation.RoundedCornersTransformation;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolNetHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;
import com.zhengren.rmyxw.cclive.CCLiveManager;
import com.zhengren.rmyxw.cclive.CCLiveLoginInfo;
import com.zhengren.rmyxw.cclive.CCLiveReplayLoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * 功    能：直播记录
 */

public class LiveRecordFragment extends MyLazyFragment {

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /**
     * Retry handler shared by the empty, service-error and network-error states: it shows loading
     * and repeats the whole list load, including the sign-in check, so a user who signed in
     * meanwhile gets a real request.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadRecordList();
        }
    };

    /**
     * Takes no arguments, because the fragment reads the user id and settings from shared
     * preferences when it loads.
     */
    public static LiveRecordFragment newInstance() {
        LiveRecordFragment fragment = new LiveRecordFragment();
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    /**
     * Registers on the default EventBus before the first request, so a login that finishes later
     * reaches eventLogin and refreshes the list.
     */
    @Override
    protected void loadData() {
        EventBus.getDefault().register(this);

        loadRecordList();
    }


    /**
     * Delivered on the main thread, so the reload can update emptyLayout directly; any posted
     * login event reloads, whatever the entity holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogin(EventBusLoginEntity entity) {
        loadRecordList();
    }

    /**
     * 加载直播记录列表
     */
    private void loadRecordList() {
        // A stored user id of zero or below counts as signed out: a login prompt replaces the
        // request, and the list loads once the login event arrives.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        if (userId <= 0) {
            EmptyViewUtils.showLoginPrompt(emptyLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.start(context);
                }
            });
            return;
        }

        RequestLiveRecordListEntity requestEntity = new RequestLiveRecordListEntity(userId);
        // The tag ties this request to requestTag, which playUnit and onDestroy use to cancel it.
        HttpHelper.postWithTag(requestEntity, requestTag, new Callback() {
            @Override
            public void onSuccess(String response) {
                // The reply can arrive after the fragment or its views are gone; updating
                // emptyLayout or rvContent then would act on dead views, so the reply is dropped.
                if (ActivityUtils.isFragmentInvalid(LiveRecordFragment.this)
                        || ViewUtils.isNull(rvContent)) {
                    // 已经finish掉
                    return;
                }

                ResponseLiveRecordListEntity responseEntity = MingToolGsonHelper.toBean(response, ResponseLiveRecordListEntity.class);
                // Outcomes in order: a body that fails to parse gives a null bean and a
                // parse-error toast; a status other than 200 gives a server-error toast; both then
                // show the service-error state with retry.
                if (responseEntity != null) {
                    if (responseEntity.getStatusCode() == 200) {
                        // A 200 reply with null or empty data shows the empty state, still wired
                        // to retryListener.
                        if (responseEntity.getData() != null && responseEntity.getData().size() > 0) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showRecordList(responseEntity.getData());
                        } else {
                            EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The exception message is shown as it is, and the network-error state offers
                // retry.
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    /**
     * 显示直播记录列表
     */
    private void showRecordList(List<ResponseLiveRecordListEntity.DataBean> data) {
        // Builds a flat list in which each date header is followed by its lesson rows. Example: a
        // first group with two units and a second group with none give [DateItem, UnitItem,
        // UnitItem]; the second group adds nothing.
        List<MultiItemEntity> recordList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ResponseLiveRecordListEntity.DataBean dateInfo = data.get(i);
            // Only the size of the unit list is checked, so a group whose units are all null still
            // adds its header with no rows under it.
            if (dateInfo == null || dateInfo.getUnitList() == null || dateInfo.getUnitList().size() == 0) {
                continue;
            }

            DateItem dateItem = new DateItem();
            // The item is added before its fields are set; the list holds the same reference, so
            // the later assignments still show in the row.
            recordList.add(dateItem);
            dateItem.date = dateInfo.getDate();

            for (int j = 0; j < dateInfo.getUnitList().size(); j++) {
                ResponseLiveRecordListEntity.DataBean.UnitListBean unitInfo = dateInfo.getUnitList().get(j);
                if (unitInfo == null) {
                    continue;
                }

                UnitItem unitItem = new UnitItem();
                recordList.add(unitItem);
                unitItem.courseName = unitInfo.getUnitCourseName();
                unitItem.unitId = unitInfo.getUnitId();
                unitItem.unitName = unitInfo.getUnitName();
                unitItem.teacherName = unitInfo.getUnitTeacherName();
                unitItem.teacherPicUrl = unitInfo.getUnitTeacherPic();
                unitItem.beginTime = unitInfo.getUnitBeginTime();
                // The server sends these flags as ints; only exactly 1 counts as true, and any
                // other value counts as false.
                unitItem.isBought = unitInfo.getIsBuy() == 1;
                unitItem.isLiving = unitInfo.getIsLiving() == 1;
            }
        }

        // Each successful load sets a new layout manager and adapter, replacing the previous list
        // entirely instead of updating it.
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        LiveRecordAdapter adapter = new LiveRecordAdapter(recordList);
        rvContent.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Date header rows also receive clicks, but only UnitItem rows act; any other row
                // type falls through and nothing happens.
                Object itemType = adapter.getItem(position);
                if (itemType == null) {
                    return;
                }

                if (itemType instanceof UnitItem) {
                    final UnitItem unitItem = (UnitItem) itemType;
                    // Unbought lessons never reach playUnit; they open the lesson's detail page by
                    // unit id instead.
                    if (!unitItem.isBought) {
                        // 未购买，跳转至直播详情页
                        UnitLiveClassActivity.start(context, unitItem.unitId);
                        return;
                    }

                    // Off Wi-Fi, playback needs either the app-level setting that allows mobile
                    // data, which only adds a reminder toast, or a confirm in the dialog; the
                    // dialog has only a confirm listener, so closing it any other way plays
                    // nothing.
                    boolean isWifi = MingToolNetHelper.isWifiConnected(context);
                    if (!isWifi) {
                        boolean isAllowPlay = MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_IS_ALLOW_PHONENET_PLAY");
                        if (isAllowPlay) {
                            ToastUtils.show("您已允许手机流量播放视频，如需关闭请在我的-->设置中关闭");
                            playUnit(unitItem);
                        } else {
                            new ConfirmDialog(context).setTitleText("温馨提示")
                                    .setContentText("您现在未处于wifi状态，是否允许播放？")
                                    .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm(View view) {
                                            playUnit(unitItem);
                                        }
                                    }).show();
                        }
                    } else {
                        playUnit(unitItem);
                    }
                }
            }
        });
    }

    /**
     * View-type key for date header rows; the adapter maps it to item_liverecord_date and bindItem
     * branches on it, so it must differ from unitItemType.
     */
    private int dateItemType = 1;

    /**
     * Header row that carries only the group's date text.
     */
    class DateItem implements MultiItemEntity {
        String date;

        @Override
        public int getItemType() {
            return dateItemType;
        }
    }

    /**
     * View-type key for lesson rows, mapped to item_liverecord_content.
     */
    private int unitItemType = 2;

    /**
     * Lesson row built from one server unit; unitId drives both the detail page and the detail
     * request in playUnit, while the two flags choose the status badge and the click path.
     */
    class UnitItem implements MultiItemEntity {
        String courseName;
        int unitId;
        String unitName;
        String teacherName;
        String teacherPicUrl;
        String beginTime;
        boolean isBought;
        boolean isLiving;

        @Override
        public int getItemType() {
            return unitItemType;
        }
    }

    /**
     * 选中某一单元时的播放
     */
    private void playUnit(final UnitItem unitItem) {
        // 停止之前的网络请求
        HttpHelper.cancel(requestTag);

        // The detail request reuses requestTag, so this is the request onDestroy cancels if the
        // fragment goes away while it runs.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestLiveUnitDetailEntity requestEntity = new RequestLiveUnitDetailEntity(unitItem.unitId, userId);
        HttpHelper.postWithTag(requestEntity, requestTag, new Callback() {
            // The waiting dialog opens when the request starts; the branches below close it, the
            // live and replay ones only after their login callback returns.
            @Override
            public void onStart() {
                showPlaybackDialog();
            }

            @Override
            public void onSuccess(String response) {
                if (ActivityUtils.isFragmentInvalid(LiveRecordFragment.this)
                        || ViewUtils.isNull(rvContent)) {
                    // 已经finish掉
                    return;
                }

                ResponseLiveUnitDetailEntity responseEntity = MingToolGsonHelper.toBean(response, ResponseLiveUnitDetailEntity.class);
                if (responseEntity != null) {
                    if (responseEntity.getStatusCode() == 200) {
                        if (responseEntity.getData() != null) {
                            final ResponseLiveDetailEntity.DataBean.ResourseListBean.UnitListBean unitDetail = responseEntity.getData();

                            // A non-empty media id means an on-demand recording. It takes priority
                            // over the living flag, closes the dialog at once and opens the
                            // playback screen only if a network is connected.
                            if (!TextUtils.isEmpty(unitDetail.getUnitMediaId())) {
                                // 点播
                                stopPlaybackDialog();

                                if (!MingToolNetHelper.isNetworkConnected(context)) {
                                    ToastUtils.show("网络不可用，请检查网络连接。");
                                } else {
                                    PlayLivePlaybackActivity.launch(context, unitDetail);
                                }
                                return;
                            }


                            // The stored user name becomes the viewer name for both the live login
                            // and the replay login.
                            String userName = MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERNAME");
                            // Only 1 (live) and -1 (replay) lead to a CC login; any other value
                            // only closes the dialog.
                            if (unitDetail.getIsLiving() == 1) {
                                // 直播中
                                int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);

                                // Live login passes the SDK user id, room id, viewer name,
                                // getUnitLiveCommond and the app user id as text.
                                CCLiveLoginInfo loginInfo = new CCLiveLoginInfo(unitDetail.getCcUserId(), unitDetail.getUnitRoomId(), userName, unitDetail.getUnitLiveCommond(), String.valueOf(userId));

                                // Login runs asynchronously and the dialog stays open until
                                // onLogin or onException; on success the play screen gets course,
                                // unit id, teacher, gift count, lesson name and share fields.
                                CCLiveManager.getInstance().loginLive(loginInfo, new DWLiveLoginListener() {
                                    @Override
                                    public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                                        // 登录成功
                                        CCLivePlayActivity.TransmitEntity transmitEntity = new CCLivePlayActivity.TransmitEntity(unitDetail.getUnitCourse(), unitDetail.getUnitId(), unitDetail.getUnitTeacherName(), unitDetail.getGiftNum());
                                        transmitEntity.courseName = unitDetail.getUnitName();
                                        transmitEntity.shareImageUrl = unitDetail.getUnitTeacherPic();
                                        transmitEntity.shareUrl = unitDetail.getUnitShareUrl();
                                        CCLivePlayActivity.start(context, transmitEntity);
                                        stopPlaybackDialog();
                                    }

                                    @Override
                                    public void onException(DWLiveException e) {
                                        // 登录失败
                                        Activity activity = getActivity();
                                        // The failure path uses the activity to run the toast and
                                        // dialog close on the UI thread; if the fragment is
                                        // already detached, getActivity gives null and only the
                                        // log line runs.
                                        if (activity != null) activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.show("登录失败");
                                                stopPlaybackDialog();
                                            }
                                        });

                                        MingToolLogHelper.i("登录失败，" + e.getMessage());
                                    }
                                });
                            } else if (unitDetail.getIsLiving() == -1) {
                                // 直播回放
                                if (TextUtils.isEmpty(unitDetail.getCcBackId())) {
                                    // A replay needs a bound replay id; when it is empty the
                                    // dialog closes with a notice and no login is attempted.
                                    stopPlaybackDialog();
                                    ToastUtils.show("直播回放未绑定，正在快马加鞭绑定");
                                    return;
                                }
                                // The replay login adds the live id and the replay id to the room
                                // fields but, unlike the live login, sends no app user id.
                                CCLiveReplayLoginInfo replayLoginInfo = new CCLiveReplayLoginInfo(unitDetail.getCcUserId(), unitDetail.getUnitRoomId(), unitDetail.getUnitLiveId(), unitDetail.getCcBackId(), userName, unitDetail.getUnitLiveCommond());

                                // On success the replay screen gets the same TransmitEntity fields
                                // as the live play screen.
                                CCLiveManager.getInstance().loginReplay(replayLoginInfo, new DWLiveReplayLoginListener() {
                                    @Override
                                    public void onException(DWLiveException e) {
                                        //登录失败
                                        Activity activity = getActivity();
                                        if (activity != null) activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.show("登录失败");
                                                stopPlaybackDialog();
                                            }
                                        });

                                        MingToolLogHelper.i("登录失败，" + e.getMessage());
                                        // This direct call also runs when no activity is attached,
                                        // in which case the posted runnable never runs.
                                        stopPlaybackDialog();
                                    }

                                    @Override
                                    public void onLogin(TemplateInfo templateInfo) {
                                        //登录成功
                                        CCLivePlayActivity.TransmitEntity transmitEntity = new CCLivePlayActivity.TransmitEntity(unitDetail.getUnitCourse(), unitDetail.getUnitId(), unitDetail.getUnitTeacherName(), unitDetail.getGiftNum());
                                        transmitEntity.courseName = unitDetail.getUnitName();
                                        transmitEntity.shareImageUrl = unitDetail.getUnitTeacherPic();
                                        transmitEntity.shareUrl = unitDetail.getUnitShareUrl();
                                        CCLiveReplayActivity.start(context, transmitEntity);
                                        stopPlaybackDialog();
                                    }
                                });
                            } else {
                                // Any other living value, such as 0, only closes the dialog, with
                                // no message.
                                stopPlaybackDialog();
                            }
                        } else {
                            // A 200 reply with null data gets a generic failure toast.
                            ToastUtils.show("请求直播单元详情失败");
                            stopPlaybackDialog();
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                        stopPlaybackDialog();
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                    stopPlaybackDialog();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request shows the exception message and closes the dialog; the list
                // itself is left as it was.
                ToastUtils.show(e.getMessage());
                stopPlaybackDialog();
            }
        });
    }

    /**
     * Raw multi-type adapter: convert casts each item to MultiItemEntity and hands it to bindItem,
     * which fills the row according to its item type.
     */
    class LiveRecordAdapter extends BaseMultiItemQuickAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (MultiItemEntity) item);
        }

        public LiveRecordAdapter(List<MultiItemEntity> data) {
            super(data);

            // Registers each type key with its row layout, so the library inflates a header or
            // lesson layout from the getItemType of each item.
            addItemType(dateItemType, R.layout.item_liverecord_date);
            addItemType(unitItemType, R.layout.item_liverecord_content);
        }

        protected void bindItem(BaseViewHolder helper, MultiItemEntity item) {
            // Checks against the fragment's type fields, which are the values DateItem and
            // UnitItem return, so the casts below match the checked type.
            if (item.getItemType() == dateItemType) {
                DateItem dateItem = (DateItem) item;
                TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvDate), dateItem.date);
            } else if (item.getItemType() == unitItemType) {
                UnitItem unitItem = (UnitItem) item;
                // Example: courseName "Math" and unitName "Unit 3" give "Math--Unit 3"; a null
                // part shows as the text null, because Java string concatenation converts it.
                TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvName), unitItem.courseName + "--" + unitItem.unitName);
                TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvTeacherName), "讲师：" + unitItem.teacherName);

                ImageView ivCover = helper.getView(R.id.ivCover);
                // The 5 dp corner radius is converted to pixels for the current screen before the
                // teacher picture is loaded with all corners rounded.
                ImageLoaderUtil.loadRounderImage(LiveRecordFragment.this, unitItem.teacherPicUrl, ivCover, MingToolDisplayHelper.dp2px(LiveRecordFragment.this.getContext(), 5), RoundedCornersTransformation.CornerType.ALL);

                View viewMask = helper.getView(R.id.viewMask);
                ImageView ivLivingStatus = helper.getView(R.id.ivLivingStatus);
                // A recycled row may still carry a previous row's mask and live icon, so both are
                // hidden first and shown again only for a bought lesson that is living.
                viewMask.setVisibility(View.GONE);
                ivLivingStatus.setVisibility(View.GONE);

                TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvLivingTime), "直播时间：" + unitItem.beginTime);

                LinearLayout llStatus = helper.getView(R.id.llStatus);
                TextView tvStatus = helper.getView(R.id.tvStatus);
                // Each branch sets the background, the ivStatus icon, the text color and the
                // label, so a recycled row keeps none of its previous state: bought rows read live
                // or replay, unbought rows show the icon and orange buy text.
                if (unitItem.isBought) {
                    llStatus.setBackgroundResource(R.drawable.shape_home_live_advance_status_play_bg);
                    helper.getView(R.id.ivStatus).setVisibility(View.GONE);

                    viewMask = helper.getView(R.id.viewMask);
                    ivLivingStatus = helper.getView(R.id.ivLivingStatus);
                    if (unitItem.isLiving) {
                        ViewUtils.setViewVisibility(viewMask, View.VISIBLE);
                        ViewUtils.setViewVisibility(ivLivingStatus, View.VISIBLE);
                        // The frame animation is set on the image and then started here, so it
                        // plays on each bind of a living row.
                        AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_living);
                        ivLivingStatus.setImageDrawable(animationDrawable);
                        animationDrawable.start();
                        tvStatus.setTextColor(Color.BLACK);
                        TextViewUtils.setTextSafely(tvStatus, "直播中");
                    } else {
                        ViewUtils.setViewVisibility(viewMask, View.GONE);
                        ViewUtils.setViewVisibility(ivLivingStatus, View.GONE);
                        tvStatus.setTextColor(Color.BLACK);
                        TextViewUtils.setTextSafely(tvStatus, "回放");
                    }
                } else {
                    // Unbought rows use the buy-style background, show the ivStatus icon and use
                    // orange text.
                    llStatus.setBackgroundResource(R.drawable.shape_home_live_advance_status_buy_bg);
                    helper.getView(R.id.ivStatus).setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(Color.parseColor("#FF6600"));
                    TextViewUtils.setTextSafely(tvStatus, "购买");
                }
            }
        }
    }

    /**
     * Unregisters from EventBus and cancels any request tagged requestTag before the base class
     * tears down, so no pending list or detail reply and no later login event reaches the
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        // 取消网络请求
        HttpHelper.cancel(requestTag);
        super.onDestroy();
    }
}

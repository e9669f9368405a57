/*
 * Shows the upcoming and current live sessions for the selected major, and sends each tap to
 * booking, purchase, live room, replay or recorded playback. initView loads the list through
 * loadLiveAdvance into LiveListAdapter. Row and status-button taps go through checkAndPlay, which
 * checks login and network before requestUnitDetail fetches the unit detail. That detail is kept
 * in the shared field currentUnit, and playLiveOrReplay reads it, logs into the live or replay
 * SDK, launches the player and then clears the field. The list, detail and booking requests share
 * TAG, so cancelling it drops whichever of them is still pending.
 */
package com.example.administrator.livezhengren.project.video.activity;

import android.content.Context;
import android.content.Intent;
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
import butterknife.OnClick;

import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.LoginHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.dialog.ShareDialog;
import com.example.administrator.livezhengren.model.eventbus.EventBusLiveOrderEntity;
import com.example.administrator.livezhengren.model.request.RequestLiveAdavanceEntity;
import com.example.administrator.livezhengren.model.request.RequestLiveUnitDetailEntity;
import com.example.administrator.livezhengren.model.request.RequestOrderPublicLiveEntity;
import com.example.administrator.livezhengren.model.request.RequestSaveLiveRecordEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.model.response.ResponseHomeEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveAdvanceEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveUnitDetailEntity;
import com.example.administrator.livezhengren.project.HomeFragment;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.cclive.replay.CCLiveReplayActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.AOP.click.SingleClick;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.image.glide.transformation.RoundedCornersTransformation;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolNetHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhengren.rmyxw.cclive.CCLiveLoginInfo;
import com.zhengren.rmyxw.cclive.CCLiveManager;
import com.zhengren.rmyxw.cclive.CCLiveReplayLoginInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Extends MyShareActivity so the share button and the share-before-watch dialog can use its share
 * fields, showShareDialog, shareTo and the showLoading/hideLoading pair.
 */
public class HomeLiveAdvanceActivity extends MyShareActivity {

    /**
     * Tags the list, detail and booking requests so requestUnitDetail and onDestroy can cancel
     * them as a group; saveLiveRecord posts without it.
     */
    public static final String TAG = "HomeLiveAdvanceActivity";

    @Override
    protected void initView() {
        //透明状态栏
        MingToolStatusBarHelper.translucent(this);
        //状态栏亮色模式
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must be assigned before loadLiveAdvance runs, because showLiveList calls
        // adapter.setNewData from the response callback.
        rvContent.setAdapter(adapter = new LiveListAdapter());

        loadLiveAdvance();

        // Row tap rules: a public unit plays once isLiving is non-zero (1 live or -1 ended); a
        // paid unit also needs isBuy 1; a paid unit with any other isBuy opens
        // UnitLiveClassActivity for its unitId. Example: unitIsPublic 0 and isBuy 0 go straight to
        // the unit page whatever isLiving is. A unitIsPublic value other than 0 or 1 does nothing.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Object item = baseQuickAdapter.getItem(position);
                // getItem can return null for a position outside the data, and the adapter is
                // raw-typed, so both the null check and the type check guard the cast.
                if (item != null && item instanceof ResponseHomeEntity.DataBean.LiveListBean) {
                    ResponseHomeEntity.DataBean.LiveListBean liveListBean = (ResponseHomeEntity.DataBean.LiveListBean) item;
                    if (liveListBean.getUnitIsPublic() == 1) {  //单元是公开课
                        if (liveListBean.getIsLiving() == 0) {
                            ToastUtils.show("本场次直播未开始，敬请期待");
                        } else {
                            checkAndPlay(liveListBean);
                        }
                    } else if (liveListBean.getUnitIsPublic() == 0) {   //单元是收费课
                        if (liveListBean.getIsBuy() == 1) { //已经购买
                            if (liveListBean.getIsLiving() == 0) {
                                ToastUtils.show("本场次直播未开始，敬请期待");
                            } else {
                                checkAndPlay(liveListBean);
                            }
                        } else {    //未购买，进入收费单元直播界面
                            UnitLiveClassActivity.start(HomeLiveAdvanceActivity.this, liveListBean.getUnitId());
                        }
                    }
                }
            }
        });
    }

    private void loadLiveAdvance() {
        // Both ids are read from preferences and passed to the request unchanged.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        int selectMajorId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
        HttpHelper.postWithTag(new RequestLiveAdavanceEntity(selectMajorId, userId), TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                // The response can arrive after the activity is finishing or its views are
                // unbound, so in that case nothing is touched.
                if (ActivityUtils.isActivityInvalid(HomeLiveAdvanceActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                // Failure is only reported by toast: unparseable body, a status code other than
                // 200, or 200 with null data. In each of these cases the list keeps its previous
                // content.
                ResponseLiveAdvanceEntity bean = MingToolGsonHelper.toBean(response, ResponseLiveAdvanceEntity.class);
                if (bean != null) {
                    if (bean.getStatusCode() == 200) {
                        if (bean.getData() != null) {
                            showLiveList(bean.getData());
                        } else {
                            ToastUtils.show(R.string.response_no_data);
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
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void showLiveList(List<ResponseHomeEntity.DataBean.LiveListBean> liveListBeans) {
        // setNewData replaces the whole list, so a reload does not append.
        adapter.setNewData(liveListBeans);
    }

    @OnClick({R.id.iv_back, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share: {
                // shareType and shareCourseId are inherited fields that must be set before
                // showShareDialog. The course id is the same selected major that the list request
                // uses.
                shareType = 5461342;
                shareCourseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
                showShareDialog();
            }
            break;
        }
    }

    /**
     * Gate before any playback. When not logged in it opens LoginActivity and stops. On Wi-Fi the
     * detail is requested at once. On mobile data the stored SP_IS_ALLOW_PHONENET_PLAY preference
     * chooses between a confirm dialog and a reminder toast followed by the request. Confirming
     * the dialog continues only this once and leaves the preference unchanged.
     */
    public void checkAndPlay(ResponseHomeEntity.DataBean.LiveListBean liveListBean) {
        if (!LoginHelper.isLogin()) {
            LoginActivity.start(this);
            return;
        }
        if (!MingToolNetHelper.isWifiConnected(this)) {
            boolean isAllowPlayMobileNetwork = MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_IS_ALLOW_PHONENET_PLAY");
            if (!isAllowPlayMobileNetwork) {
                new ConfirmDialog(this)
                        .setTitle("温馨提示")
                        .setMessage("您现在未处于wifi状态，是否允许播放？")
                        .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                requestUnitDetail(liveListBean);
                            }
                        }).show();
            } else {
                ToastUtils.show("您已允许手机流量播放视频，如需关闭请在我的-->设置中关闭");
                requestUnitDetail(liveListBean);
            }
        } else {
            requestUnitDetail(liveListBean);
        }
    }

    private void requestUnitDetail(ResponseHomeEntity.DataBean.LiveListBean liveListBean) {
        // Drops whatever is still pending under TAG, such as the list load, a booking or an
        // earlier detail request, so quick taps on different rows end with only the last tapped
        // unit's detail arriving.
        HttpHelper.cancel(TAG);
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestLiveUnitDetailEntity(liveListBean.getUnitId(), userId), TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                if (ActivityUtils.isActivityInvalid(HomeLiveAdvanceActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseLiveUnitDetailEntity bean = MingToolGsonHelper.toBean(response, ResponseLiveUnitDetailEntity.class);
                if (bean != null) {
                    if (bean.getStatusCode() == 200) {
                        if (bean.getData() != null) {
                            // Stored before any branch because both playLiveOrReplay and the share
                            // listener below read currentUnit.
                            currentUnit = bean.getData();
                            if (currentUnit.getIsBuy() == 1) {
                                playLiveOrReplay();
                            } else {    //未购买且未看过的单元，需先分享才能观看
                                // An unbought unit whose id playLiveOrReplay has already added to
                                // HomeFragment.playedUnitIds skips the share prompt.
                                if (HomeFragment.playedUnitIds.contains(currentUnit.getUnitId())) {
                                    playLiveOrReplay();
                                } else {
                                    // The dialog only shares and does not call playLiveOrReplay.
                                    // currentUnit stays set, so a later call to playLiveOrReplay
                                    // can still use it.
                                    final ShareDialog shareDialog = new ShareDialog(HomeLiveAdvanceActivity.this);
                                    shareDialog.setTitle(currentUnit.getUnitName()).setImageUrl(currentUnit.getUnitTeacherPic()).setOnShareListener(new ShareDialog.OnShareListener() {
                                        @Override
                                        public void onShare(View view, SHARE_MEDIA share_media) {
                                            // Example: teacher "Wang" and unit "Pharmacology" give
                                            // the title 我正在听Wang的《Pharmacology》直播，快来参与吧. Title,
                                            // content, image and URL are all set before shareTo,
                                            // which sends the share.
                                            setShareTitle("我正在听" + currentUnit.getUnitTeacherName() + "的《" + currentUnit.getUnitName() + "》直播，快来参与吧");
                                            setShareContent(currentUnit.getUnitDescription());
                                            setShareImage(R.drawable.icon_share_livingroom);
                                            setShareUrl(currentUnit.getUnitShareUrl());
                                            shareTo(share_media);
                                        }
                                    }).show();
                                }
                            }
                        } else {
                            // A 200 response without data gets its own message here instead of the
                            // shared no-data string used by the list request.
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
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    protected void initData() {
        // Has no effect unless currentUnit is already set, since playLiveOrReplay returns at once
        // on null.
        playLiveOrReplay();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_liveadvance;
    }

    /**
     * Holds the unit between requestUnitDetail and playLiveOrReplay. It is cleared after a player
     * is launched or after an SDK login fails. The login callbacks run later and check it for
     * null.
     */
    ResponseLiveDetailEntity.DataBean.ResourseListBean.UnitListBean currentUnit;

    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    LiveListAdapter adapter;

    /**
     * Chooses the player from the unit. A non-empty unitMediaId leads, after a network check, to
     * recorded playback. Otherwise isLiving 1 logs into the live room and -1 into the replay, both
     * through CCLiveManager, whose callbacks launch the player activity and record the view.
     */
    public void playLiveOrReplay() {
        if (currentUnit == null) {
            return;
        }

        // The unit is marked as played before any branch, even if the later login fails, so the
        // next tap on this unbought unit skips sharing.
        if (HomeFragment.playedUnitIds != null) {
            HomeFragment.playedUnitIds.add(currentUnit.getUnitId());
        }

        if (!TextUtils.isEmpty(currentUnit.getUnitMediaId())) {
            // The loader is hidden here because this branch never waits for an SDK login.
            hideLoading();    //隐藏对话框
            if (!MingToolNetHelper.isNetworkConnected(this)) {
                ToastUtils.show("网络不可用，请检查网络连接。");
                return;
            }
            PlayLivePlaybackActivity.launch(this, currentUnit);
            // Cleared right after launch so that a repeated initData call or a late login callback
            // finds null and cannot start the same unit again.
            currentUnit = null;
            return;
        }

        String userName = MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERNAME");

        // Shown before the asynchronous login; the login callbacks and the missing-replay branch
        // hide it again.
        showLoading();    //显示对话框
        if (currentUnit.getIsLiving() == 1) {   //正在直播，进入直播间
            // With no stored id the default 0 is sent as the string "0".
            int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
            CCLiveLoginInfo liveLoginInfo = new CCLiveLoginInfo(currentUnit.getCcUserId(),
                    currentUnit.getUnitRoomId(),
                    userName, currentUnit.getUnitLiveCommond(), String.valueOf(userId));
            CCLiveManager.getInstance().loginLive(liveLoginInfo, new DWLiveLoginListener() {

                @Override
                public void onLogin(TemplateInfo arg0, Viewer arg1,
                                    RoomInfo arg2, PublishInfo arg3) {
                    //登录成功播放直播
                    if (currentUnit == null) {
                        return;
                    }
                    CCLivePlayActivity.TransmitEntity transmitEntity = new CCLivePlayActivity.TransmitEntity(currentUnit.getUnitCourse(),
                            currentUnit.getUnitId(), currentUnit.getUnitTeacherName(), currentUnit.getGiftNum());
                    transmitEntity.courseName = currentUnit.getUnitName();
                    transmitEntity.shareImageUrl = currentUnit.getUnitTeacherPic();
                    transmitEntity.shareUrl = currentUnit.getUnitShareUrl();
                    CCLivePlayActivity.start(HomeLiveAdvanceActivity.this, transmitEntity);
                    // The view is recorded only after the player has started; saveLiveRecord skips
                    // it when no user id is stored.
                    saveLiveRecord(currentUnit.getUnitId());
                    hideLoading();    //隐藏对话框
                    // Cleared last because the lines above still read it.
                    currentUnit = null;
                }

                @Override
                public void onException(DWLiveException arg0) {
                    ToastUtils.show("加入房间失败，" + arg0.getMessage());
                    hideLoading();    //隐藏对话框
                    MingToolLogHelper.i("加入房间失败，" + arg0.getMessage());
                    currentUnit = null;
                }
            });
        } else if (currentUnit.getIsLiving() == -1) {//直播已结束，播放回放
            // An ended session without a replay id cannot log into a replay, so the loader is
            // hidden and the user is told.
            if (TextUtils.isEmpty(currentUnit.getCcBackId())) {
                hideLoading();    //隐藏对话框
                ToastUtils.show("直播回放未绑定，正在快马加鞭绑定");
                return;
            }
            CCLiveReplayLoginInfo liveLoginInfo = new CCLiveReplayLoginInfo(
                    currentUnit.getCcUserId(), currentUnit.getUnitRoomId(),
                    currentUnit.getUnitLiveId(), currentUnit.getCcBackId(), userName,
                    currentUnit.getUnitLiveCommond());
            CCLiveManager.getInstance().loginReplay(liveLoginInfo, new DWLiveReplayLoginListener() {

                @Override
                public void onException(DWLiveException exception) {
                    ToastUtils.show("加入房间失败，" + exception.getMessage());
                    hideLoading();    //隐藏对话框
                    MingToolLogHelper.i("加入房间失败，" + exception.getMessage());
                    currentUnit = null;
                }

                @Override
                public void onLogin(TemplateInfo templateInfo) {
                    //登录成功播放回放
                    if (currentUnit == null) {
                        return;
                    }
                    // The replay path builds the same CCLivePlayActivity.TransmitEntity with the
                    // same fields as the live path; only the target activity differs.
                    CCLivePlayActivity.TransmitEntity transmitEntity = new CCLivePlayActivity.TransmitEntity(currentUnit.getUnitCourse(),
                            currentUnit.getUnitId(), currentUnit.getUnitTeacherName(), currentUnit.getGiftNum());
                    transmitEntity.courseName = currentUnit.getUnitName();
                    transmitEntity.shareImageUrl = currentUnit.getUnitTeacherPic();
                    transmitEntity.shareUrl = currentUnit.getUnitShareUrl();
                    CCLiveReplayActivity.start(HomeLiveAdvanceActivity.this, transmitEntity);
                    saveLiveRecord(currentUnit.getUnitId());
                    hideLoading();    //隐藏对话框
                    currentUnit = null;
                }
            });
        }
    }

    /**
     * Fire-and-forget: posted without TAG or a callback, so neither onDestroy nor
     * requestUnitDetail cancels it and its result is ignored.
     */
    private void saveLiveRecord(int unitId) {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
        if (userId <= 0) {
            return;
        }
        HttpHelper.post(new RequestSaveLiveRecordEntity(unitId, userId));
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy keeps pending tagged callbacks from running against a
        // destroyed activity.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Takes no extras; the list depends only on the stored user and the selected major in
     * preferences.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, HomeLiveAdvanceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Raw-typed adapter whose convert casts each item to LiveListBean, so only that type may be
     * put into it.
     */
    class LiveListAdapter extends BaseQuickAdapter {

        public LiveListAdapter() {
            super(R.layout.item_liverecord_content);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            ResponseHomeEntity.DataBean.LiveListBean item = (ResponseHomeEntity.DataBean.LiveListBean) o;
            TextView tvName = baseViewHolder.itemView.findViewById(R.id.tvName);
            TextView tvTeacherName = baseViewHolder.itemView.findViewById(R.id.tvTeacherName);
            TextViewUtils.setTextSafely(tvName, item.getUnitName());
            TextViewUtils.setTextSafely(tvTeacherName, item.getUnitTeacherName());
            ImageView ivCover = baseViewHolder.itemView.findViewById(R.id.ivCover);
            // Corner radius is 5 dp converted to pixels for the current screen.
            ImageLoaderUtil.loadRounderImage(HomeLiveAdvanceActivity.this, item.getUnitTeacherPic(), ivCover, MingToolDisplayHelper.dp2px(mContext, 5), RoundedCornersTransformation.CornerType.ALL);
            // Only isLiving 0 and 1 set the mask and the badge here; for other values these views
            // keep whatever state they had.
            if (item.getIsLiving() == 0) {  //未开始
                baseViewHolder.itemView.findViewById(R.id.viewMask).setVisibility(View.GONE);
                baseViewHolder.itemView.findViewById(R.id.ivLivingStatus).setVisibility(View.GONE);
            } else if (item.getIsLiving() == 1) {   //正在直播
                baseViewHolder.itemView.findViewById(R.id.viewMask).setVisibility(View.VISIBLE);
                ImageView ivLivingStatus = baseViewHolder.itemView.findViewById(R.id.ivLivingStatus);
                ivLivingStatus.setVisibility(View.VISIBLE);
                // A fresh AnimationDrawable is taken from resources and started on each bind so
                // the live badge animates.
                AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_living);
                ivLivingStatus.setImageDrawable(animationDrawable);
                animationDrawable.start();
            }
            // The begin time is shown as the raw string from the item.
            TextView tvLivingTime = baseViewHolder.itemView.findViewById(R.id.tvLivingTime);
            TextViewUtils.setTextSafely(tvLivingTime, item.getUnitBeginTime());
            LinearLayout llStatus = baseViewHolder.itemView.findViewById(R.id.llStatus);
            ImageView ivStatus = baseViewHolder.itemView.findViewById(R.id.ivStatus);
            TextView tvStatus = baseViewHolder.itemView.findViewById(R.id.tvStatus);
            // Status button: public units and bought paid units show 预约 or 已预约 before the start
            // and 直播中 once live, in black. Unbought paid units show 购买 in orange with the buy
            // icon.
            if (item.getUnitIsPublic() == 1) {  //单元是公开课
                llStatus.setBackgroundResource(R.drawable.shape_home_live_advance_status_play_bg);
                ivStatus.setImageResource(R.drawable.icon_home_live_status_order_flag);
                if (item.getIsLiving() == 0) {
                    ivStatus.setVisibility(View.VISIBLE);
                    if (item.getIsAppoint() == 1) {
                        TextViewUtils.setTextSafely(tvStatus, "已预约");
                    } else {
                        TextViewUtils.setTextSafely(tvStatus, "预约");
                    }
                } else if (item.getIsLiving() == 1) {
                    ivStatus.setVisibility(View.GONE);
                    TextViewUtils.setTextSafely(tvStatus, "直播中");
                }

                tvStatus.setTextColor(Color.BLACK);
            } else if (item.getUnitIsPublic() == 0) {   //单元是收费课
                if (item.getIsBuy() == 1) { //已购买
                    llStatus.setBackgroundResource(R.drawable.shape_home_live_advance_status_play_bg);
                    ivStatus.setImageResource(R.drawable.icon_home_live_status_order_flag);
                    if (item.getIsLiving() == 0) {
                        ivStatus.setVisibility(View.VISIBLE);
                        if (item.getIsAppoint() == 1) {
                            TextViewUtils.setTextSafely(tvStatus, "已预约");
                        } else {
                            TextViewUtils.setTextSafely(tvStatus, "预约");
                        }
                    } else if (item.getIsLiving() == 1) {
                        ivStatus.setVisibility(View.GONE);
                        TextViewUtils.setTextSafely(tvStatus, "直播中");
                    }
                    tvStatus.setTextColor(Color.BLACK);

                } else if (item.getIsBuy() == 0) {  //未购买
                    llStatus.setBackgroundResource(R.drawable.shape_home_live_advance_status_buy_bg);
                    ivStatus.setVisibility(View.VISIBLE);
                    ivStatus.setImageResource(R.drawable.icon_home_live_status_buy_flag);
                    TextViewUtils.setTextSafely(tvStatus, "购买");
                    tvStatus.setTextColor(Color.parseColor("#FF6600"));
                }
            }

            // Reattached on every bind and capturing this row's item. It follows the row-tap
            // rules, except that a unit that has not started is booked instead of showing a toast,
            // and an already booked one does nothing.
            llStatus.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View view) {
                    if (item.getUnitIsPublic() == 1) {  //单元是公开课
                        if (item.getIsLiving() == 0) {
                            if (item.getIsAppoint() == 0) {
                                orderLive(view, item);
                            }
                        } else {
                            checkAndPlay(item);
                        }
                    } else if (item.getUnitIsPublic() == 0) {   //单元是收费课
                        if (item.getIsBuy() == 1) { //已经购买
                            if (item.getIsLiving() == 0) {
                                if (item.getIsAppoint() == 0) {
                                    orderLive(view, item);
                                }
                            } else {
                                checkAndPlay(item);
                            }
                        } else {    //未购买，进入收费单元直播界面
                            UnitLiveClassActivity.start(HomeLiveAdvanceActivity.this, item.getUnitId());
                        }
                    }
                }
            });

        }
    }

    /**
     * Needs a positive stored user id, otherwise it opens login. On success it updates tvStatus
     * inside the clicked button and sets isAppoint to 1 on the item, so a rebind shows 已预约 and a
     * second tap skips booking. EventBus then announces which unit was booked.
     */
    private void orderLive(View view, ResponseHomeEntity.DataBean.LiveListBean item) {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        if (userId <= 0) {
            LoginActivity.start(this);
            return;
        }
        HttpHelper.postWithTag(new RequestOrderPublicLiveEntity(item.getUnitId(), userId), TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                ResponseCodeAndMsgEntity bean = MingToolGsonHelper.toBean(response, ResponseCodeAndMsgEntity.class);
                // A null body and any status code other than 200 both count as failure.
                if (bean != null && bean.getStatusCode() == 200) {
                    ToastUtils.show("预约成功");
                    TextViewUtils.setTextSafely((TextView) view.findViewById(R.id.tvStatus), "已预约");
                    item.setIsAppoint(1);

                    //预约成功发送通知
                    EventBus.getDefault().post(new EventBusLiveOrderEntity(item.getUnitId()));
                } else {
                    ToastUtils.show("预约失败");
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }
}

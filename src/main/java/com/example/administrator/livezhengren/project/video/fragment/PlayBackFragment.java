/*
 * loadData posts the selected major's course id and the stored user id. It then either shows an
 * error or empty state wired to retryListener, or hands the day list to showList. showList
 * flattens days into Row items, each date header followed by its units, for an adapter with two
 * layouts. A tap on a unit row goes through onUnitClick, which checks login, then purchase, then
 * network, before playUnit runs. playUnit fetches the unit's details and picks either the VOD
 * player or a CC replay login; every request carries requestTag and is cancelled in onDestroy.
 */
package com.example.administrator.livezhengren.project.video.fragment;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.request.RequestLivePlayBackEntity;
import com.example.administrator.livezhengren.model.request.RequestLiveUnitDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveRecordListEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveUnitDetailEntity;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.cclive.replay.CCLiveReplayActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayLivePlaybackActivity;
import com.example.administrator.livezhengren.project.video.activity.UnitLiveClassActivity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolNetHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;
import com.zhengren.rmyxw.cclive.CCLiveManager;
import com.zhengren.rmyxw.cclive.CCLiveReplayLoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播回放：所选专业已结束的直播单元（按日期），已购买的进入回放，未购买的去购买班次。
 */
public class PlayBackFragment extends MyLazyFragment {
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /**
     * Used by the error and empty states; it shows loading, then repeats the whole list request.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadData();
        }
    };

    public static PlayBackFragment newInstance() {
        return new PlayBackFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playback;
    }

    @Override
    protected void loadData() {
        // Course id comes from the app preferences and user id from the user preferences; unlike
        // onUnitClick, no login check is made before this request.
        int courseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestLivePlayBackEntity(courseId, userId), requestTag, new Callback() {
            @Override
            public void onSuccess(String response) {
                // The answer may arrive after the fragment or its views are gone; the result is
                // then ignored.
                if (ActivityUtils.isFragmentInvalid(PlayBackFragment.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseLiveRecordListEntity entity = MingToolGsonHelper.toBean(response, ResponseLiveRecordListEntity.class);
                // A null parse result and a non-200 status share one branch; only the toast text
                // tells them apart.
                if (entity == null || entity.getStatusCode() != 200) {
                    ToastUtils.show(entity == null ? R.string.response_parse_error : R.string.response_300_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                } else if (entity.getData() == null || entity.getData().size() == 0) {
                    // An empty day list shows the no-button empty state; retryListener is still
                    // passed along.
                    EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                } else {
                    EmptyViewUtils.hideEmptyView(emptyLayout);
                    showList(entity.getData());
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    /** A date header (unit == null) or one replay unit. */
    static class Row implements MultiItemEntity {
        /**
         * Filled only on header rows.
         */
        String date;
        /**
         * Null marks a header; getItemType reads only this field, so a row with a unit set is
         * always a unit row.
         */
        ResponseLiveRecordListEntity.DataBean.UnitListBean unit;

        @Override
        public int getItemType() {
            // The values 0 and 1 must match the layouts registered in PlayBackAdapter: 0 for the
            // date header, 1 for the unit card.
            return unit == null ? 0 : 1;
        }
    }

    private void showList(List<ResponseLiveRecordListEntity.DataBean> days) {
        List<Row> rows = new ArrayList<>();
        for (ResponseLiveRecordListEntity.DataBean day : days) {
            // Null days and days without units are skipped, header included, so no date appears
            // with nothing under it. For example, day A with [u1, u2] and day B with [] give rows
            // [A, u1, u2].
            if (day == null || day.getUnitList() == null || day.getUnitList().size() == 0) {
                continue;
            }
            Row header = new Row();
            header.date = day.getDate();
            rows.add(header);
            for (ResponseLiveRecordListEntity.DataBean.UnitListBean unit : day.getUnitList()) {
                Row row = new Row();
                row.unit = unit;
                rows.add(row);
            }
        }
        // Built anew on each successful load, so a reload replaces the earlier list.
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        PlayBackAdapter adapter = new PlayBackAdapter(rows);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header taps do nothing; only unit rows carry a unit id.
                Row row = (Row) adapter.getItem(position);
                if (row.unit != null) {
                    // canWatch decides both this flag and the card's badge in convert, so what the
                    // card says and what the tap does stay in step.
                    onUnitClick(row.unit.getUnitId(), canWatch(row.unit));
                }
            }
        });
        rvContent.setAdapter(adapter);
    }

    /** Bought, or a public unit: watchable without buying the class. */
    static boolean canWatch(ResponseLiveRecordListEntity.DataBean.UnitListBean unit) {
        // Either flag equal to 1 is enough: isBuy 0 with unitIsPublic 1 is watchable, and any
        // value other than 1 counts as no.
        return unit.getIsBuy() == 1 || unit.getUnitIsPublic() == 1;
    }

    private void onUnitClick(final int unitId, boolean isBought) {
        // Login is checked first, so a signed-out user is sent to login even for a public unit.
        if (MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID") <= 0) {
            LoginActivity.start(context);
            return;
        }
        // Units that cannot be watched open the unit's class page instead of playing.
        if (!isBought) {
            UnitLiveClassActivity.start(context, unitId);
            return;
        }
        // Plays at once on Wi-Fi or when the stored setting allows mobile-data playback; otherwise
        // the dialog asks, and only confirming plays.
        if (MingToolNetHelper.isWifiConnected(context) || MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_IS_ALLOW_PHONENET_PLAY")) {
            playUnit(unitId);
            return;
        }
        new ConfirmDialog(context).setTitle("温馨提示")
                .setMessage("您现在未处于wifi状态，是否允许播放？")
                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        playUnit(unitId);
                    }
                }).show();
    }

    /** A unit with a media id plays as VOD; otherwise the CC replay is joined. */
    private void playUnit(int unitId) {
        // The user id is read again at play time rather than passed in from the tap.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestLiveUnitDetailEntity(unitId, userId), requestTag, new Callback() {
            @Override
            public void onStart() {
                // HttpHelper calls onStart synchronously before queueing the call, so the dialog
                // is up before the request leaves.
                showPlaybackDialog();
            }

            @Override
            public void onSuccess(String response) {
                // Dismissed before the validity check so the dialog also closes when the fragment
                // is gone; onFailure dismisses it too.
                stopPlaybackDialog();
                if (ActivityUtils.isFragmentInvalid(PlayBackFragment.this)) {
                    return;
                }
                ResponseLiveUnitDetailEntity entity = MingToolGsonHelper.toBean(response, ResponseLiveUnitDetailEntity.class);
                // A null parse result, a non-200 status or missing data all lead to one toast and
                // no playback.
                if (entity == null || entity.getStatusCode() != 200 || entity.getData() == null) {
                    ToastUtils.show("请求直播单元详情失败");
                    return;
                }
                final ResponseLiveDetailEntity.DataBean.ResourseListBean.UnitListBean unit = entity.getData();
                // A non-empty media id takes precedence: the unit plays in
                // PlayLivePlaybackActivity and its CC fields are not read.
                if (!TextUtils.isEmpty(unit.getUnitMediaId())) {
                    PlayLivePlaybackActivity.launch(context, unit);
                    return;
                }
                // Without a media id, a CC replay id is required; when it is empty too, the user
                // is told the replay is not yet bound.
                if (TextUtils.isEmpty(unit.getCcBackId())) {
                    ToastUtils.show("直播回放未绑定，正在快马加鞭绑定");
                    return;
                }
                // The stored user name goes in as the viewer name, together with the unit's CC
                // account, room, live and replay ids and its other CC field from the detail
                // answer.
                String userName = MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERNAME");
                CCLiveReplayLoginInfo info = new CCLiveReplayLoginInfo(unit.getCcUserId(), unit.getUnitRoomId(), unit.getUnitLiveId(),
                        unit.getCcBackId(), userName, unit.getUnitLiveCommond());
                // The replay screen opens only after the CC login succeeds; a login error shows as
                // a toast with the SDK's message.
                CCLiveManager.getInstance().loginReplay(info, new DWLiveReplayLoginListener() {
                    @Override
                    public void onException(DWLiveException e) {
                        ToastUtils.show("加入房间失败，" + e.getMessage());
                    }

                    @Override
                    public void onLogin(TemplateInfo templateInfo) {
                        // Course, unit id, teacher name and gift count go through the constructor;
                        // course name, share image and share address are set afterwards on the
                        // entity.
                        CCLivePlayActivity.TransmitEntity transmitEntity = new CCLivePlayActivity.TransmitEntity(unit.getUnitCourse(),
                                unit.getUnitId(), unit.getUnitTeacherName(), unit.getGiftNum());
                        transmitEntity.courseName = unit.getUnitName();
                        transmitEntity.shareImageUrl = unit.getUnitTeacherPic();
                        transmitEntity.shareUrl = unit.getUnitShareUrl();
                        CCLiveReplayActivity.start(context, transmitEntity);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                stopPlaybackDialog();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    class PlayBackAdapter extends BaseMultiItemQuickAdapter<Row, BaseViewHolder> {
        PlayBackAdapter(List<Row> data) {
            super(data);
            // One layout per item type, matching Row.getItemType: 0 for the date header, 1 for the
            // unit card.
            addItemType(0, R.layout.item_liverecord_date);
            addItemType(1, R.layout.item_liverecord_content);
        }

        @Override
        protected void convert(BaseViewHolder holder, Row row) {
            // Header rows fill only the date and skip all the unit fields below.
            if (row.unit == null) {
                TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvDate), row.date);
                return;
            }
            ResponseLiveRecordListEntity.DataBean.UnitListBean unit = row.unit;
            // Shown as course name, two dashes, then unit name; for example, course A and unit B
            // give A--B.
            TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvName), unit.getUnitCourseName() + "--" + unit.getUnitName());
            TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvTeacherName), "讲师：" + unit.getUnitTeacherName());
            TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvLivingTime), "直播时间：" + unit.getUnitBeginTime());
            ImageLoaderUtil.loadImage(PlayBackFragment.this, unit.getUnitTeacherPic(), (ImageView) holder.getView(R.id.ivCover));
            // The mask and the live-status icon are hidden on every card this adapter binds.
            holder.getView(R.id.viewMask).setVisibility(View.GONE);
            holder.getView(R.id.ivLivingStatus).setVisibility(View.GONE);
            // Watchable units get the play background, black 回放 and no icon; others get the buy
            // background, the icon and orange 购买.
            boolean bought = canWatch(unit);
            holder.getView(R.id.llStatus).setBackgroundResource(bought ? R.drawable.shape_home_live_advance_status_play_bg
                    : R.drawable.shape_home_live_advance_status_buy_bg);
            holder.getView(R.id.ivStatus).setVisibility(bought ? View.GONE : View.VISIBLE);
            TextView tvStatus = holder.getView(R.id.tvStatus);
            tvStatus.setTextColor(bought ? Color.BLACK : Color.parseColor("#FF6600"));
            TextViewUtils.setTextSafely(tvStatus, bought ? "回放" : "购买");
        }
    }

    @Override
    public void onDestroy() {
        // Cancels both list and detail requests made with this tag, so none of their callbacks run
        // after destruction.
        HttpHelper.cancel(requestTag);
        super.onDestroy();
    }
}

/*
 * Lists the live units of one date, taken from the hosting StudyRecordActivity, and replays a
 * tapped unit. A tap first passes a wifi check. playUnit then cancels any earlier request and
 * fetches the unit's details under tag. play picks the player from those details: on-demand
 * playback when a media id exists, otherwise a CC live login or a CC replay login chosen by
 * isLiving. The progress saved in the record row is carried through to the replay screen, and
 * onDestroy cancels the pending request by the same tag.
 */
package com.example.administrator.livezhengren.project.video.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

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
import com.example.administrator.livezhengren.base.MyNormalFragment;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.request.RequestLiveUnitDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveStudyRecordEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveUnitDetailEntity;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.cclive.replay.CCLiveReplayActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayLivePlaybackActivity;
import com.example.administrator.livezhengren.project.video.activity.StudyRecordActivity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.view.countdown.CountdownFormatter;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolNetHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;
import com.zhengren.rmyxw.cclive.CCLiveLoginInfo;
import com.zhengren.rmyxw.cclive.CCLiveManager;
import com.zhengren.rmyxw.cclive.CCLiveReplayLoginInfo;

import java.util.List;

/**
 * The live units replayed on one date of StudyRecordActivity's live records; a tap plays the unit
 * again (on-demand video, live room or CC replay from the saved position).
 */
public class LiveStudyRecordFragment extends MyNormalFragment {

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /** position indexes the list returned by StudyRecordActivity.getLiveRecords(). */
    public static LiveStudyRecordFragment newInstance(int position) {
        LiveStudyRecordFragment fragment = new LiveStudyRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TRANSMIT_POSITION", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void initData() {
        // The default of -1 marks a missing position. It fails the range check below, which leads
        // to the no-data message.
        int position = getArguments().getInt("TRANSMIT_POSITION", -1);
        List<ResponseLiveStudyRecordEntity.DataBean.UnitListBean> units = null;
        // Under any other host activity, units stays null and the empty message shows.
        if (getActivity() instanceof StudyRecordActivity) {
            List<ResponseLiveStudyRecordEntity.DataBean> records = ((StudyRecordActivity) getActivity()).getLiveRecords();
            // A position outside the list gives no data. For example, with 2 records, position 2
            // shows the no-data message.
            if (position >= 0 && position < records.size() && records.get(position) != null) {
                units = records.get(position).getUnitList();
            }
        }
        if (units == null || units.size() == 0) {
            emptyLayout.show(false, R.drawable.icon_empty_none, null, "没有数据", null, null);
            return;
        }
        EmptyViewUtils.hideEmptyView(emptyLayout);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        RecordAdapter adapter = new RecordAdapter(units);
        rvContent.setAdapter(adapter);
        // units is assigned more than once, so the click lambda needs this final copy of it.
        final List<ResponseLiveStudyRecordEntity.DataBean.UnitListBean> items = units;
        adapter.setOnItemClickListener((a, view, i) -> {
            final ResponseLiveStudyRecordEntity.DataBean.UnitListBean unit = items.get(i);
            // Off wifi, playing needs the stored permission or the user's confirmation.
            if (!MingToolNetHelper.isWifiConnected(context)
                    && !MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_IS_ALLOW_PHONENET_PLAY")) {
                // Only the confirm button calls playUnit, so dismissing the dialog plays nothing.
                // Confirming does not store the permission, so the next tap off wifi asks again.
                new ConfirmDialog(context)
                        .setTitleText("温馨提示")
                        .setMessageText("您现在未处于wifi状态，是否允许播放？")
                        .setConfirmListener(v -> playUnit(unit))
                        .show();
            } else {
                playUnit(unit);
            }
        });
    }

    private void playUnit(final ResponseLiveStudyRecordEntity.DataBean.UnitListBean unit) {
        // Cancels the detail request from an earlier tap, so only the latest tap's request stays
        // pending under tag.
        HttpHelper.cancel(tag);
        // The stored user id is sent together with the unit id.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestLiveUnitDetailEntity(unit.getUnitId(), userId), tag, new Callback() {
            @Override
            public void onSuccess(String response) {
                // Drops a response that arrives after the fragment is gone or its views are
                // unbound.
                if (ActivityUtils.isFragmentInvalid(LiveStudyRecordFragment.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseLiveUnitDetailEntity entity = MingToolGsonHelper.toBean(response, ResponseLiveUnitDetailEntity.class);
                // The checks run in order: unparseable JSON, a status other than 200, then missing
                // data. Each case only toasts and opens nothing.
                if (entity == null) {
                    ToastUtils.show(R.string.response_parse_error);
                } else if (entity.getStatusCode() != 200) {
                    ToastUtils.show(R.string.response_300_error);
                } else if (entity.getData() == null) {
                    ToastUtils.show("请求直播单元详情失败");
                } else {
                    // The progress comes from the record row, not from the detail response.
                    play(entity.getData(), unit.getProgress());
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /** A media id opens the on-demand player; else isLiving 1 joins the room, -1 opens the CC replay. */
    private void play(final ResponseLiveDetailEntity.DataBean.ResourseListBean.UnitListBean data, final int progress) {
        // A non-empty media id takes priority over isLiving, so such a unit always opens
        // PlayLivePlaybackActivity.
        if (!TextUtils.isEmpty(data.getUnitMediaId())) {
            PlayLivePlaybackActivity.launch(context, data);
            return;
        }
        // The stored user name serves as the viewer name in both CC logins.
        String userName = MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERNAME");
        // Built before either login, so both listeners share this object; the replay listener sets
        // sourceType on it before starting the screen.
        final CCLivePlayActivity.TransmitEntity transmitEntity = new CCLivePlayActivity.TransmitEntity(data.getUnitCourse(),
                data.getUnitId(), data.getUnitTeacherName(), data.getGiftNum());
        // 1 takes the live-room path and -1 the replay path; any other isLiving value opens
        // nothing.
        if (data.getIsLiving() == 1) {
            // The user id defaults to 0 when not stored, and is passed to the login as a string.
            int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
            CCLiveLoginInfo loginInfo = new CCLiveLoginInfo(data.getCcUserId(), data.getUnitRoomId(), userName, data.getUnitLiveCommond(), String.valueOf(userId));
            // The live screen opens only in onLogin. On an exception, the message is logged and
            // toasted and nothing opens.
            CCLiveManager.getInstance().loginLive(loginInfo, new DWLiveLoginListener() {
                @Override
                public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                    CCLivePlayActivity.start(context, transmitEntity);
                }

                @Override
                public void onException(DWLiveException e) {
                    MingToolLogHelper.i("登录失败，" + e.getMessage());
                    ToastUtils.show("登录失败，" + e.getMessage());
                }
            });
        } else if (data.getIsLiving() == -1) {
            // A replay needs a CC back id. Without one, a toast says the replay is not bound yet
            // and nothing opens.
            if (TextUtils.isEmpty(data.getCcBackId())) {
                ToastUtils.show("直播回放未绑定，正在快马加鞭绑定");
                return;
            }
            // Unlike the live login, the replay login also carries the unit's live id and the CC
            // back id.
            CCLiveReplayLoginInfo replayLoginInfo = new CCLiveReplayLoginInfo(data.getCcUserId(), data.getUnitRoomId(), data.getUnitLiveId(),
                    data.getCcBackId(), userName, data.getUnitLiveCommond());
            // As on the live path, the replay screen opens only after a successful login.
            CCLiveManager.getInstance().loginReplay(replayLoginInfo, new DWLiveReplayLoginListener() {
                @Override
                public void onException(DWLiveException e) {
                    MingToolLogHelper.i("登录失败，" + e.getMessage());
                    ToastUtils.show("登录失败，" + e.getMessage());
                }

                @Override
                public void onLogin(TemplateInfo templateInfo) {
                    // The replay screen starts from sourceType seconds, the saved position.
                    transmitEntity.sourceType = progress;
                    CCLiveReplayActivity.start(context, transmitEntity);
                }
            });
        }
    }

    /**
     * Binds each unit row: unit name, teacher name, progress, history time, and the teacher's
     * picture as the cover.
     */
    class RecordAdapter extends BaseQuickAdapter<ResponseLiveStudyRecordEntity.DataBean.UnitListBean, BaseViewHolder> {

        RecordAdapter(List<ResponseLiveStudyRecordEntity.DataBean.UnitListBean> data) {
            super(R.layout.item_study_record_section, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResponseLiveStudyRecordEntity.DataBean.UnitListBean item) {
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvName), item.getUnitName());
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvDesc), "讲师：" + item.getUnitTeacherName());
            // Builds the progress line as 已学<studied>/<total>, formatting the unit's study time
            // and total time with CountdownFormatter.formatTime.
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvProgress), "已学" + CountdownFormatter.formatTime(item.getStudyTimes())
                    + "/" + CountdownFormatter.formatTime(item.getUnitTotalTimes()));
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvTime), item.getHistoryTime());
            ImageLoaderUtil.loadImage(LiveStudyRecordFragment.this, item.getUnitTeacherPic(), (ImageView) helper.getView(R.id.ivCover));
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending unit-detail request tagged in playUnit before the base teardown
        // runs.
        HttpHelper.cancel(tag);
        super.onDestroy();
    }
}

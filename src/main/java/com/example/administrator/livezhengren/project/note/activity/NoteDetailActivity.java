/*
 * Shows the detail screen for one exam note. onInit reads the note id from the launching Intent,
 * and loadDetail posts a detail request. On success, showDetail fills the header views, the share
 * fields and a list of related notes; on failure, the empty layout switches to an empty,
 * service-error or network-error state with a retry listener that reloads. The examNote field, set
 * only by showDetail, is shared by the read button, onReadClicked and exchangeNote: both read
 * paths open NoteContentActivity for a bought note and otherwise call exchangeNote. A successful
 * exchange marks the note bought locally and posts an EventBus event, while a login event re-runs
 * loadDetail.
 */
package com.example.administrator.livezhengren.project.note.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusLoginEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusNoteBuySucEntity;
import com.example.administrator.livezhengren.model.request.RequestExamNoteDetailEntity;
import com.example.administrator.livezhengren.model.request.RequestExchangeExamNoteEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamNoteDetailEntity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.code.MingToolTimeUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类名称：NoteDetailActivity
 * 类描述：笔记 - 详情
 */
public class NoteDetailActivity extends MyShareActivity {

    /**
     * Prefix of the per-instance request tag, so onDestroy can cancel whatever is still pending
     * under it.
     */
    public static final String TAG = "NoteDetailActivity";
    /**
     * identityHashCode normally gives each open instance its own tag, so cancelling requests here
     * leaves alone those of another detail screen, such as one opened from a related-note row
     * stacked on this one.
     */
    private final String requestTag = TAG + "@" + System.identityHashCode(this);

    @BindView(R.id.emptyLayout)    MimgUIEmptyView       emptyLayout;
    @BindView(R.id.tv_name)        TextView              tvName;
    @BindView(R.id.tv_readNum)     TextView              tvReadNum;
    @BindView(R.id.tv_pay_score)   TextView              tvPayScore;
    @BindView(R.id.tv_desc)        TextView              tvDesc;
    @BindView(R.id.tv_read)        TextView              tvRead;
    @BindView(R.id.tvCorrelationTitle)    TextView       tvCorrelationTitle;
    @BindView(R.id.viewDecoration)        View           viewDecoration;
    @BindView(R.id.rvContent)             RecyclerView   rvContent;

    /**
     * Null until a detail response with a non-null note arrives; every read handler returns early
     * while it is null, so taps before loading finishes do nothing.
     */
    ResponseExamNoteDetailEntity.DataBean.ExamNoteBean examNote;
    /**
     * Note id taken from the TRANSMIT_ID extra; it is -1 when the Intent lacks that extra, and -1
     * is still sent in the detail request.
     */
    int  transmitId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_detail;
    }

    @Override
    protected void onInit() {
        // This registration pairs with the unregister in onDestroy; eventLogin is the subscriber
        // method it enables.
        EventBus.getDefault().register(this);
        //沉浸式状态栏
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        // The key must match the one written by start().
        transmitId = getIntent().getIntExtra("TRANSMIT_ID", -1);
        loadDetail();
    }

    private void loadDetail() {
        // The id is read from preferences on every call rather than cached, so each reload sends
        // whatever id is stored at that moment.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestExamNoteDetailEntity(transmitId, userId), requestTag, new Callback() {
            @Override
            public void onSuccess(String s) {
                // The callback can arrive after the activity is finishing or its views are
                // unbound; returning here keeps it from touching those views.
                if (ActivityUtils.isActivityInvalid(NoteDetailActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseExamNoteDetailEntity entity = MingToolGsonHelper.toBean(s, ResponseExamNoteDetailEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        if (entity.getData() != null) {
                            // A successful response with data but no note is treated like an empty
                            // result, which guarantees showDetail never receives a null note.
                            if (entity.getData().getExamNote() == null) {
                                EmptyViewUtils.showEmptyPrompt(emptyLayout, emptyRetryListener);
                                return;
                            }
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showDetail(entity.getData());
                        } else {
                            EmptyViewUtils.showEmptyPrompt(emptyLayout, emptyRetryListener);
                        }
                    } else {
                        // A non-200 status and an unparseable body both end in the same toast and
                        // the service-error state.
                        ToastUtils.show(R.string.response_300_error);
                        EmptyViewUtils.showServiceError(emptyLayout, emptyRetryListener);
                    }
                } else {
                    ToastUtils.show(R.string.response_300_error);
                    EmptyViewUtils.showServiceError(emptyLayout, emptyRetryListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                // Network failures get the net-error state; every error state retries through
                // emptyRetryListener.
                EmptyViewUtils.showNetError(emptyLayout, emptyRetryListener);
            }
        });
    }

    private void showDetail(ResponseExamNoteDetailEntity.DataBean data) {
        examNote = data.getExamNote();
        // The share fields come from the loaded note, so both share buttons share this note once
        // loading has succeeded.
        setShareTitle(examNote.getTitle());
        setShareDescription(examNote.getIntroductions());
        setShareUrl(examNote.getShareUrl());
        setShareIcon(R.drawable.icon_share_note);

        TextViewUtils.setTextSafely(tvName, examNote.getTitle());
        TextViewUtils.setTextSafely(tvPayScore, examNote.getPrice());
        // The shown count is the sum of two fields, e.g. totalCount 120 plus basicNum 30 gives
        // "已有150人阅读".
        TextViewUtils.setTextSafely(tvReadNum, "已有" + (examNote.getTotalCount() + examNote.getBasicNum()) + "人阅读");
        // An isBuy of 0 labels the button "兑换阅读" (exchange to read); any other value gives "立即阅读"
        // (read now).
        if (examNote.getIsBuy() == 0) {
            tvRead.setText("兑换阅读");
        } else {
            tvRead.setText("立即阅读");
        }
        TextViewUtils.setTextSafely(tvDesc, examNote.getIntroductions());
        if (data.getExamNoteList() != null && data.getExamNoteList().size() > 0) {
            // A new LayoutManager and adapter are created on each successful load, so a reload
            // after login replaces the related list instead of appending to it.
            rvContent.setLayoutManager(new LinearLayoutManager(this));
            DetailAdapter adapter = new DetailAdapter();
            rvContent.setAdapter(adapter);
            adapter.setNewData(data.getExamNoteList());
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    Object object = baseQuickAdapter.getItem(position);
                    // instanceof is already false for null, so this check alone guards the cast.
                    if (object != null && object instanceof ResponseExamNoteDetailEntity.DataBean.ExamNoteBean) {
                        ResponseExamNoteDetailEntity.DataBean.ExamNoteBean item = (ResponseExamNoteDetailEntity.DataBean.ExamNoteBean) object;
                        // Opens another detail activity stacked on this one for the tapped related
                        // note.
                        NoteDetailActivity.start(NoteDetailActivity.this, item.getId());
                    }
                }
            });
        } else {
            // With no related notes, the title, divider and list are all hidden together, so no
            // empty section is left.
            tvCorrelationTitle.setVisibility(View.GONE);
            viewDecoration.setVisibility(View.GONE);
            rvContent.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading state and repeats the same detail request, using the same transmitId and a
     * freshly read user id.
     */
    View.OnClickListener emptyRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadDetail();
        }
    };

    @OnClick({R.id.iv_back, R.id.iv_share, R.id.tv_read, R.id.tv_share2read})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                showShareDialog();
                break;
            case R.id.tv_read:
                if (examNote == null) {
                    return;
                }
                // An unbought note goes through an exchange request with type 1; once bought, the
                // content opens directly.
                if (examNote.getIsBuy() == 0) {//兑换阅读
                    exchangeNote(1);
                } else {//直接阅读
                    NoteContentActivity.start(this, examNote);
                }
                break;
            case R.id.tv_share2read:
                showShareDialog();
                break;
        }
    }

    @Override
    protected void onReadClicked() {
        if (examNote == null) {
            return;
        }
        if (examNote.getIsBuy() == 1) {
            NoteContentActivity.start(this, examNote);
            return;
        }
        exchangeNote(2);
    }

    /**
     * The type is sent unchanged, 1 from the read button and 2 from onReadClicked; both callers
     * have already checked that examNote is non-null.
     */
    private void exchangeNote(int type) {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
        // With no stored user the default of 0 applies, so the login screen opens and no request
        // is sent.
        if (userId <= 0) {
            LoginActivity.start(this);
            return;
        }
        HttpHelper.postWithTag(new RequestExchangeExamNoteEntity(userId, examNote.getId(), type), requestTag, new Callback() {
            @Override
            public void onStart() {
                // The read button stays disabled for the whole request so repeated taps cannot
                // start duplicate exchanges; onFinish enables it again.
                ViewUtils.setViewEnabledAndClickable(tvRead, false);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s) {
                if (ActivityUtils.isActivityInvalid(NoteDetailActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseCodeAndMsgEntity entity = MingToolGsonHelper.toBean(s, ResponseCodeAndMsgEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        // NoteListFragment.eventBuySuc receives this event and marks the matching
                        // list rows as bought without reloading.
                        EventBus.getDefault().post(new EventBusNoteBuySucEntity(examNote.getId()));
                        if (examNote != null) {
                            // Updating the local flag makes the next tap on either read path open
                            // the content directly instead of exchanging again.
                            examNote.setIsBuy(1);
                        }
                        TextViewUtils.setTextSafely(tvRead, "立即阅读");
                        NoteContentActivity.start(NoteDetailActivity.this, examNote);
                    } else {
                        // A rejected exchange shows the server's own message and leaves the note
                        // unbought.
                        ToastUtils.show(entity.getMessage());
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onFinish() {
                // It runs after success and failure alike, so the button and loading dialog never
                // stay stuck.
                ViewUtils.setViewEnabledAndClickable(tvRead, true);
                hideLoadingDialog();
            }
        });
    }

    /**
     * Binds related notes into item_note_detail rows, using the same fields as the list screen's
     * rows plus a formatted creation date.
     */
    class DetailAdapter extends BaseQuickAdapter<ResponseExamNoteDetailEntity.DataBean.ExamNoteBean, BaseViewHolder> {
        public DetailAdapter() {
            super(R.layout.item_note_detail);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResponseExamNoteDetailEntity.DataBean.ExamNoteBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, ResponseExamNoteDetailEntity.DataBean.ExamNoteBean item) {
            TextView tvName;
            TextView tvDesc;
            TextView tvNewest;
            TextView tvRead;
            TextView tvPayScore;
            TextView tvQuality;
            TextView tvTime;
            TextView tvIsBuy;

            tvName = holder.getView(R.id.tvName);
            tvDesc = holder.getView(R.id.tvDesc);
            tvNewest = holder.getView(R.id.tvNewest);
            tvRead = holder.getView(R.id.tvReadNum);
            tvPayScore = holder.getView(R.id.tvPayScore);
            tvQuality = holder.getView(R.id.tvQuality);
            tvTime = holder.getView(R.id.tvTime);
            tvIsBuy = holder.getView(R.id.tvIsBuy);

            TextViewUtils.setTextSafely(tvName, item.getTitle());
            TextViewUtils.setTextSafely(tvDesc, item.getIntroductions());

            // The newest badge is always hidden in this list.
            tvNewest.setVisibility(View.GONE);
            tvQuality.setVisibility(item.getIsEssence() == 0 ? View.GONE : View.VISIBLE);
            tvIsBuy.setVisibility(item.getIsBuy() == 0 ? View.GONE : View.VISIBLE);

            // Formats the creation time string with the defaulYMD pattern.
            TextViewUtils.setTextSafely(tvTime, MingToolTimeUtil.string2FormatString(item.getCreateTime(), MingToolTimeUtil.defaulYMD));
            TextViewUtils.setTextSafely(tvPayScore, item.getPrice());
            // Same read-count sum as the header, e.g. 120 + 30 shows 150.
            TextViewUtils.setTextSafely(tvRead, "已有" + (item.getTotalCount() + item.getBasicNum()) + "人阅读");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogin(EventBusLoginEntity eventBusEntity) {
        // After a login the detail is fetched again, so a request that needs the stored user id
        // now runs with it.
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes and cancels the pending requests tagged by this instance before the
        // activity is torn down.
        EventBus.getDefault().unregister(this);
        // Pending detail and exchange callbacks for this instance are cancelled before the views
        // go away.
        HttpHelper.cancel(requestTag);
        super.onDestroy();
    }

    /**
     * Entry point used by other screens and by the related-note rows; it writes the TRANSMIT_ID
     * extra that onInit reads.
     */
    public static void start(Context context, int id) {
        Intent starter = new Intent(context, NoteDetailActivity.class);
        starter.putExtra("TRANSMIT_ID", id);
        context.startActivity(starter);
    }
}

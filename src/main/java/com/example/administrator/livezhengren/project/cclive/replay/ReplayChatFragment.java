/*
 * Shows a replay's chat in step with video playback. newInstance stores a ReplayEntity (teacher
 * name and gift count) that initViews shows in the header. addPendingMessages collects the
 * replay's chat with per-message times. A Timer polls the host CCLiveReplayActivity's player every
 * 2 seconds and moves each pending message whose time has just been passed into the displayed
 * list. When playback jumps backwards, the displayed list is rebuilt from the new position. The
 * timer work runs off the main thread and hands every list and adapter change to
 * recyclerView.post. Scroll tracking decides whether new lines auto-scroll into view or are
 * counted on a "new messages" badge.
 */
package com.example.administrator.livezhengren.project.cclive.replay;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.project.cclive.model.ChatMessage;
import com.example.administrator.livezhengren.project.cclive.emoticon.ChatTextFormatter;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 回放 聊天室控制界面控制器
 */

public class ReplayChatFragment extends MyLazyFragment implements View.OnClickListener {

    View placeholderView;
    TextView teacherView;
    TextView onlineNumView;
    LinearLayout giftLayout;
    TextView giftNumView;
    RelativeLayout contentLayout;
    RecyclerView recyclerView;
    RelativeLayout emptyLayout;
    TextView emptyWarningView;
    TextView newChatNumView;
    TextView launchCommentView;
    TextView courseView;
    TextView onlineServiceView;
    TextView shareView;

    LinearLayout giftShowLayout;
    ImageView sendHeadView;
    TextView sendNameView;
    TextView sendGiftNameView;
    ImageView giftIconView;
    ImageView giftNumIconView;
    TextView enterWelcomeView;


    MessageAdapter messageAdapter;
    /**
     * messages is what the adapter displays; pendingMessages is the full timed chat list that the
     * timer compares against playback time.
     */
    ArrayList<ChatMessage> messages = new ArrayList<>();
    ArrayList<ChatMessage> pendingMessages = new ArrayList<>();

    LinearLayoutManager layoutManager;
    /**
     * True once the user scrolls away from the last message. While it is true, addMessage counts
     * new messages instead of scrolling to them.
     */
    boolean isUserScrolling = false;
    int newMessageCount;

    /**
     * A single Timer per fragment. onDestroy cancels it, and a cancelled java.util.Timer cannot
     * schedule tasks again.
     */
    Timer replayTimer = new Timer();
    TimerTask progressTask;
    /**
     * Last playback second the timer processed. Messages with times up to this value have already
     * been moved into messages.
     */
    int lastPosition = 0;

    ReplayEntity replayEntity;

    //回放实体
    public static class ReplayEntity implements Serializable {
        String teacherName;
        int giftCount;

        public ReplayEntity(String teacherName, int giftCount) {
            this.teacherName = teacherName;
            this.giftCount = giftCount;
        }
    }

    /**
     * The entity is stored under the same key initViews reads back, so it must be Serializable. A
     * null entity is allowed, and initViews then leaves the teacher and gift views unchanged.
     */
    public static ReplayChatFragment newInstance(ReplayEntity entity) {
        ReplayChatFragment fragment = new ReplayChatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TRANSMIT_ENTITY", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        View view = getView();
        // Requires creation through newInstance. A fragment built with the bare constructor has no
        // arguments bundle, and getArguments() returns null here.
        replayEntity = (ReplayEntity) getArguments().getSerializable("TRANSMIT_ENTITY");
        placeholderView = view.findViewById(R.id.view_placeholder);
        teacherView = (TextView) view.findViewById(R.id.tv_teacher);
        //老师名字
        if (replayEntity != null) {
            teacherView.setText(replayEntity.teacherName);
        }
        onlineNumView = (TextView) view.findViewById(R.id.tv_online_num);
        onlineNumView.setVisibility(View.GONE);
        giftLayout = (LinearLayout) view.findViewById(R.id.ll_gift);
        giftNumView = (TextView) view.findViewById(R.id.tv_giftnum);
        //礼物数量
        if (replayEntity != null) {
            giftNumView.setText(String.valueOf(replayEntity.giftCount));
        }
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rlEmpty);
        emptyWarningView = (TextView) view.findViewById(R.id.tvEmptyWarning);
        TextViewUtils.setTextSafely(emptyWarningView, "还没有人发言");

        launchCommentView = (TextView) view.findViewById(R.id.tv_launch_comment);
        launchCommentView.setOnClickListener(this);
        courseView = (TextView) view.findViewById(R.id.tv_course);
        courseView.setOnClickListener(this);
        onlineServiceView = (TextView) view.findViewById(R.id.tv_online_service);
        onlineServiceView.setOnClickListener(this);
        shareView = (TextView) view.findViewById(R.id.tv_share);
        shareView.setOnClickListener(this);
        //新消息数量
        newChatNumView = (TextView) view.findViewById(R.id.tvNewChatNum);
        newChatNumView.setVisibility(View.GONE);
        newChatNumView.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        messageAdapter = new MessageAdapter();
        recyclerView.setAdapter(messageAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any scroll state change marks the user as scrolled away. The flag is cleared,
                // and the badge reset, only when the last message is the last visible item. With
                // an empty list both sides are -1, so the flag clears.
                isUserScrolling = true;
                //已滑到最后一条
                if (layoutManager.findLastVisibleItemPosition() == messages.size() - 1) {
                    isUserScrolling = false;
                    resetNewMessageCount();
                }
            }
        });

        giftShowLayout = (LinearLayout) view.findViewById(R.id.ll_gift_show);
        sendHeadView = (ImageView) view.findViewById(R.id.iv_send_head);
        sendNameView = (TextView) view.findViewById(R.id.tv_send_name);
        sendGiftNameView = (TextView) view.findViewById(R.id.tv_send_giftname);
        giftIconView = (ImageView) view.findViewById(R.id.iv_gift_icon);
        giftNumIconView = (ImageView) view.findViewById(R.id.iv_gift_num);
        enterWelcomeView = (TextView) view.findViewById(R.id.tv_enter_welcome);
        enterWelcomeView.setVisibility(View.GONE);

        // Starting at -1 lets a message timed at second 0 pass the lastPosition < time test on the
        // first tick.
        lastPosition = -1;
        //开启定时器
        startReplayTimer();
    }

    /**
     * Appends directly, without the timer's time matching. It scrolls to the new message unless
     * the user has scrolled away; otherwise the count grows, so three such messages show "3条新消息".
     */
    public void addMessage(ChatMessage message) {
        if (message == null || recyclerView == null || messageAdapter == null || messages == null) return;
        messages.add(message);
        messageAdapter.notifyDataSetChanged();
        if (!isUserScrolling) {
            //滚动到底部
            scrollToLatest();
        } else {
            //累计新消息数量
            newMessageCount++;
            showNewMessageCount();
        }
    }

    /**
     * Pending messages appear only when the timer passes their time. Duplicates are kept, and
     * lists passed before initViews has created the views are dropped.
     */
    public void addPendingMessages(ArrayList<ChatMessage> list) {
        if (list == null || recyclerView == null || messageAdapter == null || messages == null) return;
        pendingMessages.addAll(list);
    }

    //滚动到最后一条
    private void scrollToLatest() {
        // Scrolls in two steps. It first brings the last item to the top with offset 0, then,
        // after layout, re-aligns it so its bottom sits at the list's bottom.
        resetNewMessageCount();
        if (recyclerView == null) return;
        isUserScrolling = false;
        layoutManager.scrollToPositionWithOffset(messages.size() - 1, 0);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                View itemView = layoutManager.findViewByPosition(messages.size() - 1);
                if (itemView == null) {
                    return;
                }
                // For example, a 600 px list and an 80 px last item give an offset of 520. If the
                // item has not been laid out yet, the first scroll stays as it is.
                int offset = recyclerView.getMeasuredHeight() - itemView.getMeasuredHeight();
                layoutManager.scrollToPositionWithOffset(messages.size() - 1, offset);
            }
        });
    }

    //重置新消息数量
    private void resetNewMessageCount() {
        newMessageCount = 0;
        if (newChatNumView != null) {
            newChatNumView.setVisibility(View.GONE);
        }
    }

    //新消息数量
    private void showNewMessageCount() {
        // A zero count leaves the badge hidden.
        if (newMessageCount == 0) return;
        if (newChatNumView != null) {
            newChatNumView.setVisibility(View.VISIBLE);
            newChatNumView.setText(newMessageCount + "条新消息");
        }
    }

    /**
     * The old task is cancelled first, so repeated calls never run two tasks on one Timer. The
     * task runs at once and then every 2000 ms on the Timer's own thread.
     */
    private void startReplayTimer() {
        cancelReplayTimer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (recyclerView == null) return;
                if (messageAdapter == null) {
                    messageAdapter = new MessageAdapter();
                }
                //获取视频当前播放进度
                if (getActivity() instanceof CCLiveReplayActivity) {
                    DWReplayPlayer player = ((CCLiveReplayActivity) getActivity()).getReplayPlayer();
                    if (player == null) return;
                    if (player.isPlaying()) {
                        final ArrayList<ChatMessage> toShow = new ArrayList<ChatMessage>();
                        // The player position divided by 1000 is compared with each message time
                        // parsed as a whole number of seconds.
                        int progress = Math.round(player.getCurrentPosition() / 1000);
                        // Playback moved backwards, for example from lastPosition 120 to progress
                        // 30. The displayed list is cleared, and every pending message timed at or
                        // before 30 is queued again. The clear and the re-add are posted in that
                        // order, so they run in that order.
                        if (progress < lastPosition) {
                            //时间倒流，移除当前所有，重新论证
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    messages.clear();
                                    messageAdapter.notifyDataSetChanged();
                                }
                            });
                            for (ChatMessage chatMessage : pendingMessages) {
                                // Messages with an empty time are skipped. A non-numeric time
                                // makes Integer.valueOf throw inside the TimerTask, and an
                                // uncaught exception ends the Timer thread, so no later ticks run.
                                if (!TextUtils.isEmpty(chatMessage.getTime()) && progress >= Integer.valueOf(chatMessage.getTime())) {
                                    toShow.add(chatMessage);
                                }
                            }
                            lastPosition = progress;
                            if (toShow.size() > 0) {
                                //展示消息
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        messages.addAll(toShow);
                                        messageAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } else {
                            // For example, with lastPosition 10 and progress 12, messages timed 11
                            // and 12 are added, and 10 is not because an earlier tick took it. A
                            // forward jump from 10 to 300 adds everything timed 11 to 300 at once.
                            for (ChatMessage chatMessage : pendingMessages) {
                                // Adds messages whose time is after the previous second and up to
                                // and including the current second.
                                if (!TextUtils.isEmpty(chatMessage.getTime()) && progress >= Integer.valueOf(chatMessage.getTime())
                                        && lastPosition < Integer.valueOf(chatMessage.getTime())) {
                                    toShow.add(chatMessage);
                                }
                            }
                            lastPosition = progress;
                            if (toShow.size() > 0) {
                                //展示消息
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        messages.addAll(toShow);
                                        messageAdapter.notifyDataSetChanged();
                                        // Only this forward branch hides the empty view and
                                        // scrolls. It scrolls even if the user had scrolled away.
                                        hideEmptyView();
                                        scrollToLatest();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        };
        replayTimer.schedule(progressTask, 0, 2000);
    }

    /**
     * Cancels only the current task, so the Timer can still take a new one from startReplayTimer.
     */
    public void cancelReplayTimer() {
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_livingself;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNewChatNum:
                //滚动到最新消息
                scrollToLatest();
                break;
            case R.id.tv_course:
                // Switches the host replay activity to its page at index 1.
                if (getActivity() != null && getActivity() instanceof CCLiveReplayActivity) {
                    ((CCLiveReplayActivity) getActivity()).selectPage(1);
                }
                break;
            case R.id.tv_online_service:
                //在线客服
                HtmlActivity.startKefu(context);
                break;
            case R.id.tv_share:
                //分享
                if (getActivity() == null) return;
                if (getActivity() instanceof CCLiveReplayActivity) {
                    ((CCLiveReplayActivity) getActivity()).shareLive();
                }
                break;

        }
    }

    public void setPlaceholderVisible(boolean visible) {
        if (placeholderView != null) {
            placeholderView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showEmptyView() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the empty layout keeps its space while hidden.
     */
    public void hideEmptyView() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the task and then the Timer itself, which ends the Timer's background thread.
        cancelReplayTimer();
        replayTimer.cancel();
        super.onDestroy();
    }

    //适配器
    class MessageAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // There is one view type, so every holder created here is a CommentViewHolde and the
            // cast holds.
            bindItem(((CommentViewHolde) holder), position);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        public CommentViewHolde createItemView(ViewGroup parent, int viewType) {
            return new CommentViewHolde(LayoutInflater.from(context).inflate(R.layout.item_living_comment, parent, false));
        }

        public void bindItem(CommentViewHolde holder, int position) {
            ChatMessage message = messages.get(position);
            // Passes the default avatar drawable for both fallback image arguments.
            ImageLoaderUtil.loadCircleImage(ReplayChatFragment.this, message.getAvatar(), holder.avatarView, R.drawable.icon_default_avatar, R.drawable.icon_default_avatar);
            // Appends a full-width colon after the user name.
            holder.nameView.setText(message.getUserName() + "：");
            String json = message.getContent();
            // Wraps the raw content in a SpannableString before passing it to
            // ChatTextFormatter.format.
            final SpannableString spannableString = new SpannableString(json);
            holder.contentView.setText(ChatTextFormatter.format(context, spannableString));
        }

        class CommentViewHolde extends RecyclerView.ViewHolder {

            ImageView avatarView;
            TextView nameView;
            TextView contentView;

            public CommentViewHolde(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.iv_head);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                contentView = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }
    }

}

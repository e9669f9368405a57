/*
 * Shows a paged feed of posts from followed users, with a header strip of those users, inline
 * video players, and like, collect and comment actions on each post. initData builds the adapter
 * and header, then loadFollowData posts a request carrying transmitId, the stored user id and
 * currentPage. Its callback rebuilds the header, replaces or appends rows, and advances
 * currentPage. Pull-to-refresh and the follow-change event reset currentPage to 1 and reload. When
 * scrolling stops on Wi-Fi, autoPlayVideo starts a player that is at least two-thirds visible.
 * Tapping a player's controls moves it into a black overlay on the activity's content view, and
 * tapping the overlay moves it back; currentPlayerView is the one player the fragment pauses,
 * stops and releases.
 */
package com.example.administrator.livezhengren.project.circle.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.model.eventbus.EventBusCircleIsShowLargeEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusFollowDataChangeEntity;
import com.example.administrator.livezhengren.model.eventbus.EventCirclePauseEntity;
import com.example.administrator.livezhengren.model.request.RequestCircleCollectEntity;
import com.example.administrator.livezhengren.model.request.RequestCircleFollowEntity;
import com.example.administrator.livezhengren.model.response.ResponseBBSCommentEntity;
import com.example.administrator.livezhengren.model.response.ResponseBBSEntity;
import com.example.administrator.livezhengren.model.response.ResponseCircleFollowEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.project.circle.activity.MineCircleActivity;
import com.example.administrator.livezhengren.project.circle.player.CircleAliyunVodPlayerView;
import com.example.administrator.livezhengren.project.circle.utils.ViewAttrs;
import com.example.administrator.livezhengren.project.circle.utils.ViewAttrsCollector;
import com.example.administrator.livezhengren.project.exam.activity.ExamImageShowActivity;
import com.example.administrator.livezhengren.dialog.circle.CircleCommentDialog;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.view.ExpandableTextView;
import com.example.administrator.livezhengren.view.nineimage.NineGridLayoutImp;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.code.MingToolTimeUtil;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolNetHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Create it through newInstance: initData reads TRANSMIT_ID from getArguments() without a null
 * check, so a fragment built without arguments fails there.
 */
public class FollowFragment extends MyLazyFragment {
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /**
     * Created in initData; its header row is headerView, so adapter and layout positions of posts
     * are shifted by one.
     */
    FollowAdapter followAdapter;
    /**
     * Read from the arguments in initData and sent unchanged with every feed request.
     */
    int transmitId;
    /**
     * One-based page number for the next request. Pull-to-refresh and the follow-change event set
     * it back to 1. A successful page that is not the last increments it, so a load-more asks for
     * the following page.
     */
    int currentPage = 1;
    LinearLayoutManager layoutManager;
    /**
     * The single player the fragment tracks. It is set when the user taps a player's controls or
     * when autoPlayVideo starts one, and it is used to pause on the pause event, stop in onStop
     * and release in onDestroy. It stays null until one of those happens.
     */
    CircleAliyunVodPlayerView currentPlayerView;

    /**
     * The card the player was lifted out of when entering full screen; exitFullScreen re-adds the
     * player here.
     */
    CardView playerParent;
    /**
     * The hosting MainActivity's content view, which holds the full-screen overlay while it
     * exists.
     */
    FrameLayout rootContainer;
    /**
     * Black overlay created for each full-screen entry. exitFullScreen finds the player as its
     * first child and removes the overlay from rootContainer when done.
     */
    FrameLayout fullScreenLayout;
    /**
     * Holds the player's on-screen position, size and alpha captured while it was still in its
     * row. The first entry is the start of the enter animation and the target of the exit
     * animation.
     */
    ViewAttrsCollector viewAttrsHelper;

    /**
     * Used by the empty and error views: it shows the loading state and reloads as a refresh, so
     * rows and header are replaced rather than appended.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadFollowData(true);
        }
    };
    /**
     * Inflated once in initData and reused; showFollowUsers clears and refills its llContainer on
     * every refresh.
     */
    View headerView = null;

    /**
     * Stores transmitId under TRANSMIT_ID so initData can read it back after the fragment is
     * created.
     */
    public static FollowFragment newInstance(int transmitId) {
        FollowFragment fragment = new FollowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TRANSMIT_ID", transmitId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initData() {
        // Paired with the unregister in onDestroy. From here on, eventPause and eventFollowChange
        // receive events on the main thread.
        EventBus.getDefault().register(this);
        transmitId = getArguments().getInt("TRANSMIT_ID");
        layoutManager = new LinearLayoutManager(context);
        rvContent.setLayoutManager(layoutManager);
        followAdapter = new FollowAdapter();
        // Inflated with a null parent because the adapter attaches it itself as the header row.
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_circle_follow_headerview, null);
        followAdapter.setHeaderView(headerView);
        // The adapter calls this when the list nears its end. It loads the page held in
        // currentPage and appends it, so it must not reset the page.
        followAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadFollowData(false);
            }
        }, rvContent);
        rvContent.setAdapter(followAdapter);

        // First load runs with currentPage at its initial 1, before the refresh and scroll
        // listeners exist.
        loadFollowData(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before reloading so the refresh requests the first page and not the page
                // after the last one loaded.
                currentPage = 1;
                loadFollowData(true);
            }
        });
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Visibility is checked only once scrolling settles, so players are not started
                // and paused repeatedly during a drag or fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo();
                }
            }
        });
    }

    /**
     * Opens the image viewer at the tapped index with the post's full URL list, so the user can
     * swipe through all images.
     */
    NineGridLayoutImp.OnImageClickListener imageClickListener = new NineGridLayoutImp.OnImageClickListener() {
        @Override
        public void onImageClick(ImageView imageView, int index, String url, ArrayList<String> imageUrlList) {
            ExamImageShowActivity.start(context, index, imageUrlList);
        }
    };

    /**
     * With isRefresh true, the rows are replaced and the header is rebuilt; with false, the rows
     * are appended. Load-more is switched off for a refresh and switched back on in onFinish, so a
     * load-more cannot fire while a refresh is in flight. The page sent is whatever currentPage
     * holds at call time.
     */
    private void loadFollowData(final boolean isRefresh) {
        if (isRefresh) {
            followAdapter.setEnableLoadMore(false);
        }
        // The user id is read from shared preferences on every call rather than being cached in
        // the fragment.
        int studentId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestCircleFollowEntity(transmitId, studentId, currentPage), requestTag, new Callback() {
            @Override
            public void onSuccess(String response) {
                // The response can arrive after the fragment or its views are gone; touching the
                // adapter or empty view then would act on detached views.
                if (ActivityUtils.isFragmentInvalid(FollowFragment.this) || ViewUtils.isNull(rvContent))
                    return;
                ResponseCircleFollowEntity responseBean = MingToolGsonHelper.toBean(response, ResponseCircleFollowEntity.class);
                if (responseBean != null) {
                    if (responseBean.getStatusCode() == 200) {
                        // Emptiness is judged by the followed-user list, not by the posts. With no
                        // followed users, a refresh shows the empty page and a load-more is marked
                        // failed.
                        if (responseBean.getData() != null && responseBean.getData().getFollowUserList() != null && responseBean.getData().getFollowUserList().size() > 0) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            //1、显示关注的用户
                            showFollowUsers(responseBean.getData().getFollowUserList(), isRefresh);
                            //2、显示内容
                            if (responseBean.getData().getFollowPage() != null && responseBean.getData().getFollowPage().getList() != null) {
                                List<ResponseBBSEntity.DataBean.PageInfoBean.ListBean> resultList = responseBean.getData().getFollowPage().getList();
                                // When the page list is empty but followed users exist, a refresh
                                // clears the list and a load-more ends loading.
                                if (resultList != null && resultList.size() > 0) {
                                    if (isRefresh) {
                                        followAdapter.setNewData(resultList);
                                    } else {
                                        followAdapter.addData(resultList);
                                    }

                                    // Example with pages 3: the first response has currentPage 1,
                                    // so loading completes and currentPage becomes 2. At 2 it
                                    // becomes 3. At 3, pages equals currentPage and loading ends.
                                    // With pages 1, loadMoreEnd(true) hides the end footer
                                    // entirely.
                                    if (responseBean.getData().getFollowPage().getPages() == 1) {
                                        followAdapter.loadMoreEnd(true);
                                    } else if (responseBean.getData().getFollowPage().getPages() == currentPage) {
                                        followAdapter.loadMoreEnd();
                                    } else {
                                        followAdapter.loadMoreComplete();
                                        currentPage++;
                                    }
                                } else if (isRefresh) {
                                    // resultList is empty here, so this clears the rows from any
                                    // earlier load while the rebuilt header stays visible.
                                    followAdapter.setNewData(resultList);
                                } else {
                                    followAdapter.loadMoreEnd();
                                }
                            }

                        } else { //没有数据，空页面
                            if (isRefresh) {
                                // A refresh with no followed users replaces the list area with the
                                // empty page; its button hook is the same retry listener.
                                EmptyViewUtils.showEmptyNoButton(emptyLayout, retryClickListener);
                            } else {
                                followAdapter.loadMoreFail();
                            }
                        }
                    } else {
                        // A parsed response with any status other than 200 is treated as a server
                        // error: a toast, then the error page on refresh or a failed load-more
                        // footer.
                        ToastUtils.show(R.string.response_300_error);
                        if (isRefresh) {
                            EmptyViewUtils.showServiceError(emptyLayout, retryClickListener);
                        } else {
                            followAdapter.loadMoreFail();
                        }
                    }
                } else {
                    // A null bean means the body could not be parsed into
                    // ResponseCircleFollowEntity; it is handled like a server error.
                    ToastUtils.show(R.string.response_parse_error);
                    if (isRefresh) {
                        EmptyViewUtils.showServiceError(emptyLayout, retryClickListener);
                    } else {
                        followAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network failures show the exception message. A refresh then shows the
                // network-error page, and a load-more leaves a failed footer the user can tap to
                // retry.
                ToastUtils.show(e.getMessage());
                if (isRefresh) {
                    EmptyViewUtils.showNetError(emptyLayout, retryClickListener);
                } else {
                    followAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFinish() {
                // The refresh header closes after a 1000 ms delay. The null checks matter because
                // onFinish can run after the views are gone.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(1000);
                }
                if (followAdapter != null) {
                    followAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    /**
     * 显示关注的用户
     */
    private void showFollowUsers(List<ResponseCircleFollowEntity.DataBean.FollowUserListBean> followUserList, boolean isRefresh) {
        // The header belongs to the first page only, so load-more responses leave it untouched.
        if (!isRefresh) {
            return;
        }
        if (followUserList != null && followUserList.size() > 0) {
            LinearLayout llContainer = headerView.findViewById(R.id.llContainer);
            // Cleared first so repeated refreshes do not stack duplicate user chips.
            llContainer.removeAllViews();
            for (int i = 0; i < followUserList.size(); i++) {
                final ResponseCircleFollowEntity.DataBean.FollowUserListBean followUserBean = followUserList.get(i);
                // Inflated against llContainer without attaching, so it gets that container's
                // layout params, and is added once it is filled.
                View itemView = LayoutInflater.from(context).inflate(R.layout.layout_circle_follow_headview_item, llContainer, false);

                ImageView ivAvatar = itemView.findViewById(R.id.ivAvatar);
                ImageLoaderUtil.loadCircleImage(this, followUserBean.getStudentHeadPic(), ivAvatar);
                TextView tvName = itemView.findViewById(R.id.tvName);
                TextViewUtils.setTextSafely(tvName, followUserBean.getStudentName());

                itemView.findViewById(R.id.llClick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the circle page of the tapped followed user using that bean's id.
                        MineCircleActivity.start(context, followUserBean.getId());
                    }
                });

                llContainer.addView(itemView);
            }
        }
    }

    /**
     * Pauses only the tracked player; any other player in the list keeps its state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPause(EventCirclePauseEntity entity) {
        if (currentPlayerView != null) {
            currentPlayerView.pause();
        }
    }


    /**
     * Binds each post row from item_circle into a BBSViewHolder. Every bind resets every view it
     * touches, because holders are recycled across posts.
     */
    class FollowAdapter extends BaseQuickAdapter<ResponseBBSEntity.DataBean.PageInfoBean.ListBean, FollowAdapter.BBSViewHolder> {

        public FollowAdapter() {
            super(R.layout.item_circle);
        }

        @Override
        protected void convert(BBSViewHolder helper, ResponseBBSEntity.DataBean.PageInfoBean.ListBean item) {
            bindItem(helper, item);
        }

        /**
         * Each optional section, images, video and comment previews, sets both VISIBLE and GONE
         * explicitly. Without this, a recycled holder would show another post's media or comments.
         * Click listeners are replaced on each bind, so they capture the current item and holder.
         */
        protected void bindItem(final BBSViewHolder holder, final ResponseBBSEntity.DataBean.PageInfoBean.ListBean item) {
            ImageLoaderUtil.loadCircleImage(FollowFragment.this, item.getStudentHeadPic(), holder.ivBBSAvatar, R.drawable.icon_default_avatar, R.drawable.icon_default_avatar);
            TextViewUtils.setTextSafely(holder.tvBBSName, item.getStudentName());
            String createTime = MingToolTimeUtil.getFriendlyTimeSpanByNow(item.getCreateTime());
            // One line made of the friendly time since creation, a separator and the course name
            // of the circle the post came from.
            TextViewUtils.setTextSafely(holder.tvBBSDesc, createTime + " · " + "来自" + item.getCourseName() + "圈子");
            holder.tvBBSContent.setText(item.getContent());
            //图片
            if (item.getPicUrls() != null && item.getPicUrls().size() > 0) {
                holder.nineGridImageLayout.setVisibility(View.VISIBLE);
                // The URL list is only set while the fragment is attached; the visibility and
                // click hook are set either way.
                if (isAdded())
                    holder.nineGridImageLayout.setUrlList(item.getPicUrls());
                holder.nineGridImageLayout.setOnBbsImageClick(imageClickListener);
            } else {
                holder.nineGridImageLayout.setVisibility(View.GONE);
            }

            //视频
            if (TextUtils.isEmpty(item.getVideoId())) {
                holder.playerViewContainer.setVisibility(View.GONE);
            } else {
                holder.playerViewContainer.setVisibility(View.VISIBLE);

                // A videoDisplayType of 1 means landscape; every other value, including 0, is laid
                // out as portrait.
                boolean isPortrait = item.getVideoDisplayType() == 1 ? false : true;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.playerViewContainer.getLayoutParams();
                if (isPortrait) {
                    // Portrait videos get a fixed 197 by 350 dp box.
                    layoutParams.width = MingToolDisplayHelper.dp2px(context, 197);
                    layoutParams.height = MingToolDisplayHelper.dp2px(context, 350);
                } else {
                    // Landscape fills the row width. For example, a 1080 px screen with 30 px
                    // margins on each side gives 1020 px, at a fixed 197 dp height.
                    layoutParams.width = MingToolDisplayHelper.getScreenWidth(context) - layoutParams.leftMargin - layoutParams.rightMargin;
                    layoutParams.height = MingToolDisplayHelper.dp2px(context, 197);
                }
                holder.playerViewContainer.setLayoutParams(layoutParams);

                final CircleAliyunVodPlayerView playerView = holder.playerView;
                // Only landscape players show the full-screen button.
                playerView.setShowFullBtn(isPortrait ? false : true);
                playerView.setCover(item.getVideoPic());
                // The tag is the adapter position, which counts the header row. autoPlayVideo
                // compares it with the layout manager's visible positions, which count the header
                // the same way.
                playerView.setTag(holder.getAdapterPosition());

                final boolean finalIsPortrait = isPortrait;
                // Tapping the controls pauses any other tracked player, makes this one current,
                // starts it and opens it full screen. enterFullScreen does nothing unless the host
                // is MainActivity, so playback can start without the overlay.
                playerView.setOnControlerViewClickListener(new CircleAliyunVodPlayerView.OnControlerViewClickListener() {
                    @Override
                    public void onControlerViewClick(View cancelBtn) {
                        if (currentPlayerView != null && currentPlayerView != playerView) {
                            currentPlayerView.pause();
                        }
                        currentPlayerView = playerView;
                        playerView.start();
                        enterFullScreen(finalIsPortrait, holder.playerViewContainer, playerView);
                    }
                });

                // The post's video id is handed to the builder as the source; the player starts
                // only later, through start or prepareAsync.
                AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
                alsb.setSource(item.getVideoId());
                playerView.setLocalSource(alsb.build());
            }

            //点赞
            TextViewUtils.setTextSafely(holder.tvSupportNum, item.getPraiseNum());
            // An isPraise of 1 means the user has already liked the post; anything else shows the
            // plain icon.
            if (item.getIsPraise() == 1) {
                holder.ivSupportFlag.setImageResource(R.drawable.icon_circle_zan_focus);
            } else {
                holder.ivSupportFlag.setImageResource(R.drawable.icon_circle_zan);
            }
            //收藏
            TextViewUtils.setTextSafely(holder.tvCollectNum, item.getAttendNum());
            // An isAttend of 1 means the post is already collected by the user.
            if (item.getIsAttend() == 1) {
                holder.ivCollectFlag.setImageResource(R.drawable.icon_circle_collection_focus);
            } else {
                holder.ivCollectFlag.setImageResource(R.drawable.icon_circle_collection);
            }
            //评论
            TextViewUtils.setTextSafely(holder.tvCommentNum, item.getReplyNum());
            // Reply previews come inline with the post. They are rebuilt from item each bind after
            // the old ones are removed.
            if (item.getReplyList() != null && item.getReplyList().size() > 0) {
                holder.llCommentContainer.setVisibility(View.VISIBLE);

                holder.llCommentContainer.removeAllViews();
                for (int i = 0; i < item.getReplyList().size(); i++) {
                    ResponseBBSCommentEntity.DataBean.ListBean listBean = item.getReplyList().get(i);
                    View commentView = LayoutInflater.from(context).inflate(R.layout.layout_bbs_bottom_comment_item, holder.llCommentContainer, false);

                    ImageView ivCommentAvatar = commentView.findViewById(R.id.ivCommentAvatar);
                    ImageLoaderUtil.loadCircleImage(FollowFragment.this, listBean.getStudentHeadPic(), ivCommentAvatar, R.drawable.icon_default_avatar, R.drawable.icon_default_avatar);

                    TextView tvCommentName = commentView.findViewById(R.id.tvCommentName);
                    StringBuffer commentNameSb = new StringBuffer();
                    commentNameSb.append(listBean.getStudentName());
                    if (!TextUtils.isEmpty(listBean.getReplyNameDesc())) {
                        // When the reply has a target name, a colored "replied to" suffix with
                        // that name is appended as a font tag; Html.fromHtml turns the tag into
                        // colored text.
                        commentNameSb.append("<font color='#00bbaa'>" + "回复了：" + listBean.getReplyNameDesc() + "</font>");
                    }
                    tvCommentName.setText(Html.fromHtml(commentNameSb.toString()));

                    TextView tvCommentContent = commentView.findViewById(R.id.tvCommentContent);
                    TextViewUtils.setTextSafely(tvCommentContent, listBean.getContent());

                    holder.llCommentContainer.addView(commentView);
                }
            } else {
                holder.llCommentContainer.setVisibility(View.GONE);
            }
            holder.llIntoOtherMine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the author's circle page using the post's studentId.
                    MineCircleActivity.start(context, item.getStudentId());
                }
            });
            //评论
            holder.llCommentClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a successful comment only the count text is refreshed, read from item;
                    // the reply previews stay as they are until the row is bound again.
                    new CircleCommentDialog(context)
                            .setData(item)
                            .setCommentResultCallback(new CircleCommentDialog.CommentResultCallback() {
                                @Override
                                public void onCommentResult(boolean isSuccess) {
                                    if (isSuccess) {
                                        TextViewUtils.setTextSafely(holder.tvCommentNum, item.getReplyNum());
                                    }

                                }
                            })
                            .build()
                            .show();
                }
            });
            //点赞
            holder.llSupportClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 is like; the tapped click area is passed so its own count and icon
                    // can be updated.
                    togglePraiseOrAttend(item, v, 1);
                }
            });
            //收藏
            holder.llCollectClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 2 is collect, handled by the same toggle as likes.
                    togglePraiseOrAttend(item, v, 2);
                }
            });
        }

        /**
         * Its fields are filled by ButterKnife in the constructor, so they are usable as soon as
         * the adapter creates the holder.
         */
        class BBSViewHolder extends BaseViewHolder {

            @BindView(R.id.ivBBSAvatar)
            ImageView ivBBSAvatar;
            @BindView(R.id.tvBBSName)
            TextView tvBBSName;
            @BindView(R.id.tvBBSDesc)
            TextView tvBBSDesc;
            @BindView(R.id.tvBBSContent)
            ExpandableTextView tvBBSContent;
            @BindView(R.id.nineGridImageLayout)
            NineGridLayoutImp nineGridImageLayout;
            @BindView(R.id.playerViewContainer)
            CardView playerViewContainer;
            @BindView(R.id.playerView)
            CircleAliyunVodPlayerView playerView;
            @BindView(R.id.ivSupportFlag)
            ImageView ivSupportFlag;
            @BindView(R.id.tvSupportNum)
            TextView tvSupportNum;
            @BindView(R.id.ivCollectFlag)
            ImageView ivCollectFlag;
            @BindView(R.id.tvCollectNum)
            TextView tvCollectNum;
            @BindView(R.id.tvCommentNum)
            TextView tvCommentNum;
            @BindView(R.id.llIntoOtherMine)
            LinearLayout llIntoOtherMine;
            @BindView(R.id.llSupportClick)
            LinearLayout llSupportClick;
            @BindView(R.id.llCollectClick)
            LinearLayout llCollectClick;
            @BindView(R.id.llCommentClick)
            LinearLayout llCommentClick;
            @BindView(R.id.llCommentContainer)
            LinearLayout llCommentContainer;
            @BindView(R.id.fl_comment)
            FrameLayout flComment;


            public BBSViewHolder(View view) {
                super(view);

                // Binds the @BindView fields above against this row's view.
                ButterKnife.bind(this, view);
            }
        }

        /**
         * 点赞（1）、收藏（2）
         */
        private void togglePraiseOrAttend(final ResponseBBSEntity.DataBean.PageInfoBean.ListBean item, final View itemView, final int type) {
            int studentId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
            // State is the target value, not the current one. For example, isPraise 0 sends state
            // 1 to like, and isPraise 1 sends 0 to unlike.
            int state = 0;//0:已取和未点赞，1：已点赞
            if (type == 1) {
                if (item.getIsPraise() == 0) {
                    state = 1;
                }
            } else if (type == 2) {
                if (item.getIsAttend() == 0) {
                    state = 1;
                }
            }
            // onStart disables the tapped area and onFinish re-enables it, so repeated taps cannot
            // send overlapping toggles for the same post.
            HttpHelper.postWithTag(new RequestCircleCollectEntity(item.getId(), studentId, type, state), requestTag, new Callback() {
                @Override
                public void onStart() {
                    ViewUtils.setViewEnabledAndClickable(itemView, false);
                }

                @Override
                public void onSuccess(String response) {
                    // itemView is the tapped click area, not the whole row. The count and icon
                    // below are looked up inside it.
                    if (ActivityUtils.isFragmentInvalid(FollowFragment.this) || ViewUtils.isNull(itemView))
                        return;

                    ResponseCodeAndMsgEntity responseBean = MingToolGsonHelper.toBean(response, ResponseCodeAndMsgEntity.class);
                    // The local model changes only after the server confirms. A failed or
                    // unparsable reply leaves the flag and count as they were.
                    if (responseBean != null && responseBean.getStatusCode() == 200) {
                        if (type == 1) {
                            if (item.getIsPraise() == 1) {
                                item.setIsPraise(0);
                                // The count never goes below zero. For example, isPraise 1 with
                                // praiseNum 0 becomes isPraise 0 with praiseNum still 0, not -1.
                                if (item.getPraiseNum() - 1 < 0) {
                                    item.setPraiseNum(0);
                                } else {
                                    item.setPraiseNum(item.getPraiseNum() - 1);
                                }
                            } else {
                                item.setIsPraise(1);
                                item.setPraiseNum(item.getPraiseNum() + 1);
                            }
                            //点赞数目
                            TextView tvSupportNum = itemView.findViewById(R.id.tvSupportNum);
                            TextViewUtils.setTextSafely(tvSupportNum, item.getPraiseNum());

                            //点赞样式
                            ImageView ivSupportFlag = itemView.findViewById(R.id.ivSupportFlag);
                            if (item.getIsPraise() == 1) {
                                ivSupportFlag.setImageResource(R.drawable.icon_circle_zan_focus);
                            } else {
                                ivSupportFlag.setImageResource(R.drawable.icon_circle_zan);
                            }
                        } else if (type == 2) {
                            if (item.getIsAttend() == 1) {
                                // Same clamp as likes: an attendNum of 0 stays 0 when an uncollect
                                // succeeds.
                                item.setIsAttend(0);
                                if (item.getAttendNum() - 1 < 0) {
                                    item.setAttendNum(0);
                                } else {
                                    item.setAttendNum(item.getAttendNum() - 1);
                                }
                            } else {
                                item.setIsAttend(1);
                                item.setAttendNum(item.getAttendNum() + 1);
                            }
                            //收藏数目
                            TextView tvCollectNum = itemView.findViewById(R.id.tvCollectNum);
                            TextViewUtils.setTextSafely(tvCollectNum, item.getAttendNum());
                            //收藏样式
                            ImageView ivCollectFlag = itemView.findViewById(R.id.ivCollectFlag);
                            if (item.getIsAttend() == 1) {
                                ivCollectFlag.setImageResource(R.drawable.icon_circle_collection_focus);
                            } else {
                                ivCollectFlag.setImageResource(R.drawable.icon_circle_collection);
                            }
                        }
                    } else {
                        // Covers both a null parse and a non-200 status.
                        ToastUtils.show("操作失败");
                    }


                }

                @Override
                public void onFailure(Exception e) {
                    // Network failure leaves the model unchanged and shows the exception message.
                    ToastUtils.show(e.getMessage());
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, so the tapped area is enabled again in both
                    // cases.
                    ViewUtils.setViewEnabledAndClickable(itemView, true);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must provide rvContent, refreshLayout and emptyLayout for the @BindView
        // fields above.
        return R.layout.fragment_recyclerview_refresh;
    }

    /**
     * Picks which row's player should play after scrolling stops. Rows are scanned top to bottom
     * among the visible positions; a player whose container shows at least two-thirds of its
     * height is started, and partly hidden ones are paused.
     */
    private void autoPlayVideo() {
        // Off Wi-Fi nothing autoplays, and the tracked player is paused as well.
        if (!MingToolNetHelper.isWifiConnected(context)) {
            if (currentPlayerView != null) {
                currentPlayerView.pause();
            }
            return;
        }

        // Positions come from the layout manager and include the header row, matching the
        // adapter-position tags set in bindItem.
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        MingToolLogHelper.i(firstItemPosition + "=========autoPlayVideo===========" + lastItemPosition);
        // A tracked player whose row has scrolled fully out of the visible range is paused before
        // the scan.
        if (currentPlayerView != null && currentPlayerView.getTag() != null) {
            int playViewIndex = (int) currentPlayerView.getTag();
            if (playViewIndex < firstItemPosition || playViewIndex > lastItemPosition) {
                currentPlayerView.pause();
            }
        }
        for (int i = firstItemPosition; i <= lastItemPosition; i++) {
            View itemView = layoutManager.findViewByPosition(i);
            // A position can be in range but have no attached view yet; such rows are skipped.
            if (itemView == null) {
                continue;
            }
            RecyclerView.ViewHolder childViewHolder = rvContent.getChildViewHolder(itemView);
            if (childViewHolder == null || !(childViewHolder instanceof FollowAdapter.BBSViewHolder)) {
                continue;
            }
            final FollowAdapter.BBSViewHolder holder = (FollowAdapter.BBSViewHolder) childViewHolder;
            // Rows without a video have a GONE container and are skipped.
            if (holder.playerViewContainer.getVisibility() == View.GONE || holder.playerViewContainer.getChildCount() == 0) {
                continue;
            }
            // The player is expected as the container's first child. While a player is in full
            // screen it has been moved to the overlay, so its row is skipped here.
            View firstView = holder.playerViewContainer.getChildAt(0);
            if (firstView == null || !(firstView instanceof CircleAliyunVodPlayerView)) {
                continue;
            }
            final CircleAliyunVodPlayerView playerView = (CircleAliyunVodPlayerView) firstView;
            Rect parentRect = new Rect();
            // getLocalVisibleRect fills the part of the container that is actually on screen, in
            // the container's own coordinates.
            holder.playerViewContainer.getLocalVisibleRect(parentRect);
            int videoHeight = holder.playerViewContainer.getHeight();
            MingToolLogHelper.i("i==" + i + "==player rect===" + parentRect + "===autoPlayVideo=========videoheight====" + videoHeight);
            // The row counts as on screen only if its visible bottom is above zero and its visible
            // top is within the list height; otherwise the player is paused.
            if (parentRect.bottom > 0 && rvContent.getHeight() >= parentRect.top) {
                // The visible fraction is the visible height over the full height. For example,
                // 400 px visible of a 591 px container gives about 0.68, which passes the 2/3
                // threshold; 350 px gives about 0.59 and pauses.
                double playerViewProgress = (double) (parentRect.bottom - parentRect.top) / (double) videoHeight;
                MingToolLogHelper.i(playerViewProgress + "====autoPlayVideo=========" + (2.0 / 3.0));
                if (playerViewProgress >= (2.0 / 3.0)) {
                    IAliyunVodPlayer.PlayerState playerState = playerView.getPlayerState();
                    // If this player is already playing or preparing, the scan stops here. Rows
                    // below it are not checked, and the tracked player is left as it is.
                    if (playerState == IAliyunVodPlayer.PlayerState.Started || playerView.getPreparing()) {
                        return;
                    }
                    //停止当前播放的video
                    if (currentPlayerView != null) {
                        // Only one player plays at a time: the previous tracked player is paused
                        // before this one starts.
                        currentPlayerView.pause();
                    }
                    // A paused or prepared player can resume directly. Any other state needs
                    // prepareAsync first, unless preparation is already under way.
                    if (playerState == IAliyunVodPlayer.PlayerState.Paused || playerState == IAliyunVodPlayer.PlayerState.Prepared) {
                        playerView.start();
                    } else if (!playerView.getPreparing()) {
                        playerView.prepareAsync();
                    }
                    currentPlayerView = playerView;

                } else {
                    playerView.pause();
                }
            } else {
                playerView.pause();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventFollowChange(EventBusFollowDataChangeEntity entity) {
        // A follow change from elsewhere reloads from the first page, which also rebuilds the
        // followed-users header.
        currentPage = 1;
        loadFollowData(true);
    }

    @Override
    public void onStop() {
        if (currentPlayerView != null) {
            // Only the player last started by autoplay or full screen is stopped. Players in other
            // rows are not touched.
            currentPlayerView.stopPlayback();
        }
        super.onStop();
    }


    @Override
    public void onDestroy() {
        if (currentPlayerView != null) {
            // Releases the tracked player before unregistering and cancelling requests; other
            // rows' players are not released here.
            currentPlayerView.release();
        }
        // Stops event delivery and cancels pending requests tagged with requestTag, so no callback
        // reaches this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        HttpHelper.cancel(requestTag);
        super.onDestroy();
    }

    /**
     * Moves the player from its row into a black overlay over the whole content view and animates
     * it from its row rectangle to its full-screen box. It requires the host to be MainActivity,
     * whose content view holds the overlay.
     */
    private void enterFullScreen(boolean isPortrait, final CardView container, final CircleAliyunVodPlayerView playerView) {
        if (context == null) {
            return;
        }
        if (!(context instanceof MainActivity)) {
            return;
        }
        // Controls stay disabled until the enter animation ends, so taps cannot act mid-move.
        playerView.setControlerViewEnabled(false);
        // Tells subscribers that the large view is now showing; exitFullScreen posts false.
        EventBus.getDefault().post(new EventBusCircleIsShowLargeEntity(true));
        playerParent = container;

        // The size is read while the player is still laid out in its row; it sets the landscape
        // aspect ratio below.
        final int playerWindowW = playerView.getWidth();
        final int playerWindowH = playerView.getHeight();

        //创建视图属性收集器
        viewAttrsHelper = ViewAttrsCollector.collect(playerView);

        rootContainer = ((MainActivity) context).getContentView();

        fullScreenLayout = new FrameLayout(context);
        // The overlay is clickable so touches do not fall through to the list underneath. It is
        // enabled for real only when the enter animation ends, so a tap cannot exit mid-animation.
        ViewUtils.setViewEnabledAndClickable(fullScreenLayout, false);
        fullScreenLayout.setClickable(true);
        fullScreenLayout.setBackgroundColor(Color.BLACK);
        rootContainer.addView(fullScreenLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //从原父控件中移除子控件
        ((ViewGroup) playerView.getParent()).removeView(playerView);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = MingToolDisplayHelper.getScreenWidth(context);
        if (isPortrait) {
            layoutParams.height = MingToolDisplayHelper.getScreenHeight(context);
        } else {
            // Keeps the row's aspect ratio at full screen width. For example, a 1000 by 591 player
            // on a 1080 px screen gets 591 * 1080 / 1000 = 638 px, using integer arithmetic with
            // the multiplication first.
            layoutParams.height = playerWindowH * layoutParams.width / playerWindowW;
        }
        layoutParams.gravity = Gravity.CENTER;
        fullScreenLayout.addView(playerView, layoutParams);
        playerView.setIsInFull(true);

        //退出大屏
        fullScreenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFullScreen();
            }
        });

        // Only the first collected entry is used for both enter and exit; exitFullScreen reads the
        // same entry.
        final ViewAttrs attrs = viewAttrsHelper.getAttrsList().get(0);

        // The listener runs once, after the player has been laid out in the overlay but before it
        // is drawn, so its full-screen position and size are known. It removes itself first so
        // later frames do not reset the animation.
        playerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ((View) playerView).getViewTreeObserver().removeOnPreDrawListener(this);

                // The offsets and scales below put the player back over its row rectangle,
                // pivoting on the top-left corner. For example, a 1000 px wide row player that is
                // 1080 px wide in full screen starts at scaleX about 0.93.
                int[] location = new int[2];
                ((View) playerView).getLocationOnScreen(location);

                ((View) playerView).setPivotX(0);
                ((View) playerView).setPivotY(0);

                ((View) playerView).setTranslationX(attrs.getScreenX() - location[0]);
                ((View) playerView).setTranslationY(attrs.getScreenY() - location[1]);

                //缩放的
                ((View) playerView).setScaleX(1f * attrs.getWidth() / ((View) playerView).getWidth());
                ((View) playerView).setScaleY(1f * attrs.getHeight() / ((View) playerView).getHeight());

                ((View) playerView).setAlpha(attrs.getAlpha());
                // From these start values, the animation below returns translation to 0 and scale
                // to 1 over 300 ms, so the player appears to grow from its row into its
                // full-screen box.
                float currentAlpha = ((View) playerView).getAlpha();

                ((View) playerView).animate()
                        .alpha(currentAlpha)
                        .translationX(0)
                        .translationY(0)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(300)
                        .setInterpolator(new LinearInterpolator())
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Controls and the overlay's exit tap become active only now that
                                // the player has reached its final place.
                                playerView.setControlerViewEnabled(true);
                                ViewUtils.setViewEnabledAndClickable(fullScreenLayout, true);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        })
                        .start();

                // The overlay's black background fades in from fully transparent to opaque over
                // the same 300 ms as the player's move.
                ObjectAnimator.ofInt(
                        (ColorDrawable) (fullScreenLayout.getBackground()), "alpha", 0, 0xff)
                        .setDuration(300)
                        .start();

                // Returning true lets this frame draw with the start values just set, so the
                // player does not flash at full size first.
                return true;
            }


        });

    }

    /**
     * Reverses enterFullScreen: the player animates back to its recorded row rectangle, then it is
     * returned to playerParent and the overlay is removed. It returns early when no overlay or
     * recorded attributes exist.
     */
    private void exitFullScreen() {
        // The event is posted before the guard, so subscribers hear false even when no overlay is
        // present.
        EventBus.getDefault().post(new EventBusCircleIsShowLargeEntity(false));
        if (fullScreenLayout == null || viewAttrsHelper == null)
            return;

        // The player is the overlay's first child, as added in enterFullScreen.
        final CircleAliyunVodPlayerView playerView = (CircleAliyunVodPlayerView) fullScreenLayout.getChildAt(0);
        if (playerView == null) {
            return;
        }
        // Controls and the overlay tap are disabled so a second tap cannot start another exit
        // while this one runs.
        playerView.setControlerViewEnabled(false);
        ViewUtils.setViewEnabledAndClickable(fullScreenLayout, false);
        playerView.setIsInFull(false);

        // This is the full-screen position; the translations below map it back onto the row
        // position recorded on entry.
        int[] location = new int[2];
        playerView.getLocationOnScreen(location);

        playerView.setPivotX(0);
        playerView.setPivotY(0);

        final ViewAttrs attrs = viewAttrsHelper.getAttrsList().get(0);

        // Mirror of the enter animation. For example, a 1080 px wide full-screen player shrinks to
        // scaleX about 0.93 to match a 1000 px row while moving to the row's screen position.
        playerView.animate()
                .alpha(attrs.getAlpha())
                .translationX(attrs.getScreenX() - location[0])
                .translationY(attrs.getScreenY() - location[1])
                .scaleX(1f * attrs.getWidth() / playerView.getWidth())
                .scaleY(1f * attrs.getHeight() / playerView.getHeight())
                .setDuration(300)
                .setInterpolator(new LinearInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //动画结束后复位
                        playerView.post(new Runnable() {
                            @Override
                            public void run() {
                                ((ViewGroup) playerView.getParent()).removeView(playerView);
                                // The player is detached from the overlay before the overlay
                                // itself is removed from the content view, so it can be given back
                                // to its card.
                                rootContainer.removeView(fullScreenLayout);

                                int[] location = new int[2];
                                //重新获得位置更新
                                playerView.getLocationOnScreen(location);
                                // MATCH_PARENT makes the player fill the card again, whose size
                                // was set by bindItem.
                                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                                // Transforms left over from the animation are cleared, so the
                                // player draws at its normal position and size inside the card.
                                playerView.setTranslationX(0);
                                playerView.setTranslationY(0);

                                playerView.setScaleX(1f);
                                playerView.setScaleY(1f);
                                // playerParent is the card saved on entry. autoPlayVideo can find
                                // the player again as that card's first child.
                                playerParent.addView(playerView, fl);
                                playerView.setControlerViewEnabled(true);
                                ViewUtils.setViewEnabledAndClickable(fullScreenLayout, true);
                            }
                        });

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();


        // The overlay background fades from opaque to transparent alongside the player's 300 ms
        // move back.
        ObjectAnimator.ofInt(
                (ColorDrawable) (fullScreenLayout.getBackground()), "alpha", 0xff, 0x00)
                .setDuration(300)
                .start();

    }

}

/*
 * Shows a paged, pull-to-refresh feed of circle posts. Each page is fetched over HTTP, and each
 * row is filled with the author, text, images, an optional video, support/collect/reply counts and
 * the latest replies. When scrolling stops on Wi-Fi, autoPlayVideo starts the first visible video
 * whose card is at least two-thirds on screen and keeps it in currentPlayer, so that later stop,
 * pause and release calls reach it. Tapping a player's controls calls enterFullScreen, which moves
 * the player into a black overlay on the activity's content view; exitFullScreen, run by an
 * overlay tap or a back-press event, animates it back into its card. The fragment registers with
 * EventBus in initData and unregisters in onDestroy, and login, pause and back-press events drive
 * reloads and playback.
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
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.dialog.circle.CircleCommentDialog;
import com.example.administrator.livezhengren.model.eventbus.EventBusCircleIsShowLargeEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusLoginEntity;
import com.example.administrator.livezhengren.model.eventbus.EventCirclePauseEntity;
import com.example.administrator.livezhengren.model.eventbus.EventMainOnBackPressEntity;
import com.example.administrator.livezhengren.model.request.RequestCircleCollectEntity;
import com.example.administrator.livezhengren.model.request.RequestMainCircleBBSEntity;
import com.example.administrator.livezhengren.model.response.ResponseBBSCommentEntity;
import com.example.administrator.livezhengren.model.response.ResponseBBSEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.project.circle.activity.MineCircleActivity;
import com.example.administrator.livezhengren.project.circle.player.CircleAliyunVodPlayerView;
import com.example.administrator.livezhengren.project.circle.utils.ViewAttrs;
import com.example.administrator.livezhengren.project.circle.utils.ViewAttrsCollector;
import com.example.administrator.livezhengren.project.exam.activity.ExamImageShowActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The TRANSMIT_ID argument goes into every feed request; a value of 0 also sets the teacher-sent
 * flag on the request.
 */
public class CircleContentFragment extends MyLazyFragment {


    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    /**
     * Shared retry handler for the full-area empty, server-error and network-error states, which
     * appear only after refresh loads. It does not touch pageIndex; the failing refresh paths
     * leave it unchanged, so the retry asks for the same page again.
     */
    View.OnClickListener emptyRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadData(true);
        }
    };
    /**
     * 1-based number of the next page to request. It moves forward only after a successful page
     * that is not the last one, and it is reset to 1 by pull-to-refresh and by the login event.
     */
    int pageIndex = 1;
    CircleContentAdapter contentAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Read from the fragment arguments in initData and sent with every page request.
     */
    int transmitId;
    /**
     * 当前视频播放器视频
     */
    CircleAliyunVodPlayerView currentPlayer;
    /**
     * The card the player is taken from on entering full screen; exitFullScreen adds the player
     * back into it.
     */
    CardView cardContainer;
    /**
     * mainContainer is the MainActivity content view that hosts the overlay. fullScreenLayer is
     * the black overlay itself, and it stays null until the first full-screen entry.
     */
    FrameLayout mainContainer, fullScreenLayer;
    /**
     * Snapshot of the player's on-screen attributes, taken before it is moved. Its first entry is
     * both the start of the entry animation and the target of the exit animation.
     */
    ViewAttrsCollector viewAttrsProvider;

    /**
     * transmitId must not be null, because putInt unboxes the Integer.
     */
    public static CircleContentFragment newInstance(Integer transmitId) {
        CircleContentFragment circleContentFragment = new CircleContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TRANSMIT_ID", transmitId);
        circleContentFragment.setArguments(bundle);
        return circleContentFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview_refresh;
    }

    /**
     * Order matters here. The adapter must exist before loadData runs, because loadData calls
     * setEnableLoadMore on it. layoutManager must be stored before any scroll event reaches
     * autoPlayVideo.
     */
    @Override
    protected void initData() {
        // Paired with unregister in onDestroy, so the login, pause and back-press subscribers stay
        // live for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
        this.transmitId = getArguments().getInt("TRANSMIT_ID");

        // The layout manager is kept in a field because autoPlayVideo reads the first and last
        // visible positions from it.
        rvContent.setLayoutManager(layoutManager = new LinearLayoutManager(activity));
        contentAdapter = new CircleContentAdapter();
        // Load-more requests the current pageIndex, which the previous successful page has already
        // advanced.
        contentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(false);
            }
        }, rvContent);
        rvContent.setAdapter(contentAdapter);

        // Loads the first page, using the pageIndex field initialiser of 1.
        loadData(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 before the refresh makes the request fetch the first page, which
                // then replaces the list.
                pageIndex = 1;
                loadData(true);
            }
        });

        // Players are chosen only once the list comes to rest (SCROLL_STATE_IDLE). Dragging and
        // settling do nothing.
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // newState是当前RecyclerView滑动的状态
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 停止滑动
                        autoPlayVideo();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 用户在拖动
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 自由滑行
                        break;
                }
            }
        });
    }

    /**
     * isRefresh picks both the data mode and the error surface. true replaces the list and reports
     * problems through the full-area empty view. false appends to the list and reports problems
     * through the adapter's load-more footer via loadMoreFail.
     */
    private void loadData(boolean isRefresh) {

        if (isRefresh) {
            // Load-more is switched off while a refresh runs, so the footer cannot request another
            // page at the same moment; onFinish switches it back on.
            contentAdapter.setEnableLoadMore(false);
        }
        // The user and course ids are read from shared preferences on every call, so a login or
        // course change takes effect on the next load.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        int courseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
        RequestMainCircleBBSEntity entity = new RequestMainCircleBBSEntity(courseId, transmitId, userId, pageIndex);
        if (transmitId == 0) {
            entity.setIsTeacherSend(1);
        }
        // Tagging the request with requestTag lets onDestroy cancel it through HttpHelper.cancel.
        HttpHelper.postWithTag(entity, this.requestTag, new Callback() {
            @Override
            public void onSuccess(String result) {

                // Drops the response if the fragment is no longer valid or its views are unbound,
                // because every branch below touches views.
                if (ActivityUtils.isFragmentInvalid(CircleContentFragment.this)) {
                    return;
                }
                if (ViewUtils.isNull(rvContent)) {
                    return;
                }

                ResponseBBSEntity responseEntity = MingToolGsonHelper.toBean(result, ResponseBBSEntity.class);
                if (responseEntity != null) {
                    if (responseEntity.getStatusCode() == 200) {

                        // A page counts as content only if data, pageInfo and the list are all
                        // present and the list is non-empty. Anything else falls to the empty
                        // branch.
                        if (responseEntity.getData() != null && responseEntity.getData().getPageInfo() != null && responseEntity.getData().getPageInfo().getList() != null && responseEntity.getData().getPageInfo().getList().size() > 0) {

                            EmptyViewUtils.hideEmptyView(emptyLayout);

                            // A refresh replaces the adapter data; a load-more appends to it.
                            if (isRefresh) {
                                contentAdapter.setNewData(responseEntity.getData().getPageInfo().getList());
                            } else {
                                contentAdapter.addData(responseEntity.getData().getPageInfo().getList());
                            }

                            // Example with pages = 3: the first load at pageIndex 1 calls
                            // loadMoreComplete and moves to 2, the next moves to 3, and the third
                            // load sees pages == pageIndex and ends. With pages = 1,
                            // loadMoreEnd(true) ends without showing the end footer.
                            if (responseEntity.getData().getPageInfo().getPages() == 1) {
                                contentAdapter.loadMoreEnd(true);//只有一页
                            } else if (responseEntity.getData().getPageInfo().getPages() == pageIndex) {
                                contentAdapter.loadMoreEnd();
                            } else {
                                contentAdapter.loadMoreComplete();
                                pageIndex++;
                            }

                        } else {
                            // An empty first page shows the empty prompt. An empty later page is
                            // treated as a load-more failure.
                            if (isRefresh) {
                                EmptyViewUtils.showEmptyPrompt(emptyLayout, emptyRetryListener);
                            } else {
                                contentAdapter.loadMoreFail();
                            }
                        }
                    } else {
                        // The server answered but its status is not 200; the error goes to the
                        // empty view or the footer, depending on the mode.
                        ToastUtils.show(R.string.response_300_error);
                        if (isRefresh) {
                            EmptyViewUtils.showServiceError(emptyLayout, emptyRetryListener);
                        } else {
                            contentAdapter.loadMoreFail();
                        }
                    }
                } else {
                    // The body could not be parsed into ResponseBBSEntity (toBean returned null).
                    ToastUtils.show(R.string.response_parse_error);
                    if (isRefresh) {
                        EmptyViewUtils.showServiceError(emptyLayout, emptyRetryListener);
                    } else {
                        contentAdapter.loadMoreFail();
                    }
                }
            }

            // Transport failure: the exception message is toasted, and the network-error view or a
            // failed footer is shown, depending on the mode.
            @Override
            public void onFailure(Exception e) {

                ToastUtils.show(e.getMessage());
                if (isRefresh) {
                    EmptyViewUtils.showNetError(emptyLayout, emptyRetryListener);
                } else {
                    contentAdapter.loadMoreFail();
                }
            }

            // Closes the refresh header with a 1000 ms delay and re-enables the load-more that a
            // refresh switched off. The null checks cover views that are already unbound.
            @Override
            public void onFinish() {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(1000);
                }

                if (contentAdapter != null) {
                    contentAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    /**
     * Reloads from page 1 after a login, because the request carries the user id from preferences
     * and each post's isPraise/isAttend flags come from that request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogin(EventBusLoginEntity entity) {

        pageIndex = 1;
        loadData(true);
    }

    /**
     * Stops the current video before the base onStop runs, so a hidden fragment does not keep
     * playing.
     */
    @Override
    public void onStop() {
        if (currentPlayer != null) {
            currentPlayer.stopPlayback();
        }
        super.onStop();
    }

    /**
     * Releases the player, unregisters from EventBus and cancels any pending requests tagged with
     * requestTag, all before the base onDestroy.
     */
    @Override
    public void onDestroy() {

        if (currentPlayer != null) {
            currentPlayer.release();
        }

        EventBus.getDefault().unregister(this);

        HttpHelper.cancel(requestTag);
        super.onDestroy();
    }

    /**
     * Pauses whichever player autoPlayVideo or a control tap last stored; with no current player
     * it does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPause(EventCirclePauseEntity entity) {
        if (currentPlayer != null) {//暂停
            currentPlayer.pause();
        }
    }

    /**
     * Picks a video to play after scrolling stops. Off Wi-Fi, it only pauses the current player
     * and returns. Otherwise it pauses the current player if its row has left the visible range,
     * then walks the visible rows that have a video. A video plays if at least two-thirds of its
     * card's height is visible; any other video is paused.
     */
    private void autoPlayVideo() {

        if (!MingToolNetHelper.isWifiConnected(activity)) {//判断下wifi
            if (currentPlayer != null) {//暂停
                currentPlayer.pause();
            }
            return;
        }

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        MingToolLogHelper.i(firstVisibleItem + "=========autoPlayVideo===========" + lastVisibleItem);

        //当正在播放视频的item不在可见范围内的时候，就暂停当前正在播放的视频
        if (currentPlayer != null && currentPlayer.getTag() != null) {
            // The tag is the adapter position that bindBbsItem stored. It is cast through Integer
            // back to int.
            int position = (int) currentPlayer.getTag();
            if (position < firstVisibleItem || position > lastVisibleItem) {
                currentPlayer.pause();
            }
        }

        // With no rows, both positions are RecyclerView.NO_POSITION (-1). The single pass then
        // finds no view and skips it.
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            View itemView = layoutManager.findViewByPosition(i);
            if (itemView == null) {
                continue;
            }

            RecyclerView.ViewHolder viewHolder = rvContent.getChildViewHolder(itemView);
            if (viewHolder == null) {
                continue;
            }

            // Rows whose holder is not a post holder cannot carry a player, so they are skipped.
            if (!(viewHolder instanceof CircleContentAdapter.BBSViewHolder)) {
                continue;
            }


            CircleContentAdapter.BBSViewHolder bbsViewHolder = (CircleContentAdapter.BBSViewHolder) viewHolder;
            // bindBbsItem hides the card for posts with an empty video id.
            if (bbsViewHolder.playerViewContainer.getVisibility() == View.GONE) {
                continue;
            }

            // While a player is in the full-screen overlay, it has been removed from its card, so
            // the card can have no children.
            if (bbsViewHolder.playerViewContainer.getChildCount() == 0) {
                continue;
            }

            View childAt = bbsViewHolder.playerViewContainer.getChildAt(0);
            if (childAt == null) {
                continue;
            }

            if (childAt instanceof CircleAliyunVodPlayerView) {
                CircleAliyunVodPlayerView circleAliyunVodPlayerView = (CircleAliyunVodPlayerView) childAt;
                Rect playerRect = new Rect();
                // getLocalVisibleRect fills the rect with the card's visible part in the card's
                // own coordinates. A bottom at or below 0 is treated as scrolled off the top; a
                // top beyond the list height is treated as below the list.
                bbsViewHolder.playerViewContainer.getLocalVisibleRect(playerRect);
                int videoheight = bbsViewHolder.playerViewContainer.getHeight();

                MingToolLogHelper.i("i==" + i + "==player rect===" + playerRect + "===autoPlayVideo=========videoheight====" + videoheight);
                //如果视频的滑动距离大于可视高度的2/3，开始播放视频
                if (playerRect.bottom <= 0) {
                    circleAliyunVodPlayerView.pause();
                    continue;
                }

                if (rvContent.getHeight() < playerRect.top) {
                    circleAliyunVodPlayerView.pause();
                    continue;
                }

                // Visible fraction = visible height / full card height. Example with a 300 px
                // card: top 50, bottom 300 gives 250/300 ≈ 0.83 ≥ 0.667, so the video plays; top
                // 150 gives 150/300 = 0.5, so it is paused.
                double height = playerRect.bottom - playerRect.top;
                double ratio = 2.0 / 3.0;
                double playrate = height / videoheight;
                MingToolLogHelper.i(playrate + "====autoPlayVideo=========" + ratio);
                if (playrate >= ratio) {
                    IAliyunVodPlayer.PlayerState playerState = circleAliyunVodPlayerView.getPlayerState();
                    // A qualifying player that is already started or preparing ends the whole
                    // scan, so rows below it are left untouched.
                    if (playerState == IAliyunVodPlayer.PlayerState.Started || circleAliyunVodPlayerView.getPreparing()) {
                        return;
                    }

                    // The previous player is paused before switching, so the old and new videos do
                    // not both run.
                    if (currentPlayer != null) {
                        currentPlayer.pause();
                    }

                    // A paused or prepared player can simply resume. Any other state, such as
                    // after stopPlayback in onStop, has to go through prepareAsync first.
                    if (playerState == IAliyunVodPlayer.PlayerState.Paused || playerState == IAliyunVodPlayer.PlayerState.Prepared) {
                        circleAliyunVodPlayerView.start();
                    } else {
                        if (!circleAliyunVodPlayerView.getPreparing()) {
                            circleAliyunVodPlayerView.prepareAsync();
                        }
                    }

                    // Stored so that onStop, onDestroy, eventPause and later scans can reach this
                    // player.
                    currentPlayer = circleAliyunVodPlayerView;
                } else {
                    circleAliyunVodPlayerView.pause();
                }
            }
        }
    }

    /**
     * exitFullScreen always posts the not-large event, even when nothing is in full screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOnBackPressed(EventMainOnBackPressEntity entity) {

        exitFullScreen();
    }

    /**
     * With fullScreen true, the player fills the screen's width and height. Otherwise it keeps its
     * aspect ratio at screen width: for example, a 1000×500 player on a 1080-wide screen becomes
     * 500 * 1080 / 1000 = 540 high. The player must already be laid out with a non-zero width,
     * because its width is the divisor.
     */
    private void enterFullScreen(boolean fullScreen, CardView cardContainer, CircleAliyunVodPlayerView player) {

        if (activity == null) {
            return;
        }

        // The overlay needs MainActivity's content view; any other host leaves the player in
        // place.
        if (!(activity instanceof MainActivity)) {
            return;
        }

        // The controls stay off during the 300 ms entry animation and come back on in
        // onAnimationEnd.
        player.setControlerViewEnabled(false);

        EventBus.getDefault().post(new EventBusCircleIsShowLargeEntity(true));

        // Remembered so that exitFullScreen knows which card to put the player back into.
        this.cardContainer = cardContainer;

        int defaultSize = player.getWidth();
        int viewHeight = player.getHeight();

        // Collected while the player still sits in its card, so the attributes describe its
        // original place and size on screen.
        viewAttrsProvider = ViewAttrsCollector.collect(player);

        mainContainer = ((MainActivity) activity).getContentView();

        // The overlay starts disabled, so a tap during the entry animation cannot start an exit.
        // Calling setClickable(true) after the helper keeps the layer clickable, so it takes the
        // touches aimed at the list underneath.
        fullScreenLayer = new FrameLayout(activity);
        ViewUtils.setViewEnabledAndClickable(fullScreenLayer, false);
        fullScreenLayer.setClickable(true);
        fullScreenLayer.setBackgroundColor(Color.BLACK);
        // Added last to the content view, so it draws above everything else in that view.
        mainContainer.addView(fullScreenLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The player is detached from its card before being added to the overlay, because a view
        // can have only one parent.
        ViewGroup playerParent = (ViewGroup) player.getParent();
        playerParent.removeView(player);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = MingToolDisplayHelper.getScreenWidth(activity);
        if (fullScreen) {
            params.height = MingToolDisplayHelper.getScreenHeight(activity);
        } else {
            int screenWidth = params.width;
            params.height = viewHeight * screenWidth / defaultSize;
        }

        params.gravity = Gravity.CENTER;
        fullScreenLayer.addView(player, params);

        player.setIsInFull(true);

        fullScreenLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFullScreen();
            }
        });

        ViewAttrs sizeViewAttrs = (ViewAttrs) viewAttrsProvider.getAttrs().get(0);
        ViewAttrs finalSizeViewAttrs = sizeViewAttrs;
        // The new on-screen position is known only after layout, so the work waits for the
        // pre-draw pass and removes the listener at once so that it runs a single time. The player
        // is then moved and scaled back over its old bounds and animated to identity. Example: old
        // bounds at (40, 600) and 500 px wide, new bounds at (0, 700) and 1080 px wide give a
        // translation of (40, -100) and a starting scaleX of about 0.46.
        player.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                player.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] screenXY = new int[2];
                player.getLocationOnScreen(screenXY);
                // A pivot of (0, 0) makes scaling grow from the top-left corner, which matches
                // translations measured between top-left screen positions.
                player.setPivotX(0);
                player.setPivotY(0);
                player.setTranslationX(finalSizeViewAttrs.getScreenX() - screenXY[0]);
                player.setTranslationY(finalSizeViewAttrs.getScreenY() - screenXY[1]);
                player.setScaleX(finalSizeViewAttrs.getWidth() * 1.0f / player.getWidth());
                player.setScaleY(finalSizeViewAttrs.getHeight() * 1.0f / player.getHeight());
                player.setAlpha(finalSizeViewAttrs.getAlpha());
                float currentAlpha = player.getAlpha();
                player.animate()
                        .alpha(currentAlpha)
                        .translationX(0)
                        .translationY(0)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(300)
                        .setInterpolator(new LinearInterpolator())
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                player.setControlerViewEnabled(true);
                                // The overlay becomes tappable for exit only once the player has
                                // reached full size.
                                ViewUtils.setViewEnabledAndClickable(fullScreenLayer, true);

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .start();

                // setBackgroundColor left a ColorDrawable as the background. Its alpha fades from
                // 0 to 255 over the same 300 ms as the player animation.
                ObjectAnimator animator = ObjectAnimator.ofInt(((ColorDrawable) fullScreenLayer.getBackground()), "alpha", 0x00, 0xFF);
                animator.setDuration(300);
                animator.start();
                return true;
            }
        });
    }

    /**
     * Reverses enterFullScreen. After a completed exit, the fullScreenLayer field stays set but
     * the layer no longer holds the player, so getChildAt(0) returns null and a repeat call stops
     * early.
     */
    private void exitFullScreen() {

        EventBus.getDefault().post(new EventBusCircleIsShowLargeEntity(false));

        // Nothing has entered full screen yet, so there is nothing to animate.
        if (fullScreenLayer == null || viewAttrsProvider == null) {
            return;
        }

        CircleAliyunVodPlayerView circleAliyunVodPlayerView = (CircleAliyunVodPlayerView) fullScreenLayer.getChildAt(0);
        if (circleAliyunVodPlayerView == null) {
            return;
        }
        // Controls and overlay taps are switched off so that a second tap cannot restart the exit
        // mid-animation.
        circleAliyunVodPlayerView.setControlerViewEnabled(false);
        ViewUtils.setViewEnabledAndClickable(fullScreenLayer, false);
        circleAliyunVodPlayerView.setIsInFull(false);
        int[] screenXY = new int[2];
        circleAliyunVodPlayerView.getLocationOnScreen(screenXY);
        circleAliyunVodPlayerView.setPivotX(0);
        circleAliyunVodPlayerView.setPivotY(0);

        // The target transform maps the player back onto its recorded bounds. The translation is
        // the old screen position minus the current one, and the scale is the old size divided by
        // the current size.
        ViewAttrs viewAttrs = (ViewAttrs) viewAttrsProvider.getAttrs().get(0);
        circleAliyunVodPlayerView.animate()
                .alpha(viewAttrs.getAlpha())
                .translationX(viewAttrs.getScreenX() - screenXY[0])
                .translationY(viewAttrs.getScreenY() - screenXY[1])
                .scaleX(viewAttrs.getWidth() * 1.0f / circleAliyunVodPlayerView.getWidth())
                .scaleY(viewAttrs.getHeight() * 1.0f / circleAliyunVodPlayerView.getHeight())
                .setDuration(300)
                .setInterpolator(new LinearInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The re-parenting is posted to the player's message queue, so it runs
                        // after this animation callback has returned.
                        circleAliyunVodPlayerView.post(new Runnable() {
                            @Override
                            public void run() {

                                ((ViewGroup) circleAliyunVodPlayerView.getParent()).removeView(circleAliyunVodPlayerView);
                                mainContainer.removeView(fullScreenLayer);

                                int[] screenXY = new int[2];
                                circleAliyunVodPlayerView.getLocationOnScreen(screenXY);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                // Translation and scale are reset, because otherwise the player
                                // would keep its shrunk, shifted transform inside the card.
                                circleAliyunVodPlayerView.setTranslationX(0);
                                circleAliyunVodPlayerView.setTranslationY(0);
                                circleAliyunVodPlayerView.setScaleX(1);
                                circleAliyunVodPlayerView.setScaleY(1);
                                // The player is added back to its card with MATCH_PARENT layout
                                // params, filling the card again.
                                cardContainer.addView(circleAliyunVodPlayerView, params);

                                circleAliyunVodPlayerView.setControlerViewEnabled(true);
                                ViewUtils.setViewEnabledAndClickable(fullScreenLayer, true);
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
        // The overlay background fades from 255 to 0 at the same time as the player returns.
        ObjectAnimator animator = ObjectAnimator.ofInt(((ColorDrawable) fullScreenLayer.getBackground()), "alpha", 0xFF, 0x00);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Binds one post per row from item_circle into BBSViewHolder, and sends support and collect
     * taps to the server.
     */
    class CircleContentAdapter extends BaseQuickAdapter<ResponseBBSEntity.DataBean.PageInfoBean.ListBean, CircleContentAdapter.BBSViewHolder> {

        public CircleContentAdapter() {
            super(R.layout.item_circle);
        }

        @Override
        protected void convert(final BBSViewHolder bbsViewHolder, final ResponseBBSEntity.DataBean.PageInfoBean.ListBean bean) {

            bindBbsItem(bbsViewHolder, bean);
        }

        /**
         * Holders are recycled, so every optional part (images, video, reply list) is explicitly
         * shown or hidden here. Otherwise a row could keep content from an earlier post.
         */
        protected void bindBbsItem(final BBSViewHolder holder, final ResponseBBSEntity.DataBean.PageInfoBean.ListBean bean) {

            ImageLoaderUtil.loadCircleImage(CircleContentFragment.this, bean.getStudentHeadPic(), holder.ivBBSAvatar, R.drawable.icon_default_avatar, R.drawable.icon_default_avatar);

            TextViewUtils.setTextSafely(holder.tvBBSName, bean.getStudentName());
            String createTime = MingToolTimeUtil.getFriendlyTimeSpanByNow(bean.getCreateTime());
            // The secondary line combines a relative time with the post's course name.
            TextViewUtils.setTextSafely(holder.tvBBSDesc, createTime + " · 来自" + bean.getCourseName() + "圈子");

            holder.tvBBSContent.setText(bean.getContent());

            if (bean.getPicUrls() != null && bean.getPicUrls().size() > 0) {
                holder.nineGridImageLayout.setVisibility(View.VISIBLE);
                // Image URLs are loaded only while the fragment is attached; visibility and the
                // click listener are still set when it is not.
                if (isAdded()) {
                    holder.nineGridImageLayout.setUrlList(bean.getPicUrls());
                }
                holder.nineGridImageLayout.setOnBbsImageClick(imageClickListener);
            } else {
                holder.nineGridImageLayout.setVisibility(View.GONE);
            }

            // Posts with an empty video id hide the player card. Otherwise the card is sized by
            // the display type: 1 gives a wide card, and anything else gives a 197×350 dp portrait
            // card.
            if (TextUtils.isEmpty(bean.getVideoId())) {
                holder.playerViewContainer.setVisibility(View.GONE);
            } else {
                holder.playerViewContainer.setVisibility(View.VISIBLE);

                boolean isBigSource = bean.getVideoDisplayType() == 1;

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.playerViewContainer.getLayoutParams();
                if (isBigSource) {
                    // The wide card is the screen width minus its own margins: on a 1080 px screen
                    // with 30 px margins on each side, that is 1020 px, by 197 dp high.
                    lp.width = MingToolDisplayHelper.getScreenWidth(activity) - lp.leftMargin - lp.rightMargin;
                    lp.height = MingToolDisplayHelper.dp2px(activity, 197);
                } else {
                    lp.width = MingToolDisplayHelper.dp2px(activity, 197);
                    lp.height = MingToolDisplayHelper.dp2px(activity, 350);
                }
                holder.playerViewContainer.setLayoutParams(lp);

                final CircleAliyunVodPlayerView player = holder.playerView;
                // The full-screen button is shown only for wide videos.
                player.setShowFullBtn(isBigSource);
                player.setCover(bean.getVideoPic());
                // The adapter position stored here is what autoPlayVideo compares with the visible
                // range. It is refreshed on every bind, so recycled holders carry the position of
                // their current row.
                player.setTag(holder.getAdapterPosition());

                // Tapping the controls pauses any other current player, starts this one, makes it
                // current and opens full screen. Portrait videos (!isBigSource) fill the screen;
                // wide ones scale to the screen width.
                player.setOnControlerViewClickListener(new CircleAliyunVodPlayerView.OnControlerViewClickListener() {
                    @Override
                    public void onControlerViewClick(View view) {

                        if (currentPlayer != null && currentPlayer != player) {
                            currentPlayer.pause();
                        }
                        player.start();
                        currentPlayer = player;
                        enterFullScreen(!isBigSource, holder.playerViewContainer, player);
                    }
                });

                // The post's video id is set as the player's source on every bind.
                AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
                alsb.setSource(bean.getVideoId());

                player.setLocalSource(alsb.build());
            }

            // Counts and icon states come from the bean; toggleSupportOrCollect updates the same
            // bean, so a later rebind shows the toggled state.
            TextViewUtils.setTextSafely(holder.tvSupportNum, bean.getPraiseNum()); //点赞总数
            if (bean.getIsPraise() == 1) {
                holder.ivSupportFlag.setImageResource(R.drawable.icon_circle_zan_focus);
            } else {
                holder.ivSupportFlag.setImageResource(R.drawable.icon_circle_zan);
            }
            TextViewUtils.setTextSafely(holder.tvCollectNum, bean.getAttendNum()); //收藏总数
            if (bean.getIsAttend() == 1) {
                holder.ivCollectFlag.setImageResource(R.drawable.icon_circle_collection_focus);
            } else {
                holder.ivCollectFlag.setImageResource(R.drawable.icon_circle_collection);
            }
            TextViewUtils.setTextSafely(holder.tvCommentNum, bean.getReplyNum());
            if (bean.getReplyList() != null && bean.getReplyList().size() > 0) {
                holder.llCommentContainer.setVisibility(View.VISIBLE);
                // The reply container is cleared before inflating, because a recycled holder would
                // otherwise keep the reply rows of its previous post.
                holder.llCommentContainer.removeAllViews();
                for (int i = 0; i < bean.getReplyList().size(); i++) {
                    // Each reply element is cast to the comment bean type, so the reply list must
                    // hold only that type.
                    ResponseBBSCommentEntity.DataBean.ListBean commentItemBean = (ResponseBBSCommentEntity.DataBean.ListBean) bean.getReplyList().get(i);
                    View view = LayoutInflater.from(activity).inflate(R.layout.layout_bbs_bottom_comment_item, holder.llCommentContainer, false);
                    ImageView ivCommentAvatar = view.findViewById(R.id.ivCommentAvatar);
                    ImageLoaderUtil.loadCircleImage(CircleContentFragment.this, commentItemBean.getStudentHeadPic(), ivCommentAvatar, R.drawable.icon_default_avatar, R.drawable.icon_default_avatar);
                    TextView tvCommentName = view.findViewById(R.id.tvCommentName);
                    StringBuffer stringBuffer = new StringBuffer();
                    // The name and the reply target are HTML-encoded before Html.fromHtml, so
                    // markup characters in them show as text. Only the green reply fragment is
                    // real markup, and it is added only when a reply target exists.
                    stringBuffer.append(TextUtils.htmlEncode(String.valueOf(commentItemBean.getStudentName())));
                    if (!TextUtils.isEmpty(commentItemBean.getReplyNameDesc())) {
                        stringBuffer.append("<font color='#02C260'>回复了：" + TextUtils.htmlEncode(commentItemBean.getReplyNameDesc()) + "</font>");
                    }
                    tvCommentName.setText(Html.fromHtml(stringBuffer.toString()));
                    TextView tvCommentContent = view.findViewById(R.id.tvCommentContent);
                    TextViewUtils.setTextSafely(tvCommentContent, commentItemBean.getContent());
                    holder.llCommentContainer.addView(view);
                }
            } else {
                holder.llCommentContainer.setVisibility(View.GONE);
            }
            //进入发帖人的圈子
            holder.llIntoOtherMine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the circle page of the post's author.
                    MineCircleActivity.start(activity, bean.getStudentId());
                }
            });
            //打开评论框
            holder.llCommentClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a change, the count is read back from the same bean that was handed to
                    // the dialog.
                    new CircleCommentDialog(activity)
                            .setBean(bean)
                            .setCommentResultCallback(new CircleCommentDialog.CommentResultCallback() {
                                @Override
                                public void onResult(boolean changed) {
                                    if (changed) {
                                        TextViewUtils.setTextSafely(holder.tvCommentNum, bean.getReplyNum());
                                    }
                                }
                            })
                            .build()
                            .show();
                }
            });
            //支持圈子
            holder.llSupportClick.setOnClickListener(new View.OnClickListener() {
                // Type 1 is support (praise).
                @Override
                public void onClick(View v) {

                    toggleSupportOrCollect(bean, v, 1);
                }
            });
            //收藏圈子
            holder.llCollectClick.setOnClickListener(new View.OnClickListener() {
                // Type 2 is collect (attend).
                @Override
                public void onClick(View v) {

                    toggleSupportOrCollect(bean, v, 2);
                }
            });
        }

        //用于 支持 and 收藏
        private void toggleSupportOrCollect(final ResponseBBSEntity.DataBean.PageInfoBean.ListBean item, final View view, final int type) {

            // A user id of 0 or less, including the -1 default when none is stored, sends the user
            // to login instead.
            int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", -1);
            if (userId <= 0) {
                LoginActivity.start(activity);
                return;
            }
            // operationType 1 adds and 0 removes. For example, isPraise 0 gives operationType 1
            // (add support), and isPraise 1 leaves it at 0 (remove). Collect works the same way
            // with isAttend.
            int operationType = 0;

            if (type == 1) {
                if (item.getIsPraise() == 0) {
                    operationType = 1;
                }
            } else if (type == 2 && item.getIsAttend() == 0) {
                operationType = 1;
            }
            RequestCircleCollectEntity supportEntity = new RequestCircleCollectEntity(item.getId(), userId, type, operationType);

            // The clicked layout is disabled from onStart to onFinish, so repeated taps cannot
            // send overlapping toggles.
            HttpHelper.postWithTag(supportEntity, requestTag, new com.example.administrator.livezhengren.request.Callback() {
                @Override
                public void onStart() {

                    view.setEnabled(false);
                }

                @Override
                public void onSuccess(String result) {

                    if (ActivityUtils.isFragmentInvalid(CircleContentFragment.this)) {
                        return;
                    }
                    if (ViewUtils.isNull(rvContent)) {
                        return;
                    }

                    ResponseCodeAndMsgEntity responseEntity = MingToolGsonHelper.toBean(result, ResponseCodeAndMsgEntity.class);
                    // Only a parsed 200 response flips the local flag and count; any other
                    // response just toasts.
                    if (responseEntity != null && responseEntity.getStatusCode() == 200) {
                        if (type == 1)//支持
                        {
                            if (item.getIsPraise() == 1)//已经 支持过了
                            {
                                item.setIsPraise(0);
                                // Decrements stop at 0. For example, a praiseNum of 0 with
                                // isPraise 1 stays at 0 instead of going to -1.
                                if (item.getPraiseNum() - 1 < 0) {
                                    item.setPraiseNum(0);
                                } else {
                                    item.setPraiseNum(item.getPraiseNum() - 1);
                                }
                            } else {
                                item.setIsPraise(1);
                                item.setPraiseNum(item.getPraiseNum() + 1);
                            }
                            // findViewById searches only the clicked layout's subtree, so the
                            // count and icon views must sit inside llSupportClick (or
                            // llCollectClick for collect).
                            TextViewUtils.setTextSafely((TextView) view.findViewById(R.id.tvSupportNum), item.getPraiseNum()); //点赞总数
                            ImageView ivSupport = view.findViewById(R.id.ivSupportFlag);
                            if (item.getIsPraise() == 1) {
                                ivSupport.setImageResource(R.drawable.icon_circle_zan_focus);
                            } else {
                                ivSupport.setImageResource(R.drawable.icon_circle_zan);
                            }

                        } else if (type == 2)//收藏
                        {
                            if (item.getIsAttend() == 1)//已经 收藏过了
                            {
                                item.setIsAttend(0);
                                // Same floor at 0 for the collect count.
                                if (item.getAttendNum() - 1 < 0) {
                                    item.setAttendNum(0);
                                } else {
                                    item.setAttendNum(item.getAttendNum() - 1);
                                }
                            } else {
                                item.setIsAttend(1);
                                item.setAttendNum(item.getAttendNum() + 1);
                            }
                            TextViewUtils.setTextSafely((TextView) view.findViewById(R.id.tvCollectNum), item.getAttendNum()); //收藏总数
                            ImageView ivCollect = view.findViewById(R.id.ivCollectFlag);
                            if (item.getIsAttend() == 1) {
                                ivCollect.setImageResource(R.drawable.icon_circle_collection_focus);
                            } else {
                                ivCollect.setImageResource(R.drawable.icon_circle_collection);
                            }
                        }
                    } else {
                        ToastUtils.show("操作失败");
                    }
                }

                @Override
                public void onFailure(Exception e) {

                    ToastUtils.show(e.getMessage());
                }

                @Override
                public void onFinish() {
                    // Re-enables the clicked layout that onStart disabled.
                    view.setEnabled(true);
                }
            });
        }

        /**
         * The fields are bound by ButterKnife from the item_circle views, and BaseQuickAdapter
         * creates the holder through its View constructor.
         */
        class BBSViewHolder extends BaseViewHolder {

            @BindView(R.id.llSupportClick)
            LinearLayout llSupportClick;
            @BindView(R.id.ivSupportFlag)
            ImageView ivSupportFlag;
            @BindView(R.id.tvSupportNum)
            TextView tvSupportNum;
            @BindView(R.id.ivCollectFlag)
            ImageView ivCollectFlag;
            @BindView(R.id.tvCollectNum)
            TextView tvCollectNum;
            @BindView(R.id.llCollectClick)
            LinearLayout llCollectClick;
            @BindView(R.id.tvCommentNum)
            TextView tvCommentNum;
            @BindView(R.id.llCommentClick)
            LinearLayout llCommentClick;
            @BindView(R.id.ivBBSAvatar)
            ImageView ivBBSAvatar;
            @BindView(R.id.tvBBSName)
            TextView tvBBSName;
            @BindView(R.id.tvBBSDesc)
            TextView tvBBSDesc;
            @BindView(R.id.fl_comment)
            FrameLayout flComment;
            @BindView(R.id.llIntoOtherMine)
            LinearLayout llIntoOtherMine;
            @BindView(R.id.tvBBSContent)
            ExpandableTextView tvBBSContent;
            @BindView(R.id.nineGridImageLayout)
            NineGridLayoutImp nineGridImageLayout;
            @BindView(R.id.playerView)
            CircleAliyunVodPlayerView playerView;
            @BindView(R.id.playerViewContainer)
            CardView playerViewContainer;

            @BindView(R.id.llCommentContainer)
            LinearLayout llCommentContainer;

            public BBSViewHolder(View view) {
                super(view);
                // Binding in the constructor means each recycled holder looks its views up only
                // once.
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Opens the image viewer at the tapped index, with the post's full URL list so the user can
     * page through it.
     */
    NineGridLayoutImp.OnImageClickListener imageClickListener = new NineGridLayoutImp.OnImageClickListener() {
        @Override
        public void onImageClick(ImageView imageView, int index, String url, ArrayList<String> urlList) {
            ExamImageShowActivity.start(activity, index, urlList);
        }
    };

}

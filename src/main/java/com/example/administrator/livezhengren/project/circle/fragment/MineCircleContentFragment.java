/*
 * Shows a paged list of circle posts fetched from the server for the id and type passed in, and
 * lets the user like, collect and comment on posts, open images and play attached videos.
 * setupContent reads the arguments, wires the adapter's load-more to loadData(false), loads the
 * first page and runs autoPlayVideo each time scrolling settles. loadData replaces or appends list
 * data and advances currentPage after each page that is neither the only page nor the last one.
 * Login and follow-change events reset paging to page 1. autoPlayVideo tracks one player in
 * playingPlayerView, pausing it once it leaves the visible rows and starting any visible video
 * that shows at least two thirds of its height on Wi-Fi. enterFullScreen moves a player into a
 * black overlay on the MainActivity content view, animating it from its old screen rect, and
 * exitFullScreen reverses this; the two share originalContainer, rootContainer,
 * fullScreenContainer and transitionHelper.
 */
package com.example.administrator.livezhengren.project.circle.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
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
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.dialog.circle.CircleCommentDialog;
import com.example.administrator.livezhengren.model.eventbus.EventBusCircleIsShowLargeEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusFollowDataChangeEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusLoginEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusRefreshOverEntity;
import com.example.administrator.livezhengren.model.eventbus.EventCirclePauseEntity;
import com.example.administrator.livezhengren.model.request.RequestCircleCollectEntity;
import com.example.administrator.livezhengren.model.request.RequestCircleMineEntity;
import com.example.administrator.livezhengren.model.response.ResponseBBSCommentEntity;
import com.example.administrator.livezhengren.model.response.ResponseBBSEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.project.circle.activity.MineCircleActivity;
import com.example.administrator.livezhengren.project.circle.player.CircleAliyunVodPlayerView;
import com.example.administrator.livezhengren.project.circle.player.CircleAliyunVodPlayerView.OnControlerViewClickListener;
import com.example.administrator.livezhengren.project.circle.utils.ViewAttrs;
import com.example.administrator.livezhengren.project.circle.utils.ViewAttrsCollector;
import com.example.administrator.livezhengren.project.exam.activity.ExamImageShowActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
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

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with EventBus in setupContent and unregisters in onDestroy, so the two calls must stay
 * paired.
 */
public class MineCircleContentFragment extends MyLazyFragment{
    @Override
    protected int getLayoutId() {
        // The layout must contain both rvContent and emptyLayout, which ButterKnife binds below.
        return R.layout.fragment_recyclerview;
    }

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    /**
     * This retry handler is passed to every empty and error state; it shows the loading state and
     * reloads as a refresh.
     */
    View.OnClickListener emptyRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadData(true);
        }
    };

    /**
     * Kept as a field because autoPlayVideo asks it for the first and last visible positions.
     */
    LinearLayoutManager layoutManager;
    CircleContentAdapter adapter;
    /**
     * 当前页码
     */
    int currentPage = 1;

    /**
     * 传过来的id
     */
    int transmitId;

    /**
     * 传过来的类型
     */
    int transmitType;
    /**
     * Stores the id and type in the fragment arguments, so they are restored with the fragment;
     * setupContent reads them back under the same two keys.
     */
    public static MineCircleContentFragment newInstance(int transmitId,int transmitType) {
        MineCircleContentFragment fragment = new MineCircleContentFragment();
        Bundle args = new Bundle();
        args.putInt("TRANSMIT_ID",transmitId);
        args.putInt("TRANSMIT_TYPE",transmitType);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void setupContent() {
        // greenrobot EventBus throws if the same subscriber registers twice, so this relies on
        // setupContent running once before the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Requires creation through newInstance: getArguments() returns null for a fragment built
        // without arguments, and this line would then throw.
        transmitId = getArguments().getInt("TRANSMIT_ID");
        transmitType = getArguments().getInt("TRANSMIT_TYPE");
        layoutManager = new LinearLayoutManager(activity);
        rvContent.setLayoutManager(layoutManager);
        adapter = new CircleContentAdapter();
        // Load-more calls loadData(false), which requests currentPage as the previous successful
        // page left it, for example page 2 after page 1 was loaded.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(false);
            }
        }, rvContent);
        rvContent.setAdapter(adapter);
        // First load is a refresh with currentPage still at 1; the scroll listener is attached
        // afterwards.
        loadData(true);
        // Auto-play is checked only when scrolling comes to rest, not during a drag or fling and
        // not after the first layout.
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo();
                }
            }
        });
    }

    /**
     * Public refresh that resets paging before reloading; completion is signalled through the
     * EventBusRefreshOverEntity posted in onFinish.
     */
    public void refresh() {
        currentPage = 1;
        loadData(true);
    }

    /**
     * isRefresh selects between replacing the list and showing the empty view on failure, or
     * appending a page and marking load-more as failed.
     */
    private void loadData(boolean isRefresh) {
        if(isRefresh){
            // Load-more is switched off while a refresh is in flight, so the adapter cannot ask
            // for the next page at the same time; onFinish switches it back on.
            adapter.setEnableLoadMore(false);
        }
        // The current user id is read fresh on every call, so a reload after login sends the new
        // id.
        int studentId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        // The request carries requestTag, so onDestroy can cancel it through HttpHelper.cancel.
        HttpHelper.postWithTag(new RequestCircleMineEntity(transmitId,studentId,transmitType,currentPage),requestTag,new Callback(){
            @Override
            public void onSuccess(String body) {
                // The response can arrive after the fragment has gone or its view was destroyed;
                // in that case it is dropped without touching any views.
                if(ActivityUtils.isFragmentInvalid(MineCircleContentFragment.this)||ViewUtils.isNull(rvContent)){
                    return;
                }
                ResponseBBSEntity intentEntity = MingToolGsonHelper.toBean(body, ResponseBBSEntity.class);
                if (intentEntity != null) {
                    if (intentEntity.getStatusCode() == 200) {
                        if (intentEntity.getData() != null) {
                            // The response also carries the student profile, which is handed to
                            // the host only when the host is a MineCircleActivity.
                            if(intentEntity.getData().getStudent()!=null&&getActivity()!=null&&getActivity() instanceof MineCircleActivity){
                                ((MineCircleActivity)getActivity()).bindUserInfo(intentEntity.getData().getStudent());
                            }
                            // Only a non-null and non-empty list counts as data; a null pageInfo,
                            // a null list or an empty list all fall through to the empty branch.
                            if (intentEntity.getData().getPageInfo() != null &&
                                    intentEntity.getData().getPageInfo().getList() != null &&
                                    intentEntity.getData().getPageInfo().getList().size() > 0) {
                                EmptyViewUtils.hideEmptyView(emptyLayout);
                                if (isRefresh) {
                                    // A refresh replaces the adapter data and a load-more appends
                                    // to it.
                                    adapter.setNewData(intentEntity.getData().getPageInfo().getList());
                                } else {
                                    adapter.addData(intentEntity.getData().getPageInfo().getList());
                                }
                                // Paging example with pages = 3: page 1 loads and matches neither
                                // test, so currentPage becomes 2; page 2 moves it to 3; page 3
                                // equals pages, so loadMoreEnd runs and currentPage stays 3. With
                                // pages = 1 the footer is hidden by loadMoreEnd(true).
                                if (intentEntity.getData().getPageInfo().getPages() == 1) {
                                    //只有一页数，不显示loadmore
                                    adapter.loadMoreEnd(true);
                                } else if (intentEntity.getData().getPageInfo().getPages() == currentPage) {
                                    //已经到达最后一页
                                    adapter.loadMoreEnd();
                                } else {
                                    adapter.loadMoreComplete();
                                    currentPage++;
                                }
                            } else {
                                // An empty page on refresh shows the empty view; on load-more it
                                // marks the load-more as failed instead, and the list already
                                // shown stays.
                                if (isRefresh) {
                                    EmptyViewUtils.showEmptyNoButton(emptyLayout, emptyRetryListener);
                                } else {
                                    adapter.loadMoreFail();
                                }
                            }
                        } else {
                            if (isRefresh) {
                                EmptyViewUtils.showEmptyNoButton(emptyLayout, emptyRetryListener);
                            } else {
                                adapter.loadMoreFail();
                            }
                        }
                    } else {
                        // A status code other than 200 shows a toast, then a service-error view on
                        // refresh or a failed load-more.
                        ToastUtils.show(R.string.response_300_error);
                        if (isRefresh) {
                            EmptyViewUtils.showServiceError(emptyLayout, emptyRetryListener);
                        } else {
                            adapter.loadMoreFail();
                        }
                    }
                } else {
                    // A body that Gson could not turn into ResponseBBSEntity is handled like a
                    // service error.
                    ToastUtils.show(R.string.response_parse_error);
                    if (isRefresh) {
                        EmptyViewUtils.showServiceError(emptyLayout, emptyRetryListener);
                    } else {
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On network failure the exception message is shown as a toast, then a net-error
                // view or a failed load-more, by the same rule.
                ToastUtils.show(e.getMessage());
                if (isRefresh) {
                    EmptyViewUtils.showNetError(emptyLayout, emptyRetryListener);
                } else {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onFinish() {
                //请求完成 发送通知，关闭下拉刷新
                EventBus.getDefault().post(new EventBusRefreshOverEntity());
                if (adapter != null) {
                    // Turns load-more back on after the refresh at the start of loadData turned it
                    // off.
                    adapter.setEnableLoadMore(true);
                }
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogin(EventBusLoginEntity eventBusLoginEntity){
        //登录后，重新请求接口
        currentPage = 1;
        // Resets to page 1 because the new login changes the studentId sent in the request.
        loadData(true);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventFollowChange(EventBusFollowDataChangeEntity followDataChangeEntity){
        //关注数据变化后，重新请求接口
        currentPage = 1;
        // Reloads from page 1 as well, so the follow state shown in the list matches the server.
        loadData(true);
    }

    /**
     * Binds each post into item_circle. Its holder type is BBSViewHolder, which autoPlayVideo
     * checks for before reading a row's player.
     */
    class CircleContentAdapter extends BaseQuickAdapter<ResponseBBSEntity.DataBean.PageInfoBean.ListBean, CircleContentAdapter.BBSViewHolder> {

        public CircleContentAdapter() {
            super(R.layout.item_circle);
        }

        @Override
        protected void convert(BBSViewHolder helper, ResponseBBSEntity.DataBean.PageInfoBean.ListBean item) {
            // All binding is done in bindItem.
            bindItem(helper,item);
        }

        /**
         * Rows are recycled, so each branch sets both the shown and the hidden state and sets
         * every listener again; otherwise a reused row would keep the images, video or comments of
         * another post.
         */
        protected void bindItem(BBSViewHolder holder, ResponseBBSEntity.DataBean.PageInfoBean.ListBean bean) {
            ImageLoaderUtil.loadCircleImage(MineCircleContentFragment.this, bean.getStudentHeadPic(), holder.ivBBSAvatar, R.drawable.icon_default_avatar, R.drawable.icon_default_avatar);
            TextViewUtils.setTextSafely(holder.tvBBSName, bean.getStudentName());
            String distanceTime = MingToolTimeUtil.getFriendlyTimeSpanByNow(bean.getCreateTime());
            // Joins the relative post time with the course name into one description line.
            TextViewUtils.setTextSafely(holder.tvBBSDesc, distanceTime + " · " + "来自" + bean.getCourseName() + "圈子");
            holder.tvBBSContent.setText(bean.getContent());
            if (bean.getPicUrls() != null && bean.getPicUrls().size() > 0) {
                holder.nineGridImageLayout.setVisibility(View.VISIBLE);
                // Image URLs are set only while the fragment is added, since the grid loads
                // images; the grid is made visible either way.
                if (isAdded()) {
                    holder.nineGridImageLayout.setUrlList(bean.getPicUrls());
                }
                holder.nineGridImageLayout.setOnBbsImageClick(imageClickListener);
            } else {
                holder.nineGridImageLayout.setVisibility(View.GONE);
            }
            //判断是否是视频
            if(TextUtils.isEmpty(bean.getVideoId())){
                //无视频
                holder.playerViewContainer.setVisibility(View.GONE);
            }else{
                holder.playerViewContainer.setVisibility(View.VISIBLE);
                // A videoDisplayType of 1 means landscape; any other value, including 0, is
                // treated as portrait.
                final boolean portraitVideo = bean.getVideoDisplayType() == 1 ? false : true;
                //根据横竖屏来算宽高
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.playerViewContainer.getLayoutParams();
                //竖屏的时候，使用 197*350 的尺寸来显示
                if(portraitVideo){
                    // Portrait videos get a fixed box of 197 by 350 dp.
                    layoutParams.width = MingToolDisplayHelper.dp2px(activity,197);
                    layoutParams.height = MingToolDisplayHelper.dp2px(activity,350);
                }else{
                    // Landscape videos use the screen width minus the card margins, with a height
                    // of 197 dp; for example, a 1080 px screen with 16 px margins gives a width of
                    // 1048 px.
                    layoutParams.width = MingToolDisplayHelper.getScreenWidth(activity)-layoutParams.leftMargin-layoutParams.rightMargin;
                    layoutParams.height = MingToolDisplayHelper.dp2px(activity,197);
                }
                holder.playerViewContainer.setLayoutParams(layoutParams);

                final CircleAliyunVodPlayerView playerView = holder.playerView;
                // The full-screen button is shown only for landscape videos.
                playerView.setShowFullBtn(!portraitVideo);
                playerView.setCover(bean.getVideoPic());
                // The adapter position is stored as the tag; autoPlayVideo reads it to decide
                // whether the playing view has scrolled out of the visible range.
                playerView.setTag(holder.getAdapterPosition());
                // A tap on the controller starts playback and moves the player into the
                // full-screen overlay.
                playerView.setOnControlerViewClickListener(new OnControlerViewClickListener() {
                    @Override
                    public void onControlerViewClick(View v) {
                        playerView.start();
                        enterFullScreen(portraitVideo, holder.playerViewContainer, playerView);
                    }
                });
                // A source is built from the video id and attached here; autoPlayVideo later
                // prepares or starts the player.
                AliyunLocalSource.AliyunLocalSourceBuilder builder = new AliyunLocalSource.AliyunLocalSourceBuilder();
                builder.setSource(bean.getVideoId());
                playerView.setLocalSource(builder.build());
            }
            //点赞
            TextViewUtils.setTextSafely(holder.tvSupportNum, bean.getPraiseNum());
            // isPraise 1 shows the liked icon; any other value shows the plain icon.
            if (bean.getIsPraise() == 1) {
                //点赞状态
                holder.ivSupportFlag.setImageResource(R.drawable.icon_circle_zan_focus);
            } else {
                //未点赞
                holder.ivSupportFlag.setImageResource(R.drawable.icon_circle_zan);
            }
            //收藏
            TextViewUtils.setTextSafely(holder.tvCollectNum, bean.getAttendNum());
            // isAttend is read the same way: 1 means collected.
            if (bean.getIsAttend() == 1) {
                //收藏状态
                holder.ivCollectFlag.setImageResource(R.drawable.icon_circle_collection_focus);
            } else {
                //未收藏
                holder.ivCollectFlag.setImageResource(R.drawable.icon_circle_collection);
            }
            //评论数量
            TextViewUtils.setTextSafely(holder.tvCommentNum, bean.getReplyNum());
            //评论
            if (bean.getReplyList() != null && bean.getReplyList().size() > 0) {
                // Old comment rows are removed before the new ones are added, so a recycled holder
                // does not pile up duplicates.
                holder.llCommentContainer.setVisibility(View.VISIBLE);
                holder.llCommentContainer.removeAllViews();
                for (int index = 0; index < bean.getReplyList().size(); index++) {
                    ResponseBBSCommentEntity.DataBean.ListBean commentBean = bean.getReplyList().get(index);
                    // Inflated with attachToRoot false, so the container only supplies layout
                    // params, and then added explicitly below.
                    View commentContainer = LayoutInflater.from(activity).inflate(R.layout.layout_bbs_bottom_comment_item, holder.llCommentContainer, false);
                    ImageView ivAvatar = (ImageView) commentContainer.findViewById(R.id.ivCommentAvatar);
                    ImageLoaderUtil.loadCircleImage(MineCircleContentFragment.this, commentBean.getStudentHeadPic(), ivAvatar, R.drawable.icon_default_avatar, R.drawable.icon_default_avatar);
                    TextView tvName = (TextView) commentContainer.findViewById(R.id.tvCommentName);
                    // Builds the commenter's name, followed by a coloured "replied to" segment
                    // only when a reply target is present; Html.fromHtml turns the font tag into
                    // styled text.
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(commentBean.getStudentName());
                    if (!TextUtils.isEmpty(commentBean.getReplyNameDesc())) {
                        stringBuffer.append("<font color='#00bbaa'>回复了："+commentBean.getReplyNameDesc()+"</font>");
                    }
                    tvName.setText(Html.fromHtml(stringBuffer.toString()));
                    TextView tvContent = (TextView) commentContainer.findViewById(R.id.tvCommentContent);
                    TextViewUtils.setTextSafely(tvContent, commentBean.getContent());
                    holder.llCommentContainer.addView(commentContainer);
                }
            } else {
                holder.llCommentContainer.setVisibility(View.GONE);
            }
            // A tap on the author opens their circle page, unless the author is the logged-in
            // user.
            holder.llIntoOtherMine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int studentId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
                    if(bean.getStudentId()==studentId){return;}
                    MineCircleActivity.start(activity,bean.getStudentId());
                }
            });
            // On success only the count text is read again from bean; the comment rows shown under
            // the post are not rebuilt.
            holder.llCommentClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //评论
                    new CircleCommentDialog(activity).setBean(bean).setResultCallback(new CircleCommentDialog.CommentResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                TextViewUtils.setTextSafely(holder.tvCommentNum, bean.getReplyNum());
                            }
                        }
                    }).build().show();
                }
            });
            // v is llSupportClick; toggleAction looks up tvSupportNum and ivSupportFlag inside it,
            // so both must stay its descendants in item_circle.
            holder.llSupportClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点赞
                    toggleAction(bean, v, 1);
                }
            });
            // Passes llCollectClick, which must contain tvCollectNum and ivCollectFlag.
            holder.llCollectClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //收藏
                    toggleAction(bean, v, 2);
                }
            });
        }

        /**
         * 点赞或收藏，categoryType 1 点赞 2 收藏
         */
        private void toggleAction(ResponseBBSEntity.DataBean.PageInfoBean.ListBean bean, final View view, final int categoryType) {
            // An id of zero or less means no one is logged in, and the login screen is opened
            // instead of sending the request.
            final int studentId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
            int isHasAction = 0;
            if (studentId <= 0) {
                LoginActivity.start(activity);
                return;
            }
            //1 点赞 0 取消点赞
            if (categoryType == 1) {
                // The requested state is the opposite of the current one: isPraise 0 sends 1
                // (like), and any other value sends 0 (unlike); collect works the same way.
                isHasAction = bean.getIsPraise() == 0 ? 1 : 0;
            } else if (categoryType == 2) {
                isHasAction = bean.getIsAttend() == 0 ? 1 : 0;
            }
            // The request is keyed by the post id, and requestTag ties it to the cancel in
            // onDestroy.
            HttpHelper.postWithTag(new RequestCircleCollectEntity(bean.getId(), studentId, categoryType, isHasAction),requestTag,new Callback(){
                @Override
                public void onStart() {
                    // The button is disabled while the request runs, which blocks double taps;
                    // onFinish enables it again.
                    ViewUtils.setViewEnabledAndClickable(view,false);
                }

                @Override
                public void onSuccess(String body) {
                    // The result is ignored if the fragment has gone or the view is null.
                    if(ActivityUtils.isFragmentInvalid(MineCircleContentFragment.this)||ViewUtils.isNull(view)){return;}
                    ResponseCodeAndMsgEntity intentEntity = MingToolGsonHelper.toBean(body, ResponseCodeAndMsgEntity.class);
                    // Local state is flipped only after the server confirms, and counts are
                    // adjusted by hand rather than reloading the page, so the bean and the row
                    // change together.
                    if (intentEntity != null && intentEntity.getStatusCode() == 200) {
                        if (categoryType == 1) {
                            //点赞
                            if (bean.getIsPraise() == 1) {
                                //取消点赞
                                bean.setIsPraise(0);
                                // The count does not go below zero: a praiseNum of 0 stays 0, and
                                // 5 becomes 4.
                                if (bean.getPraiseNum() - 1 < 0) {
                                    bean.setPraiseNum(0);
                                } else {
                                    bean.setPraiseNum(bean.getPraiseNum() - 1);
                                }
                            } else {
                                //点赞
                                bean.setIsPraise(1);
                                bean.setPraiseNum(bean.getPraiseNum() + 1);
                            }
                            // The views are found inside the clicked container, not through the
                            // holder, because only the view is passed in.
                            TextView tvSupportNum = (TextView) view.findViewById(R.id.tvSupportNum);
                            TextViewUtils.setTextSafely(tvSupportNum, bean.getPraiseNum());
                            ImageView ivSupportFlag = (ImageView) view.findViewById(R.id.ivSupportFlag);
                            if (bean.getIsPraise() == 1) {
                                //点赞状态
                                ivSupportFlag.setImageResource(R.drawable.icon_circle_zan_focus);
                            } else {
                                //未点赞
                                ivSupportFlag.setImageResource(R.drawable.icon_circle_zan);
                            }
                        } else if (categoryType == 2) {
                            //收藏
                            if (bean.getIsAttend() == 1) {
                                //取消收藏
                                bean.setIsAttend(0);
                                // Same clamp as for likes: an attendNum of 0 stays 0 on uncollect.
                                if (bean.getAttendNum() - 1 < 0) {
                                    bean.setAttendNum(0);
                                } else {
                                    bean.setAttendNum(bean.getAttendNum() - 1);
                                }
                            } else {
                                //收藏
                                bean.setIsAttend(1);
                                bean.setAttendNum(bean.getAttendNum() + 1);
                            }
                            // The collect count and icon are refreshed inside the clicked
                            // llCollectClick.
                            TextView tvCollectNum = (TextView) view.findViewById(R.id.tvCollectNum);
                            TextViewUtils.setTextSafely(tvCollectNum, bean.getAttendNum());
                            ImageView ivCollectFlag = (ImageView) view.findViewById(R.id.ivCollectFlag);
                            if (bean.getIsAttend() == 1) {
                                //收藏状态
                                ivCollectFlag.setImageResource(R.drawable.icon_circle_collection_focus);
                            } else {
                                //未收藏
                                ivCollectFlag.setImageResource(R.drawable.icon_circle_collection);
                            }
                        }
                    } else {
                        // A parse failure or a status code other than 200 leaves the bean
                        // unchanged.
                        ToastUtils.show("操作失败");
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    ToastUtils.show(e.getMessage());
                }

                @Override
                public void onFinish() {
                    // Enables the button again after the request ends.
                    ViewUtils.setViewEnabledAndClickable(view,true);
                }
            });
        }

        /**
         * Fields are bound by ButterKnife in the constructor; autoPlayVideo expects playerView to
         * be the first child of playerViewContainer.
         */
        class BBSViewHolder extends BaseViewHolder {
            @BindView(R.id.ivBBSAvatar)
            ImageView ivBBSAvatar;
            @BindView(R.id.fl_comment)
            FrameLayout flComment;
            @BindView(R.id.tvBBSName)
            TextView tvBBSName;
            @BindView(R.id.tvBBSDesc)
            TextView tvBBSDesc;
            @BindView(R.id.tvBBSContent)
            ExpandableTextView tvBBSContent;

            @BindView(R.id.playerView)
            CircleAliyunVodPlayerView playerView;
            @BindView(R.id.playerViewContainer)
            CardView playerViewContainer;

            @BindView(R.id.nineGridImageLayout)
            NineGridLayoutImp nineGridImageLayout;
            @BindView(R.id.llSupportClick)
            LinearLayout llSupportClick;
            @BindView(R.id.ivSupportFlag)
            ImageView ivSupportFlag;
            @BindView(R.id.tvSupportNum)
            TextView tvSupportNum;
            @BindView(R.id.llCollectClick)
            LinearLayout llCollectClick;
            @BindView(R.id.ivCollectFlag)
            ImageView ivCollectFlag;
            @BindView(R.id.tvCollectNum)
            TextView tvCollectNum;
            @BindView(R.id.llCommentClick)
            LinearLayout llCommentClick;
            @BindView(R.id.tvCommentNum)
            TextView tvCommentNum;
            @BindView(R.id.llCommentContainer)
            LinearLayout llCommentContainer;
            @BindView(R.id.llIntoOtherMine)
            LinearLayout llIntoOtherMine;

            public BBSViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    private void autoPlayVideo() {
        // Without Wi-Fi there is no auto-play: the tracked player is paused and nothing starts.
        if(!MingToolNetHelper.isWifiConnected(activity)){
            if(playingPlayerView!=null){
                playingPlayerView.pause();
            }
            return;
        }else{
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            MingToolLogHelper.i(firstVisibleItemPosition + "=========autoPlayVideo===========" + lastVisibleItemPosition);
            //首先，停掉正在播放的item
            if (playingPlayerView != null && playingPlayerView.getTag() != null) {
                int playingPosition = (int) playingPlayerView.getTag();
                if (playingPosition < firstVisibleItemPosition
                        || playingPosition > lastVisibleItemPosition) {
                    playingPlayerView.pause();
                }
            }
            //然后再检查是否有新的视频需要播放
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                View view = layoutManager.findViewByPosition(i);
                if (view == null) {
                    continue;
                }
                RecyclerView.ViewHolder holder = rvContent.getChildViewHolder(view);
                if (holder == null) {
                    continue;
                }
                // Skips rows that are not post rows, such as the adapter's load-more footer.
                if (!(holder instanceof CircleContentAdapter.BBSViewHolder)) {
                    continue;
                }
                CircleContentAdapter.BBSViewHolder bbsViewHolder = (CircleContentAdapter.BBSViewHolder) holder;
                // Rows whose video box is hidden, or which have no player inside it, take no part.
                if (bbsViewHolder.playerViewContainer.getVisibility() == View.GONE ||
                        bbsViewHolder.playerViewContainer.getChildCount() == 0) {
                    continue;
                }
                View playerView = bbsViewHolder.playerViewContainer.getChildAt(0);
                if (playerView == null || !(playerView instanceof CircleAliyunVodPlayerView)) {
                    continue;
                }
                CircleAliyunVodPlayerView circleAliyunVodPlayerView = (CircleAliyunVodPlayerView) playerView;
                Rect rect = new Rect();
                // Gives the part of the card that is on screen, in the card's own coordinates; a
                // fully visible 600 px card gives a top of 0 and a bottom of 600.
                bbsViewHolder.playerViewContainer.getLocalVisibleRect(rect);
                int videoHeight = bbsViewHolder.playerViewContainer.getHeight();
                MingToolLogHelper.i("i==" + i + "==player rect===" + rect + "===autoPlayVideo=========videoheight====" + videoHeight);
                // A bottom of 0 or less, or a top beyond the list height, means none of the card
                // is visible, and its player is paused.
                if (rect.bottom > 0
                        && rvContent.getHeight() >= rect.top) {
                    //可见部分的高度
                    double visibleHeight = rect.bottom - rect.top;
                    // Example: with a 600 px card, top 150 and bottom 600 give 450 / 600 = 0.75,
                    // which plays; top 250 gives 350 / 600 ≈ 0.58, which pauses.
                    double visibleHeightRatio = visibleHeight / videoHeight;
                    // The cast keeps the division in floating point; 2 / 3 in integers would be 0
                    // and every visible video would pass the test.
                    double SHOW_ALPHA = 2 / (double) 3;
                    MingToolLogHelper.i(visibleHeightRatio + "====autoPlayVideo=========" + SHOW_ALPHA);
                    if (visibleHeightRatio >= SHOW_ALPHA) {//可见部分超过三分之二时，开始播放
                        IAliyunVodPlayer.PlayerState playerState = circleAliyunVodPlayerView.getPlayerState();
                        // If this player is already started or preparing, the loop stops here, so
                        // the rows below it are not checked in this pass.
                        if (playerState == IAliyunVodPlayer.PlayerState.Started || circleAliyunVodPlayerView.getPreparing()) {
                            break;
                        }
                        // The previously tracked player is paused before another one starts, so
                        // one tracked video plays at a time.
                        if (this.playingPlayerView != null) {
                            this.playingPlayerView.pause();
                        }
                        // A paused or prepared player resumes with start; any other state prepares
                        // asynchronously, unless it is already preparing.
                        if (playerState == IAliyunVodPlayer.PlayerState.Paused || playerState==IAliyunVodPlayer.PlayerState.Prepared) {
                            //已暂停或已准备好，继续播放
                            circleAliyunVodPlayerView.start();
                        } else {
                            //立即播放
                            if (!circleAliyunVodPlayerView.getPreparing()) {
                                circleAliyunVodPlayerView.prepareAsync();
                            }
                        }
                        // The player becomes the tracked one even while it is still preparing.
                        this.playingPlayerView = circleAliyunVodPlayerView;
                    } else {
                        //视频可见部分不足
                        circleAliyunVodPlayerView.pause();
                    }
                } else {
                    circleAliyunVodPlayerView.pause();
                }
            }
        }
    }

    /**
     * Player started last by autoPlayVideo; onStop, onDestroy, eventPause and the Wi-Fi check act
     * on it.
     */
    CircleAliyunVodPlayerView playingPlayerView;
    /**
     * Content view of MainActivity that holds the full-screen overlay while a video is enlarged.
     */
    FrameLayout rootContainer;
    /**
     * Black overlay created by enterFullScreen and removed by exitFullScreen once the exit
     * animation ends.
     */
    FrameLayout fullScreenContainer;
    /**
     * Card the player is moved back into on exit.
     */
    CardView originalContainer;
    /**
     * Screen position, size and alpha of the player captured before it left the card; the enter
     * and exit animations both use them.
     */
    ViewAttrsCollector transitionHelper;

    /**
     * Opens the image viewer at the tapped index with all of the post's image URLs.
     */
    NineGridLayoutImp.OnImageClickListener imageClickListener = new NineGridLayoutImp.OnImageClickListener() {
        @Override
        public void onImageClick(ImageView imageView, int index, String url, ArrayList<String> allImageUrl) {
            ExamImageShowActivity.start(activity, index, allImageUrl);
        }
    };

    @Override
    public void onStop() {
        //页面退出，停止播放
        if (playingPlayerView != null) {
            // Only the tracked player is stopped, and the field keeps pointing to it, so the next
            // autoPlayVideo still treats it as the current player.
            playingPlayerView.stopPlayback();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (playingPlayerView != null) {
            // Releases the tracked player, then stops event delivery and cancels all requests made
            // with requestTag, so no callbacks reach this fragment afterwards.
            playingPlayerView.release();
        }
        EventBus.getDefault().unregister(this);
        HttpHelper.cancel(requestTag);
        super.onDestroy();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPause(EventCirclePauseEntity eventCirclePauseEntity) {
        if(playingPlayerView!=null){
            playingPlayerView.pause();
        }
    }

    private void enterFullScreen(final boolean fillScreenHeight, final CardView container, final CircleAliyunVodPlayerView playerView) {
        // Full screen works only inside MainActivity, because the overlay is added to its content
        // view; in any other host the tap only starts playback.
        if (activity == null) {
            return;
        }
        if (!(activity instanceof MainActivity)) {
            return;
        }
        // The controller is disabled during the enter animation, and the overlay cannot be tapped;
        // both are enabled again in onAnimationEnd, so a tap cannot start an exit mid-transition.
        playerView.setControlerViewEnabled(false);
        EventBus.getDefault().post(new EventBusCircleIsShowLargeEntity(true));
        this.originalContainer = container;
        int originalWidth = playerView.getWidth();
        int originalHeight = playerView.getHeight();
        // Captures where the player is on screen before it is moved; both the enter and the exit
        // animations rely on this snapshot.
        transitionHelper = ViewAttrsCollector.collect(playerView);
        rootContainer = ((MainActivity) activity).getContentView();
        fullScreenContainer = new FrameLayout(activity);

        // Disabled but clickable: the overlay takes touches away from the list beneath it, yet
        // does not fire its exit listener until it is enabled at the end of the animation.
        ViewUtils.setViewEnabledAndClickable(fullScreenContainer, false);
        fullScreenContainer.setClickable(true);
        // Opaque black; its ColorDrawable alpha is animated from 0 to 255 below.
        fullScreenContainer.setBackgroundColor(0xFF000000);
        rootContainer.addView(fullScreenContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup originalParent = (ViewGroup) playerView.getParent();
        // The player is taken out of its card; originalContainer remembers where to put it back.
        originalParent.removeView(playerView);
        FrameLayout.LayoutParams fullParams = null;
        // Portrait videos fill the whole screen. Landscape videos use the full width, with the
        // height scaled to keep the aspect ratio; a 1048 by 591 player on a 1080 px screen becomes
        // 1080 by 609. This needs a laid-out player, since a width of 0 would divide by zero.
        if (fillScreenHeight) {
            int screenWidth = MingToolDisplayHelper.getScreenWidth(activity);
            int screenHeight = MingToolDisplayHelper.getScreenHeight(activity);
            fullParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
            fullParams.width = screenWidth;
            fullParams.height = screenHeight;
        } else {
            fullParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int screenWidth = MingToolDisplayHelper.getScreenWidth(activity);
            fullParams.width = screenWidth;
            //按宽度等比缩放高度
            fullParams.height = originalHeight * fullParams.width / originalWidth;
        }
        // The video is centred in the overlay.
        fullParams.gravity = Gravity.CENTER;
        fullScreenContainer.addView(playerView, fullParams);
        playerView.setIsInFull(true);
        // A tap on the overlay outside the video leaves full screen.
        fullScreenContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFullScreen();
            }
        });

        // The first collected attrs belong to the player itself.
        final ViewAttrs startAttrs = transitionHelper.getAttrs().get(0);
        // Runs after the player is laid out in the overlay but before it is drawn. Translation and
        // scale, with the pivot at 0,0, place it back over its old rect, and it then animates to
        // identity in 300 ms. Example: old position (32,400) at 1048 px wide, new position (0,620)
        // at 1080 px gives a translation of (32,-220) and a scale of about 0.97.
        playerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so this setup runs only for the first draw.
                playerView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                playerView.getLocationOnScreen(location);
                playerView.setPivotX(0);
                playerView.setPivotY(0);
                playerView.setTranslationX(startAttrs.getScreenX() - location[0]);
                playerView.setTranslationY(startAttrs.getScreenY() - location[1]);
                playerView.setScaleX((startAttrs.getWidth() * 1f) / playerView.getWidth());
                playerView.setScaleY((startAttrs.getHeight() * 1f) / playerView.getHeight());
                playerView.setAlpha(startAttrs.getAlpha());
                float alpha = playerView.getAlpha();
                playerView.animate().
                        alpha(alpha).translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(300).setInterpolator(new LinearInterpolator()).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        playerView.setControlerViewEnabled(true);
                        ViewUtils.setViewEnabledAndClickable(fullScreenContainer, true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();

                // The black background fades in over the same 300 ms as the player animation.
                ObjectAnimator animator = ObjectAnimator.ofInt(
                        (ColorDrawable) fullScreenContainer.getBackground(), "alpha", 0, 255);
                animator.setDuration(300);
                animator.start();
                // Returning true lets this frame draw, already using the start transform.
                return true;
            }
        });
    }

    private void exitFullScreen() {
        // The event is posted before the checks, so it is sent even when nothing is in full
        // screen.
        EventBus.getDefault().post(new EventBusCircleIsShowLargeEntity(false));
        if (fullScreenContainer == null || transitionHelper == null) {
            return;
        }
        // Assumes the player is the overlay's only child, as enterFullScreen added it.
        final CircleAliyunVodPlayerView playerView = (CircleAliyunVodPlayerView) fullScreenContainer.getChildAt(0);
        if (playerView == null) {
            return;
        }
        // Input is blocked during the exit animation, just as it is during the enter animation.
        playerView.setControlerViewEnabled(false);
        ViewUtils.setViewEnabledAndClickable(fullScreenContainer, false);
        playerView.setIsInFull(false);
        int[] location = new int[2];
        // The reverse animation runs from the current on-screen position back to the rect captured
        // by transitionHelper, using the same 0,0 pivot.
        playerView.getLocationOnScreen(location);
        playerView.setPivotX(0);
        playerView.setPivotY(0);
        ViewAttrs attrs = transitionHelper.getAttrs().get(0);
        playerView.animate().alpha(attrs.getAlpha()).translationX(attrs.getScreenX() - location[0]).translationY(attrs.getScreenY() - location[1])
                .scaleX((attrs.getWidth() * 1f) / playerView.getWidth()).scaleY((attrs.getHeight() * 1f) / playerView.getHeight()).setDuration(300).setInterpolator(new LinearInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The changes to the view tree are posted, so they run after the animation
                // callback has returned.
                playerView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup currentParent = (ViewGroup) playerView.getParent();
                        // Detaches the player from the overlay, then removes the overlay from the
                        // content view.
                        currentParent.removeView(playerView);
                        rootContainer.removeView(fullScreenContainer);
                        int[] location = new int[2];
                        playerView.getLocationOnScreen(location);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        );
                        // Transforms are reset, so the player sits at its normal place in the
                        // card; the MATCH_PARENT params fill the card at the size bindItem gave
                        // it.
                        playerView.setTranslationX(0);
                        playerView.setTranslationY(0);
                        playerView.setScaleX(1);
                        playerView.setScaleY(1);
                        originalContainer.addView(playerView, params);
                        // Controls come back only once the player is back in its card.
                        playerView.setControlerViewEnabled(true);
                        ViewUtils.setViewEnabledAndClickable(fullScreenContainer, true);
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();

        // The background fades out over the same 300 ms as the player shrinks back.
        ObjectAnimator animator = ObjectAnimator.ofInt(
                (ColorDrawable) fullScreenContainer.getBackground(),
                "alpha", 255, 0);
        animator.setDuration(300);
        animator.start();
    }

}

/*
 * Shows a paged list of users who follow the user whose id arrives in the fragment arguments, and
 * lets the signed-in user follow any of them back. initData wires the list, pull-to-refresh and
 * load-more to loadData. loadData posts a page request and, on reply, either replaces or appends
 * rows and advances currentPage. A refresh bumps loadGeneration so that replies from older
 * requests are dropped. Each row's follow button calls followUser, which marks the row as mutual
 * and broadcasts a follow change on success. Both request kinds share requestTag, so onDestroy
 * cancels every one still in flight.
 */
package com.example.administrator.livezhengren.project.circle.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.model.eventbus.EventBusFollowDataChangeEntity;
import com.example.administrator.livezhengren.model.request.RequestCircleFollowOtherEntity;
import com.example.administrator.livezhengren.model.request.RequestCircleFunsListEntity;
import com.example.administrator.livezhengren.model.response.ResponseCircleFunsListEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.code.MingToolTimeUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * @Title:粉丝列表
 */
public class FunsFragment extends MyLazyFragment {

    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    FunsAdapter adapter;

    /**
     * Id of the user whose followers are listed. It is read from the arguments in initData and
     * sent with every page request.
     */
    int transmitId;
    /**
     * Next page to request, starting at 1. It grows only after a successful page that is not the
     * last, so a failed or empty load-more asks for the same page again; pull-to-refresh resets it
     * to 1.
     */
    int currentPage = 1;

    /**
     * Bumped by each refresh. A response whose request started before the latest refresh is
     * ignored.
     */
    int loadGeneration;

    /**
     * Stores the id under TRANSMIT_ID, the key initData reads back. initData calls getInt on the
     * arguments directly, so it depends on this factory having been used.
     */
    public static FunsFragment newInstance(int transmitId) {

        FunsFragment funsFragment = new FunsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TRANSMIT_ID", transmitId);
        funsFragment.setArguments(bundle);
        return funsFragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recyclerview_refresh;
    }

    @Override
    protected void initData() {

        Bundle arguments = getArguments();
        transmitId = arguments.getInt("TRANSMIT_ID");

        rvContent.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FunsAdapter();
        // Fires when the list is scrolled to its end; fetches currentPage and appends the rows
        // rather than replacing them.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(false);
            }
        }, rvContent);
        rvContent.setAdapter(adapter);
        // The first load runs as a refresh, so its result replaces the adapter data and its empty
        // or error states go to the empty layout rather than the footer.
        loadData(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the page before loadData(true) makes a pull-to-refresh fetch page 1
                // instead of the next unread page.
                currentPage = 1;
                loadData(true);
            }
        });
    }

    /**
     * isRefresh picks replace versus append, and where failures show: the empty layout for a
     * refresh, the load-more footer otherwise.
     */
    private void loadData(final boolean isRefresh){

        if (isRefresh) {
            // Disabling load-more during a refresh keeps a scroll-triggered append from running
            // against the list that is about to be replaced. onFinish of this same request turns
            // it back on.
            loadGeneration++;
            adapter.setEnableLoadMore(false);
        }
        // Captured per request and compared with the field in each callback. For example, a
        // load-more sent under generation 2 is ignored once a refresh raises the field to 3.
        final int generation = loadGeneration;

        // The signed-in user's id, read from shared preferences, is sent together with transmitId
        // and the page number.
        int currentUserId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestCircleFunsListEntity(transmitId, currentUserId, currentPage),
                requestTag, new Callback() {
                    @Override
                    public void onSuccess(String s) {
                        // Stops when the fragment or its list is gone, or when a newer refresh has
                        // started since this request was sent.
                        if (ActivityUtils.isFragmentInvalid(FunsFragment.this)
                                || ViewUtils.isNull(rvContent)
                                || generation != loadGeneration) {
                            return;
                        }

                        ResponseCircleFunsListEntity responseCircleFunsListEntity = MingToolGsonHelper.toBean(s, ResponseCircleFunsListEntity.class);

                        if (responseCircleFunsListEntity != null) {
                            if (responseCircleFunsListEntity.getStatusCode() == 200) {
                                if (responseCircleFunsListEntity.getData() != null
                                        && responseCircleFunsListEntity.getData().getList() != null
                                        && responseCircleFunsListEntity.getData().getList().size() > 0) {
                                    EmptyViewUtils.hideEmptyView(emptyLayout);
                                    if (isRefresh) {
                                        adapter.setNewData(responseCircleFunsListEntity.getData().getList());
                                    }else {
                                        adapter.addData(responseCircleFunsListEntity.getData().getList());
                                    }

                                    // With pages 1 the footer is ended and, through the true
                                    // argument, hidden. With pages 3: pages 1 and 2 each call
                                    // loadMoreComplete and bump currentPage to 2 and then 3. Page
                                    // 3 then equals pages and ends the list.
                                    if (responseCircleFunsListEntity.getData().getPages() == 1) {
                                        adapter.loadMoreEnd(true);
                                    } else {
                                        if (responseCircleFunsListEntity.getData().getPages() == currentPage) {
                                            adapter.loadMoreEnd();
                                        } else {
                                            adapter.loadMoreComplete();
                                            currentPage++;
                                        }
                                    }
                                } else {
                                    // The reply succeeded but carried no rows. A refresh shows the
                                    // empty state; a load-more marks the footer failed.
                                    if (isRefresh) {
                                        EmptyViewUtils.showEmptyNoButton(emptyLayout, retryClickListener);
                                    }else {
                                        adapter.loadMoreFail();
                                    }
                                }
                            } else {
                                // Any status other than 200 shows a toast, then an error state in
                                // the empty layout or the footer.
                                ToastUtils.show(R.string.response_300_error);
                                if (isRefresh) {
                                    EmptyViewUtils.showServiceError(emptyLayout, retryClickListener);
                                }else {
                                    adapter.loadMoreFail();
                                }
                            }
                        } else {
                            // toBean returned null; handled like a server error.
                            ToastUtils.show(R.string.response_parse_error);
                            if (isRefresh) {
                                EmptyViewUtils.showServiceError(emptyLayout, retryClickListener);
                            }else {
                                adapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // The failure of a superseded request is silent, so it cannot overwrite
                        // the state of the newer refresh.
                        if (generation != loadGeneration) {
                            return;
                        }
                        ToastUtils.show(e.getMessage());
                        if (isRefresh) {
                            EmptyViewUtils.showNetError(emptyLayout, retryClickListener);
                        }else {
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Only the latest generation may stop the refresh header and re-enable
                        // load-more. A stale request finishing early must not re-enable load-more
                        // while a newer refresh is still running.
                        if (generation != loadGeneration) {
                            return;
                        }
                        if (refreshLayout != null) {
                            // 1000 is the delay, in milliseconds, before the refresh header
                            // closes.
                            refreshLayout.finishRefresh(1000);
                        }
                        if (adapter != null) {
                            adapter.setEnableLoadMore(true);
                        }
                    }
                });
    }

    /**
     * Retry from the empty layout puts that layout in its loading state and reloads as a refresh.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadData(true);
        }
    };

    @Override
    public void onDestroy() {
        // Cancels list and follow requests alike, since all of them are posted with requestTag.
        HttpHelper.cancel(requestTag);
        super.onDestroy();
    }

    /**
     * Posts a follow of beFocusedupId by userId with type 1. The button is disabled in onStart and
     * stays disabled on success, which matches how bindItem shows mutual rows. It is re-enabled on
     * a non-200 or unparsable reply or on a network failure, so the tap can be repeated.
     */
    private void followUser(int beFocusedupId, int userId, final TextView followView, final ResponseCircleFunsListEntity.DataBean.ListBean listBean) {
        HttpHelper.postWithTag(new RequestCircleFollowOtherEntity(beFocusedupId, userId, 1), requestTag, new Callback() {
            @Override
            public void onStart() {
                followView.setEnabled(false);
            }

            @Override
            public void onSuccess(String s) {
                if (ActivityUtils.isFragmentInvalid(FunsFragment.this)
                        || ViewUtils.isNull(followView)) {
                    return;
                }
                ResponseCodeAndMsgEntity responseCodeAndMsgEntity = MingToolGsonHelper.toBean(s, ResponseCodeAndMsgEntity.class);
                if (responseCodeAndMsgEntity != null
                        && responseCodeAndMsgEntity.getStatusCode() == 200) {
                    ToastUtils.show("关注成功");
                    // Updating the bean keeps the row shown as mutual when its holder is rebound
                    // after scrolling.
                    listBean.setInteractive(3);     //互相关注
                    TextViewUtils.setTextSafely(followView, "互相关注");
                    if (followView != null) {
                        followView.setBackgroundResource(R.drawable.shape_gray_raduis_5_bg);
                    }
                    // Tells other EventBus subscribers that follow data changed.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusFollowDataChangeEntity());
                } else {
                    ViewUtils.setViewEnabledAndClickable(followView, true);
                    ToastUtils.show("关注失败");
                }
            }

            @Override
            public void onFailure(Exception e) {
                followView.setEnabled(true);
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Binds one follower row per ListBean. currentUserId is read from shared preferences once,
     * when initData builds the adapter.
     */
    class FunsAdapter extends BaseQuickAdapter<ResponseCircleFunsListEntity.DataBean.ListBean, BaseViewHolder> {

        int currentUserId;

        public FunsAdapter() {
            super(R.layout.item_circle_funs);
            currentUserId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ResponseCircleFunsListEntity.DataBean.ListBean listBean) {
            bindItem(baseViewHolder, listBean);
        }

        //显示各Item数据、相应的二级监听事件
        protected void bindItem(BaseViewHolder helper, final ResponseCircleFunsListEntity.DataBean.ListBean item) {

            // Binds avatar, name and a relative time since the follow was created. Then it decides
            // the follow button's state for this row.
            ImageView ivAvatar = helper.getView(R.id.ivAvatar);
            ImageLoaderUtil.loadCircleImage(FunsFragment.this, item.getPicUrl(), ivAvatar);

            TextView tvName = helper.getView(R.id.tvName);
            TextViewUtils.setTextSafely(tvName, item.getName());

            TextView tvTime = helper.getView(R.id.tvTime);
            TextViewUtils.setTextSafely(tvTime, MingToolTimeUtil.getFriendlyTimeSpanByNow(item.getCreateTime()));

            TextView tvDesc = helper.getView(R.id.tvDesc);
            final TextView tvFollow = helper.getView(R.id.tvFollow);

            // Both branches reset visibility, and the second also resets enabled state, background
            // and text. This way a holder reused from another row carries none of that row's
            // button state.
            if (currentUserId == item.getFansId()) {//粉丝是自己时隐藏关注按钮
                TextViewUtils.setTextSafely(tvDesc, "自己");
                tvFollow.setVisibility(View.GONE);
            } else {
                TextViewUtils.setTextSafely(tvDesc, "关注了你");
                tvFollow.setVisibility(View.VISIBLE);
                if (item.getInteractive() == 3) {  //是否已是相互关注?
                    tvFollow.setEnabled(false);   //不可点击
                    tvFollow.setBackgroundResource(R.drawable.shape_gray_raduis_5_bg);
                    tvFollow.setText("互相关注");
                } else {
                    tvFollow.setEnabled(true);      //可以点击
                    tvFollow.setBackgroundResource(R.drawable.shape_maincolor_raduis_5_bg);
                    tvFollow.setText("关注TA");
                }
            }

            // The listener is set on every bind, so it always acts on the item now shown in this
            // holder. v is tvFollow itself.
            tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followUser(item.getFansId(), currentUserId, (TextView) v, item);
                }
            });
        }
    }
}

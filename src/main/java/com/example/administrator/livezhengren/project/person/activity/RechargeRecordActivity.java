/*
 * Shows the user's recharge records as a paged list with pull-to-refresh and load-more. pageIndex
 * holds the next page to request. A refresh resets it to 1 and loads with needRrfresh true, which
 * replaces the list, while load-more requests the current pageIndex and appends the results. After
 * each non-empty page, the page count in the response decides whether load-more ends or pageIndex
 * moves on. On a refresh, errors go to the empty view with a retry listener; on a load-more they
 * go to loadMoreFail.
 */
package com.example.administrator.livezhengren.project.person.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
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
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestRechargeRecordEntity;
import com.example.administrator.livezhengren.model.response.ResponseRechargeRecordEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 充值记录
 */
public class RechargeRecordActivity extends MyActivity {

    /**
     * The one request here is posted under this tag, so onDestroy can cancel it if it is still
     * pending.
     */
    public static final String TAG = "RechargeRecordActivity";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_record;
    }
    @OnClick(R.id.ivBack)
    public void onViewClicked() {
        finish();
    }
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    RecordAdapter adapter;
    /**
     * Shows the loading state and reloads in refresh mode with the current pageIndex.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadRecords(true);
        }
    };
    /**
     * Next page to request, starting at 1. It advances only after a page loads that is not the
     * last one.
     */
    int pageIndex =1;
    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter();
        // Attached to rvContent, so scrolling to the end requests pageIndex in append mode.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadRecords(false);
            }
        },rvContent);
        rvContent.setAdapter(adapter);
        loadRecords(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before the load so the refresh fetches the first page and setNewData
                // replaces everything loaded so far.
                pageIndex =1 ;
                loadRecords(true);
            }
        });
    }

    private void loadRecords(final boolean needRrfresh){
        // Load-more is switched off during a refresh so reaching the end cannot start an append at
        // the same time; onFinish switches it back on.
        if (needRrfresh){
            adapter.setEnableLoadMore(false);
        }
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestRechargeRecordEntity(userId,pageIndex), TAG, new Callback() {

            @Override
            public void onSuccess(String responseString) {
                if (ActivityUtils.isActivityInvalid(RechargeRecordActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseRechargeRecordEntity responseEntity = MingToolGsonHelper.toBean(responseString, ResponseRechargeRecordEntity.class);
                if (responseEntity != null) {
                    if (responseEntity.getStatusCode() == 200) {
                        // An empty page shows the empty prompt on a refresh but is reported
                        // through loadMoreFail on a load-more.
                        if (responseEntity.getData() == null  || responseEntity.getData().getList()==null
                               || responseEntity.getData().getList().size()<=0) {
                            if (needRrfresh){
                                EmptyViewUtils.showEmptyPrompt(emptyLayout, retryListener);
                            }else {
                                adapter.loadMoreFail();
                            }
                        }else {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            if (needRrfresh){
                                adapter.setNewData(responseEntity.getData().getList());
                            }else {
                                adapter.addData(responseEntity.getData().getList());
                            }
                            // With a single page, loadMoreEnd(true) ends loading and hides the
                            // footer. When pages equals pageIndex, the page just loaded was the
                            // last. Otherwise loading completes and pageIndex moves on. For
                            // example, with 3 pages, loading page 1 sets pageIndex to 2, loading
                            // page 2 sets it to 3, and loading page 3 ends load-more.
                            if (responseEntity.getData().getPages()==1){
                                adapter.loadMoreEnd(true);
                            }else {
                                if (responseEntity.getData().getPages()==pageIndex){
                                    adapter.loadMoreEnd();
                                }else {
                                    adapter.loadMoreComplete();
                                    pageIndex++;
                                }
                            }
                        }
                    } else {
                        ToastUtils.show(responseEntity.getMessage());
                        if (needRrfresh){
                            EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                        }else {
                            adapter.loadMoreFail();
                        }
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                    if (needRrfresh){
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }else {
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                if (needRrfresh){
                    EmptyViewUtils.showNetError(emptyLayout, retryListener);
                }else {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onFinish() {
                if (refreshLayout!=null){
                    // Ends the pull-to-refresh animation after a 1000 ms delay. The null checks
                    // cover a callback that arrives after the views are unbound.
                    refreshLayout.finishRefresh(1000);
                }
                if (adapter!=null){
                    adapter.setEnableLoadMore(true);
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    class RecordAdapter extends BaseQuickAdapter<ResponseRechargeRecordEntity.DataBean.ListBean,BaseViewHolder>{

        public RecordAdapter() {
            super(R.layout.item_recharge_record);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ResponseRechargeRecordEntity.DataBean.ListBean item) {
            bindItem(helper,item);
        }

        /**
         * Shows the record's time, its order number after the 卡号 label, and its fee with a plus
         * sign and 元 appended; for example, a fee of 50 reads +50元.
         */
        protected void bindItem(BaseViewHolder helper, ResponseRechargeRecordEntity.DataBean.ListBean data){
            TextViewUtils.setTextSafely((TextView)helper.getView(R.id.tvTime),data.getCreateTime());
            TextViewUtils.setTextSafely((TextView)helper.getView(R.id.tvCardNO),"[卡号]  "+data.getOrderNo());
            TextViewUtils.setTextSafely((TextView)helper.getView(R.id.tvFee),"+"+data.getRechargeFee()+"元");
        }
    }
    public static void start(Context context) {
        context.startActivity(new Intent(context, RechargeRecordActivity.class));
    }
}

/*
 * Lists books page by page for the course id stored in the "SP_NAME_APP" preferences under
 * "SP_SELECTMAJOR_COURSEID", and opens BookDetailActivity for a tapped item. loadData(true)
 * replaces the list and drives the full-screen empty view. loadData(false) comes from the
 * adapter's load-more trigger, appends to the list, and reports failures in the list footer
 * instead. The shared page field holds the next page to request: pull-to-refresh resets it to 1,
 * and each successful page that is not the last advances it. BookStoreAdapter renders each item's
 * prices and its sales count or campaign countdown.
 */
package com.example.administrator.livezhengren.project.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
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
import com.example.administrator.livezhengren.model.request.RequestBookListEntity;
import com.example.administrator.livezhengren.model.response.ResponseBookListEntity;
import com.example.administrator.livezhengren.view.countdown.CountdownTextView;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;

public class BookStoreActivity extends MyActivity {
    public static final String TAG = "BookStoreActivity";

    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Created in initData before the first loadData call, which dereferences it.
     */
    BookStoreAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_store;
    }

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);


        rvContent.setLayoutManager(new LinearLayoutManager(this));

        adapter = new BookStoreAdapter();

        // Attached to rvContent, so the adapter fires this when the list scrolls near its end.
        // These requests append to the list instead of replacing it.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(false);
            }
        }, rvContent);
        rvContent.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item opens nothing. Otherwise the detail screen receives the item's id.
                ResponseBookListEntity.DataBean.ListBean itemData = (ResponseBookListEntity.DataBean.ListBean) adapter.getItem(position);
                if (itemData != null) {
                    BookDetailActivity.start(BookStoreActivity.this, itemData.getId());
                }
            }
        });
        // The first request uses page 1, which is the field's initial value.
        loadData(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the page before the request makes a refresh fetch the first page and
                // replace the list.
                page = 1;
                loadData(true);
            }
        });
    }


    /**
     * Used by every full-screen error or empty state. It shows loading and repeats a refresh-style
     * request with the current page value.
     */
    View.OnClickListener onRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadData(true);
        }
    };

    /**
     * Next page to request, starting at 1. It is advanced only in onSuccess, and only when more
     * pages remain.
     */
    int page = 1;

    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            // Load-more is turned off during a refresh so that a scroll-triggered append cannot
            // run alongside the replacement. onFinish turns it back on.
            adapter.setEnableLoadMore(false);
        }

        // The course id is read from preferences on every call, so a newly selected course is used
        // by the next request.
        int majorCourseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
        RequestBookListEntity entity = new RequestBookListEntity(majorCourseId, page);
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                if (ActivityUtils.isActivityInvalid(BookStoreActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseBookListEntity responseEntity = MingToolGsonHelper.toBean(response, ResponseBookListEntity.class);
                if (responseEntity != null) {
                    if (responseEntity.getStatusCode() == 200) {
                        // Only a non-empty list counts as data. A missing or empty list means no
                        // results on a refresh, and a failure on a load-more.
                        if (responseEntity.getData() != null && responseEntity.getData().getList() != null && responseEntity.getData().getList().size() > 0) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);

                            if (isRefresh) {
                                adapter.setNewData(responseEntity.getData().getList());
                            } else {
                                adapter.addData(responseEntity.getData().getList());
                            }


                            // Example with pages 3: the first load completes and moves page to 2,
                            // the second moves it to 3, and the third finds pages equal to page
                            // and ends load-more. A single-page result calls loadMoreEnd(true),
                            // which in this adapter library hides the end footer.
                            if (responseEntity.getData().getPages() == 1) {
                                adapter.loadMoreEnd(true);
                            } else if (responseEntity.getData().getPages() == page) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                                page++;
                            }
                        } else {
                            if (isRefresh) {
                                EmptyViewUtils.showEmptyNoButton(emptyLayout, onRetryClickListener);
                            } else {
                                adapter.loadMoreFail();
                            }
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                        if (isRefresh) {
                            EmptyViewUtils.showServiceError(emptyLayout, onRetryClickListener);
                        } else {
                            adapter.loadMoreFail();
                        }
                    }
                } else {
                    // A body that fails to parse gets its own message, different from the non-200
                    // message above.
                    ToastUtils.show(R.string.response_parse_error);
                    if (isRefresh) {
                        EmptyViewUtils.showServiceError(emptyLayout, onRetryClickListener);
                    } else {
                        adapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                if (isRefresh) {
                    EmptyViewUtils.showNetError(emptyLayout, onRetryClickListener);
                } else {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onFinish() {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(1000);
                }
                if (adapter != null) {
                    adapter.setEnableLoadMore(true);
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending list requests tagged TAG. onSuccess separately drops responses once the
        // activity is invalid.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Adapter for the response's list items, inflated from item_book_store and rendered through
     * bindItem.
     */
    class BookStoreAdapter extends BaseQuickAdapter<ResponseBookListEntity.DataBean.ListBean, BookStoreAdapter.BookStoreViewHolder> {

        public BookStoreAdapter() {
            super(R.layout.item_book_store);
        }

        @Override
        protected void convert(BookStoreViewHolder helper, ResponseBookListEntity.DataBean.ListBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BookStoreViewHolder itemView, ResponseBookListEntity.DataBean.ListBean itemData) {
            ImageLoaderUtil.loadImage(BookStoreActivity.this, itemData.getProductPic(), itemView.ivCover, -1, R.drawable.icon_no_image);
            TextViewUtils.setTextSafely(itemView.tvName, itemData.getProductName());

            // Each branch sets visibility explicitly because holders are reused across rows. A row
            // without a campaign must undo what a campaign row turned on.
            if (TextUtils.isEmpty(itemData.getCampName())) {
    
                itemView.tvActiveName.setVisibility(View.GONE);
                // INVISIBLE keeps the struck-through price's layout space when both prices are
                // equal. For example, 45 and 45 hide it, while 59 and 45 show ￥59.
                if (itemData.getProductDiscountPrice() == itemData.getProductPrice()) {
                    itemView.tvLinePrice.setVisibility(View.INVISIBLE);
                } else {
                    itemView.tvLinePrice.setVisibility(View.VISIBLE);
                    TextViewUtils.setTextSafely(itemView.tvLinePrice, "￥" + itemData.getProductPrice());
                }
                TextViewUtils.setTextSafely(itemView.tvRealPrice, itemData.getProductDiscountPrice());

                // tvCount is reset before fixed text is written, since this holder may have been
                // counting down for a campaign row.
                itemView.tvCount.reset();
                // Sales are the base number plus the real count; for example, 100 plus 23 gives
                // 销售123本.
                TextViewUtils.setTextSafely(itemView.tvCount, "销售" + (itemData.getBasicNum() + itemData.getCount()) + "本");
            } else {

                itemView.tvActiveName.setVisibility(View.VISIBLE);
                itemView.tvLinePrice.setVisibility(View.VISIBLE);
                itemView.tvRealPrice.setVisibility(View.VISIBLE);
                TextViewUtils.setTextSafely(itemView.tvLinePrice, "￥" + itemData.getProductPrice());
                TextViewUtils.setTextSafely(itemView.tvRealPrice, itemData.getCampPrice());

                // The countdown length is the end time minus now, in milliseconds. An end time
                // that is past, missing or unparsable shows 已结束 instead.
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");      //小写的mm表示的是分钟
                    long campTime = sdf.parse(itemData.getCampEndTime()).getTime() - System.currentTimeMillis();
                    if (campTime < 0) {
                        itemView.tvCount.reset();
                        itemView.tvCount.setText("已结束");
                    } else {
                        itemView.tvCount.setCount(campTime);
                    }
                } catch (Exception e) {
                    itemView.tvCount.reset();
                    itemView.tvCount.setText("已结束");
                }
            }
        }

        class BookStoreViewHolder extends BaseViewHolder {
            @BindView(R.id.ivCover)
            ImageView ivCover;
            @BindView(R.id.tvName)
            TextView tvName;
            @BindView(R.id.tvActiveName)
            TextView tvActiveName;
            @BindView(R.id.tvLinePrice)
            TextView tvLinePrice;
            @BindView(R.id.tvRealPrice)
            TextView tvRealPrice;
            @BindView(R.id.tvCount)
            CountdownTextView tvCount;

            BookStoreViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                // Strike-through is set once, when the holder is created, and stays through every
                // rebind. ButterKnife must bind first, otherwise tvLinePrice would still be null
                // here.
                tvLinePrice.getPaint().setFlags(tvLinePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }


    /**
     * Launch helper with no extras, because the course id comes from preferences.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BookStoreActivity.class);
        context.startActivity(intent);
    }
}

/*
 * Shows the news list of one category, which arrives as a parcelable argument, and opens a tapped
 * article in HtmlActivity with FROM_NEWS. initView sets up the list and shows the loading state.
 * The base class's loadData hook posts the request under requestTag. Its callback chooses the
 * error, empty or list state, and each offers retryListener, which shows loading and loads again.
 * onDestroy cancels requests still pending under requestTag.
 */
package com.example.administrator.livezhengren.project.extra.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.model.request.RequestNewsListEntity;
import com.example.administrator.livezhengren.model.response.ResponseNewsCategoryEntity;
import com.example.administrator.livezhengren.model.response.ResponseNewsListEntity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

/**
 * NewsActivity's page for one news category: the news list; a tap opens the article as a news page
 * (HtmlActivity.FROM_NEWS, which awards the reading points).
 */
public class NewsFragment extends MyLazyFragment {

    /**
     * The category is stored under TRANSMIT_ENTITY, and loadData reads it back on every load, so
     * the fragment needs arguments set this way.
     */
    public static NewsFragment newInstance(ResponseNewsCategoryEntity.DataBean category) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putParcelable("TRANSMIT_ENTITY", category);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /**
     * Created in initView; a successful load replaces its whole data.
     */
    NewsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected void initView() {
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new NewsAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The entity takes all its values from the tapped item: the title given in two
                // places, the outer url, the description, 0 and the picture. FROM_NEWS tells
                // HtmlActivity the page was opened from the news list.
                ResponseNewsListEntity.DataBean.ListBean item = adapter.getItem(position);
                HtmlActivity.HtmlEntity entity = new HtmlActivity.HtmlEntity(item.getNewsTitle(), item.getNewsOuturl(),
                        item.getNewsTitle(), item.getNewsDescription(), 0, item.getNewsPic());
                HtmlActivity.startWithFrom(mContext, entity, HtmlActivity.FROM_NEWS);
            }
        });
        rvContent.setAdapter(adapter);
        // Only the loading state is shown here; the request itself is made in loadData.
        EmptyViewUtils.showLoading(emptyLayout);
    }

    /**
     * Used by every error and empty state; it shows loading again before reloading, so the old
     * error is cleared while the request runs.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadData();
        }
    };

    @Override
    protected void loadData() {
        // Read again at each load, so a retry posts for the same category.
        ResponseNewsCategoryEntity.DataBean category = getArguments().getParcelable("TRANSMIT_ENTITY");
        HttpHelper.postWithTag(new RequestNewsListEntity(category.getCategoryId()), requestTag, new Callback() {
            @Override
            public void onSuccess(String json) {
                // The response can arrive after the fragment is detached or its views are gone;
                // then it is dropped.
                if (ActivityUtils.isFragmentInvalid(NewsFragment.this) || rvContent == null) {
                    return;
                }
                // Unparsable JSON or a status other than 200 shows a toast and the service error.
                // Null data, a null list or an empty list shows the empty view. Otherwise the list
                // is shown.
                ResponseNewsListEntity response = MingToolGsonHelper.toBean(json, ResponseNewsListEntity.class);
                if (response == null) {
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                } else if (response.getStatusCode() != 200) {
                    ToastUtils.show(R.string.response_300_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                } else if (response.getData() == null || response.getData().getList() == null || response.getData().getList().isEmpty()) {
                    EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                } else {
                    EmptyViewUtils.hideEmptyView(emptyLayout);
                    adapter.setNewData(response.getData().getList());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure toasts the exception message, then shows the network error
                // with retry.
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy keeps pending callbacks for this fragment's tag from
        // running afterward.
        HttpHelper.cancel(requestTag);
        super.onDestroy();
    }

    class NewsAdapter extends BaseQuickAdapter<ResponseNewsListEntity.DataBean.ListBean, BaseViewHolder> {

        NewsAdapter() {
            super(R.layout.item_news_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResponseNewsListEntity.DataBean.ListBean item) {
            // Every field is set on each bind, because rows are reused and must not keep another
            // item's values.
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvNewsTitle), item.getNewsTitle());
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvNewsDesc), item.getNewsDescription());
            ImageLoaderUtil.loadImage(NewsFragment.this, item.getNewsPic(), (ImageView) helper.getView(R.id.ivNewsPic),
                    R.drawable.shape_gray, R.drawable.icon_no_image);
        }
    }
}

/*
 * Shows the points shop. On create it puts the empty view in its loading state and posts an
 * ExchangeProduct request for the stored user id. The answer fills the score line and the product
 * list, or switches the empty view to an error or empty state whose retry repeats the same
 * request. A tapped product opens one of three exchange detail screens, chosen by its product
 * type. Requests carry TAG, and that tag is cancelled when the screen is destroyed.
 */
package com.example.administrator.livezhengren.project.active.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestExchangeProductEntity;
import com.example.administrator.livezhengren.model.response.ResponseExchangeProductEntity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

/**
 * 积分商城: the user's points (link to ScoreDetailActivity) and the products that can be exchanged
 * for points; a tap opens the course / live class / question-bank exchange detail by type.
 */
public class ExchangeProductActivity extends MyActivity {
    public static final String TAG = "ExchangeProductActivity";
    @BindView(R.id.tvMyScore)
    TextView tvMyScore;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /**
     * Built in initView, which MyActivity.onCreate calls after ButterKnife has bound the views, so
     * the list and its adapter exist before the first answer can arrive.
     */
    ProductAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_product;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProductAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ResponseExchangeProductEntity.DataBean.ProductBean item = adapter.getItem(position);
                // The type is compared with ExchangeConfirmOrderActivity's constants; a product
                // whose type matches none of the three does nothing on tap.
                if (item.getProductType() == ExchangeConfirmOrderActivity.TYPE_CLASS) {
                    ExchangeClassDetailActivity.start(ExchangeProductActivity.this, item.getProductId());
                } else if (item.getProductType() == ExchangeConfirmOrderActivity.TYPE_LIVE) {
                    ExchangeLiveDetailActivity.start(ExchangeProductActivity.this, item.getProductId());
                } else if (item.getProductType() == ExchangeConfirmOrderActivity.TYPE_EXAM) {
                    ExchangeExamDetailActivity.start(ExchangeProductActivity.this, item.getProductId());
                }
            }
        });
        rvContent.setAdapter(adapter);
        // The loading state is set before the request, so an answer or failure always replaces it.
        EmptyViewUtils.showLoading(emptyLayout);
        loadProducts();
    }

    /**
     * Created as a field, so it exists before onCreate runs. Each error state hands it to the
     * empty view, and a tap goes back to the loading state exactly as the first load did.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadProducts();
        }
    };

    private void loadProducts() {
        // The user id is read from preferences on every call, so a retry uses whatever id is
        // stored at that moment.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestExchangeProductEntity(userId), TAG, new Callback() {
            @Override
            public void onSuccess(String json) {
                // The answer can arrive after the screen has started finishing or its views were
                // unbound; it is then dropped so no view is touched.
                if (ActivityUtils.isActivityInvalid(ExchangeProductActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseExchangeProductEntity response = MingToolGsonHelper.toBean(json, ResponseExchangeProductEntity.class);
                // A null result means the JSON could not be parsed into the entity.
                if (response == null) {
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                } else if (response.getStatusCode() != 200 || response.getData() == null) {
                    // A status other than 200, or an answer without data, shows the same
                    // service-error view as an unparsable answer but a different toast.
                    ToastUtils.show(R.string.response_300_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                } else {
                    // The score is shown even when there are no products, e.g. "我的积分：120" above an
                    // empty state.
                    TextViewUtils.setTextSafely(tvMyScore, "我的积分：" + response.getData().getStudentScore());
                    // A null list and an empty list both lead to the empty state, and the adapter
                    // keeps whatever it showed before.
                    if (response.getData().getProductList() == null || response.getData().getProductList().isEmpty()) {
                        EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                    } else {
                        EmptyViewUtils.hideEmptyView(emptyLayout);
                        adapter.setNewData(response.getData().getProductList());
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure toasts the exception's message and shows the network-error
                // state rather than the service-error one; both offer the retry.
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tvScoreDetail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvScoreDetail://积分明细
                ScoreDetailActivity.start(this);
                break;
        }
    }

    class ProductAdapter extends BaseQuickAdapter<ResponseExchangeProductEntity.DataBean.ProductBean, BaseViewHolder> {

        ProductAdapter() {
            super(R.layout.item_exchange_product);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResponseExchangeProductEntity.DataBean.ProductBean item) {
            ImageLoaderUtil.loadImage(ExchangeProductActivity.this, item.getProductPic(), (ImageView) helper.getView(R.id.ivCover),
                    R.drawable.shape_gray, R.drawable.icon_no_image);
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvName), item.getProductName());
            // Any type other than class or live is labelled 题库, an unknown value included.
            String type = item.getProductType() == ExchangeConfirmOrderActivity.TYPE_CLASS ? "视频课程"
                    : item.getProductType() == ExchangeConfirmOrderActivity.TYPE_LIVE ? "直播课程" : "题库";
            // E.g. a video course priced 199 reads "视频课程  原价￥199".
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvType), type + "  原价￥" + item.getProductPrice());
            // Points alone, or points plus the money still to pay.
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvNeed),
                    item.getNeedScore() + "积分" + (item.getNeedMoney() > 0 ? " + ￥" + item.getNeedMoney() : ""));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy, which hides the loading dialog, unbinds the views and
        // removes the screen from the AppManager stack.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ExchangeProductActivity.class));
    }
}

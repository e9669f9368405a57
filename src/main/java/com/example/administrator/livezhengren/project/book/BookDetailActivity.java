/*
 * Shows one book's detail page. The product id passed under "TRANSMIT_ID" is sent in a tagged
 * detail request, and a successful response is bound by bindDetail into the cover, prices,
 * campaign countdown, coupon row, share fields and a three-tab pager. Failures replace the page
 * with an empty, server-error or network-error state, and each of these states uses
 * onRetryClickListener to show loading and request again. bindDetail also fills orderItems, and
 * the buy button needs that list before it will open order confirmation. onDestroy cancels any
 * requests that still carry TAG.
 */
package com.example.administrator.livezhengren.project.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.LoginHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.BaseFragmentAdapter;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.dialog.CouponDialog;
import com.example.administrator.livezhengren.model.request.RequestBookDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseBookDetailEntity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.ConfirmOrderActivity;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailCommentFragment;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailIntroFragment;
import com.example.administrator.livezhengren.view.countdown.CountdownTextView;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BookDetailActivity extends MyShareActivity {
    /**
     * Tag attached to every detail request from this screen, so onDestroy can cancel them as a
     * group.
     */
    public static final String TAG = "BookDetailActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_detail;
    }

    //常规区
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_active_detail)
    TextView tvActiveDetail;
    @BindView(R.id.tv_detail_now_price)
    TextView tvDetailNowPrice;
    @BindView(R.id.tv_detail_real_price)
    TextView tvDetailRealPrice;
    @BindView(R.id.countdownView)
    CountdownTextView countdownView;
    @BindView(R.id.ll_camp_countdown)
    LinearLayout llCampCountdown;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_coupon)
    LinearLayout llCoupon;
    @BindView(R.id.tv_least_coupon)
    TextView tvLeastCoupon;
    @BindView(R.id.view_coupon)
    View viewCoupon;
    @BindView(R.id.tv_publish_name)
    TextView tvPublishName;
    @BindView(R.id.tv_buy_num)
    TextView tvBuyNum;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;
    @BindView(R.id.tv_bottom_real_price)
    TextView tvBottomRealPrice;
    @BindView(R.id.tv_bottom_now_price)
    TextView tvBottomNowPrice;
    @BindView(R.id.tv_active_title)
    TextView tvActiveTitle;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.tv_onlineService)
    TextView tvOnlineService;

    /**
     * Read from the launching intent in initData. It stays -1 when the extra is absent, and that
     * value is still sent in the request.
     */
    int productId;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    	/**
    	 * Indexed by pager position in getPageTitle, so this order must match the order in which
    	 * bindDetail adds fragments: intro, catalogue, reviews.
    	 */
    	String[] tabTitles = { "图书介绍", "图书目录", "图书评价" };

    /**
     * Each call to bindDetail adds one entry. The buy button does nothing while this list is
     * empty.
     */
    ArrayList<ConfirmOrderActivity.ProductItem> orderItems = new ArrayList<>();

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        // OR-ing in the strike-through flag keeps the paint's existing flags, so the original
        // price is drawn crossed out in both the top and bottom price blocks.
        tvDetailRealPrice.getPaint().setFlags(tvDetailRealPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvBottomRealPrice.getPaint().setFlags(tvBottomRealPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        Intent intent = getIntent();
        productId = intent.getIntExtra("TRANSMIT_ID", -1);

        loadDetail();
    }


    /**
     * Shared by every error and empty state on this screen. It puts the empty view back into
     * loading, then repeats the request with the same productId.
     */
    View.OnClickListener onRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadDetail();
        }
    };

    private void loadDetail() {
        RequestBookDetailEntity entity = new RequestBookDetailEntity(productId);
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                // The response can arrive after the activity is finishing or its views are
                // unbound. Binding at that point would touch dead views, so the result is dropped.
                if (ActivityUtils.isActivityInvalid(BookDetailActivity.this) || ViewUtils.isNull(ivCover)) {
                    return;
                }
                ResponseBookDetailEntity responseEntity = MingToolGsonHelper.toBean(response, ResponseBookDetailEntity.class);
                if (responseEntity != null) {
                    // Three outcomes are possible. Status 200 with data hides the overlay and
                    // binds. Status 200 without data shows an empty state. Any other status, or a
                    // body that does not parse, shows a toast and a server error.
                    if (responseEntity.getStatusCode() == 200) {
                        if (responseEntity.getData() != null) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            bindDetail(responseEntity.getData());
                        } else {
                            EmptyViewUtils.showEmptyNoButton(emptyLayout, onRetryClickListener);
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                        EmptyViewUtils.showServiceError(emptyLayout, onRetryClickListener);
                    }
                } else {
                    ToastUtils.show(R.string.response_300_error);
                    EmptyViewUtils.showServiceError(emptyLayout, onRetryClickListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, onRetryClickListener);
            }
        });
    }

    /**
     * 绑定详情
     */
    @SuppressLint("SimpleDateFormat")
    private void bindDetail(ResponseBookDetailEntity.DataBean data) {
        // Share fields come from the response, so the later share action uses this book's name,
        // text and link. Only the icon is a fixed drawable.
        setShareTitle(data.getProductName());
        setShareContent(data.getShareContent());
        setShareUrl(data.getShareUrl());
        setShareIcon(R.drawable.icon_share_class);


        ImageLoaderUtil.loadImage(this, data.getProductPic(), ivCover, -1, R.drawable.icon_no_image);
        // The price that goes into the order item. It is the discount price when there is no
        // campaign and the campaign price when there is one.
        float nowPrice;
        if (TextUtils.isEmpty(data.getCampName())) {
       
            tvActiveDetail.setVisibility(View.GONE);
            llCampCountdown.setVisibility(View.GONE);
            // Without a campaign, the crossed-out original price appears only when it differs from
            // the discount price. For example, 59 and 45 show ￥59 struck through beside 45, while
            // 45 and 45 hide both original-price views. The top now-price view gets the bare value
            // and the bottom one gets a ￥ prefix.
            if (data.getProductPrice() != data.getProductDiscountPrice()) {
                TextViewUtils.setTextSafely(tvDetailRealPrice, "￥" + data.getProductPrice());
                TextViewUtils.setTextSafely(tvDetailNowPrice, data.getProductDiscountPrice());
                TextViewUtils.setTextSafely(tvBottomRealPrice, "￥" + data.getProductPrice());
                TextViewUtils.setTextSafely(tvBottomNowPrice, "￥" + data.getProductDiscountPrice());
                nowPrice = data.getProductDiscountPrice();
            } else {
                tvDetailRealPrice.setVisibility(View.GONE);
                TextViewUtils.setTextSafely(tvDetailNowPrice, data.getProductDiscountPrice());
                tvBottomRealPrice.setVisibility(View.GONE);
                TextViewUtils.setTextSafely(tvBottomNowPrice, "￥" + data.getProductDiscountPrice());
                nowPrice = data.getProductDiscountPrice();
            }
        } else {
            // During a campaign, the original price is always struck through beside the campaign
            // price, and the campaign name and description fill the active views.
            TextViewUtils.setTextSafely(tvDetailRealPrice, "￥" + data.getProductPrice());
            TextViewUtils.setTextSafely(tvDetailNowPrice, data.getCampPrice());
            TextViewUtils.setTextSafely(tvBottomRealPrice, "￥" + data.getProductPrice());
            TextViewUtils.setTextSafely(tvBottomNowPrice, "￥" + data.getCampPrice());

            nowPrice = data.getCampPrice();
            TextViewUtils.setTextSafely(tvActiveDetail, data.getCampDesc());
            TextViewUtils.setTextSafely(tvActiveTitle, data.getCampName());
      
            // Remaining time is the end time minus now, in milliseconds. For example, an end time
            // two hours ahead passes 7,200,000 to the countdown. An end time already past gives a
            // negative value and the text 已结束.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");      //小写的mm表示的是分钟
                long campTime = sdf.parse(data.getCampEndTime()).getTime() - System.currentTimeMillis();
                if (campTime < 0) {
                    countdownView.setText("已结束");
                } else {
                    countdownView.setCount(campTime);
                }
            } catch (Exception e) {
                // A missing or malformed end time makes parsing throw, and the campaign is then
                // shown as ended instead of aborting the bind.
                countdownView.setText("已结束");
            }
        }

        TextViewUtils.setTextSafely(tvName, data.getProductName());
        TextViewUtils.setTextSafely(tvPublishName, data.getProductFrom());
        // Displayed sales are the base number plus the real count; for example, 100 and 23 give
        // 销售123本.
        TextViewUtils.setTextSafely(tvBuyNum, "销售" + (data.getBasicNum() + data.getCount()) + "本");


        // A minimum discount of 0 hides the coupon row and its divider. Any other value is shown
        // in the row with a ￥ prefix.
        if (data.getMinDiscount() == 0) {
            llCoupon.setVisibility(View.GONE);
            viewCoupon.setVisibility(View.GONE);
        } else {
            TextViewUtils.setTextSafely(tvLeastCoupon, "￥" + data.getMinDiscount());

        }


        // Built from the price chosen above, so the order uses the campaign price while a campaign
        // runs.
        orderItems.add(new ConfirmOrderActivity.ProductItem(productId, data.getProductName(), data.getProductPic(), nowPrice));


        // Fragments are added in tabTitles order. getPageTitle indexes that array by position, so
        // a fourth fragment without a fourth title would throw.
        BookDetailPagerAdapter pagerAdapter = new BookDetailPagerAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(ClassDetailIntroFragment.newInstance(data.getDetailUrl()));
        pagerAdapter.addFragment(ClassDetailIntroFragment.newInstance(data.getDrectoryUrl()));

        // Reviews are keyed by the detail's own id, not by the productId from the intent.
        pagerAdapter.addFragment(ClassDetailCommentFragment.newInstance(data.getId()));
        vpContent.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(vpContent);
    }

    @OnClick({R.id.iv_back, R.id.iv_share, R.id.tv_buy, R.id.tv_getCoupon, R.id.tv_onlineService})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
				share();
                break;
            case R.id.tv_buy:
        
                // A user who is not logged in is sent to the login screen instead of ordering.
                if (!LoginHelper.isLoggedIn()) {
                    LoginActivity.start(this);
                    return;
                }
                // The list is empty until bindDetail has run, so a tap before the detail loads, or
                // after a failed load, is ignored.
                if (orderItems == null || orderItems.size() == 0) {
                    return;
                }

                ConfirmOrderActivity.start(this, new ConfirmOrderActivity.OrderInfo(6, orderItems));
                break;
            case R.id.tv_getCoupon:
				new CouponDialog(this).build().show();
                break;
            case R.id.tv_onlineService:
        
                HtmlActivity.startKefu(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still tagged TAG when the screen goes away. onSuccess also checks
        // activity validity for responses that arrive anyway.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Pager adapter whose tab titles come from the enclosing activity's tabTitles. Its fragments
     * come from the addFragment calls in bindDetail.
     */
    class BookDetailPagerAdapter extends BaseFragmentAdapter {

        public BookDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * Launch helper. It stores the id under the same "TRANSMIT_ID" key that initData reads.
     */
    public static void start(Context context, int productId) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("TRANSMIT_ID", productId);
        context.startActivity(intent);
    }
}

/*
 * Shows the detail screen of a paid question bank, loads it from the server and binds its prices,
 * an optional campaign countdown, a coupon summary and three tabbed pages. It also turns taps into
 * share, online service, coupon and purchase actions. initData crosses out the two original-price
 * views and calls loadDetail, whose success callback hands the data to bindData. bindData fills
 * courseName, coverUrl, price and chapterSelectData, which buy later reads, so buying before a
 * successful load only shows a toast. Coupons are fetched on the first tap and cached in coupons,
 * and every request carries TAG so onDestroy can cancel it.
 */
package com.example.administrator.livezhengren.project.exam.activity;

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
import com.example.administrator.livezhengren.dialog.ChapterSelectDialog;
import com.example.administrator.livezhengren.dialog.CouponDialog;
import com.example.administrator.livezhengren.model.request.RequestProductCouponEntity;
import com.example.administrator.livezhengren.model.request.RequestVipExamDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseProductCouponEntity;
import com.example.administrator.livezhengren.model.response.ResponseVipExamDetailEntity;
import com.example.administrator.livezhengren.project.exam.fragment.ExamDetailCatalogFragment;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.ConfirmOrderActivity;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailCommentFragment;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailIntroFragment;
import com.example.administrator.livezhengren.view.countdown.CountdownTextView;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the inherited share setters and showShareDialog; the screen's layout comes from
 * getLayoutId, and views arrive through the BindView fields.
 */
public class VipExamDetailActivity extends MyShareActivity {
    public static final String TAG = "VipExamDetailActivity";
    @BindView(R.id.tv_onlineService)
    TextView tvOnlineService;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_least_coupon)
    TextView tvLeastCoupon;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_detail_real_price)
    TextView tvDetailRealPrice;
    @BindView(R.id.tv_detail_now_price)
    TextView tvDetailNowPrice;
    @BindView(R.id.tv_active_detail)
    TextView tvActiveDetail;
    @BindView(R.id.tv_active_title)
    TextView tvActiveTitle;
    @BindView(R.id.countdownView)
    CountdownTextView countdownView;
    @BindView(R.id.ll_camp_countdown)
    LinearLayout llCampCountdown;
    @BindView(R.id.view_coupon)
    View viewCoupon;
    @BindView(R.id.ll_coupon)
    LinearLayout llCoupon;
    @BindView(R.id.tv_bottom_real_price)
    TextView tvBottomRealPrice;
    @BindView(R.id.tv_bottom_now_price)
    TextView tvBottomNowPrice;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    /**
     * Product id read from the intent, -1 when the extra is missing; it is sent as-is in both the
     * detail and coupon requests and is used as the full-set product id when ordering.
     */
    int transmitId;
    /**
     * Stays null until a detail load succeeds; buy() refuses to open the chapter dialog while it
     * is null.
     */
    ChapterSelectDialog.ChapterSelectData chapterSelectData;
    /**
     * Tab titles indexed by page position; their order must match the order in which bindData adds
     * the fragments.
     */
    String[] titles = new String[]{"题库介绍", "题库目录", "课程评价"};
    String courseName;
    String coverUrl;
    /**
     * Effective price used for the full-set order: the campaign price during a campaign, otherwise
     * the discount price.
     */
    float price;
    /**
     * Cache of claimable coupons; it is only set when the server returns a non-empty list, so an
     * empty or failed reply leaves it null and the next tap requests again.
     */
    List<ResponseProductCouponEntity.DataBean> coupons;
    /**
     * Shared by every error state of the empty view: it shows loading again and repeats the detail
     * request.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadDetail();
        }
    };

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        // ORs in the strike-through flag so the paint's existing flags are kept and the original
        // prices render crossed out.
        tvDetailRealPrice.getPaint().setFlags(tvDetailRealPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvBottomRealPrice.getPaint().setFlags(tvBottomRealPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        transmitId = getIntent().getIntExtra("TRANSMIT_ID", -1);
        loadDetail();
    }

    private void loadDetail() {
        // The stored user id travels with the product id in the detail request.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestVipExamDetailEntity(transmitId, userId), TAG, new Callback() {
            @Override
            public void onSuccess(String json) {
                // The reply may arrive after the screen is finished or its views are unbound;
                // either case drops it rather than touching views.
                if (ActivityUtils.isActivityInvalid(VipExamDetailActivity.this) || ViewUtils.isNull(ivCover)) {
                    return;
                }
                // A null bean means parsing failed; a non-200 status and a missing data object
                // each get their own empty-view state, all wired to the retry listener.
                ResponseVipExamDetailEntity jsonBean = MingToolGsonHelper.toBean(json, ResponseVipExamDetailEntity.class);
                if (jsonBean != null) {
                    if (jsonBean.getStatusCode() == 200) {
                        if (jsonBean.getData() != null) {
                            bindData(jsonBean.getData());
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                        } else {
                            EmptyViewUtils.showEmptyNoButton(emptyLayout, retryClickListener);
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                        EmptyViewUtils.showServiceError(emptyLayout, retryClickListener);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryClickListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The exception message is toasted directly, and the network-error state offers a
                // retry.
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryClickListener);
            }
        });
    }

    /**
     * Fills every view from one detail object and builds the chapter data and the pager; it runs
     * on each successful load, including retries, and creates a new adapter each time.
     */
    private void bindData(ResponseVipExamDetailEntity.DataBean dataBean) {
        setShareTitle(dataBean.getResourseName());
        setShareContent(dataBean.getShareContent());
        setShareUrl(dataBean.getShareUrl());
        setShareImage(R.drawable.icon_share_class);
        coverUrl = dataBean.getResoursePic();
        ImageLoaderUtil.loadImage(this, dataBean.getResoursePic(), ivCover, R.drawable.shape_gray, R.drawable.icon_no_image);
        //如果不是营销活动
        if (TextUtils.isEmpty(dataBean.getCampName())) {
            tvActiveDetail.setVisibility(View.GONE);
            llCampCountdown.setVisibility(View.GONE);
            // Without a campaign, a real discount shows both prices: a price of 99 and a discount
            // of 79 give a crossed-out ￥99, ￥79 now, and price set to 79; equal prices hide the
            // crossed-out views.
            if (dataBean.getResoursePrice() != dataBean.getResourseDiscountPrice()) {
                TextViewUtils.setTextSafely(tvDetailRealPrice, "￥" + dataBean.getResoursePrice());
                TextViewUtils.setPrice(tvDetailNowPrice, dataBean.getResourseDiscountPrice());
                TextViewUtils.setTextSafely(tvBottomRealPrice, "￥" + dataBean.getResoursePrice());
                TextViewUtils.setTextSafely(tvBottomNowPrice, "￥" + dataBean.getResourseDiscountPrice());
                price = dataBean.getResourseDiscountPrice();
            } else {
                tvDetailRealPrice.setVisibility(View.GONE);
                TextViewUtils.setPrice(tvDetailNowPrice, dataBean.getResourseDiscountPrice());
                tvBottomRealPrice.setVisibility(View.GONE);
                TextViewUtils.setTextSafely(tvBottomNowPrice, "￥" + dataBean.getResourseDiscountPrice());
                price = dataBean.getResourseDiscountPrice();
            }
        } else {
            // During a campaign the campaign price replaces the discount price everywhere,
            // including the price used for the full-set order.
            TextViewUtils.setTextSafely(tvDetailRealPrice, "￥" + dataBean.getResoursePrice());
            TextViewUtils.setPrice(tvDetailNowPrice, dataBean.getCampPrice());
            TextViewUtils.setTextSafely(tvBottomRealPrice, "￥" + dataBean.getResoursePrice());
            TextViewUtils.setTextSafely(tvBottomNowPrice, "￥" + dataBean.getCampPrice());
            price = dataBean.getCampPrice();
            TextViewUtils.setTextSafely(tvActiveDetail, dataBean.getCampDesc());
            TextViewUtils.setTextSafely(tvActiveTitle, dataBean.getCampName());
            try {
                // The end time must match this exact pattern; the remaining time is end minus now
                // in milliseconds, so an end one hour away passes 3600000 to the countdown.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long time = df.parse(dataBean.getCampEndTime()).getTime() - System.currentTimeMillis();
                // A past end time and any exception while parsing both show the ended text instead
                // of a countdown.
                if (time < 0) {
                    countdownView.setText("已结束");
                } else {
                    countdownView.setCount(time);
                }
            } catch (Exception e) {
                countdownView.setText("已结束");
            }
        }
        courseName = dataBean.getResourseName();
        TextViewUtils.setTextSafely(tvName, dataBean.getResourseName());
        // Builds the subtitle from the stored selected-major course name and the set count: a name
        // X with 12 sets gives "X   |共12套题   ".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(MingToolSPHelper.getInstance("SP_NAME_APP").getString("SP_SELECTMAJOR_COURSENAME", ""));
        stringBuffer.append("   ");
        stringBuffer.append("|");
        stringBuffer.append("共").append(dataBean.getTotalSectionNum()).append("套题").append("   ");
        TextViewUtils.setTextSafely(tvDesc, stringBuffer.toString());
        // Becomes true when at least one chapter reports isBuy 1, and is passed on to the chapter
        // dialog.
        boolean isBuy = false;
        // A minimum discount of 0 hides the coupon row and its divider; any other value is shown
        // as the least coupon amount.
        if (dataBean.getMinDiscount() == 0) {
            llCoupon.setVisibility(View.GONE);
            viewCoupon.setVisibility(View.GONE);
        } else {
            TextViewUtils.setTextSafely(tvLeastCoupon, "￥" + dataBean.getMinDiscount());
        }
        ArrayList<ChapterItem> items = new ArrayList<>();
        // Null chapter entries are skipped; each kept chapter carries its id, name, purchase flag
        // and chapter discount price.
        if (dataBean.getResourseChapters() != null && dataBean.getResourseChapters().size() > 0) {
            for (int i = 0; i < dataBean.getResourseChapters().size(); i++) {
                ResponseVipExamDetailEntity.DataBean.ResourseChaptersBean data = dataBean.getResourseChapters().get(i);
                if (data != null) {
                    ChapterItem item = new ChapterItem();
                    item.setChapterId(data.getChapterId());
                    item.setChapterName(data.getChapterName());
                    item.setIsBuy(data.getIsBuy());
                    item.setPrice(data.getChapterDiscountPrice());
                    items.add(item);
                    if (data.getIsBuy() == 1) {
                        isBuy = true;
                    }
                }
            }
        }
        // With one chapter or none, the chapter choices are dropped, so the dialog only offers the
        // full set.
        if (items.size() <= 1) {
            items.clear();
        }
        //把全套课程放置排列在顶部
        ChapterItem allItem = new ChapterItem();
        // This entry keeps the default chapter id 0, which buy() reads as the full-set marker; its
        // own price stays 0, and the full price reaches the dialog through the data object
        // instead.
        allItem.setChapterName("全套课程");
        items.add(0, allItem);
        chapterSelectData = new ChapterSelectDialog.ChapterSelectData(items, dataBean.getResoursePic(), dataBean.getResourseName(), price, isBuy);
        // Fragments are added in the same order as titles, because getPageTitle indexes that array
        // by position.
        CoursePagerAdapter adapter = new CoursePagerAdapter(getSupportFragmentManager());
        //设置课程简介
        adapter.addFragment(ClassDetailIntroFragment.newInstance(dataBean.getDetailUrl()));
        //设置课程目录
        adapter.addFragment(ExamDetailCatalogFragment.newInstance((ArrayList<ResponseVipExamDetailEntity.DataBean.ResourseChaptersBean>) dataBean.getResourseChapters()));
        //设置评论
        adapter.addFragment(ClassDetailCommentFragment.newInstance(dataBean.getResourseId()));
        vpContent.setAdapter(adapter);
        // The tabs take their labels from the adapter's page titles.
        tabLayout.setupWithViewPager(vpContent);
    }

    @OnClick({R.id.iv_back, R.id.tv_buy, R.id.iv_share, R.id.tv_getCoupon, R.id.tv_onlineService})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                showShareDialog();
                break;
            case R.id.tv_buy:
                // Buying requires a login; without one, the login screen opens and the chapter
                // dialog is not shown.
                if (!LoginHelper.isLogin()) {
                    ToastUtils.show(R.string.msg_no_login);
                    LoginActivity.start(this);
                    return;
                }
                buy();
                break;
            case R.id.tv_onlineService:
                HtmlActivity.startKefu(this);
                break;
            case R.id.tv_getCoupon:
                loadCoupons();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the stored user id again, reading a missing id as -1, and checks that details have
     * loaded. It then lets the user pick chapters and starts order confirmation with the picked
     * items.
     */
    private void buy() {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", -1);
        if (userId <= 0) {
            ToastUtils.show(R.string.msg_no_login);
            return;
        }
        if (chapterSelectData == null) {
            ToastUtils.show("获取章节列表失败，请退出重试");
            return;
        }
        new ChapterSelectDialog(this).setData(chapterSelectData).setListener(new ChapterSelectDialog.OnChapterSelectListener() {
            @Override
            public void onChapterSelected(ArrayList<ChapterItem> items) {
                // An empty selection does nothing.
                if (items == null || items.size() == 0) {
                    return;
                }
                ArrayList<ConfirmOrderActivity.ProductItem> productItems = new ArrayList<>();
                // 第一项章节 id 为 0 表示购买全套
                if (items.get(0).getChapterId() == 0) {
                    productItems.add(new ConfirmOrderActivity.ProductItem(transmitId, courseName, coverUrl, price));
                    ConfirmOrderActivity
                            .start(VipExamDetailActivity.this,
                                    new ConfirmOrderActivity.OrderInfo(4, productItems));
                } else {
                    // Otherwise each selected chapter becomes its own product with an empty cover
                    // and its chapter price, under order type 5.
                    for (int i = 0; i < items.size(); i++) {
                        ChapterItem chapterItem = items.get(i);
                        productItems
                                .add(new ConfirmOrderActivity.ProductItem(chapterItem.chapterId, chapterItem.chapterName, "", chapterItem.price));
                    }
                    ConfirmOrderActivity
                            .start(VipExamDetailActivity.this,
                                    new ConfirmOrderActivity.OrderInfo(5, productItems));
                }
            }
        })
                .build()
                .show();
    }

    /**
     * Entry point for other screens; the id has to be passed here because initData reads it back
     * from the TRANSMIT_ID extra.
     */
    public static void start(Context context, int transmitId) {
        Intent starter = new Intent(context, VipExamDetailActivity.class);
        starter.putExtra("TRANSMIT_ID", transmitId);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_exam_detail;
    }

    private void loadCoupons() {
        // A non-empty cached list is shown straight away without another request.
        if (coupons != null && coupons.size() > 0) {
            showCouponDialog();
            return;
        }
        HttpHelper.postWithTag(new RequestProductCouponEntity(transmitId), TAG, new Callback() {
            @Override
            public void onSuccess(String json) {
                // Same guard as the detail request: a reply reaching a finished screen or unbound
                // views is ignored.
                if (ActivityUtils.isActivityInvalid(VipExamDetailActivity.this) || ViewUtils.isNull(ivCover)) {
                    return;
                }
                ResponseProductCouponEntity jsonBean = MingToolGsonHelper.toBean(json, ResponseProductCouponEntity.class);
                if (jsonBean != null) {
                    if (jsonBean.getStatusCode() == 200) {
                        // Only a non-empty list is cached and shown; an empty list only shows a
                        // toast, and coupons stays null.
                        if (jsonBean.getData() != null && jsonBean.getData().size() > 0) {
                            coupons = jsonBean.getData();
                            showCouponDialog();
                        } else {
                            ToastUtils.show("获取可领取优惠券为空");
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Reads the cached coupons, so it is called only after coupons holds a non-empty list.
     */
    private void showCouponDialog() {
        CouponDialog dialog = new CouponDialog(this);
        dialog.setCoupons(coupons).build().show();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests under this screen's tag before teardown; any callback that
        // still arrives is stopped by the validity checks.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * A selectable row for the chapter dialog, in which a chapterId of 0 (the default) marks the
     * full-set entry. Names are normalized, so a null name is stored and read as an empty string.
     */
    public static final class ChapterItem {
        private int chapterId;
        private String chapterName;
        /**
         * Purchase flag copied from the server; bindData treats 1 as bought.
         */
        private int isBuy;
        private float price;

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public int getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(int isBuy) {
            this.isBuy = isBuy;
        }

        public int getChapterId() {
            return chapterId;
        }

        public void setChapterId(int chapterId) {
            this.chapterId = chapterId;
        }

        public String getChapterName() {
            return chapterName == null ? "" : chapterName;
        }

        public void setChapterName(String chapterName) {
            if (chapterName == null) {
                chapterName = "";
            }
            this.chapterName = chapterName;
        }
    }

    /**
     * Pager adapter whose page titles come from the outer titles array, so every page position
     * must stay below titles.length.
     */
    class CoursePagerAdapter extends BaseFragmentAdapter {
        public CoursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}

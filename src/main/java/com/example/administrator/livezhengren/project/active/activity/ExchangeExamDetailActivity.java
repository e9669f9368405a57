/*
 * Shows the detail page for an exam question bank that can be exchanged for money plus points, and
 * lets a logged-in user go on to the exchange order screen. initView sets up the screen and calls
 * loadDetail, which posts a "QueryScoreExamDetail" request tagged with TAG. A successful reply
 * goes to showDetail, which fills the labels and the share data, builds the three-tab pager and
 * stores orderItem. The buy button reads orderItem, so it only works after a detail response has
 * been shown. onDestroy cancels any request still pending under TAG.
 */
package com.example.administrator.livezhengren.project.active.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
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
import com.example.administrator.livezhengren.model.request.RequestBookDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseExchangeExamDetailEntity;
import com.example.administrator.livezhengren.project.exam.fragment.ExamDetailCatalogFragment;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailCommentFragment;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailIntroFragment;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.ArrayList;

public class ExchangeExamDetailActivity extends MyShareActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_detail_real_price)
    TextView tvDetailRealPrice;
    @BindView(R.id.tv_detail_now_price)
    TextView tvDetailNowPrice;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;
    @BindView(R.id.tv_bottom_real_price)
    TextView tvBottomRealPrice;
    @BindView(R.id.tv_bottom_now_price)
    TextView tvBottomNowPrice;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.tv_onlineService)
    TextView tvOnlineService;
    @BindView(R.id.tvDetailScore)
    TextView tvDetailScore;
    @BindView(R.id.tvBottomScore)
    TextView tvBottomScore;

    /**
     * Resource id read from the "TRANSMIT_ID" extra; it is -1 when the extra is missing, and the
     * request is still sent with that value.
     */
    int transmitId;
    /**
     * Product snapshot handed to the order screen; it stays null until showDetail runs, and the
     * buy handler checks for that.
     */
    ExchangeConfirmOrderActivity.ExchangeProductInfo orderItem;

    /**
     * Tag that loadDetail attaches to its request and onDestroy cancels by, so both must keep
     * using this same constant.
     */
    public static final String TAG = "VipExamDetailActivity";
    /**
     * Tab titles matched by index to the fragments showDetail adds, in order: intro, catalog,
     * comments.
     */
    String[] tabTitles = {"题库介绍", "题库目录", "课程评价"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_exam_detail;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        // ORs in the strike-through flag so the flags the paint already has are kept; the
        // crossed-out label then shows the original price next to the exchange price.
        tvDetailRealPrice.getPaint().setFlags(tvDetailRealPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvBottomRealPrice.getPaint().setFlags(tvBottomRealPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        transmitId = getIntent().getIntExtra("TRANSMIT_ID", -1);

        loadDetail();
    }

    /**
     * Passed to every error state of emptyLayout; it shows the loading state again and repeats the
     * same request.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadDetail();
        }
    };

    /**
     * The result goes to one of four outcomes: reply fails to parse, then a parse-error toast and
     * the service-error view; status other than 200, then a toast and the service-error view;
     * status 200 with null data, then the empty view; status 200 with data, then the empty view is
     * hidden and showDetail runs.
     */
    private void loadDetail() {
        RequestBookDetailEntity requestBookDetailEntity = new RequestBookDetailEntity(transmitId);
        requestBookDetailEntity.setMethod("QueryScoreExamDetail");
        HttpHelper.postWithTag(requestBookDetailEntity, TAG, new Callback() {
            @Override
            public void onSuccess(String json) {
                // The reply can arrive after the screen has closed, so it is dropped before any
                // view is touched.
                if (ActivityUtils.isActivityInvalid(ExchangeExamDetailActivity.this))
                    return;

                // Second guard: with no bound cover view, the view updates below would have
                // nothing to write to.
                if (ViewUtils.isNull(ivCover))
                    return;

                ResponseExchangeExamDetailEntity responseVipExamDetailEntity = MingToolGsonHelper.toBean(json, ResponseExchangeExamDetailEntity.class);

                if (responseVipExamDetailEntity != null) {
                    if (responseVipExamDetailEntity.getStatusCode() == 200) {
                        if (responseVipExamDetailEntity.getData() != null) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showDetail(responseVipExamDetailEntity.getData());
                        } else {
                            EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure shows the exception message and the net-error state, which
                // keeps retryListener for another try.
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    private void showDetail(ResponseExchangeExamDetailEntity.DataBean data) {
        setShareTitle(data.getResourseName());
        setShareContent(data.getShareContent());
        setShareUrl(data.getShareUrl());
        setShareImage(R.drawable.icon_share_class);
        // Built from the same response that fills the labels, so the order screen gets the id,
        // name, picture, money and points this page shows.
        orderItem = new ExchangeConfirmOrderActivity.ExchangeProductInfo(data.getResourseId(), data.getResourseName(), data.getResoursePic()
                , data.getNeedMoney(), data.getNeedScore());
        ImageLoaderUtil.loadImage(this, data.getResoursePic(), ivCover, R.drawable.shape_gray, R.drawable.icon_no_image);
        TextViewUtils.setTextSafely(tvDetailRealPrice, "￥" + data.getResoursePrice());
        TextViewUtils.setTextSafely(tvBottomRealPrice, "￥" + data.getResoursePrice());
        TextViewUtils.setTextSafely(tvDetailScore, "+ " + data.getNeedScore() + "积分");
        TextViewUtils.setTextSafely(tvBottomScore, "+ " + data.getNeedScore() + "积分");
        // The top label gets getNeedMoney without a prefix; the bottom label on the next line adds
        // "￥".
        TextViewUtils.setTextSafely(tvDetailNowPrice, data.getNeedMoney());
        TextViewUtils.setTextSafely(tvBottomNowPrice, "￥" + data.getNeedMoney());
        TextViewUtils.setTextSafely(tvName, data.getResourseName());

        StringBuffer stringBuffer = new StringBuffer();
        // Reads the stored major course name, or "" if none is stored, then adds the total section
        // count between three-space gaps; with no stored name and 12 sections the text is "
        // 共12套题   ".
        stringBuffer.append(MingToolSPHelper.getInstance("SP_NAME_APP").getString("SP_SELECTMAJOR_COURSENAME", ""))
                .append("   ").append("共").append(data.getTotalSectionNum()).append("套题").append("   ");
        TextViewUtils.setTextSafely(tvDesc, stringBuffer.toString());

        // A new adapter is made on each successful load; the fragments must be added in the order
        // of tabTitles, because getPageTitle looks titles up by position.
        ExamDetailPagerAdapter classDetailPagerAdapter = new ExamDetailPagerAdapter(getSupportFragmentManager());

        classDetailPagerAdapter.addFragment(ClassDetailIntroFragment.newInstance(data.getDetailUrl()));
        classDetailPagerAdapter.addFragment(ExamDetailCatalogFragment.newInstance((ArrayList) data.getResourseChapters()));
        classDetailPagerAdapter.addFragment(ClassDetailCommentFragment.newInstance(data.getResourseId()));

        vpContent.setAdapter(classDetailPagerAdapter);
        // Runs after setAdapter so the tab layout can build one tab per page from getPageTitle.
        tabLayout.setupWithViewPager(vpContent);
    }

    @OnClick({R.id.iv_back, R.id.iv_share, R.id.tv_onlineService, R.id.tv_buy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.tv_onlineService:
                HtmlActivity.startKefu(this);
                break;
            case R.id.tv_buy:
                if (!LoginHelper.isLogin()) {
                    ToastUtils.show(R.string.msg_no_login);
                    return;
                }
                if (orderItem == null) {
                    ToastUtils.show("商品信息加载失败，请退出重试");
                    return;
                }

                // Passes type code 3 with the product; the live-class page passes 2 to the same
                // screen.
                ExchangeConfirmOrderActivity.start(this, new ExchangeConfirmOrderActivity.ExchangeOrderInfo(3, orderItem));

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the tagged request before the base class tears down.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Puts the id under the same "TRANSMIT_ID" key that initView reads.
     */
    public static void start(Context context, int transmitId) {
        Intent intent = new Intent(context, ExchangeExamDetailActivity.class);
        intent.putExtra("TRANSMIT_ID", transmitId);
        context.startActivity(intent);
    }

    class ExamDetailPagerAdapter extends BaseFragmentAdapter {
        public ExamDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tabTitles directly, so an adapter with more than three pages would throw
            // ArrayIndexOutOfBoundsException.
            return tabTitles[position];
        }
    }
}

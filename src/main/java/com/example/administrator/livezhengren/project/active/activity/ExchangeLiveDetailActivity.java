/*
 * Shows the detail page for a live class that can be exchanged for money plus points. initView
 * sets the title, switches which header rows show, and calls loadDetail, which posts
 * "QueryScoreLbClassDetail" with the class id and the stored user id. A successful reply goes to
 * showDetail, which fills prices, lesson counts, teachers, buyer count and next start time. It
 * posts the catalog list as a sticky EventBus event, builds a three-tab pager and stores
 * orderItem. The buy button reads orderItem, so it only works once a detail response has been
 * shown.
 */
package com.example.administrator.livezhengren.project.active.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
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
import com.example.administrator.livezhengren.model.eventbus.EventBusLiveDetailCatalogEntity;
import com.example.administrator.livezhengren.model.request.RequestLiveDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseExchangeLiveDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveDetailEntity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailCommentFragment;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailIntroFragment;
import com.example.administrator.livezhengren.project.video.fragment.LiveDetailCatalogFragment;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ExchangeLiveDetailActivity extends MyShareActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_video_num)
    TextView tvVideoNum;
    @BindView(R.id.tv_detail_real_price)
    TextView tvDetailRealPrice;
    @BindView(R.id.tv_detail_now_price)
    TextView tvDetailNowPrice;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;
    @BindView(R.id.tv_teacherName)
    TextView tvTeacherName;
    @BindView(R.id.CoordinatorLayout)
    CoordinatorLayout CoordinatorLayout;
    @BindView(R.id.tv_buy_num)
    TextView tvBuyNum;
    @BindView(R.id.tv_bottom_real_price)
    TextView tvBottomRealPrice;
    @BindView(R.id.tv_bottom_now_price)
    TextView tvBottomNowPrice;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.tv_onlineService)
    TextView tvOnlineService;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.tv_detail_score)
    TextView tvDetailScore;
    @BindView(R.id.tvBottomScore)
    TextView tvBottomScore;
    @BindView(R.id.llTeacherContainer)
    LinearLayout llTeacherContainer;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.ll_exam_point_tag)
    LinearLayout llExamPointTag;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Class id read from the "TRANSMIT_ID" extra; it is -1 when the extra is missing, and the
     * request is still sent with that value.
     */
    int transmitId;

    /**
     * Tag that loadDetail's request is posted under and onDestroy cancels by.
     */
    public static final String TAG = "LiveDetailActivity";
    /**
     * Titles matched by index to the intro, catalog and comment fragments that showDetail adds in
     * that order.
     */
    String[] tabTitles = {"课程介绍", "课程目录", "课程评价"};
    /**
     * Set only by showDetail; stays null if loading fails, and the buy handler checks for that.
     */
    ExchangeConfirmOrderActivity.ExchangeProductInfo orderItem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_class_detail;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        transmitId = getIntent().getIntExtra("TRANSMIT_ID", -1);
        tvTitle.setText("直播详情页");
        // This layout holds parts that are switched on or off here: the exam-point tag row is
        // hidden and the time label is shown for this page.
        llExamPointTag.setVisibility(View.GONE);
        tvTime.setVisibility(View.VISIBLE);
        // ORs the strike-through bit into the flags the paint already has, so the original price
        // shows crossed out without losing other paint flags.
        tvDetailRealPrice.getPaint().setFlags(tvDetailRealPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvBottomRealPrice.getPaint().setFlags(tvBottomRealPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        loadDetail();
    }

    /**
     * Used by every error and empty state: it shows loading again and repeats the request with the
     * same ids.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadDetail();
        }
    };

    private void loadDetail() {
        // User id comes from the "SP_NAME_USER" preferences and is sent along with the class id.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestLiveDetailEntity requestLiveDetailEntity = new RequestLiveDetailEntity(transmitId, userId);
        requestLiveDetailEntity.setMethod("QueryScoreLbClassDetail");

        // The result goes to one of four outcomes: reply fails to parse, then a parse-error toast
        // and the service-error view; status other than 200, then a toast and the service-error
        // view; status 200 with null data, then the empty view; status 200 with data, then the
        // empty view is hidden and showDetail runs.
        HttpHelper.postWithTag(requestLiveDetailEntity, TAG, new Callback() {
            @Override
            public void onSuccess(String json) {
                // Drops a reply that comes back after the activity has closed, before any view is
                // touched.
                if (ActivityUtils.isActivityInvalid(ExchangeLiveDetailActivity.this))
                    return;

                // Also returns when the cover view is null, since showDetail writes into the bound
                // views.
                if (ViewUtils.isNull(ivCover))
                    return;

                ResponseExchangeLiveDetailEntity responseLiveDetailEntity = MingToolGsonHelper.toBean(json, ResponseExchangeLiveDetailEntity.class);

                if (responseLiveDetailEntity != null) {
                    if (responseLiveDetailEntity.getStatusCode() == 200) {
                        if (responseLiveDetailEntity.getData() != null) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showDetail(responseLiveDetailEntity.getData());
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
                // Shows the exception message and the net-error state; retrying goes through
                // retryListener.
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    private void showDetail(ResponseExchangeLiveDetailEntity.DataBean data) {
        setShareTitle(data.getClassName());
        setShareContent(data.getShareContent());
        setShareUrl(data.getClassShareUrl());
        setShareImage(R.drawable.icon_share_class);
        // Snapshot of id, name, picture, money and points from this response, later handed to the
        // order screen.
        orderItem = new ExchangeConfirmOrderActivity.ExchangeProductInfo(data.getClassId(), data.getClassName(), data.getClassPic()
                , data.getNeedMoney(), data.getNeedScore());
        ImageLoaderUtil.loadImage(this, data.getClassPic(), ivCover, R.drawable.shape_gray, R.drawable.icon_class_detail_cover_error);

        TextViewUtils.setTextSafely(tvDetailRealPrice, "￥" + data.getClassPrice());
        TextViewUtils.setTextSafely(tvBottomRealPrice, "￥" + data.getClassPrice());
        TextViewUtils.setTextSafely(tvDetailScore, "+ " + data.getNeedScore() + "积分");
        TextViewUtils.setTextSafely(tvBottomScore, "+ " + data.getNeedScore() + "积分");
        // The top price label gets getNeedMoney as is, while the bottom label adds "￥".
        TextViewUtils.setTextSafely(tvDetailNowPrice, data.getNeedMoney());
        TextViewUtils.setTextSafely(tvBottomNowPrice, "￥" + data.getNeedMoney());
        TextViewUtils.setTextSafely(tvName, data.getClassName());

        StringBuffer stringBuffer = new StringBuffer();
        // Builds the lesson count text from total and played units; with 20 and 5 it reads "20节课
        // 已播5节课".
        stringBuffer.append(data.getUnitNum()).append("节课 已播").append(data.getPlayedUnitNum()).append("节课");
        TextViewUtils.setTextSafely(tvVideoNum, stringBuffer.toString());

        // The time row is shown only when the response has unit info, and then shows that unit's
        // begin time.
        if (data.getUnitInfo() != null) {
            llTime.setVisibility(View.VISIBLE);
            TextViewUtils.setTextSafely(tvTime, data.getUnitInfo().getUnitBeginTime());
        } else {
            llTime.setVisibility(View.GONE);
        }

        StringBuffer stringBuffer1 = new StringBuffer();
        // Joins teacher names, each followed by three spaces; with no teachers the container is
        // hidden and the label gets "". Each element is cast to ResponseLiveDetailEntity's teacher
        // bean type.
        if (data.getClassTeacherList() != null && data.getClassTeacherList().size() > 0) {
            for (int i = 0; i < data.getClassTeacherList().size(); i++) {
                stringBuffer1.append(((ResponseLiveDetailEntity.DataBean.ClassTeacherListBean) data.getClassTeacherList().get(i)).getTeacherName());
                stringBuffer1.append("   ");
            }
        } else {
            llTeacherContainer.setVisibility(View.GONE);
        }
        TextViewUtils.setTextSafely(tvTeacherName, stringBuffer1.toString());
        // Java evaluates + from left to right, so if both getters return numbers they are added
        // before the text: 100 and 25 give "125人已购买".
        TextViewUtils.setTextSafely(tvBuyNum, data.getBaseBuyNum() + data.getClassBuyNum() + "人已购买");

        LiveDetailPagerAdapter classDetailPagerAdapter = new LiveDetailPagerAdapter(getSupportFragmentManager());

        classDetailPagerAdapter.addFragment(ClassDetailIntroFragment.newInstance(data.getClassDetailUrl()));
        List<ResponseLiveDetailEntity.DataBean.ResourseListBean> resourseList = data.getResourseList();
        MingToolLogHelper.i((resourseList == null ? 0 : resourseList.size()) + "================resourseList========================");
        // A null list is swapped for an empty one, so the event below always carries a non-null
        // list.
        if (resourseList == null) {
            resourseList = new ArrayList<>();
        }
        // Posted as sticky before the catalog fragment is created, so a subscriber that registers
        // later still gets the latest list.
        EventBus.getDefault().postSticky(new EventBusLiveDetailCatalogEntity(resourseList));
        // The origin flag comes from the "TRANSMIT_FROMWHERE" extra with a default of 0; start()
        // below does not set it, so launches made through start() pass 0.
        classDetailPagerAdapter.addFragment(LiveDetailCatalogFragment.newInstance(getIntent().getIntExtra("TRANSMIT_FROMWHERE", 0), data.getClassCourse()));
        classDetailPagerAdapter.addFragment(ClassDetailCommentFragment.newInstance(data.getClassId()));

        vpContent.setAdapter(classDetailPagerAdapter);
        // Called after setAdapter so the tabs are built from the adapter's page titles.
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

                // Type code 2 goes with the product; the exam page passes 3 to the same screen.
                ExchangeConfirmOrderActivity.start(this, new ExchangeConfirmOrderActivity.ExchangeOrderInfo(2, orderItem));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending detail request by TAG before the base class destroys the activity.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Sets only "TRANSMIT_ID"; "TRANSMIT_FROMWHERE" is left unset.
     */
    public static void start(Context context, int transmitId) {
        Intent intent = new Intent(context, ExchangeLiveDetailActivity.class);
        intent.putExtra("TRANSMIT_ID", transmitId);
        context.startActivity(intent);
    }

    class LiveDetailPagerAdapter extends BaseFragmentAdapter {
        public LiveDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Returns tabTitles by position, so the adapter must not hold more than three pages.
            return tabTitles[position];
        }
    }
}

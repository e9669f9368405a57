/*
 * Shows the detail page for a course bought with points plus money. On creation it reads the
 * course id from the launching intent and posts a tagged detail request. The callback either binds
 * the data or shows an empty or error state whose retry listener sends the request again. Binding
 * fills the share data, the header and bottom price bar, the tag chips, the teacher names and the
 * buyer count. It also posts a sticky catalog event, builds the three-tab pager and stores the
 * product info that the buy button needs. Leaving the page cancels the pending request by its tag.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.LoginHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.BaseFragmentAdapter;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusClassDetailCatalogEntity;
import com.example.administrator.livezhengren.model.request.RequestClassDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseClassDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseExchangeClassDetailEntity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailCatalogFragment;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailCommentFragment;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailIntroFragment;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.InitHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 类的职责：兑换课程的详情页
 */
public class ExchangeClassDetailActivity extends MyShareActivity {

    /**
     * The detail request is posted under this tag, and onDestroy cancels it by the same value, so
     * both places must use this constant.
     */
    public static final String CLASS_DETAIL_TAG = "ClassDetailActivity";
    @BindView(R.id.CoordinatorLayout)
    CoordinatorLayout CoordinatorLayout;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_exam_point_tag)
    LinearLayout llExamPointTag;
    @BindView(R.id.tv_detail_real_price)
    TextView tvDetailRealPrice;
    @BindView(R.id.tv_detail_now_price)
    TextView tvDetailNowPrice;
    @BindView(R.id.tv_detail_score)
    TextView tvDetailScore;
    @BindView(R.id.tv_video_num)
    TextView tvVideoNum;
    @BindView(R.id.llTeacherContainer)
    LinearLayout llTeacherContainer;
    @BindView(R.id.tv_teacherName)
    TextView tvTeacherName;
    @BindView(R.id.tv_buy_num)
    TextView tvBuyNum;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.tv_bottom_real_price)
    TextView tvBottomRealPrice;
    @BindView(R.id.tv_bottom_now_price)
    TextView tvBottomNowPrice;
    @BindView(R.id.tvBottomScore)
    TextView tvBottomScore;
    @BindView(R.id.tv_onlineService)
    TextView tvOnlineService;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Holds -1 when the launching intent has no TRANSMIT_ID extra, and that value is still sent in
     * the request.
     */
    int transmitId;//上个页面传递过来的id
    /**
     * Stays null until a successful bind, so the buy button refuses to continue while the detail
     * has not loaded.
     */
    ExchangeConfirmOrderActivity.ExchangeProductInfo orderItem;//商品信息
    /**
     * The order must match the order in which bindClassDetail adds fragments (intro, catalog,
     * comment), because getPageTitle indexes this array by pager position.
     */
    String[] tabTitles = new String[]{"课程介绍", "试听目录", "课程评价"};

    /**
     * Every error and empty state shares this listener. It shows the loading view and repeats the
     * same request with the same transmitId.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadClassDetail();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_class_detail;
    }

    @Override
    protected void initViews() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        // The key must match the one written by start().
        transmitId = getIntent().getIntExtra("TRANSMIT_ID", -1);
        // The time row is hidden here and nothing in this page makes it visible again.
        llTime.setVisibility(View.GONE);
        //中划线，顶部参考价格和底部参考价格都要画中划线
        tvDetailRealPrice.getPaint().setFlags(tvDetailRealPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // OR-ing with the current flags adds strike-through while keeping the paint's other flags.
        tvBottomRealPrice.getPaint().setFlags(tvBottomRealPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The request is sent only after the views are bound, because its callback writes straight
        // into them.
        loadClassDetail();
    }

    /**
     * 加载课程详情
     */
    private void loadClassDetail() {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestClassDetailEntity requestEntity = new RequestClassDetailEntity(transmitId, userId);
        // The method name selects the points-course detail query on the server.
        requestEntity.setMethod("QueryScoreClassDetail");//积分课程详情

        //请求
        HttpHelper.postWithTag(requestEntity, CLASS_DETAIL_TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                // Drops the response if the activity is no longer valid or its views are unbound,
                // so no views are touched after the page goes away.
                if (ActivityUtils.isActivityInvalid(ExchangeClassDetailActivity.this) || ViewUtils.isNull(ivCover)) return;

                // A null result means the response could not be parsed and leads to the
                // parse-error branch below.
                ResponseExchangeClassDetailEntity entity = MingToolGsonHelper.toBean(response, ResponseExchangeClassDetailEntity.class);
                if (entity != null) {
                    // Each outcome has its own state: missing data shows an empty view with no
                    // button, a non-200 code or a parse failure shows a toast plus the
                    // service-error view, and a network failure shows the net-error view.
                    if (entity.getStatusCode() == 200) {
                        if (entity.getData() != null) {
                            //具体绑定数据
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            // The empty layout is hidden before binding, so the content under it
                            // becomes visible.
                            bindClassDetail(entity.getData());
                        } else {
                            //服务器返回的数据为空
                            EmptyViewUtils.showEmptyNoButton(emptyLayout, retryClickListener);
                        }
                    } else {
                        //状态码不等于200
                        ToastUtils.show(R.string.response_300_error);
                        // Example: a status code of 500 reaches this branch even when data is
                        // present.
                        EmptyViewUtils.showServiceError(emptyLayout, retryClickListener);
                    }
                } else {
                    //解析错误
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryClickListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                //服务器请求失败
                ToastUtils.show(e.getMessage());

                // The exception message is shown as-is in the toast before the view switches to
                // the retryable network-error state.
                EmptyViewUtils.showNetError(emptyLayout, retryClickListener);
            }
        });
    }

    /**
     * 数据绑定
     */
    private void bindClassDetail(ResponseExchangeClassDetailEntity.DataBean data) {
        //设置分享内容
        setShareTitle(data.getClassName());
        setShareContent(data.getShareContent());
        setShareUrl(data.getShareUrl());
        // A successful bind also sets orderItem right after this line from classId, name, picture,
        // needMoney and needScore, and that data later goes to the confirm-order page.
        setShareImage(R.drawable.icon_share_class);

        //用于订单确认页
        orderItem = new ExchangeConfirmOrderActivity.ExchangeProductInfo(data.getClassId(),
                data.getClassName(),
                data.getClassPic(),
                data.getNeedMoney(),
                data.getNeedScore());

        //封面
        ImageLoaderUtil.loadImage(this, data.getClassPic(), ivCover, R.drawable.shape_gray, R.drawable.icon_class_detail_cover_error);

        //价格
        TextViewUtils.setTextSafely(tvDetailRealPrice, "￥" + data.getClassPrice());
        // The bottom bar repeats the header's struck-through reference price, and both get the "￥"
        // prefix.
        TextViewUtils.setTextSafely(tvBottomRealPrice, "￥" + data.getClassPrice());

        //积分
        TextViewUtils.setTextSafely(tvDetailScore, "+ " + data.getNeedScore() + "积分");
        // Example: a needScore of 500 shows "+ 500积分" in both places.
        TextViewUtils.setTextSafely(tvBottomScore, "+ " + data.getNeedScore() + "积分");

        //现价
        TextViewUtils.setTextSafely(tvDetailNowPrice, data.getNeedMoney());
        // The header shows needMoney as returned, while the bottom bar adds the "￥" prefix.
        TextViewUtils.setTextSafely(tvBottomNowPrice, "￥" + data.getNeedMoney());

        //设置课程名称
        TextViewUtils.setTextSafely(tvName, data.getClassName());

        //绑定考点
        if (data.getClassTagList() != null && data.getClassTagList().size() > 0) {
            // Old chips are cleared first, so a retry that binds again does not duplicate them.
            llExamPointTag.removeAllViews();
            llExamPointTag.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.getClassTagList().size(); i++) {
                ResponseClassDetailEntity.DataBean.ClassTagListBean classTagListBean = data.getClassTagList().get(i);
                // Null tag entries are skipped, so the number of chips can be smaller than the
                // list size.
                if (classTagListBean == null) continue;

                //加载布局
                TextView textView = (TextView) LayoutInflater.from(InitHelper.getContext()).inflate(R.layout.layout_course_point, llExamPointTag, false);
                // Each chip is inflated with the container as parent but not attached (false), and
                // then added explicitly.
                TextViewUtils.setTextSafely(textView, classTagListBean.getCategoryName());
                llExamPointTag.addView(textView);
            }
        } else {
            llExamPointTag.setVisibility(View.GONE);
        }

        //课时
        TextViewUtils.setTextSafely(tvVideoNum, data.getTotalSectionNum() + "课时");

        //绑定老师
        StringBuffer stringBuilder = new StringBuffer();
        // Each teacher name is followed by three spaces, so teachers A and B produce "A   B   ".
        if (data.getClassTeacherList() != null && data.getClassTeacherList().size() > 0) {
            for (int i = 0; i < data.getClassTeacherList().size(); i++) {
                stringBuilder.append(data.getClassTeacherList().get(i).getTeacherName());
                stringBuilder.append("   ");
            }
        }else{
            // With no teachers the whole container is hidden, and the text below is set to an
            // empty string.
            llTeacherContainer.setVisibility(View.GONE);
        }
        // The text is set in both branches, so the field always holds the latest joined names.
        TextViewUtils.setTextSafely(tvTeacherName, stringBuilder.toString() );

        //已购买数量
        TextViewUtils.setTextSafely(tvBuyNum, (data.getBaseBuyNum() + data.getClassBuyNum()) + "人已购买");

        //目录列表
        ArrayList<ResponseClassDetailEntity.DataBean.ListBean> catalogList = (ArrayList<ResponseClassDetailEntity.DataBean.ListBean>) data.getList();
        // A null list becomes an empty one, so the event always carries a list even when there is
        // no catalog.
        if (catalogList == null) {
            catalogList = new ArrayList<>();
        }
        //发送目录事件，没有数据也要发
        EventBus.getDefault().postSticky(new EventBusClassDetailCatalogEntity(catalogList));

        //绑定viewPager
        ClassDetailPagerAdapter adapter = new ClassDetailPagerAdapter(getSupportFragmentManager());
        // Fragments are added in the same order as tabTitles, so tab labels line up with their
        // pages.
        adapter.addFragment(ClassDetailIntroFragment.newInstance(data.getDetailUrl()));
        adapter.addFragment(ClassDetailCatalogFragment.newInstance(true, true));
        // The comment tab is keyed by classId from the response, not by transmitId.
        adapter.addFragment(ClassDetailCommentFragment.newInstance(data.getClassId()));
        vpContent.setAdapter(adapter);
        // This call builds the tabs from the adapter, taking each label from getPageTitle.
        tabLayout.setupWithViewPager(vpContent);    //绑定viewPager和tab

    }

    /**
     * One handler serves all four clickable views and branches on the view id.
     */
    @OnClick({R.id.iv_back, R.id.iv_share, R.id.tv_buy, R.id.tv_onlineService})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                //分享
                share();
                break;
            case R.id.tv_onlineService:
                HtmlActivity.startKefu(this);
                break;
            case R.id.tv_buy:
                // Login is checked before orderItem, so a logged-out user sees the login message
                // even if the detail never loaded.
                if (!LoginHelper.isLogin()) {
                    ToastUtils.show(R.string.msg_no_login);
                    return;
                }
                if(orderItem == null){
                    ToastUtils.show("商品信息加载失败，请退出重试");
                    return;
                }
                // Buying goes through the confirm-order page with the product info stored during
                // binding.
                ExchangeConfirmOrderActivity.start(this, new ExchangeConfirmOrderActivity.ExchangeOrderInfo(1,orderItem));
                break;
        }
    }

    /**
     * 跳转方法
     */
    public static void start(Context context, int transmitId) {
        // A caller opens this page only through this method, which writes the id under the key
        // that initViews reads.
        Intent intent = new Intent(context, ExchangeClassDetailActivity.class);
        intent.putExtra("TRANSMIT_ID", transmitId);
        context.startActivity(intent);
    }

    /**
     * As a non-static inner class, the adapter reads the activity's tabTitles directly.
     */
    class ClassDetailPagerAdapter extends BaseFragmentAdapter {

        public ClassDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Only three fragments are added, so positions 0 to 2 are the only ones that occur.
            return tabTitles[position];
        }
    }

    @Override
    protected void onDestroy() {
        // The tagged request is cancelled before the activity tears down its views.
        HttpHelper.cancel(CLASS_DETAIL_TAG);
        super.onDestroy();
    }
}

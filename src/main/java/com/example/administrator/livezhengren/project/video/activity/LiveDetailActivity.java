/*
 * Shows one live class and lets the user buy it or continue studying it. The class id from the
 * launching intent drives a tagged detail request. On success, showDetail fills the header, the
 * share fields, the bought flag and the single order item, posts the catalog list as a sticky
 * event, and builds the three-tab pager. Failures and empty data show an error view whose retry
 * runs the same request again. The buy button reads the state that showDetail left behind, so it
 * does nothing useful until a load succeeds. Pending requests are cancelled by tag when the screen
 * is destroyed.
 */
package com.example.administrator.livezhengren.project.video.activity;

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
import com.example.administrator.livezhengren.base.BaseFragmentAdapter;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusLiveDetailCatalogEntity;
import com.example.administrator.livezhengren.model.request.RequestLiveDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveDetailEntity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailCommentFragment;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailIntroFragment;
import com.example.administrator.livezhengren.project.video.fragment.LiveDetailCatalogFragment;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.LoginHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播班次详情页：介绍 / 目录 / 评价，购买走 ConfirmOrderActivity（订单类型 3 = 直播）。
 * 支付成功后由 ConfirmOrderActivity 通过 AppManager 关闭本页。
 */
public class LiveDetailActivity extends MyShareActivity {
    /**
     * Tag for every request sent here, so onDestroy can cancel whatever is still pending with
     * HttpHelper.cancel.
     */
    public static final String TAG = "LiveDetailActivity";
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_detail_now_price)
    TextView tvDetailNowPrice;
    @BindView(R.id.tv_detail_real_price)
    TextView tvDetailRealPrice;
    @BindView(R.id.tv_buy_num)
    TextView tvBuyNum;
    @BindView(R.id.tv_video_num)
    TextView tvVideoNum;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_teacherName)
    TextView tvTeacherName;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.tv_bottom_now_price)
    TextView tvBottomNowPrice;
    @BindView(R.id.tv_buy)
    TextView tvBuy;

    /**
     * Indexed by pager position in getPageTitle, so the order must match the addFragment calls in
     * showDetail: intro, catalog, comments.
     */
    String[] tabTitles = {"课程介绍", "课程目录", "课程评价"};
    /**
     * Class id from the intent, or -1 when the extra is missing. It is used as the detail request
     * id and is passed on to MyLiveDetailCatalogActivity once the class is bought.
     */
    int transmitId;
    /**
     * Stays false until a detail load succeeds; showDetail sets it only when getIsBuy() equals
     * exactly 1.
     */
    boolean isBuy;
    /**
     * After a successful load this holds exactly one product, because showDetail clears it before
     * adding. The buy handler treats an empty list as "detail never loaded".
     */
    ArrayList<ConfirmOrderActivity.ProductItem> orderItems = new ArrayList<>();

    /**
     * Every error and empty state is given this listener, so any retry shows the loading view
     * again and repeats the whole detail request.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadDetail();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_detail;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        transmitId = getIntent().getIntExtra("TRANSMIT_ID", -1);
        // ORs the strike-through flag into the existing paint flags so the other flags are kept;
        // the original price is then drawn crossed out.
        tvDetailRealPrice.getPaint().setFlags(tvDetailRealPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        EmptyViewUtils.showLoading(emptyLayout);
        loadDetail();
    }

    private void loadDetail() {
        // User id from the user preferences, sent with the class id so the server can report
        // whether this user has bought the class.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestLiveDetailEntity(transmitId, userId), TAG, new Callback() {
            @Override
            public void onSuccess(String json) {
                // The reply can arrive after the screen is gone. The early return keeps it from
                // touching views in that case.
                if (ActivityUtils.isActivityInvalid(LiveDetailActivity.this) || ViewUtils.isNull(ivCover)) {
                    return;
                }
                // Four outcomes: an unparseable body gives a parse toast and the service error
                // view; a status other than 200 gives the 300 toast and the service error view; a
                // 200 with no data gives the empty view; otherwise the empty view is hidden and
                // the detail shown.
                ResponseLiveDetailEntity entity = MingToolGsonHelper.toBean(json, ResponseLiveDetailEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        if (entity.getData() != null) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showDetail(entity.getData());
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
                // Network failure: the exception message is toasted and the net-error view offers
                // a retry.
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    private void showDetail(ResponseLiveDetailEntity.DataBean data) {
        // Share title, text and link come from the response; the share image is always the local
        // class icon.
        setShareTitle(data.getClassName());
        setShareContent(data.getShareContent());
        setShareUrl(data.getClassShareUrl());
        setShareImage(R.drawable.icon_share_class);
        isBuy = data.getIsBuy() == 1;
        tvBuy.setText(isBuy ? "进入学习" : "立即购买");
        // Clearing first means a second successful load, for example after a retry, still leaves
        // one order item rather than two.
        orderItems.clear();
        orderItems.add(new ConfirmOrderActivity.ProductItem(data.getClassId(), data.getClassName(), data.getClassPic(), data.getClassDiscountPrice()));

        ImageLoaderUtil.loadImage(this, data.getClassPic(), ivCover, R.drawable.shape_gray, R.drawable.icon_class_detail_cover_error);
        TextViewUtils.setTextSafely(tvName, data.getClassName());
        TextViewUtils.setTextSafely(tvDetailNowPrice, "￥" + data.getClassDiscountPrice());
        TextViewUtils.setTextSafely(tvBottomNowPrice, "￥" + data.getClassDiscountPrice());
        TextViewUtils.setTextSafely(tvDetailRealPrice, "￥" + data.getClassPrice());
        // The crossed-out original price shows only when it differs from the discount price. With
        // price 199 and discount 199 it is hidden; with 299 and 199 both are shown.
        tvDetailRealPrice.setVisibility(data.getClassPrice() == data.getClassDiscountPrice() ? View.GONE : View.VISIBLE);
        // The displayed count is the sum of the two fields. A base of 100 plus 23 class buys shows
        // 123.
        TextViewUtils.setTextSafely(tvBuyNum, (data.getBaseBuyNum() + data.getClassBuyNum()) + "人已购买");
        TextViewUtils.setTextSafely(tvVideoNum, data.getUnitNum() + "节课 已播" + data.getPlayedUnitNum() + "节课");
        // The latest-live line is hidden when the response has no unit info, and filled only when
        // there is one.
        tvTime.setVisibility(data.getUnitInfo() == null ? View.GONE : View.VISIBLE);
        if (data.getUnitInfo() != null) {
            TextViewUtils.setTextSafely(tvTime, "最近直播：" + data.getUnitInfo().getUnitBeginTime());
        }
        // Teacher names are joined with three spaces, and a trailing separator remains. A null
        // list leaves the text empty.
        StringBuilder teachers = new StringBuilder();
        if (data.getClassTeacherList() != null) {
            for (ResponseLiveDetailEntity.DataBean.ClassTeacherListBean teacher : data.getClassTeacherList()) {
                teachers.append(teacher.getTeacherName()).append("   ");
            }
        }
        TextViewUtils.setTextSafely(tvTeacherName, teachers.toString());

        // A null resource list is replaced with an empty one before posting, so subscribers never
        // receive null.
        List<ResponseLiveDetailEntity.DataBean.ResourseListBean> resourseList = data.getResourseList();
        // The catalog fragment reads its data from this sticky event.
        EventBus.getDefault().postSticky(new EventBusLiveDetailCatalogEntity(resourseList == null ? new ArrayList<ResponseLiveDetailEntity.DataBean.ResourseListBean>() : resourseList));
        // A new adapter is built on every successful load, with pages in the same order as
        // tabTitles.
        LiveDetailPagerAdapter adapter = new LiveDetailPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(ClassDetailIntroFragment.newInstance(data.getClassDetailUrl()));
        // The launch source defaults to FROM_CATALOG when the extra is missing. It is forwarded so
        // the catalog knows it was opened from a live room.
        adapter.addFragment(LiveDetailCatalogFragment.newInstance(getIntent().getIntExtra("TRANSMIT_FROMWHERE", LiveDetailCatalogFragment.FROM_CATALOG), data.getClassCourse()));
        adapter.addFragment(ClassDetailCommentFragment.newInstance(data.getClassId()));
        vpContent.setAdapter(adapter);
        // Called after setAdapter so the tabs take their titles from getPageTitle.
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
                // The checks run in a fixed order: not logged in opens login, no loaded product
                // shows a toast, already bought opens the study catalog, and only otherwise an
                // order of kind 3 is confirmed.
                if (!LoginHelper.isLoggedIn()) {
                    LoginActivity.start(this);
                    return;
                }
                if (orderItems.size() == 0) {
                    ToastUtils.show("商品信息加载失败，请退出重试");
                    return;
                }
                if (isBuy) {
                    MyLiveDetailCatalogActivity.start(this, transmitId);
                    return;
                }
                // The order carries the single item built in showDetail at the discount price.
                ConfirmOrderActivity.start(this, new ConfirmOrderActivity.OrderInfo(ConfirmOrderActivity.ORDER_KIND_3, orderItems));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels in-flight requests by tag so no callback runs after the screen is destroyed.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    public static void start(Context context, int classId) {
        // A normal entry: the catalog behaves as when it is opened outside a live room.
        start(context, classId, LiveDetailCatalogFragment.FROM_CATALOG);
    }

    /**
     * fromWhere is LiveDetailCatalogFragment.FROM_LIVE_ROOM when opened inside a live room, so the
     * catalog does not open a second room.
     */
    public static void start(Context context, int classId, int fromWhere) {
        // The extra keys must match what initView and showDetail read.
        Intent intent = new Intent(context, LiveDetailActivity.class);
        intent.putExtra("TRANSMIT_ID", classId);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        context.startActivity(intent);
    }

    /**
     * The only addition to the base adapter is page titles taken from tabTitles by position.
     */
    class LiveDetailPagerAdapter extends BaseFragmentAdapter {
        public LiveDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}

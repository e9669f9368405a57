package com.example.administrator.livezhengren.project.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.BaseFragmentAdapter;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusClassDetailCatalogEntity;
import com.example.administrator.livezhengren.model.request.RequestClassDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseClassDetailEntity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailCatalogFragment;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailCommentFragment;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailIntroFragment;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 网课详情：课程信息、介绍 / 试听目录 / 评价，未购买时购买（订单类型 1），已购买时开始学习和下载。
 */
public class ClassDetailActivity extends MyShareActivity {

    public static final String TAG = "ClassDetailActivity";

    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_detail_now_price)
    TextView tvDetailNowPrice;
    @BindView(R.id.tv_detail_real_price)
    TextView tvDetailRealPrice;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_buy_num)
    TextView tvBuyNum;
    @BindView(R.id.tv_video_num)
    TextView tvVideoNum;
    @BindView(R.id.ll_exam_point_tag)
    LinearLayout llExamPointTag;
    @BindView(R.id.tv_teacherName)
    TextView tvTeacherName;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.tv_bottom_now_price)
    TextView tvBottomNowPrice;
    @BindView(R.id.tv_bottom_real_price)
    TextView tvBottomRealPrice;
    @BindView(R.id.tv_buy)
    TextView tvBuy;

    int classId;
    ResponseClassDetailEntity.DataBean classData;
    ArrayList<ConfirmOrderActivity.ProductItem> orderItems = new ArrayList<>();
    String[] tabTitles = new String[]{"课程介绍", "试听目录", "课程评价"};

    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadClassDetail();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_detail;
    }

    @Override
    protected void initViews() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        classId = getIntent().getIntExtra("TRANSMIT_ID", -1);
        tvDetailRealPrice.getPaint().setFlags(tvDetailRealPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvBottomRealPrice.getPaint().setFlags(tvBottomRealPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        loadClassDetail();
    }

    private void loadClassDetail() {
        EmptyViewUtils.showLoading(emptyLayout);
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestClassDetailEntity(classId, userId), TAG, new Callback() {
            @Override
            public void onSuccess(String json) {
                if (ActivityUtils.isActivityInvalid(ClassDetailActivity.this) || ViewUtils.isNull(ivCover)) return;
                ResponseClassDetailEntity entity = MingToolGsonHelper.toBean(json, ResponseClassDetailEntity.class);
                if (entity == null) {
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryClickListener);
                } else if (entity.getStatusCode() != 200) {
                    ToastUtils.show(entity.getMessage());
                    EmptyViewUtils.showServiceError(emptyLayout, retryClickListener);
                } else if (entity.getData() == null) {
                    EmptyViewUtils.showEmptyNoButton(emptyLayout, retryClickListener);
                } else {
                    EmptyViewUtils.hideEmptyView(emptyLayout);
                    bindClassDetail(entity.getData());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (ActivityUtils.isActivityInvalid(ClassDetailActivity.this)) return;
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryClickListener);
            }
        });
    }

    private void bindClassDetail(ResponseClassDetailEntity.DataBean data) {
        classData = data;
        setShareTitle(data.getClassName());
        setShareContent(data.getShareContent());
        setShareUrl(data.getShareUrl());
        setShareImage(R.drawable.icon_share_class);

        ImageLoaderUtil.loadImage(this, data.getClassPic(), ivCover, R.drawable.shape_gray, R.drawable.icon_class_detail_cover_error);
        TextViewUtils.setTextSafely(tvName, data.getClassName());
        TextViewUtils.setTextSafely(tvVideoNum, "共" + data.getTotalSectionNum() + "课时");
        TextViewUtils.setTextSafely(tvBuyNum, (data.getBaseBuyNum() + data.getClassBuyNum()) + "人已购买");

        // 价格：活动进行中为活动价，否则为优惠价（没有优惠价时为原价），与订单的计价一致
        float nowPrice = data.getClassDiscountPrice() > 0 ? data.getClassDiscountPrice() : data.getClassPrice();
        long campLeft = campTimeLeft(data.getCampEndTime());
        if (!TextUtils.isEmpty(data.getCampName()) && data.getCampPrice() > 0 && campLeft > 0) {
            nowPrice = data.getCampPrice();
            tvTime.setVisibility(View.VISIBLE);
            TextViewUtils.setTextSafely(tvTime, data.getCampName() + "  截止" + data.getCampEndTime());
        }
        TextViewUtils.setTextSafely(tvDetailNowPrice, "￥" + nowPrice);
        TextViewUtils.setTextSafely(tvBottomNowPrice, "￥" + nowPrice);
        if (nowPrice != data.getClassPrice()) {
            TextViewUtils.setTextSafely(tvDetailRealPrice, "￥" + data.getClassPrice());
            TextViewUtils.setTextSafely(tvBottomRealPrice, "￥" + data.getClassPrice());
        }

        llExamPointTag.removeAllViews();
        if (data.getClassTagList() != null) {
            for (ResponseClassDetailEntity.DataBean.ClassTagListBean tag : data.getClassTagList()) {
                if (tag == null) continue;
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_course_point, llExamPointTag, false);
                TextViewUtils.setTextSafely(textView, tag.getCategoryName());
                llExamPointTag.addView(textView);
            }
        }
        StringBuilder teachers = new StringBuilder();
        if (data.getClassTeacherList() != null) {
            for (int i = 0; i < data.getClassTeacherList().size(); i++) {
                teachers.append(data.getClassTeacherList().get(i).getTeacherName()).append("   ");
            }
        }
        ViewUtils.setViewVisibility(tvTeacherName, teachers.length() > 0 ? View.VISIBLE : View.GONE);
        TextViewUtils.setTextSafely(tvTeacherName, "授课老师：" + teachers);

        // 已购买：开始学习、可下载
        if (data.getIsBuy() == 1) {
            tvBuy.setText("开始学习");
            tvDownload.setVisibility(View.VISIBLE);
        }
        orderItems.clear();
        orderItems.add(new ConfirmOrderActivity.ProductItem(data.getClassId(), data.getClassName(), data.getClassPic(), nowPrice));

        ArrayList<ResponseClassDetailEntity.DataBean.ListBean> catalogList = data.getList() == null
                ? new ArrayList<ResponseClassDetailEntity.DataBean.ListBean>()
                : new ArrayList<>(data.getList());
        EventBus.getDefault().postSticky(new EventBusClassDetailCatalogEntity(catalogList));

        if (vpContent.getAdapter() == null) {
            ClassDetailPagerAdapter adapter = new ClassDetailPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(ClassDetailIntroFragment.newInstance(data.getDetailUrl()));
            adapter.addFragment(ClassDetailCatalogFragment.newInstance(true, true));
            adapter.addFragment(ClassDetailCommentFragment.newInstance(data.getClassId()));
            vpContent.setAdapter(adapter);
            tabLayout.setupWithViewPager(vpContent);
        }
    }

    /** Milliseconds left until the campaign ends; 0 when it has ended or has no end time. */
    private long campTimeLeft(String endTime) {
        try {
            long left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime).getTime() - System.currentTimeMillis();
            return Math.max(left, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_share, R.id.tv_onlineService, R.id.tv_download, R.id.tv_buy})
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
            case R.id.tv_download:
                SelectVideoToDownloadActivity.start(this, new SelectVideoToDownloadActivity.TransmitEntity(classId, true));
                break;
            case R.id.tv_buy:
                if (!LoginHelper.isLoggedIn()) {
                    LoginActivity.start(this);
                    return;
                }
                if (classData == null || orderItems.size() == 0) {
                    ToastUtils.show("商品信息加载失败，请退出重试");
                    return;
                }
                if (classData.getIsBuy() == 1) {
                    PlayVideoActivity.start(this, new PlayVideoActivity.PlayVideoEntity(classData.getClassId(),
                            classData.getClassName(), classData.getClassCourseName(), true));
                } else {
                    ConfirmOrderActivity.start(this, new ConfirmOrderActivity.OrderInfo(ConfirmOrderActivity.ORDER_KIND_1, orderItems));
                }
                break;
        }
    }

    public static void start(Context context, int classId) {
        Intent intent = new Intent(context, ClassDetailActivity.class);
        intent.putExtra("TRANSMIT_ID", classId);
        context.startActivity(intent);
    }

    class ClassDetailPagerAdapter extends BaseFragmentAdapter {

        ClassDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    protected void onDestroy() {
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }
}

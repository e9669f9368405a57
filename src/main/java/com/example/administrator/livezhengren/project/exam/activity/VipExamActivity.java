/*
 * Lists the VIP question banks for the major stored in shared preferences and opens a bank's
 * detail page when it is tapped. initData sets up the list, the pull-to-refresh and the first
 * load. loadData posts one request under TAG, and its callback shows the error, empty or list
 * state in emptyLayout. Every error and empty state offers onRetryClickListener, which shows
 * loading and loads again. onDestroy cancels anything still pending under TAG, and VipExamAdapter
 * works out each row's price from the campaign or discount price.
 */
package com.example.administrator.livezhengren.project.exam.activity;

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
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestVipExamListEntity;
import com.example.administrator.livezhengren.model.response.ResponseVipExamDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseVipExamListEntity;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * VIP题库: the VIP question banks of the selected major, each with its price (the campaign price
 * while a campaign runs); a tap opens the bank's product page, where it is bought.
 */
public class VipExamActivity extends MyActivity {
    /**
     * The tag every loadData request is posted under, so onDestroy can cancel them all with one
     * call.
     */
    public static final String TAG = "VipExamActivity";

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Created in initData; a successful load replaces its whole data with setNewData, so after a
     * refresh the list shows only the latest response.
     */
    VipExamAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_exam_list;
    }

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VipExamAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped bank's resource id is all the detail page receives; a null item is
                // skipped, so no page opens.
                ResponseVipExamDetailEntity.DataBean bank = (ResponseVipExamDetailEntity.DataBean) adapter.getItem(position);
                if (bank != null) {
                    VipExamDetailActivity.start(VipExamActivity.this, bank.getResourseId());
                }
            }
        });
        rvContent.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // The loading state is shown only for the first load and for retries; a pull-to-refresh
        // calls loadData directly, and the refresh header shows progress instead.
        EmptyViewUtils.showLoading(emptyLayout);
        loadData();
    }

    /**
     * Shared by every error and empty state; it shows loading again before reloading, so the old
     * error is not left on screen while the request runs.
     */
    View.OnClickListener onRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadData();
        }
    };

    private void loadData() {
        // Both ids are read again from shared preferences on every call, so each load uses
        // whatever major and user are stored at that moment.
        int courseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestVipExamListEntity(courseId, userId), TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                // The response can arrive after the activity is finished or its list is gone; then
                // no view is touched, and the result is dropped.
                if (ActivityUtils.isActivityInvalid(VipExamActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                // Four outcomes: unparsable JSON gives a parse toast and the service error; a
                // status other than 200 gives a different toast and the same error; a null or
                // empty list gives the empty view; otherwise the list is shown.
                ResponseVipExamListEntity entity = MingToolGsonHelper.toBean(response, ResponseVipExamListEntity.class);
                if (entity == null) {
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, onRetryClickListener);
                } else if (entity.getStatusCode() != 200) {
                    ToastUtils.show(R.string.response_300_error);
                    EmptyViewUtils.showServiceError(emptyLayout, onRetryClickListener);
                } else if (entity.getData() == null || entity.getData().size() == 0) {
                    EmptyViewUtils.showEmptyNoButton(emptyLayout, onRetryClickListener);
                } else {
                    EmptyViewUtils.hideEmptyView(emptyLayout);
                    adapter.setNewData(entity.getData());
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                // A network failure shows the exception message as a toast, then the network error
                // state with retry.
                EmptyViewUtils.showNetError(emptyLayout, onRetryClickListener);
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh animation; the null check keeps this from failing if
                // the binding is already gone.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy keeps pending TAG requests from calling back into a
        // destroyed activity.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    class VipExamAdapter extends BaseQuickAdapter<ResponseVipExamDetailEntity.DataBean, BaseViewHolder> {

        VipExamAdapter() {
            super(R.layout.item_vip_exam_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResponseVipExamDetailEntity.DataBean bank) {
            ImageLoaderUtil.loadImage(VipExamActivity.this, bank.getResoursePic(), (ImageView) helper.getView(R.id.ivVipCover), -1, R.drawable.icon_no_image);
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvVipName), bank.getResourseName());
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvVipSectionNum), "共" + bank.getTotalSectionNum() + "节");
            TextView tvLinePrice = helper.getView(R.id.tvVipLinePrice);
            // The strike-through flag is ORed onto the existing paint flags, so other flags stay
            // set; adding it on every bind is harmless.
            tvLinePrice.getPaint().setFlags(tvLinePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            TextView tvCampName = helper.getView(R.id.tvVipCampName);
            // A non-empty campaign name means a campaign is running. For example, a name with
            // campPrice 99 shows 99 and the name, while an empty name shows the discount price and
            // hides the name.
            boolean camp = !TextUtils.isEmpty(bank.getCampName());
            float nowPrice = camp ? bank.getCampPrice() : bank.getResourseDiscountPrice();
            TextViewUtils.setPrice((TextView) helper.getView(R.id.tvVipNowPrice), nowPrice);
            // The struck-out list price shows only when it differs from the price shown. For
            // example, now 99 and list 199 shows a struck 199, while both at 199 hides it.
            // Visibility is set both ways because rows are reused.
            tvLinePrice.setVisibility(nowPrice != bank.getResoursePrice() ? View.VISIBLE : View.GONE);
            TextViewUtils.setPrice(tvLinePrice, bank.getResoursePrice());
            tvCampName.setVisibility(camp ? View.VISIBLE : View.GONE);
            TextViewUtils.setTextSafely(tvCampName, bank.getCampName());
        }
    }

    /**
     * Needs no extras, because the list depends only on the ids in shared preferences.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, VipExamActivity.class));
    }
}

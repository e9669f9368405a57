/*
 * Lists high-frequency exam points for the course and user ids kept in shared preferences.
 * initData sets up the list, pull-to-refresh and a loading state, then calls loadData, which posts
 * a request tagged with TAG. The callback parses the JSON and switches the empty view between
 * parse error, server error, empty and content. Tapping a point converts its questions to
 * ExamItems, puts them in ExamDataHolder.items and opens DoExamActivity, which reads them from
 * there. onDestroy cancels requests by the same tag.
 */
package com.example.administrator.livezhengren.project.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestHighPointEntity;
import com.example.administrator.livezhengren.model.response.ResponseHighPointEntity;
import com.example.administrator.livezhengren.project.exam.ExamDataHolder;
import com.example.administrator.livezhengren.project.exam.convert.ExamListConverter;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 高频考点: the exam points of the selected major that the most questions test; a tap practises the
 * questions of that point (DoExamActivity, practice mode).
 */
public class HighPointActivity extends MyActivity {
    /**
     * Every request of this screen carries this tag so that onDestroy can cancel them all
     * together.
     */
    public static final String TAG = "HighPointActivity";

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    PointAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_high_point;
    }

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PointAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter's getItem returns null for a position outside its data, so the
                // click is ignored then.
                ResponseHighPointEntity.DataBean point = (ResponseHighPointEntity.DataBean) adapter.getItem(position);
                if (point == null) {
                    return;
                }
                ArrayList<ExamItem> examItems = ExamListConverter.toExamItems(point.getExamList());
                // A point whose questions convert to nothing shows a toast instead of opening an
                // exam with no pages.
                if (examItems.size() > 0) {
                    // Has to be set before start, since DoExamActivity takes its pages from the
                    // holder.
                    ExamDataHolder.items = examItems;
                    DoExamActivity.start(HighPointActivity.this, DoExamActivity.FROM_DEFAULT);
                } else {
                    ToastUtils.show(R.string.response_no_data);
                }
            }
        });
        rvContent.setAdapter(adapter);
        // A pull reloads without the full-screen loading state; onFinish ends the pull animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        EmptyViewUtils.showLoading(emptyLayout);
        loadData();
    }

    /**
     * Shared by every error state, so a retry always shows loading again before requesting.
     */
    View.OnClickListener onRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadData();
        }
    };

    private void loadData() {
        int courseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestHighPointEntity(courseId, userId), TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                // The response can arrive after the screen has closed; returning here keeps it
                // from touching views.
                if (ActivityUtils.isActivityInvalid(HighPointActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseHighPointEntity entity = MingToolGsonHelper.toBean(response, ResponseHighPointEntity.class);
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
                    // setNewData replaces the whole list, so a refresh never adds duplicate rows.
                    adapter.setNewData(entity.getData());
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, onRetryClickListener);
            }

            @Override
            public void onFinish() {
                // The null check keeps the call from failing when the layout is not bound.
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
        // Cancelled before super.onDestroy so that pending callbacks do not reach a finished
        // screen.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    class PointAdapter extends BaseQuickAdapter<ResponseHighPointEntity.DataBean, BaseViewHolder> {

        PointAdapter() {
            // Only the item layout is given here; the rows arrive later through setNewData.
            super(R.layout.item_exam_high_point);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResponseHighPointEntity.DataBean point) {
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvPointName), point.getPointName());
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvPointExamNum), point.getExamNum() + "题");
        }
    }

    /**
     * Needs no extras: loadData reads both ids from shared preferences.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, HighPointActivity.class));
    }
}

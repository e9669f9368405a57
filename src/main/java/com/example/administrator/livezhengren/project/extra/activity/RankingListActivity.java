/*
 * Shows the user's own ranking summary: study time and exams done for the day, the week and in
 * total, plus total login days. initData posts a request built from the stored user id. The
 * callback parses the reply and either fills the text views through showCatalogInfo or shows an
 * error or empty state whose retry button repeats the request. Tapping one of the three ranking
 * icons opens RankingDetailActivity with the matching FROM_ constant.
 */
package com.example.administrator.livezhengren.project.extra.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestRankingCatalogInfoEntity;
import com.example.administrator.livezhengren.model.response.ResponseRankingCatalogInfoEntity;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

/**
 * 功能：排行榜目录页
 */
public class RankingListActivity extends MyActivity {

    public static final    String TAG             = "RankingListActivity";
    @BindView(R.id.tv_studytime_day)
    TextView         tvStudytimeDay;
    @BindView(R.id.tv_studytime_week)
    TextView         tvStudytimeWeek;
    @BindView(R.id.tv_studytime_total)
    TextView         tvStudytimeTotal;
    @BindView(R.id.tv_loginnum_total)
    TextView         tvLoginnumTotal;
    @BindView(R.id.tv_doexamnum_day)
    TextView         tvDoexamnumDay;
    @BindView(R.id.tv_doexamnum_week)
    TextView         tvDoexamnumWeek;
    @BindView(R.id.tv_doexamnum_total)
    TextView         tvDoexamnumTotal;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView  emptyLayout;
    /**
     * Shared by the error and empty views; it shows loading, then reruns requestCatalogInfo, which
     * builds a fresh request.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            requestCatalogInfo();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking_list;
    }

    @Override
    protected void initData() {
        //设置状态栏透明
        MingToolStatusBarHelper.translucent(this);
        //设置状态栏的文字颜色
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        requestCatalogInfo();
    }

    private void requestCatalogInfo() {
        // Read on every call, including retries, so each request uses the user id stored at that
        // moment.
        int id = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");

        RequestRankingCatalogInfoEntity requestEntity = new RequestRankingCatalogInfoEntity(id);
        HttpHelper.postWithTag(requestEntity, TAG, new Callback() {
            @Override
            public void onSuccess(String data) {
                // Drops a reply that arrives after the activity is no longer valid, before any
                // view is touched.
                if (ActivityUtils.isActivityInvalid(RankingListActivity.this) || ViewUtils.isNull(tvDoexamnumDay)) {
                    return;
                }
                ResponseRankingCatalogInfoEntity entity = MingToolGsonHelper.toBean(data, ResponseRankingCatalogInfoEntity.class);
                if (entity == null) {
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                } else {
                    // A 200 status with no data body shows the empty view rather than the error
                    // view; both still receive the retry listener.
                    if (entity.getStatusCode() == 200) {
                        ResponseRankingCatalogInfoEntity.DataBean bean = entity.getData();
                        if (bean != null) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showCatalogInfo(bean);
                        } else {
                            EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                        }
                    } else {
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network failures share the error view used for a bad status or an unparsable
                // reply.
                EmptyViewUtils.showServiceError(emptyLayout, retryListener);
            }
        });
    }

    private void showCatalogInfo(ResponseRankingCatalogInfoEntity.DataBean bean) {
        // Each group is filled only when present, so a missing study or exam block leaves its
        // three views with whatever text they already held.
        if (bean.getStudyData() != null) {
            ResponseRankingCatalogInfoEntity.DataBean.StudyDataBean studyData = bean.getStudyData();
            TextViewUtils.setTextSafely(tvStudytimeDay, studyData.getDayNum());
            TextViewUtils.setTextSafely(tvStudytimeWeek, studyData.getWeekNum());
            TextViewUtils.setTextSafely(tvStudytimeTotal, studyData.getTotalNum());
        }

        // Login days is a direct field of the bean, so there is no group to check first.
        TextViewUtils.setTextSafely(tvLoginnumTotal, bean.getLoginNum());

        if (bean.getExamData() != null) {
            ResponseRankingCatalogInfoEntity.DataBean.ExamDataBean examData = bean.getExamData();
            TextViewUtils.setTextSafely(tvDoexamnumDay, examData.getDayNum());
            TextViewUtils.setTextSafely(tvDoexamnumWeek, examData.getWeekNum());
            TextViewUtils.setTextSafely(tvDoexamnumTotal, examData.getTotalNum());
        }
    }


    @OnClick({R.id.iv_back, R.id.iv_doexamnum_ranking, R.id.iv_loginnum_ranking, R.id.iv_studytime_ranking})
    public void onViewClicked(View view) {
        // Each ranking icon maps to one FROM_ constant, which decides which ranking the detail
        // page requests and shows.
        switch (view.getId()) {
            case R.id.iv_back:// 返回
                finish();
                break;
            case R.id.iv_studytime_ranking:// 查看学习时长排行
                RankingDetailActivity.start(this, RankingDetailActivity.FROM_STUDY_TIME);
                break;
            case R.id.iv_loginnum_ranking:// 查看登录天数排行
                RankingDetailActivity.start(this, RankingDetailActivity.FROM_LOGIN_NUM);
                break;
            case R.id.iv_doexamnum_ranking:// 查看做题数量排行
                RankingDetailActivity.start(this, RankingDetailActivity.FROM_EXAM_NUM);
                break;
        }
    }


    /**
     * Needs no extras; the user id comes from stored preferences when the request is built.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RankingListActivity.class);
        context.startActivity(intent);
    }
}

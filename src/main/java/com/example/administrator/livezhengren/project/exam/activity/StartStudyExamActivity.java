/*
 * Shows the entrance-test intro screen: init fetches the test's name, duration and number of
 * takers for the stored user and selected major, then the user either opens an existing report or
 * starts the test. The info reply picks the mode by storing recordId (a report exists) or
 * sectionId (no report yet), and the confirm button's click handler reads those two fields to
 * choose loadReport or startExam. loadReport turns the report into
 * ExamResultActivity.ExamResultData and opens StartStudyResultExamActivity. startExam converts the
 * question list, stores it in ExamDataHolder.items and opens DoExamActivity. All three requests
 * carry TAG so that onDestroy can cancel them, and a failed info load shows an empty view whose
 * retry sends the info request again.
 */
package com.example.administrator.livezhengren.project.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.exam.ExamDataHolder;
import com.example.administrator.livezhengren.project.exam.convert.ExamListConverter;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestExamEntity;
import com.example.administrator.livezhengren.model.request.RequestExamReportEntity;
import com.example.administrator.livezhengren.model.request.RequestStartStudyInfoEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamReportEntity;
import com.example.administrator.livezhengren.model.response.ResponseStartStudyInfoEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.ArrayList;

/**
 * 入学测试界面
 */
public class StartStudyExamActivity extends MyActivity {
    /**
     * Tag put on every request this screen sends, so that onDestroy can cancel them as a group
     * through HttpHelper.cancel.
     */
    public static final String TAG = "StartStudyExamActivity";
    @BindView(R.id.rlTitle)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvDoNum)
    TextView tvDoNum;
    @BindView(R.id.ivReportStatus)
    ImageView ivReportStatus;
    @BindView(R.id.tvReportStatus)
    TextView tvReportStatus;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    // 记录recordId，如果为0则没有报告，不为0则显示已有报告的蓝图
    int recordId;
    // 记录sectionId，如果为0则不用考试，不为0则显示未有报告的蓝图
    int sectionId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_study_exam;
    }

    @Override
    protected void init() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        // When translucency is supported, the title bar is pushed down by the status-bar height so
        // that it is not drawn under the bar. The cast assumes rlTitle's parent in the layout is a
        // LinearLayout; any other parent would throw a ClassCastException here.
        if (MingToolStatusBarHelper.supportTranslucent()) {
            // 如果支持沉浸式，则为 RelativeLayout 添加 MarginTop
            int statusbarHeight = MingToolStatusBarHelper.getStatusbarHeight(this);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlTitle.getLayoutParams();
            params.topMargin = statusbarHeight;
            rlTitle.setLayoutParams(params);
        }
        // The info request starts at once; the confirm button does nothing until this reply sets
        // recordId or sectionId.
        loadStudyInfo();
    }

    /**
     * Reads the user id and the selected major id from shared preferences and posts them. A null
     * parse result, a non-200 status and null data each show a toast and an empty view with
     * retryListener; a network failure shows the net-error variant instead.
     */
    private void loadStudyInfo() {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        int majorId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
        RequestStartStudyInfoEntity entity = new RequestStartStudyInfoEntity(userId, majorId);
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                // Drops the reply when the activity check fails or tvConfirm is no longer bound,
                // because the callback can arrive after the screen has closed.
                if (ActivityUtils.isActivityInvalid(StartStudyExamActivity.this) || ViewUtils.isNull(tvConfirm)) {
                    return;
                }
                ResponseStartStudyInfoEntity entity = MingToolGsonHelper.toBean(response, ResponseStartStudyInfoEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        if (entity.getData() != null) { // 正常数据
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            TextViewUtils.setTextSafely(tvName, entity.getData().getTestName());
                            TextViewUtils.setTextSafely(tvTime, "时长" + entity.getData().getTestTime() + "分钟");
                            TextViewUtils.setTextSafely(tvDoNum, entity.getData().getTotalTest() + "人已做过");
                            // When isTest() is true a report exists: only recordId is stored and
                            // the button opens the report. Otherwise only sectionId is stored and
                            // the button starts the test. The field that is not stored keeps its
                            // earlier value, which is 0 on the first load.
                            if (entity.getData().isTest()) {
                                recordId = entity.getData().getRecordId();
                                TextViewUtils.setTextSafely(tvConfirm, "查看报告");
                                TextViewUtils.setTextSafely(tvReportStatus, "报告已生成");
                                ivReportStatus.setImageResource(R.drawable.icon_enter_exam_has_report);
                            } else {
                                sectionId = entity.getData().getSectionId();
                                TextViewUtils.setTextSafely(tvConfirm, "开始测试");
                                TextViewUtils.setTextSafely(tvReportStatus, "报告未生成");
                                ivReportStatus.setImageResource(R.drawable.icon_enter_exam_no_report);
                            }
                        } else { // 数据为空
                            ToastUtils.show(R.string.response_no_data);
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
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_share, R.id.tvConfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                break;
            case R.id.tvConfirm:
                // An action needs exactly one of the two ids to be non-zero. recordId set with
                // sectionId 0 opens the report; sectionId set with recordId 0 starts the test. If
                // both are 0, or both are non-zero, the tap does nothing.
                if (sectionId == 0 && recordId != 0) {
                    loadReport(view);
                } else if (recordId == 0 && sectionId != 0) {
                    startExam(view);
                }
                break;
        }
    }

    /**
     * 查看报告
     */
    private void loadReport(View view) {
        // The reply is read by recordId alone. onStart disables the tapped button and shows
        // loading, and onFinish undoes both, so repeated taps cannot start parallel report
        // requests.
        RequestExamReportEntity entity = new RequestExamReportEntity(recordId);
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onStart() {
                ViewUtils.setViewEnabledAndClickable(view, false);
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                if (ActivityUtils.isActivityInvalid(StartStudyExamActivity.this) || ViewUtils.isNull(tvConfirm)) {
                    return;
                }
                ResponseExamReportEntity entity = MingToolGsonHelper.toBean(response, ResponseExamReportEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        // A 200 reply without data only shows a toast; the screen stays as it is.
                        if (entity.getData() == null) { // 数据为空
                            ToastUtils.show(R.string.response_no_data);
                            return;
                        }
                        // The first argument is null and getTotalNum is passed for two parameters;
                        // the remaining values come straight from the report data.
                        ExamResultActivity.ExamResultData resultData = new ExamResultActivity.ExamResultData(
                                null,
                                entity.getData().getScore(),
                                entity.getData().getTotalNum(),
                                entity.getData().getTotalNum(),
                                entity.getData().getRightNum(),
                                entity.getData().getLengthTime()
                        );
                        // questionCount has to be set here because the result screen shows
                        // questionCount as its question total.
                        resultData.setQuestionCount(entity.getData().getTotalNum());
                        // 跳转到考试结果页面
                        StartStudyResultExamActivity.start(StartStudyExamActivity.this, StartStudyResultExamActivity.FROM_REPORT, resultData);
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

            @Override
            public void onFinish() {
                ViewUtils.setViewEnabledAndClickable(view, true);
                hideLoading();
            }
        });
    }

    /**
     * 开始测试
     */
    private void startExam(View view) {
        // Posts the section id and the stored user id to fetch the questions. The reply's exam
        // list must be non-empty, and the converted list must also be non-empty, before the test
        // opens. Each failed stage shows its own toast and leaves this screen open.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestExamEntity entity = new RequestExamEntity(sectionId, userId);
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onStart() {
                ViewUtils.setViewEnabledAndClickable(view, false);
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                if (ActivityUtils.isActivityInvalid(StartStudyExamActivity.this) || ViewUtils.isNull(tvConfirm)) {
                    return;
                }
                ResponseExamEntity entity = MingToolGsonHelper.toBean(response, ResponseExamEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        if (entity.getData() != null && entity.getData().getExamList() != null && entity.getData().getExamList().size() > 0) {
                            ArrayList<ExamItem> examItems = ExamListConverter.toExamItems(entity.getData().getExamList());
                            if (examItems != null && examItems.size() > 0) {
                                // The questions reach DoExamActivity through the static
                                // ExamDataHolder.items rather than the Intent, so this assignment
                                // must come before start(). The ExamRecord carries only the
                                // section id, the title and the section exam time.
                                ExamDataHolder.items = examItems;
                                DoExamActivity.ExamRecord examRecord = new DoExamActivity.ExamRecord(sectionId, "入学测试", entity.getData().getSectionExamTime());
                                DoExamActivity.start(StartStudyExamActivity.this, DoExamActivity.FROM_PRACTICE, examRecord);
                                // finish() takes the intro screen off the back stack, so the user
                                // does not come back to it from the test.
                                finish();
                            } else {
                                ToastUtils.show("解析试题失败");
                            }
                        } else { // 没有获取到数据
                            ToastUtils.show(R.string.response_no_data);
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

            @Override
            public void onFinish() {
                ViewUtils.setViewEnabledAndClickable(view, true);
                hideLoading();
            }
        });
    }

    /**
     * Shared by all error states of emptyLayout: it shows the loading state and sends only the
     * info request again.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadStudyInfo();
        }
    };


    @Override
    protected void onDestroy() {
        // Cancels this screen's pending requests by TAG before the base class tears the activity
        // down.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * 启动本页面
     */
    public static void start(Context context) {
        // No extras are needed, because everything shown is fetched in init.
        Intent intent = new Intent(context, StartStudyExamActivity.class);
        context.startActivity(intent);
    }

}

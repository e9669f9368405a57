/*
 * Displays an entrance-test result handed over in the Intent. start() puts in a from-where flag
 * and a serializable ExamResultActivity.ExamResultData. init reads both back, hides the two
 * analysis buttons when the screen was opened from a report, and bindResult fills the arc and the
 * texts. The error-analysis button posts an EventBusExamErrorAnalysisEntity before closing, so any
 * further handling belongs to a subscriber.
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
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamErrorAnalysisEntity;
import com.example.administrator.livezhengren.view.ArcView;
import com.example.administrator.livezhengren.view.countdown.CountdownFormatter;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 入学测试 考试结果页面
 */
public class StartStudyResultExamActivity extends MyActivity {
    /**
     * Values for the TRANSMIT_FROMWHERE extra: FROM_EXAM shows the analysis buttons and
     * FROM_REPORT hides them.
     */
    public static final int FROM_EXAM = 0;
    public static final int FROM_REPORT = 1;
    @BindView(R.id.rlTitle)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.arcView)
    ArcView arcView;
    @BindView(R.id.tvScore)
    TextView tvScore;
    @BindView(R.id.tvTotalNum)
    TextView tvTotalNum;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvRightRate)
    TextView tvRightRate;
    @BindView(R.id.tvShare)
    TextView tvShare;
    @BindView(R.id.tvTotalAnalysis)
    TextView tvTotalAnalysis;
    @BindView(R.id.tvErrorAnalysis)
    TextView tvErrorAnalysis;
    ExamResultActivity.ExamResultData resultData;
    int fromWhere;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_study_result_exam;
    }

    @Override
    protected void init() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        if (MingToolStatusBarHelper.supportTranslucent()) {
            // 如果支持沉浸式，则为 RelativeLayout 添加 MarginTop
            int statusbarHeight = MingToolStatusBarHelper.getStatusbarHeight(this);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlTitle.getLayoutParams();
            params.topMargin = statusbarHeight;
            rlTitle.setLayoutParams(params);
        }
        // A missing extra reads as 0, which is FROM_EXAM. Any value other than the two constants
        // leaves the buttons at their layout visibility.
        fromWhere = getIntent().getIntExtra("TRANSMIT_FROMWHERE", 0); // 获取发过来人
        resultData = (ExamResultActivity.ExamResultData) getIntent().getSerializableExtra("TRANSMIT_ENTITY"); // 考试信息

        if (fromWhere == FROM_EXAM) {
            ViewUtils.setViewVisibility(tvTotalAnalysis, View.VISIBLE);
            ViewUtils.setViewVisibility(tvErrorAnalysis, View.VISIBLE);
        } else if (fromWhere == FROM_REPORT) {
            ViewUtils.setViewVisibility(tvTotalAnalysis, View.GONE);
            ViewUtils.setViewVisibility(tvErrorAnalysis, View.GONE);
        }

        bindResult();
    }

    private void bindResult() {
        // With no result passed, every view keeps its layout default.
        if (resultData == null) {
            return;
        }
        if (resultData.totalNum != 0) {
            // The arc shows the percentage answered correctly, using integer division. For
            // example, 7 right of 9 gives 700 / 9 = 77. A totalNum of 0 is special-cased to 0 to
            // avoid dividing by zero.
            arcView.setProgress(0, 100, resultData.rightNum * 100 / resultData.totalNum);
        } else {
            arcView.setProgress(0, 100, 0);
        }
        TextViewUtils.setTextSafely(tvScore, resultData.score);
        // The total shown is questionCount, not totalNum, so callers must set it on the result
        // object.
        TextViewUtils.setTextSafely(tvTotalNum, resultData.questionCount);
        TextViewUtils.setTextSafely(tvTime, CountdownFormatter.format(resultData.lengthTime));
        // The same truncated percentage as the arc, shown as text.
        int rightRate = resultData.totalNum != 0 ? (resultData.rightNum * 100 / resultData.totalNum) : 0;
        TextViewUtils.setTextSafely(tvRightRate, rightRate);
    }

    @OnClick({R.id.iv_back, R.id.iv_share, R.id.tvShare, R.id.tvTotalAnalysis, R.id.tvErrorAnalysis})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                break;
            case R.id.tvShare:
                break;
            case R.id.tvTotalAnalysis:
                finish();
                break;
            case R.id.tvErrorAnalysis:
                // Posts the error-analysis event first, then closes this screen.
                EventBus.getDefault().post(new EventBusExamErrorAnalysisEntity());
                finish();
                break;
        }
    }

    /**
     * 启动本页面
     *
     * @param resultData 考试结果信息
     */
    public static void start(Context context, int fromWhere, ExamResultActivity.ExamResultData resultData) {
        // resultData goes into the extra as a Serializable, and init reads it back with
        // getSerializableExtra under the same key.
        Intent intent = new Intent(context, StartStudyResultExamActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        intent.putExtra("TRANSMIT_ENTITY", resultData);
        context.startActivity(intent);
    }

}

/*
 * Shows the result of a submitted paper from an ExamResultData passed as a Serializable extra.
 * init fills in the name, an arc and the count rows, computing the right rate over objective
 * questions only. The answer-sheet and wrong-analysis buttons post an EventBus event and then
 * finish; back and the full analysis only finish. If the extra is missing, init returns before any
 * view is filled.
 */
package com.example.administrator.livezhengren.project.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamErrorAnalysisEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamResultShowAnswerSheetEntity;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.view.ArcView;
import com.example.administrator.livezhengren.view.countdown.CountdownFormatter;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

/**
 * 考试结果: the counts of a paper DoExamActivity has just submitted (timed, scored and daily exams).
 * Closing it returns to the submitted paper with its analysis; the answer sheet and the wrong-answer
 * analysis are asked of DoExamActivity through EventBus.
 */
public class ExamResultActivity extends MyActivity {

    @BindView(R.id.tvExamName)
    TextView tvExamName;
    @BindView(R.id.arcView)
    ArcView arcView;
    @BindView(R.id.tvRightRate)
    TextView tvRightRate;
    @BindView(R.id.tvTotalNum)
    TextView tvTotalNum;
    @BindView(R.id.tvRightNum)
    TextView tvRightNum;
    @BindView(R.id.tvWrongNum)
    TextView tvWrongNum;
    @BindView(R.id.tvTime)
    TextView tvTime;
    // 来源，同DoExamActivity的FROM_*
    int fromWhere;
    ExamResultData resultData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_result;
    }

    @Override
    protected void init() {
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        fromWhere = getIntent().getIntExtra("TRANSMIT_FROMWHERE", 0);
        // Null when the activity is started without this extra; the views then keep their layout
        // defaults.
        resultData = (ExamResultData) getIntent().getSerializableExtra("TRANSMIT_ENTITY");
        if (resultData == null) {
            return;
        }
        if (resultData.record != null) {
            TextViewUtils.setTextSafely(tvExamName, resultData.record.examName);
        }
        // 正确率按客观题（选择类小题）计算
        int rightRate = resultData.objectiveNum != 0 ? resultData.getRightCount() * 100 / resultData.objectiveNum : 0;
        arcView.setProgress(0, 100, rightRate);
        TextViewUtils.setTextSafely(tvRightRate, "正确率 " + rightRate + "%");
        // The done count is whatever setAnsweredCount stored, and 0 if it was never called.
        TextViewUtils.setTextSafely(tvTotalNum, "共" + resultData.getTotalCount() + "题，已做" + resultData.getDoneCount() + "题");
        TextViewUtils.setTextSafely(tvRightNum, "答对 " + resultData.getRightCount() + " 题");
        TextViewUtils.setTextSafely(tvWrongNum, "答错 " + resultData.getWrongCount() + " 题");
        TextViewUtils.setTextSafely(tvTime, "用时 " + CountdownFormatter.format(resultData.getSpendTime()));
    }

    @OnClick({R.id.iv_back, R.id.tvAnswerSheet, R.id.tvErrorAnalysis, R.id.tvTotalAnalysis})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvAnswerSheet:
                // DoExamActivity opens the answer sheet of the submitted paper
                EventBus.getDefault().post(new EventBusExamResultShowAnswerSheetEntity());
                // The event is posted before finish, so the receiver gets the request while this
                // screen closes.
                finish();
                break;
            case R.id.tvErrorAnalysis:
                // DoExamActivity keeps only the wrongly answered questions
                EventBus.getDefault().post(new EventBusExamErrorAnalysisEntity());
                finish();
                break;
            case R.id.iv_back:
            // Falls through: both buttons only close the result.
            case R.id.tvTotalAnalysis:
                finish();
                break;
        }
    }

    public static void start(Context context, int fromWhere, ExamResultData resultData) {
        Intent intent = new Intent(context, ExamResultActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        intent.putExtra("TRANSMIT_ENTITY", resultData);
        context.startActivity(intent);
    }

    /**
     * The counts of a finished paper: (record, score, total, objective, right, seconds), as the
     * entrance-test report passes them and StartStudyResultExamActivity reads them; DoExamActivity
     * scores one point a right answer. The wrong count is the answered objective questions not right.
     */
    public static class ExamResultData implements Serializable {
        /**
         * May be null; init then leaves the exam name unset.
         */
        DoExamActivity.ExamRecord record;
        int score;
        int totalNum;
        int objectiveNum;
        int rightNum;
        int lengthTime;
        /**
         * Not set by the constructor; it stays 0 until setAnsweredCount is called.
         */
        int doneNum;
        int questionCount;

        public ExamResultData(DoExamActivity.ExamRecord record, int score, int totalNum, int objectiveNum, int rightNum, int lengthTime) {
            this.record = record;
            this.score = score;
            this.totalNum = totalNum;
            this.objectiveNum = objectiveNum;
            this.rightNum = rightNum;
            this.lengthTime = lengthTime;
        }

        public int getRightCount() {
            return rightNum;
        }

        public int getWrongCount() {
            // Example: 9 done and 7 right give 2 wrong. The result depends on setAnsweredCount
            // having been called before the data was sent.
            return doneNum - rightNum;
        }

        public int getTotalCount() {
            return totalNum;
        }

        public int getSpendTime() {
            return lengthTime;
        }

        public int getDoneCount() {
            return doneNum;
        }

        /**
         * Must be called before start, otherwise the done and wrong counts shown are built from 0.
         */
        public void setAnsweredCount(int doneNum) {
            this.doneNum = doneNum;
        }

        public void setQuestionCount(int questionCount) {
            this.questionCount = questionCount;
        }
    }
}

package com.example.administrator.livezhengren.project.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;

/**
 * 考试暂停: covers the paper while DoExamActivity is paused (its countdown stops in onPause and goes
 * on in onResume); "继续答题" or back returns to the paper.
 */
public class ExamTestPauseActivity extends MyActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_test_pause;
    }

    @OnClick(R.id.tvContinueExam)
    public void onViewClicked(View view) {
        finish();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ExamTestPauseActivity.class));
    }
}

/*
 * Shows one section's name, total question count and finished count, and starts either chapter
 * practice or a timed exam for that section. start puts the section in the "TRANSMIT_ENTITY"
 * extra, and initView reads it back and fills the text views. A start click posts a
 * RequestExamEntity under TAG and converts the returned exam list into ExamItem objects. Those
 * items go into the static ExamDataHolder.items before DoExamActivity opens with a mode and an
 * ExamRecord. Each new request and onDestroy first call HttpHelper.cancel with TAG.
 */
package com.example.administrator.livezhengren.project.exam.activity;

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
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestExamEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamEntity;
import com.example.administrator.livezhengren.project.exam.ExamDataHolder;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.example.administrator.livezhengren.project.exam.convert.ExamListConverter;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import java.util.ArrayList;

public class ChapterPreDoActivity extends MyActivity {

    /**
     * Every request from this screen is posted under this tag, so one HttpHelper.cancel(TAG) call
     * reaches all of them.
     */
    public static final String TAG = "ChapterPreDoActivity";

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_total_num)
    TextView tvTotalNum;
    @BindView(R.id.tv_overdo_num)
    TextView tvOverdoNum;
    @BindView(R.id.tv_do_exercies)
    TextView tvDoExercies;
    @BindView(R.id.tv_do_exam)
    TextView tvDoExam;


    /**
     * Set from the intent extra in initView; startExam later reads its sectionId and sectionName
     * when building the request and the ExamRecord.
     */
    ChapterActivity.SectionItem chapterInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chapter_predo;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        // 设定状态栏的字体和图标颜色
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        // 传值
        chapterInfo = (ChapterActivity.SectionItem) getIntent().getSerializableExtra("TRANSMIT_ENTITY");
        // 标题
        TextViewUtils.setTextSafely(tvName, chapterInfo.sectionName);
        // Both counts come from the section passed in and go through setTextSafely, the same
        // helper used for the name.
        TextViewUtils.setTextSafely(tvTotalNum, chapterInfo.examNum);
        TextViewUtils.setTextSafely(tvOverdoNum, chapterInfo.finishedNum);
    }

    /**
     * Back finishes the screen; the two start buttons share startExam and differ only in the
     * isExam flag, which later picks the DoExamActivity mode.
     */
    @OnClick({2131231000, 2131231034, 2131231649, 2131231648})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_do_exercies:
                startExam(false, view);
                break;
            case R.id.tv_do_exam:
                startExam(true, view);
                break;
            default:
                break;
        }
    }

    /**
     * 进入答题界面
     *
     * @param isExam true-模拟考试，false-章节练习
     */
    private void startExam(final boolean isExam, final View view) {
        // Cancels whatever is still registered under TAG before posting, so repeated clicks do not
        // stack up exam loads.
        HttpHelper.cancel(TAG);
        // The user id is read from the "SP_NAME_USER" preferences and sent together with the
        // section id.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestExamEntity entity = new RequestExamEntity(chapterInfo.sectionId, userId);
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onStart() {
                // The clicked button stays disabled while loading; onFinish turns it back on.
                ViewUtils.setViewEnabledAndClickable(view, false);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                // The response can arrive after the screen is finishing or its views are unbound,
                // so nothing is shown or started in that case.
                if (ActivityUtils.isActivityInvalid(ChapterPreDoActivity.this) || ViewUtils.isNull(tvDoExam))
                    return;
                // Checks run in order: an unparsable body shows the parse error, a status other
                // than 200 shows the server error, and a missing or empty exam list shows the
                // no-data message.
                ResponseExamEntity entity = MingToolGsonHelper.toBean(response, ResponseExamEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        if (entity.getData() != null && entity.getData().getExamList() != null && entity.getData().getExamList().size() > 0) {
                            ArrayList<ExamItem> examItems = ExamListConverter.toExamItems(entity.getData().getExamList());
                            if (examItems != null && examItems.size() > 0) {
                                // The questions reach DoExamActivity through this static holder,
                                // not the intent, so it must be filled before start is called.
                                ExamDataHolder.items = examItems;
                                // The record carries the section id and name, with the third
                                // argument fixed at 0.
                                DoExamActivity.ExamRecord record = new DoExamActivity.ExamRecord(
                                        chapterInfo.sectionId,
                                        chapterInfo.sectionName,
                                        0);
                                // true starts with FROM_TIMED_EXAM and false with FROM_DEFAULT;
                                // the record is the same either way.
                                if (isExam) {
                                    // 模拟考试
                                    DoExamActivity.start(ChapterPreDoActivity.this, DoExamActivity.FROM_TIMED_EXAM, record);
                                } else {
                                    // 章节练习
                                    DoExamActivity.start(ChapterPreDoActivity.this, DoExamActivity.FROM_DEFAULT, record);
                                }
                            } else {
                                ToastUtils.show("解析试题失败");
                            }
                        } else {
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
                // Runs after the request ends, putting the button and dialog back to their idle
                // state.
                ViewUtils.setViewEnabledAndClickable(view, true);
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps a late response from reaching a destroyed screen.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * SectionItem travels as a Serializable extra, matching the getSerializableExtra call in
     * initView.
     */
    public static void start(Context context, ChapterActivity.SectionItem chapterInfo) {
        Intent intent = new Intent(context, ChapterPreDoActivity.class);
        intent.putExtra("TRANSMIT_ENTITY", chapterInfo);
        context.startActivity(intent);
    }
}

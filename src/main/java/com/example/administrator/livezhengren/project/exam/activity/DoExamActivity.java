/*
 * Runs the answering screen: the list in ExamDataHolder.items is paged in a ViewPager, with one
 * fragment per item picked by the item's type. fromWhere decides which bottom controls show and
 * whether a countdown of one minute per question runs. Collect, note-removal and error-removal
 * requests go through HttpHelper. When one succeeds it edits the shared questions list in place,
 * and the pager adapter is then rebuilt. In the timed sources, submitting stops the clock and
 * either submits at once or first runs the share flow, whose callbacks finish the job and open a
 * result screen built from counts over questions. Fragments and other screens reach back through
 * EventBus events and the public methods here, so the activity stays registered from init until
 * onDestroy.
 */
package com.example.administrator.livezhengren.project.exam.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.dialog.ConfirmDialogBuilder;
import com.example.administrator.livezhengren.dialog.SettingDialogBuilder;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusAddNoteEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusAddNoteRefreshUIEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamAnswerSheetPositionEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamDelEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamErrorAnalysisEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamModelSwitchEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamResultShowAnswerSheetEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamStopPlayResolutionEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamSubmitEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamVoicePlayStateEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusSignInSucHomeRefreshEntity;
import com.example.administrator.livezhengren.model.request.RequestExamAddNoteEntity;
import com.example.administrator.livezhengren.model.request.RequestExamCollectEntity;
import com.example.administrator.livezhengren.model.request.RequestExamSignInEntity;
import com.example.administrator.livezhengren.model.request.RequestRemoveExamErorrEntity;
import com.example.administrator.livezhengren.model.request.RequestSubmitExamResultEntity;
import com.example.administrator.livezhengren.model.request.RequestSubmitStartStudyResultEntity;
import com.example.administrator.livezhengren.model.request.SubmitAnswerResultEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.project.exam.ExamDataHolder;
import com.example.administrator.livezhengren.project.exam.fragment.ClozeExamFragment;
import com.example.administrator.livezhengren.project.exam.fragment.EditExamFragment;
import com.example.administrator.livezhengren.project.exam.fragment.OptionExamFragment;
import com.example.administrator.livezhengren.project.exam.fragment.QAExamFragment;
import com.example.administrator.livezhengren.project.exam.fragment.ReadingComprehensionFragment;
import com.example.administrator.livezhengren.project.exam.convert.ExamViewHelper;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.view.countdown.CountdownFormatter;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 答题页
 */
public class DoExamActivity extends MyShareActivity {
    /**
     * Starts the screen with only a source code. With no TRANSMIT_ENTITY, no resume position is
     * restored, and the timed sources count their total from the items themselves.
     */
    public static void start(Context context, int fromWhere) {
        Intent intent = new Intent(context, DoExamActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        context.startActivity(intent);
    }

    /**
     * The record supplies the key for the resume position and the exam id sent with results. When
     * its examCount is non-zero, it also supplies the question total that sets the countdown.
     */
    public static void start(Context context, int fromWhere, ExamRecord transmitEntity) {
        Intent intent = new Intent(context, DoExamActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        intent.putExtra("TRANSMIT_ENTITY", transmitEntity);
        context.startActivity(intent);
    }

    /**
     * transmitBoolean is read back as TRANSMIT_BOOLEAN. When it is true, finishSubmit skips the
     * sign-in request, and in the shared-exam source the confirm button uses the plain submit
     * wording.
     */
    public static void start(Context context, int fromWhere, ExamRecord transmitEntity, boolean transmitBoolean) {
        Intent intent = new Intent(context, DoExamActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        intent.putExtra("TRANSMIT_ENTITY", transmitEntity);
        intent.putExtra("TRANSMIT_BOOLEAN", transmitBoolean);
        context.startActivity(intent);
    }

    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.tvExamCountdown)
    TextView tvExamCountdown;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.ll_collect)
    LinearLayout llCollect;
    @BindView(R.id.tvSubmit)
    TextView tvSubmit;
    @BindView(R.id.ll_submit)
    LinearLayout llSubmit;
    @BindView(R.id.llRemove)
    LinearLayout llRemove;
    @BindView(R.id.llExamModeSwitch)
    LinearLayout llExamModeSwitch;
    @BindView(R.id.tvIndicatorDo)
    TextView tvIndicatorDo;
    @BindView(R.id.viewIndicatorDo)
    View viewIndicatorDo;
    @BindView(R.id.tvIndicatorRecite)
    TextView tvIndicatorRecite;
    @BindView(R.id.viewIndicatorRecite)
    View viewIndicatorRecite;
    @BindView(R.id.ivPauseTestTime)
    ImageView ivPauseTestTime;
    // 活动跳入的来源
    public int fromWhere;
    // 传递的试卷信息
    ExamRecord transmitEntity;
    /**
     * The window's content frame, which the saved theme is applied to during init.
     */
    FrameLayout mLayoutSet;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doexam;
    }

    @Override
    protected void init() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        // A missing source extra falls back to 1, which is FROM_DEFAULT.
        fromWhere = getIntent().getIntExtra("TRANSMIT_FROMWHERE", 1);
        // This is null when the screen was opened through the two-argument start. Several later
        // steps check for null before they read examId or examCount.
        transmitEntity = (ExamRecord) getIntent().getSerializableExtra("TRANSMIT_ENTITY");
        // Registered before the questions are shown, so the subscriber methods below can receive
        // events from the fragments the adapter creates. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // 内容根布局
        mLayoutSet = getWindow().getDecorView().findViewById(android.R.id.content);
        // 设置主题
        int theme = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_THEME_MODEL", 0);
        // The theme is read with a default of 0 and applied to the whole content frame before any
        // page is built.
        ExamViewHelper.applyTheme(mLayoutSet, theme);
        // 展示试题
        showQuestions(ExamDataHolder.items);
        // The listener is added after showQuestions has set the adapter, so the first page's state
        // comes from showQuestions rather than from onPageSelected.
        setupPageListener();
        // Creates the single player that every page's audio shares.
        initVoicePlayer();
        // 是否展示您也可以左右滑动引导蒙版
        showGuideIfNeeded();
    }

    // 展示您也可以左右滑动引导蒙版
    private void showGuideIfNeeded() {
        // The flag is written only when the user taps the overlay away, so the guide reappears on
        // each open until then.
        boolean isShowed = MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_ISSHOWED_EXAMGUIDE", false);
        if (isShowed) {
            return;
        }
        // Posting defers the overlay until the pager's queued work has run, so it is added after
        // the page content and draws above it.
        vpContent.post(new Runnable() {
            @Override
            public void run() {
                addGuideView();
            }
        });
    }

    private void addGuideView() {
        final ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        // Passing the root with attachToRoot false gives the overlay the frame's layout params
        // without adding it. addView below then adds it as the last child, so it covers the
        // screen.
        final View guideView = LayoutInflater.from(this).inflate(R.layout.layout_exam_guide, root, false);
        // 点击消失
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the overlay and saving the flag happen in the same tap, so a dismissed
                // guide is not shown again.
                root.removeView(guideView);
                MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_ISSHOWED_EXAMGUIDE", true);
            }
        });
        root.addView(guideView);
    }

    // 监听vp的滑动事件
    private void setupPageListener() {
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Audio from the page being left is stopped, and its play state is reported as
                // ended, before the new page is tracked.
                stopVoice();
                // 切换到另一个页面里时，停止播放录音
                EventBus.getDefault().post(new EventBusExamStopPlayResolutionEntity());
                // Guards against a selection that arrives while the list is empty or shorter than
                // the pager, for example right after a removal has rebuilt it.
                if (questions == null || questions.size() <= 0 || position >= questions.size()) {
                    return;
                }
                currentIndex = position;
                currentQuestion = questions.get(position);
                // Only the collect icon depends on the current question, so it is the only view
                // refreshed per page.
                updateCollectState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Lets onResume ignore its first call, because showQuestions has already started the countdown
     * during init.
     */
    boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        // 带倒计时的来源才需要恢复倒计时
        if (fromWhere == FROM_TIMED_EXAM
                || fromWhere == FROM_SCORED_EXAM
                || fromWhere == FROM_SCORED_TEST
                || fromWhere == FROM_PRACTICE
                || fromWhere == FROM_SHARED_EXAM) {
            // The clock restarts only when all of these hold: this is not the first resume, the
            // user is not returning from the answer sheet, the exam is not paused, and no
            // submission is under way or finished.
            if (!firstResume) {
                // 也有可能是点击跳入答题卡的
                if (!skipResume) {
                    // 处于暂停状态时，不要重新开始倒计时
                    if (!suspended) {
                        MingToolLogHelper.i(submitting + "===================" + submitted);
                        if (!submitting && !submitted) {
                            startCountdown();
                        }
                    }
                } else {
                    // 用过一次后，修改为需要回调onResume
                    skipResume = false;
                }
            }
            // Cleared after the first pass, whether or not the inner checks ran.
            firstResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 跳转答题卡或处于暂停状态时，不停止倒计时
        if (!skipResume && !suspended) {
            // onResume restarts the clock later. startCountdown's running flag stops that restart
            // from adding a second tick chain.
            stopCountdown();
        }
    }

    // 考试总题数
    int totalQuestions;

    // 考试剩余时间，单位：s
    int remainingSeconds;
    // 答题页展示的集合数据
    ArrayList<ExamItem> questions;
    // 当前题目序号，从0开始
    int currentIndex;
    // 当前题目
    ExamItem currentQuestion;

    // 0  做题模式
    // 1  背题模式
    int modelType = 0;

    // 展示题目
    public void showQuestions(ArrayList<ExamItem> questions) {
        // A null list, an empty list or an unbound pager closes the screen after a toast.
        if (questions == null || questions.size() <= 0 || vpContent == null) {
            ToastUtils.show("获取传递试题数据出错");
            finish();
        } else {
            // The list is kept by reference, not copied. Removals and flag changes made here
            // therefore also show in ExamDataHolder.items until onDestroy clears it.
            this.questions = questions;
            // The adapter reads this.questions, so the field is assigned before the adapter is
            // set.
            vpContent.setAdapter(new QuestionPagerAdapter(getSupportFragmentManager()));
            //初始化
            currentIndex = 0;
            //从历史记录跳进来时，需要自动跳转到上次做题到某个位置
            if (fromWhere == FROM_DEFAULT && transmitEntity != null) {
                // exitExam stores the resume position under the exam id written as text. For
                // example, examId 42 reads the key "42", and a missing key gives page 0.
                currentIndex = MingToolSPHelper.getInstance("SP_NAME_APP").getInt(String.valueOf(transmitEntity.examId), 0);
                // A saved index past the end restarts at page 0. For example, 30 is reset for a
                // list that now holds 20 items.
                if (currentIndex >= this.questions.size()) {
                    currentIndex = 0;
                }
            }
            currentQuestion = this.questions.get(currentIndex);
            if (fromWhere == FROM_DEFAULT) {
                // The default source shows collect and the mode switch and hides all timing
                // controls.
                ViewUtils.setViewVisibility(llCollect, View.VISIBLE);
                ViewUtils.setViewVisibility(llSubmit, View.GONE);
                ViewUtils.setViewVisibility(llRemove, View.GONE);
                updateCollectState();
                ViewUtils.setViewVisibility(llExamModeSwitch, View.VISIBLE);
                ViewUtils.setViewVisibility(tvExamCountdown, View.GONE);
                ViewUtils.setViewVisibility(ivPauseTestTime, View.GONE);
                // Page 0 is already showing after setAdapter, so only a later saved page needs a
                // jump. That jump fires onPageSelected, which sets the same index again.
                if (currentIndex > 0) {
                    vpContent.setCurrentItem(currentIndex);
                }
            } else if (fromWhere == FROM_COLLECTION || fromWhere == FROM_NOTE || fromWhere == FROM_ERROR) {
                // These sources show a list whose items can be taken off it, so the remove button
                // replaces collect and submit, and no clock runs.
                ViewUtils.setViewVisibility(llCollect, View.GONE);
                ViewUtils.setViewVisibility(llSubmit, View.GONE);
                ViewUtils.setViewVisibility(llRemove, View.VISIBLE);
                ViewUtils.setViewVisibility(llExamModeSwitch, View.VISIBLE);
                ViewUtils.setViewVisibility(tvExamCountdown, View.GONE);
                ViewUtils.setViewVisibility(ivPauseTestTime, View.GONE);
            } else if (fromWhere == FROM_TIMED_EXAM
                    || fromWhere == FROM_SCORED_EXAM
                    || fromWhere == FROM_PRACTICE
                    || fromWhere == FROM_SCORED_TEST
                    || fromWhere == FROM_SHARED_EXAM) {
                // Timed sources show submit, the countdown and the pause button, and hide collect,
                // remove and the mode switch.
                ViewUtils.setViewVisibility(llCollect, View.GONE);
                ViewUtils.setViewVisibility(llSubmit, View.VISIBLE);
                ViewUtils.setViewVisibility(llRemove, View.GONE);
                ViewUtils.setViewVisibility(llExamModeSwitch, View.GONE);
                ViewUtils.setViewVisibility(tvExamCountdown, View.VISIBLE);
                ViewUtils.setViewVisibility(ivPauseTestTime, View.VISIBLE);
                // When there is no record, or its examCount is 0, the total is counted from the
                // items here.
                if (transmitEntity == null || transmitEntity.examCount == 0) {
                    //统计题目数量（大题算小题，9 完形填空、10 阅读理解、14 问答）
                    for (int i = 0; i < this.questions.size(); i++) {
                        int t = this.questions.get(i).type;
                        if (t != 9 && t != 10 && t != 14) {
                            totalQuestions++;
                        } else {
                            // Compound items count once per child. Two plain items plus a reading
                            // item with 5 children give 7, so the clock starts at 420 seconds.
                            totalQuestions += this.questions.get(i).children.size();
                        }
                    }
                } else {
                    // A non-zero examCount from the record is used as given, even if it differs
                    // from the number of items.
                    totalQuestions = transmitEntity.examCount;
                }
                // 注意：秒级别
                remainingSeconds = totalQuestions * 60;
                // 默认先展示原始值
                TextViewUtils.setTextSafely(tvExamCountdown, "倒计时：" + CountdownFormatter.format(remainingSeconds));
                // Starting here is why onResume skips its first call. The first tick arrives one
                // second later.
                startCountdown();
            }
        }
        if (questions != null) {
            // Removes the list object itself as a sticky event, so EventBus keeps no sticky copy
            // of it. This also runs after finish when the list was non-null but empty.
            EventBus.getDefault().removeStickyEvent(questions);
        }
    }

    // 倒计时Handler
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message is one tick. A non-zero count drops by one and queues the next tick, so
            // a start of 90 reaches 0 on the 90th tick. The tick that finds 0 stops the chain and
            // shows the time-up dialog.
            if (remainingSeconds == 0) {
                stopCountdown();
                TextViewUtils.setTextSafely(tvExamCountdown, "倒计时：00:00");
                showTimeUpDialog();
            } else {
                remainingSeconds--;
                TextViewUtils.setTextSafely(tvExamCountdown, "倒计时：" + CountdownFormatter.format(remainingSeconds));
                // Re-posting from inside the handler keeps one message chain alive. stopCountdown
                // breaks it by removing message 2001.
                countdownHandler.sendEmptyMessageDelayed(2001, 1000);
            }
        }
    };

    // 倒计时是否在运行
    public boolean countdownRunning = false;

    // 开始或继续倒计时
    private void startCountdown() {
        // Nothing restarts the clock once the exam has been submitted, whichever caller asks.
        if (submitted) {
            return;
        }
        // Without this guard, a second call would queue a parallel chain and the clock would run
        // twice as fast.
        if (countdownRunning) {
            return;
        }
        countdownRunning = true;
        countdownHandler.sendEmptyMessageDelayed(2001, 1000);
    }

    // 停止一切倒计时相关
    private void stopCountdown() {
        // Clearing the flag and the queued message together lets the next startCountdown begin a
        // fresh chain.
        countdownRunning = false;
        countdownHandler.removeMessages(2001);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventExamErrorAnalysis(EventBusExamErrorAnalysisEntity entity) {
        if (questions == null && vpContent != null) {
            return;
        }
        // The copy is iterated while matching items are removed from the live list, so the
        // removals do not shift the indexes the loop still reads.
        ArrayList<ExamItem> copy = new ArrayList<>();
        copy.addAll(questions);
        for (int i = 0; i < copy.size(); i++) {
            ExamItem temp = copy.get(i);
            // Only items that are both answered and correct are dropped. Unanswered items stay and
            // are shown with the wrong ones.
            if (temp.answered && temp.correct) {
                questions.remove(temp);
            }
        }
        // If every item was answered correctly, the full list is put back, so the pager never ends
        // up empty.
        if (questions.size() == 0) {
            ToastUtils.show("您全部做对没有错题");
            questions.addAll(copy);
        }
        // A new adapter is needed because the list may have shrunk. The position resets to the
        // first remaining item.
        vpContent.setAdapter(new QuestionPagerAdapter(getSupportFragmentManager()));
        currentIndex = 0;
        currentQuestion = questions.get(0);
    }

    // 刷新收藏按钮状态
    private void updateCollectState() {
        ExamItem currentQuestion = this.currentQuestion;
        // Until a current question exists, the button keeps its current look.
        if (currentQuestion == null) {
            return;
        }
        if (currentQuestion.isCollect) {
            ivCollect.setImageResource(R.drawable.icon_doexam_collection_focus);
            TextViewUtils.setTextSafely(tvCollect, "已收藏");
        } else {
            ivCollect.setImageResource(R.drawable.icon_doexam_collection_normal);
            TextViewUtils.setTextSafely(tvCollect, "收藏");
        }
    }

    // 切换不同模式
    private void switchModel(int model) {
        // Re-selecting the active tab posts nothing, so fragments only hear about real changes.
        if (modelType == model) {
            return;
        }
        //做题模式
        if (model == 0) {
            tvIndicatorDo.setTextColor(Color.parseColor("#02C260"));
            ViewUtils.setViewVisibility(viewIndicatorDo, View.VISIBLE);
            tvIndicatorRecite.setTextColor(Color.parseColor("#383838"));
            ViewUtils.setViewVisibility(viewIndicatorRecite, View.INVISIBLE);
        } else if (model == 1) {
            //背题模式
            tvIndicatorDo.setTextColor(Color.parseColor("#383838"));
            ViewUtils.setViewVisibility(viewIndicatorDo, View.INVISIBLE);
            tvIndicatorRecite.setTextColor(Color.parseColor("#02C260"));
            ViewUtils.setViewVisibility(viewIndicatorRecite, View.VISIBLE);
        }
        modelType = model;
        // Fragments receive the new mode through this event and redraw for it. getModelType serves
        // pages created later.
        EventBus.getDefault().post(new EventBusExamModelSwitchEntity(modelType));
    }

    // 跳转答题卡后返回时跳过一次onResume的处理
    boolean skipResume = false;

    // 查看答题卡
    public void openAnswerSheet() {
        // Makes the next onPause leave the countdown running, and makes the next onResume do
        // nothing except clear this flag. Time spent on the answer sheet therefore still counts.
        skipResume = true;
        // The answer sheet reads the current list, which may already be filtered, through the
        // shared holder.
        ExamDataHolder.items = questions;
        if (fromWhere == FROM_DEFAULT || fromWhere == FROM_COLLECTION || fromWhere == FROM_NOTE || fromWhere == FROM_ERROR) {
            // Untimed sources pass no submitted flag.
            AnswerSheetActivity.start(this, fromWhere, currentIndex);
        } else if (fromWhere == FROM_TIMED_EXAM
                || fromWhere == FROM_SCORED_EXAM
                || fromWhere == FROM_PRACTICE
                || fromWhere == FROM_SCORED_TEST
                || fromWhere == FROM_SHARED_EXAM) {
            // Timed sources also pass submitted, so the sheet knows whether the exam is already
            // closed.
            AnswerSheetActivity.start(this, fromWhere, currentIndex, submitted);
        }
    }

    // 答题页暂停计时标记
    public boolean suspended = false;

    // 是否正在交卷
    boolean submitting = false;
    // 标记是否点击了弹窗的确认按钮
    boolean dialogConfirmed = false;

    /**
     * Counts the unanswered sub-questions, pauses the clock and asks for confirmation. Compound
     * types 9, 10 and 14 count each unanswered child, and every other item counts itself.
     */
    public void showSubmitDialog() {
        if (questions == null || questions.size() == 0) {
            return;
        }
        // Setting submitting first keeps onResume from restarting the clock while the dialog is
        // open.
        submitting = true;
        stopCountdown();
        int unDoneCount = 0;
        for (int i = 0; i < questions.size(); i++) {
            ExamItem temp = questions.get(i);
            if (temp.type == 9
                    || temp.type == 10
                    || temp.type == 14) {
                // A compound item with no children adds nothing to the count.
                if (temp.children == null || temp.children.size() <= 0) {
                    continue;
                }
                for (int j = 0; j < temp.children.size(); j++) {
                    ExamItem child = temp.children.get(j);
                    if (!child.answered) {
                        unDoneCount++;
                    }
                }
            } else {
                //题目尚未答题
                if (!temp.answered) {
                    unDoneCount++;
                }
            }
        }
        StringBuffer message = new StringBuffer();
        if (unDoneCount == 0) {
            message.append("您已全部做完");
        } else {
            // For instance, one unanswered plain item plus two unanswered children of a cloze item
            // gives the message with 3.
            message.append("您还有").append(unDoneCount).append("道小题未做");
        }
        String confirmText = "确认交卷";
        if (fromWhere == FROM_TIMED_EXAM || fromWhere == FROM_SCORED_EXAM || fromWhere == FROM_PRACTICE || fromWhere == FROM_SCORED_TEST) {
            confirmText = "确认交卷";
        } else if (fromWhere == FROM_SHARED_EXAM) {
            // In the shared-exam source, the button shows the share wording unless the launch flag
            // was set.
            boolean forwardTransmit = getIntent().getBooleanExtra("TRANSMIT_BOOLEAN", false);
            if (forwardTransmit) {
                confirmText = "确认交卷";
            } else {
                confirmText = "分享交卷";
            }
        }
        new ConfirmDialogBuilder(this)
                .setMessage(message.toString())
                .setConfirmText(confirmText)
                .setListener(new ConfirmDialogBuilder.OnBuilderActionListener() {
                    @Override
                    public void onCancel(View widget) {
                        // 开启计时
                        startCountdown();
                        // startCountdown ignores repeat calls, so a second restart from the
                        // dismiss listener does no harm.
                        submitting = false;
                    }

                    @Override
                    public void onConfirm(View widget) {
                        // Set before submitting, so the dismiss listener, which runs when the
                        // dialog closes, does not restart the clock.
                        dialogConfirmed = true;
                        confirmSubmit();
                    }
                })
                .show()
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Covers every close that is not a confirm: it resets the submitting flag
                        // and restores the clock.
                        if (!dialogConfirmed) {
                            submitting = false;
                            startCountdown();
                            dialogConfirmed = false;
                        }
                    }
                });
    }

    // 不能取消，不能关闭，直接进行交卷
    private void showTimeUpDialog() {
        // The single button is the only way out, and setCancelable(false) on the shown dialog
        // blocks back presses and outside taps.
        new ConfirmDialog(this)
                .setPositiveText("立即交卷")
                .setTitle("温馨提示")
                .setMessage("考试时间已结束，请交卷")
                .setSingleButton(true)
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        confirmSubmit();
                    }
                })
                .show()
                .setCancelable(false);
    }

    // 交卷：有权限时直接提交，否则先分享
    public void confirmSubmit() {
        // Stays set through the share flow until onShareSuccess clears it or submission completes.
        submitting = true;
        if (fromWhere == FROM_TIMED_EXAM
                || fromWhere == FROM_SCORED_EXAM
                || fromWhere == FROM_SCORED_TEST
        ) {
            // The purchased course types are stored as one string and matched by substring against
            // the selected major id. That id defaults to -1 when none is stored.
            String overbuyTypes = MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USER_OVERBUY_COURSETYPES");
            // 当前选中的专业编号
            int majorType = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID", -1);
            if (!TextUtils.isEmpty(overbuyTypes) && (overbuyTypes.contains(String.valueOf(majorType)))) {
                // When the stored string contains the major id, submission happens at once and the
                // share step is skipped.
                submitExam(buildResultEntity());
            } else {
                // Otherwise a share comes first. shareType picks the kind of share, and
                // shareRequested marks it as started by this page, so onShareConfirmed later
                // finishes the submission.
                shareType = 5461332;
                shareRequested = true;
                startShare();
            }
        } else if (fromWhere == FROM_SHARED_EXAM) {
            // The shared-exam source always shares before submitting, using its own share kind.
            shareType = 5461334;
            shareRequested = true;
            startShare();
        } else if (fromWhere == FROM_PRACTICE) {
            // Practice always shares before submitting, using the same share kind as the timed
            // exams.
            shareType = 5461332;
            shareRequested = true;
            startShare();
        }
    }

    // 只有由本页发起的分享才处理，此时恢复倒计时
    @Override
    protected void onShareSuccess() {
        // Ignores shares that this page did not start.
        if (!shareRequested) {
            return;
        }
        // Clears submitting and resumes the clock, which leaves the exam open for more answers.
        submitting = false;
        startCountdown();
    }

    @Override
    protected void onShareConfirmed() {
        // 不是本页发起的分享则不处理
        if (!shareRequested) {
            return;
        }
        // A further confirm after submission is ignored, so results are not sent twice.
        if (submitted) {
            return;
        }
        finishShare();
        // The label changes before the per-source submit, which also disables the button.
        TextViewUtils.setTextSafely(tvSubmit, "已交卷");
        // 不同来源，提交分数
        if (fromWhere == FROM_TIMED_EXAM || fromWhere == FROM_SCORED_EXAM || fromWhere == FROM_SCORED_TEST) {
            // 传递结果对象
            submitExam(buildResultEntity());
        } else if (fromWhere == FROM_SHARED_EXAM) {
            // The shared exam goes through finishSubmit, which can also send a sign-in.
            finishSubmit(buildResultEntity());
        } else if (fromWhere == FROM_PRACTICE) {
            // Practice uploads a study result instead of an exam score.
            submitStudyResult(buildResultEntity());
        }
    }

    // 是否已交卷
    public boolean submitted;

    // 交卷，未带转发标记时签到
    private void finishSubmit(ExamResultActivity.ExamResultData resultEntity) {
        // Disabling the button and setting submitted first block a second submit while the result
        // screen opens.
        ViewUtils.setViewEnabledAndClickable(llSubmit, false);
        submitted = true;
        // Without the launch flag, a sign-in request is sent as well as the result.
        boolean transmit = getIntent().getBooleanExtra("TRANSMIT_BOOLEAN", false);
        if (!transmit) {
            signIn();
        }
        //传递结果对象
        ExamResultActivity.start(this, fromWhere, resultEntity);
        // Other screens learn of the submission through this event.
        EventBus.getDefault().post(new EventBusExamSubmitEntity());
    }

    // 提交练习结果并跳转结果页
    public void submitStudyResult(ExamResultActivity.ExamResultData resultEntity) {
        // Like finishSubmit, this locks the button and marks the exam submitted before any request
        // is sent.
        ViewUtils.setViewEnabledAndClickable(llSubmit, false);
        submitted = true;
        //提交试卷结果
        submitStartStudy(resultEntity.getTotalCount(), resultEntity.getRightCount(), resultEntity.getDoneCount(), resultEntity.getSpendTime());
        //传递结果对象
        StartStudyResultExamActivity.start(this, StartStudyResultExamActivity.FROM_EXAM, resultEntity);
        // The same submit event as the other paths, sent after the practice result screen is
        // started.
        EventBus.getDefault().post(new EventBusExamSubmitEntity());
    }

    // 交卷，部分来源提交分数，并跳转结果页
    public void submitExam(ExamResultActivity.ExamResultData resultEntity) {
        // Only scored exams and scored tests upload the right, wrong and total counts. Plain timed
        // exams just open the result screen.
        if (fromWhere == FROM_SCORED_EXAM || fromWhere == FROM_SCORED_TEST) {
            //提交试卷结果
            submitExamResult(resultEntity.getRightCount(), resultEntity.getWrongCount(), resultEntity.getTotalCount());
        }
        ViewUtils.setViewEnabledAndClickable(llSubmit, false);
        submitted = true;
        //传递结果对象
        ExamResultActivity.start(this, fromWhere, resultEntity);
        EventBus.getDefault().post(new EventBusExamSubmitEntity());
    }

    /**
     * Walks the questions once. Types 9 and 10 add every child to both the total and the objective
     * count, and types 1 to 4 add one to each. Type 14 adds its children to the total only, and
     * any other type adds one to the total. Only objective items can add to the right and done
     * counts.
     */
    private ExamResultActivity.ExamResultData buildResultEntity() {
        if (questions != null && questions.size() != 0) {
            int rightCount = 0;
            int totalCount = 0;
            // 选择类小题数量
            int objectiveCount = 0;
            // 已做题目数量
            int doneCount = 0;
            // Example: two single-choice items, one answered correctly, plus a cloze with 4
            // children, of which 3 are answered and 2 correct. That gives total 6, objective 6,
            // right 3 and done 4.
            for (int i = 0; i < questions.size(); i++) {
                ExamItem temp = questions.get(i);
                if (temp.type == 9
                        || temp.type == 10) {
                    //小题数量
                    totalCount += temp.children.size();
                    objectiveCount += temp.children.size();
                    for (int j = 0; j < temp.children.size(); j++) {
                        ExamItem child = temp.children.get(j);
                        // A child counts as right only when answered, so an unanswered child with
                        // a stale correct flag is not counted.
                        if (child.answered && child.correct) {
                            rightCount++;
                        }
                        //统计做题的数量
                        if (child.answered) {
                            doneCount++;
                        }
                    }
                } else if (temp.type == 1
                        || temp.type == 2
                        || temp.type == 3
                        || temp.type == 4) {
                    totalCount++;
                    objectiveCount++;
                    if (temp.answered) {
                        doneCount++;
                    }
                    if (temp.answered && temp.correct) {
                        rightCount++;
                    }
                } else if (temp.type == 14) {
                    // Question-and-answer children raise the total but never the objective, right
                    // or done counts.
                    totalCount += temp.children.size();
                } else {
                    // Every other type, such as the fill-in kinds, counts toward the total only.
                    totalCount++;
                }
            }
            //利用总时长减去剩余的时长，就是答题的时长
            int spendTime = totalQuestions * 60 - remainingSeconds;
            ExamRecord transmitEntity = this.transmitEntity;
            // The time spent uses the same base as the countdown. With 10 questions the base is
            // 600 seconds, so 420 seconds left means 180 seconds used.
            ExamResultActivity.ExamResultData resultEntity = new ExamResultActivity.ExamResultData(transmitEntity, rightCount, totalCount, objectiveCount, rightCount, spendTime);
            resultEntity.setAnsweredCount(doneCount);
            // The question count equals the total computed above, with compound children included.
            resultEntity.setQuestionCount(totalCount);
            return resultEntity;
        }
        //生成空对象
        return new ExamResultActivity.ExamResultData(new ExamRecord(0, "", 1), 0, 0, 0, 0, 0);
    }

    /**
     * Lets fragments read the current mode, where 0 means doing and 1 means reciting.
     */
    public int getModelType() {
        return modelType;
    }

    /**
     * 提交练习结果
     */
    private void submitStartStudy(int totalCount, int rightCount, int doneCount, int spendTime) {
        // Without a record there is no exam id to report, so nothing is sent.
        if (transmitEntity == null) {
            return;
        }
        //请求参数
        int id = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        int examId = transmitEntity.examId;
        // Sent with no callback. The result screen opens whatever the outcome.
        HttpHelper.post(new RequestSubmitStartStudyResultEntity(id, examId, totalCount, rightCount, doneCount, spendTime));
    }

    /**
     * Confirming removes the current question from this source's list. The collection source uses
     * the collect toggle, the note source posts an empty note, and the error source calls the
     * error-removal request.
     */
    private void showRemoveDialog() {
        new ConfirmDialog(this)
                .setTitle("移除提醒")
                .setMessage("您确定移除该题？")
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        // The current question can be null only before a page has been set, in
                        // which case confirming does nothing.
                        if (currentQuestion == null) {
                            return;
                        }
                        int examId = currentQuestion.id;
                        if (fromWhere == FROM_COLLECTION) {
                            collectQuestion(llRemove, examId);
                        } else if (fromWhere == FROM_NOTE) {
                            addNote(examId);
                        } else if (fromWhere == FROM_ERROR) {
                            removeError(examId);
                        }
                    }
                })
                .show();
    }

    private void removeError(final int id) {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        // Tagged with TAG, so onDestroy can cancel it along with the page's other tagged requests.
        HttpHelper.postWithTag(new RequestRemoveExamErorrEntity(userId, id), TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                // The reply may arrive after the screen has gone, so the callback returns without
                // touching any view.
                if (ActivityUtils.isActivityInvalid(DoExamActivity.this) || ViewUtils.isNull(llRemove)) {
                    return;
                }
                ResponseCodeAndMsgEntity entity = MingToolGsonHelper.toBean(response, ResponseCodeAndMsgEntity.class);
                // Any status other than 200, or a reply that cannot be parsed, leaves the list
                // unchanged.
                if (entity == null || entity.getStatusCode() != 200) {
                    ToastUtils.show("移除失败");
                    return;
                }
                if (currentQuestion == null) {
                    return;
                }
                // Types 3 and 4 carry groupIndex, counted from 1, and groupSize. The loop finds
                // the group's first page as currentIndex minus (groupIndex minus 1). For
                // currentIndex 7, groupIndex 3 and groupSize 4, the scan covers pages 5 to 9,
                // clipped to the list. If groupIndex is outside 1 to groupSize, the scan covers
                // the whole list.
                if (currentQuestion.type == 4
                        || currentQuestion.type == 3) {
                    int tempCurrentStartIndex = questions.size();
                    int tempCurrentEndIndex = 0;
                    int index = 0;
                    //找到该题干的位置
                    for (int i = 0; i < currentQuestion.groupSize; i++) {
                        if (i + 1 == currentQuestion.groupIndex) {
                            tempCurrentEndIndex = currentIndex - i;
                            tempCurrentStartIndex = tempCurrentEndIndex + currentQuestion.groupSize;
                            index = tempCurrentEndIndex;
                            break;
                        }
                    }
                    //找到转化好的当前位置
                    ArrayList<ExamItem> tempList = new ArrayList<>();
                    // Scanning a copy lets items be removed from the live list without shifting
                    // the indexes still to be read.
                    tempList.addAll(questions);
                    for (int i = index; i < tempCurrentStartIndex + 1; i++) {
                        if (i < tempList.size()) {
                            ExamItem temp = tempList.get(i);
                            //如果题目的id是一样的，就是同一个题目
                            if (temp.id == currentQuestion.id) {
                                if (fromWhere == FROM_ERROR) {
                                    // Every entry in range that shares the current id is removed,
                                    // so a question spread over several pages disappears entirely.
                                    questions.remove(temp);
                                }
                            }
                        }
                    }
                } else {
                    if (fromWhere == FROM_ERROR) {
                        questions.remove(currentQuestion);
                    }
                }
                // The list may now be shorter or empty, so the pager is rebuilt or the screen
                // closes.
                refreshAfterRemove();
            }

            @Override
            public void onFailure(Exception exception) {
                // Network failures only show the exception message, and the list stays as it was.
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    /**
     * An emptied list posts the delete event and closes the screen. Otherwise the adapter is
     * rebuilt and the index is kept between 0 and size minus 1 before the pager jumps to it.
     */
    private void refreshAfterRemove() {
        //刷新适配器
        if (questions.size() == 0) {
            // Posted before finishing, so subscribers elsewhere can react to the emptied list.
            EventBus.getDefault().post(new EventBusExamDelEntity());
            finish();
        } else {
            // Replacing the adapter makes the pager re-read the shortened list.
            vpContent.setAdapter(new QuestionPagerAdapter(getSupportFragmentManager()));
            if (currentIndex >= questions.size()) {
                //跳到最后的问题
                currentIndex = questions.size() - 1;
            } else {
                if (currentIndex == 0) {
                    currentIndex = 0;
                } else {
                    currentIndex++;
                }
            }
            // The final clamp means a list of 5 can never leave an index above 4.
            if (currentIndex >= questions.size()) {
                currentIndex = questions.size() - 1;
            }
            currentQuestion = questions.get(currentIndex);
            // currentQuestion is set before the jump so the bottom bar works even if the page does
            // not change.
            vpContent.setCurrentItem(currentIndex);
        }
    }

    /**
     * 打开试题纠错页
     */
    public void showSubmitError(int recordId) {
        SubmitExamErrorActivity.start(this, recordId);
    }

    // 提交某个题目的答题结果
    public void submitAnswers(final int id, boolean right, ArrayList<Integer> answers) {
        // Sorts the caller's list in place, so the letters come out in option order.
        Collections.sort(answers);
        //把选项序号转为字母
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < answers.size(); i++) {
            // Option indexes start at 0 and become capitals by adding 65. For example, [2, 0]
            // sorts to [0, 2] and becomes "AC".
            char temp = (char) (answers.get(i).intValue() + 65);
            buffer.append(temp);
        }
        //正确与否
        int tempRight = 0;
        // The server receives correctness as 1 or 0.
        if (right) {
            tempRight = 1;
        }
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        // Sent with no callback, so a failed upload is not reported to the user.
        HttpHelper.post(new SubmitAnswerResultEntity(id, userId, tempRight, buffer.toString()));
    }

    // 提交某个题目的文字答案
    public void submitAnswer(final int id, boolean right, String answers) {
        //正确与否
        int tempRight = 0;
        if (right) {
            tempRight = 1;
        }
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        // Text answers are sent as given, unlike submitAnswers, which turns option indexes into
        // letters.
        HttpHelper.post(new SubmitAnswerResultEntity(id, userId, tempRight, answers));
    }

    // 提交考试结果
    public void submitExamResult(final int right, final int wrong, final int totalCount) {
        // Without a record, the id sent is 0.
        int recordId = 0;
        if (transmitEntity != null) {
            recordId = transmitEntity.examId;
        }
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.post(new RequestSubmitExamResultEntity(recordId, userId, right, wrong, totalCount));
    }

    // 以空内容提交笔记，即移除该题笔记
    public void addNote(int id) {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        // Posts an empty note for the question, and a 200 reply is treated as the note having been
        // removed.
        HttpHelper.postWithTag(new RequestExamAddNoteEntity(id, userId, ""), TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                if (ActivityUtils.isActivityInvalid(DoExamActivity.this) || ViewUtils.isNull(llRemove)) {
                    return;
                }
                ResponseCodeAndMsgEntity entity = MingToolGsonHelper.toBean(response, ResponseCodeAndMsgEntity.class);
                if (entity == null || entity.getStatusCode() != 200) {
                    ToastUtils.show("移除失败");
                    return;
                }
                if (currentQuestion == null) {
                    return;
                }
                // Uses the same group scan as removeError, but entries are removed only in the
                // note source.
                if (currentQuestion.type == 4
                        || currentQuestion.type == 3) {
                    int tempCurrentStartIndex = questions.size();
                    int tempCurrentEndIndex = 0;
                    int index = 0;
                    //找到该题干的位置
                    for (int i = 0; i < currentQuestion.groupSize; i++) {
                        if (i + 1 == currentQuestion.groupIndex) {
                            tempCurrentEndIndex = currentIndex - i;
                            tempCurrentStartIndex = tempCurrentEndIndex + currentQuestion.groupSize;
                            index = tempCurrentEndIndex;
                            break;
                        }
                    }
                    //找到转化好的当前位置
                    ArrayList<ExamItem> tempList = new ArrayList<>();
                    tempList.addAll(questions);
                    for (int i = index; i < tempCurrentStartIndex + 1; i++) {
                        if (i < tempList.size()) {
                            ExamItem temp = tempList.get(i);
                            //如果题目的id是一样的，就是同一个题目
                            if (temp.id == currentQuestion.id) {
                                if (fromWhere == FROM_NOTE) {
                                    questions.remove(temp);
                                }
                            }
                        }
                    }
                } else {
                    if (fromWhere == FROM_NOTE) {
                        questions.remove(currentQuestion);
                    }
                }
                //刷新适配器
                refreshAfterRemove();
            }

            @Override
            public void onFailure(Exception exception) {
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    // 为题目切换收藏状态
    public void collectQuestion(final View view, final int id) {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        // The request carries no wanted state. On a 200 reply the local flag is flipped.
        HttpHelper.postWithTag(new RequestExamCollectEntity(id, userId), TAG, new Callback() {
            @Override
            public void onStart() {
                // The tapped view stays disabled until onFinish, which blocks double taps while
                // the request is in flight.
                ViewUtils.setViewEnabledAndClickable(view, false);
            }

            @Override
            public void onSuccess(String response) {
                if (ActivityUtils.isActivityInvalid(DoExamActivity.this) || ViewUtils.isNull(view)) {
                    return;
                }
                ResponseCodeAndMsgEntity entity = MingToolGsonHelper.toBean(response, ResponseCodeAndMsgEntity.class);
                if (entity == null || entity.getStatusCode() != 200) {
                    if (currentQuestion == null) {
                        ToastUtils.show("操作失败");
                    } else {
                        // The failure message reflects the state before any flip: a question not
                        // yet collected reads as a failed collect, otherwise as a failed removal.
                        if (!currentQuestion.isCollect) {
                            ToastUtils.show("收藏失败");
                        } else {
                            ToastUtils.show("移除失败");
                        }
                    }
                    return;
                }
                if (currentQuestion == null) {
                    return;
                }
                MingToolLogHelper.i("==============收藏=======onSucess===================" + fromWhere);
                // Uses the same group scan as removeError. Every entry in range with the current
                // id has its flag flipped, so all pages of a grouped question agree.
                if (currentQuestion.type == 4
                        || currentQuestion.type == 3) {
                    MingToolLogHelper.i("==============收藏=======onSucess======ExamType.EXAM_OPTION_TYPE============="
                            + fromWhere);
                    int tempCurrentStartIndex = questions.size();
                    int tempCurrentEndIndex = 0;
                    int index = 0;
                    //找到该题干的位置
                    for (int i = 0; i < currentQuestion.groupSize; i++) {
                        if (i + 1 == currentQuestion.groupIndex) {
                            tempCurrentEndIndex = currentIndex - i;
                            tempCurrentStartIndex = tempCurrentEndIndex + currentQuestion.groupSize;
                            index = tempCurrentEndIndex;
                            break;
                        }
                    }
                    //找到转化好的当前位置
                    ArrayList<ExamItem> tempList = new ArrayList<>();
                    tempList.addAll(questions);
                    for (int i = index; i < tempCurrentStartIndex + 1; i++) {
                        if (i < tempList.size()) {
                            ExamItem temp = tempList.get(i);
                            //如果题目的id是一样的，就是同一个题目
                            if (temp.id == currentQuestion.id) {
                                //切换状态
                                temp.isCollect = !temp.isCollect;
                                // In the collection source, un-collecting also drops the entry
                                // from the list.
                                if (fromWhere == FROM_COLLECTION) {
                                    questions.remove(temp);
                                }
                            }
                        }
                    }
                } else {
                    //切换状态
                    currentQuestion.isCollect = !currentQuestion.isCollect;
                    MingToolLogHelper.i("==============收藏=======onSucess====else==ExamType.EXAM_OPTION_TYPE============="
                            + fromWhere);
                    if (fromWhere == FROM_COLLECTION) {
                        questions.remove(currentQuestion);
                    }
                }
                //刷新适配器
                if (fromWhere == FROM_COLLECTION) {
                    // A removal changes the list, so the pager is rebuilt. Otherwise only the icon
                    // needs refreshing.
                    refreshAfterRemove();
                } else {
                    updateCollectState();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                ToastUtils.show(exception.getMessage());
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure and re-enables the button.
                ViewUtils.setViewEnabledAndClickable(view, true);
            }
        });
    }

    public void signIn() {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        int courseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
        // Sent with a null tag instead of TAG, unlike the other tagged requests here.
        HttpHelper.postWithTag(new RequestExamSignInEntity(userId, courseId), null, new Callback() {
            @Override
            public void onSuccess(String response) {
                ResponseCodeAndMsgEntity entity = MingToolGsonHelper.toBean(response, ResponseCodeAndMsgEntity.class);
                if (entity == null || entity.getStatusCode() != 200) {
                    // A non-200 reply is dropped silently, and no toast is shown.
                    return;
                }
                ToastUtils.show("签到成功");
                //需要刷新首页的显示
                EventBus.getDefault().post(new EventBusSignInSucHomeRefreshEntity());
            }

            @Override
            public void onFailure(Exception exception) {
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    // 跳转到答题卡选中的位置
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAnswerSheetPosition(EventBusExamAnswerSheetPositionEntity position) {
        // Positions beyond the adapter's count are ignored. setCurrentItem fires onPageSelected
        // when the page changes, and that updates currentQuestion.
        if (position == null
                || vpContent == null
                || position.position >= vpContent.getAdapter().getCount()) {
            return;
        }
        currentIndex = position.position;
        vpContent.setCurrentItem(position.position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventExamGoAnswerSheet(EventBusExamResultShowAnswerSheetEntity entity) {
        // Does nothing once the activity has been destroyed.
        if (isDestroyed()) {
            return;
        }
        // Here the list travels as a sticky event instead of through ExamDataHolder, and -1 passes
        // no current position.
        EventBus.getDefault().postSticky(new AnswerSheetActivity.AnswerSheetData(questions));
        AnswerSheetActivity.start(this, fromWhere, -1, submitted);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddNote(EventBusAddNoteEntity entity) {
        if (entity == null) {
            return;
        }
        if (currentQuestion == null) {
            return;
        }
        // Type 3 and 4 entries are found with the same group scan, and every entry that shares the
        // id receives the note.
        if (currentQuestion.type == 4
                || currentQuestion.type == 3) {
            int tempCurrentStartIndex = questions.size();
            int tempCurrentEndIndex = 0;
            int index = 0;
            //找到该题干的位置
            for (int i = 0; i < currentQuestion.groupSize; i++) {
                if (i + 1 == currentQuestion.groupIndex) {
                    tempCurrentEndIndex = currentIndex - i;
                    tempCurrentStartIndex = tempCurrentEndIndex + currentQuestion.groupSize;
                    index = tempCurrentEndIndex;
                    break;
                }
            }
            //找到转化好的当前位置
            ArrayList<ExamItem> tempList = new ArrayList<>();
            tempList.addAll(questions);
            for (int i = index; i < tempCurrentStartIndex + 1; i++) {
                if (i < tempList.size()) {
                    ExamItem temp = tempList.get(i);
                    //如果题目的id是一样的，就是同一个题目
                    if (temp.id == currentQuestion.id) {
                        temp.note = entity.noteContent;
                    }
                }
            }
        } else if (currentQuestion.type != 9
                && currentQuestion.type != 10
                && currentQuestion.type != 14
        ) {
            // Plain questions take the note directly.
            currentQuestion.note = entity.noteContent;
        } else if (currentQuestion.children != null && currentQuestion.children.size() > 0) {
            for (int i = 0; i < currentQuestion.children.size(); i++) {
                // Compound items copy the one note onto every child.
                currentQuestion.children.get(i).note = entity.noteContent;
            }
        }
        //通知更新界面
        EventBus.getDefault().post(new EventBusAddNoteRefreshUIEntity(entity.examId));
    }

    @OnClick({R.id.iv_back, R.id.iv_setting, R.id.iv_last, R.id.iv_next, R.id.ll_answersheet,
            R.id.ll_collect, R.id.ll_submit, R.id.llRemove, R.id.rlDoModel, R.id.rlReciteModel,
            R.id.ivPauseTestTime})
    public void onViewClicked(View view) {
        // Dispatches all header and bottom-bar taps by view id.
        switch (view.getId()) {
            case R.id.ivPauseTestTime:
                // Pausing is refused after submission, since the clock no longer runs.
                if (submitted) {
                    ToastUtils.show("已交卷");
                    return;
                }
                ExamTestPauseActivity.start(this);
                break;
            case R.id.iv_back:
                exitExam();
                break;
            case R.id.iv_setting:
                SettingDialogBuilder builder = new SettingDialogBuilder(this);
                builder.build().show();
                break;
            case R.id.iv_last:
                // Previous and next respect the adapter's bounds and show a toast at either end.
                previousQuestion();
                break;
            case R.id.iv_next:
                nextQuestion();
                break;
            case R.id.ll_collect:
                if (currentQuestion == null) {
                    return;
                }
                //收藏
                int examId = currentQuestion.id;
                // The tapped view itself is passed, so it is the one disabled during the request.
                collectQuestion(view, examId);
                break;
            case R.id.ll_answersheet:
                openAnswerSheet();
                break;
            case R.id.ll_submit:
                showSubmitDialog();
                break;
            case R.id.rlDoModel:
                switchModel(0);
                break;
            case R.id.rlReciteModel:
                switchModel(1);
                break;
            case R.id.llRemove:
                showRemoveDialog();
                break;
        }
    }

    // 语音播放器
    AliyunVodPlayer voicePlayer;
    // 播放语音的position
    int voicePosition;

    // 初始化语音播放器，播放状态 1 播放中，2 已结束
    private void initVoicePlayer() {
        // One player serves every page. voicePosition tells subscribers which page each state
        // belongs to: 1 means playing and 2 means ended.
        voicePlayer = new AliyunVodPlayer(this);
        voicePlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Sent once preparation finishes. With auto-play on, playback starts at that
                // point.
                EventBus.getDefault().post(new EventBusExamVoicePlayStateEntity(voicePosition, 1));
            }
        });
        voicePlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                EventBus.getDefault().post(new EventBusExamVoicePlayStateEntity(voicePosition, 2));
            }
        });
        voicePlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int code, int extra, String msg) {
                ToastUtils.show("音频播放错误");
                // Errors also report state 2, so the page's play control returns to idle.
                EventBus.getDefault().post(new EventBusExamVoicePlayStateEntity(voicePosition, 2));
            }
        });
    }

    public void playVoice(int position, String path) {
        // Acts as a toggle. A tap while playing pauses, and any other state loads the given local
        // path and plays it once prepared.
        if (IAliyunVodPlayer.PlayerState.Started == voicePlayer.getPlayerState()) {
            voicePlayer.pause();
        } else {
            // Recorded before preparing, so the prepared and completion events carry the right
            // page.
            voicePosition = position;
            // 本地播放
            if (voicePlayer != null) {
                voicePlayer.setAutoPlay(true);
                AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
                alsb.setSource(path);
                voicePlayer.prepareAsync(alsb.build());
            }
        }
    }

    // 跳转到下一题
    public void nextQuestion() {
        // The bounds come from the adapter, which can shrink after removals.
        if (vpContent.getCurrentItem() + 1 >= vpContent.getAdapter().getCount()) {
            ToastUtils.show("没有下一道题");
            return;
        }
        vpContent.setCurrentItem(vpContent.getCurrentItem() + 1);
    }

    // 跳转到上一题
    public void previousQuestion() {
        if (vpContent.getCurrentItem() - 1 < 0) {
            ToastUtils.show("没有上一道题");
            return;
        }
        vpContent.setCurrentItem(vpContent.getCurrentItem() - 1);
    }

    /**
     * ViewPager适配器
     */
    class QuestionPagerAdapter extends FragmentStatePagerAdapter {
        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the live list on each call, so the adapter is replaced after each change to
            // the list, as the removal paths do.
            ExamItem item = questions.get(position);
            int total = questions.size();
            if (item.type == 1
                    || item.type == 2
                    || item.type == 3
                    || item.type == 4) {
                return OptionExamFragment.newInstance(item, position, total);
            } else if (item.type == 5
                    || item.type == 6
                    || item.type == 7
                    || item.type == 8
                    || item.type == 11
                    || item.type == 12
                    || item.type == 13) {
                return EditExamFragment.newInstance(item, position, total);
            } else if (item.type == 9) {
                return ClozeExamFragment.newInstance(item, position, total);
            } else if (item.type == 10) {
                return ReadingComprehensionFragment.newInstance(item, position, total);
            } else if (item.type == 14) {
                return QAExamFragment.newInstance(item, position, total);
            }
            // Unknown types fall back to the option layout.
            return OptionExamFragment.newInstance(item, position, total);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages rather than an exception.
            return questions == null ? 0 : questions.size();
        }

        @Override
        public Parcelable saveState() {
            // Returning null keeps no pager state across saves, so pages are rebuilt fresh from
            // questions.
            return null;
        }
    }

    /**
     * 暂停语音
     */
    public void pauseVoice() {
        // Checks both the reported state and isPlaying before pausing.
        if (voicePlayer != null &&
                (voicePlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started ||
                        voicePlayer.isPlaying())) {
            voicePlayer.pause();
        }
    }

    public void stopVoice() {
        // 停止播放别的语音，需要同步到其他的展示状态
        EventBus.getDefault().post(new EventBusExamVoicePlayStateEntity(voicePosition, 2));
        // Position 0 is also the starting value, so a later stop with nothing loaded reports page
        // 0 as ended.
        voicePosition = 0;
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
    }

    public void resetVoice() {
        if (voicePlayer != null) {
            voicePlayer.reset();
        }
    }

    private void releaseVoicePlayer() {
        // Stops and announces the end first, then releases the player and drops the reference so
        // later null checks skip it.
        stopVoice();
        if (voicePlayer != null) {
            voicePlayer.release();
        }
        voicePlayer = null;
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same exit rules as the header back icon.
        exitExam();
    }

    // 返回键的处理逻辑
    private void exitExam() {
        if (fromWhere == FROM_TIMED_EXAM
                || fromWhere == FROM_SCORED_EXAM
                || fromWhere == FROM_PRACTICE
                || fromWhere == FROM_SCORED_TEST
                || fromWhere == FROM_SHARED_EXAM) {
            // After submission the screen closes without asking.
            if (submitted) {
                finish();
                return;
            }
            // 如果没有交卷就提示
            new ConfirmDialog(this)
                    .setTitle("退出提示")
                    .setMessage("确认退出考试？")
                    .setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View view) {
                            finish();
                        }
                    })
                    .show();
        } else {
            if (fromWhere == FROM_DEFAULT) {
                if (vpContent != null && transmitEntity != null) {
                    // Saves the pager's page under the exam id. showQuestions reads it back on the
                    // next open from the default source.
                    MingToolSPHelper.getInstance("SP_NAME_APP").put(String.valueOf(transmitEntity.examId), vpContent.getCurrentItem());
                }
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        // Audio stops whenever the screen is no longer visible, and its page is told that playback
        // ended.
        stopVoice();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the player first, then stops events and tagged requests, and clears the shared
        // holder so a later launch cannot pick up this list.
        releaseVoicePlayer();
        EventBus.getDefault().unregister(this);
        HttpHelper.cancel(TAG);
        ExamDataHolder.items = null;
        super.onDestroy();
    }

    public void enterExamType(int type) {
        // Starts a share with its own kind and the given type as its parameter. shareRequested is
        // left unchanged here.
        shareType = 5461333;
        shareParam = type;
        startShare();
    }

    // 传递的试卷信息
    public static class ExamRecord implements Serializable {
        //试卷id
        int examId;
        String examName;
        //题目数量
        int examCount;

        /**
         * Serializable, so the record can travel as an intent extra and come back through
         * getSerializableExtra.
         */
        public ExamRecord(int examId, String examName, int examCount) {
            this.examId = examId;
            this.examName = examName;
            this.examCount = examCount;
        }
    }

    /**
     * Tags this page's HTTP requests so onDestroy can cancel them together.
     */
    public static final String TAG = "DoExamActivity";
    // 默认做题，可收藏，记录上次位置
    public static final int FROM_DEFAULT = 1;
    // 带倒计时的考试
    public static final int FROM_TIMED_EXAM = 2;
    // 带倒计时的考试，交卷时上传成绩
    public static final int FROM_SCORED_EXAM = 3;
    // 带倒计时的测验，交卷时上传成绩
    public static final int FROM_SCORED_TEST = 4;
    // 收藏的题目，可移除收藏
    public static final int FROM_COLLECTION = 5;
    // 有笔记的题目，可移除笔记
    public static final int FROM_NOTE = 6;
    // 错题，可移除错题
    public static final int FROM_ERROR = 7;
    // 分享后交卷的考试
    public static final int FROM_SHARED_EXAM = 8;
    // 练习，交卷后上传练习结果
    public static final int FROM_PRACTICE = 9;
}

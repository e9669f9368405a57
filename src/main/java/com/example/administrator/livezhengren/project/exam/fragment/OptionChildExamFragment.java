/*
 * Shows one choice question in the exam screen: a header, the title, one tappable row per option,
 * and a lazily inflated panel with the answers, resolutions, note and statistics. The host
 * DoExamActivity's fromWhere picks the flow. In the default, collection, note and error modes a
 * tap grades at once, opens the panel and calls submitAnswers. Otherwise a tap records a single
 * choice and posts an event, and grading waits for a submit event. The ExamItem from the arguments
 * carries the state shared by taps, events and the panel. EventBus is registered in initData and
 * unregistered in onDestroy.
 */
package com.example.administrator.livezhengren.project.exam.fragment;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyNormalFragment;
import com.example.administrator.livezhengren.model.eventbus.EventBusAddNoteRefreshUIEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamGroupNextEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamModelSwitchEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamStopPlayResolutionEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamSubmitEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamVoicePlayStateEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusSelectedEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamEntity;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.example.administrator.livezhengren.project.exam.activity.AddNotActivity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.ExamImageShowActivity;
import com.example.administrator.livezhengren.project.exam.activity.PlayExamResolutionVideoActivity;
import com.google.android.flexbox.FlexboxLayout;
import com.ralvalor.mingui.AOP.click.SingleClick;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.rmyxw.zr.widget.PlayerView;
import com.rmyxw.zr.widget.SimpleAliyunVodPlayerView;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.sufficientlysecure.htmltextview.HtmlImageGetter;
import org.sufficientlysecure.htmltextview.HtmlImageClickListener;

public class OptionChildExamFragment extends MyNormalFragment {
    /**
     * Shows the question's position, paired with tvTotalNum, which gets a leading slash; for
     * example 3 and /20 read as 3/20.
     */
    @BindView(R.id.tvCurrentPosition)
    TextView tvCurrentPosition;
    @BindView(R.id.tvTotalNum)
    TextView tvTotalNum;
    @BindView(R.id.tvExamType)
    TextView tvExamType;
    /**
     * Submit button. initTopInfo hides it, and only the model-switch event can make it visible
     * again.
     */
    @BindView(R.id.tvSubmitAnswer)
    TextView tvSubmitAnswer;
    /**
     * After initTitle only one of tvTitle and wvTableTitle is visible: the WebView when the title
     * contains a table tag, the HtmlTextView otherwise.
     */
    @BindView(R.id.tvTitle)
    HtmlTextView tvTitle;
    @BindView(R.id.wvTableTitle)
    WebView wvTableTitle;
    /**
     * Holds one inflated row per option in option order. A child's index therefore equals the
     * option index stored in selectedIndexes and rightOptionIndexes.
     */
    @BindView(R.id.llOptionContainer)
    LinearLayout llOptionContainer;
    /**
     * The answer panel is appended to this container the first time initConfigView runs.
     */
    @BindView(R.id.llExamContent)
    LinearLayout llExamContent;
    /**
     * The question's state. selectedIndexes and rightOptionIndexes index into options, and
     * answered, correct and rightAnswer are written by this fragment.
     */
    ExamItem examItem;
    /**
     * Host screen, set only when the fragment sits in a DoExamActivity. Most methods read its
     * fromWhere and model type directly.
     */
    DoExamActivity activity;
    /**
     * Null until initConfigView first runs. Event handlers check it, so they do nothing before the
     * panel exists.
     */
    ConfigViewHolder configViewHolder;

    /**
     * Passes the question through the arguments bundle under TRANSMIT_ENTITY, so it survives
     * fragment recreation. initData reads it back with the same key.
     */
    public static OptionChildExamFragment newInstance(ExamItem bean) {
        OptionChildExamFragment fragment = new OptionChildExamFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TRANSMIT_ENTITY", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_option_exam;
    }

    @Override
    protected void initData() {
        if (getActivity() instanceof DoExamActivity) {
            activity = (DoExamActivity) getActivity();
        }
        // A missing argument yields an empty ExamItem rather than null, so later code can
        // dereference examItem freely.
        examItem = (ExamItem) getArguments().getSerializable("TRANSMIT_ENTITY");
        if (examItem == null) {
            examItem = new ExamItem();
        }
        // This registration pairs with the unregister in onDestroy. It comes before any view is
        // built.
        EventBus.getDefault().register(this);
        initTopInfo();
        // In the immediate-feedback modes the choice is between a graded and an open question. In
        // the other modes it is between locked options and a restored selection.
        if (activity.fromWhere == DoExamActivity.FROM_DEFAULT || activity.fromWhere == DoExamActivity.FROM_COLLECTION || activity.fromWhere == DoExamActivity.FROM_NOTE || activity.fromWhere == DoExamActivity.FROM_ERROR) {
            // Model 1, or model 0 with an already answered question, shows the graded state at
            // once. An unanswered question in model 0 keeps its options open.
            if (activity.getModelType() == 1 || (activity.getModelType() == 0 && examItem.answered)) {
                tvSubmitAnswer.setVisibility(View.GONE);
                initConfigView();
                showResultState();
            }
        } else {
            // If the host's submitted flag is set, the options are locked and graded. Otherwise
            // earlier choices are repainted.
            if (activity.submitted) {
                disableOptions();
            } else {
                //如果已经开始作答，选中后要变色
                for (int i = 0; i < llOptionContainer.getChildCount(); i++) {
                    View childAt = llOptionContainer.getChildAt(i);
                    // Repaints each saved choice; for example, selectedIndexes [1] styles the
                    // second row as chosen with a white letter.
                    if (examItem.selectedIndexes.contains(i)) {
                        childAt.setBackgroundResource(R.drawable.shape_exam_option_done);
                        TextView optionTextView = (TextView) childAt.findViewById(R.id.tvOption);
                        optionTextView.setBackgroundResource(R.drawable.shape_doexam_answersheet_right_bg);
                        optionTextView.setTextColor(0xffffffff);
                    }
                }
            }
        }
    }

    /**
     * 若果用户已经提交答案，禁用所有选项
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubmitExam(EventBusExamSubmitEntity event) {
        // Nothing in the event is compared with this question, so every registered instance locks
        // its options whenever any submit is posted.
        if (examItem == null) {
            return;
        }
        disableOptions();
    }

    /**
     * Locks every row and marks each right option with the right icon and each wrongly chosen
     * option with the error icon, then reveals the panel. A right option the user chose simply
     * keeps the right icon.
     */
    private void disableOptions() {
        ViewUtils.setViewVisibility(tvSubmitAnswer, View.GONE);
        //交卷后禁用所有选项
        for (int i = 0; i < llOptionContainer.getChildCount(); i++) {
            View child = llOptionContainer.getChildAt(i);
            child.setEnabled(false);
            if (examItem.rightOptionIndexes.contains(i)) {//正确答案
                TextView optionTextView = (TextView) child.findViewById(R.id.tvOption);
                // The letter is cleared so the icon background shows on its own.
                TextViewUtils.setTextSafely(optionTextView, "");
                optionTextView.setBackgroundResource(R.drawable.icon_exam_option_right);
            }
            if (examItem.selectedIndexes.contains(i) && !examItem.rightOptionIndexes.contains(i)) {//错误答案
                TextView optionTextView = (TextView) child.findViewById(R.id.tvOption);
                TextViewUtils.setTextSafely(optionTextView, "");
                optionTextView.setBackgroundResource(R.drawable.icon_exam_option_error);
            }
        }
        //显示答案和解析
        initConfigView();
    }

    /**
     * Fills the header, the title and the option rows. It is called once from initData, so the
     * rows are inflated only once.
     */
    private void initTopInfo() {
        //标题头
        TextViewUtils.setTextSafely(tvCurrentPosition, examItem.currentPosition);
        TextViewUtils.setTextSafely(tvTotalNum, "/" + examItem.totalCount);
        //考试类型
        ViewUtils.setViewVisibility(tvExamType, View.GONE);
        //初始化标题
        if (examItem.questionType == 9) {
            // Type 9 shows no title at all, and type 10 renders it through initTitle. For any
            // other type both title views keep their layout state.
            ViewUtils.setViewVisibility(tvTitle, View.GONE);
            ViewUtils.setViewVisibility(wvTableTitle, View.GONE);
        } else if (examItem.questionType == 10) {
            initTitle();
        }
        //提交答案
        ViewUtils.setViewVisibility(tvSubmitAnswer, View.GONE);
        //初始化选项
        initOptions();

    }

    private void initTitle() {
        // Titles containing a table go to the WebView, wrapped in a div that sets a 32px font.
        // With a null base URL the string itself is loaded as the page.
        if (examItem.title.contains("<table")) {
            wvTableTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            String body = "<div style='font-size:32px'>" + examItem.title + "</div>";
            wvTableTitle.loadDataWithBaseURL(null, body, null, "UTF-8", null);
        } else {
            wvTableTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            //考试section题目
            tvTitle.setHtml(examItem.title, new HtmlImageGetter(tvTitle, false));
            // Image taps inside the title open the image viewer through the shared listener.
            tvTitle.setOnImgClickListener(imageClickListener);
        }
    }


    /**
     * 初始化选项
     */
    private void initOptions() {
        // With no options list nothing is inflated, and rightAnswer keeps its previous value.
        if (examItem.options == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        // Each option's letter comes from 65 + i, so index 0 is A and index 3 is D. Each right
        // option adds its letter to sb and its index to rightOptionIndexes, so right options at 1
        // and 3 give rightAnswer BD.
        for (int i = 0; i < examItem.options.size(); i++) {
            ResponseExamEntity.DataBean.ExamListBean.OptionListBean bean = examItem.options.get(i);
            // A null entry ends the loop, so later options get no row and no letter.
            if (bean == null) {
                break;
            }
            char c = (char) (65 + i);
            if (bean.getOptionIsRight() == 1) {
                sb.append(c);
                examItem.rightOptionIndexes.add(i);
            }
            //根布局
            View rootView = LayoutInflater.from(activity).inflate(R.layout.layout_exam_option, llOptionContainer, false);
            //关联选项的位置和实体类的下标，点击时使用
            TextView optionTextView = (TextView) rootView.findViewById(R.id.tvOption);
            TextViewUtils.setTextSafely(optionTextView, c);
            HtmlTextView optionTitleTextView = (HtmlTextView) rootView.findViewById(R.id.tvOptionContent);
            optionTitleTextView.setHtml(bean.getOptionName(), new HtmlImageGetter(optionTitleTextView, false));
            llOptionContainer.addView(rootView);
            // The option entity is kept as the row's tag.
            rootView.setTag(bean);
            // Copied into an effectively final local so the anonymous listener can capture its own
            // row's index.
            int optionIndex = i;
            rootView.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    // A fragment hosted outside DoExamActivity ignores option taps.
                    if (activity == null) {
                        return;
                    }
                    // Immediate-feedback modes: one tap grades the question, locks it and reveals
                    // the panel.
                    if (activity.fromWhere == DoExamActivity.FROM_DEFAULT || activity.fromWhere == DoExamActivity.FROM_COLLECTION || activity.fromWhere == DoExamActivity.FROM_NOTE || activity.fromWhere == DoExamActivity.FROM_ERROR) {
                        examItem.answered = true;
                        // correct is decided by the tapped option alone.
                        examItem.correct = bean.getOptionIsRight() == 1;
                        examItem.selectedIndexes.add(optionIndex);
                        v.setBackgroundColor(0xffffffff);
                        TextViewUtils.setTextSafely(optionTextView, "");
                        if (bean.getOptionIsRight() == 1) {
                            optionTextView.setBackgroundResource(R.drawable.icon_exam_option_right);
                        } else {//选择了错误选项
                            optionTextView.setBackgroundResource(R.drawable.icon_exam_option_error);
                            //正确选项的背景也要设置
                            if (examItem.rightOptionIndexes.size() > 0) {
                                TextView tv = (TextView) llOptionContainer.getChildAt(examItem.rightOptionIndexes.get(0)).findViewById(R.id.tvOption);
                                tv.setText("");
                                tv.setBackgroundResource(R.drawable.icon_exam_option_right);
                            }
                        }
                        //所有选项禁用
                        for (int i = 0; i < llOptionContainer.getChildCount(); i++) {
                            ViewUtils.setViewEnabledAndClickable(llOptionContainer.getChildAt(i), false);
                        }
                        //显示解析
                        initConfigView();
                        //上传
                        activity.submitAnswers(examItem.examId, bean.getOptionIsRight() == 1 ? true : false, examItem.selectedIndexes);
                        if (examItem.questionType == 9) {
                            EventBus.getDefault().post(new EventBusSelectedEntity(examItem.questionId, optionIndex));
                        }
                    } else if (activity.fromWhere == DoExamActivity.FROM_TIMED_EXAM || activity.fromWhere == DoExamActivity.FROM_SCORED_EXAM || activity.fromWhere == DoExamActivity.FROM_PRACTICE || activity.fromWhere == DoExamActivity.FROM_SHARED_EXAM || activity.fromWhere == DoExamActivity.FROM_SCORED_TEST) {
                        // Exam-style modes keep a single choice. The list is cleared and refilled,
                        // and the rows are restyled so only the tapped one looks chosen. Nothing
                        // is graded or shown yet.
                        examItem.answered = true;
                        examItem.correct = bean.getOptionIsRight() == 1 ? true : false;
                        examItem.selectedIndexes.clear();
                        examItem.selectedIndexes.add(optionIndex);
                        for (int i = 0; i < llOptionContainer.getChildCount(); i++) {
                            View child = llOptionContainer.getChildAt(i);
                            TextView optionTextView = (TextView) child.findViewById(R.id.tvOption);
                            if (child == v) {
                                child.setBackgroundResource(R.drawable.shape_exam_option_done);
                                optionTextView.setBackgroundResource(R.drawable.shape_doexam_answersheet_right_bg);
                                optionTextView.setTextColor(Color.parseColor("#ffffff"));
                            } else {
                                // The other rows go back to a transparent background and the plain
                                // letter circle, which undoes an earlier choice.
                                child.setBackgroundColor(0);
                                optionTextView.setBackgroundResource(R.drawable.shape_option_circle_bg);
                                optionTextView.setTextColor(Color.parseColor("#3c4a55"));
                            }
                        }
                        // Posts the question id, and for type 9 the chosen index as
                        // selectPosition.
                        EventBusExamGroupNextEntity nextEntity = new EventBusExamGroupNextEntity(examItem.questionId);
                        if (examItem.questionType == 9) {
                            nextEntity.selectPosition = optionIndex;
                        }
                        EventBus.getDefault().post(nextEntity);
                    }
                }
            });
        }
        // Set after the loop, so it holds the letters of all right options in order, or an empty
        // string when none is right.
        examItem.rightAnswer = sb.toString();

    }

    /**
     * 切换做题模式
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventExamDoModelSwitch(EventBusExamModelSwitchEntity event) {
        // Answered questions ignore model switches and keep their graded look.
        if (examItem == null) {
            return;
        }
        if (examItem.answered) {
            return;
        }
        // Model 0 restores the unanswered look. Type 2 always shows submit, and other types show
        // it unless submitMode is 1. The panel is then hidden and the rows are reset.
        if (event.examModel == 0) {
            //显示提交按钮
            if (examItem != null) {
                if (examItem.questionType == 2) {
                    ViewUtils.setViewVisibility(tvSubmitAnswer, View.VISIBLE);
                } else {
                    ViewUtils.setViewVisibility(tvSubmitAnswer, examItem.submitMode == 1 ? View.GONE : View.VISIBLE);
                }
            }
            //隐藏配置界面
            if (configViewHolder != null) {
                configViewHolder.rootView.setVisibility(View.GONE);
            }
            //恢复原态
            if (llOptionContainer != null) {
                // Rows are re-enabled and get their letters back, so the third row shows C again.
                // selectedIndexes is left untouched.
                for (int i = 0; i < llOptionContainer.getChildCount(); i++) {
                    View child = llOptionContainer.getChildAt(i);
                    child.setEnabled(true);
                    TextView optionTextView = (TextView) child.findViewById(R.id.tvOption);
                    TextViewUtils.setTextSafely(optionTextView, (char) (65 + i));
                    optionTextView.setBackgroundResource(R.drawable.shape_option_circle_bg);
                }
            }
        } else {//答案显示界面
            // Any other model reveals the answers the same way initData does for model 1.
            ViewUtils.setViewVisibility(tvSubmitAnswer, View.GONE);
            initConfigView();
            showResultState();
        }
    }

    /**
     * 将用户选项也设置成正确错误状态
     */
    private void showResultState() {
        MingToolLogHelper.i(llOptionContainer.getChildCount() + "============================" + examItem.selectedIndexes);
        if (llOptionContainer == null) {
            return;
        }
        // Every row is disabled. Right rows get the right icon, chosen rows the chosen background,
        // and chosen rows that are not right the error icon. A chosen right row therefore shows
        // both the chosen background and the right icon.
        for (int i = 0; i < llOptionContainer.getChildCount(); i++) {
            View child = llOptionContainer.getChildAt(i);
            child.setEnabled(false);
            if (examItem.rightOptionIndexes.contains(i)) {//正确答案
                TextView optionTextView = (TextView) child.findViewById(R.id.tvOption);
                TextViewUtils.setTextSafely(optionTextView, "");
                optionTextView.setBackgroundResource(R.drawable.icon_exam_option_right);
            }
            if (examItem.selectedIndexes.contains(i)) {//用户选择过
                child.setBackgroundResource(R.drawable.shape_exam_option_done);
                if (!examItem.rightOptionIndexes.contains(i)) {//用户选择的不是正确答案
                    TextView optionTextView = (TextView) child.findViewById(R.id.tvOption);
                    TextViewUtils.setTextSafely(optionTextView, "");
                    optionTextView.setBackgroundResource(R.drawable.icon_exam_option_error);
                }
            }
        }
    }

    /**
     * 显示解析界面，关于解析下面的view需要设置点击回调的在这里初始化
     */
    private void initConfigView() {
        // The panel is inflated once and afterwards only made visible again. Its contents are
        // refilled on each call, so they reflect the current examItem.
        if (configViewHolder != null) {
            configViewHolder.rootView.setVisibility(View.VISIBLE);
        } else {
            // Inflation uses the host activity as context, so activity must already be set at this
            // point.
            View rootView = LayoutInflater.from(activity).inflate(R.layout.layout_exam_config, llExamContent, false);
            configViewHolder = new ConfigViewHolder(rootView);
            llExamContent.addView(configViewHolder.rootView);
        }
        //正确答案
        initRightAnswer();
        //解析
        initResolution();
        //笔记
        initNote();
        //考点---过滤掉
        configViewHolder.llExamPointContainer.setVisibility(View.GONE);
        //统计
        initStatistics();
        // Listeners are set again on every call. Each setter replaces the previous listener on the
        // same view.
        bindConfigListeners();
    }

    /**
     * 统计显示
     */
    private void initStatistics() {
        // Exam-style modes hide the statistics. Other modes fill in the answer count from rightNum
        // and errorNum, the rate with a percent sign (rightRate 75 shows 75%) and the collection
        // count.
        if (activity.fromWhere == DoExamActivity.FROM_SCORED_TEST || activity.fromWhere == DoExamActivity.FROM_SHARED_EXAM || activity.fromWhere == DoExamActivity.FROM_SCORED_EXAM || activity.fromWhere == DoExamActivity.FROM_PRACTICE || activity.fromWhere == DoExamActivity.FROM_TIMED_EXAM) {
            ViewUtils.setViewVisibility(configViewHolder.viewStatisticsDecorate, View.GONE);
            ViewUtils.setViewVisibility(configViewHolder.llStatisticsContainer, View.GONE);
        } else {
            TextViewUtils.setTextSafely(configViewHolder.tvAnswerNum, examItem.rightNum + examItem.errorNum);
            TextViewUtils.setTextSafely(configViewHolder.tvRightRate, examItem.rightRate + "%");
            TextViewUtils.setTextSafely(configViewHolder.tvCollectNum, examItem.collectNum);
        }
    }

    /**
     * Marks the host as suspended before opening the viewer, passing the tapped index and every
     * image URL found in the text.
     */
    HtmlImageClickListener imageClickListener = new HtmlImageClickListener() {
        @Override
        public void onImageClick(ArrayList<String> imageUrls, int clickIndex) {
            if (activity == null) {
                return;
            }
            activity.suspended = true;
            ExamImageShowActivity.start(activity, clickIndex, imageUrls);
        }
    };

    /**
     * Wires the panel's note, error report, help, voice and video controls. Each handler reads
     * examItem and activity at tap time, not when it is bound.
     */
    private void bindConfigListeners() {
        //添加笔记
        configViewHolder.tvAddNote.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // Opens the note editor with the question id and the current note. The panel's
                // note refreshes when an EventBusAddNoteRefreshUIEntity for this question id
                // arrives.
                AddNotActivity.start(activity, examItem.questionId, examItem.note);
            }
        });
        //提交错误
        configViewHolder.viewSubmitError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These two handlers look up getActivity at tap time rather than using the cached
                // activity field.
                if (getActivity() instanceof DoExamActivity) {
                    ((DoExamActivity) getActivity()).showSubmitError(examItem.questionId);
                }
            }
        });
        //遇到了问题，进入答疑
        configViewHolder.viewHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof DoExamActivity) {
                    ((DoExamActivity) getActivity()).enterExamType(examItem.questionId);
                }
            }
        });
        //文字解析的点击语音播放
        configViewHolder.llVoiceoResolutionClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice row shows a loading state and stays disabled until
                // eventVoicePlayerState reports playState 2, which blocks repeat taps while audio
                // loads or plays.
                if (configViewHolder != null) {
                    configViewHolder.tvVoiceoResolutionPlayState.setTextColor(Color.parseColor("#2CC17B"));
                    ViewUtils.setViewVisibility(configViewHolder.progressBarVoice, View.VISIBLE);
                    ViewUtils.setViewVisibility(configViewHolder.ivVoiceoResolutionPlayState, View.GONE);
                    configViewHolder.llVoiceoResolutionClick.setEnabled(false);
                }
                //停掉视频
                if (configViewHolder != null && configViewHolder.playerView != null) {
                    // The inline video is paused first, so the two resolutions do not play at the
                    // same time from these controls.
                    configViewHolder.playerView.pause();
                }
                //开始播放答案
                if (activity != null && examItem != null) {
                    activity.playVoice(examItem.examId, examItem.voiceUrl);
                }
            }
        });
        //点击视频播放
        configViewHolder.ivVideoResolutionPlayFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configViewHolder == null) {
                    return;
                }
                // The play button hides itself and the cover and stops the voice resolution. It
                // then either sets the source with autoplay, when the player is in Error or Idle,
                // or resumes playback.
                ViewUtils.setViewVisibility(configViewHolder.ivVideoResolutionPlayFlag, View.GONE);
                ViewUtils.setViewVisibility(configViewHolder.ivVideoResolutionCover, View.GONE);
                if (activity != null) {
                    activity.stopVoice();
                }
                //开始播放
                if (configViewHolder.playerView.getPlayerState() == IAliyunVodPlayer.PlayerState.Error || configViewHolder.playerView.getPlayerState() == IAliyunVodPlayer.PlayerState.Idle) {
                    // initResolution set the source with autoplay off, so a fresh or failed player
                    // needs the source set again with autoplay on.
                    setVideoSource(true);
                } else {
                    configViewHolder.playerView.start();
                }
            }
        });
        //停掉语音，全屏视频
        configViewHolder.playerView.setOnPlayerViewClickListener(new SimpleAliyunVodPlayerView.OnPlayerViewClickListener() {
            @Override
            public void onClick(PlayerView playerView, SimpleAliyunVodPlayerView.PlayerClickAction action) {
                //全屏播放
                if (action == SimpleAliyunVodPlayerView.PlayerClickAction.ScreenCast) {
                    // Full screen stops the inline player and hands the exam id, current position
                    // and URL to the full-screen activity. Inline playback resumes through
                    // eventPlayVideo.
                    if (activity == null || examItem == null) {
                        return;
                    }
                    if (configViewHolder == null) {
                        return;
                    }
                    //停止播放
                    configViewHolder.playerView.stop();
                    //播放
                    PlayExamResolutionVideoActivity.start(activity, new PlayExamResolutionVideoActivity.VideoTransmitEntity(examItem.examId, configViewHolder.playerView.getCurrentPosition(), examItem.videoUrl));
                } else if (action == SimpleAliyunVodPlayerView.PlayerClickAction.Star_Pause) {
                    //停掉语音
                    if (activity != null) {
                        // Play or pause on the inline player stops the voice resolution.
                        activity.stopVoice();
                    }
                }
            }
        });
    }

    /**
     * 语音解析播放状态回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventVoicePlayerState(EventBusExamVoicePlayStateEntity event) {
        // Only events for this question's examId apply. For a matching event the spinner is
        // replaced by the state icon.
        if (event != null && configViewHolder != null && examItem != null && event.examId == examItem.examId) {
            ViewUtils.setViewVisibility(configViewHolder.progressBarVoice, View.GONE);
            ViewUtils.setViewVisibility(configViewHolder.ivVoiceoResolutionPlayState, View.VISIBLE);
            // State 1 sets a placeholder image, then swaps in the voice animation and starts it.
            // State 2 re-enables the row and resets its colour and icon. Any other state leaves
            // the icon visible but unchanged.
            if (event.playState == 1) {//正在播放
                configViewHolder.ivVoiceoResolutionPlayState.setImageResource(R.drawable.shape_white_bg);
                AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_exam_voice_play);
                configViewHolder.ivVoiceoResolutionPlayState.setImageDrawable(animationDrawable);
                animationDrawable.start();
            } else if (event.playState == 2) {//已经播放完了
                configViewHolder.llVoiceoResolutionClick.setEnabled(true);
                configViewHolder.tvVoiceoResolutionPlayState.setTextColor(Color.parseColor("#353535"));
                configViewHolder.ivVoiceoResolutionPlayState.setImageResource(R.drawable.icon_exam_resolution_voice_normal_flag);
            }
        }
    }

    /**
     * 全屏播放返回，进入播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPlayVideo(PlayExamResolutionVideoActivity.VideoTransmitEntity event) {
        // Matches the event's index against examId, then starts the player and seeks to the
        // position the full-screen player reached.
        if (event != null && configViewHolder != null && examItem != null && examItem.examId == event.index) {
            configViewHolder.playerView.start();
            configViewHolder.playerView.seekTo(event.position);
        }
    }

    /**
     * 停止解析视频播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventStopVideo(EventBusExamStopPlayResolutionEntity event) {
        // This event is not filtered by question, so every fragment with a panel pauses its video
        // and shows the cover and play button again.
        if (event != null && configViewHolder != null && examItem != null) {
            configViewHolder.playerView.pause();
            configViewHolder.ivVideoResolutionCover.setVisibility(View.VISIBLE);
            configViewHolder.ivVideoResolutionPlayFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示解析--包含解析的文字和视频
     */
    private void initResolution() {
        // Empty text shows a placeholder. Text with a table goes to the WebView with a 32px font,
        // and any other text goes to the HtmlTextView with image taps enabled.
        if (TextUtils.isEmpty(examItem.resolution)) {
            TextViewUtils.setTextSafely(configViewHolder.tvResolution, "暂无解析");
        } else {
            if (examItem.resolution.contains("<table")) {
                configViewHolder.wvTableResolution.setVisibility(View.VISIBLE);
                configViewHolder.tvResolution.setVisibility(View.GONE);
                String body = "<div style='font-size:32px'>" + examItem.resolution + "</div>";
                configViewHolder.wvTableResolution.loadDataWithBaseURL(null, body, null, "UTF-8", null);
            } else {
                configViewHolder.wvTableResolution.setVisibility(View.GONE);
                configViewHolder.tvResolution.setVisibility(View.VISIBLE);
                configViewHolder.tvResolution.setHtml(examItem.resolution, new HtmlImageGetter(configViewHolder.tvResolution, false));
                configViewHolder.tvResolution.setOnImgClickListener(imageClickListener);
            }
        }
        //视频解析
        if (TextUtils.isEmpty(examItem.videoUrl)) {
            // The video and voice sections appear only when their URL is non-empty. The video
            // source is set without autoplay, so nothing plays until the play button is tapped.
            configViewHolder.llVideoResolution.setVisibility(View.GONE);
        } else {
            configViewHolder.llVideoResolution.setVisibility(View.VISIBLE);
            setVideoSource(false);
        }
        //语音解析
        if (TextUtils.isEmpty(examItem.voiceUrl)) {
            configViewHolder.llVoiceoResolution.setVisibility(View.GONE);
        } else {
            configViewHolder.llVoiceoResolution.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a local source from videoUrl and hands it to the player. The autoplay flag is set
     * before the source is assigned.
     */
    private void setVideoSource(boolean autoPlay) {
        if (examItem == null || configViewHolder == null) {
            return;
        }
        configViewHolder.playerView.setAutoPlay(autoPlay);
        AliyunLocalSource.AliyunLocalSourceBuilder lsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        lsb.setSource(examItem.videoUrl);
        configViewHolder.playerView.setLocalSource(lsb.build());
    }

    /**
     * 初始化正确答案
     */
    private void initRightAnswer() {
        // rightAnswer is built in initOptions, so this relies on the option rows having been
        // created first.
        TextViewUtils.setTextSafely(configViewHolder.tvRightAnswer, examItem.rightAnswer);
        initDoAnswer();
    }

    /**
     * 初始化做题答案
     */
    private void initDoAnswer() {
        // Sorts selectedIndexes in place and turns each index into a letter; for example, [2, 0]
        // becomes AC. With no choice, the view keeps whatever text it already had.
        if (examItem.selectedIndexes != null && examItem.selectedIndexes.size() > 0) {
            Collections.sort(examItem.selectedIndexes);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < examItem.selectedIndexes.size(); i++) {
                char c = (char) (65 + examItem.selectedIndexes.get(i));
                sb.append(c);
            }
            TextViewUtils.setTextSafely(configViewHolder.tvDoAnswer, sb.toString());
        }
    }

    /**
     * 初始化笔记
     */
    private void initNote() {
        // Exam-style modes hide the whole note section. Other modes show the note, or a prompt to
        // add one when the note is empty.
        if (activity.fromWhere == DoExamActivity.FROM_SCORED_TEST || activity.fromWhere == DoExamActivity.FROM_SHARED_EXAM || activity.fromWhere == DoExamActivity.FROM_SCORED_EXAM || activity.fromWhere == DoExamActivity.FROM_PRACTICE || activity.fromWhere == DoExamActivity.FROM_TIMED_EXAM) {
            ViewUtils.setViewVisibility(configViewHolder.viewNoteDecorate, View.GONE);
            ViewUtils.setViewVisibility(configViewHolder.rlNoteTitle, View.GONE);
            ViewUtils.setViewVisibility(configViewHolder.tvNote, View.GONE);
        } else {
            if (TextUtils.isEmpty(examItem.note)) {
                TextViewUtils.setTextSafely(configViewHolder.tvNote, "没有笔记，快来添加笔记吧~~");
            } else {
                TextViewUtils.setTextSafely(configViewHolder.tvNote, examItem.note);
            }
        }
    }

    /**
     * 添加笔记后回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddNote(EventBusAddNoteRefreshUIEntity event) {
        // The event's examId is compared with questionId, the same id passed to the note editor.
        // Nothing happens before the panel exists.
        if (event != null && examItem != null && event.examId == examItem.questionId) {
            if (configViewHolder != null) {
                initNote();
            }
        }
    }

    @Override
    public void onStop() {
        //停止播放视频
        if (configViewHolder != null && configViewHolder.playerView != null) {
            configViewHolder.playerView.pause();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        //销毁标题中的webview
        ViewUtils.destroyWebView(wvTableTitle);
        //销毁解析中的
        if (configViewHolder != null && configViewHolder.playerView != null) {
            configViewHolder.playerView.release();
            ViewUtils.destroyWebView(configViewHolder.wvTableResolution);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Holds the answer panel's views. ButterKnife fills the fields from the given view through the
     * generated binding class, and rootView then points at that same view.
     */
    static class ConfigViewHolder {
        //做题答案+答案解析
        @BindView(R.id.tvRightAnswerTitle)
        TextView tvRightAnswerTitle;
        @BindView(R.id.tvRightAnswer)
        TextView tvRightAnswer;
        @BindView(R.id.tvDoAnswerTitle)
        TextView tvDoAnswerTitle;
        @BindView(R.id.tvDoAnswer)
        TextView tvDoAnswer;
        //文字解析
        @BindView(R.id.tvResolutionTitle)
        TextView tvResolutionTitle;
        @BindView(R.id.tvResolution)
        HtmlTextView tvResolution;
        @BindView(R.id.wvTableResolution)
        WebView wvTableResolution;
        @BindView(R.id.llTxtResolution)
        LinearLayout llTxtResolution;
        //视频解析
        @BindView(R.id.tvVideoResolutionTitle)
        TextView tvVideoResolutionTitle;
        @BindView(R.id.playerView)
        SimpleAliyunVodPlayerView playerView;
        @BindView(R.id.ivVideoResolutionCover)
        ImageView ivVideoResolutionCover;
        @BindView(R.id.ivVideoResolutionPlayFlag)
        ImageView ivVideoResolutionPlayFlag;
        @BindView(R.id.llVideoResolution)
        LinearLayout llVideoResolution;
        //语音解析
        @BindView(R.id.tvVoiceoResolutionTitle)
        TextView tvVoiceoResolutionTitle;
        @BindView(R.id.tvVoiceoResolutionPlayState)
        TextView tvVoiceoResolutionPlayState;
        @BindView(R.id.ivVoiceoResolutionPlayState)
        ImageView ivVoiceoResolutionPlayState;
        @BindView(R.id.progressBarVoice)
        ProgressBar progressBarVoice;
        @BindView(R.id.llVoiceoResolutionClick)
        LinearLayout llVoiceoResolutionClick;
        @BindView(R.id.llVoiceoResolution)
        LinearLayout llVoiceoResolution;
        //试题笔记
        @BindView(R.id.viewNoteDecorate)
        View viewNoteDecorate;
        @BindView(R.id.rlNoteTitle)
        RelativeLayout rlNoteTitle;
        @BindView(R.id.tvNoteTitle)
        TextView tvNoteTitle;
        @BindView(R.id.tvAddNote)
        TextView tvAddNote;
        @BindView(R.id.tvNote)
        TextView tvNote;
        //考点
        @BindView(R.id.tvExamPointTitle)
        TextView tvExamPointTitle;
        @BindView(R.id.flexExamPoint)
        FlexboxLayout flexExamPoint;
        @BindView(R.id.llExamPointContainer)
        LinearLayout llExamPointContainer;
        //统计
        @BindView(R.id.viewStatisticsDecorate)
        View viewStatisticsDecorate;
        @BindView(R.id.llStatisticsContainer)
        LinearLayout llStatisticsContainer;
        @BindView(R.id.tvAnswerNum)
        TextView tvAnswerNum;
        @BindView(R.id.tvAnswerNumTitle)
        TextView tvAnswerNumTitle;
        @BindView(R.id.tvRightRate)
        TextView tvRightRate;
        @BindView(R.id.tvRightRateTitle)
        TextView tvRightRateTitle;
        @BindView(R.id.tvCollectNum)
        TextView tvCollectNum;
        @BindView(R.id.tvCollectNumTitle)
        TextView tvCollectNumTitle;
        //底部
        @BindView(R.id.viewSubmitError)
        View viewSubmitError;
        @BindView(R.id.viewHelp)
        View viewHelp;
        //整体
        @BindView(R.id.llExamConfig)
        LinearLayout llExamConfig;
        /**
         * The inflated panel root, used to show or hide the whole panel at once.
         */
        View rootView;

        ConfigViewHolder(View view) {
            // Binding runs first, so a missing view ID fails before rootView is assigned.
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }
}

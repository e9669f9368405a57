/*
 * Shows one choice question inside the exam screen: its stem, its lettered options and, after
 * answering, a result panel. It records the user's picks in the shared ExamItem. initData reads
 * the item, builds the header and options, then restores state according to the host's fromWhere.
 * One group of sources only records picks and moves on, and shows the grading when a submit event
 * arrives; the other group reveals right and wrong marks at once and reports through
 * submitAnswers. The result panel is inflated lazily, and EventBus events drive submission, mode
 * switches, notes and the voice and video players.
 */
package com.example.administrator.livezhengren.project.exam.fragment;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import butterknife.OnClick;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyNormalFragment;
import com.example.administrator.livezhengren.model.eventbus.EventBusAddNoteRefreshUIEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamModelSwitchEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamStopPlayResolutionEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamSubmitEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamVoicePlayStateEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamEntity;
import com.example.administrator.livezhengren.project.exam.ExamDataHolder;
import com.example.administrator.livezhengren.project.exam.activity.AddNotActivity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.ExamImageShowActivity;
import com.example.administrator.livezhengren.project.exam.activity.PlayExamResolutionVideoActivity;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.AOP.click.SingleClick;
import com.rmyxw.zr.widget.PlayerView;
import com.rmyxw.zr.widget.SimpleAliyunVodPlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sufficientlysecure.htmltextview.HtmlImageClickListener;
import org.sufficientlysecure.htmltextview.HtmlImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Each instance serves one question. The host must be a DoExamActivity, because initData casts
 * getActivity to that type.
 */
public class OptionExamFragment extends MyNormalFragment {
    @BindView(R.id.tvExamType)
    TextView tvExamType;
    @BindView(R.id.tvCurrentPosition)
    TextView tvCurrentPosition;
    @BindView(R.id.tvTotalNum)
    TextView tvTotalNum;
    @BindView(R.id.tvTitle)
    HtmlTextView tvTitle;
    @BindView(R.id.llOptionContainer)
    LinearLayout llOptionContainer;
    @BindView(R.id.tvSubmitAnswer)
    TextView tvSubmitAnswer;
    @BindView(R.id.wvTableTitle)
    WebView wvTableTitle;
    @BindView(R.id.llExamContent)
    LinearLayout llExamContent;
    /**
     * The host activity, cast once in initData. The click handlers and bind methods read its
     * fromWhere and modelType and call its methods, so it must be set before any option row is
     * built.
     */
    DoExamActivity activity;
    /**
     * The question being shown. Its selectedOptions, rightOptionIndexes, answered and correct
     * fields are written here as the user answers, and they are read back whenever the view is
     * redrawn.
     */
    ExamItem examItem;
    /**
     * Null until refreshConfigView first inflates the result panel. Every event handler checks it,
     * because events can arrive before the panel exists.
     */
    ConfigViewHolder configHolder;
    /**
     * Zero-based index of the question; the header shows it plus one, so index 0 reads as 1.
     */
    int position;
    int totalCount;

    /**
     * Packs the item, its index and the question count into the arguments under the keys initData
     * reads. The keys must stay the same on both sides.
     */
    public static OptionExamFragment newInstance(ExamItem entity, int position, int totalSize) {
        OptionExamFragment fragment = new OptionExamFragment();
        Bundle args = new Bundle();
        args.putSerializable("TRANSMIT_ENTITY", entity);
        args.putSerializable("TRANSMIT_POSITION", position);
        args.putInt("TRANSMIT_NUMBER", totalSize);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects the views to be bound already, because it fills llOptionContainer and other fields
     * directly. A missing item becomes an empty ExamItem, so the later code always has an object
     * to read.
     */
    @Override
    protected void initData() {
        activity = (DoExamActivity) getActivity();
        examItem = (ExamItem) getArguments().getSerializable("TRANSMIT_ENTITY");
        if (examItem == null) {
            examItem = new ExamItem();
        }
        position = getArguments().getInt("TRANSMIT_POSITION");
        totalCount = getArguments().getInt("TRANSMIT_NUMBER");
        // Paired with the unregister in onDestroy. From here on, every instance receives every
        // submit event and every mode-switch event, since those two handlers make no id check.
        EventBus.getDefault().register(this);
        refreshHeader();
        // fromWhere 2, 3, 4, 8, 9 only record the choice; 1, 5, 6, 7 reveal the result at once
        if (activity.fromWhere == DoExamActivity.FROM_TIMED_EXAM || activity.fromWhere == DoExamActivity.FROM_SCORED_EXAM
                || activity.fromWhere == DoExamActivity.FROM_PRACTICE || activity.fromWhere == DoExamActivity.FROM_SHARED_EXAM
                || activity.fromWhere == DoExamActivity.FROM_SCORED_TEST) {
            // Once the whole paper has been submitted, the page goes straight to the graded look.
            // Before that, it only re-highlights the options already picked, without showing which
            // ones are right.
            if (activity.submitted) {
                applySubmittedState();
            } else {
                // Rows are matched to picks by index. Picked rows get the done background and a
                // filled letter, with no right or wrong shown.
                for (int i = 0; i < llOptionContainer.getChildCount(); i++) {
                    View optionView = llOptionContainer.getChildAt(i);
                    if (examItem.selectedOptions.contains(i)) {
                        optionView.setBackgroundResource(R.drawable.shape_exam_option_done);
                        TextView tvWord = optionView.findViewById(R.id.tvOption);
                        tvWord.setBackgroundResource(R.drawable.shape_doexam_answersheet_right_bg);
                        tvWord.setTextColor(Color.WHITE);
                    }
                }
            }

        } else if (activity.fromWhere == DoExamActivity.FROM_DEFAULT || activity.fromWhere == DoExamActivity.FROM_COLLECTION
                || activity.fromWhere == DoExamActivity.FROM_NOTE || activity.fromWhere == DoExamActivity.FROM_ERROR) {
            // && binds tighter than ||, so this reads as modelType 1, or modelType 0 with the item
            // already answered. In either case the submit button is hidden and the panel and the
            // right and wrong marks are shown at once.
            if (activity.getModelType() == 1 || activity.getModelType() == 0 && examItem.answered) {
                tvSubmitAnswer.setVisibility(View.GONE);
                refreshConfigView();
                showOptionResults();
            }
        }
    }

    /**
     * Order matters here. bindExamType sets the submit button's visibility, and buildOptions fills
     * rightOptionIndexes and rightAnswerText, which initData's restore steps read next.
     */
    private void refreshHeader() {
        TextViewUtils.setTextSafely(tvCurrentPosition, position + 1);
        TextViewUtils.setTextSafely(tvTotalNum, "/" + totalCount);
        bindExamType();
        bindTitle();
        buildOptions();
    }

    /**
     * Builds one row per option and, in the same pass, records which indexes are right. Example:
     * options wrong, right, right give letters A, B and C, rightOptionIndexes 1 and 2, and
     * rightAnswerText "BC". With a null list, nothing is built and rightAnswerText keeps its old
     * value.
     */
    private void buildOptions() {
        if (examItem.options == null) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < examItem.options.size(); i++) {
            ResponseExamEntity.DataBean.ExamListBean.OptionListBean optionBean = examItem.options.get(i);
            // A null entry ends the loop. Options after it get no row and are never counted as
            // right.
            if (optionBean == null) {
                break;
            }
            // Letters follow the index starting from 'A', so row order in llOptionContainer must
            // match list order. Every later loop maps child i back to option i.
            final char word = (char) ('A' + i);
            if (optionBean.getOptionIsRight() == 1) {
                buffer.append(word);
                examItem.rightOptionIndexes.add(i);
            }

            // Inflated with attachToRoot set to false, so the row takes the container's layout
            // params, and then added explicitly.
            View optionView = LayoutInflater.from(activity).inflate(R.layout.layout_exam_option, llOptionContainer, false);
            final TextView tvWord = optionView.findViewById(R.id.tvOption);
            TextViewUtils.setTextSafely(tvWord, word);
            HtmlTextView tvContent = optionView.findViewById(R.id.tvOptionContent);
            tvContent.setHtml(optionBean.getOptionName(), new HtmlImageGetter(tvContent, false));
            llOptionContainer.addView(optionView);
            optionView.setTag(optionBean);
            // Copied into a final local so the listener keeps this row's index instead of the
            // changing loop variable.
            final int index = i;
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    if (activity == null) {
                        return;
                    }
                    // In these sources, single-choice kinds reveal the result on the tap itself.
                    if (activity.fromWhere == DoExamActivity.FROM_DEFAULT || activity.fromWhere == DoExamActivity.FROM_COLLECTION
                            || activity.fromWhere == DoExamActivity.FROM_NOTE || activity.fromWhere == DoExamActivity.FROM_ERROR) {
                        // Single-choice kinds are type 1, or type 3 or 4 with sharedFlag 1. One
                        // tap answers: the row gets the right or the error icon, and on a wrong
                        // pick the first right option is marked too.
                        if (examItem.examType == 1 || (examItem.examType == 3 && examItem.sharedFlag == 1)
                                || (examItem.examType == 4 && examItem.sharedFlag == 1)) {
                            examItem.answered = true;
                            examItem.correct = optionBean.getOptionIsRight() == 1;
                            examItem.selectedOptions.add(index);
                            v.setBackgroundResource(R.drawable.shape_exam_option_done);
                            TextViewUtils.setTextSafely(tvWord, "");
                            if (optionBean.getOptionIsRight() == 1) {
                                tvWord.setBackgroundResource(R.drawable.icon_exam_option_right);
                            } else {
                                tvWord.setBackgroundResource(R.drawable.icon_exam_option_error);
                                // Only the first right index is marked. The size check keeps
                                // get(0) from failing when no option is flagged right.
                                if (examItem.rightOptionIndexes.size() > 0) {
                                    TextView rightWordTv = llOptionContainer.getChildAt(examItem.rightOptionIndexes.get(0)).findViewById(R.id.tvOption);
                                    rightWordTv.setText("");
                                    rightWordTv.setBackgroundResource(R.drawable.icon_exam_option_right);
                                }
                            }
                            // Every row is disabled, so a second tap cannot add another index to
                            // selectedOptions.
                            for (int i = 0; i < llOptionContainer.getChildCount(); i++) {
                                View optionView = llOptionContainer.getChildAt(i);
                                ViewUtils.setViewEnabledAndClickable(optionView, false);
                            }
                            refreshConfigView();
                            // Reports the item id, whether this pick was right, and the whole
                            // selectedOptions list to the activity.
                            activity.submitAnswers(examItem.examId, optionBean.getOptionIsRight() == 1, examItem.selectedOptions);
                        } else if (examItem.examType == 2 || (examItem.examType == 3 && examItem.sharedFlag != 1)||(examItem.examType == 4 && examItem.sharedFlag != 1)) {
                            if (examItem.selectedOptions.contains(index)) {
                                // The Integer cast selects remove(Object), which deletes the
                                // value; remove(int) would delete by position. Example: with picks
                                // [0, 2], tapping C removes the value 2 and leaves [0], whereas
                                // remove(2) would throw on a two-element list.
                                examItem.selectedOptions.remove((Integer) index);
                                v.setBackgroundColor(Color.TRANSPARENT);
                            } else {
                                examItem.selectedOptions.add(index);
                                v.setBackgroundResource(R.drawable.shape_exam_option_done);
                            }
                        }
                    } else if (activity.fromWhere == DoExamActivity.FROM_TIMED_EXAM || activity.fromWhere == DoExamActivity.FROM_SCORED_EXAM
                            || activity.fromWhere == DoExamActivity.FROM_PRACTICE || activity.fromWhere == DoExamActivity.FROM_SHARED_EXAM
                            || activity.fromWhere == DoExamActivity.FROM_SCORED_TEST) {
                        // In the recording sources, a multi-choice tap only toggles the highlight
                        // and the letter style. Nothing is graded until the submit button is
                        // pressed.
                        if (examItem.examType == 2 || (examItem.examType == 3 && examItem.sharedFlag != 1)
                                || (examItem.examType == 4 && examItem.sharedFlag != 1)) {
                            if (examItem.selectedOptions.contains(index)) {
                                examItem.selectedOptions.remove((Integer) index);
                                v.setBackgroundColor(Color.TRANSPARENT);
                                tvWord.setBackgroundResource(R.drawable.shape_option_circle_bg);
                                tvWord.setTextColor(Color.parseColor("#3c4a55"));
                            } else {
                                examItem.selectedOptions.add(index);
                                v.setBackgroundResource(R.drawable.shape_exam_option_done);
                                tvWord.setBackgroundResource(R.drawable.shape_doexam_answersheet_right_bg);
                                tvWord.setTextColor(Color.WHITE);
                            }
                        } else if (examItem.examType == 1 || (examItem.examType == 3 && examItem.sharedFlag == 1)
                                || (examItem.examType == 4 && examItem.sharedFlag == 1)) {
                            // A single-choice pick here replaces any earlier one. The list is
                            // cleared first, every other row is reset to the plain style, and the
                            // activity moves to the next question without showing whether the pick
                            // was right.
                            examItem.answered = true;
                            examItem.correct = optionBean.getOptionIsRight() == 1;
                            examItem.selectedOptions.clear();
                            examItem.selectedOptions.add(index);
                            for (int i = 0; i < llOptionContainer.getChildCount(); i++) {
                                View optionView = llOptionContainer.getChildAt(i);
                                TextView tvWord = optionView.findViewById(R.id.tvOption);
                                if (optionView == v) {
                                    optionView.setBackgroundResource(R.drawable.shape_exam_option_done);
                                    tvWord.setBackgroundResource(R.drawable.shape_doexam_answersheet_right_bg);
                                    tvWord.setTextColor(Color.WHITE);
                                } else {
                                    optionView.setBackgroundColor(Color.TRANSPARENT);
                                    tvWord.setBackgroundResource(R.drawable.shape_option_circle_bg);
                                    tvWord.setTextColor(Color.parseColor("#3c4a55"));
                                }
                            }
                            activity.nextQuestion();
                        }
                    }
                }
            });
        }
        // Set after the loop, so it holds the letters of every right option in order, or an empty
        // string when none is flagged.
        examItem.rightAnswerText = buffer.toString();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Every registered page reacts to a paper-wide submit event, not just the visible one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubmitExam(EventBusExamSubmitEntity entity) {
        if (examItem == null) {
            return;
        }
        applySubmittedState();
    }

    /**
     * Grades the stored picks. Each row is disabled, every right option gets the right icon, and
     * each picked wrong option gets the error icon. Example: with right index 1 and picked index
     * 0, A shows the error icon and B the right icon. The panel is then shown or built.
     */
    private void applySubmittedState() {
        ViewUtils.setViewVisibility(tvSubmitAnswer, View.GONE);
        for (int i = 0; i < llOptionContainer.getChildCount(); i++) {
            View optionView = llOptionContainer.getChildAt(i);
            optionView.setEnabled(false);
            if (examItem.rightOptionIndexes.contains(i)) {
                TextView tvWord = optionView.findViewById(R.id.tvOption);
                TextViewUtils.setTextSafely(tvWord, "");
                tvWord.setBackgroundResource(R.drawable.icon_exam_option_right);
            }
            if (examItem.selectedOptions.contains(i) && !examItem.rightOptionIndexes.contains(i)) {
                TextView tvWord = optionView.findViewById(R.id.tvOption);
                TextViewUtils.setTextSafely(tvWord, "");
                tvWord.setBackgroundResource(R.drawable.icon_exam_option_error);
            }
        }
        refreshConfigView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventExamDoModelSwitch(EventBusExamModelSwitchEntity entity) {
        if (examItem == null) {
            return;
        }
        // An answered item keeps its results in whatever mode is chosen.
        if (examItem.answered) {
            return;
        }
        // Mode 0 puts the page back into the answering state: the submit button follows the
        // question kind, the panel is hidden, rows are enabled and letters restored. Any other
        // mode hides the button and shows the panel and the marks.
        if (entity.examModel == 0) {
            if (examItem != null) {
                if (examItem.examType == 2) {
                    ViewUtils.setViewVisibility(tvSubmitAnswer, View.VISIBLE);
                } else {
                    // Past the type 2 check, the button is hidden for type 1 and whenever
                    // sharedFlag is 1, and shown in every other case.
                    ViewUtils.setViewVisibility(tvSubmitAnswer, examItem.examType == 1 || examItem.sharedFlag == 1 ? View.GONE : View.VISIBLE);
                }
            }
            if (configHolder != null) {
                configHolder.rootView.setVisibility(View.GONE);
            }
            if (llOptionContainer != null) {
                for (int i = 0; i < llOptionContainer.getChildCount(); i++) {
                    View optionView = llOptionContainer.getChildAt(i);
                    optionView.setEnabled(true);
                    TextView tvWord = optionView.findViewById(R.id.tvOption);
                    // The letters were cleared when the icons went on, so they are written back
                    // from the row index.
                    TextViewUtils.setTextSafely(tvWord, (char) ('A' + i));
                    tvWord.setBackgroundResource(R.drawable.shape_option_circle_bg);
                }
            }
        } else {
            ViewUtils.setViewVisibility(tvSubmitAnswer, View.GONE);
            refreshConfigView();
            showOptionResults();
        }
    }

    /**
     * Works like applySubmittedState, but also gives each picked row the done background and
     * leaves the panel alone. Callers run refreshConfigView themselves.
     */
    private void showOptionResults() {
        if (llOptionContainer != null) {
            for (int i = 0; i < llOptionContainer.getChildCount(); i++) {
                View optionView = llOptionContainer.getChildAt(i);
                optionView.setEnabled(false);
                if (examItem.rightOptionIndexes.contains(i)) {
                    TextView tvWord = optionView.findViewById(R.id.tvOption);
                    TextViewUtils.setTextSafely(tvWord, "");
                    tvWord.setBackgroundResource(R.drawable.icon_exam_option_right);
                }
                if (examItem.selectedOptions.contains(i)) {
                    optionView.setBackgroundResource(R.drawable.shape_exam_option_done);
                    if (!examItem.rightOptionIndexes.contains(i)) {
                        TextView tvWord = optionView.findViewById(R.id.tvOption);
                        TextViewUtils.setTextSafely(tvWord, "");
                        tvWord.setBackgroundResource(R.drawable.icon_exam_option_error);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventVoicePlayerState(EventBusExamVoicePlayStateEntity entity) {
        // Voice playback goes through the activity for all pages, so a state event is applied only
        // when its examId matches this item.
        if (entity != null && configHolder != null && examItem != null && entity.examId == examItem.examId) {
            ViewUtils.setViewVisibility(configHolder.progressBarVoice, View.GONE);
            ViewUtils.setViewVisibility(configHolder.ivVoiceoResolutionPlayState, View.VISIBLE);
            // State 1 sets the animation drawable and starts it. State 2 re-enables the play row
            // that the click handler disabled and restores its normal color and icon. Any other
            // state only swaps the progress bar for the icon.
            if (entity.playState == 1) {
                configHolder.ivVoiceoResolutionPlayState.setImageResource(R.drawable.shape_white_bg);
                AnimationDrawable drawbale = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_exam_voice_play);
                configHolder.ivVoiceoResolutionPlayState.setImageDrawable(drawbale);
                drawbale.start();
            } else if (entity.playState == 2) {
                configHolder.llVoiceoResolutionClick.setEnabled(true);
                configHolder.tvVoiceoResolutionPlayState.setTextColor(Color.parseColor("#353535"));
                configHolder.ivVoiceoResolutionPlayState.setImageResource(R.drawable.icon_exam_resolution_voice_normal_flag);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPlayVideo(PlayExamResolutionVideoActivity.VideoTransmitEntity entity) {
        // Resumes inline playback at the received position when the entity's index equals this
        // item's examId. The ScreenCast handler below builds such an entity from examId, the
        // current position and the video URL.
        if (entity != null && configHolder != null && examItem != null && examItem.examId == entity.index) {
            configHolder.playerView.start();
            configHolder.playerView.seekTo(entity.position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventStopVideo(EventBusExamStopPlayResolutionEntity entity) {
        // No id check here, so every page pauses its player and shows the cover and the play flag
        // again.
        if (entity != null && configHolder != null && examItem != null) {
            configHolder.playerView.pause();
            configHolder.ivVideoResolutionCover.setVisibility(View.VISIBLE);
            configHolder.ivVideoResolutionPlayFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The panel is inflated and appended to llExamContent only on the first call; later calls just
     * make it visible again. Every section and listener is then rebound from examItem, so calling
     * this again after the item changes brings the panel up to date.
     */
    private void refreshConfigView() {
        if (configHolder != null) {
            configHolder.rootView.setVisibility(View.VISIBLE);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_exam_config, llExamContent, false);
            configHolder = new ConfigViewHolder(view);
            llExamContent.addView(configHolder.rootView);
        }
        bindRightAnswer();
        bindResolution();
        bindExamPoints();
        bindNote();
        bindStatistics();
        // setOnClickListener replaces the previous listener, so rebinding on every refresh does
        // not stack handlers.
        bindConfigListeners();
    }

    private void bindConfigListeners() {
        configHolder.tvAddNote.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                // Passes itemId, and eventAddNote also matches its event's examId against itemId.
                AddNotActivity.start(activity, examItem.itemId, examItem.note);
            }
        });
        configHolder.viewSubmitError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof DoExamActivity) {
                    ((DoExamActivity) getActivity()).showSubmitError(examItem.itemId);
                }
            }
        });
        configHolder.viewHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof DoExamActivity) {
                    ((DoExamActivity) getActivity()).enterExamType(examItem.itemId);
                }
            }
        });
        // Starts voice playback. The row shows progress and stays disabled until
        // eventVoicePlayerState reports state 2. The inline video is paused first, so the two do
        // not play together.
        configHolder.llVoiceoResolutionClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configHolder != null) {
                    configHolder.tvVoiceoResolutionPlayState.setTextColor(Color.parseColor("#2CC17B"));
                    ViewUtils.setViewVisibility(configHolder.progressBarVoice, View.VISIBLE);
                    ViewUtils.setViewVisibility(configHolder.ivVoiceoResolutionPlayState, View.GONE);
                    configHolder.llVoiceoResolutionClick.setEnabled(false);
                }
                if (configHolder != null && configHolder.playerView != null) {
                    configHolder.playerView.pause();
                }
                if (activity != null && examItem != null) {
                    activity.playVoice(examItem.examId, examItem.voiceUrl);
                }
            }
        });
        // The play flag sits over the video cover. Both are hidden while the video plays, and
        // eventStopVideo shows them again.
        configHolder.ivVideoResolutionPlayFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configHolder == null) {
                    return;
                }
                ViewUtils.setViewVisibility(configHolder.ivVideoResolutionPlayFlag, View.GONE);
                ViewUtils.setViewVisibility(configHolder.ivVideoResolutionCover, View.GONE);
                // Voice playback is stopped before the video starts.
                if (activity != null) {
                    activity.stopVoice();
                }
                // In the Error or Idle state the source is set again with autoplay on; in any
                // other state the player is simply started.
                if (configHolder.playerView.getPlayerState() == IAliyunVodPlayer.PlayerState.Error
                        || configHolder.playerView.getPlayerState() == IAliyunVodPlayer.PlayerState.Idle) {
                    prepareVideo(true);
                } else {
                    configHolder.playerView.start();
                }
            }
        });
        configHolder.playerView.setOnPlayerViewClickListener(new SimpleAliyunVodPlayerView.OnPlayerViewClickListener() {
            @Override
            public void onClick(PlayerView playerView, SimpleAliyunVodPlayerView.PlayerClickAction action) {
                if (action == SimpleAliyunVodPlayerView.PlayerClickAction.ScreenCast) {
                    if (activity == null || examItem == null || configHolder == null) {
                        return;
                    }
                    // The position is read before the inline player is stopped. The full-screen
                    // activity receives examId, that position and the URL.
                    PlayExamResolutionVideoActivity.VideoTransmitEntity transmitEntity =
                            new PlayExamResolutionVideoActivity.VideoTransmitEntity(
                                    examItem.examId,
                                    configHolder.playerView.getCurrentPosition(),
                                    examItem.videoUrl);
                    configHolder.playerView.stop();
                    PlayExamResolutionVideoActivity.start(activity, transmitEntity);
                } else if (action == SimpleAliyunVodPlayerView.PlayerClickAction.Star_Pause) {
                    if (activity != null) {
                        activity.stopVoice();
                    }
                }
            }
        });
    }

    /**
     * The recording sources hide the statistics block. The others show rightNum + errorNum as the
     * answer count, the right rate with a percent sign, and the collect count.
     */
    private void bindStatistics() {
        if (activity.fromWhere == DoExamActivity.FROM_SCORED_TEST
                || activity.fromWhere == DoExamActivity.FROM_SHARED_EXAM
                || activity.fromWhere == DoExamActivity.FROM_SCORED_EXAM
                || activity.fromWhere == DoExamActivity.FROM_PRACTICE
                || activity.fromWhere == DoExamActivity.FROM_TIMED_EXAM) {
            ViewUtils.setViewVisibility(configHolder.viewStatisticsDecorate, View.GONE);
            ViewUtils.setViewVisibility(configHolder.llStatisticsContainer, View.GONE);
        } else {
            TextViewUtils.setTextSafely(configHolder.tvAnswerNum, examItem.rightNum + examItem.errorNum);
            TextViewUtils.setTextSafely(configHolder.tvRightRate, examItem.rightRate + "%");
            TextViewUtils.setTextSafely(configHolder.tvCollectNum, examItem.collectNum);
        }
    }

    private void bindExamPoints() {
        // A null or empty category list hides the whole exam-point section.
        if (examItem.categories == null || examItem.categories.size() == 0) {
            configHolder.llExamPointContainer.setVisibility(View.GONE);
        } else {
            configHolder.llExamPointContainer.setVisibility(View.VISIBLE);

            // One LayoutParams object is shared by all tags. Margins and padding below are raw
            // pixels, while text size 13 is in sp.
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 30;
            layoutParams.bottomMargin = 20;
            layoutParams.rightMargin = 18;

            // Cleared first because refreshConfigView can run more than once; without this the
            // tags would be added again.
            configHolder.flexExamPoint.removeAllViews();
            Random random = new Random();
            for (int i = 0; i < examItem.categories.size(); i++) {
                String pointName = examItem.categories.get(i).getCategoryName();
                // An empty name ends the loop, so later categories are not shown.
                if (TextUtils.isEmpty(pointName)) {
                    break;
                }
                TextView tvPoint = new TextView(activity);
                tvPoint.setText(pointName);
                tvPoint.setTag(pointName);
                tvPoint.setGravity(Gravity.CENTER);
                tvPoint.setPadding(30, 11, 30, 11);
                tvPoint.setTextSize(13);
                tvPoint.setClickable(true);
                tvPoint.setLayoutParams(layoutParams);
                // One random index picks both the background and the text color, so textColors
                // needs at least as many entries as backgroundResIds. The colors change on every
                // rebuild.
                int index = random.nextInt(ExamDataHolder.backgroundResIds.length);
                tvPoint.setBackgroundResource(ExamDataHolder.backgroundResIds[index]);
                tvPoint.setTextColor(Color.parseColor(ExamDataHolder.textColors[index]));
                configHolder.flexExamPoint.addView(tvPoint);
                tvPoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    }

    private void bindNote() {
        // Hidden in the recording sources. Elsewhere it shows the note, or a fixed prompt when the
        // note is empty.
        if (activity.fromWhere == DoExamActivity.FROM_SCORED_TEST
                || activity.fromWhere == DoExamActivity.FROM_SHARED_EXAM
                || activity.fromWhere == DoExamActivity.FROM_SCORED_EXAM
                || activity.fromWhere == DoExamActivity.FROM_PRACTICE
                || activity.fromWhere == DoExamActivity.FROM_TIMED_EXAM) {
            ViewUtils.setViewVisibility(configHolder.viewNoteDecorate, View.GONE);
            ViewUtils.setViewVisibility(configHolder.rlNoteTitle, View.GONE);
            ViewUtils.setViewVisibility(configHolder.tvNote, View.GONE);
        } else {
            if (TextUtils.isEmpty(examItem.note)) {
                TextViewUtils.setTextSafely(configHolder.tvNote, "没有笔记，快来添加笔记吧~~");
            } else {
                TextViewUtils.setTextSafely(configHolder.tvNote, examItem.note);
            }
        }
    }

    private void bindResolution() {
        // With no explanation text, the placeholder goes into tvResolution, and the WebView keeps
        // whatever visibility it already had.
        if (TextUtils.isEmpty(examItem.resolution)) {
            TextViewUtils.setTextSafely(configHolder.tvResolution, "暂无解析");
        } else {
            // Text containing a table goes to the WebView, wrapped in a div with a 32px font.
            // Other HTML goes to the HtmlTextView, whose images open the viewer through
            // imageClickListener.
            if (examItem.resolution.contains("<table")) {
                configHolder.wvTableResolution.setVisibility(View.VISIBLE);
                configHolder.tvResolution.setVisibility(View.GONE);
                String html = "<div style='font-size:32px'>" + examItem.resolution + "</div>";
                // A null base URL and a null mime type load the string as HTML decoded as UTF-8.
                configHolder.wvTableResolution.loadDataWithBaseURL(null, html, null, "UTF-8", null);
            } else {
                configHolder.wvTableResolution.setVisibility(View.GONE);
                configHolder.tvResolution.setVisibility(View.VISIBLE);
                configHolder.tvResolution.setHtml(examItem.resolution, new HtmlImageGetter(configHolder.tvResolution,false));
                configHolder.tvResolution.setOnImgClickListener(imageClickListener);
            }
        }
        if (TextUtils.isEmpty(examItem.videoUrl)) {
            configHolder.llVideoResolution.setVisibility(View.GONE);
        } else {
            configHolder.llVideoResolution.setVisibility(View.VISIBLE);
            // The source is only loaded here, with autoplay off; playback starts from the play
            // flag.
            prepareVideo(false);
        }
        if (TextUtils.isEmpty(examItem.voiceUrl)) {
            configHolder.llVoiceoResolution.setVisibility(View.GONE);
        } else {
            // Only the section is shown here. The audio is played by the activity's playVoice when
            // the row is tapped.
            configHolder.llVoiceoResolution.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the title and the explanation text. Sets the activity's suspended flag before
     * opening the image viewer at the tapped image.
     */
    HtmlImageClickListener imageClickListener = new HtmlImageClickListener() {
        @Override
        public void onImageClick(ArrayList<String> images, int position) {
            if (activity == null) {
                return;
            }
            activity.suspended = true;
            ExamImageShowActivity.start(activity, position, images);
        }
    };


    /**
     * Passes autoPlay straight to the player and gives it a local source built from videoUrl. Does
     * nothing until both the item and the panel exist.
     */
    private void prepareVideo(boolean autoPlay) {
        if (examItem != null && configHolder != null) {
            configHolder.playerView.setAutoPlay(autoPlay);
            AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            asb.setSource(examItem.videoUrl);
            configHolder.playerView.setLocalSource(asb.build());
        }
    }

    private void bindRightAnswer() {
        // rightAnswerText comes from buildOptions, so the panel shows an empty answer when no
        // option was flagged right.
        TextViewUtils.setTextSafely(configHolder.tvRightAnswer, examItem.rightAnswerText);
        bindDoAnswer();
    }

    /**
     * Sorts selectedOptions in place, so the stored list itself ends up in ascending order, then
     * maps each index to a letter. Example: picks 2 then 0 become [0, 2] and show "AC". With no
     * picks, tvDoAnswer keeps whatever text it had.
     */
    private void bindDoAnswer() {
        if (examItem.selectedOptions != null && examItem.selectedOptions.size() > 0) {
            Collections.sort(examItem.selectedOptions);
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < examItem.selectedOptions.size(); i++) {
                final char word = (char) ('A' + examItem.selectedOptions.get(i));
                buffer.append(word);
            }
            TextViewUtils.setTextSafely(configHolder.tvDoAnswer, buffer.toString());
        }

    }

    private void bindTitle() {
        // title must not be null, because contains is called on it. Table content goes to the
        // WebView the same way as in bindResolution.
        if (examItem.title.contains("<table")) {
            wvTableTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            String html = "<div style='font-size:32px'>" + examItem.title + "</div>";
            wvTableTitle.loadDataWithBaseURL(null, html, null, "UTF-8", null);
        } else {
            wvTableTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setHtml(examItem.title, new HtmlImageGetter(tvTitle, false));
            tvTitle.setOnImgClickListener(imageClickListener);
        }
    }

    /**
     * Maps examType to its label. For types 1 to 4 it also sets the submit button: single-choice
     * kinds hide it because the tap answers, and multi-choice kinds show it. Types 5 to 14 only
     * set the label, and any other value leaves the label empty.
     */
    private void bindExamType() {
        String examTypeName = "";
        if (examItem.examType == 1) {
            examTypeName = "单选题";
            ViewUtils.setViewVisibility(tvSubmitAnswer, View.GONE);
        } else if (examItem.examType == 2) {
            examTypeName = "多选题";
            ViewUtils.setViewVisibility(tvSubmitAnswer, View.VISIBLE);
        } else if (examItem.examType == 3) {
            if (examItem.sharedFlag == 1) {
                ViewUtils.setViewVisibility(tvSubmitAnswer, View.GONE);
                examTypeName = "共用题干--单选题";
            } else {
                ViewUtils.setViewVisibility(tvSubmitAnswer, View.VISIBLE);
                examTypeName = "共用题干--多选题";
            }
        } else if (examItem.examType == 4) {
            if (examItem.sharedFlag == 1) {
                ViewUtils.setViewVisibility(tvSubmitAnswer, View.GONE);
                examTypeName = "共用选项--单选题";
            } else {
                ViewUtils.setViewVisibility(tvSubmitAnswer, View.VISIBLE);
                examTypeName = "共用选项--多选题";
            }
        } else if (examItem.examType == 5) {
            examTypeName = "填空题";
        } else if (examItem.examType == 6) {
            examTypeName = "名词解释";
        } else if (examItem.examType == 7) {
            examTypeName = "问答题";
        } else if (examItem.examType == 8) {
            examTypeName = "论述题";
        } else if (examItem.examType == 9) {
            examTypeName = "完形填空";
        } else if (examItem.examType == 10) {
            examTypeName = "阅读理解";
        } else if (examItem.examType == 11) {
            examTypeName = "汉译英";
        } else if (examItem.examType == 12) {
            examTypeName = "英译汉";
        } else if (examItem.examType == 13) {
            examTypeName = "纠错题";
        } else if (examItem.examType == 14) {
            examTypeName = "阅读问答";
        }
        TextViewUtils.setTextSafely(tvExamType, examTypeName);
    }

    /**
     * Both branches refuse an empty pick with a toast and grade by exact set match. The answer is
     * right only if every picked index is right and every right index is picked.
     */
    @OnClick(R.id.tvSubmitAnswer)
    public void onViewClicked() {
        if (activity.fromWhere == DoExamActivity.FROM_TIMED_EXAM || activity.fromWhere == DoExamActivity.FROM_SCORED_EXAM
                || activity.fromWhere == DoExamActivity.FROM_PRACTICE || activity.fromWhere == DoExamActivity.FROM_SHARED_EXAM
                || activity.fromWhere == DoExamActivity.FROM_SCORED_TEST) {
            if (examItem.selectedOptions.size() == 0) {
                ToastUtils.show("请先选择答案，再提交");
                return;
            }
            examItem.answered = true;
            boolean isRight = true;
            // Example: right indexes 0 and 2, picked 0 only. Index 2 is right but not picked, so
            // isRight becomes false.
            for (int i = 0; i < llOptionContainer.getChildCount(); i++) {
                if (examItem.selectedOptions.contains(i)) {
                    if (!examItem.rightOptionIndexes.contains(i)) {
                        isRight = false;
                    }
                } else {
                    if (examItem.rightOptionIndexes.contains(i)) {
                        isRight = false;
                    }
                }
            }
            examItem.correct = isRight;
            // The recording sources move on without showing icons or the panel.
            activity.nextQuestion();
        } else if (activity.fromWhere == DoExamActivity.FROM_DEFAULT || activity.fromWhere == DoExamActivity.FROM_COLLECTION
                || activity.fromWhere == DoExamActivity.FROM_NOTE || activity.fromWhere == DoExamActivity.FROM_ERROR) {
            if (examItem.selectedOptions.size() == 0) {
                ToastUtils.show("请先选择答案，再提交");
                return;
            }
            // In the reveal sources, icons go on every right row and every wrongly picked row. The
            // result is then stored, the panel built and the answer reported.
            ViewUtils.setViewVisibility(tvSubmitAnswer, View.GONE);
            boolean isRight = true;
            for (int i = 0; i < llOptionContainer.getChildCount(); i++) {
                View optionView = llOptionContainer.getChildAt(i);
                if (examItem.selectedOptions.contains(i)) {
                    if (examItem.rightOptionIndexes.contains(i)) {
                        TextView tvWord = optionView.findViewById(R.id.tvOption);
                        tvWord.setText("");
                        tvWord.setBackgroundResource(R.drawable.icon_exam_option_right);
                    } else {
                        TextView tvWord = optionView.findViewById(R.id.tvOption);
                        tvWord.setText("");
                        tvWord.setBackgroundResource(R.drawable.icon_exam_option_error);
                        isRight = false;
                    }
                } else {
                    // A right option that was not picked still gets the right icon and makes the
                    // whole answer wrong.
                    if (examItem.rightOptionIndexes.contains(i)) {
                        TextView tvWord = optionView.findViewById(R.id.tvOption);
                        tvWord.setText("");
                        tvWord.setBackgroundResource(R.drawable.icon_exam_option_right);
                        isRight = false;
                    }
                }
            }
            examItem.answered = true;
            examItem.correct = isRight;
            refreshConfigView();
            activity.submitAnswers(examItem.examId, isRight, examItem.selectedOptions);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddNote(EventBusAddNoteRefreshUIEntity entity) {
        // Only a page whose itemId equals the event's examId, and which already has a panel,
        // rebinds its note.
        if (entity != null && examItem != null && entity.examId == examItem.itemId && configHolder != null) {
            bindNote();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_option_exam;
    }

    @Override
    public void onStop() {
        // Pauses the explanation video when the fragment stops, so playback does not continue
        // after the page leaves the foreground.
        if (configHolder != null && configHolder.playerView != null) {
            configHolder.playerView.pause();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the title WebView and the player, then unregisters so no further events reach
        // this page. The explanation WebView is released only when the panel and its player exist.
        super.onDestroy();
        ViewUtils.destroyWebView(wvTableTitle);
        if (configHolder != null && configHolder.playerView != null) {
            configHolder.playerView.destroy();
            ViewUtils.destroyWebView(configHolder.wvTableResolution);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wraps the lazily inflated result panel. ButterKnife fills its fields from the given view,
     * and rootView keeps the panel root for showing, hiding and adding it.
     */
    static class ConfigViewHolder {
        View rootView;
        @BindView(R.id.tvRightAnswerTitle)
        TextView tvRightAnswerTitle;
        @BindView(R.id.tvRightAnswer)
        TextView tvRightAnswer;
        @BindView(R.id.tvDoAnswerTitle)
        TextView tvDoAnswerTitle;
        @BindView(R.id.tvDoAnswer)
        TextView tvDoAnswer;
        @BindView(R.id.tvResolutionTitle)
        TextView tvResolutionTitle;
        @BindView(R.id.tvResolution)
        HtmlTextView tvResolution;
        @BindView(R.id.wvTableResolution)
        WebView wvTableResolution;
        @BindView(R.id.llTxtResolution)
        LinearLayout llTxtResolution;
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
        @BindView(R.id.tvExamPointTitle)
        TextView tvExamPointTitle;
        @BindView(R.id.flexExamPoint)
        FlexboxLayout flexExamPoint;
        @BindView(R.id.llExamPointContainer)
        LinearLayout llExamPointContainer;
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
        @BindView(R.id.viewSubmitError)
        View viewSubmitError;
        @BindView(R.id.viewHelp)
        View viewHelp;
        @BindView(R.id.llExamConfig)
        LinearLayout llExamConfig;

        ConfigViewHolder(View view) {
            // Binding runs before rootView is stored; an id missing from the panel layout throws
            // here.
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }
}

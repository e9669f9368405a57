/*
 * Shows one open-answer exam question inside DoExamActivity: its number, type label, HTML or table
 * title, one input field per blank, and an image picker for up to three attached pictures. Text
 * typed into the fields is written straight into the ExamItem's answers array. Submitting joins
 * the answers with '|' and hands them to the activity. A config panel, inflated on first need,
 * then shows the right answer, text, video and voice resolutions, note, exam points and
 * statistics. EventBus events switch modes, reveal answers, update voice playback and resume a
 * cast video; the fragment registers in initData and unregisters in onDestroy, and most paths read
 * fields of the host DoExamActivity.
 */
package com.example.administrator.livezhengren.project.exam.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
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
import com.example.administrator.livezhengren.project.exam.ExamDataHolder;
import com.example.administrator.livezhengren.project.exam.activity.AddNotActivity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.ExamImageShowActivity;
import com.example.administrator.livezhengren.project.exam.activity.PlayExamResolutionVideoActivity;
import com.example.administrator.livezhengren.project.exam.convert.GlideImageEngine;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.example.administrator.livezhengren.util.PermissionHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.view.imageshowpicker.ImageItemWrapper;
import com.example.administrator.livezhengren.view.imageshowpicker.ImageShowPickerView;
import com.example.administrator.livezhengren.view.imageshowpicker.ImageSizeFilter2;
import com.example.administrator.livezhengren.view.imageshowpicker.PickerImageLoader;
import com.example.administrator.livezhengren.view.imageshowpicker.PickerItem;
import com.example.administrator.livezhengren.view.imageshowpicker.PickerListener;
import com.google.android.flexbox.FlexboxLayout;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.AOP.click.SingleClick;
import com.rmyxw.zr.widget.PlayerView;
import com.rmyxw.zr.widget.SimpleAliyunVodPlayerView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.sufficientlysecure.htmltextview.HtmlImageGetter;
import org.sufficientlysecure.htmltextview.HtmlImageClickListener;

public class EditExamFragment extends MyNormalFragment {

    /**
     * Request code for the picker launched from openImagePicker. onActivityResult only handles
     * results that carry this code.
     */
    public static final int PICK_IMAGE_REQUEST = 831;

    /**
     * Used instead of tvTitle when the title contains an HTML table; showTitle keeps exactly one
     * of the two visible.
     */
    @BindView(R.id.wvTableTitle)
    WebView wvTableTitle;
    @BindView(R.id.tvCurrentPosition)
    TextView tvCurrentPosition;

    @BindView(R.id.tvTotalNum)
    TextView tvTotalNum;
    @BindView(R.id.tvExamType)
    TextView tvExamType;
    @BindView(R.id.tvTitle)
    HtmlTextView tvTitle;

    @BindView(R.id.imageShowPicker)
    ImageShowPickerView imageShowPicker;

    @BindView(R.id.tvSubmitAnswer)
    TextView tvSubmitAnswer;

    /**
     * Container that addEditTexts fills with one EditText per blank.
     */
    @BindView(R.id.llEditContent)
    LinearLayout llEditContent;
    /**
     * Parent into which showConfigView appends the config panel below the question.
     */
    @BindView(R.id.llExamContent)
    LinearLayout llExamContent;

    /**
     * Host activity, set in initData only when the host is a DoExamActivity. Most methods read its
     * source and mode fields.
     */
    DoExamActivity doExamActivity;
    ExamItem examEntity;
    int examPosition;
    int examNumber;

    /**
     * Input fields in blank order, kept so that setEditable can lock or unlock all of them
     * together.
     */
    ArrayList<EditText> editTexts = new ArrayList<>();

    /**
     * Stays null until showConfigView first inflates the panel. The event handlers and click
     * listeners test it before use.
     */
    ConfigViewHolder configViewHolder;

    /**
     * Holds the views of the config panel layout. Only showConfigView builds it, and it then adds
     * rootView to llExamContent.
     */
    static class ConfigViewHolder {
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
        @BindView(R.id.llRightRate)
        LinearLayout llRightRate;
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

        /**
         * Root of the inflated panel. It is set visible or gone as answers are shown or hidden
         * again.
         */
        View rootView;

        ConfigViewHolder(View view) {
            ButterKnife.bind(this, view);
            rootView = view;
            // The right-rate row is hidden as soon as the panel is built, and no code in this
            // fragment shows it again.
            ViewUtils.setViewVisibility(llRightRate, View.GONE);
        }
    }

    /**
     * Picker entries wrapping examEntity.imageUrls. setupImagePicker builds them in the same order
     * as the URL list.
     */
    List<ImageItemWrapper> imageItems;

    /**
     * The argument keys must match those read in initData. The position goes in as a boxed Integer
     * through putSerializable and is read back with getInt.
     */
    public static EditExamFragment newInstance(ExamItem examEntity, int position, int totalNumer) {
        EditExamFragment examFragment = new EditExamFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TRANSMIT_ENTITY", examEntity);
        bundle.putSerializable("TRANSMIT_POSITION", position);
        bundle.putInt("TRANSMIT_NUMBER", totalNumer);
        examFragment.setArguments(bundle);
        return examFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editexam;
    }

    @Override
    protected void initData() {
        if (getActivity() instanceof DoExamActivity) {
            this.doExamActivity = (DoExamActivity) getActivity();
        }
        // A missing entity is replaced by an empty ExamItem, so the binding code below has an
        // object to read.
        this.examEntity = (ExamItem) getArguments().getSerializable("TRANSMIT_ENTITY");
        if (examEntity == null) {
            this.examEntity = new ExamItem();
        }
        this.examPosition = getArguments().getInt("TRANSMIT_POSITION");
        this.examNumber = getArguments().getInt("TRANSMIT_NUMBER");
        // Registered before any event for this question can arrive; onDestroy unregisters.
        EventBus.getDefault().register(this);
        bindContent();

        // sources whose answers are submitted question by question
        if (doExamActivity.fromWhere == DoExamActivity.FROM_DEFAULT
                || doExamActivity.fromWhere == DoExamActivity.FROM_COLLECTION
                || doExamActivity.fromWhere == DoExamActivity.FROM_NOTE
                || doExamActivity.fromWhere == DoExamActivity.FROM_ERROR) {
            // Answers show at once in model type 1, or in type 0 when this question was already
            // answered. Otherwise the fields stay editable and the submit button stays visible.
            if (doExamActivity.getModelType() == 1 || (doExamActivity.getModelType() == 0 && this.examEntity.answered)) {
                showConfigView();
                setEditable(false);
            }
        }
        else if (doExamActivity.fromWhere == DoExamActivity.FROM_TIMED_EXAM
                || doExamActivity.fromWhere == DoExamActivity.FROM_SCORED_EXAM
                || doExamActivity.fromWhere == DoExamActivity.FROM_PRACTICE
                || doExamActivity.fromWhere == DoExamActivity.FROM_SHARED_EXAM
                || doExamActivity.fromWhere == DoExamActivity.FROM_SCORED_TEST) {
            // In these sources the answers appear only after the whole paper has been submitted.
            if (doExamActivity.submitted) {
                showConfigView();
                setEditable(false);
            }
        }
    }

    private void bindContent() {
        // The position is zero-based, so index 0 displays as 1; with 20 questions the two labels
        // read 1 and /20.
        TextViewUtils.setTextSafely(tvCurrentPosition, (examPosition + 1));
        TextViewUtils.setTextSafely(tvTotalNum, "/" + examNumber);

        showExamType();
        showTitle();
        addEditTexts();
        // setupImagePicker reads examEntity.imageUrls, so the entity must carry a non-null list.
        setupImagePicker();
    }

    private void addEditTexts() {
        // With no right answer there are no blanks, so no input fields are created.
        if(TextUtils.isEmpty(examEntity.rightAnswer))return;
        // The right answer holds one segment per blank, separated by '|'. The bar is escaped
        // because split takes a regex. For 'a|b|c' three fields are built; split drops trailing
        // empty segments, so 'a|b|' yields two.
        String[] edittextPrompts = examEntity.rightAnswer.split("\\|");
        // Only a missing array is sized here. An existing array keeps the answers already stored
        // in the entity.
        if (examEntity.answers == null) {
            examEntity.answers = new String[edittextPrompts.length];
        }
        for (int i = 0; i < edittextPrompts.length; i++) {
            EditText editText = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.layout_doexam_edittext, llEditContent, false);
            TextViewUtils.setTextSafely(editText, examEntity.answers[i]);
            // The tag records the blank's index, so the watcher knows which answers slot to write.
            editText.setTag(i);
            if (i < examEntity.answers.length) {
                editText.setText(examEntity.answers[i]);
            }
            // The listener is attached after the initial text is set, so restoring a saved answer
            // does not fire it. After that, each change overwrites answers[position] with the
            // field's full text.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int position = (int) editText.getTag();
                    examEntity.answers[position] = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            editTexts.add(editText);
            // Inserted at index i, which places the fields in blank order ahead of any existing
            // children.
            llEditContent.addView(editText, i);
        }
    }

    private void setupImagePicker() {
        imageItems = new ArrayList<>();
        // Existing paths are wrapped in list order, so picker position n matches imageUrls index
        // n.
        if (examEntity.imageUrls.size() > 0) {
            for (int i = 0; i < examEntity.imageUrls.size(); i++) {
                imageItems.add(new ImageItemWrapper(examEntity.imageUrls.get(i)));
            }
        }
        imageShowPicker.setImageLoaderInterface(new PickerImageLoader());
        imageShowPicker.setNewData(imageItems);
        imageShowPicker.setShowAnim(true);
        imageShowPicker.setPickerListener(new PickerListener() {
            @Override
            public void onAddClick(int space) {
                onImageAddClicked();
            }

            @Override
            public void onDelete(int position, int newCount) {
                // Removes the entry at the picker's position, which relies on the picker and
                // imageUrls keeping the same order.
                examEntity.imageUrls.remove(position);
            }

            @Override
            public void onClick(List<PickerItem> items, int position, int stata) {

            }
        });
        imageShowPicker.show();
    }

    /**
     * Opens the picker at once when camera access is already held. Otherwise the success callback
     * of the permission request opens it.
     */
    private void onImageAddClicked() {
        if (checkCameraPermission()) {
            openImagePicker();
        }
    }

    private void openImagePicker() {
        // Selection is capped at three images in total: with one already attached, up to two more
        // can be picked. Photos taken with the camera go through the named FileProvider authority.
        // ImageSizeFilter2 is given 320, 320 and 5 * 1024 * 1024 = 5242880. Results return to
        // onActivityResult under PICK_IMAGE_REQUEST.
        Matisse.from(this)
                .choose(MimeType.ofNormalImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.example.administrator.livezhengren.fileProvider"))
                .maxSelectable(3 - examEntity.imageUrls.size())
                .addFilter(new ImageSizeFilter2(320, 320, 5 * 1024 * 1024))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp_120))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageEngine())
                .forResult(PICK_IMAGE_REQUEST);
    }

    /**
     * Maps examType values 5 to 14 to fixed labels. Any other value leaves the label empty.
     */
    private void showExamType() {
        String examString = "";
        if (examEntity.examType == 5) {
            examString = "\u586b\u7a7a\u9898";
        } else if (examEntity.examType == 6) {
            examString = "\u540d\u8bcd\u89e3\u91ca";
        } else if (examEntity.examType == 7) {
            examString = "\u95ee\u7b54\u9898";
        } else if (examEntity.examType == 8) {
            examString = "\u8bba\u8ff0\u9898";
        } else if (examEntity.examType == 9) {
            examString = "\u5b8c\u5f62\u586b\u7a7a";
        } else if (examEntity.examType == 10) {
            examString = "\u9605\u8bfb\u7406\u89e3";
        } else if (examEntity.examType == 11) {
            examString = "\u6c49\u8bd1\u82f1";
        } else if (examEntity.examType == 12) {
            examString = "\u82f1\u8bd1\u6c49";
        } else if (examEntity.examType == 13) {
            examString = "\u7ea0\u9519\u9898";
        } else if (examEntity.examType == 14) {
            examString = "\u9605\u8bfb\u95ee\u7b54";
        }
        TextViewUtils.setTextSafely(tvExamType, examString);
    }

    private void showTitle() {
        // Titles that contain a table go to the WebView; all other HTML goes to the HTML text
        // view.
        if (examEntity.title.contains("<table")) {
            wvTableTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            // The div with a 32px font sets the base text size for the table page. With a null
            // MIME type the WebView treats the data as HTML.
            String htmlTable = "<div style='font-size:" + 32 + "px'>" + examEntity.title + "</div>";
            wvTableTitle.loadDataWithBaseURL(null, htmlTable, null, "UTF-8", null);
        } else {
            wvTableTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            // Images in the HTML title are loaded into the text view and made tappable through
            // imageClickListener.
            tvTitle.setHtml(examEntity.title, new HtmlImageGetter(tvTitle, false));
            tvTitle.setOnImgClickListener(imageClickListener);
        }
    }

    // opens the tapped image of the html content in the image viewer
    HtmlImageClickListener imageClickListener = new HtmlImageClickListener() {
        @Override
        public void onImageClick(ArrayList<String> imageUrls, int position) {
            // Does nothing when there is no DoExamActivity host. Otherwise it sets the activity's
            // suspended flag, then opens the image viewer with the full URL list and the tapped
            // index.
            if (doExamActivity == null) return;
            doExamActivity.suspended = true;
            ExamImageShowActivity.start(doExamActivity, position, imageUrls);
        }
    };

    /**
     * Submit button handler. The entity is marked answered in every source, so later mode-switch
     * events leave this question alone.
     */
    @OnClick({R.id.tvSubmitAnswer})
    public void onViewClicked() {
        examEntity.answered = true;
        // Per-question sources lock the inputs, reveal the answer panel and submit straight away.
        // The other sources only move on to the next question.
        if (doExamActivity.fromWhere == DoExamActivity.FROM_DEFAULT
                || doExamActivity.fromWhere == DoExamActivity.FROM_COLLECTION
                || doExamActivity.fromWhere == DoExamActivity.FROM_NOTE
                || doExamActivity.fromWhere == DoExamActivity.FROM_ERROR) {
            setEditable(false);
            showConfigView();
            // Answers are joined with '|' in blank order, the reverse of the split in
            // addEditTexts, and null slots become empty strings in the entity as well. For {'a',
            // null, 'c'} the submitted text is 'a||c'. With no answer array nothing is submitted,
            // though the panel is still shown.
            if (examEntity.answers != null && examEntity.answers.length > 0) {
                StringBuffer submitAnswer = new StringBuffer();
                for (int i = 0; i < examEntity.answers.length; i++) {
                    if (examEntity.answers[i] == null) {
                        examEntity.answers[i] = "";
                    }
                    submitAnswer.append(examEntity.answers[i]);
                    if (i != examEntity.answers.length - 1) {
                        submitAnswer.append("|");
                    }
                }
                doExamActivity.submitAnswer(examEntity.examId, false, submitAnswer.toString());
            }
        }
        else {
            doExamActivity.nextQuestion();
        }
    }

    /**
     * Switches the submit button, the picker's add and delete controls and every input field
     * together.
     */
    private void setEditable(boolean can_Edit) {
        ViewUtils.setViewVisibility(tvSubmitAnswer, can_Edit ? View.VISIBLE : View.GONE);
        if (imageShowPicker != null) {
            imageShowPicker.setEdit(can_Edit);
            imageShowPicker.setShowDel(can_Edit);
        }
        for (int i = 0; i < editTexts.size(); i++) {
            ViewUtils.setEditTextEditable(editTexts.get(i), can_Edit);
        }
    }

    /**
     * Sent when the paper is submitted. Every registered fragment with an entity shows its answers
     * and locks its inputs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubmitExam(EventBusExamSubmitEntity entity) {
        if (this.examEntity == null) return;
        showConfigView();
        setEditable(false);
    }

    /**
     * Answered questions keep their state. examModel 0 hides the panel and reopens editing; any
     * other value shows the answers and locks the inputs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventExamDoModelSwitch(EventBusExamModelSwitchEntity entity) {
        if (examEntity == null) return;
        if (this.examEntity.answered) return;
        if (entity.examModel == 0) {
            if (configViewHolder != null) {
                configViewHolder.rootView.setVisibility(View.GONE);
            }
            setEditable(true);
        } else {
            showConfigView();
            setEditable(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventVoicePlayerState(EventBusExamVoicePlayStateEntity entity) {
        if (entity == null) return;
        if (this.configViewHolder == null) return;
        if (this.examEntity == null) return;
        if (entity.examId != this.examEntity.examId) return;
        ViewUtils.setViewVisibility(configViewHolder.progressBarVoice, View.GONE);
        ViewUtils.setViewVisibility(configViewHolder.ivVoiceoResolutionPlayState, View.VISIBLE);
        // State 1 swaps in the voice animation and starts it. State 2 re-enables the voice row
        // that was disabled on click and restores its text colour and idle icon. Other states only
        // undo the spinner.
        if (entity.playState == 1) {
            configViewHolder.ivVoiceoResolutionPlayState.setImageResource(R.drawable.shape_white_bg);
            // Creates the drawable from the resource; the AnimationDrawable cast requires that
            // resource to be an animation list.
            AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_exam_voice_play);
            configViewHolder.ivVoiceoResolutionPlayState.setImageDrawable(animationDrawable);
            animationDrawable.start();
        } else if (entity.playState == 2) {
            configViewHolder.llVoiceoResolutionClick.setEnabled(true);
            configViewHolder.tvVoiceoResolutionPlayState.setTextColor(Color.parseColor("#353535"));
            configViewHolder.ivVoiceoResolutionPlayState.setImageResource(R.drawable.icon_exam_resolution_voice_normal_flag);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPlayVideo(PlayExamResolutionVideoActivity.VideoTransmitEntity entity) {
        if (entity == null) return;
        if (this.configViewHolder == null) return;
        if (this.examEntity == null) return;
        if (this.examEntity.examId != entity.index) return;
        configViewHolder.playerView.start();
        // The seek comes after start, so playback continues from the reported position.
        configViewHolder.playerView.seekTo(entity.position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventStopVideo(EventBusExamStopPlayResolutionEntity entity) {
        if (entity == null) return;
        if (this.configViewHolder == null) return;
        if (this.examEntity == null) return;
        configViewHolder.playerView.pause();
        configViewHolder.ivVideoResolutionCover.setVisibility(View.VISIBLE);
        configViewHolder.ivVideoResolutionPlayFlag.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the panel on the first call only and afterwards just makes it visible. Each call
     * refreshes every section from examEntity and binds the listeners again, so the new listeners
     * replace the old ones.
     */
    private void showConfigView() {
        if (configViewHolder != null) {
            this.configViewHolder.rootView.setVisibility(View.VISIBLE);
        } else {
            // Inflated with the activity as context. The parent is passed only for layout
            // parameters, and addView below attaches the panel.
            View configView = LayoutInflater.from(doExamActivity)
                    .inflate(R.layout.layout_exam_config, llExamContent, false);
            configViewHolder = new ConfigViewHolder(configView);
            llExamContent.addView(this.configViewHolder.rootView);
        }
        showRightAnswer();
        showResolution();
        showNote();
        showExamPoints();
        showAnswerStats();
        bindConfigListeners();
    }

    private void bindConfigListeners() {
        // Opens the note editor with the question id and the current note. The change comes back
        // through eventAddNote.
        configViewHolder.tvAddNote.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                AddNotActivity.start(doExamActivity, examEntity.questionId, examEntity.note);
            }
        });
        configViewHolder.viewSubmitError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Report-error and help both pass the question id to the host, and only when the
                // host is a DoExamActivity.
                if (getActivity() instanceof DoExamActivity) {
                    ((DoExamActivity) getActivity()).showSubmitError(examEntity.questionId);
                }
            }
        });
        configViewHolder.viewHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof DoExamActivity) {
                    ((DoExamActivity) getActivity()).enterExamType(examEntity.questionId);
                }
            }
        });
        // Starting voice puts the row into a loading state and disables it until
        // eventVoicePlayerState reports state 2. The inline video is paused first, then the
        // activity plays the voice URL for this examId.
        configViewHolder.llVoiceoResolutionClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (configViewHolder != null) {
                    // Text colour #2CC17B marks the row while voice loads; state 2 resets it to
                    // #353535.
                    configViewHolder.tvVoiceoResolutionPlayState.setTextColor(Color.parseColor("#2CC17B"));
                    ViewUtils.setViewVisibility(configViewHolder.progressBarVoice, View.VISIBLE);
                    ViewUtils.setViewVisibility(configViewHolder.ivVoiceoResolutionPlayState, View.GONE);
                    configViewHolder.llVoiceoResolutionClick.setEnabled(false);
                }
                if (configViewHolder != null && configViewHolder.playerView != null) {
                    configViewHolder.playerView.pause();
                }
                if (doExamActivity != null && examEntity != null) {
                    doExamActivity.playVoice(examEntity.examId, examEntity.voiceUrl);
                }
            }
        });
        configViewHolder.ivVideoResolutionPlayFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the cover and play flag and stops any voice before the video plays, so the
                // two resolutions do not play at once.
                if (configViewHolder == null) return;
                ViewUtils.setViewVisibility(configViewHolder.ivVideoResolutionPlayFlag, View.GONE);
                ViewUtils.setViewVisibility(configViewHolder.ivVideoResolutionCover, View.GONE);
                if (doExamActivity != null) {
                    doExamActivity.stopVoice();
                }
                // Error counts as not prepared, so a failed load is retried by setting the source
                // again. In every other state, start resumes from where playback paused.
                if (configViewHolder.playerView.getPlayerState() == IAliyunVodPlayer.PlayerState.Error
                        || configViewHolder.playerView.getPlayerState() == IAliyunVodPlayer.PlayerState.Idle) {
                    // player not prepared yet: load the source and play
                    setupVideoPlayer(true);
                } else {
                    configViewHolder.playerView.start();
                }
            }
        });
        configViewHolder.playerView.setOnPlayerViewClickListener(new SimpleAliyunVodPlayerView.OnPlayerViewClickListener() {
            @Override
            public void onClick(PlayerView playerView, SimpleAliyunVodPlayerView.PlayerClickAction action) {
                // For screen cast the player is prepared, and the cast activity gets the examId,
                // the current position and the video URL. eventPlayVideo later resumes from what
                // that activity sends back.
                if (action == SimpleAliyunVodPlayerView.PlayerClickAction.ScreenCast) {
                    if (doExamActivity == null) return;
                    if (examEntity == null) return;
                    if (configViewHolder == null) return;
                    configViewHolder.playerView.prepareForCast();
                    PlayExamResolutionVideoActivity
                            .start(doExamActivity, new PlayExamResolutionVideoActivity.VideoTransmitEntity(
                                    examEntity.examId, configViewHolder.playerView.getCurrentPosition(),
                                    examEntity.videoUrl));
                } else if (action == SimpleAliyunVodPlayerView.PlayerClickAction.Star_Pause) {
                    // The player's own start/pause action stops any voice playback, so the two
                    // never overlap.
                    if (doExamActivity == null) return;
                    doExamActivity.stopVoice();
                }
            }
        });
    }

    private void showAnswerStats() {
        // Exam-type sources hide the statistics block. Other sources show how many times the
        // question was done and how many times it was collected.
        if (doExamActivity.fromWhere == DoExamActivity.FROM_SCORED_TEST
                || doExamActivity.fromWhere == DoExamActivity.FROM_SHARED_EXAM
                || doExamActivity.fromWhere == DoExamActivity.FROM_SCORED_EXAM
                || doExamActivity.fromWhere == DoExamActivity.FROM_PRACTICE
                || doExamActivity.fromWhere == DoExamActivity.FROM_TIMED_EXAM) {
            ViewUtils.setViewVisibility(configViewHolder.viewStatisticsDecorate, View.GONE);
            ViewUtils.setViewVisibility(configViewHolder.llStatisticsContainer, View.GONE);
        } else {
            // Times done is right plus wrong attempts: for example, 3 right and 2 wrong shows 5.
            int makeNum = examEntity.rightNum + examEntity.errorNum;
            TextViewUtils.setTextSafely(configViewHolder.tvAnswerNum, makeNum);
            TextViewUtils.setTextSafely(configViewHolder.tvCollectNum, examEntity.collectNum);
        }
    }

    private void showExamPoints() {
        // Clearing first stops repeated showConfigView calls from stacking duplicate tags.
        configViewHolder.flexExamPoint.removeAllViews();
        if (examEntity.examPoints == null || examEntity.examPoints.size() == 0) {
            configViewHolder.llExamPointContainer.setVisibility(View.GONE);
            return;
        }
        configViewHolder.llExamPointContainer.setVisibility(View.VISIBLE);

        // One params object is shared by all tags. The margins and padding below are in pixels.
        FlexboxLayout.LayoutParams flexboxLayoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flexboxLayoutParams.topMargin = 30;
        flexboxLayoutParams.bottomMargin = 20;
        flexboxLayoutParams.rightMargin = 18;
        Random random = new Random();
        for (int i = 0; i < examEntity.examPoints.size(); i++) {
            final String examPointString = examEntity.examPoints.get(i).getCategoryName();
            // An empty category name returns from the method, so the points after it are not
            // added; tags already added stay.
            if (TextUtils.isEmpty(examPointString)) return;
            final TextView tv = new TextView(doExamActivity);
            tv.setText(examPointString);
            tv.setTag(examPointString);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(30, 11, 30, 11);
            tv.setTextSize(13);
            tv.setClickable(true);
            tv.setLayoutParams(flexboxLayoutParams);
            // random background/text colour pair for each exam point tag
            int colorIndex = random.nextInt(ExamDataHolder.backgroundResIds.length);
            // One index picks from both arrays, so each background stays paired with its text
            // colour. textColors must be at least as long as backgroundResIds.
            tv.setBackgroundResource(ExamDataHolder.backgroundResIds[colorIndex]);
            tv.setTextColor(Color.parseColor(ExamDataHolder.textColors[colorIndex]));
            configViewHolder.flexExamPoint.addView(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    private void showNote() {
        // Exam-type sources hide the whole note block. Other sources show the note, or a fixed
        // placeholder when it is empty. eventAddNote also calls this after the note changes.
        if (doExamActivity.fromWhere == DoExamActivity.FROM_SCORED_TEST
                || doExamActivity.fromWhere == DoExamActivity.FROM_SHARED_EXAM
                || doExamActivity.fromWhere == DoExamActivity.FROM_SCORED_EXAM
                || doExamActivity.fromWhere == DoExamActivity.FROM_PRACTICE
                || doExamActivity.fromWhere == DoExamActivity.FROM_TIMED_EXAM) {
            ViewUtils.setViewVisibility(configViewHolder.viewNoteDecorate, View.GONE);
            ViewUtils.setViewVisibility(configViewHolder.rlNoteTitle, View.GONE);
            ViewUtils.setViewVisibility(configViewHolder.tvNote, View.GONE);
        } else {
            if (TextUtils.isEmpty(examEntity.note)) {
                TextViewUtils.setTextSafely(configViewHolder.tvNote, "\u6ca1\u6709\u7b14\u8bb0\uff0c\u5feb\u6765\u6dfb\u52a0\u7b14\u8bb0\u5427~~");
            } else {
                TextViewUtils.setTextSafely(configViewHolder.tvNote, examEntity.note);
            }
        }
    }

    private void showResolution() {
        // An empty resolution shows a fixed placeholder in the text view and leaves the visibility
        // of the text view and WebView unchanged.
        if (TextUtils.isEmpty(examEntity.resolution)) {
            TextViewUtils.setTextSafely(configViewHolder.tvResolution, "\u6682\u65e0\u89e3\u6790");
        } else {
            // Uses the same table split as showTitle: tables go to the WebView with a 32px base
            // font, other HTML goes to the text view with tappable images.
            if (examEntity.resolution.contains("<table")) {
                configViewHolder.wvTableResolution.setVisibility(View.VISIBLE);
                configViewHolder.tvResolution.setVisibility(View.GONE);
                String htmlTable = "<div style='font-size:" + 32 + "px'>" + examEntity.resolution + "</div>";
                configViewHolder.wvTableResolution.loadDataWithBaseURL(null, htmlTable, null, "UTF-8", null);
            } else {
                configViewHolder.wvTableResolution.setVisibility(View.GONE);
                configViewHolder.tvResolution.setVisibility(View.VISIBLE);
                configViewHolder.tvResolution.setHtml(examEntity.resolution, new HtmlImageGetter(configViewHolder.tvResolution, false));
                configViewHolder.tvResolution.setOnImgClickListener(imageClickListener);
            }
        }
        // The video section appears only when there is a URL. Its source loads without autoplay,
        // so playback waits for the play flag.
        if (TextUtils.isEmpty(examEntity.videoUrl)) {
            configViewHolder.llVideoResolution.setVisibility(View.GONE);
        } else {
            configViewHolder.llVideoResolution.setVisibility(View.VISIBLE);
            setupVideoPlayer(false);
        }
        // The voice row appears only when there is a voice URL; playback starts from its click
        // listener.
        if (TextUtils.isEmpty(examEntity.voiceUrl)) {
            configViewHolder.llVoiceoResolution.setVisibility(View.GONE);
        } else {
            configViewHolder.llVoiceoResolution.setVisibility(View.VISIBLE);
        }
    }

    private void setupVideoPlayer(boolean autoPlay) {
        // Returns early when there is no entity or panel yet. Autoplay is set before the source is
        // assigned, so the flag applies to this load.
        if (this.examEntity == null || this.configViewHolder == null) return;
        configViewHolder.playerView.setAutoPlay(autoPlay);
        AliyunLocalSource.AliyunLocalSourceBuilder builder = new AliyunLocalSource.AliyunLocalSourceBuilder();
        builder.setSource(examEntity.videoUrl);
        configViewHolder.playerView.setLocalSource(builder.build());
    }

    private void showRightAnswer() {
        // Shows the right answer as stored, so answers with several blanks appear with their '|'
        // separators. The user's answer rows stay hidden.
        TextViewUtils.setTextSafely(configViewHolder.tvRightAnswer, examEntity.rightAnswer);
        ViewUtils.setViewVisibility(configViewHolder.tvDoAnswerTitle, View.GONE);
        ViewUtils.setViewVisibility(configViewHolder.tvDoAnswer, View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddNote(EventBusAddNoteRefreshUIEntity eventEntity) {
        // Refreshes the note only for the matching question, comparing the event's examId with
        // questionId (the id AddNotActivity was started with), and only once the panel exists.
        if (eventEntity == null) return;
        if (examEntity == null) return;
        if (eventEntity.examId != examEntity.questionId) return;
        if (configViewHolder == null) return;
        showNote();
    }

    @Override
    public void onStop() {
        // Pauses the inline video when the fragment stops. The source stays loaded, so the player
        // can resume later.
        if (configViewHolder != null && configViewHolder.playerView != null) {
            configViewHolder.playerView.pause();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Destroys both WebViews, releases the player and unregisters from EventBus. The
        // resolution WebView is destroyed only when the panel and its player exist.
        ViewUtils.destroyWebView(wvTableTitle);
        if (configViewHolder != null && configViewHolder.playerView != null) {
            configViewHolder.playerView.release();
            ViewUtils.destroyWebView(configViewHolder.wvTableResolution);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private boolean checkCameraPermission() {
        // Returns true only when access is already held. Otherwise it starts the request and
        // returns false, so the caller does not open the picker; the grant callback opens it
        // instead.
        boolean hasPermission = hasCameraPermission();
        if (!hasPermission) {
            requestCameraPermission();
        }
        return hasPermission;
    }

    private void requestCameraPermission() {
        // If every requested permission is granted, the picker opens. A denial shows a toast and
        // sends the user to the app's permission settings.
        XXPermissions.with(doExamActivity)
                .constantRequest()
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean all) {
                        if (all) {
                            openImagePicker();
                        }
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                        ToastUtils.show("\u60a8\u5fc5\u987b\u6253\u5f00\u76f8\u673a\u6743\u9650\uff0c\u624d\u80fd\u4f7f\u7528\u8be5\u529f\u80fd\u3002");
                        XXPermissions.gotoPermissionSettings(doExamActivity);
                    }
                });
    }

    public boolean hasCameraPermission() {
        // A true result from PermissionHelper.isGranted skips the camera check.
        if (PermissionHelper.isGranted()) return true;
        return XXPermissions.isHasPermission(doExamActivity, new String[]{Manifest.permission.CAMERA});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only successful results of the picker request that carry data.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            List<String> pathResult = Matisse.obtainPathResult(data);
            // Zero paths shows a toast. A single path that is already attached is rejected with a
            // toast; otherwise it is added to both the picker and imageUrls, keeping the two in
            // step.
            if (pathResult.size() == 0) {
                ToastUtils.show("\u51fa\u73b0\u672a\u77e5\u9519\u8bef\u3002");
            } else if (pathResult.size() == 1) {
                if (examEntity.imageUrls.contains(pathResult.get(0))) {
                    ToastUtils.show("\u56fe\u7247\u60a8\u5df2\u9009\u4e2d\u8bf7\u52ff\u91cd\u590d\u9009\u62e9\u3002");
                } else {
                    imageShowPicker.addItem(new ImageItemWrapper(pathResult.get(0)));
                    examEntity.imageUrls.add(pathResult.get(0));
                }
            } else {
                // With several paths, duplicates are dropped without a message. The rest are added
                // to imageUrls and passed to the picker in one call, in selection order.
                List<ImageItemWrapper> wrapperList = new ArrayList<>();
                for (String pathString : pathResult) {
                    if (!examEntity.imageUrls.contains(pathString)) {
                        ImageItemWrapper imageItemWrapper = new ImageItemWrapper(pathString);
                        wrapperList.add(imageItemWrapper);
                        examEntity.imageUrls.add(pathString);
                    }
                }
                imageShowPicker.addItems(wrapperList);
            }
        }
    }
}

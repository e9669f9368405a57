/*
 * Shows one subjective question, such as fill-in or short answer, collects typed answers and up to
 * three images, and after submission or a mode switch shows an answer panel. The panel holds the
 * expected answer, a text, video or audio explanation, the note, exam-point tags and statistics.
 * initData reads the ExamItem from the arguments, registers on EventBus and builds the question
 * views. It then uses the host DoExamActivity's fromWhere, model type and submitted flag to decide
 * whether to lock input and open the panel at once. showConfig inflates the panel once into a
 * ConfigViewHolder and refreshes it on each later call, while the event handlers and click
 * listeners match this item by examId or questionId. Typing, picking and deleting write straight
 * into item.answers and item.imageUrls, and onDestroy releases the player and web views and
 * unregisters from EventBus.
 */
package com.example.administrator.livezhengren.project.exam.fragment;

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
import com.example.administrator.livezhengren.util.PermissionHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyNormalFragment;
import com.example.administrator.livezhengren.model.eventbus.EventBusAddNoteRefreshUIEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamGroupNextEntity;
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
import com.zhihu.matisse.filter.Filter;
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

/**
 * 类描述： 主观题（填空、问答等）的作答页
 */
public class QAEditChildExamFragment extends MyNormalFragment {

    /**
     * Request code passed to Matisse. onActivityResult acts only on a result that carries this
     * code together with RESULT_OK.
     */
    public static final int REQUEST_IMAGE_PICK = 831;

    @BindView(R.id.tvExamType)
    TextView tvExamType;

    @BindView(R.id.tvTitle)
    HtmlTextView tvTitle;

    @BindView(R.id.wvTableTitle)
    WebView wvTableTitle;

    @BindView(R.id.llEditContent)
    LinearLayout llEditContent;

    @BindView(R.id.llExamContent)
    LinearLayout llExamContent;

    @BindView(R.id.tvSubmitAnswer)
    TextView tvSubmitAnswer;

    @BindView(R.id.imageShowPicker)
    ImageShowPickerView imageShowPicker;

    /**
     * Null until showConfig first inflates the panel. Event handlers that read it without going
     * through showConfig check for null first, so events that arrive before submission are
     * ignored.
     */
    ConfigViewHolder configHolder;

    @BindView(R.id.tvCurrentPosition)
    TextView tvCurrentPosition;

    @BindView(R.id.tvTotalNum)
    TextView tvTotalNum;

    /**
     * Set in initData and replaced by an empty ExamItem when the argument is missing, so it is
     * non-null from then on. Its answers and imageUrls are changed in place by this page.
     */
    ExamItem item;

    /**
     * The initial list handed to the picker view. Later picks go in through addItem and addItems,
     * not through this list.
     */
    List<ImageItemWrapper> imageItems;

    /**
     * One EditText per answer slot, in the same order as item.answers. setEditable walks this list
     * to lock or unlock every box at once.
     */
    ArrayList<EditText> editTexts = new ArrayList<>();

    /**
     * Set only when the host is a DoExamActivity. Its fromWhere, getModelType() and submitted
     * values decide which panel sections show and what submitting does.
     */
    DoExamActivity activity;

    /**
     * Shared by the title and the resolution HtmlTextViews. It sets activity.suspended, then opens
     * the image viewer at the tapped image's index within all image URLs of that text.
     */
    HtmlImageClickListener imageClickListener = new HtmlImageClickListener() {
        @Override
        public void onImageClick(ArrayList<String> imageUrls, int position) {
            if(activity == null) return;
            activity.suspended = true;
            ExamImageShowActivity.start(activity,position,imageUrls);
        }
    };

    /**
     * 新建实例
     */
    public static QAEditChildExamFragment newInstance(ExamItem item) {
        // The item travels in the argument Bundle under "TRANSMIT_ENTITY", the key initData reads
        // back, so the system can recreate the fragment with the same question.
        QAEditChildExamFragment fragment = new QAEditChildExamFragment();
        Bundle args = new Bundle();
        args.putSerializable("TRANSMIT_ENTITY", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editexam;
    }

    @Override
    protected void initData() {
        // The cast is guarded, so under any other host activity the field stays null.
        if (getActivity() instanceof DoExamActivity) {
            activity = (DoExamActivity) getActivity();
        }
        item = (ExamItem) getArguments().getSerializable("TRANSMIT_ENTITY");
        if (item == null) {
            item = new ExamItem();
        }
        // Must be paired with the unregister in onDestroy. Registering here means submit,
        // mode-switch and playback events are received for as long as the fragment lives.
        EventBus.getDefault().register(this);

        // Has to run before the branch below, because setEditable walks the boxes that
        // addEditTexts creates. Locking before the boxes exist would leave them editable.
        initViews();

        // This page handles two groups of fromWhere values. In the first, the answer panel opens
        // for mode 1, or for mode 0 once this item is submitted (item.answered). In the second, it opens
        // only after the activity's submitted flag is set. setStatisticsVisibility,
        // setNoteVisibility and onViewClicked repeat the second list, so keep them in sync.
        if (activity.fromWhere == DoExamActivity.FROM_DEFAULT || activity.fromWhere == DoExamActivity.FROM_COLLECTION || activity.fromWhere == DoExamActivity.FROM_NOTE || activity.fromWhere == DoExamActivity.FROM_ERROR) {
            // For example, with model type 0 and an unanswered item, nothing happens here: the
            // boxes stay editable and the panel stays hidden until submit or a switch to mode 1.
            if (activity.getModelType() == 1 || (activity.getModelType() == 0 && item.answered)) {
                showConfig();
                setEditable(false);
            }
        } else if ((activity.fromWhere == DoExamActivity.FROM_TIMED_EXAM || activity.fromWhere == DoExamActivity.FROM_SCORED_EXAM || activity.fromWhere == DoExamActivity.FROM_PRACTICE || activity.fromWhere == DoExamActivity.FROM_SHARED_EXAM|| activity.fromWhere == DoExamActivity.FROM_SCORED_TEST)) {
            if (activity.submitted) {
                showConfig();
                setEditable(false);
            }
        }
    }

    /**
     * Fills the position counter, type label, title, answer boxes and image picker. Every step
     * reads only item, so this does not depend on the panel.
     */
    private void initViews() {
        TextViewUtils.setTextSafely(tvCurrentPosition, item.currentPosition);
        // tvTotalNum carries its own slash, so a position of 3 out of 20 reads "3" and "/20".
        TextViewUtils.setTextSafely(tvTotalNum, "/" + item.totalCount);

        setExamTypeText();

        setQuestionTitle();

        addEditTexts();

        setupImagePicker();
    }

    private void addEditTexts() {
        // 渲染填写区域
        if (TextUtils.isEmpty(item.rightAnswer)) return;
        // Creates one EditText per '|'-separated segment of item.rightAnswer, so "a|b|c" gives three boxes.
        // String.split drops trailing empty segments, so "a|b|" gives two.
        String[] split = item.rightAnswer.split("\\|");
        // item.answers holds one slot per box and is created only when absent, so entries that already
        // exist are shown in the boxes.
        if (item.answers == null) {
            item.answers = new String[split.length];
        }
        for (int i = 0; i < split.length; i++) {
            // Each box is inflated without attaching and then inserted at index i. The boxes
            // therefore appear in answer order ahead of any children the layout already put in
            // llEditContent.
            EditText editText = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.layout_doexam_edittext, llEditContent, false);
            TextViewUtils.setTextSafely(editText, item.answers[i]);
            // The tag stores the box index so that the watcher writes into the matching slot of
            // item.answers.
            editText.setTag(Integer.valueOf(i));
            if (i < item.answers.length) {
                editText.setText(item.answers[i]);
            }
            // The watcher is attached after the box has been filled, so restoring the saved text
            // does not write back. From then on every change stores the box's full text in its
            // slot.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The slot index comes from the tag set above, so each watcher writes to the
                    // slot of its own box.
                    int position = (int) editText.getTag();
                    item.answers[position] = s.toString();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
            editTexts.add(editText);
            llEditContent.addView(editText,i);
        }
    }

    private void setupImagePicker() {
        // 图片选择
        imageItems = new ArrayList<>();
        // Seeds the picker with the paths already held in item.imageUrls so that earlier picks reappear.
        if (item.imageUrls.size() > 0) {
            for (int i = 0; i < item.imageUrls.size(); i++) {
                imageItems.add(new ImageItemWrapper(item.imageUrls.get(i)));
            }
        }
        // The loader, data, animation flag and listener are all set before reload, so the first
        // draw shows the restored images.
        imageShowPicker.setImageLoaderInterface(new PickerImageLoader());
        imageShowPicker.setNewData(imageItems);
        imageShowPicker.setShowAnim(true);
        imageShowPicker.setPickerListener(new PickerListener() {
            @Override
            public void onAddClick(int maxCount) {
                openImagePicker();
            }

            @Override
            public void onPreviewClick(List<PickerItem> data, int position, int maxCount) {
            }

            // Removes the same index from item.imageUrls. This keeps the stored paths aligned with
            // the picker's items, because both lists always gain entries in the same order.
            @Override
            public void onDeleteClick(int position, int count) {
                item.imageUrls.remove(position);
            }
        });
        imageShowPicker.reload();
    }

    /**
     * When permission is missing, requestCameraPermission starts a request and its grant callback
     * calls pickImages. A tap that needs a grant therefore still reaches the picker afterwards.
     */
    private void openImagePicker() {
        if (checkCameraPermission()) {
            pickImages();
        }
    }

    /**
     * The cap is 3 minus the images already held; with one stored path the user may pick two more.
     * Camera capture uses the app's file provider authority, and the chosen paths come back to
     * onActivityResult under REQUEST_IMAGE_PICK.
     */
    private void pickImages() {
        Matisse.from(QAEditChildExamFragment.this)
                .choose(MimeType.ofNormalImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.example.administrator.livezhengren.fileProvider"))
                .maxSelectable(3 - item.imageUrls.size())
                .addFilter(new ImageSizeFilter2(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp_120))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageEngine())
                .forResult(REQUEST_IMAGE_PICK);
    }

    /**
     * Maps item.examType values 5 to 14 to labels. Any other value leaves the type label empty.
     */
    private void setExamTypeText() {
        // 获取题型
        String typeText = "";
        if (item.examType == 5) {
            typeText = "填空题";
        } else if (item.examType == 6) {
            typeText = "名词解释";
        } else if (item.examType == 7) {
            typeText = "问答题";
        } else if (item.examType == 8) {
            typeText = "论述题";
        } else if (item.examType == 9) {
            typeText = "完形填空";
        } else if (item.examType == 10) {
            typeText = "阅读理解";
        } else if (item.examType == 11) {
            typeText = "汉译英";
        } else if (item.examType == 12) {
            typeText = "英译汉";
        } else if (item.examType == 13) {
            typeText = "纠错题";
        } else if (item.examType == 14) {
            typeText = "阅读问答";
        }
        TextViewUtils.setTextSafely(tvExamType, typeText);
    }

    /**
     * Exactly one of the two title views is visible. A title containing "<table" goes to the
     * WebView, wrapped in a div that sets a 32px font; anything else goes to the HtmlTextView with
     * image taps enabled.
     */
    private void setQuestionTitle() {
        // 设置标题
        if (item.title.contains("<table")) {
            wvTableTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            String web = "<div style='font-size:32px'>" + item.title + "</div>";
            // The base URL and MIME type are null, so the WebView treats the string as text/html
            // and decodes it as UTF-8.
            wvTableTitle.loadDataWithBaseURL(null, web, null, "UTF-8", null);
        } else {
            wvTableTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setHtml(item.title, new HtmlImageGetter(tvTitle, false));
            tvTitle.setOnImgClickListener(imageClickListener);
        }
    }

    /**
     * item.answered is set before branching so that later mode-switch events leave this item alone. The
     * first group locks input, shows the panel and sends the answers. The second group only posts
     * an event carrying item.questionId to move on.
     */
    @OnClick(R.id.tvSubmitAnswer)
    public void onViewClicked() {
        // 提交答案
        if(activity == null) return;

        item.answered = true;
        if (activity.fromWhere == DoExamActivity.FROM_DEFAULT || activity.fromWhere == DoExamActivity.FROM_COLLECTION || activity.fromWhere == DoExamActivity.FROM_NOTE || activity.fromWhere == DoExamActivity.FROM_ERROR) {
            setEditable(false);
            showConfig();
            // The slots are joined with '|', the same separator addEditTexts splits on. Answers
            // {"a", null, "c"} are sent as "a||c", and the null slot is also set to "" in
            // item.answers itself.
            if(item.answers != null && item.answers.length > 0) {
                StringBuffer buffer = new StringBuffer();
                for(int i=0;i<item.answers.length;i++) {
                    if(item.answers[i] == null) item.answers[i] = "";
                    buffer.append(item.answers[i]);
                    if(i != item.answers.length - 1) {
                        buffer.append("|");
                    }
                }
                activity.submitAnswer(item.examId,false,buffer.toString());
            }
        } else if (activity.fromWhere == DoExamActivity.FROM_TIMED_EXAM || activity.fromWhere == DoExamActivity.FROM_SCORED_EXAM || activity.fromWhere == DoExamActivity.FROM_PRACTICE || activity.fromWhere == DoExamActivity.FROM_SHARED_EXAM || activity.fromWhere == DoExamActivity.FROM_SCORED_TEST) {
            // No answer text is sent on this path; only the question id goes out, through the
            // group-next event.
            EventBus.getDefault().post(new EventBusExamGroupNextEntity(item.questionId));
        }
    }

    /**
     * Switches the submit button, the picker's add and delete controls, and every answer box
     * together. Passing true restores all three after a switch back to answering mode.
     */
    private void setEditable(boolean editable) {
        ViewUtils.setViewVisibility(tvSubmitAnswer, editable ? View.VISIBLE : View.GONE);
        if(imageShowPicker != null) {
            imageShowPicker.setEdit(editable);
            imageShowPicker.setShowDel(editable);
        }
        for(int i=0;i<editTexts.size();i++) {
            ViewUtils.setEditTextEditable(editTexts.get(i),editable);
        }
    }

    /**
     * The entity is not inspected, so any submit event locks this page and opens its panel,
     * whichever item it came from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubmitExam(EventBusExamSubmitEntity entity) {
        if(item == null) return;
        showConfig();
        setEditable(false);
    }

    /**
     * 切换做题模式
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventExamDoModelSwitch(EventBusExamModelSwitchEntity entity) {
        // 如果用户在当前题目提交了答案，则不受做题模式的影响
        if(item == null || item.answered) return;

        // Hiding keeps the inflated panel, so a later switch to mode 1 reuses it through
        // showConfig instead of inflating again.
        if(entity.examModel == 0) { // 做题模式
            if(configHolder != null) configHolder.rootView.setVisibility(View.GONE);
            setEditable(true);
        } else {
            showConfig();
            setEditable(false);
        }
    }

    /**
     * The panel is inflated and added to llExamContent only on the first call; later calls only
     * make it visible again. Every call then reruns all the fill steps, so the panel reflects
     * current item data such as an edited note.
     */
    private void showConfig() {
        if (configHolder != null) {
            configHolder.rootView.setVisibility(View.VISIBLE);
        } else {
            // Inflated without attaching and then added explicitly. ConfigViewHolder binds its
            // fields in its constructor, so they are usable right after this line.
            View configView = LayoutInflater.from(activity).inflate(R.layout.layout_exam_config, llExamContent, false);
            configHolder = new ConfigViewHolder(configView);
            llExamContent.addView(configHolder.rootView);
        }
        setupAnswerViews();
        setupResolution();
        setNoteVisibility();
        setupExamPoints();
        setStatisticsVisibility();
        // setOnClickListener replaces any earlier listener, so repeated showConfig calls do not
        // stack handlers.
        setConfigListeners();
    }

    /**
     * 配置数据
     */
    private void setupAnswerViews() {
        // 设置正确答案与做题答案
        TextViewUtils.setTextSafely(configHolder.tvRightAnswer, item.rightAnswer);
        // This page shows only the expected text from item.rightAnswer in the panel; the user's own answer
        // rows are hidden.
        ViewUtils.setViewVisibility(configHolder.tvDoAnswerTitle, View.GONE);
        ViewUtils.setViewVisibility(configHolder.tvDoAnswer, View.GONE);
    }

    /**
     * 接收音频播放状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventVoicePlayerState(EventBusExamVoicePlayStateEntity event) {
        // Ignores events for other items (examId must equal item.examId) and events that arrive before
        // the panel exists.
        if (event == null || configHolder == null || item == null) return;
        if (event.examId == item.examId) {
            ViewUtils.setViewVisibility(configHolder.progressBarVoice, View.GONE);
            ViewUtils.setViewVisibility(configHolder.ivVoiceoResolutionPlayState, View.VISIBLE);
            // State 1 swaps the static icon for the animated drawable and starts it. The row stays
            // disabled until state 2 arrives.
            if (event.playState == 1) { // 开始播放
                configHolder.ivVoiceoResolutionPlayState.setImageResource(R.drawable.shape_white_bg);
                AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_exam_voice_play);
                configHolder.ivVoiceoResolutionPlayState.setImageDrawable(animationDrawable);
                animationDrawable.start();
            } else if (event.playState == 2) { // 停止播放
                configHolder.llVoiceoResolutionClick.setEnabled(true);
                configHolder.tvVoiceoResolutionPlayState.setTextColor(Color.parseColor("#353535"));
                configHolder.ivVoiceoResolutionPlayState.setImageResource(R.drawable.icon_exam_resolution_voice_normal_flag);
            }
        }
    }

    /**
     * 播放视频
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPlayVideo(PlayExamResolutionVideoActivity.VideoTransmitEntity entity) {
        if (entity == null || configHolder == null || item == null) return;
        // Matches on item.examId, then moves the inline player to entity.position and leaves it paused.
        if (item.examId == entity.index) {
            configHolder.playerView.pause();
            configHolder.playerView.seekTo(entity.position);
        }
    }

    /**
     * 停止视频播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventStopVideo(EventBusExamStopPlayResolutionEntity entity) {
        // Not filtered by item, so every page that has a panel stops its player. The cover and
        // play flag reappear, so the next tap goes back through the play-flag listener.
        if(entity == null || configHolder == null || item == null)return;
        configHolder.playerView.stop();
        configHolder.ivVideoResolutionCover.setVisibility(View.VISIBLE);
        configHolder.ivVideoResolutionPlayFlag.setVisibility(View.VISIBLE);
    }

    private void setConfigListeners() {
        configHolder.tvAddNote.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // Passes the current note so it can be edited. eventAddNote refreshes the note
                // text when a refresh event for this questionId arrives.
                AddNotActivity.start(activity, item.questionId, item.note);
            }
        });

        configHolder.viewSubmitError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the error-report and help actions pass item.questionId to the host, and
                // they do nothing when the host is not a DoExamActivity.
                if (getActivity() instanceof DoExamActivity) {
                    ((DoExamActivity) getActivity()).showSubmitError(item.questionId);
                }
            }
        });

        configHolder.viewHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof DoExamActivity) {
                    ((DoExamActivity) getActivity()).enterExamType(item.questionId);
                }
            }
        });

        // The spinner stays until a state event for item.examId arrives, and the row stays disabled
        // until state 2. The inline video is stopped first so audio and video do not play
        // together.
        configHolder.llVoiceoResolutionClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configHolder != null) {
                    configHolder.tvVoiceoResolutionPlayState.setTextColor(Color.parseColor("#2CC17B"));
                    ViewUtils.setViewVisibility(configHolder.progressBarVoice, View.VISIBLE);
                    ViewUtils.setViewVisibility(configHolder.ivVoiceoResolutionPlayState, View.GONE);
                    configHolder.llVoiceoResolutionClick.setEnabled(false); // 防止重复点击
                }
                if (configHolder != null && configHolder.playerView != null) {
                    configHolder.playerView.stop();
                }
                if (activity != null && item != null) {
                    activity.playVoice(item.examId, item.voiceUrl);
                }
            }
        });

        // Voice playback is stopped first. The source is prepared with autoplay only from Error or
        // Idle; in any other state the tap starts the prepared video.
        configHolder.ivVideoResolutionPlayFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configHolder == null) return;
                ViewUtils.setViewVisibility(configHolder.ivVideoResolutionPlayFlag, View.GONE);
                ViewUtils.setViewVisibility(configHolder.ivVideoResolutionCover, View.GONE);
                if (activity != null) {
                    activity.stopVoice();
                }
                if (configHolder.playerView.getPlayerState() == IAliyunVodPlayer.PlayerState.Error || configHolder.playerView.getPlayerState() == IAliyunVodPlayer.PlayerState.Idle) {
                    setupVideo(true);
                } else {
                    configHolder.playerView.start();
                }
            }
        });

        configHolder.playerView.setOnPlayerViewClickListener(new SimpleAliyunVodPlayerView.OnPlayerViewClickListener() {
            @Override
            public void onClick(PlayerView playerView, SimpleAliyunVodPlayerView.PlayerClickAction action) {
                if (action == SimpleAliyunVodPlayerView.PlayerClickAction.ScreenCast) {
                    // 跳转点播播放界面
                    if (activity == null || item == null || configHolder == null) return;
                    // Saves the player state before passing item.examId, the current position and
                    // item.videoUrl to the full-screen activity. eventPlayVideo later receives a position
                    // back for the same item.examId.
                    configHolder.playerView.saveState();
                    PlayExamResolutionVideoActivity.start(activity, new PlayExamResolutionVideoActivity.VideoTransmitEntity(item.examId, configHolder.playerView.getCurrentPosition(), item.videoUrl));
                } else if (action == SimpleAliyunVodPlayerView.PlayerClickAction.Star_Pause) {
                    // A play or pause tap on the inline player stops any voice explanation, so the
                    // two never play together from this page.
                    if (activity != null) {
                        activity.stopVoice();
                    }
                }
            }
        });
    }

    /**
     * The exam-like sources in the first branch hide the whole statistics block. Otherwise the
     * answer count is rightNum + errorNum, so 12 right and 3 wrong shows 15.
     */
    private void setStatisticsVisibility() {
        // 设置答题数及收藏数
        if (activity.fromWhere == DoExamActivity.FROM_SCORED_TEST || activity.fromWhere == DoExamActivity.FROM_SHARED_EXAM || activity.fromWhere == DoExamActivity.FROM_SCORED_EXAM || activity.fromWhere == DoExamActivity.FROM_PRACTICE || activity.fromWhere == DoExamActivity.FROM_TIMED_EXAM) {
            ViewUtils.setViewVisibility(configHolder.viewStatisticsDecorate, View.GONE);
            ViewUtils.setViewVisibility(configHolder.llStatisticsContainer, View.GONE);
        } else {
            TextViewUtils.setTextSafely(configHolder.tvAnswerNum, item.rightNum + item.errorNum);
            TextViewUtils.setTextSafely(configHolder.tvCollectNum, item.collectNum);
        }
    }

    /**
     * The tags are rebuilt from scratch on every call, because removeAllViews runs first, so
     * repeated showConfig calls do not duplicate them. The loop stops at the first empty category
     * name, and any points after it are not shown.
     */
    private void setupExamPoints() {
        if(item.examPoints == null || item.examPoints.size() == 0) {
            configHolder.llExamPointContainer.setVisibility(View.GONE);
        } else {
            configHolder.llExamPointContainer.setVisibility(View.VISIBLE);
            // 填充范围标签
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins and padding are raw pixel values, and one LayoutParams instance is shared by
            // every tag.
            layoutParams.topMargin = 30;
            layoutParams.bottomMargin = 20;
            layoutParams.rightMargin = 18;
            Random random = new Random();
            configHolder.flexExamPoint.removeAllViews();
            for (int i = 0; i < item.examPoints.size(); i++) {
                String categoryName = item.examPoints.get(i).getCategoryName();
                if (TextUtils.isEmpty(categoryName)) {
                    break;
                } else {
                    TextView flag = new TextView(activity);
                    flag.setText(categoryName);
                    flag.setTag(categoryName);
                    flag.setGravity(Gravity.CENTER);
                    flag.setPadding(30, 11, 30, 11);
                    // setTextSize with a plain number is in sp.
                    flag.setTextSize(13);
                    flag.setClickable(true);
                    flag.setLayoutParams(layoutParams);
                    // One random index picks the background and the text colour, so
                    // ExamDataHolder.textColors needs at least as many entries as
                    // backgroundResIds. The pair stays matched, but the order changes each time
                    // the panel is refreshed.
                    int index = random.nextInt(ExamDataHolder.backgroundResIds.length);
                    flag.setBackgroundResource(ExamDataHolder.backgroundResIds[index]);
                    flag.setTextColor(Color.parseColor(ExamDataHolder.textColors[index]));
                    configHolder.flexExamPoint.addView(flag);
                    flag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Uses the same exam-like source list as setStatisticsVisibility, where the note block is
     * hidden. eventAddNote calls this again to show an edited note.
     */
    private void setNoteVisibility() {
        if(activity.fromWhere == DoExamActivity.FROM_SCORED_TEST || activity.fromWhere == DoExamActivity.FROM_SHARED_EXAM || activity.fromWhere == DoExamActivity.FROM_SCORED_EXAM || activity.fromWhere == DoExamActivity.FROM_PRACTICE || activity.fromWhere == DoExamActivity.FROM_TIMED_EXAM) {
            ViewUtils.setViewVisibility(configHolder.viewNoteDecorate,View.GONE);
            ViewUtils.setViewVisibility(configHolder.rlNoteTitle,View.GONE);
            ViewUtils.setViewVisibility(configHolder.tvNote,View.GONE);
        } else {
            // 是否显示笔记
            if (TextUtils.isEmpty(item.note)) {
                TextViewUtils.setTextSafely(configHolder.tvNote, "没有笔记，快来添加笔记吧~~");
            } else {
                TextViewUtils.setTextSafely(configHolder.tvNote, item.note);
            }
        }
    }

    /**
     * An empty resolution puts the placeholder into tvResolution without changing which of
     * tvResolution and wvTableResolution is visible.
     */
    private void setupResolution() {
        // 设置解析内容
        if (TextUtils.isEmpty(item.resolution)) {
            TextViewUtils.setTextSafely(configHolder.tvResolution, "暂无解析");
        } else {
            if (item.resolution.contains("<table")) {
                configHolder.wvTableResolution.setVisibility(View.VISIBLE);
                configHolder.tvResolution.setVisibility(View.GONE);
                // The same "<table" rule and 32px wrapper as the question title.
                String web = "<div style='font-size:32px'>" + item.resolution + "</div>";
                configHolder.wvTableResolution.loadDataWithBaseURL(null, web, null, "UTF-8", null);
            } else {
                configHolder.wvTableResolution.setVisibility(View.GONE);
                configHolder.tvResolution.setVisibility(View.VISIBLE);
                configHolder.tvResolution.setHtml(item.resolution, new HtmlImageGetter(configHolder.tvResolution, false));
                configHolder.tvResolution.setOnImgClickListener(imageClickListener);
            }
        }

        // The video row appears only for a non-empty item.videoUrl. Its source is prepared here without
        // autoplay.
        if (TextUtils.isEmpty(item.videoUrl)) {
            configHolder.llVideoResolution.setVisibility(View.GONE);
        } else { // 需要显示视频播放按钮
            configHolder.llVideoResolution.setVisibility(View.VISIBLE);
            setupVideo(false);
        }

        // The audio row appears only for a non-empty item.voiceUrl, which playVoice receives on tap.
        if (TextUtils.isEmpty(item.voiceUrl)) {
            configHolder.llVoiceoResolution.setVisibility(View.GONE);
        } else { // 需要显示音频播放按钮
            configHolder.llVoiceoResolution.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets autoplay before the source so the flag applies to this preparation. setupResolution
     * passes false, which only prepares the video; the play flag passes true after an Error or
     * Idle state, so playback starts once the source is ready.
     */
    private void setupVideo(boolean autoPlay) {
        if (item == null || configHolder == null) return;
        configHolder.playerView.setAutoPlay(autoPlay);
        AliyunLocalSource.AliyunLocalSourceBuilder ab = new AliyunLocalSource.AliyunLocalSourceBuilder();
        ab.setSource(item.videoUrl);
        // 准备播放资源
        configHolder.playerView.setLocalSource(ab.build());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddNote(EventBusAddNoteRefreshUIEntity entity) {
        // Refreshes only for notes on this item (examId equal to item.questionId), and only once the panel
        // exists.
        if (entity == null || item == null || entity.examId != item.questionId) return;
        if (configHolder == null) return;
        setNoteVisibility();
    }

    /**
     * Stops the inline video whenever the fragment stops, so it does not keep playing off screen.
     */
    @Override
    public void onStop() {
        if (configHolder != null && configHolder.playerView != null)
            configHolder.playerView.stop();
        super.onStop();
    }

    /**
     * The title WebView is destroyed in every case. The resolution WebView exists only with the
     * panel, so it is destroyed together with the player. Unregistering pairs with the
     * registration in initData.
     */
    @Override
    public void onDestroy() {
        ViewUtils.destroyWebView(wvTableTitle);
        if (configHolder != null && configHolder.playerView != null) {
            configHolder.playerView.release();
            ViewUtils.destroyWebView(configHolder.wvTableResolution);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns true only when permission is already held. Otherwise it starts an asynchronous
     * request and returns false, so the caller does not open the picker now.
     */
    private boolean checkCameraPermission() {
        if(!hasCameraPermission()) {
            requestCameraPermission();
            return false;
        } else {
            return true;
        }
    }

    private void requestCameraPermission() {
        // On a full grant the callback goes straight to pickImages. On denial it shows a toast and
        // opens the permission settings, whether or not the denial is permanent.
        XXPermissions.with(activity).constantRequest().permission("android.permission.CAMERA").request(new OnPermission() {
            @Override
            public void hasPermission(List<String> permissions, boolean all) {
                if(all) {
                    pickImages();
                }
            }

            @Override
            public void noPermission(List<String> permissions, boolean never) {
                ToastUtils.show("您必须打开相机权限，才能使用该功能。");
                XXPermissions.gotoPermissionSettings(activity);
            }
        });
    }

    /**
     * Asks PermissionHelper first and falls back to XXPermissions' check against the activity.
     */
    public boolean hasCameraPermission() {
        if(PermissionHelper.isCameraGranted()) {
            return true;
        }
        boolean hasPermission = XXPermissions.isHasPermission(activity, new String[]{"android.permission.CAMERA"});
        return hasPermission;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择图片事件响应
        if(requestCode == REQUEST_IMAGE_PICK && resultCode == Activity.RESULT_OK) {
            // A single pick that is already in item.imageUrls is rejected with a toast. In a multi-pick,
            // duplicates are skipped silently. Each accepted path goes to both the picker view and
            // item.imageUrls so the two stay aligned.
            if(data == null) return;
            List<String> result = Matisse.obtainPathResult(data);
            // An empty path list shows a generic error toast and adds nothing.
            if(result.size() != 0) {
                if(result.size() == 1) {
                    if(item.imageUrls.contains(result.get(0))) {
                        ToastUtils.show("图片您已选中请勿重复选择。");
                        return;
                    }
                    imageShowPicker.addItem(new ImageItemWrapper(result.get(0)));
                    item.imageUrls.add(result.get(0));
                } else {
                    List<PickerItem> newItems = new ArrayList<>();
                    for(String uri : result) {
                        // The check runs against item.imageUrls as it grows, so a path that
                        // appears twice in one result is added once.
                        if(item.imageUrls.contains(uri)) continue;
                        newItems.add(new ImageItemWrapper(uri));
                        item.imageUrls.add(uri);
                    }
                    // The accepted items are added to the picker as one batch, after
                    // item.imageUrls has been updated.
                    imageShowPicker.addItems(newItems);
                }
            } else {
                ToastUtils.show("出现未知错误。");
            }
        }
    }

    /**
     * 配置布局属性
     */
    static class ConfigViewHolder {

        /**
         * The inflated panel itself; showConfig and the mode-switch handler show and hide it as a
         * whole.
         */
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
         * Binding runs before the visibility call, because llRightRate is null until ButterKnife
         * fills it. The right-rate block starts hidden, and no code in this class shows it again.
         */
        ConfigViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
            this.rootView = rootView;
            ViewUtils.setViewVisibility(llRightRate, View.GONE);
        }

    }

}

/*
 * Shows one cloze group. ClozeTitleRenderer draws the passage into tvTitle, and once its blanks
 * report bounds, a numbered TextView is placed over each blank; a nested ViewPager holds one
 * OptionChildExamFragment per child question. questionViews, the pager pages and
 * examItem.childExams are matched by index, and currentIndex is the blank that is both highlighted
 * and shown in the pager. Tapping a blank moves the pager, and each page change moves the
 * highlight through selectQuestion. EventBus events from the child pages write the chosen option
 * into the current blank, and the go-next event also advances to the next child or asks
 * DoExamActivity for the next question.
 */
package com.example.administrator.livezhengren.project.exam.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyNormalFragment;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamGroupNextEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamStopPlayResolutionEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusSelectedEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamEntity;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.view.ClozeTitleItem;
import com.example.administrator.livezhengren.project.exam.view.ClozeTitleRenderer;
import com.example.administrator.livezhengren.project.exam.view.ScrollerLayout;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 完型填空题
 */
public class ClozeExamFragment extends MyNormalFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloze_exam;
    }

    /**
     * Packs the exam item, its zero-based position and the total count into the arguments, which
     * initView reads back under the same keys.
     */
    public static ClozeExamFragment newInstance(ExamItem examItem, int position, int total) {
        ClozeExamFragment fragment = new ClozeExamFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TRANSMIT_ENTITY", examItem);
        bundle.putSerializable("TRANSMIT_POSITION", position);
        bundle.putInt("TRANSMIT_NUMBER", total);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.tvCurrentPosition)
    TextView tvCurrentPosition;
    @BindView(R.id.tvTotalNum)
    TextView tvTotalNum;
    @BindView(R.id.tvExamType)
    TextView tvExamType;
    @BindView(R.id.llExamContent)
    LinearLayout llExamContent;

    @BindView(R.id.wvTableTitle)
    WebView wvTableTitle;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.rlTitleContainer)
    RelativeLayout rlTitleContainer;

    @BindView(R.id.vp_child)
    ViewPager vpChild;

    @BindView(R.id.scroller_handler)
    RelativeLayout scrollerHandler;
    @BindView(R.id.scrollerLayout)
    ScrollerLayout scrollerLayout;

    ExamItem examItem;
    /**
     * Set only when the host is a DoExamActivity; the page listener, the overlay builder and
     * eventChildDone read its fromWhere, submitted and stopVoice members.
     */
    DoExamActivity activity;

    int position;
    int total;

    ClozeTitleRenderer titleRenderer;

    /**
     * Overlay views in blank order: entry i sits over blank i of the title and stands for child
     * page i. Filled by populateQuestionViews, and stays empty until the title's blanks have
     * bounds.
     */
    ArrayList<TextView> questionViews = new ArrayList<TextView>();
    /**
     * Starts at 0 to match the pager opening on page 0 and the first blank getting the focus
     * background.
     */
    int currentIndex = 0;

    /**
     * Every message, whatever its what value, runs one overlay-building pass; setupTitle and the
     * retry path both post one with a 300 ms delay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            populateQuestionViews();
        }
    };

    @Override
    protected void initView() {
        // Registered first so the @Subscribe handlers below receive child-page events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        if (getActivity() instanceof DoExamActivity) {
            activity = (DoExamActivity) getActivity();
        }
        // A missing argument is replaced by an empty ExamItem, so later reads of examItem don't
        // hit null.
        examItem = (ExamItem) getArguments().getSerializable("TRANSMIT_ENTITY");
        if (examItem == null) {
            examItem = new ExamItem();
        }
        position = getArguments().getInt("TRANSMIT_POSITION");
        total = getArguments().getInt("TRANSMIT_NUMBER");
        setupScroller();
        bindHeader();
    }

    private void bindHeader() {
        // position is zero-based, so position 2 shows as 3, and the total shows as "/" plus the
        // count, e.g. "/20".
        TextViewUtils.setTextSafely(tvCurrentPosition, position + 1);
        TextViewUtils.setTextSafely(tvTotalNum, "/" + total);
        TextViewUtils.setTextSafely(tvExamType, "完型填空");
        // The title goes first because it schedules the delayed overlay pass; the pager and its
        // listener are then built on the same child list the overlays use.
        setupTitle();
        setupPager();
        setupListeners();
    }


    private void setupPager() {
        // The child fragment manager is used because these pages are nested inside this fragment.
        ClozeExamPagerAdapter adapter = new ClozeExamPagerAdapter(getChildFragmentManager());
        vpChild.setAdapter(adapter);
        vpChild.setCurrentItem(currentIndex, false);
    }

    /**
     * Builds a fresh page for child i from examItem.childExams, the same index as blank i.
     * FragmentStatePagerAdapter may drop off-screen pages and call getItem again when they return.
     */
    class ClozeExamPagerAdapter extends FragmentStatePagerAdapter {

        public ClozeExamPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            OptionChildExamFragment fragment = OptionChildExamFragment.newInstance(examItem.childExams.get(i));
            return fragment;
        }

        @Override
        public int getCount() {
            return examItem.childExams.size();
        }
    }

    private void setupListeners() {
        // A plain tap on the drag handle only shows a hint; moving the panel is handled by the
        // touch listener set in setupScroller.
        scrollerLayout.setOnClickHanderListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show("拖动试试(^_^)");
            }
        });
        vpChild.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Runs for swipes and for setCurrentItem calls from blank taps and eventChildGoNext.
            // It stops the activity's voice playback, tells subscribers to stop the resolution
            // playback, then moves the blank highlight to the new page.
            @Override
            public void onPageSelected(int newPosition) {
                //新的子题选中 同步更新父题题干上的填空题
                activity.stopVoice();
                EventBus.getDefault().post(new EventBusExamStopPlayResolutionEntity());
                selectQuestion(newPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void setupTitle() {
        // The title is shown as text in tvTitle, so the WebView stays hidden.
        ViewUtils.setViewVisibility(wvTableTitle, View.GONE);
        titleRenderer = new ClozeTitleRenderer();
        titleRenderer.render(getActivity(), tvTitle, examItem.title);
        // Overlays are built 300 ms later, after tvTitle has had time to lay out so the renderer's
        // items can report bounds.
        handler.sendEmptyMessageDelayed(11111, 300);
    }

    /**
     * Builds one TextView per blank reported by the renderer and places it at that blank's bounds
     * inside rlTitleContainer. In default, collection, note and error modes, an answered child
     * shows its chosen option on a right or error background. In other modes, the right option and
     * the correct flag appear only after the paper is submitted. Otherwise the blank shows just
     * its number.
     */
    private void populateQuestionViews() {
        if (examItem == null) {
            return;
        }

        for (int i = 0; i < titleRenderer.getItems().size(); i++) {
            ClozeTitleItem.ClozeBlockBounds clozeBlockBounds = ((ClozeTitleItem) titleRenderer
                    .getItems().get(i)).bounds;

            // A blank without bounds means the title is not laid out yet. The loop stops, the
            // views added so far are removed and the whole pass is posted again in 300 ms.
            if (clozeBlockBounds == null) {
                // 题干尚未排版完成，稍后重试
                for (TextView addedView : questionViews) {
                    rlTitleContainer.removeView(addedView);
                }
                questionViews.clear();
                handler.sendEmptyMessageDelayed(11111, 300);
                break;
            }

            TextView textView = new TextView(getContext());
            questionViews.add(textView);
            // Blanks beyond the child list still get a positioned, clickable view, but no text or
            // background.
            if (i < examItem.childExams.size()) {
                ExamItem examItemInfo = examItem.childExams.get(i);
                if (activity.fromWhere == DoExamActivity.FROM_DEFAULT || activity.fromWhere == DoExamActivity.FROM_COLLECTION || activity.fromWhere == DoExamActivity.FROM_NOTE || activity.fromWhere == DoExamActivity.FROM_ERROR){
                    //这些模式下 如果该题已答过,直接展示结果
                    if (examItemInfo.answered){
                        if (examItemInfo.correct){
                            //正确
                            textView.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_right);
                        }else {
                            //错误
                            textView.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_error);
                        }
                        textView.setTextColor(Color.parseColor("#3a4c55"));
                        String optionName="";
                        // The first selected index names the chosen option. With no selection or
                        // an out-of-range index, the blank shows only its number and the spaces,
                        // e.g. "2     ".
                        if (examItemInfo.selectedIndexes!=null&&examItemInfo.selectedIndexes.size()>0){
                                int  optionIndex=examItemInfo.selectedIndexes.get(0);
                            if (examItemInfo.options!=null&&optionIndex<examItemInfo.options.size()){
                                optionName=examItemInfo.options.get(optionIndex).getOptionName();
                            }
                        }
                        textView.setText((i + 1)+"     "+optionName );
                    }else {
                        textView.setTextColor(Color.WHITE);
                        textView.setText(String.valueOf(i + 1));//填空序号
                        textView.setMaxLines(1);
                        if (i == 0) { //默认选中第一个空
                            textView.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_focus);
                        } else {
                            textView.setBackgroundResource(R.drawable.shape_doexam_part_option_flag);
                        }
                    }
                }else {
                    // Modes other than the four above show results only once the paper is
                    // submitted.
                    if (activity.submitted){
                        //提交试卷之后 显示正确选项
                        if (examItem.childExams!=null&&i<examItem.childExams.size()){
                            ExamItem currentExamItem=examItem.childExams.get(i);

                            // Shows the name of the first right option. If there is none, or its
                            // index is out of range, the text stays empty but the right or error
                            // background is still applied.
                            if (currentExamItem.options!=null&&currentExamItem.rightOptionIndexes.size()>0&&currentExamItem.rightOptionIndexes.get(0)<currentExamItem.options.size()){
                                ResponseExamEntity.DataBean.ExamListBean.OptionListBean optionListBean = examItemInfo.options.get(currentExamItem.rightOptionIndexes.get(0));
                                textView.setText(i + 1 +"     "+ optionListBean.getOptionName());
                            }
                            textView.setTextColor(Color.parseColor("#3a4c55"));

                            if (currentExamItem.correct){
                                textView.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_right);
                            }else {
                                //错误
                                textView.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_error);
                            }
                        }

                    }else {
                        //未提交试卷 显示序号
                        textView.setTextColor(Color.WHITE);
                        textView.setText(String.valueOf(i + 1));//填空序号
                        textView.setMaxLines(1);
                        if (i == 0) { //默认选中第一个空
                            textView.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_focus);
                        } else {
                            textView.setBackgroundResource(R.drawable.shape_doexam_part_option_flag);
                        }
                    }

                }
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The overlay extends the blank 20 px above and 20 px below. Bounds with top 100 and
            // bottom 140 give topMargin 80 and height 80; left and width follow the blank exactly.
            int height = (int) (clozeBlockBounds.bottom
                    - clozeBlockBounds.top + 40);
            //加长空白块 用于显示选项内容
            lp.topMargin=(int)(clozeBlockBounds.top - 20);
            lp.height=height;
            lp.leftMargin = (int) (clozeBlockBounds.left);
            lp.width = (int) (clozeBlockBounds.right - clozeBlockBounds.left);
            rlTitleContainer.addView(textView, lp);
            // All overlays share one listener, which finds the tapped view's position in
            // questionViews.
            textView.setOnClickListener(optionClickListener);
            textView.setGravity(Gravity.CENTER);//文字水平居中
        }
    }

    View.OnClickListener optionClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // A view not in the list, such as one removed during a retry, gives -1 and is ignored,
            // and tapping the current blank does nothing. Otherwise the pager moves, and
            // onPageSelected updates the highlight.
            int index = questionViews.indexOf(v);
            if (index == -1) return;
            if (index == currentIndex) return;
            vpChild.setCurrentItem(index);
        }
    };

    /**
     * Moves the focus background from currentIndex to newIndex. It returns without changing
     * anything, currentIndex included, when either index has no overlay yet (e.g. before the title
     * pass) or the two are equal. Answered blanks keep their own background: going from answered
     * blank 0 to unanswered blank 2 focuses 2 and leaves 0 as it was.
     */
    public void selectQuestion(int newIndex) {
        if (newIndex >= questionViews.size() || currentIndex >= questionViews.size()) return;
        if (newIndex == currentIndex) return;
        // An index past the child list counts as unanswered.
        if (newIndex >= examItem.childExams.size() || !examItem.childExams.get(newIndex).answered){//未填过的题目 高亮显示
            questionViews.get(newIndex).setBackgroundResource(R.drawable.shape_doexam_part_option_flag_focus);
        }
        if (currentIndex >= examItem.childExams.size() || !examItem.childExams.get(currentIndex).answered){//未填过的题目 取消高亮显示
            questionViews.get(currentIndex).setBackgroundResource(R.drawable.shape_doexam_part_option_flag);
        }
        currentIndex = newIndex;
    }


    private void setupScroller() {
        // The panel spans the screen width, taken from activity, and starts 300 px from the top.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(MingToolDisplayHelper.getScreenWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT);
        rl.topMargin = 300;
        scrollerLayout.setLayoutParams(rl);
        // Each scroll event replaces the layout params with topMargin set to the reported y, so
        // dragging moves the panel up and down over the title.
        scrollerLayout.setTouchListener(new ScrollerLayout.ScrollTouchListener() {
            @Override
            public void onScroll(int x, int y, int oldX, int oldY) {
                RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(MingToolDisplayHelper.getScreenWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT);
                rl2.topMargin = y;
                scrollerLayout.setLayoutParams(rl2);
            }
        });
    }


    /**
     * Acts only on events whose parentId equals this group's examId. The current blank gets the
     * chosen option's name and always the right background, whatever the answer. Then the pager
     * moves to the next child, or on the last child the activity moves on: with 5 children and
     * currentIndex 4, 4 + 1 is not below 5, so nextQuestion is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventChildGoNext(EventBusExamGroupNextEntity event) {
        if (event == null || examItem == null || vpChild == null || event.parentId != examItem.examId)
            return;
        if (currentIndex < examItem.childExams.size() && currentIndex < questionViews.size()) {
            ExamItem currentExamInfo = examItem.childExams.get(currentIndex);
            TextView textView = questionViews.get(currentIndex);
            // A selectPosition outside the options leaves the blank unchanged, but the move to the
            // next page still happens.
            if (currentExamInfo.options != null && event.selectPosition < currentExamInfo.options.size()) {
                ResponseExamEntity.DataBean.ExamListBean.OptionListBean optionListBean = currentExamInfo.options.get(event.selectPosition);
                textView.setText(currentIndex + 1 +"     "+ optionListBean.getOptionName());
                textView.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_right);
                textView.setTextColor(Color.parseColor("#3a4c55"));
            }
        }
        if (currentIndex + 1 < vpChild.getAdapter().getCount()) {
            vpChild.setCurrentItem(currentIndex + 1);
        } else {
            if (activity != null)
                activity.nextQuestion();
        }
    }

    /**
     * Handles a selection made in a child page, matched on groupId rather than examId. It only
     * updates the current blank and does not change pages. In default, collection, note and error
     * modes the background shows whether the option is right (getOptionIsRight() == 1). In other
     * modes every filled blank gets the same right background, so correctness is not shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventChildDone(EventBusSelectedEntity event) {
        if (event == null || examItem == null || questionViews == null || examItem.groupId != event.parentId)
            return;
        if (currentIndex < examItem.childExams.size()
                && currentIndex < questionViews.size()) {
            ExamItem currentExamInfo = examItem.childExams.get(currentIndex);
            TextView textView = questionViews.get(currentIndex);
            if (currentExamInfo.options != null && event.selectedIndex < currentExamInfo.options.size()) {
                ResponseExamEntity.DataBean.ExamListBean.OptionListBean optionListBean = currentExamInfo.options.get(event.selectedIndex);
                textView.setText(currentIndex + 1 +"     "+ optionListBean.getOptionName());
                if (activity.fromWhere == DoExamActivity.FROM_DEFAULT || activity.fromWhere == DoExamActivity.FROM_COLLECTION || activity.fromWhere == DoExamActivity.FROM_NOTE || activity.fromWhere == DoExamActivity.FROM_ERROR){
                    if (optionListBean.getOptionIsRight()==1){
                        textView.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_right);
                        textView.setTextColor(Color.parseColor("#3a4c55"));
                    }else {
                        textView.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_error);
                        textView.setTextColor(Color.parseColor("#3a4c55"));
                    }
                }else {
                    textView.setBackgroundResource(R.drawable.shape_doexam_part_option_flag_right);
                    textView.setTextColor(Color.parseColor("#3a4c55"));
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        // Drops pending retry messages so populateQuestionViews can't run after teardown; EventBus
        // is unregistered before the superclass teardown.
        handler.removeCallbacksAndMessages(null);
        ViewUtils.destroyWebView(wvTableTitle);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Builds the question-bank screen. It is a lazily loaded fragment that shows the user's latest
 * practice section and recent online exam records, plus entry points into the exam activities. On
 * view setup, on resume and on pull-to-refresh it fetches the main record for the selected course
 * when logged in. Separately, it caches the purchased course ids in shared preferences. Starting
 * an exam fetches the section's questions, parks them in ExamDataHolder.items and opens
 * DoExamActivity. Requests are tagged with TAG so they can be cancelled together, and the EventBus
 * registration made in initView is released in onDestroy.
 */
package com.example.administrator.livezhengren.project;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.LoginHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.model.eventbus.EventBusLoginEntity;
import com.example.administrator.livezhengren.model.request.RequestExamEntity;
import com.example.administrator.livezhengren.model.request.RequestExamMainRecordEntity;
import com.example.administrator.livezhengren.model.request.RequestUserBuyCourseTypeEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamMainRecordEntity;
import com.example.administrator.livezhengren.model.response.ResponseUserBuyedCourseTypeEntity;
import com.example.administrator.livezhengren.project.exam.ExamDataHolder;
import com.example.administrator.livezhengren.project.exam.convert.ExamListConverter;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.example.administrator.livezhengren.project.exam.activity.ChapterActivity;
import com.example.administrator.livezhengren.project.exam.activity.CollNoteErrorActivity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.HighPointActivity;
import com.example.administrator.livezhengren.project.exam.activity.MyVipExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.OnlineExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.VipExamActivity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.extra.activity.RankingListActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.StudyRecordActivity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.AOP.click.SingleClick;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every network call here is posted under the inherited TAG, so one HttpHelper.cancel(TAG) stops
 * all of this fragment's pending requests at once.
 */
public class QuestionBankFragment extends MyLazyFragment {
    /**
     * Creates the fragment with no arguments; everything it shows comes from shared preferences
     * and network responses.
     */
    public static QuestionBankFragment newInstance() {
        QuestionBankFragment fragment = new QuestionBankFragment();
        return fragment;
    }

    /**
     * Holds the continue button, whose tag carries the section id written by showSectionHistory
     * and read back in onViewClicked.
     */
    @BindView(R.id.tv_continue)
    TextView tvContinue;

    /**
     * Holds the continue-practice panel, which is visible only when the response contains at least
     * one section in the section history.
     */
    @BindView(R.id.ll_continue)
    LinearLayout llContinue;
    @BindView(R.id.ll_exam_record_container)
    LinearLayout llExamRecordContainer;
    /**
     * Wraps llExamRecordContainer and is always shown or hidden opposite to llEmptyRecord by
     * showOnlineRecords.
     */
    @BindView(R.id.hsExamRecordContainer)
    HorizontalScrollView hsExamRecordContainer;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_progress_chapterName)
    TextView tvProgressChapterName;
    @BindView(R.id.tv_progress_sectionName)
    TextView tvProgressSectionName;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_empty_record)
    LinearLayout llEmptyRecord;
    @BindView(R.id.tv_more_record)
    TextView tvMoreRecord;
    @BindView(R.id.rlExamRecordTitle)
    RelativeLayout rlExamRecordTitle;
    /**
     * Holds the ranking entry, shown when a logged-in load starts and hidden by updateLoginState
     * when logged out.
     */
    @BindView(R.id.rl_ranking)
    RelativeLayout rlRanking;

    /**
     * Registers with EventBus before anything else so that login events reach eventLogin for the
     * fragment's whole life; onDestroy undoes it.
     */
    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        updateLoginState();
        // When logged in, the refresh indicator is stopped by the request's onFinish. When logged
        // out, no request is made, so finishRefresh(1000) ends the animation after a 1000 ms delay
        // instead.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (LoginHelper.isLoggedIn()) {
                    loadExamRecords();
                    ViewUtils.setViewVisibility(rlRanking, View.VISIBLE);
                }else {
                    refreshLayout.finishRefresh(1000);
                }
            }
        });

        // The purchased-course cache is refreshed independently of the record load; it exits early
        // for users without a stored id.
        loadBoughtCourseTypes();
    }

    /**
     * Reloads on every resume, so progress and records reflect an exam the user just finished in
     * another activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadBoughtCourseTypes();

        // Repeats the pull-to-refresh branch, so a resume while logged out also stops any running
        // refresh animation.
        if (LoginHelper.isLoggedIn()){
            loadExamRecords();
            ViewUtils.setViewVisibility(rlRanking, View.VISIBLE);
        }else {
            refreshLayout.finishRefresh(1000);
        }
    }

    /**
     * Both becoming visible and becoming hidden trigger the purchased-course reload, since the
     * flag is not checked.
     */
    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);

        loadBoughtCourseTypes();
    }

    /**
     * Logged in, it starts the record load and shows ranking; the record panels become visible
     * only once showMainRecord runs on a successful response. Logged out, it hides all five
     * login-dependent views.
     */
    private void updateLoginState() {
        if (LoginHelper.isLoggedIn()){
            loadExamRecords();
            ViewUtils.setViewVisibility(rlRanking, View.VISIBLE);
        }else {
            ViewUtils.setViewVisibility(llContinue, View.GONE);
            ViewUtils.setViewVisibility(rlExamRecordTitle, View.GONE);
            ViewUtils.setViewVisibility(llEmptyRecord, View.GONE);
            ViewUtils.setViewVisibility(hsExamRecordContainer, View.GONE);
            ViewUtils.setViewVisibility(rlRanking, View.GONE);
        }
    }


    private void loadExamRecords() {
        // A missing user id defaults to -1 here, while loadBoughtCourseTypes uses 0 and refuses to
        // send ids of zero or below.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID",-1);
        int courseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");

        // Posts the course id and user id; the response drives both the continue panel and the
        // horizontal record list.
        HttpHelper.postWithTag(new RequestExamMainRecordEntity(courseId,userId), TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                // The response can arrive after the fragment was detached or its views unbound, so
                // nothing is touched in that case.
                if (ActivityUtils.isFragmentInvalid(QuestionBankFragment.this)||ViewUtils.isNull(refreshLayout)) {
                    return;
                }

                ResponseExamMainRecordEntity responseExamMainRecordEntity = MingToolGsonHelper.toBean(response, ResponseExamMainRecordEntity.class);
                // Only a status of 200 with non-null data updates the UI; any other response
                // leaves the previously shown content unchanged.
                if (responseExamMainRecordEntity != null && responseExamMainRecordEntity.getStatusCode() == 200 && responseExamMainRecordEntity.getData() != null) {
                    showMainRecord(responseExamMainRecordEntity.getData());
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh indicator; the null check covers a callback arriving
                // after the views were released.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Section history and online history are rendered independently; an empty section history
     * hides only the continue panel.
     */
    private void showMainRecord(ResponseExamMainRecordEntity.DataBean bean) {
        showSectionHistory(bean.getSectionHistory());

        showOnlineRecords(bean.getOnlineHistory());
    }

    private void showOnlineRecords(List<ResponseExamMainRecordEntity.DataBean.OnlineHistoryBean> onlineHistory) {
        // The record title is shown whenever the response had data, even if the list below turns
        // out empty.
        ViewUtils.setViewVisibility(rlExamRecordTitle,View.VISIBLE);
        if (onlineHistory != null && onlineHistory.size() > 0) {
            ViewUtils.setViewVisibility(llEmptyRecord,View.GONE);
            ViewUtils.setViewVisibility(hsExamRecordContainer,View.VISIBLE);
            // Clearing old cards first keeps repeated refreshes and resumes from stacking
            // duplicate cards.
            llExamRecordContainer.removeAllViews();
            for (int i = 0, onlineHistorySize = onlineHistory.size(); i < onlineHistorySize; i++) {
                ResponseExamMainRecordEntity.DataBean.OnlineHistoryBean onlineHistoryBean = onlineHistory.get(i);
                // Inflates with attachToRoot false so that the addView calls below decide the
                // layout params.
                View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_exam_record,llExamRecordContainer,false);
                // Only the last card gets explicit params: 292dp wide with 13dp margins on both
                // sides. The others keep the params from layout_exam_record. With three records,
                // indices 0 and 1 use plain addView and index 2 gets the custom params.
                if (i == onlineHistorySize - 1){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = MingToolDisplayHelper.dp2px(getContext(),13);
                    layoutParams.leftMargin = MingToolDisplayHelper.dp2px(getContext(),13);
                    layoutParams.width = MingToolDisplayHelper.dp2px(getContext(),292);
                    llExamRecordContainer.addView(inflate,layoutParams);
                }else {
                    llExamRecordContainer.addView(inflate);
                }
                // A fresh holder binds this card's child views through ButterKnife; it is not kept
                // after the loop.
                ExamRecordViewHolder viewHolder = new ExamRecordViewHolder(inflate);
                TextViewUtils.setTextSafely(viewHolder.tvTime,onlineHistoryBean.getTimeDesc());
                TextViewUtils.setTextSafely(viewHolder.tvChapterName,onlineHistoryBean.getChapterName());
                TextViewUtils.setTextSafely(viewHolder.tvSectionName,onlineHistoryBean.getSectionName());
                TextViewUtils.setTextSafely(viewHolder.tvHighestScore,onlineHistoryBean.getSectionExamScore());
                TextViewUtils.setTextSafely(viewHolder.tvDoNum,onlineHistoryBean.getSectionExamTimes());
                TextViewUtils.setTextSafely(viewHolder.tvMyRanking,onlineHistoryBean.getSectionRankNum());
                // The PK button starts this record's section in timed mode by passing isPk as
                // true; @SingleClick guards the handler against repeated taps.
                viewHolder.tvPK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SingleClick
                    public void onClick(View view) {
                        startExam(onlineHistoryBean.getSectionId(),view,true);
                    }
                });
            }
        }else {
            // A null or empty list shows the placeholder, which is itself clickable and opens
            // OnlineExamActivity.
            ViewUtils.setViewVisibility(llEmptyRecord,View.VISIBLE);
            ViewUtils.setViewVisibility(hsExamRecordContainer,View.GONE);
        }
    }

    private void showSectionHistory(ResponseExamMainRecordEntity.DataBean.SectionHistoryBean sectionHistory) {
        // Only the first entry of the section list is used, together with the history's chapter
        // name.
        if (sectionHistory != null && sectionHistory.getSectionList() != null && sectionHistory.getSectionList().size() > 0){
            ViewUtils.setViewVisibility(llContinue,View.VISIBLE);
            ResponseExamMainRecordEntity.DataBean.SectionHistoryBean.SectionListBean sectionListBean = sectionHistory.getSectionList().get(0);
            // Progress reads finished over total, for example 3 finished of 20 gives "3/20".
            TextViewUtils.setTextSafely(tvProgress,sectionListBean.getSectionFinishedNum() + "/" + sectionListBean.getSectionExamNum());
            TextViewUtils.setTextSafely(tvProgressChapterName, sectionHistory.getChapterName());
            TextViewUtils.setTextSafely(tvProgressSectionName, sectionListBean.getSectionName());
            // The click handler for tv_continue only starts an exam when this tag is an Integer.
            tvContinue.setTag(sectionListBean.getSectionId());
        }else {
            ViewUtils.setViewVisibility(llContinue,View.GONE);
        }
    }

    /**
     * One handler serves every entry. Most entries require login and otherwise open LoginActivity
     * and return without opening the target. Online service, share, buy VIP, empty record, more
     * records, continue and ranking skip that check.
     */
    @OnClick({
            R.id.iv_onlineService,
            R.id.iv_share,
            R.id.ll_buy_vip,
            R.id.ll_chapter,
            R.id.ll_easy_error,
            R.id.ll_exam,
            R.id.ll_my_vip,
            R.id.ll_exam_point,
            R.id.ll_collect,
            R.id.ll_note,
            R.id.ll_error,
            R.id.rl_ranking,
            R.id.ll_empty_record,
            R.id.tv_more_record,
            R.id.tv_continue,
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_onlineService:
                HtmlActivity.startKefu(activity);
                break;
            case R.id.iv_share:
                // Sharing works only when hosted by MainActivity; in any other host the click does
                // nothing. The share type is assigned before showSharePopupWindow is called.
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.shareType = 5461341;
                    mainActivity.showSharePopupWindow();
                }
                break;
            case R.id.ll_buy_vip:
                VipExamActivity.start(activity);
                break;
            case R.id.ll_chapter:
                if (!LoginHelper.isLoggedIn()) {
                    LoginActivity.start(activity);
                    return;
                }
                // Chapter practice and the easy-error entry open the same ChapterActivity,
                // differing only in the 0 or 1 passed here.
                ChapterActivity.start(activity,0);
                break;
            case R.id.ll_easy_error:
                if (!LoginHelper.isLoggedIn()) {
                    LoginActivity.start(activity);
                    return;
                }
                ChapterActivity.start(activity,1);
                break;
            case R.id.ll_exam:
                if (!LoginHelper.isLoggedIn()) {
                    LoginActivity.start(activity);
                    return;
                }
                OnlineExamActivity.start(activity);
                break;
            case R.id.ll_empty_record:
                OnlineExamActivity.start(activity);
                break;
            case R.id.ll_my_vip:
                if (!LoginHelper.isLoggedIn()) {
                    LoginActivity.start(activity);
                    return;
                }
                MyVipExamActivity.start(activity);
                break;
            case R.id.ll_exam_point:
                if (!LoginHelper.isLoggedIn()) {
                    LoginActivity.start(activity);
                    return;
                }
                HighPointActivity.start(activity);
                break;
            case R.id.ll_collect:
                if (!LoginHelper.isLoggedIn()){
                    LoginActivity.start(activity);
                    return;
                }
                // Collections, notes and errors share CollNoteErrorActivity and are told apart by
                // the values 5, 6 and 7.
                CollNoteErrorActivity.start(activity,5);
                break;
            case R.id.ll_note:
                if (!LoginHelper.isLoggedIn()){
                    LoginActivity.start(activity);
                    return;
                }
                CollNoteErrorActivity.start(activity,6);
                break;
            case R.id.ll_error:
                if (!LoginHelper.isLoggedIn()){
                    LoginActivity.start(activity);
                    return;
                }
                CollNoteErrorActivity.start(activity,7);
                break;
            case R.id.tv_more_record:
                StudyRecordActivity.start(activity, 3);
                break;
            case R.id.tv_continue:
                Object sectionId = view.getTag();
                // The instanceof test already rejects null, so a continue tap before any section
                // history has loaded does nothing.
                if (sectionId != null && sectionId instanceof  Integer){
                    startExam((Integer) sectionId,view,false);
                }

                break;
            case R.id.rl_ranking:
                RankingListActivity.start(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Logged-out users have no stored id, so the default of 0 makes this return without any
     * request.
     */
    private void loadBoughtCourseTypes() {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID",0);
        if (userId<=0){
            return;
        }

        // Failures are ignored on purpose in effect: whatever was cached earlier stays in place.
        HttpHelper.postWithTag(new RequestUserBuyCourseTypeEntity(userId), TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                ResponseUserBuyedCourseTypeEntity responseUserBuyedCourseTypeEntity = MingToolGsonHelper.toBean(response, ResponseUserBuyedCourseTypeEntity.class);
                if (responseUserBuyedCourseTypeEntity == null) {
                    return;
                }
                // A non-200 status or an empty data list also returns early, leaving the cached
                // string as it was.
                if (responseUserBuyedCourseTypeEntity.getData() == null ||
                        responseUserBuyedCourseTypeEntity.getStatusCode() != 200 ||
                        responseUserBuyedCourseTypeEntity.getData() == null ||
                        responseUserBuyedCourseTypeEntity.getData().size() <= 0 ) {
                    return;
                }

                // Purchased course ids joined with "$"
                StringBuffer courseTypes = new StringBuffer();

                // Null entries are skipped. Each id is followed by "$", so ids 3 and 7 produce
                // "3$7$" with a trailing separator.
                for (int i = 0; i < responseUserBuyedCourseTypeEntity.getData().size(); i++) {
                    ResponseUserBuyedCourseTypeEntity.DataBean bean = responseUserBuyedCourseTypeEntity.getData().get(i);
                    if (bean != null) {
                        courseTypes.append(bean.getCourseId() + "$");
                    }
                }
                // The joined string overwrites the previous value under the user preferences, so
                // courses no longer returned disappear from it.
                MingToolSPHelper.getInstance("SP_NAME_USER").put("SP_USER_OVERBUY_COURSETYPES",courseTypes.toString());
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }


    /**
     * Cancelling by TAG first stops every pending request of this fragment, including record and
     * course loads, so only this exam request is in flight.
     */
    private void startExam(int sectionId, View view, boolean isPk) {
        HttpHelper.cancel(TAG);
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", -1);
        HttpHelper.postWithTag(new RequestExamEntity(sectionId,userId), TAG, new Callback() {
            @Override
            public void onStart() {
                // Disabling the tapped view while the request runs blocks double starts; onFinish
                // re-enables it and hides the progress bar.
                ViewUtils.setViewEnabledAndClickable(view, false);
                showProgressBar();
            }

            @Override
            public void onSuccess(String response) {
                // Skips handling when the fragment is gone, because launching an activity from a
                // detached fragment would have no valid host.
                if (ActivityUtils.isFragmentInvalid(QuestionBankFragment.this)||ViewUtils.isNull(refreshLayout)) {
                    return;
                }

                ResponseExamEntity responseExamEntity = MingToolGsonHelper.toBean(response, ResponseExamEntity.class);
                if (responseExamEntity != null) {
                    if (responseExamEntity.getStatusCode() == 200) {
                        // Outcomes are chosen in order: unparsable response, non-200 status,
                        // missing or empty exam list, and a converter result that is null or
                        // empty. Each one shows its own toast.
                        if (responseExamEntity.getData() != null && responseExamEntity.getData().getExamList() != null && responseExamEntity.getData().getExamList().size() > 0) {
                            ArrayList<ExamItem> examItems = ExamListConverter.toExamItems(responseExamEntity.getData().getExamList());
                            if (examItems != null && examItems.size() > 0) {
                                // The converted questions are handed over through this static
                                // field, while only the section id, name and exam time travel in
                                // the ExamRecord.
                                ExamDataHolder.items = examItems;

                                DoExamActivity.ExamRecord examRecord = new DoExamActivity.ExamRecord(
                                        responseExamEntity.getData().getSectionId(),
                                        responseExamEntity.getData().getSectionName(),
                                        responseExamEntity.getData().getSectionExamTime());
                                // PK taps from record cards open the exam as timed; the continue
                                // button opens it in the default mode.
                                if (isPk){
                                    DoExamActivity.start(activity, DoExamActivity.FROM_TIMED_EXAM,examRecord);
                                }else {
                                    DoExamActivity.start(activity, DoExamActivity.FROM_DEFAULT,examRecord);
                                }
                            }else {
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
                ViewUtils.setViewEnabledAndClickable(view, true);
                hidProgressBar();
            }
        });
    }

    /**
     * Delivered on the main thread so updateLoginState can change view visibility directly after a
     * login event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogin(EventBusLoginEntity eventBusLoginEntity) {
        updateLoginState();
    }


    /**
     * Binds the views of one inflated layout_exam_record card so showOnlineRecords can fill them.
     */
    static class ExamRecordViewHolder {
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.tvChapterName)
        TextView tvChapterName;
        @BindView(R.id.tvSectionName)
        TextView tvSectionName;
        @BindView(R.id.tvHighestScore)
        TextView tvHighestScore;
        @BindView(R.id.tvDoNum)
        TextView tvDoNum;
        @BindView(R.id.tvMyRanking)
        TextView tvMyRanking;
        @BindView(R.id.tvPK)
        TextView tvPK;

        ExamRecordViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Supplies the layout the base fragment inflates, which must contain every id bound above.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_questionbank;
    }


    /**
     * Unregisters from EventBus and cancels requests tagged with TAG before the superclass
     * teardown, so no callback fires into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }
}

/*
 * Builds the home screen from a single server payload requested with the stored user id and the
 * selected course id. loadHomeData fetches the payload and bindHomeData fills every section from
 * it: banner, rotating headlines, live cards, sign-in day count, exam countdown and activity list.
 * A pull-to-refresh and three EventBus events all reload the payload; a fourth event marks one
 * live card as booked without reloading. Tapping a live card runs checkAndPlay, then
 * requestLiveUnitDetail, then playLiveOrReplay, and the last two pass the unit through the shared
 * currentUnit field. Signing in runs signIn, then showSignResult, then either a cached or a
 * freshly fetched question set, which is handed to the exam screen through ExamDataHolder.
 */
package com.example.administrator.livezhengren.project;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.LoginHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.dialog.ShareDialog;
import com.example.administrator.livezhengren.dialog.SignResultDialog;
import com.example.administrator.livezhengren.model.eventbus.EventBusGuideDismissEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusLiveOrderEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusLoginEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusRefreshEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusSignInSucHomeRefreshEntity;
import com.example.administrator.livezhengren.model.request.RequestLiveUnitDetailEntity;
import com.example.administrator.livezhengren.model.request.RequestMainEntity;
import com.example.administrator.livezhengren.model.request.RequestOrderPublicLiveEntity;
import com.example.administrator.livezhengren.model.request.RequestSaveLiveRecordEntity;
import com.example.administrator.livezhengren.model.request.RequestSignInExamEntity;
import com.example.administrator.livezhengren.model.request.RequestSignResultEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.model.response.ResponseHomeEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveUnitDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseNewsListEntity;
import com.example.administrator.livezhengren.model.response.ResponseSignInExamEntity;
import com.example.administrator.livezhengren.model.response.ResponseSignResultEntity;
import com.example.administrator.livezhengren.project.active.activity.SubSchoolActiveActivity;
import com.example.administrator.livezhengren.project.book.BookStoreActivity;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.cclive.replay.CCLiveReplayActivity;
import com.example.administrator.livezhengren.project.exam.ExamDataHolder;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.StartStudyExamActivity;
import com.example.administrator.livezhengren.project.exam.convert.ExamListConverter;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.extra.activity.MoreActiveActivity;
import com.example.administrator.livezhengren.project.extra.activity.NewsActivity;
import com.example.administrator.livezhengren.project.extra.activity.SelectMajorActivity;
import com.example.administrator.livezhengren.project.note.activity.NoteActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.FreeActivity;
import com.example.administrator.livezhengren.project.video.activity.HomeLiveAdvanceActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayBack_LiveRecordActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayLivePlaybackActivity;
import com.example.administrator.livezhengren.project.video.activity.SelectClassCenterActivity;
import com.example.administrator.livezhengren.project.video.activity.UnitLiveClassActivity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.AOP.click.SingleClick;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.image.glide.transformation.RoundedCornersTransformation;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolNetHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.zhengren.rmyxw.cclive.CCLiveLoginInfo;
import com.zhengren.rmyxw.cclive.CCLiveManager;
import com.zhengren.rmyxw.cclive.CCLiveReplayLoginInfo;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import me.samlss.lighter.Lighter;
import me.samlss.lighter.interfaces.OnLighterListener;
import me.samlss.lighter.parameter.LighterParameter;
import me.samlss.lighter.parameter.MarginOffset;
import me.samlss.lighter.shape.RectShape;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeFragment extends MyLazyFragment {

    /**
     * ButterKnife binds the views and they exist only while the fragment's view is alive. Several
     * callbacks below check tvSelectMajor for null and treat that as a sign that none of the views
     * are bound, so every view is skipped together.
     */
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.va_top_news)
    ViewAnimator vaTopNews;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.llTopNews)
    LinearLayout llTopNews;
    @BindView(R.id.tv_selectMajor)
    TextView tvSelectMajor;
    @BindView(R.id.ll_class_center)
    LinearLayout llClassCenter;
    @BindView(R.id.tv_signin_dayNum)
    TextView tvSigninDayNum;
    @BindView(R.id.tv_exam_date)
    TextView tvExamDate;
    @BindView(R.id.tvOneDayTestTitle)
    TextView tvOneDayTestTitle;
    @BindView(R.id.tvEnterExamTitle)
    TextView tvEnterExamTitle;
    @BindView(R.id.tvExamCalendarTitle)
    TextView tvExamCalendarTitle;
    @BindView(R.id.tvHighFaceTitle)
    TextView tvHighFaceTitle;
    @BindView(R.id.tvSubSchoolTitle)
    TextView tvSubSchoolTitle;
    @BindView(R.id.tvActiveRecommendTitle)
    TextView tvActiveRecommendTitle;
    @BindView(R.id.ll_live_advance_container)
    LinearLayout llLiveAdvanceContainer;
    @BindView(R.id.rlActiveRecommendTitle)
    RelativeLayout rlActiveRecommendTitle;
    @BindView(R.id.ll_active_container)
    LinearLayout llActiveContainer;
    @BindView(R.id.llPublicLiveEmpty)
    LinearLayout llPublicLiveEmpty;
    @BindView(R.id.hsLive)
    HorizontalScrollView hsLive;
    @BindView(R.id.tvLiveAdvanceTitle)
    TextView tvLiveAdvanceTitle;
    @BindView(R.id.rlMoreLive)
    RelativeLayout rlMoreLive;
    @BindView(R.id.ll_signin)
    LinearLayout llSignin;

    /**
     * Holds unit ids that have been played in this process, and it is static, so it outlives any
     * single fragment instance. requestLiveUnitDetail calls contains() on it to skip the share
     * dialog for an unpurchased unit that was played before. playLiveOrReplay appends on every
     * play without checking, so an id can appear more than once; only membership matters.
     */
    public static final ArrayList<Integer> playedUnitIds = new ArrayList<>();

    /**
     * Plain factory with no arguments; the fragment reads all of its inputs from shared
     * preferences instead of arguments.
     */
    public static final HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Set by bindHomeData from the calendar info and read by the exam-calendar click. It stays
     * null until a load succeeds. A later load whose calendar info is null keeps the previous
     * value.
     */
    String calendarUrl;
    /**
     * Overwritten on every bindHomeData call, even with null. The high-end class click opens it
     * only if it begins with "http".
     */
    String vipDescUrl;
    /**
     * The unit being opened. It is set by a successful requestLiveUnitDetail and read by
     * playLiveOrReplay, its live-SDK login callbacks and the share callback. It is set back to
     * null once a player screen is launched or a login fails. Callbacks that find it null return
     * without doing anything.
     */
    ResponseLiveDetailEntity.DataBean.ResourseListBean.UnitListBean currentUnit;

    @Override
    protected int getLayoutId() {
        // Layout whose view ids back every @BindView field above and every id in onViewClicked.
        return R.layout.fragment_home;
    }

    /**
     * Registers with EventBus here, and onDestroy unregisters. EventBus rejects a second register
     * of the same subscriber, so this must run only once per instance between those two points.
     */
    @Override
    protected void initData() {
        //注册订阅者
        EventBus.getDefault().register(this);

        //设置字体加粗
        ViewUtils.setBoldText(tvSelectMajor);
        ViewUtils.setBoldText(tvLiveAdvanceTitle);
        ViewUtils.setBoldText(tvOneDayTestTitle);
        ViewUtils.setBoldText(tvEnterExamTitle);
        ViewUtils.setBoldText(tvExamCalendarTitle);
        ViewUtils.setBoldText(tvHighFaceTitle);
        ViewUtils.setBoldText(tvSubSchoolTitle);
        ViewUtils.setBoldText(tvActiveRecommendTitle);

        // The first load starts right away. initRefresh only wires later pulls to the same method,
        // and this load's onFinish still calls finishRefresh on the layout.
        loadHomeData();
        initRefresh();
    }

    /**
     * Ignores the message code and simply calls showHomeGuide again. Together with the 100 ms
     * delay in showHomeGuide, this makes a polling loop that runs until the views are bound.
     */
    Handler guideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showHomeGuide();
        }
    };

    /**
     * Called from outside this class, possibly before the view exists. With no bound view it
     * retries every 100 ms; for example, if the view binds 250 ms later, the third retry gets
     * through. It then stops if the preference flag shows the guide was dismissed before.
     * Otherwise it posts to tvSelectMajor, so the guide starts after the view has been laid out
     * and the highlighted views have real positions.
     */
    public void showHomeGuide() {
        if (tvSelectMajor == null) {
            guideHandler.sendEmptyMessageDelayed(1001, 100);
            return;
        }
        // The flag is written only in the guide's onDismiss. A guide that was shown but never
        // dismissed will appear again on the next call.
        boolean isShowed = MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_ISSHOWED_HOMEGUIDE", false);
        if (isShowed) {
            return;
        }

        tvSelectMajor.post(new Runnable() {
            @Override
            public void run() {
                showGuide();
            }
        });
    }

    /**
     * Shows a dimmed overlay with four highlights in this order: the major selector, the
     * class-center row, and children 1 and 3 of MainActivity's bottom navigator. Each highlight
     * has its own tip layout, shape, side and offset. The host must be a MainActivity, because the
     * cast to reach the navigator fails otherwise. The dp offsets go through dp2px, so the tips
     * keep the same placement across screen densities.
     */
    private void showGuide() {
        Lighter.with(getActivity())
                .setBackgroundColor(0xB3000000)
                .setOnLighterListener(new OnLighterListener() {
                    @Override
                    public void onShow(int id) {

                    }

                    @Override
                    public void onDismiss() {
                        // Posts the dismiss event before saving the flag. Saving the flag is what
                        // makes showHomeGuide return early next time.
                        EventBus.getDefault().post(
                                new EventBusGuideDismissEntity());
                        MingToolSPHelper.getInstance("SP_NAME_APP").put(
                                "SP_ISSHOWED_HOMEGUIDE", true);
                    }
                })
                .addHighlight(new LighterParameter.Builder()
                        .setHighlightedView(tvSelectMajor)
                        .setTipLayoutId(R.layout.layout_tip_selectmajor)
                        .setLighterShape(new RectShape(40, 40, 0f))
                        .setTipViewRelativeDirection(3)
                        .setTipViewRelativeOffset(new MarginOffset(MingToolDisplayHelper.dp2px(activity, 89), 0, 10, 20))
                        .build())
                .addHighlight(new LighterParameter.Builder()
                        .setHighlightedView(llClassCenter)
                        .setTipLayoutId(R.layout.layout_tip_selectclass)
                        .setLighterShape(new RectShape())
                        .setTipViewRelativeDirection(3)
                        .setTipViewRelativeOffset(new MarginOffset(MingToolDisplayHelper.dp2px(activity, 73), 0, 20, 20))
                        .build())
                .addHighlight(new LighterParameter.Builder()
                        .setHighlightedView(((MainActivity) getActivity()).getBottomNavigator().getChildAt(1))
                        .setTipLayoutId(R.layout.layout_tip_learn)
                        .setLighterShape(new RectShape(40, 40, 0f))
                        .setTipViewRelativeDirection(2)
                        .setTipViewRelativeOffset(new MarginOffset(20, 0, 20, 20))
                        .build())
                .addHighlight(new LighterParameter.Builder()
                        .setHighlightedView(((MainActivity) getActivity()).getBottomNavigator().getChildAt(3))
                        .setTipLayoutId(R.layout.layout_tip_exam)
                        .setLighterShape(new RectShape(40, 40, 0f))
                        .setTipViewRelativeDirection(2)
                        .setTipViewRelativeOffset(new MarginOffset(20, 0, 20, 10))
                        .build())
                .show();
    }


    /**
     * Runs on every return to the screen, so a course chosen elsewhere shows up without a reload.
     * An empty stored name shows the "choose major" placeholder instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onResume can run when no view is bound, so both the label and the banner are guarded.
        if (tvSelectMajor != null) {
            String name = MingToolSPHelper.getInstance("SP_NAME_APP").getString("SP_SELECTMAJOR_COURSENAME");
            if (TextUtils.isEmpty(name)) {
                tvSelectMajor.setText("选择专业");
            } else {
                tvSelectMajor.setText(name);
            }
        }
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    /**
     * Visibility change from the lazy-fragment base. The banner auto-scrolls only while this
     * fragment is the visible one, even if it is still resumed.
     */
    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        //startAutoPlay  stopAutoPlay
        if (banner != null) {
            if (isVisible) {
                banner.startAutoPlay();
            } else {
                banner.stopAutoPlay();
            }
        }
    }

    /**
     * Pauses banner auto-play so it does not keep cycling while the screen is in the background;
     * onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /**
     * Each pull reloads everything. loadHomeData's onFinish closes the refresh indicator whether
     * the request succeeds or fails.
     */
    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadHomeData();
            }
        });
    }

    /**
     * A login changes the user id sent by loadHomeData, so the booking and purchase flags on the
     * cards must be fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogin(EventBusLoginEntity entity) {
        loadHomeData();
    }

    /**
     * General refresh request from elsewhere in the app; it reloads the whole payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRefresh(EventBusRefreshEntity entity) {
        loadHomeData();
    }


    /**
     * After a successful sign-in the payload is reloaded, so the sign-in day count is fetched
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSignInSuc(EventBusSignInSucHomeRefreshEntity entity) {
        loadHomeData();
    }

    /**
     * Marks a booked live unit without a network reload. It scans the cards for those whose tag is
     * a LiveListBean with the same unit id. A child with no tag or another tag type is skipped.
     * Setting isAppoint to 1 on the bean matters because both click listeners read the bean, so
     * after this a tap on the pill no longer books again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOrderLive(EventBusLiveOrderEntity entity) {
        if (entity == null || llLiveAdvanceContainer == null) {
            return;
        }
        for (int i = 0; i < llLiveAdvanceContainer.getChildCount(); i++) {
            View childAt = llLiveAdvanceContainer.getChildAt(i);
            Object object = childAt.getTag();
            if (object == null || !(object instanceof ResponseHomeEntity.DataBean.LiveListBean)) {
                continue;
            }
            ResponseHomeEntity.DataBean.LiveListBean item = (ResponseHomeEntity.DataBean.LiveListBean) object;
            // The loop does not stop at the first match, so every card with this unit id is
            // updated.
            if (item.getUnitId() == entity.liveUnitId) {
                TextView textView = childAt.findViewById(R.id.tvStatus);
                TextViewUtils.setTextSafely(textView, "已预约");
                item.setIsAppoint(1);
            }
        }
    }


    /**
     * userId defaults to 0 when nobody is logged in; courseId uses the helper's own default. The
     * request carries requestTag, so it can be cancelled by onDestroy or by requestLiveUnitDetail.
     * In the response, only a parsed body whose statusCode field equals 200 and which has data
     * reaches bindHomeData. Every other outcome shows a toast.
     */
    private void loadHomeData() {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
        int courseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");

        HttpHelper.postWithTag(new RequestMainEntity(courseId, userId), requestTag, new Callback() {
            @Override
            public void onSuccess(String json) {
                // The reply can arrive after the fragment is detached or its view is destroyed.
                // Binding then would touch null views, so both checks come before parsing.
                if (ActivityUtils.isFragmentInvalid(HomeFragment.this)) {
                    return;
                }
                if (ViewUtils.isNull(tvSelectMajor)) {
                    return;
                }
                ResponseHomeEntity response = MingToolGsonHelper.toBean(json, ResponseHomeEntity.class);
                if (response != null) {
                    // This is the status code inside the JSON body, not the HTTP status. A
                    // transport failure goes to onFailure instead.
                    if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        if (response.getData() != null) {
                            bindHomeData(response.getData());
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
                if (refreshLayout != null) {
                    // Runs after both success and failure, and ends the pull-to-refresh animation
                    // 1000 ms later.
                    refreshLayout.finishRefresh(1000);
                }
            }
        });
    }

    /**
     * Rebuilds every section from scratch. The live and activity containers are emptied first, so
     * each reload replaces the cards, their tags and their click listeners together. A section
     * whose list is null or empty is hidden, and an empty placeholder is shown for the live list.
     */
    private void bindHomeData(ResponseHomeEntity.DataBean data) {
        setupBanner(data);
        setupTopNews(data);
        if (data.getLiveList() != null && data.getLiveList().size() > 0) {
            llLiveAdvanceContainer.removeAllViews();
            hsLive.setVisibility(View.VISIBLE);
            rlMoreLive.setVisibility(View.VISIBLE);
            llPublicLiveEmpty.setVisibility(View.GONE);

            for (int i = 0; i < data.getLiveList().size(); i++) {
                final ResponseHomeEntity.DataBean.LiveListBean liveItem = data.getLiveList().get(i);
                // A null entry is skipped but still counts in i. If the last entry is null, no
                // card gets the trailing layout params set further down.
                if (liveItem == null) {
                    continue;
                }
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_live_item, llLiveAdvanceContainer, false);
                TextView tvTitle = view.findViewById(R.id.tvTitle);
                ViewUtils.setBoldText(tvTitle);
                TextViewUtils.setTextSafely(tvTitle, liveItem.getUnitName());
                TextViewUtils.setTextSafely(view.findViewById(R.id.tvTeacherName), liveItem.getUnitTeacherName());
                ImageView ivCover = view.findViewById(R.id.ivCover);
                ImageLoaderUtil.loadRounderImage(this, liveItem.getUnitTeacherPic(), ivCover, MingToolDisplayHelper.dp2px(getContext(), 5), RoundedCornersTransformation.CornerType.ALL);
                // isLiving 0 hides the mask and the live indicator. 1 shows the mask and starts
                // the frame animation. Any other value, such as the -1 that playLiveOrReplay
                // treats as a replay, leaves these views as the layout defines them.
                if (liveItem.getIsLiving() == 0) {
                    //未直播
                    view.findViewById(R.id.viewMask).setVisibility(View.GONE);
                    view.findViewById(R.id.ivLivingStatus).setVisibility(View.GONE);
                } else if (liveItem.getIsLiving() == 1) {
                    view.findViewById(R.id.viewMask).setVisibility(View.VISIBLE);
                    ImageView ivLivingStatus = view.findViewById(R.id.ivLivingStatus);
                    ivLivingStatus.setVisibility(View.VISIBLE);
                    // A fresh AnimationDrawable from the resources is set on the image and started
                    // right away. Without start() only the first frame would show.
                    AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_living);
                    ivLivingStatus.setImageDrawable(anim);
                    anim.start();
                }
                TextViewUtils.setTextSafely(view.findViewById(R.id.tvLivingTime), liveItem.getUnitBeginTime());

                LinearLayout llStatus = view.findViewById(R.id.llStatus);
                ImageView ivStatus = view.findViewById(R.id.ivStatus);
                TextView tvStatus = view.findViewById(R.id.tvStatus);
                // Sets the text of the status pill. A public unit and a purchased unit behave the
                // same: not live shows "booked" or "book" depending on isAppoint, and live shows
                // "live now" with the icon hidden. For example, public=1, isLiving=0, isAppoint=0
                // shows "预约" with its icon. An unpurchased unit shows the orange "buy" style and
                // ignores the live state.
                if (liveItem.getUnitIsPublic() == 1) {
                    llStatus.setBackgroundResource(R.drawable.shape_home_live_advance_status_play_bg);
                    //公立班
                    if (liveItem.getIsLiving() == 0) {
                        //未直播
                        ivStatus.setVisibility(View.VISIBLE);
                        if (liveItem.getIsAppoint() == 1) {
                            //已预约
                            TextViewUtils.setTextSafely(tvStatus, "已预约");
                        } else {
                            //立即预约
                            TextViewUtils.setTextSafely(tvStatus, "预约");
                        }
                    } else if (liveItem.getIsLiving() == 1) {
                        //已直播
                        ivStatus.setVisibility(View.GONE);
                        TextViewUtils.setTextSafely(tvStatus, "直播中");
                    }
                    // Black text for the public style; the unpurchased branch below sets its own
                    // orange instead.
                    tvStatus.setTextColor(Color.BLACK);
                } else if (liveItem.getUnitIsPublic() == 0) {
                    //专业课
                    if (liveItem.getIsBuy() == 1) {
                        //已购买
                        llStatus.setBackgroundResource(R.drawable.shape_home_live_advance_status_play_bg);
                        if (liveItem.getIsLiving() == 0) {
                            //未直播
                            ivStatus.setVisibility(View.VISIBLE);
                            if (liveItem.getIsAppoint() == 1) {
                                //已预约
                                TextViewUtils.setTextSafely(tvStatus, "已预约");
                            } else {
                                //立即预约
                                TextViewUtils.setTextSafely(tvStatus, "预约");
                            }
                        } else if (liveItem.getIsLiving() == 1) {
                            //已直播
                            ivStatus.setVisibility(View.GONE);
                            TextViewUtils.setTextSafely(tvStatus, "直播中");
                        }
                        tvStatus.setTextColor(Color.BLACK);
                    } else if (liveItem.getIsBuy() == 0) {
                        //未购买
                        llStatus.setBackgroundResource(R.drawable.shape_home_live_advance_status_buy_bg);
                        ivStatus.setVisibility(View.VISIBLE);
                        ivStatus.setImageResource(R.drawable.icon_home_live_status_buy_flag);
                        TextViewUtils.setTextSafely(tvStatus, "购买");
                        tvStatus.setTextColor(Color.parseColor("#FF6600"));
                    }
                }

                // Pill tap, for a public or purchased unit: when not live and not yet booked it
                // books the unit; when not live and already booked it does nothing; for any
                // isLiving other than 0 it goes to checkAndPlay. An unpurchased unit opens its
                // course screen. The handler reads the bean when tapped, so changes from orderLive
                // or eventOrderLive take effect at once.
                llStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SingleClick
                    public void onClick(View v) {
                        if (liveItem.getUnitIsPublic() == 1) {
                            if (liveItem.getIsLiving() == 0) {
                                if (liveItem.getIsAppoint() == 0) {
                                    orderLive(v, liveItem);
                                }
                            } else {
                                checkAndPlay(liveItem);
                            }
                        } else if (liveItem.getUnitIsPublic() == 0) {
                            if (liveItem.getIsBuy() == 1) {
                                if (liveItem.getIsLiving() == 0) {
                                    if (liveItem.getIsAppoint() == 0) {
                                        orderLive(v, liveItem);
                                    }
                                } else {
                                    checkAndPlay(liveItem);
                                }
                            } else {
                                UnitLiveClassActivity.start(activity, liveItem.getUnitId());
                            }
                        }
                    }
                });
                // Tapping the card body uses the same branching, except that a unit that is not
                // live shows a "not started yet" toast instead of booking it.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SingleClick
                    public void onClick(View v) {
                        if (liveItem.getUnitIsPublic() == 1) {
                            if (liveItem.getIsLiving() == 0) {
                                ToastUtils.show("本场次直播未开始，敬请期待");
                            } else {
                                checkAndPlay(liveItem);
                            }
                        } else if (liveItem.getUnitIsPublic() == 0) {
                            if (liveItem.getIsBuy() == 1) {
                                if (liveItem.getIsLiving() == 0) {
                                    ToastUtils.show("本场次直播未开始，敬请期待");
                                } else {
                                    checkAndPlay(liveItem);
                                }
                            } else {
                                UnitLiveClassActivity.start(activity, liveItem.getUnitId());
                            }
                        }
                    }
                });

                // The tag is what eventOrderLive matches on, so it must hold the same bean that
                // the listeners read.
                view.setTag(liveItem);
                // Only the last card gets explicit params: 13 dp margins on both sides and a fixed
                // 268 dp width. For example, on a 3x-density screen that is 39 px margins and 804
                // px width. The other cards keep the params from their inflated layout.
                if (i == data.getLiveList().size() - 1) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = MingToolDisplayHelper.dp2px(getContext(), 13);
                    params.leftMargin = MingToolDisplayHelper.dp2px(getContext(), 13);
                    params.width = MingToolDisplayHelper.dp2px(activity, 268);
                    llLiveAdvanceContainer.addView(view, params);
                } else {
                    llLiveAdvanceContainer.addView(view);
                }
            }
        } else {
            // With no live units, the scroller and the "more" link are hidden and the empty
            // placeholder is shown.
            hsLive.setVisibility(View.GONE);
            rlMoreLive.setVisibility(View.GONE);
            llPublicLiveEmpty.setVisibility(View.VISIBLE);
        }

        TextViewUtils.setTextSafely(tvSigninDayNum, data.getSignDayNum());

        // Stays 0 when there is no calendar info, so the line then reads zero days. calendarUrl is
        // then left unchanged.
        int dayNum = 0;
        if (data.getCalendarInfo() != null) {
            dayNum = data.getCalendarInfo().getDayNum();
            calendarUrl = data.getCalendarInfo().getCalendarUrl();
        }

        // Builds HTML with only the number wrapped in a coloured font tag. For example, dayNum 37
        // gives "距离考试还有<font color=\"#F85801\">37</font>天". Html.fromHtml turns it into styled
        // text with only 37 coloured.
        StringBuffer sb = new StringBuffer("距离考试还有").append("<font color=\"#F85801\">").append(dayNum).append("</font>").append("天");
        tvExamDate.setText(Html.fromHtml(sb.toString()));

        vipDescUrl = data.getVipDescUrl();

        // The activity cards are rebuilt the same way as the live cards. A tap opens the page only
        // when the link is non-empty. Unlike the banner and headline links, there is no check that
        // it starts with "http".
        if (data.getCampList() != null && data.getCampList().size() > 0) {
            rlActiveRecommendTitle.setVisibility(View.VISIBLE);

            llActiveContainer.setVisibility(View.VISIBLE);
            llActiveContainer.removeAllViews();
            for (int i = 0; i < data.getCampList().size(); i++) {
                final ResponseHomeEntity.DataBean.CampListBean campItem = data.getCampList().get(i);
                if (campItem == null) {
                    continue;
                }
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_active, llActiveContainer, false);
                ImageView ivCover = view.findViewById(R.id.ivCover);
                ImageLoaderUtil.loadRounderImage(this, campItem.getCampPic1(), ivCover, MingToolDisplayHelper.dp2px(getContext(), 5), RoundedCornersTransformation.CornerType.ALL);
                TextView tvTitle = view.findViewById(R.id.tvTitle);
                tvTitle.getPaint().setFakeBoldText(true);
                TextViewUtils.setTextSafely(tvTitle, campItem.getCampName());
                TextViewUtils.setTextSafely(view.findViewById(R.id.tvIntro), campItem.getCampDesc());
                llActiveContainer.addView(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(campItem.getCampOuturl())) {
                            HtmlActivity.HtmlEntity entity = new HtmlActivity.HtmlEntity(campItem.getCampName(), campItem.getCampOuturl(), campItem.getCampName(), campItem.getCampDesc(), 0, campItem.getCampPic1());
                            HtmlActivity.start(activity, entity);
                        }
                    }
                });
            }
        } else {
            rlActiveRecommendTitle.setVisibility(View.GONE);
            llActiveContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The login check comes first. On Wi-Fi the unit is requested directly. On mobile data, the
     * stored permission decides: without it, a confirm dialog is shown on every attempt and the
     * answer is not saved; with it, a reminder toast is shown and the request goes ahead.
     */
    public void checkAndPlay(ResponseHomeEntity.DataBean.LiveListBean liveItem) {
        if (!LoginHelper.isLoggedIn()) {
            //未登录
            LoginActivity.start(activity);
        } else {
            if (MingToolNetHelper.isWifiConnected(activity)) {
                //是wifi
                requestLiveUnitDetail(liveItem);
            } else {
                //不是wifi
                boolean isOpenMobileNetPlay = MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_IS_ALLOW_PHONENET_PLAY");
                // Confirming only carries out this one attempt. The next mobile-data tap asks
                // again because the preference is never written here.
                if (!isOpenMobileNetPlay) {
                    new ConfirmDialog(activity)
                            .setTitle("温馨提示")
                            .setContent("您现在未处于wifi状态，是否允许播放？")
                            .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(View v) {
                                    requestLiveUnitDetail(liveItem);
                                }
                            }).show();
                } else {
                    ToastUtils.show("您已允许手机流量播放视频，如需关闭请在我的-->设置中关闭");
                    requestLiveUnitDetail(liveItem);
                }
            }
        }
    }

    /**
     * 查询直播单元详情
     */
    private void requestLiveUnitDetail(ResponseHomeEntity.DataBean.LiveListBean item) {
        // Cancels every pending call that shares requestTag, including a home reload, a booking or
        // a sign-in, so this detail request does not race with them.
        HttpHelper.cancel(requestTag);

        // Uses the helper's default user id. checkAndPlay has already required a login before this
        // point.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestLiveUnitDetailEntity(item.getUnitId(), userId), requestTag, new Callback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String json) {
                if (ActivityUtils.isFragmentInvalid(HomeFragment.this)) {
                    return;
                }
                if (ViewUtils.isNull(tvSelectMajor)) {
                    return;
                }
                ResponseLiveUnitDetailEntity response = MingToolGsonHelper.toBean(json, ResponseLiveUnitDetailEntity.class);
                if (response != null) {
                    if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        if (response.getData() != null) {
                            // Stored in the field, not passed along as a local value, because
                            // playLiveOrReplay is public and takes no argument. The share callback
                            // also reads it.
                            currentUnit = response.getData();
                            // A purchased unit plays at once. An unpurchased unit plays at once
                            // only if its id is already in playedUnitIds. Otherwise the share
                            // dialog is shown, and playback is not started from this callback, so
                            // currentUnit stays set for whoever calls playLiveOrReplay later.
                            if (currentUnit.getIsBuy() == 1) {
                                playLiveOrReplay();
                            } else {
                                if (!playedUnitIds.contains(currentUnit.getUnitId())) {
                                    //第一次点击
                                    new ShareDialog(activity).setTitle(currentUnit.getUnitName()).setImageUrl(currentUnit.getUnitTeacherPic()).setOnShareListener(new ShareDialog.OnShareListener() {
                                        @Override
                                        public void onShare(View v, SHARE_MEDIA media) {
                                            // Fills MainActivity's share text, description, icon,
                                            // link and platform with this unit's details. Nothing
                                            // happens if the host is another activity.
                                            if (activity instanceof MainActivity) {
                                                MainActivity mainActivity = (MainActivity) activity;
                                                mainActivity.setShareText("我正在听" + currentUnit.getUnitTeacherName() + "的《" + currentUnit.getUnitName() + "》直播，快来参与吧");
                                                mainActivity.setShareDescription(currentUnit.getUnitDescription());
                                                mainActivity.setShareIcon(R.drawable.icon_share_livingroom);
                                                mainActivity.setShareUrl(currentUnit.getUnitShareUrl());
                                                mainActivity.setSharePlatform(media);
                                            }
                                        }
                                    }).show();
                                } else {
                                    //可以播放
                                    playLiveOrReplay();
                                }
                            }
                        } else {
                            ToastUtils.show("请求直播单元详情失败");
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
                hideLoading();
            }
        });
    }

    /**
     * 正式播放直播或回放
     */
    public void playLiveOrReplay() {
        // Returns when no unit is pending. The id is recorded as played before any branch, even if
        // the launch below then fails. There are three paths: a non-empty media id opens the
        // in-app player; isLiving 1 logs into a live room through the live SDK; -1 logs into a
        // replay. Other isLiving values only show the loading state.
        if (currentUnit == null) {
            return;
        }
        if (playedUnitIds != null) {
            playedUnitIds.add(currentUnit.getUnitId());
        }
        // The media-id path needs only a network connection. currentUnit is cleared only when the
        // player screen is actually started; with no network it stays set.
        if (!TextUtils.isEmpty(currentUnit.getUnitMediaId())) {
            hideLoading();
            if (MingToolNetHelper.isNetworkConnected(activity)) {
                PlayLivePlaybackActivity.launch(activity, currentUnit);
                currentUnit = null;
            } else {
                ToastUtils.show("网络不可用，请检查网络连接。");
            }
            return;
        }
        // The stored user name is the viewer name for both the live login and the replay login.
        String username = MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERNAME");
        showLoading();
        if (currentUnit.getIsLiving() == 1) {
            //直播
            int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
            // The user id is sent as a string in the last field, and 0 is used when none is
            // stored.
            CCLiveLoginInfo info = new CCLiveLoginInfo(currentUnit.getCcUserId(), currentUnit.getUnitRoomId(), username, currentUnit.getUnitLiveCommond(), String.valueOf(userId));
            CCLiveManager.getInstance().loginLive(info, new DWLiveLoginListener() {
                @Override
                public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                    // The login reply is asynchronous. If currentUnit was cleared in the meantime,
                    // this callback does nothing.
                    if (currentUnit == null) {
                        return;
                    }
                    CCLivePlayActivity.TransmitEntity entity = new CCLivePlayActivity.TransmitEntity(currentUnit.getUnitCourse(), currentUnit.getUnitId(), currentUnit.getUnitTeacherName(), currentUnit.getGiftNum());
                    entity.courseName = currentUnit.getUnitName();
                    entity.shareImageUrl = currentUnit.getUnitTeacherPic();
                    entity.shareUrl = currentUnit.getUnitShareUrl();
                    CCLivePlayActivity.start(activity, entity);
                    // Must read the unit id before currentUnit is set to null two lines below.
                    // Reading it after that would throw a NullPointerException.
                    saveLiveRecord(currentUnit.getUnitId());
                    hideLoading();
                    currentUnit = null;
                }

                @Override
                public void onException(DWLiveException e) {
                    // On a failed room join the error is shown and logged, loading is hidden and
                    // currentUnit is cleared, so a later tap starts clean.
                    ToastUtils.show("加入房间失败," + e.getMessage());
                    hideLoading();
                    MingToolLogHelper.i("加入房间失败，" + e.getMessage());
                    currentUnit = null;
                }
            });
        } else if (currentUnit.getIsLiving() == -1) {
            //回放
            if (TextUtils.isEmpty(currentUnit.getCcBackId())) {
                hideLoading();
                ToastUtils.show("直播回放未绑定，正在快马加鞭绑定");
            } else {
                CCLiveReplayLoginInfo info = new CCLiveReplayLoginInfo(currentUnit.getCcUserId(), currentUnit.getUnitRoomId(), currentUnit.getUnitLiveId(),
                        currentUnit.getCcBackId(), username, currentUnit.getUnitLiveCommond());
                CCLiveManager.getInstance().loginReplay(info, new DWLiveReplayLoginListener() {
                    @Override
                    public void onException(DWLiveException e) {
                        ToastUtils.show("加入房间失败," + e.getMessage());
                        hideLoading();
                        MingToolLogHelper.i("加入房间失败，" + e.getMessage());
                        currentUnit = null;
                    }

                    @Override
                    public void onLogin(TemplateInfo templateInfo) {
                        // Same guard as the live login: a reply that arrives after currentUnit was
                        // cleared is ignored.
                        if (currentUnit == null) {
                            return;
                        }
                        CCLivePlayActivity.TransmitEntity entity = new
                                CCLivePlayActivity.TransmitEntity(currentUnit.getUnitCourse(), currentUnit.getUnitId(), currentUnit.getUnitTeacherName(), currentUnit.getGiftNum());
                        entity.courseName = currentUnit.getUnitName();
                        entity.shareImageUrl = currentUnit.getUnitTeacherPic();
                        entity.shareUrl = currentUnit.getUnitShareUrl();
                        CCLiveReplayActivity.start(activity, entity);
                        // Records the replay view with the same save call as a live view, again
                        // before currentUnit is cleared.
                        saveLiveRecord(currentUnit.getUnitId());
                        hideLoading();
                        currentUnit = null;
                    }
                });
            }
        }
    }

    /**
     * Sends the record and does not wait: no tag, no callback. Nothing is sent when the stored
     * user id is missing (default 0) or not positive.
     */
    private void saveLiveRecord(int unitId) {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
        if (userId <= 0) {
            return;
        }
        HttpHelper.post(new RequestSaveLiveRecordEntity(unitId, userId));
    }

    /**
     * 预约直播
     */
    private void orderLive(View view, ResponseHomeEntity.DataBean.LiveListBean liveItem) {
        // A default of -1 and the check for a non-positive id send anyone not logged in to the
        // login screen. The view passed in is the tapped pill, and tvStatus is looked up inside
        // it. A success only counts when the body parses and its status equals 200; a missing body
        // or any other code shows "booking failed".
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", -1);
        if (userId <= 0) {
            LoginActivity.start(getContext());
            return;
        }
        HttpHelper.postWithTag(new RequestOrderPublicLiveEntity(liveItem.getUnitId(), userId), requestTag, new Callback() {
            @Override
            public void onSuccess(String json) {
                ResponseCodeAndMsgEntity response = MingToolGsonHelper.toBean(json, ResponseCodeAndMsgEntity.class);
                if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    ToastUtils.show("预约成功");
                    TextView textView = view.findViewById(R.id.tvStatus);
                    TextViewUtils.setTextSafely(textView, "已预约");
                    // Updates the bean as well as the text, so the pill listener sees isAppoint 1
                    // and stops offering to book.
                    liveItem.setIsAppoint(1);
                } else {
                    ToastUtils.show("预约失败");
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * The banner receives the ScrollListBean objects themselves, and the loader below turns each
     * one into an image and a click target. The style and indicator constants are passed straight
     * to the banner library. With an empty list the banner is hidden and not started.
     */
    private void setupBanner(ResponseHomeEntity.DataBean data) {
        if (data.getScrollList() != null && data.getScrollList().size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setBannerStyle(1);
            banner.setIndicatorGravity(7);
            banner
                    .setImages(data.getScrollList())
                    .setImageLoader(new ImageLoader() {
                        @Override
                        public void displayImage(Context context, Object path, ImageView imageView) {
                            loadBannerImage(context, path, (ImageView) imageView);
                        }

                        public void loadBannerImage(Context context, Object resource, ImageView imageView) {
                            // Any object other than a ScrollListBean is ignored, so its image view
                            // is left as it was.
                            if (resource instanceof ResponseHomeEntity.DataBean.ScrollListBean) {
                                final ResponseHomeEntity.DataBean.ScrollListBean advItem = (ResponseHomeEntity.DataBean.ScrollListBean) resource;
                                ImageLoaderUtil.loadImage(HomeFragment.this, advItem.getAdvPic(), imageView);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The prefix check accepts both http and https links. An
                                        // empty or other link makes the tap do nothing.
                                        if (!TextUtils.isEmpty(advItem.getAdvOuturl()) && advItem.getAdvOuturl().startsWith("http")) {
                                            HtmlActivity.startWithUrl(activity, advItem.getAdvOuturl(), advItem.getAdvTitle());
                                        }
                                    }
                                });
                            }
                        }
                    })
                    .start();
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * showNext moves past the last child back to the first, so the headlines cycle forever. The
     * animations are set again on each call, which makes the current headline slide up and out
     * while the next slides in.
     */
    public void switchTopNews() {
        if (vaTopNews != null) {
            vaTopNews.setOutAnimation(getContext(), R.anim.slide_out_up);
            vaTopNews.setInAnimation(getContext(), R.anim.slide_in_down);
            vaTopNews.showNext();
        }
    }

    /**
     * Reschedules itself 4 s after each switch, so one chain switches the headline every 4000 ms.
     * Only setupTopNews and onDestroy remove message 1111, and that stops the chain. The handler
     * uses the looper of the thread that builds the fragment.
     */
    Handler topNewsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1111) {
                switchTopNews();
                topNewsHandler.sendEmptyMessageDelayed(1111, 4 * 1000);
            }
        }
    };

    /**
     * Clears the old children and any pending 1111 message before rebuilding. Without that, each
     * reload would start another chain; two chains would switch the headline about every 2 s
     * instead of 4. The first switch comes 4000 ms after binding.
     */
    private void setupTopNews(ResponseHomeEntity.DataBean data) {
        if (data.getHeadList() != null && data.getHeadList().size() > 0) {
            llTopNews.setVisibility(View.VISIBLE);
            vaTopNews.removeAllViews();
            topNewsHandler.removeMessages(1111);
            for (int i = 0; i < data.getHeadList().size(); i++) {
                final ResponseNewsListEntity.DataBean.ListBean newsItem = data.getHeadList().get(i);
                if (newsItem == null) {
                    continue;
                }
                // Inflated with no parent, so the root's layout attributes are dropped and the
                // animator's default params apply.
                View imageView = LayoutInflater.from(getContext()).inflate(R.layout.layout_txt_banner, null);
                TextView tvNewsTitle = imageView.findViewById(R.id.tvNewsTitle);
                tvNewsTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the article only for links starting with "http", marked as coming
                        // from news so the page can handle it that way.
                        if (!TextUtils.isEmpty(newsItem.getNewsOuturl()) && newsItem.getNewsOuturl().startsWith("http")) {
                            HtmlActivity.HtmlEntity entity = new HtmlActivity.HtmlEntity(newsItem.getNewsTitle(), newsItem.getNewsOuturl(),
                                    newsItem.getNewsTitle(), newsItem.getNewsDescription(), 0, newsItem.getNewsPic());
                            HtmlActivity.startWithFrom(activity, entity, HtmlActivity.FROM_NEWS);
                        }
                    }
                });
                TextViewUtils.setTextSafely(tvNewsTitle, newsItem.getNewsTitle());
                vaTopNews.addView(imageView);
            }
            topNewsHandler.sendEmptyMessageDelayed(1111, 4000);
        } else {
            llTopNews.setVisibility(View.GONE);
        }
    }

    /**
     * One ButterKnife handler serves all the listed ids and dispatches on the clicked view's id. A
     * new clickable must be added both to this list and to the switch.
     */
    @OnClick({R.id.iv_onlineService,
            R.id.tv_selectMajor,
            R.id.iv_share,
            R.id.tvMoreLive,
            R.id.ll_free_video,
            R.id.ll_class_center,
            R.id.ll_playback,
            R.id.ll_exam_note,
            R.id.ll_book_store,
            R.id.ll_enter_exam,
            R.id.ll_exam_calendar,
            R.id.ll_high_end_class,
            R.id.ll_subSchool_active,
            R.id.tv_more_news,
            R.id.tv_more_active,
            R.id.ll_signin
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_onlineService:
                //在线客服
                HtmlActivity.startKefu(activity);
                break;
            case R.id.tv_selectMajor:
                //选择专业
                SelectMajorActivity.start(activity, SelectMajorActivity.FROM_OTHER);
                break;
            case R.id.iv_share:
                //分享
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.shareType = 1045347;
                    mainActivity.showSharePanel();
                }
                break;
            case R.id.tvMoreLive:
                //更多直播
                HomeLiveAdvanceActivity.launch(activity);
                break;
            case R.id.ll_free_video:
                //免费视频
                FreeActivity.start(activity);
                break;
            case R.id.ll_class_center:
                //切换班级
                SelectClassCenterActivity.start(activity);
                break;
            case R.id.ll_playback:
                //直播回放
                PlayBack_LiveRecordActivity.start(activity);
                break;
            case R.id.ll_exam_note:
                //考试笔记
                NoteActivity.start(activity);
                break;
            case R.id.ll_book_store:
                //图书商城
                BookStoreActivity.start(activity);
                break;
            case R.id.ll_enter_exam:
                //进入考试
                if (!LoginHelper.isLoggedIn()) {
                    LoginActivity.start(activity);
                } else {
                    StartStudyExamActivity.start(activity);
                }
                break;
            case R.id.ll_exam_calendar:
                //考试日历
                if (!TextUtils.isEmpty(calendarUrl) && calendarUrl.startsWith("http")) {
                    String courseName = MingToolSPHelper.getInstance("SP_NAME_APP").getString("SP_SELECTMAJOR_COURSENAME");
                    HtmlActivity.HtmlEntity entity = new HtmlActivity.HtmlEntity("考试日历", calendarUrl,
                            courseName + "考试日历，拼一年，赢一生", "星辰课堂精选名师教学团队,好成绩从选择好老师开始", R.drawable.icon_share_examcalendar, "");
                    HtmlActivity.start(activity, entity);
                }

                break;
            case R.id.ll_high_end_class:
                //高端面授
                if (!TextUtils.isEmpty(vipDescUrl) && vipDescUrl.startsWith("http")) {
                    HtmlActivity.HtmlEntity entity = new HtmlActivity.HtmlEntity("高端面授", vipDescUrl,
                            "高端飞跃计划，封闭式名师面授", "还在等什么？赶快加入我们的高端飞跃计划，让你赢在起跑线！", R.drawable.icon_share_highface, "");
                    HtmlActivity.start(activity, entity);
                }
                break;
            case R.id.ll_subSchool_active:
                //分校活动
                SubSchoolActiveActivity.start(activity);
                break;
            case R.id.tv_more_news:
                //查看更多新闻
                NewsActivity.start(activity);
                break;
            case R.id.tv_more_active:
                //查看更多活动
                MoreActiveActivity.start(activity);
                break;
            case R.id.ll_signin:
                //签到
                signIn(view);
                break;
        }
    }

    /**
     * Sends anyone not logged in (missing id defaults to -1) to login. Otherwise it posts the
     * sign-in with the user id and the selected course. The view is disabled from onStart until
     * onFinish, so repeated taps cannot send duplicate sign-ins. A successful reply with data
     * opens the result dialog.
     */
    private void signIn(View view) {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", -1);
        if (userId <= 0) {
            LoginActivity.start(activity);
            return;
        }
        int courseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
        HttpHelper.postWithTag(new RequestSignResultEntity(userId, courseId), requestTag, new Callback() {
            @Override
            public void onStart() {
                view.setEnabled(false);
                showLoading();
            }

            @Override
            public void onSuccess(String json) {
                if (ActivityUtils.isFragmentInvalid(HomeFragment.this)) {
                    return;
                }
                if (ViewUtils.isNull(tvSelectMajor)) {
                    return;
                }
                ResponseSignResultEntity response = MingToolGsonHelper.toBean(json, ResponseSignResultEntity.class);
                if (response != null) {
                    if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        if (response.getData() != null) {
                            showSignResult(response);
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
                view.setEnabled(true);
                hideLoading();
            }
        });
    }

    /**
     * The confirm button's tag must be a Boolean, because it is cast and unboxed; a null tag would
     * throw. When it is true, the cached question JSON is reused if it parses to a non-empty
     * converted list; an empty cache, a failed parse or an empty conversion fetches a fresh set.
     * When it is false, a fresh set is always fetched. A touch outside the dialog does not close
     * it.
     */
    private void showSignResult(ResponseSignResultEntity response) {
        SignResultDialog dialog = new SignResultDialog(activity).setData(response.getData()).setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFromSign = (boolean) v.getTag();
                if (isFromSign) {
                    //从签到结果跳转进来
                    String sign_last_exam_json = MingToolSPHelper.getInstance("SP_SIGN").getString("SP_SIGN_KEY");
                    if (TextUtils.isEmpty(sign_last_exam_json)) {
                        requestSignInExam(isFromSign);
                    } else {
                        ResponseSignInExamEntity lastExam = MingToolGsonHelper.toBean(sign_last_exam_json, ResponseSignInExamEntity.class);
                        if (lastExam != null && lastExam.getData() != null && lastExam.getData().size() > 0) {
                            ArrayList<ExamItem> examItems = ExamListConverter.toExamItems(lastExam.getData());
                            if (examItems != null && examItems.size() > 0) {
                                // The questions go into the static ExamDataHolder, not into the
                                // start call, which carries only the record and flags. The holder
                                // must be filled before the exam screen starts.
                                ExamDataHolder.items = examItems;
                                final DoExamActivity.ExamRecord examRecord = new DoExamActivity.ExamRecord(0, "每日一测", 0 );
                                DoExamActivity.start(activity, DoExamActivity.FROM_SHARED_EXAM, examRecord, isFromSign);
                            } else {
                                requestSignInExam(isFromSign);
                            }
                        } else {
                            requestSignInExam(isFromSign);
                        }
                    }
                } else {
                    requestSignInExam(isFromSign);
                }

            }
        }).setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Fetches the question set for the selected course. Only a parsed 200 reply that converts to
     * at least one question starts the exam; each other outcome shows its own toast. The raw JSON
     * is cached so showSignResult can parse it again with the same response class.
     */
    private void requestSignInExam(boolean isFromSign) {
        int courseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
        HttpHelper.postWithTag(new RequestSignInExamEntity(courseId), requestTag, new Callback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String json) {
                if (ActivityUtils.isFragmentInvalid(HomeFragment.this)) {
                    return;
                }
                if (ViewUtils.isNull(tvSelectMajor)) {
                    return;
                }
                ResponseSignInExamEntity response = MingToolGsonHelper.toBean(json, ResponseSignInExamEntity.class);
                if (response != null) {
                    if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        if (response.getData() != null && response.getData().size() > 0) {
                            ArrayList<ExamItem> examItems = ExamListConverter.toExamItems(response.getData());
                            if (examItems != null && examItems.size() > 0) {
                                // Clearing first leaves only this key in the SP_SIGN store, so the
                                // next sign-in reads exactly this set.
                                MingToolSPHelper.getInstance("SP_SIGN").clear();
                                MingToolSPHelper.getInstance("SP_SIGN").put("SP_SIGN_KEY", json);
                                ExamDataHolder.items = examItems;
                                final DoExamActivity.ExamRecord examRecord = new DoExamActivity.ExamRecord(0, "每日一测", 0);
                                DoExamActivity.start(activity, DoExamActivity.FROM_SHARED_EXAM, examRecord, isFromSign);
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
                hideLoading();
            }
        });
    }

    /**
     * Unregisters from EventBus, stops the headline timer and cancels tagged requests before the
     * base teardown. Callbacks that are already queued then find the fragment invalid and return
     * early.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (topNewsHandler != null) {
            topNewsHandler.removeMessages(1111);
        }
        HttpHelper.cancel(requestTag);
        super.onDestroy();
    }
}

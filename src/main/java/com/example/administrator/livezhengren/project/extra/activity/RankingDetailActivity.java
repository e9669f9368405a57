/*
 * Shows one of three rankings (study time, login days or exams done), chosen by an int extra,
 * fetched from the server and paged through fragments. initData picks the title, indicator color
 * and request method from the extra. requestRankData posts the request and parses the reply into
 * the entity type for that same ranking. On a 200 status, the matching show method stores the data
 * in a field and builds the pager, and the getters expose that stored data. Parse failures, other
 * statuses and network errors all show the service error view, whose retry button resends the same
 * request.
 */
package com.example.administrator.livezhengren.project.extra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.BaseFragmentAdapter;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestOnlyMethodEntity;
import com.example.administrator.livezhengren.model.response.ResponseRankDoExamNumEntity;
import com.example.administrator.livezhengren.model.response.ResponseRankLoginNumEntity;
import com.example.administrator.livezhengren.model.response.ResponseRankStudyTimeEntity;
import com.example.administrator.livezhengren.project.extra.fragment.RankingDoExamNumDetailFragment;
import com.example.administrator.livezhengren.project.extra.fragment.RankingLoginNumDetailFragment;
import com.example.administrator.livezhengren.project.extra.fragment.RankingStudyTimesDetailFragment;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：排行榜详情页面
 */
public class RankingDetailActivity extends MyActivity {

    /**
     * Tag attached to every request posted here, so onDestroy can cancel them all in one call.
     */
    public static final    String                  TAG               = "RankingDetailActivity";
    /**
     * Values for the TRANSMIT_FROMWHERE extra; start passes one of them, and both initData and the
     * reply handler branch on it.
     */
    public static final    int                     FROM_STUDY_TIME   = 1;
    public static final    int                     FROM_LOGIN_NUM    = 2;
    public static final    int                     FROM_EXAM_NUM     = 3;
    @BindView(R.id.tabLayout)
    TabLayout      tabLayout;
    @BindView(R.id.tv_title)
    TextView       tvTitle;
    @BindView(R.id.vp_content)
    MingUIViewPager         vpContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView         emptyLayout;
    /**
     * Page titles indexed by pager position; the study time and exam rankings use all three, the
     * login ranking only the first.
     */
    String[]                tabTitles         = {"\u65e5", "\u5468", "\u7d2f\u8ba1"};
    int                     fromWhere;
    String                  unit;
    String                  category;
    private List<ResponseRankLoginNumEntity.DataBean> loginDataList;
    private ResponseRankStudyTimeEntity.DataBean      studyTimeData;
    private ResponseRankDoExamNumEntity.DataBean      doExamData;
    /**
     * Built once in initData and reused on retry, so a retry sends the same method as the first
     * attempt.
     */
    RequestOnlyMethodEntity requestEntity;

    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Puts the empty view into its loading state before resending, replacing the error
            // view left by the failed attempt.
            EmptyViewUtils.showLoading(emptyLayout);
            requestRankData(requestEntity);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking_detail;
    }

    @Override
    protected void initData() {
        //设置状态栏透明
        MingToolStatusBarHelper.translucent(this);
        //设置状态栏的文字颜色
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        // With no extra the page defaults to the study time ranking.
        fromWhere = getIntent().getIntExtra("TRANSMIT_FROMWHERE", FROM_STUDY_TIME);

        requestEntity = new RequestOnlyMethodEntity();
        // Stays black for the login ranking, whose tabs are hidden, and for any value that matches
        // none of the branches.
        int color = Color.BLACK;
        if (fromWhere == FROM_STUDY_TIME) {
            tvTitle.setText("学习时长排行");
            unit = "小时";
            category = "学习时长";
            color = Color.parseColor("#FFA952");
            requestEntity.setMethod("QueryStudyRank");
        } else if (fromWhere == FROM_LOGIN_NUM) {
            tvTitle.setText("登录天数排行");
            unit = "天";
            category = "登录天数";
            // Login days has a single page, so the tabs are hidden.
            tabLayout.setVisibility(View.GONE);
            requestEntity.setMethod("QueryLoginRank");
        } else if (fromWhere == FROM_EXAM_NUM) {
            tvTitle.setText("做题数量排行");
            unit = "道题";
            category = "做题数量";
            color = Color.parseColor("#4BE4BE");
            requestEntity.setMethod("QueryExamRank");
        }

        requestRankData(requestEntity);
        tabLayout.setSelectedTabIndicatorColor(color);
    }

    private void requestRankData(RequestOnlyMethodEntity requestEntity) {

        HttpHelper.postWithTag(requestEntity, TAG, new Callback() {
            @Override
            public void onSuccess(String data) {
                // The reply can arrive after the activity is gone; returning here keeps the
                // handler from touching the pager or tabs then.
                if (ActivityUtils.isActivityInvalid(RankingDetailActivity.this) || ViewUtils.isNull(vpContent)) {
                    return;
                }

                // Branches on the same fromWhere that chose the request method, so each reply is
                // parsed into the entity type for the method that was sent; a value matching no
                // branch leaves the reply unhandled.
                if (fromWhere == FROM_STUDY_TIME) {
                    ResponseRankStudyTimeEntity entity = MingToolGsonHelper.toBean(data, ResponseRankStudyTimeEntity.class);
                    // A null result from the parse helper is treated the same as a server error.
                    if (entity == null) {
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    } else {
                        if (entity.getStatusCode() == 200) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showStudyTimeRank(entity.getData());
                        } else {
                            EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                        }
                    }
                } else if (fromWhere == FROM_LOGIN_NUM) {
                    ResponseRankLoginNumEntity entity = MingToolGsonHelper.toBean(data, ResponseRankLoginNumEntity.class);
                    if (entity == null) {
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    } else {
                        if (entity.getStatusCode() == 200) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showLoginRank(entity.getData());
                        } else {
                            EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                        }
                    }
                } else if (fromWhere == FROM_EXAM_NUM) {
                    ResponseRankDoExamNumEntity entity = MingToolGsonHelper.toBean(data, ResponseRankDoExamNumEntity.class);
                    if (entity == null) {
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    } else {
                        if (entity.getStatusCode() == 200) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showDoExamRank(entity.getData());
                        } else {
                            EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network and request failures show the same retry view as a bad status.
                EmptyViewUtils.showServiceError(emptyLayout, retryListener);
            }
        });
    }

    /**
     * Stores the data before building the pages, so getDoExamData returns it once the pages exist;
     * each fragment's argument equals its pager position, 0 to 2, which is also the index of its
     * tab title.
     */
    private void showDoExamRank(ResponseRankDoExamNumEntity.DataBean data) {
        this.doExamData = data;
        // A new adapter is built on every successful reply, including after a retry, replacing any
        // earlier pages.
        RankingPagerAdapter adapter = new RankingPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(RankingDoExamNumDetailFragment.newInstance(0));
        adapter.addFragment(RankingDoExamNumDetailFragment.newInstance(1));
        adapter.addFragment(RankingDoExamNumDetailFragment.newInstance(2));
        vpContent.setAdapter(adapter);
        // Linking the tabs after the adapter is set lets them take their titles from getPageTitle.
        tabLayout.setupWithViewPager(vpContent);
    }

    private void showLoginRank(List<ResponseRankLoginNumEntity.DataBean> dataList) {
        this.loginDataList = dataList;
        RankingPagerAdapter adapter = new RankingPagerAdapter(getSupportFragmentManager());
        // One page only; its title would be the first entry of tabTitles, but the tabs are hidden
        // for this ranking.
        adapter.addFragment(RankingLoginNumDetailFragment.newInstance());
        vpContent.setAdapter(adapter);
        tabLayout.setupWithViewPager(vpContent);
    }

    private void showStudyTimeRank(ResponseRankStudyTimeEntity.DataBean data) {
        this.studyTimeData = data;
        RankingPagerAdapter adapter = new RankingPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(RankingStudyTimesDetailFragment.newInstance(0));
        adapter.addFragment(RankingStudyTimesDetailFragment.newInstance(1));
        adapter.addFragment(RankingStudyTimesDetailFragment.newInstance(2));
        vpContent.setAdapter(adapter);
        tabLayout.setupWithViewPager(vpContent);
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        finish();
    }

    /**
     * Returns null until a successful exam ranking reply has arrived.
     */
    public ResponseRankDoExamNumEntity.DataBean getDoExamData() {
        return doExamData;
    }

    public List<ResponseRankLoginNumEntity.DataBean> getLoginDataList() {
        // Gives callers an empty list instead of null, both before the login ranking loads and
        // when the reply carried no list.
        if (loginDataList == null) {
            return new ArrayList<>();
        }
        return loginDataList;
    }

    /**
     * Returns null until a successful study time reply has arrived.
     */
    public ResponseRankStudyTimeEntity.DataBean getStudyTimeData() {
        return studyTimeData;
    }

    class RankingPagerAdapter extends BaseFragmentAdapter {

        public RankingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions must stay within 0 to 2, the size of tabTitles; each pager built here has
            // at most three pages.
            return tabTitles[position];
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels pending tagged requests before teardown, alongside the validity check in
        // onSuccess.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }


    /**
     * fromWhere should be one of the FROM_ constants; any other value leaves the title and request
     * method unset.
     */
    public static void start(Context context, int fromWhere) {
        Intent intent = new Intent(context, RankingDetailActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        context.startActivity(intent);
    }
}

/*
 * Shows a two-tab learning centre, with a course page and a live page, inside a pull-to-refresh
 * layout. When the user is logged in, a pull asks the page now on screen to reload, and the
 * spinner stops only when an EventBusRefreshOverEntity arrives through EventBus on the main
 * thread. When the user is not logged in, the pull just ends after a delay. The fragment registers
 * with EventBus in initViews and unregisters in onDestroy, so the subscriber method is active
 * between those two calls.
 */
package com.example.administrator.livezhengren.project;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.model.eventbus.EventBusRefreshOverEntity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.video.fragment.MyClassFragment;
import com.example.administrator.livezhengren.project.video.fragment.MyLiveFragment;
import com.example.administrator.livezhengren.util.LoginHelper;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 学习中心
 */
public class LearnCenterFragment extends MyLazyFragment {
    @BindView(R.id.iv_recommend)
    ImageView ivRecommend;
    /**
     * Filled in initViews in tab order, matching tabTitles. The adapter serves getItem and
     * getCount from this list.
     */
    ArrayList<Fragment> pages = new ArrayList<>();

    String[] tabTitles = {"网课", "直播"};
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    public static LearnCenterFragment newInstance() {
        LearnCenterFragment fragment = new LearnCenterFragment();

        return fragment;
    }


    @Override
    protected void initViews() {
        // Registration pairs with the unregister in onDestroy. A second initViews call without an
        // unregister in between would make EventBus throw for an already registered subscriber,
        // and would also append two more pages.
        EventBus.getDefault().register(this);
        pages.add(MyClassFragment.newInstance());
        pages.add(MyLiveFragment.newInstance());


        LearnCenterPagerAdapter pagerAdapter = new LearnCenterPagerAdapter(getChildFragmentManager());

        vpContent.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(vpContent);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (LoginHelper.isLoggedIn()) {
                    // Pages are looked up through the adapter, which returns the instance held by
                    // the FragmentManager. The bound check keeps the adapter from reading past the
                    // list.
                    if (vpContent.getCurrentItem() < pages.size()) {
                        Fragment fragment = (Fragment) vpContent.getAdapter().instantiateItem(vpContent, vpContent.getCurrentItem());
                        // FragmentPagerAdapter.instantiateItem may begin a fragment transaction to
                        // attach or add the page. finishUpdate commits that pending transaction,
                        // so the lookup leaves no half-open transaction behind.
                        vpContent.getAdapter().finishUpdate(vpContent);
                        // Any other fragment type reloads nothing, and nothing here ends the
                        // spinner in that case.
                        if (fragment instanceof MyClassFragment) {
                            ((MyClassFragment) fragment).loadData();
                        } else if (fragment instanceof MyLiveFragment) {
                            ((MyLiveFragment) fragment).loadData();
                        }
                    }
                } else {
                    // Ends the spinner after 1000 ms without loading anything, because there is no
                    // account to load for.
                    refreshLayout.finishRefresh(1000);
                }
            }
        });
    }

    class LearnCenterPagerAdapter extends FragmentPagerAdapter {

        public LearnCenterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return pages.get(i);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // There are two titles for the two pages. A position past index 1 would throw.
            return tabTitles[position];
        }
    }

    @OnClick({R.id.iv_recommend, R.id.iv_onlineService, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // This case is wired for clicks but does nothing.
            case R.id.iv_recommend:
                break;
            case R.id.iv_onlineService: //在线客服
                HtmlActivity.startKefu(mActivity);

                break;
            case R.id.iv_share:
                // Sharing works only when the host is MainActivity, and in any other host the tap
                // does nothing. shareId is set on the host before share() is called.
                if (mActivity instanceof MainActivity) {
                    MainActivity activity = (MainActivity) mActivity;
                    activity.shareId = 1045347;
                    activity.share();

                }
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRefreshFinish(EventBusRefreshOverEntity messageEntity){
        // The event can arrive while no view is bound to refreshLayout, so the null check avoids a
        // NullPointerException. Otherwise the spinner closes after 500 ms.
        if(refreshLayout!=null){
            refreshLayout.finishRefresh(500);
        }
    }
    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps a destroyed fragment from receiving further
        // refresh events and lets EventBus drop its reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn_center;
    }



}

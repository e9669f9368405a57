/*
 * Hosts the user's bought classes as two tabs, video classes then live classes, in a pager tied to
 * a tab bar. The start method passes the tab index as an extra, and initView selects that page
 * once the adapter is attached. The back button finishes the screen.
 */
package com.example.administrator.livezhengren.project.video.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.BaseFragmentAdapter;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.project.video.fragment.MyClassFragment;
import com.example.administrator.livezhengren.project.video.fragment.MyLiveFragment;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;

/**
 * 我的课程: the bought video classes (tab 0) and live classes (tab 1).
 */
public class MyLearnCenterActivity extends MyActivity {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;
    /**
     * Titles by pager position; they must follow the order of the addFragment calls in initView.
     */
    String[] tabTitles = {"网课", "直播"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_learn_center;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        // Fragments are added in tab order before the adapter is set, so positions 0 and 1 line up
        // with tabTitles.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(MyClassFragment.newInstance());
        adapter.addFragment(MyLiveFragment.newInstance());
        vpContent.setAdapter(adapter);
        tabLayout.setupWithViewPager(vpContent);
        // Runs after setAdapter so the requested page exists. The default 0 opens the video tab
        // when the extra is absent.
        vpContent.setCurrentItem(getIntent().getIntExtra("TRANSMIT_POSITION", 0));
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        finish();
    }

    /**
     * Supplies titles by position; the fragment list comes from the base adapter.
     */
    class TabPagerAdapter extends BaseFragmentAdapter {
        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /** tab: 0 = video classes, 1 = live classes. */
    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, MyLearnCenterActivity.class);
        intent.putExtra("TRANSMIT_POSITION", tab);
        context.startActivity(intent);
    }
}

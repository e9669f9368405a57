/*
 * Shows a course-selection screen with three tabbed pages held in a view pager. initView fills a
 * tab pager adapter with three fragments in a fixed order. It binds the tab layout to the pager so
 * tab titles come from the adapter, then jumps to the page index passed in the launching intent.
 * The two static starters differ only in whether they put that index into the intent.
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
import com.example.administrator.livezhengren.project.video.fragment.ClassCenterFragment;
import com.example.administrator.livezhengren.project.video.fragment.HighEndClassFragment;
import com.example.administrator.livezhengren.project.video.fragment.LiveCenterFragment;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;

/**
 * desc   :选课中心
 */
public class SelectClassCenterActivity extends MyActivity {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;
    /**
     * Tab labels are read by getPageTitle by page index, so their order must match the order in
     * which initView adds the fragments.
     */
    String[] tabTitles = {"网课", "直播", "高端面授"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_center;
    }


    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        //tab相关
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(ClassCenterFragment.newInstance());
        adapter.addFragment(LiveCenterFragment.newInstance());
        adapter.addFragment(HighEndClassFragment.newInstance());
        vpContent.setAdapter(adapter);
        // Called after setAdapter so the tabs are built from the adapter's pages and titles.
        tabLayout.setupWithViewPager(vpContent);
        // Defaults to 0, the first page, when the activity was opened through start without a
        // position.
        int position = getIntent().getIntExtra("TRANSMIT_POSITION", 0);
        vpContent.setCurrentItem(position);
    }
    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        finish();
    }
    class TabPagerAdapter extends BaseFragmentAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectClassCenterActivity.class);
        context.startActivity(intent);
    }
    public static void startWithPosition(Context context, int position) {
        Intent intent = new Intent(context, SelectClassCenterActivity.class);
        // This is the same key read in initView; for example, position 2 opens the third page.
        intent.putExtra("TRANSMIT_POSITION", position);
        context.startActivity(intent);
    }
}

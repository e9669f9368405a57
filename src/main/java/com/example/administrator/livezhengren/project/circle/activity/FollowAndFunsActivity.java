/*
 * Shows one user's follows and fans in two tabs. initView reads the user id and the starting tab
 * from the extras that start writes, creates one fragment per tab for that user, and ties the
 * pager to the tab layout. Every page change posts an EventCirclePauseEntity on EventBus. Titles
 * are looked up in tabTitles by page index, so their order must match the order in which the
 * fragments are added.
 */
package com.example.administrator.livezhengren.project.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.BaseFragmentAdapter;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.eventbus.EventCirclePauseEntity;
import com.example.administrator.livezhengren.project.circle.fragment.FollowFragment;
import com.example.administrator.livezhengren.project.circle.fragment.FunsFragment;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 关注 / 粉丝 of one user (TRANSMIT_ID), opened on the tab TRANSMIT_POSITION (0 follows, 1 fans).
 */
public class FollowAndFunsActivity extends MyActivity {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;
    /**
     * Index i names the i-th fragment added in initView; a third fragment without a third title
     * here would index past the array in getPageTitle.
     */
    String[] tabTitles = {"关注", "粉丝"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_follow_and_funs;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        // Falls back to 0 when the activity is opened without the extra, for example not through
        // start.
        int userId = getIntent().getIntExtra("TRANSMIT_ID", 0);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(FollowFragment.newInstance(userId));
        adapter.addFragment(FunsFragment.newInstance(userId));
        vpContent.setAdapter(adapter);
        tabLayout.setupWithViewPager(vpContent);
        // The listener is added before setCurrentItem, so opening straight on the fans tab already
        // posts one pause event.
        vpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The follows feed plays videos; leaving its page pauses them.
                EventBus.getDefault().post(new EventCirclePauseEntity());
            }
        });
        // Example: a position of 1 moves the pager from page 0 and fires onPageSelected, while 0
        // leaves it on the current page and fires nothing.
        vpContent.setCurrentItem(getIntent().getIntExtra("TRANSMIT_POSITION", 0));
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
            // The position comes from the adapter, which holds two fragments, matching the two
            // titles.
            return tabTitles[position];
        }
    }

    /**
     * Writes the same two extra keys that initView reads.
     */
    public static void start(Context context, int userId, int position) {
        Intent intent = new Intent(context, FollowAndFunsActivity.class);
        intent.putExtra("TRANSMIT_ID", userId);
        intent.putExtra("TRANSMIT_POSITION", position);
        context.startActivity(intent);
    }
}

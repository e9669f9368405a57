/*
 * Hosts two fragments in a tabbed ViewPager, the record list first and the playback list second.
 * Each tab takes its title from titles at the matching position. The share button fills the
 * inherited share fields and then calls the inherited share().
 */
package com.example.administrator.livezhengren.project.video.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.BaseFragmentAdapter;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.project.video.fragment.LiveRecordFragment;
import com.example.administrator.livezhengren.project.video.fragment.PlayBackFragment;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;

public class PlayBack_LiveRecordActivity extends MyShareActivity {
    /**
     * Titles are matched to fragments by index. Position 0 is the first fragment added in
     * initData, so both orders must change together.
     */
    String[] titles = {"轨迹", "回放"};

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playback_liverecord;
    }

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        // The fragments are added before the adapter is set and before tabLayout is linked, so the
        // tabs are built from all pages.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(LiveRecordFragment.newInstance());
        adapter.addFragment(PlayBackFragment.newInstance());
        vpContent.setAdapter(adapter);
        tabLayout.setupWithViewPager(vpContent);
    }

    @OnClick({R.id.iv_back, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // shareType and shareCourseId are inherited fields, set here before share() is
                // called. The course id is the stored selected-major course id.
                shareType = 5461337;
                shareCourseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
                share();
                break;
        }
    }

    public static void start(Context context){
        context.startActivity(new Intent(context,PlayBack_LiveRecordActivity.class));
    }

    class TabPagerAdapter extends BaseFragmentAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The position comes from the pager. If there are more fragments than titles, this
            // index goes out of range.
            return titles[position];
        }
    }
}

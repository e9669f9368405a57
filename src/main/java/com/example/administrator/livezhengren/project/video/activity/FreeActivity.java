/*
 * Shows two pages, free trial videos and free courses, in a view pager with a tab strip. The tab
 * titles come from tabTitles by position. The share button fills in the share fields inherited
 * from MyShareActivity and then calls showShare.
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
import com.example.administrator.livezhengren.project.video.fragment.FreeClassFragment;
import com.example.administrator.livezhengren.project.video.fragment.FreeVideoFragment;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;

/**
 * 免费试听与免费课程
 */
public class FreeActivity extends MyShareActivity {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;

    /**
     * Indexed by page position in getPageTitle, so its order must match the order in which the
     * fragments are added below.
     */
    String[] tabTitles = {"免费试听","免费课程"};

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        //设置头部状态栏白底黑字
        MingToolStatusBarHelper.translucent(this);//沉浸式状态栏
        MingToolStatusBarHelper.setStatusBarLightMode(this);//状态栏白底黑字

        FreeActivity.FreeTabAdapter freeTabAdapter = new FreeActivity.FreeTabAdapter(getSupportFragmentManager());
        freeTabAdapter.addFragment(FreeVideoFragment.newInstance());
        freeTabAdapter.addFragment(FreeClassFragment.newInstance());
        vpContent.setAdapter(freeTabAdapter);
        // Called after setAdapter so the tabs take their titles from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(vpContent);

    }

    @OnClick({R.id.iv_back,R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // shareType and shareCourseId must be set before showShare. The course id is read
                // from the SP_NAME_APP preferences under SP_SELECTMAJOR_COURSEID.
                shareType = 5461335;
                shareCourseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
                showShare();
                break;
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FreeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_free;
    }



    /**
     * Supplies the pager's titles from the enclosing activity's tabTitles.
     */
    class FreeTabAdapter extends BaseFragmentAdapter {

        public FreeTabAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}

/*
 * Builds a five-tab circle screen under the tab strip: the first page is created with id 0 and
 * each later page with one entry of circleIds, titled from tabTitles by the same position. Pages
 * live in the child fragment manager, and every page selection posts an EventCirclePauseEntity on
 * the default EventBus so that subscribers can stop video playback. The three header icons share
 * one click handler, and each opens its screen only after a login check, otherwise opening
 * LoginActivity.
 */
package com.example.administrator.livezhengren.project;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.BaseFragmentAdapter;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.model.eventbus.EventCirclePauseEntity;
import com.example.administrator.livezhengren.project.circle.activity.LaunchBBSActivity;
import com.example.administrator.livezhengren.project.circle.activity.MineCircleActivity;
import com.example.administrator.livezhengren.project.circle.activity.NotifyActivity;
import com.example.administrator.livezhengren.project.circle.fragment.CircleContentFragment;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.util.LoginHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 圈子
 */
public class CircleFragment extends MyLazyFragment {
    /**
     * Public, static and mutable, and filled once in the static block with four entries. initViews
     * reads indexes 0 to 3 directly, so removing an entry throws IndexOutOfBoundsException, and
     * reordering it from elsewhere changes which circle each tab loads.
     */
    public static ArrayList<Integer> circleIds = new ArrayList<>();

    static {
        circleIds.add(1761029); // 经验分享
        circleIds.add(1761135); // 真情回顾
        circleIds.add(1761136); // 求助大咖
        circleIds.add(1761137); // 考后晒证
    }

    /**
     * Indexed by pager position: title 0 belongs to the id-0 page, and titles 1 to 4 belong to
     * circleIds entries 0 to 3. getPageTitle indexes this array without a bound check, so adding a
     * page without adding a title throws.
     */
    String[] tabTitles = {"老师说啊", "经验分享", "真情回顾", "求助大咖", "考后晒证"};
    @BindView(R.id.iv_teacher_flag)
    ImageView ivTeacherFlag;
    @BindView(R.id.tv_teacher_flag)
    TextView tvTeacherFlag;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;

    public static CircleFragment newInstance() {
        CircleFragment fragment = new CircleFragment();
        return fragment;
    }



    @Override
    protected void initViews() {

        // The child fragment manager scopes the page fragments to this fragment rather than to the
        // host activity.
        CirclePagerAdapter pagerAdapter = new CirclePagerAdapter(getChildFragmentManager());

        // Adding order fixes each tab's position. The first tab passes 0 instead of a circleIds
        // entry.
        pagerAdapter.addFragment(CircleContentFragment.newInstance(0));
        pagerAdapter.addFragment(CircleContentFragment.newInstance(circleIds.get(0)));
        pagerAdapter.addFragment(CircleContentFragment.newInstance(circleIds.get(1)));
        pagerAdapter.addFragment(CircleContentFragment.newInstance(circleIds.get(2)));
        pagerAdapter.addFragment(CircleContentFragment.newInstance(circleIds.get(3)));

        vpContent.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(vpContent);

        // Only onPageSelected acts; the scroll and state callbacks are empty.
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                //切换界面取消视频播放
                EventBus.getDefault().post(new EventCirclePauseEntity());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @OnClick({R.id.iv_notify, R.id.iv_mine, R.id.iv_launch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_notify: //消息中心
                // Notifications and posting both check LoginHelper, whereas the "mine" icon below
                // checks the stored user id instead.
                if (LoginHelper.isLoggedIn()) {
                    NotifyActivity.start(mActivity);
                } else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.iv_mine: //我的发帖
                // The default -1 means no user id is stored. Any other stored value, including 0,
                // counts as logged in and is passed on as the user id.
                int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", -1);
                if (userId != -1) {
                    MineCircleActivity.start(mActivity, userId);
                } else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.iv_launch: //发帖
                if (LoginHelper.isLoggedIn()) {
                    LaunchBBSActivity.start(mActivity);
                } else {
                    LoginActivity.start(mActivity);
                }
                break;
        }
    }

    /**
     * Inner (non-static) so getPageTitle can read the outer tabTitles. Page storage and
     * addFragment come from BaseFragmentAdapter.
     */
    class CirclePagerAdapter extends BaseFragmentAdapter {

        public CirclePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated for this fragment, containing the ids bound by the @BindView fields and
        // @OnClick above.
        return R.layout.fragment_circle;
    }


}

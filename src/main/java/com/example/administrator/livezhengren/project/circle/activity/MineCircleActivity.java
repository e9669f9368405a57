/*
 * Shows a circle profile page for the user id passed in the launching intent: a header with
 * avatar, name, follow and fan counts, and a three-tab pager of content fragments for that user.
 * The header is filled by the public bindUserInfo, which also sets the follow state that
 * toggleFollow later flips after a successful server reply. Pull-to-refresh is passed to the
 * fragment on the current page, and the spinner stops only when an EventBus refresh-over event
 * arrives. The activity registers with EventBus in initView, and in onDestroy it unregisters and
 * cancels requests tagged with TAG.
 */
package com.example.administrator.livezhengren.project.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.LoginHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.base.BaseFragmentAdapter;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.eventbus.EventBusRefreshOverEntity;
import com.example.administrator.livezhengren.model.eventbus.EventCirclePauseEntity;
import com.example.administrator.livezhengren.model.request.RequestCircleFollowOtherEntity;
import com.example.administrator.livezhengren.model.response.ResponseBBSEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.project.circle.fragment.MineCircleContentFragment;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * describe 圈子个人主页
 **/
public class MineCircleActivity extends MyActivity {

    /**
     * Used as the request tag, so onDestroy can cancel an in-flight follow request through
     * HttpHelper.cancel(TAG).
     */
    public static final String TAG = "MineCircleActivity";

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.tv_funs)
    TextView tvFuns;
    @BindView(R.id.tv_follow_him)
    TextView tvFollowHim;
    @BindView(R.id.rl_titlerootView)
    RelativeLayout rlTitlerootView;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.CoordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    /**
     * Indexed by page position in getPageTitle, so position 0 titles the fragment created with
     * type 1, position 1 type 2, and position 2 type 3.
     */
    String[] tabTitles = {"发布", "参与", "收藏"};
    /**
     * Set from the server's isFollow value in bindUserInfo and flipped only after toggleFollow
     * gets status 200. It decides both the action sent to the server and whether a confirm dialog
     * is shown first.
     */
    boolean followed = false;
    int targetUserId;//资料对应的userid
    /**
     * Fan count shown in tvFuns. A successful toggle moves it by one instead of fetching it again.
     */
    int fansCount = 0;
    int followCount = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_mine;
    }

    @Override
    protected void initView() {
        // Paired with unregister in onDestroy; without it, eventRefreshFinish never receives
        // refresh-over events and the refresh header keeps spinning.
        EventBus.getDefault().register(this);

        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        adjustTitleBarHeight();
        // A missing extra yields 0.
        targetUserId = getIntent().getIntExtra("TRANSMIT_ID", 0);
        int myId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        // On your own profile the follow button is hidden. For other users the follow and fan
        // counters are disabled, so their clicks never reach onViewClicked and the lists cannot be
        // opened.
        if (targetUserId == myId) {
            //看自己
            targetUserId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
            tvFollowHim.setVisibility(View.GONE);
        } else {
            //看他人
            tvFuns.setEnabled(false);
            tvFollow.setEnabled(false);
        }

        // Fragments take positions 0 to 2 in the order they are added, and each one gets
        // targetUserId.
        CirclePagerAdapter adapter = new CirclePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(MineCircleContentFragment.newInstance(targetUserId, 1));
        adapter.addFragment(MineCircleContentFragment.newInstance(targetUserId, 2));
        adapter.addFragment(MineCircleContentFragment.newInstance(targetUserId, 3));
        vpContent.setAdapter(adapter);
        tabLayout.setupWithViewPager(vpContent);
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page selection broadcasts an EventCirclePauseEntity over EventBus for any
                // subscriber to react to.
                EventBus.getDefault().post(new EventCirclePauseEntity());

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Only the fragment on the current page refreshes. If that fragment is null or of
                // another type, nothing reloads, and the header still waits for an
                // EventBusRefreshOverEntity to stop.
                Fragment fragment = adapter.getCurrentFragment();
                if (fragment != null) {
                    if (fragment instanceof MineCircleContentFragment) {
                        ((MineCircleContentFragment) fragment).refresh();
                    }
                }
            }
        });
    }

    private void adjustTitleBarHeight() {
        ViewGroup.LayoutParams layoutParams = rlTitlerootView.getLayoutParams();
        // The cast assumes the title root sits in a RelativeLayout; any other parent layout throws
        // ClassCastException here.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
        if (MingToolStatusBarHelper.supportTranslucent()) {
            //支持状态栏透明
            int statusbarHeight = MingToolStatusBarHelper.getStatusbarHeight(this);
            // The status bar height is added to the bar and also used as top padding, so the 44dp
            // content sits below the overlaid status bar. For example, a 72px status bar plus
            // 132px (44dp at 3x) gives a 204px bar.
            layoutParams1.height = statusbarHeight + MingToolDisplayHelper.dp2px(this, 44);
            rlTitlerootView.setLayoutParams(layoutParams1);
            rlTitlerootView.setPadding(0, statusbarHeight, 0, 0);
        } else {
            // Without translucency the status bar is not overlaid, so the bar keeps only its 44dp
            // height and gets no padding.
            layoutParams1.height = MingToolDisplayHelper.dp2px(this, 44);
            rlTitlerootView.setLayoutParams(layoutParams1);
        }
    }


    @OnClick({R.id.iv_back, R.id.tv_follow_him, R.id.tv_follow, R.id.tv_funs})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_follow_him:
                //关注或取消关注
                if (!LoginHelper.isLoggedIn()) {
                    LoginActivity.start(this);
                    return;
                }
                // Only unfollowing asks for confirmation; following sends the request at once.
                if (followed) {
                    //已经是关注状态，提示是否取消关注
                    new ConfirmDialog(this)
                            .setTitle("温馨提示")
                            .setMessage("您确定取消关注该用户？")
                            .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(View view) {
                                    toggleFollow();
                                }
                            }).show();
                } else {
                    toggleFollow();
                }
                break;
            case R.id.tv_follow:
                //关注列表
                FollowAndFunsActivity.start(this, targetUserId, 0);
                break;
            case R.id.tv_funs:
                //粉丝列表
                FollowAndFunsActivity.start(this, targetUserId, 1);
                break;
        }
    }


    /**
     * An inner class so getPageTitle can read tabTitles. Fragment storage and getCurrentFragment
     * come from BaseFragmentAdapter.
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

    /**
     * Sends action 0 (unfollow) when followed is true and 1 otherwise, along with the target and
     * viewer ids. State and counts change only on status 200, so a rejected or failed request
     * leaves the UI as it was.
     */
    private void toggleFollow() {
        int myId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestCircleFollowOtherEntity(targetUserId, myId, followed ? 0 : 1), TAG, new Callback() {
            @Override
            public void onSuccess(String json) {
                ResponseCodeAndMsgEntity responseCodeAndMsgEntity = MingToolGsonHelper.toBean(json, ResponseCodeAndMsgEntity.class);
                if (responseCodeAndMsgEntity != null && responseCodeAndMsgEntity.getStatusCode() == 200) {
                    // Reads followed before it is flipped, so the message names the action that
                    // just succeeded.
                    ToastUtils.show(followed ? "取消关注成功" : "关注成功");
                    followed = !followed;
                    TextViewUtils.setTextSafely(tvFollowHim, followed ? "已关注" : "关注TA");

                    if (followed) {
                        fansCount++;
                    } else {
                        fansCount--;
                        // Clamps the count at zero; for example, a server count of 0 followed by a
                        // successful unfollow shows 0, not -1.
                        fansCount = fansCount < 0 ? 0 : fansCount;
                    }
                    TextViewUtils.setTextSafely(tvFuns, "粉丝 " + fansCount);
                } else {
                    ToastUtils.show(followed ? "取消关注失败" : "关注失败");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure only shows the exception message; followed and fansCount stay
                // unchanged.
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * description 使用个人资料对个人信息进行赋值
     *
     * @param studentInfo 个人资料，为 null 时不处理
     */

    public void bindUserInfo(ResponseBBSEntity.DataBean.StudentInfo studentInfo) {
        if (studentInfo == null) return;
        //用户头像
        ImageLoaderUtil.loadCircleImage(this, studentInfo.getStudentHeadPic(), ivHead);
        //用户名
        TextViewUtils.setTextSafely(tvName, studentInfo.getStudentName());
        //关注
        followCount = studentInfo.getFollow();
        TextViewUtils.setTextSafely(tvFollow, "关注 " + followCount);

        fansCount = studentInfo.getFans();
        TextViewUtils.setTextSafely(tvFuns, "粉丝 " + fansCount);

        // Only 1 counts as followed; any other value shows "关注TA". Setting this and both counts
        // from server data gives later toggles a fresh base to adjust.
        followed = studentInfo.getIsFollow() == 1;
        TextViewUtils.setTextSafely(tvFollowHim, followed ? "已关注" : "关注TA");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRefreshFinish(EventBusRefreshOverEntity event) {
        if (refreshLayout != null) {
            // Closes the refresh header after a 500 ms delay rather than at once.
            refreshLayout.finishRefresh(500);
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels a pending follow request so its callback does not update views after the
        // activity is destroyed.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Stores userId under TRANSMIT_ID, the key initView reads back.
     */
    public static void start(Context context, int userId) {
        Intent intent = new Intent(context, MineCircleActivity.class);
        intent.putExtra("TRANSMIT_ID", userId);
        context.startActivity(intent);
    }
}

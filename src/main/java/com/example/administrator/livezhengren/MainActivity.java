/*
 * Hosts the five top-level tabs in a view pager driven by a bottom navigator. On start it chains
 * several checks: a pending push link, a token check that warns when the account is signed in
 * elsewhere, a points report for opening the app, the privacy dialog, the home guide and finally
 * the install-unknown-apps permission. The fragment list built in the constructor is shared by the
 * pager adapter and by the guide and reload calls, which all treat index 0 as the home tab.
 * EventBus, registered in initData and unregistered in onDestroy, carries the circle tab's
 * large-mode state and the guide-dismissed signal back here, and the token request is tagged with
 * TAG so it can be cancelled on destroy.
 */
package com.example.administrator.livezhengren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.dialog.PrivacyDialog;
import com.example.administrator.livezhengren.model.eventbus.EventBusCircleIsShowLargeEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusGuideDismissEntity;
import com.example.administrator.livezhengren.model.eventbus.EventCirclePauseEntity;
import com.example.administrator.livezhengren.model.eventbus.EventMainOnBackPressEntity;
import com.example.administrator.livezhengren.model.request.RequestAddScoreEntity;
import com.example.administrator.livezhengren.model.request.RequestUserTokenEntity;
import com.example.administrator.livezhengren.model.response.ResponseUserTokenEntity;
import com.example.administrator.livezhengren.project.CircleFragment;
import com.example.administrator.livezhengren.project.HomeFragment;
import com.example.administrator.livezhengren.project.LearnCenterFragment;
import com.example.administrator.livezhengren.project.MineFragment;
import com.example.administrator.livezhengren.project.QuestionBankFragment;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.person.activity.SettingActivity;
import com.example.administrator.livezhengren.push.MipushActivity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.PermissionHelper;
import com.example.administrator.livezhengren.view.bottom.BottomNavigatorView;
import com.example.administrator.livezhengren.view.bottom.OnBottomItemClickListener;
import com.example.administrator.livezhengren.view.refresh.ZRRefreshHeadView;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends MyShareActivity implements OnBottomItemClickListener {

    /**
     * Tags the token-check request so onDestroy can cancel it if it is still pending for this
     * screen.
     */
    public static final String TAG = "MainActivity";

    /**
     * Time of the last Back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    long lastBackPressTime;

    //-----------------------------------------ui-----------------------------------------

    @BindView(R.id.bottomNavigationView)
    BottomNavigatorView bottomNavigationView;

    @BindView(R.id.iv_circle)
    ImageView ivCircle;

    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;

    /**
     * Looked up in initData and handed out by getContentView; it is null before initData runs.
     */
    FrameLayout contentView;

    //-----------------------------------------variable-----------------------------------------
    ArrayList<Fragment> fragments;

    /**
     * 圈子是否点击,变成large模式 
     * 
     */
    boolean circleShowLarge;

    static {
        // Set in a static block, so it takes effect as soon as this class loads and applies to
        // SmartRefreshLayout instances created afterwards.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new ZRRefreshHeadView(context);
            }
        });
    }


    /**
     * Position in this list is the tab index: 0 home, 1 learn center, 2 circle, 3 question bank, 4
     * mine; the bottom navigator, the circle button and the home-only calls rely on this order.
     */
    public MainActivity() {
        fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstance());
        fragments.add(LearnCenterFragment.newInstance());
        fragments.add(CircleFragment.newInstance());
        fragments.add(QuestionBankFragment.newInstance());
        fragments.add(MineFragment.newInstance());

        circleShowLarge = false;
    }

    @Override
    protected void initData() {
        //状态栏设置透明
        MingToolStatusBarHelper.translucent(this);
        //切换为亮色模式
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        //注册EventBus
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        
        //android.R.id.content就是setContentView指定内容的父容器。
        contentView = (FrameLayout) findViewById(android.R.id.content);
        // 默认选中第一个
        bottomNavigationView.selectItem(0);
        //通过自定义的接口，设置item的点击事件，并在该方法中解析选定事件
        bottomNavigationView.setOnBottomNavigatorViewItemClickListener(this);
        // After recreation the pager reuses fragments the FragmentManager restored, so the list
        // takes those instances in place of the fresh ones.
        for (int i = 0; i < fragments.size(); i++) {
            // The lookup key rebuilds the name FragmentPagerAdapter gives a page from the pager id
            // and position, so later calls through fragments.get(0), such as the home guide and
            // reload, reach the fragment the pager actually shows.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + vpContent.getId() + ":" + i);
            if (restored != null) {
                fragments.set(i, restored);
            }
        }
        vpContent.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // A limit of 4 with five pages keeps every tab's fragment alive once created, whichever
        // tab is current.
        vpContent.setOffscreenPageLimit(4);
        // 处理推送过来的连接跳转
        handlePushLink();
        checkUserLogin();
        reportOpenApp();
        // Runs last, because the home guide and the install-permission prompt both wait behind the
        // privacy answer.
        checkPrivacyAgreement();
    }


    /**
     * 上报打开app（加积分）. Only for a logged-in user, like every other points request.
     */
    private void reportOpenApp() {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        // A stored id of 0 or below counts as logged out, so no points request is sent.
        if (userId > 0){
            // Sent without TAG, so HttpHelper.cancel(TAG) in onDestroy does not cancel it.
            HttpHelper.post(new RequestAddScoreEntity(userId, "openApp"));
        }
    }

    private void checkPrivacyAgreement() {
        boolean isAgree = MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_USER_ISAGREEPRIVACYPROTOCOL", false);
        if (isAgree) {
            dispatchHomeGuide();
            return;
        }
        // Showing the dialog is deferred onto the view's message queue, so it is built after
        // initData returns.
        bottomNavigationView.post(new Runnable() {
            @Override
            public void run() {
                PrivacyDialog privacyDialog = new PrivacyDialog(MainActivity.this);
                privacyDialog.setListener(new PrivacyDialog.PrivacyListener() {
                    @Override
                    public void onAgree() {
                        MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_USER_ISAGREEPRIVACYPROTOCOL", true);
                        dispatchHomeGuide();
                    }

                    @Override
                    public void onRefuse() {
                        // Refusing is not saved, so the dialog shows again the next time this
                        // screen starts, though the flow still continues to the guide.
                        dispatchHomeGuide();
                    }

                    @Override
                    public void onExit() {
                        // Ends the whole process, not only this activity.
                        System.exit(0);
                    }
                }).show();
            }
        });
    }

    public void dispatchHomeGuide() {
        // When the guide has already been shown, the flow goes straight to the install-permission
        // check; otherwise that check waits for the guide to be dismissed, in eventGuideDismiss.
        boolean showedHomeGuide = MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_ISSHOWED_HOMEGUIDE", false);
        if (showedHomeGuide) {
            ensureInstallPermission("android.permission.REQUEST_INSTALL_PACKAGES");
            return;
        }
        if (fragments == null || fragments.size() <= 0) {
            return;
        }
        Fragment fragment = fragments.get(0);
        if (fragment != null && fragment instanceof HomeFragment) {
            ((HomeFragment)fragment).showHomeGuide();
        }
    }

    /**
     * 如果有点击推送，则跳转到指定页面
     */
    private void handlePushLink() {
        // MipushActivity.url and title are static, and clearing them after use stops the same link
        // from opening again when this screen is created later.
        if (TextUtils.isEmpty(MipushActivity.url)) {
            return;
        }
        HtmlActivity.startWithUrl(this, MipushActivity.url, MipushActivity.title);
        MipushActivity.url = null;
        MipushActivity.title = null;
    }

    public FrameLayout getContentView(){
        return contentView;
    }

    public BottomNavigatorView getBottomNavigator() {
        return bottomNavigationView;
    }

    @OnClick( R.id.iv_circle)
    public void onViewClicked() {
        // Index 2 is the circle tab; unlike onItemClick, this path neither rechecks login nor
        // posts the pause event.
        bottomNavigationView.selectItem(2);
        vpContent.setCurrentItem(2, false);
    }

    @Override
    public void onItemClick(int position, View v) {
        bottomNavigationView.selectItem(position);
        vpContent.setCurrentItem(position, false);
        // Every tab tap re-verifies the stored token over the network.
        checkUserLogin();
        // 切换Tab时通知圈子暂停
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventCirclePauseEntity());
    }

    /**
     * 判断用户是否需要重新登录
     */
    private void checkUserLogin() {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        if (userId <=0){
            return;
        }
        RequestUserTokenEntity requestCommonEntity = new RequestUserTokenEntity(userId);
        HttpHelper.postWithTag(requestCommonEntity, TAG, new Callback() {
            @Override
            public void onSuccess(String data) {
                // 返回数据
                ResponseUserTokenEntity entity = MingToolGsonHelper.toBean(data, ResponseUserTokenEntity.class);

                // 如果数据有效
                if (entity != null && !TextUtils.isEmpty(entity.getData())) {
                    // 查询接口返回的token是否与本地存储的token一致
                    String userToken = MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERTOKEN");
                    // A server token that differs from the stored one is treated as a login on
                    // another device, as the dialog text says; Settings opens and a dialog
                    // offering to log in again is posted on the pager.
                    if (!entity.getData().equals(userToken)){
                        SettingActivity.start(MainActivity.this);
                        vpContent.post(new Runnable() {
                            @Override
                            public void run() {
                                new ConfirmDialog(MainActivity.this).setTitle("退出提醒").setMessage("您的账户在其他设备上面登录").setConfirmText("重新登录").setListener(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm(View dialog) {
                                        LoginActivity.start(MainActivity.this);
                                    }
                                }).show();
                            }
                        });
                    }
                }
            }

            // Failures are ignored, as are empty or unparsable responses in onSuccess, which
            // leaves the local login untouched.
            @Override
            public void onFailure(Exception error) {}
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onReloadData() {
        if (fragments == null || fragments.size() <= 0) {
            return;
        }
        // Only the home tab is reloaded, through index 0.
        Fragment fragment = fragments.get(0);
        if (fragment != null && fragment instanceof HomeFragment) {
            ((HomeFragment)fragment).reloadData();
        }
    }

    @Override
    public void onBackPressed() {
        // While the circle tab is in large mode, Back is forwarded as an event for that tab to
        // handle and the activity stays open.
        if (circleShowLarge){
            org.greenrobot.eventbus.EventBus.getDefault().post(new EventMainOnBackPressEntity());
            return;
        }
        long todayMillis = System.currentTimeMillis();
        // Exit needs two presses within 2 seconds. A press at 10000 ms shows the toast, and a
        // second one at 11500 ms (a gap of 1500) finishes the activity. A second one at 12500 ms
        // (a gap of 2500) instead shows the toast again and restarts the window.
        if (todayMillis-lastBackPressTime > 2000L){
            ToastUtils.show("再点一次退出");
            lastBackPressTime = todayMillis;
        }else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCircleIsShowLarge(EventBusCircleIsShowLargeEntity entity) {
        // Delivered on the main thread, the same thread onBackPressed reads the flag on.
        if (entity != null){
            circleShowLarge = entity.isShowLarge();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventGuideDismiss(EventBusGuideDismissEntity entity) {
        // Last step of the start-up chain when the home guide was shown this time.
        ensureInstallPermission("android.permission.REQUEST_INSTALL_PACKAGES");
    }

    @Override
    protected void onDestroy() {
        //注销EventBus
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        //取消本页面的网络请求
        HttpHelper.cancel(TAG);
        //Kalle的连接
        if (com.yanzhenjie.kalle.Kalle.getConfig()!=null) {
            // Beyond this screen's tagged request, the OkHttp connect factory, when it is the
            // configured one, is told to cancel all of its connections.
            com.yanzhenjie.kalle.connect.ConnectFactory httpConnection = com.yanzhenjie.kalle.Kalle.getConfig().getConnectFactory();
            if (httpConnection != null && httpConnection instanceof com.yanzhenjie.kalle.connect.OkHttpConnectFactory) {
                com.yanzhenjie.kalle.connect.OkHttpConnectFactory okHttpConnection = (com.yanzhenjie.kalle.connect.OkHttpConnectFactory) httpConnection;
                okHttpConnection.cancelAll();
            }
        }
        super.onDestroy();
    }

    // 打开Activity
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Returns true when the permission is already held; otherwise it explains the need in a dialog
     * and returns false, and the actual request is made only if the user confirms.
     */
    private boolean ensureInstallPermission(final String permission){
        if (!hasInstallPermission(permission)){
            new ConfirmDialog(this).setTitle("权限提醒").setMessage("本应用版本更新需要您同意安装未知应用权限").setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(View dialog) {
                    requestInstallPermission(permission);
                }
            }).show();
            return false;
        }
        return true;
    }

    private void requestInstallPermission(String permission) {
        XXPermissions.with(this)
                .constantRequest()
                .permission(permission)
                .request(new com.hjq.permissions.OnPermission() {
                    // Nothing further is needed on grant.
                    @Override
                    public void hasPermission(List<String> permissions, boolean all) {
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                        // After a denial, a second dialog offers to open the app's permission
                        // settings page.
                        new ConfirmDialog(MainActivity.this).setTitle("权限提醒").setMessage("本应用版本更新需要您同意安装未知应用权限").setListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(View dialog) {
                                XXPermissions.gotoPermissionSettings(MainActivity.this);
                            }
                        }).show();
                    }
                });
    }

    public boolean hasInstallPermission(String permission){
        // PermissionHelper.isGranted() short-circuits the check for whatever permission name is
        // passed in.
        if (PermissionHelper.isGranted()){
            return true;
        }
        return XXPermissions.isHasPermission(this, new String[]{permission});
    }

    /**
     * Serves the shared fragments list directly, so entries replaced in initData are what the
     * pager gets.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}

/*
 * Settings screen that mirrors three boolean preferences from the SP_NAME_APP store into switches,
 * shows cache size and app version, and offers cache clearing, an upgrade check, a privacy page, a
 * service call and logout. initView loads the stored values into the views, and each switch click
 * writes its new checked state back under the same key. Calling the service line first needs
 * CALL_PHONE unless PermissionHelper reports an override, then a confirm dialog leads to a dial
 * intent. Logout, also available as a static method, asks the server to drop the device token,
 * clears the SP_NAME_USER preferences, removes OAuth data and posts an EventBusLoginEntity.
 */
package com.example.administrator.livezhengren.project.person.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.LoginHelper;
import com.example.administrator.livezhengren.util.OAuthHelper;
import com.example.administrator.livezhengren.util.PermissionHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.eventbus.EventBusLoginEntity;
import com.example.administrator.livezhengren.model.request.RequestDeleteUserUMDeviceTokenEntity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.OnPermission;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolAllCacheHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.tencent.bugly.beta.Beta;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 设置页面
 */
public class SettingActivity extends MyActivity {


    @BindView(R.id.switchAutoPlayNext)
    Switch switchAutoPlayNext;
    @BindView(R.id.tvServicePhone)
    TextView tvServicePhone;
    @BindView(R.id.tvLogout)
    TextView tvLogout;
    @BindView(R.id.switchDownAt4G)
    Switch switchDownAt4G;
    @BindView(R.id.switchPlayAt4G)
    Switch switchPlayAt4G;
    @BindView(R.id.tvCacheMemory)
    TextView tvCacheMemory;
    @BindView(R.id.tvCurrentVersion)
    TextView tvCurrentVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        // Each switch shows off when its key has never been written. The keys match those written
        // in onViewClicked.
        boolean isAutoPlayNext = MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_IS_AUTO_PLAY_NEXT", false);
        switchAutoPlayNext.setChecked(isAutoPlayNext);

        boolean isAllowPhoneNetPlay = MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_IS_ALLOW_PHONENET_PLAY", false);
        switchPlayAt4G.setChecked(isAllowPhoneNetPlay);

        boolean isAllowPhoneNetDownload = MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_IS_ALLOW_PHONENET_DOWNLOAD", false);
        switchDownAt4G.setChecked(isAllowPhoneNetDownload);

        // Cache size is read as a display string; the clear-cache handler compares this same kind
        // of string against 0KB.
        String memory = MingToolAllCacheHelper.creatInstence(this).getAllCacheSize();
        tvCacheMemory.setText(memory);

        MingToolDisplayHelper.getVersionCode(this);
        String versionName = MingToolDisplayHelper.getVersionName(this);
        TextViewUtils.setTextSafely(tvCurrentVersion, versionName);

        TextViewUtils.setTextSafely(tvServicePhone, "400-123-4567");
        // Logout is shown only when LoginHelper reports a logged-in user, and the click handler
        // checks again before showing the dialog.
        int visibility = LoginHelper.isLoggedIn() ? View.VISIBLE : View.GONE;
        ViewUtils.setViewVisibility(tvLogout, visibility);
    }

    /**
     * Launch point with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        context.startActivity(starter);
    }

    @OnClick({R.id.iv_back, R.id.tvLogout,
            R.id.rlCallPhone, R.id.rlCheckVersion,
            R.id.switchAutoPlayNext, R.id.rlPrivacyProtocol,
            R.id.switchPlayAt4G, R.id.switchDownAt4G, R.id.rlClearCache})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // A Switch toggles its checked state before its click listener runs, so isChecked is
            // the new value that gets saved.
            case R.id.switchAutoPlayNext:
                Switch switchView = (Switch) view;
                boolean isChecked = switchView.isChecked();
                MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_IS_AUTO_PLAY_NEXT", isChecked);
                break;
            case R.id.rlCallPhone:
                // If permission is missing, a request starts and the dialog opens from its grant
                // callback instead, so the dialog appears only once either way.
                if (ensureCallPermission()) {
                    showCallConfirmDialog();
                }
                break;
            case R.id.rlCheckVersion:
                Beta.checkUpgrade();
                break;
            case R.id.rlPrivacyProtocol:
                HtmlActivity.startWithUrl(this, "http://m.app.example/Agreement/android_protocol.html", "隐私协议");
                break;
            case R.id.switchPlayAt4G:
                Switch switchPlay = (Switch) view;
                boolean isAllowPlayAt4g = switchPlay.isChecked();
                MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_IS_ALLOW_PHONENET_PLAY", isAllowPlayAt4g);
                break;
            case R.id.switchDownAt4G:
                Switch switchDown = (Switch) view;
                boolean isAllowDownAt4g = switchDown.isChecked();
                MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_IS_ALLOW_PHONENET_DOWNLOAD", isAllowDownAt4g);
                break;
            case R.id.rlClearCache:
                String allCacheSize = MingToolAllCacheHelper.creatInstence(this).getAllCacheSize();
                // A size string of exactly 0KB counts as empty and returns early. Otherwise the
                // toast reports the size read before clearing, and the label is set to 0KB without
                // reading the size again.
                if ("0KB".equals(allCacheSize)){
                    ToastUtils.show("您的手机缓存很干净，请勿重复清理。");
                    return;
                }
                MingToolAllCacheHelper.creatInstence(this).clearAppCache();
                ToastUtils.show("清除了"+allCacheSize+"缓存");
                tvCacheMemory.setText("0KB");
                break;
            case R.id.tvLogout:
                if (LoginHelper.isLoggedIn()){
                    showLogoutDialog();
                }
                break;
        }
    }

    private void showCallConfirmDialog() {
        new ConfirmDialog(this)
                .setTitle("拨打电话")
                .setMessage("您确定拨打服务电话：" + "400-123-4567")
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        dialPhone();
                    }
                })
                .show();
    }

    private void dialPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-123-4567"));
        // The resolveActivity check avoids starting an intent that nothing can handle and shows a
        // toast instead.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtils.show("检测到您的设备无法拨打电话");
        }
    }

    /**
     * Returns true only when the permission is already held; false means a request has just been
     * launched.
     */
    private boolean ensureCallPermission() {
        if (!hasCallPermission()) {
            requestCallPermission();
            return false;
        } else {
            return true;
        }
    }

    private void requestCallPermission() {
        XXPermissions.with(this)
                .constantRequest()
                .permission("android.permission.CALL_PHONE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean all) {
                        // The dialog opens only when every requested permission is granted.
                        if (all) {
                            showCallConfirmDialog();
                        }
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                        // Any refusal, permanent or not, leads to a dialog that opens the app's
                        // permission settings.
                        showPermissionRationale();
                    }
                });
    }

    private void showPermissionRationale() {
        new ConfirmDialog(this)
                .setTitle("权限提醒")
                .setMessage("拨打电话需要您同意拨打电话权限。")
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        XXPermissions.gotoPermissionSettings(SettingActivity.this);
                    }
                }).show();
    }

    public boolean hasCallPermission() {
        // An override from PermissionHelper skips the runtime check entirely.
        if (PermissionHelper.hasPermissionOverride()) {
            return true;
        }
        return XXPermissions.isHasPermission(this, new String[]{"android.permission.CALL_PHONE"});
    }

    /**
     * 显示退出登录Dialog
     */
    private void showLogoutDialog() {
        new ConfirmDialog(this).setTitle("退出登录").setMessage("您确定退出登录？")
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        // Uses the static logout with this activity as the context for removing
                        // OAuth data, then closes the screen.
                        logout(SettingActivity.this);
                        SettingActivity.this.finish();
                    }
                }).show();
    }

    /**
     * 退出登录
     * @param mActivity activity的实例
     */
    public static void logout(Activity mActivity) {
//        同步删除服务器绑定的UMDeviceToken
        unregisterDeviceToken();

//        清除用户SP
        MingToolSPHelper.getInstance("SP_NAME_USER").clear();

        OAuthHelper.deleteOauth2(mActivity);

        // Posts a new EventBusLoginEntity so subscribers can react to the logged-out state.
        EventBus.getDefault().post(new EventBusLoginEntity());
    }
    /**
     * 删除服务器上当前用户绑定的UMDeviceToken
     */
    private static void unregisterDeviceToken() {
        // This must run before logout clears SP_NAME_USER, because the user id is read from that
        // store. The request is sent without a callback, so its result is not checked.
        int id = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.post(new RequestDeleteUserUMDeviceTokenEntity(id));
    }
}

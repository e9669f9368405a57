/*
 * Collects a user name and a password typed twice, checks them, and posts a registration request
 * that carries the phone number passed in by the launching intent and an area code taken from AMap
 * location. initView reads the phone extra, sets the user-name filter and starts the permission
 * check. Once location permission is held, a single AMapLocationClient is built, and its listener
 * stores adCode and stops updates on the first good fix. attemptRegister will not submit until
 * adCode is set and restarts the permission and location flow instead. On success the user is
 * saved, any open LoginActivity is closed along with this screen, and onDestroy releases the
 * location client and cancels requests tagged with TAG.
 */
package com.example.administrator.livezhengren.project.person.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.administrator.livezhengren.AppManager;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.EditTextUtils;
import com.example.administrator.livezhengren.util.InputFilterHelper;
import com.example.administrator.livezhengren.util.LocationSettingsHelper;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.request.RequestRegisterEntity;
import com.example.administrator.livezhengren.model.response.ResponseUserEntity;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.OnPermission;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import java.util.List;

/**
 * 注册
 */
public class RegisterActivity extends MyActivity {
    /**
     * Tag given to the registration request so that onDestroy can cancel it through
     * HttpHelper.cancel.
     */
    public static final String TAG = "RegisterActivity";
    @BindView(R.id.et_userName)
    EditText etUserName;
    //密码
    @BindView(R.id.etPwd)
    EditText etPwd;
    @BindView(R.id.etPwdAgain)
    EditText etPwdAgain;
    @BindView(R.id.iv_show_pwd)
    ImageView ivShowPwd;
    @BindView(R.id.iv_show_pwd_again)
    ImageView ivShowPwdAgain;
    //注册
    @BindView(R.id.tv_register)
    TextView tvRegister;

    /**
     * These flags start false, meaning masked, and track whether each password field shows plain
     * text. The click handler flips a flag after it swaps that field's icon and transformation
     * method.
     */
    boolean passwordVisible = false;
    boolean confirmPasswordVisible = false;
    /**
     * phone is read from the TRANSMIT_PHONE extra written by start. adCode stays null until a
     * successful location fix, and registration is blocked while it is empty.
     */
    String phone;
    String adCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_finish;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarDarkMode(this);
        phone = getIntent().getStringExtra("TRANSMIT_PHONE");

        // Replaces any existing filters on the user-name field with the single filter from
        // InputFilterHelper.
        etUserName.setFilters(new InputFilter[]{InputFilterHelper.userNameFilter});
        requestLocationPermission();
    }

    private void requestLocationPermission() {
        // If the location group is already granted, location starts at once. Otherwise it is
        // requested; on refusal the app's permission settings open when never is true, else a
        // toast is shown, and in both cases adCode stays unset.
        MingToolLogHelper.i(XXPermissions.isHasPermission(this, Permission.Group.LOCATION)+"==是否有定位权限" );
        if (XXPermissions.isHasPermission(this, Permission.Group.LOCATION)) {
            startLocation();
        } else {
            XXPermissions.with(this)
                    .constantRequest()
                    .permission(Permission.Group.LOCATION)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> permissions, boolean all) {
                            // This runs on partial grants too, because all is not checked, so
                            // location starts anyway.
                            startLocation();
                        }

                        @Override
                        public void noPermission(List<String> permissions, boolean never) {
                            if (never) {
                                XXPermissions.gotoPermissionSettings(RegisterActivity.this);
                            } else {
                                ToastUtils.show("获取权限失败");
                            }
                        }
                    });
        }
    }

    /**
     * 声明AMapLocationClient类对象
     */
    public AMapLocationClient locationClient;
    /**
     * 声明定位回调监听器
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(final AMapLocation location) {
            // A fix with error code 0 stores its area code and stops updates, so adCode is written
            // once per start. Error codes 12 and 13 show the location-settings dialog and also
            // stop updates. Any other error is only logged, and the 2000 ms interval tries again.
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    MingToolLogHelper.i(location.getCity() + "==" + location.getCityCode() + "===="+location.getDistrict()+"======"+location.getAdCode());
                    adCode = location.getAdCode();
                    locationClient.stopLocation();
                } else {
                    //显示错误信息，ErrCode是错误码，errInfo是错误信息
                    MingToolLogHelper.i("location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
                    if (location.getErrorCode() == 12 || location.getErrorCode() == 13) {
                        showLocationClosedDialog();
                        locationClient.stopLocation();
                    }
                }
            }
        }
    };
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption locationOption = null;

    //启动定位
    private void startLocation() {
        // Repeat calls reuse the existing client, for example when attemptRegister finds adCode
        // empty after an earlier stop. The listener and options are set only when the client is
        // first created.
        if (locationClient != null) {
            locationClient.startLocation();

            return;
        }
        //初始化定位
        locationClient = new AMapLocationClient(this);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Updates repeat every 2000 ms until the listener stops the client.
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * Confirming opens the system location settings through LocationSettingsHelper. Nothing
     * restarts location on return, so the next register tap with an empty adCode does that.
     */
    private void showLocationClosedDialog() {
        new ConfirmDialog(this)
                .setTitle("位置信息关闭")
                .setMessage("为了更好的服务，注册需要您打开您的位置信息")
                .setConfirmText("去打开")
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        LocationSettingsHelper.openLocationSettings(RegisterActivity.this);
                    }
                })
                .show();
    }

    @OnClick({R.id.tv_register,  R.id.ivBack, R.id.iv_show_pwd,
            R.id.iv_show_pwd_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_register:
                attemptRegister();
                break;
            case R.id.iv_show_pwd:
                // The icon and transformation are picked from the current flag, then the flag is
                // flipped. After the transformation changes, the cursor is moved to the end of the
                // text.
                if (!passwordVisible) {
                    ivShowPwd.setImageResource(R.drawable.icon_pwd_open);
                    HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
                    etPwd.setTransformationMethod(method);
                } else {
                    ivShowPwd.setImageResource(R.drawable.icon_pwd_close);
                    PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
                    etPwd.setTransformationMethod(method);
                }
                passwordVisible = !passwordVisible;
                EditTextUtils.moveCursorToEnd(etPwd);
                break;
            case R.id.iv_show_pwd_again:
                // Same toggle for the confirmation field, using its own flag.
                if (!confirmPasswordVisible) {
                    ivShowPwdAgain.setImageResource(R.drawable.icon_pwd_open);
                    HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
                    etPwdAgain.setTransformationMethod(method);
                } else {
                    ivShowPwdAgain.setImageResource(R.drawable.icon_pwd_close);
                    PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
                    etPwdAgain.setTransformationMethod(method);
                }
                confirmPasswordVisible = !confirmPasswordVisible;
                EditTextUtils.moveCursorToEnd(etPwdAgain);
                break;
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 校验注册页面信息，通过校验则发起注册请求
     */
    private void attemptRegister() {
        // Checks run in order and stop at the first failure: the trimmed user name must be
        // non-empty and at most 30 characters, the trimmed password 6 to 30 characters, the
        // confirmation equal to the password after trimming, and an area code must be located. For
        // example, a 5-character password fails the length check before the confirmation is
        // compared.
        String userName = etUserName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show("用户名不能为空");
            return;
        }
        if (userName.length() > 30) {
            ToastUtils.show("用户名不能大于30个字符");
            return;
        }
        String password = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入新密码");
            return;
        }
        if (password.length() < 6 || password.length() > 30) {
            ToastUtils.show("密码不能低于6个字符高于30个字符");
            return;
        }
        String confirmPwd = etPwdAgain.getText().toString().trim();
        if (!password.equals(confirmPwd)) {
            ToastUtils.show("两次输入的密码不一致");
            return;
        }
        // This check comes last, so input errors are reported first. An empty code re-runs the
        // permission check, which creates or reuses the location client, and the user must tap
        // again once a fix arrives.
        if (TextUtils.isEmpty(adCode)) {
            ToastUtils.show("未定位到您的位置，请稍等片刻，重新点击");
            requestLocationPermission();
            return;
        }

        //请求服务器注册
        RequestRegisterEntity requestEntity = new RequestRegisterEntity(phone, userName, password, adCode);
        // Adds the device token stored under SP_DEVICETOKEN in the SP_NAME_APP preferences.
        requestEntity.setMobileCode(MingToolSPHelper.getInstance("SP_NAME_APP").getString("SP_DEVICETOKEN"));
        HttpHelper.postWithTag(requestEntity, TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                // Success needs a parsed body, status code 200 and non-null data. A non-200 code
                // shows the server's message, and a failed parse shows the parse-error string.
                ResponseUserEntity userEntity = MingToolGsonHelper.toBean(response, ResponseUserEntity.class);
                if (userEntity != null) {
                    if (userEntity.getStatusCode() == 200) {
                        if (userEntity.getData() != null) {
                            ToastUtils.show("注册成功！");
                            LoginActivity.saveUserInfo(userEntity.getData());
                            // An open LoginActivity found through AppManager is closed along with
                            // this screen, so the user does not return to the login page after
                            // registering.
                            Activity loginActivity = AppManager.getInstance().findActivity(LoginActivity.class);
                            if (loginActivity!=null) {
                                loginActivity.finish();
                            }
                            finish();
                        } else {
                            ToastUtils.show("服务器请求数据错误，用户信息为空");
                        }
                    } else {
                        ToastUtils.show(userEntity.getMessage());
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Request failures show the exception message as a toast.
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The client exists only if location was ever started; stopping and destroying it releases
        // it. Cancelling by TAG drops any pending registration request.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Launch point; the phone passed here is what initView reads back into the phone field.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("TRANSMIT_PHONE", phone);
        context.startActivity(intent);
    }

}

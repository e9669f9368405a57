/*
 * Collects a phone number and SMS code for four entry paths, chosen by the TRANSMIT_FROMWHERE
 * extra: registration, forgotten password, third-party binding and phone change.
 * sendVerificationCode validates the number, asks the server for a code of the matching type, and
 * keeps the code the server returns. submit compares the typed code with that stored code locally,
 * then either forwards to the next screen or posts a bind or modify request. The third-party path
 * also needs an area code from the AMap location client, so location starts at launch and again
 * when submit finds none. onDestroy destroys the location client and cancels pending requests by
 * TAG.
 */
package com.example.administrator.livezhengren.project.person.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.LocationSettingsHelper;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.normal.ThridLoginBean;
import com.example.administrator.livezhengren.model.request.RequestModifyUserInfoEntity;
import com.example.administrator.livezhengren.model.request.RequestSendSmsCodeEntity;
import com.example.administrator.livezhengren.model.request.RequestThirdBindPhoneEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.model.response.ResponseUserEntity;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolRegexHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingCountdownView;

import java.util.List;

/**
 * 输入手机号，获取并校验验证码
 */
public class BindPhoneActivity extends MyActivity {

    /**
     * Every request posted here uses this tag, so onDestroy cancels all of them with one call.
     */
    public static final String TAG = "BindPhoneActivity";

    /**
     * startForResult opens this screen with REQUEST_CODE_BIND_PHONE. A successful phone change
     * returns RESULT_CODE_BIND_PHONE with the new number in TRANSMIT_STRING.
     */
    public static final int REQUEST_CODE_BIND_PHONE = 2142;
    public static final int RESULT_CODE_BIND_PHONE = 2143;

    //从注册界面过来
    public static final int FROM_REGISTER = 1;
    /**
     * Besides choosing the labels and the submit branch, these values map one-to-one onto SMS
     * types 1 to 4 in sendVerificationCode.
     */
    public static final int FROM_FORGET_PWD = 2; //从忘记密码界面过来
    public static final int FROM_THIRD_LOGIN = 3; //从第三方登录过来
    public static final int FROM_MODIFY_PHONE = 4; //从个人中心修改手机号码过来


    @BindView(R.id.tv_notify)
    TextView tvNotify;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_getverfication)
    MingCountdownView tvGetverfication;
    @BindView(R.id.et_verfication)
    EditText etVerfication;
    @BindView(R.id.tv_next)
    TextView tvNext;


    /**
     * Set only by sendVerificationCode, and nulled when validation fails. submit uses this value,
     * not the live text of etPhone, so an edit made after requesting a code takes effect only when
     * a code is requested again.
     */
    String phone;
    /**
     * Code returned by the server for the number in phone; submit checks the typed code against
     * it.
     */
    String verificationCode;
    /**
     * Area code from the first successful location fix; only the third-party binding request uses
     * it.
     */
    String adCode;

    /**
     * 0 when the extra is missing. Then no branch matches: the layout's texts stay, submit does
     * nothing after the code check, and the SMS type sent is -1.
     */
    int fromWhere;

    @Override
    protected int getLayoutId() {
        // Shares the registration layout; initData relabels tvNotify and tvNext for each path.
        return R.layout.activity_register;
    }

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarDarkMode(this);

        fromWhere = getIntent().getIntExtra("TRANSMIT_FROMWHERE", 0);
        if (fromWhere == FROM_REGISTER) { //从注册过来
            tvNotify.setText("您好，请注册");
            tvNext.setText("下一步");
        } else if (fromWhere == FROM_THIRD_LOGIN) { //从第三方登录过来 绑定手机号码
            tvNotify.setText("您好，请绑定手机号");
            tvNext.setText("完 成");
        } else if (fromWhere == FROM_MODIFY_PHONE) {
            tvNotify.setText("您好，请填写新的手机号");
            tvNext.setText("完 成");
        } else if (fromWhere == FROM_FORGET_PWD) {
            tvNotify.setText("您好，请验证手机号");
            tvNext.setText("下一步");
        }

        // Location is needed only for third-party binding, so only that path asks for the
        // permission.
        if (fromWhere == FROM_THIRD_LOGIN) {
            checkLocationPermission();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_getverfication, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_getverfication:
                sendVerificationCode();
                break;
            case R.id.tv_next:
                submit();
                break;
        }
    }

    //注册 下一步
    private void submit() {
        // A null phone means no number has passed validation in sendVerificationCode.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码，并获取验证码");
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.show("请先获取验证码");
            return;
        }

        String verifyCode = etVerfication.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show("请输入验证码");
            return;
        }

        // The check is local, against the code the server returned. Register and forgot-password
        // then forward immediately, without a further server call.
        if (!verificationCode.equals(verifyCode)) { //验证验证码
            ToastUtils.show("验证码不正确");
            return;
        }

        if (fromWhere == FROM_REGISTER) { //从注册过来
            RegisterActivity.start(this, phone);
            finish();
        } else if (fromWhere == FROM_FORGET_PWD) {
            ForgetPwdActivity.start(BindPhoneActivity.this, phone);
            finish();
        } else if (fromWhere == FROM_THIRD_LOGIN) {
            // When no fix has arrived yet, location is triggered again (restarting the existing
            // client if there is one) and the user is asked to tap again.
            if (TextUtils.isEmpty(adCode)) {
                ToastUtils.show("未定位到您的位置，请稍等片刻，重新点击");
                checkLocationPermission();
                return;
            }
            //第三方登录验证码-绑定手机号
            bindThirdParty();
        } else if (fromWhere == FROM_MODIFY_PHONE) {
            //修改手机号码
            modifyPhone();
        }
    }

    //修改手机号码
    private void modifyPhone() {
        // The user id comes from the user preferences; only the phone field is set on the modify
        // request.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestModifyUserInfoEntity entity = new RequestModifyUserInfoEntity(userId);
        entity.setStudentPhone(phone);
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onStart() {
                ViewUtils.setViewEnabledAndClickable(tvNext, false);
            }

            @Override
            public void onSuccess(String response) {
                if (ActivityUtils.isActivityInvalid(BindPhoneActivity.this)
                        || ViewUtils.isNull(tvNext)) {
                    return;
                }
                ResponseCodeAndMsgEntity entity = MingToolGsonHelper.toBean(response, ResponseCodeAndMsgEntity.class);
                if (entity == null) {  //数据错误
                    ToastUtils.show("操作失败");
                } else if (entity.getStatusCode() == 200) {
                    // The stored phone is updated only after the server confirms. The number is
                    // then handed back to the caller through the result intent.
                    MingToolSPHelper.getInstance("SP_NAME_USER").put("SP_USERPHONE", phone);
                    Intent intent = new Intent();
                    intent.putExtra("TRANSMIT_STRING", phone);
                    setResult(RESULT_CODE_BIND_PHONE, intent);
                    finish();
                } else {
                    ToastUtils.show(entity.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onFinish() {
                ViewUtils.setViewEnabledAndClickable(tvNext, true);
            }

        });

    }

    //绑定第三方
    private void bindThirdParty() {
        // Only startWithLoginBean puts this extra. Reaching the third-party path through start or
        // startForResult therefore ends here with an error toast.
        ThridLoginBean serializableExtra = (ThridLoginBean) getIntent().getSerializableExtra("TRANSMIT_ENTITY");
        if (serializableExtra == null) {
            ToastUtils.show("未知错误请退出重试");
            return;
        }
        RequestThirdBindPhoneEntity entity = new RequestThirdBindPhoneEntity(
                phone,
                serializableExtra.name,
                serializableExtra.headImg,
                serializableExtra.type,
                serializableExtra.openid, adCode);
        // Device token saved in app preferences, sent as the mobile code.
        entity.setMobileCode(MingToolSPHelper.getInstance("SP_NAME_APP").getString("SP_DEVICETOKEN")); //设备号

        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                if (ActivityUtils.isActivityInvalid(BindPhoneActivity.this)
                        || ViewUtils.isNull(tvNext)) {
                    return;
                }
                ResponseUserEntity entity = MingToolGsonHelper.toBean(response, ResponseUserEntity.class);
                if (entity == null) {  //数据错误
                    ToastUtils.show(R.string.response_parse_error);
                } else if (entity.getStatusCode() == 200) {
                    if (entity.getData() != null) { //绑定手机成功
                        ToastUtils.show("注册成功！");
                        //保存用户信息
                        LoginActivity.saveUserInfo(entity.getData());
                        // After saving the user, any open LoginActivity is finished as well as
                        // this screen, so back navigation does not return to login.
                        Activity findActivity = AppManager.getInstance().findActivity(LoginActivity.class);
                        if (findActivity != null) {
                            findActivity.finish();
                        }
                        finish();
                    } else {
                        ToastUtils.show("服务器请求数据错误，用户信息为空");
                    }
                } else {
                    // Any non-200 status shows a fixed string resource rather than the server
                    // message.
                    ToastUtils.show(R.string.response_300_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }

        });

    }

    //发送验证码
    private void sendVerificationCode() {
        // A code stays valid only for the number it was sent to.
        if (!etPhone.getText().toString().trim().equals(phone)) {
            verificationCode = null;
        }
        // Retapping with the same number keeps the previous code until the new response overwrites
        // it; a different number starts with no code. If validation fails, phone is nulled and
        // submit is blocked.
        phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码");
            // Every exit on which no code was sent calls resetState on the countdown view,
            // including validation, parse, status and network failures.
            tvGetverfication.resetState();
            phone = null; //否则手机号码为空还可以进入下一步
            return;
        }

        if (!MingToolRegexHelper.isMobileNO(phone)) {
            ToastUtils.show("手机号码格式不正确");
            tvGetverfication.resetState();
            phone = null; //否则手机号码为空还可以进入下一步
            return;
        }

        // Stays -1 when fromWhere matches none of the four paths.
        int type = -1;
        if (fromWhere == FROM_REGISTER) {
            type = 1; //注册
        } else if (fromWhere == FROM_FORGET_PWD) {
            type = 2; //忘记密码
        } else if (fromWhere == FROM_THIRD_LOGIN) {
            type = 3; //第三方绑定手机号
        } else if (fromWhere == FROM_MODIFY_PHONE) {
            type = 4; //修改手机号码
        }
        HttpHelper.postWithTag(new RequestSendSmsCodeEntity(phone, type), TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                if (ActivityUtils.isActivityInvalid(BindPhoneActivity.this)
                        || ViewUtils.isNull(tvGetverfication)) {
                    return;
                }

                ResponseCodeAndMsgEntity entity = MingToolGsonHelper.toBean(response, ResponseCodeAndMsgEntity.class);
                if (entity == null) { //解析失败
                    ToastUtils.show("解析数据失败");
                    tvGetverfication.resetState();
                } else if (entity.getStatusCode() == 200) {
                    ToastUtils.show("发送成功");
                    // The code comes back in the response body; this is the value submit compares
                    // against.
                    verificationCode = entity.getData(); //验证码
                } else {
                    ToastUtils.show(entity.getMessage());
                    tvGetverfication.resetState();
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                tvGetverfication.resetState();
            }

        });
    }

    //定位相关
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption = null;
    /**
     * With the location group already granted, location starts directly. Otherwise it is requested
     * with constantRequest. hasPermission starts location whether all or only some were granted. A
     * denial with the never flag opens the app's permission settings; any other denial only shows
     * a toast.
     */
    private void checkLocationPermission() {
        MingToolLogHelper.i(XXPermissions.isHasPermission(this, Permission.Group.LOCATION) + "==是否有定位权限");
        if (XXPermissions.isHasPermission(this, Permission.Group.LOCATION)) {
            startLocation();
        } else {
            XXPermissions.with(this)
                    .constantRequest()
                    .permission(Permission.Group.LOCATION)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> permissions, boolean all) {
                            startLocation();
                        }

                        @Override
                        public void noPermission(List<String> permissions, boolean never) {
                            if (never) {
                                // 打开权限设置页
                                XXPermissions.gotoPermissionSettings(BindPhoneActivity.this);
                            } else {
                                ToastUtils.show("获取权限失败");
                            }
                        }
                    });
        }
    }

    private void startLocation() {
        // A second call reuses the existing client and only restarts it. The client is built once,
        // unless error 9 rebuilds it.
        if (locationClient != null) {
            locationClient.startLocation();
            return;
        }
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(locationListener);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Updates repeat every 2000 ms. The listener stops the client after the first successful
        // fix, so the interval matters only while errors keep arriving.
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    //定位的监听
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    //解析定位结果
                    MingToolLogHelper.i(aMapLocation.getCity() + "==" + aMapLocation.getCityCode() + "====" + aMapLocation.getDistrict() + "======" + aMapLocation.getAdCode());
                    // The first successful fix stores the area code and stops updates; submit can
                    // then proceed.
                    adCode = aMapLocation.getAdCode();
                    locationClient.stopLocation();
                } else {
                    MingToolLogHelper.i("location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                    // Codes 12 and 13 show the location-off dialog and stop the client. Codes 4
                    // and 5 toast about the network and keep it running. Code 9 destroys the
                    // client and nulls it, so startLocation builds a new one. Code 18 asks to turn
                    // off airplane mode. Any other code is only logged.
                    if (aMapLocation.getErrorCode() == 12 || aMapLocation.getErrorCode() == 13) {
                        showLocationDialog();
                        locationClient.stopLocation();
                    } else if (aMapLocation.getErrorCode() == 4 || aMapLocation.getErrorCode() == 5) {
                        ToastUtils.show("请检查网络连接是否正常");
                    } else if (aMapLocation.getErrorCode() == 9) {
                        locationClient.stopLocation();
                        locationClient.onDestroy();
                        locationClient = null;
                        startLocation();
                    } else if (aMapLocation.getErrorCode() == 18) {
                        ToastUtils.show("请关闭飞行模式");
                    }
                }
            }
        }
    };

    /**
     * Confirming the dialog opens the system location settings.
     */
    private void showLocationDialog() {
        new ConfirmDialog(this)
                .setTitle("位置信息关闭")
                .setMessage("为了更好的服务，注册需要您打开您的位置信息")
                .setConfirmText("去打开")
                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        LocationSettingsHelper.openLocationSettings(BindPhoneActivity.this);
                    }
                }).show();
    }


    @Override
    protected void onDestroy() {
        // The location client exists only if location was started, so it is stopped and destroyed
        // only when non-null.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Plain launch with only the path extra; enough for registration and forgotten password.
     */
    public static void start(Context context, int fromWhere) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        context.startActivity(intent);
    }

    /**
     * The only launcher that attaches the third-party profile that bindThirdParty needs.
     */
    public static void startWithLoginBean(Context context, int fromWhere, ThridLoginBean entity) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        intent.putExtra("TRANSMIT_ENTITY", entity);
        context.startActivity(intent);
    }

    /**
     * Used for the phone-change path, whose caller reads the new number from the result intent.
     */
    public static void startForResult(Activity activity, int fromWhere) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        activity.startActivityForResult(intent, REQUEST_CODE_BIND_PHONE);
    }

}

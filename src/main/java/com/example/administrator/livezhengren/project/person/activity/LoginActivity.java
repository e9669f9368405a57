/*
 * Logs a user in by SMS code, by user name and password, or through WeChat or QQ authorization,
 * then stores the returned profile and closes the screen. login() reads whichever input panel is
 * visible and builds the matching request, attaching the stored device token, and loginRequest
 * posts it. The third-party path runs authorizeThirdParty and then loginWithThirdParty, which
 * opens BindPhoneActivity when the server does not return status 200. Successful logins go through
 * saveUserInfo, which writes the profile to preferences and posts an EventBus login event. The
 * phonNum field carries the number from sendVerificationCode to the code login, and every request
 * is tagged with TAG so onDestroy can cancel them together.
 */
package com.example.administrator.livezhengren.project.person.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.InputFilterHelper;
import com.example.administrator.livezhengren.util.EditTextUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusLoginEntity;
import com.example.administrator.livezhengren.model.normal.ThridLoginBean;
import com.example.administrator.livezhengren.model.request.RequestLoginPhoneEntity;
import com.example.administrator.livezhengren.model.request.RequestLoginUserPwdBean;
import com.example.administrator.livezhengren.model.request.RequestQueryThiredUserInfoEntity;
import com.example.administrator.livezhengren.model.request.RequestSendSmsCodeEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.model.response.ResponseUserEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolRegexHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingCountdownView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 手机号登录、两种登录方式都可以登录 但是第三方登录 微信QQ 和手机号登录页 如果未绑定会跳转到绑定页
 */
public class LoginActivity extends MyActivity {

    /**
     * Tag passed to every HttpHelper.postWithTag call in this screen and to HttpHelper.cancel in
     * onDestroy.
     */
    public static final String TAG = "LoginActivity";

    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_getverfication)
    MingCountdownView tvGetverfication;
    @BindView(R.id.et_verfication)
    EditText etVerfication;
    @BindView(R.id.ll_phone_login)
    LinearLayout llPhoneLogin;
    @BindView(R.id.et_userName)
    EditText etUserName;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.ll_userpwd_login)
    LinearLayout llUserpwdLogin;
    @BindView(R.id.iv_show_pwd)
    ImageView ivShowPwd;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_login_way)
    TextView tvLoginWay;

    /**
     * True while the password is masked, so the next eye-icon tap reveals it; false while it
     * shows, so the next tap masks it again. It flips after every tap.
     */
    boolean pwdHidden = true;

    /**
     * Trimmed phone text captured each time a code is requested; the code login sends this value
     * instead of re-reading the field, and it is null until a code has been requested.
     */
    String phonNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarDarkMode(this);

        etUserName.setFilters(new InputFilter[]{InputFilterHelper.filter});

        // Starts in SMS-code mode: phone panel shown, password panel hidden, the switch label
        // offering password login and the forgot-password link hidden; the tv_login_way branch
        // keeps these four settings in step.
        llUserpwdLogin.setVisibility(View.GONE);
        llPhoneLogin.setVisibility(View.VISIBLE);
        tvLoginWay.setText("密码登录");
        tvForgetPwd.setVisibility(View.GONE);

        etUserName.setFilters(new InputFilter[]{InputFilterHelper.filter});
    }

    /**
     * One handler for all clickable views, dispatched by id; the WeChat and QQ branches check
     * through UMShareAPI that the app is installed before starting authorization, and otherwise
     * only show a toast.
     */
    @OnClick({R.id.iv_back, R.id.tv_register, R.id.tv_getverfication, R.id.tv_login_way, R.id.tv_login, R.id.tv_login_wechat, R.id.tv_login_qq, R.id.iv_show_pwd, R.id.tv_forget_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_register:
                BindPhoneActivity.start(this, BindPhoneActivity.FROM_REGISTER);
                break;
            case R.id.tv_getverfication:
                sendVerificationCode();
                break;
            case R.id.tv_login_way:
                // Both panels are flipped, and because initView leaves them in opposite states,
                // exactly one is visible at a time. For example, from the start state a tap shows
                // the password panel, sets the label to "验证码登录" and shows the forgot-password
                // link; a second tap restores phone mode.
                llUserpwdLogin.setVisibility(llUserpwdLogin.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                llPhoneLogin.setVisibility(llPhoneLogin.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (llUserpwdLogin.getVisibility() == View.VISIBLE) {
                    tvLoginWay.setText("验证码登录");
                    tvForgetPwd.setVisibility(View.VISIBLE);
                } else {
                    tvLoginWay.setText("密码登录");
                    tvForgetPwd.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_login_wechat:
                if (UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
                    authorizeThirdParty(SHARE_MEDIA.WEIXIN);
                } else {
                    ToastUtils.show("您还未安装微信应用，请先安装");
                }
                break;
            case R.id.tv_login_qq:
                if (UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.QQ)) {
                    authorizeThirdParty(SHARE_MEDIA.QQ);
                } else {
                    ToastUtils.show("您还未安装QQ应用，请先安装");
                }
                break;
            case R.id.tv_forget_pwd:
                BindPhoneActivity.start(this, BindPhoneActivity.FROM_FORGET_PWD);
                break;
            case R.id.iv_show_pwd:
                if (pwdHidden) {
                    ivShowPwd.setImageResource(R.drawable.icon_pwd_open);

                    HideReturnsTransformationMethod mHideReturnsTransformationMethod = HideReturnsTransformationMethod.getInstance();
                    etPwd.setTransformationMethod(mHideReturnsTransformationMethod);
                } else {
                    ivShowPwd.setImageResource(R.drawable.icon_pwd_close);

                    PasswordTransformationMethod mPasswordTransformationMethod = PasswordTransformationMethod.getInstance();
                    etPwd.setTransformationMethod(mPasswordTransformationMethod);
                }
                pwdHidden = !pwdHidden;
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                EditTextUtils.moveCursorToEnd(etPwd);
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        // An empty or malformed number stops here with a toast and returns the countdown view to
        // its reset state, because no code was sent.
        phonNum = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phonNum)) {
            ToastUtils.show("请输入手机号码");
            tvGetverfication.resetState();
            return;
        } else if (!MingToolRegexHelper.isMobileNO(phonNum)) {
            tvGetverfication.resetState();
            ToastUtils.show("手机号码格式不正确");
            return;
        }

        RequestSendSmsCodeEntity requestSendSmsCodeBean = new RequestSendSmsCodeEntity(phonNum, 0);

        HttpHelper.postWithTag(requestSendSmsCodeBean, TAG, new Callback() {
            @Override
            public void onSuccess(String result) {
                if (ActivityUtils.isActivityInvalid(LoginActivity.this) || ViewUtils.isNull(tvGetverfication)) {
                    return;
                }

                ResponseCodeAndMsgEntity responseBean = MingToolGsonHelper.toBean(result, ResponseCodeAndMsgEntity.class);

                // Only status 200 counts as sent; a server error message, an unparseable body, or
                // a transport failure in onFailure shows a toast and resets the countdown view.
                if (responseBean != null) {
                    if (responseBean.getStatusCode() == 200) {
                        ToastUtils.show("发送成功");
                    } else {
                        ToastUtils.show(responseBean.getMessage());
                        tvGetverfication.resetState();
                    }

                } else {
                    ToastUtils.show("解析数据失败");
                    tvGetverfication.resetState();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                ToastUtils.show(exception.getMessage());
                tvGetverfication.resetState();
            }
        });
    }

    /**
     * 登录按钮
     */
    private void login() {
        // Holds one of two request types, chosen by which panel is visible; both get the stored
        // device token as their mobile code before they are sent.
        Object requestEntity;

        if (llUserpwdLogin.getVisibility() == View.VISIBLE) {
            //账号密码登录
            String s = etUserName.getText().toString().trim();
            // User name and password are trimmed and must each be 1 to 30 characters; for example,
            // a 31-character name stops with "用户名不正确" and nothing is sent.
            if (TextUtils.isEmpty(s)) {
                ToastUtils.show("请输入登录用户名");
                return;
            } else if (s.length() > 30) {
                ToastUtils.show("用户名不正确");
                return;
            }
            String p = etPwd.getText().toString().trim();
            if (TextUtils.isEmpty(p)) {
                ToastUtils.show("请输入登录密码");
                return;
            } else if (p.length() > 30) {
                ToastUtils.show("密码不正确");
                return;
            }

            requestEntity = new RequestLoginUserPwdBean(s, p);
            // 设置sp_devicetoken
            ((RequestLoginUserPwdBean) requestEntity).setMobileCode(MingToolSPHelper.getInstance("SP_NAME_APP").getString("SP_DEVICETOKEN"));
        } else {
            //手机验证码登录
            if (TextUtils.isEmpty(phonNum)) {
                ToastUtils.show("请输入手机号码，并获取验证码");
                return;
            }
            String s = etVerfication.getText().toString().trim();
            // The trimmed code must be 1 to 10 characters long.
            if (TextUtils.isEmpty(s)) {
                ToastUtils.show("请输入验证码");
                return;
            } else if (s.length() > 10) {
                ToastUtils.show("验证码不正确");
                return;
            }

            // Uses phonNum from the last code request, not the current phone field, so editing the
            // number after requesting a code does not change what is sent.
            requestEntity = new RequestLoginPhoneEntity(phonNum, s);
            ((RequestLoginPhoneEntity) requestEntity).setMobileCode(MingToolSPHelper.getInstance("SP_NAME_APP").getString("SP_DEVICETOKEN"));
        }

        loginRequest(requestEntity);
    }

    /**
     * Posts either login request and parses the reply as ResponseUserEntity; the login button is
     * disabled in onStart and re-enabled in onFinish, so taps in between do nothing.
     */
    private void loginRequest(Object requestLoginBean) {
        HttpHelper.postWithTag(requestLoginBean, TAG, new Callback() {
            @Override
            public void onStart() {
                tvLogin.setEnabled(false);
            }

            @Override
            public void onSuccess(String result) {
                if (ActivityUtils.isActivityInvalid(LoginActivity.this) || ViewUtils.isNull(tvLogin)) {
                    return;
                }

                ResponseUserEntity responseLoginBean = MingToolGsonHelper.toBean(result, ResponseUserEntity.class);

                if (responseLoginBean != null) {
                    if (responseLoginBean.getStatusCode() == 200) {
                        ResponseUserEntity.DataBean dataBean = responseLoginBean.getData();
                        if (dataBean != null) {
                            // Only a studentType of 1 is stored and announced through
                            // saveUserInfo; any other type still closes the screen but leaves the
                            // stored user data untouched.
                            if (1 == dataBean.getStudentType()) {
                                saveUserInfo(dataBean);
                            }

                            finish();
                        } else {
                            ToastUtils.show("服务器请求数据错误，用户信息为空");
                        }
                    } else {
                        ToastUtils.show(responseLoginBean.getMessage());
                    }
                } else {
                    ToastUtils.show("解析数据失败");
                }

            }

            @Override
            public void onFailure(Exception exception) {
                ToastUtils.show(exception.getMessage());
            }

            @Override
            public void onFinish() {
                tvLogin.setEnabled(true);
            }
        });
    }

    /**
     * Public and static so other screens can store a login result the same way; it writes seven
     * profile values into the SP_NAME_USER store and only then posts EventBusLoginEntity.
     */
    public static void saveUserInfo(ResponseUserEntity.DataBean dataBean) {
        MingToolSPHelper.getInstance("SP_NAME_USER").put("SP_USERID", dataBean.getId());
        MingToolSPHelper.getInstance("SP_NAME_USER").put("SP_USERNAME", dataBean.getStudentName());
        MingToolSPHelper.getInstance("SP_NAME_USER").put("SP_USERPHONE", dataBean.getStudentPhone());
        MingToolSPHelper.getInstance("SP_NAME_USER").put("SP_USERAVATAR", dataBean.getStudentHeadPic());
        MingToolSPHelper.getInstance("SP_NAME_USER").put("SP_USERREALNAME", dataBean.getStudentRealName());
        MingToolSPHelper.getInstance("SP_NAME_USER").put("SP_USERTYPE", dataBean.getStudentType());
        MingToolSPHelper.getInstance("SP_NAME_USER").put("SP_USERTOKEN", dataBean.getStudentToken());

        EventBus.getDefault().post(new EventBusLoginEntity());
    }

    /**
     * 微信或者QQ登录
     */
    private void authorizeThirdParty(final SHARE_MEDIA share_media) {
        // Requests the user's profile from the chosen platform; onComplete turns the returned map
        // into a ThridLoginBean, while onError and onCancel only show a toast.
        UMShareAPI.get(this).getPlatformInfo(this, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                MingToolLogHelper.i(share_media.getName());
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int i, Map<String, String> map) {
                // 只记录字段名，授权结果中含有令牌
                MingToolLogHelper.i(map.keySet().toString());
                ThridLoginBean thridLoginBean = null;
                // Branches on the share_media passed into this method, not the callback's media
                // argument. WEIXIN builds the bean from unionid with type 1 and QQ from openid
                // with type 2; any other platform leaves it null and stops with "未知错误".
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    thridLoginBean = new ThridLoginBean(map.get("screen_name"), map.get("profile_image_url"), map.get("unionid"),
                            1);
                } else if (share_media == SHARE_MEDIA.QQ) {
                    thridLoginBean = new ThridLoginBean(map.get("screen_name"), map.get("profile_image_url"), map.get("openid"),
                            2);
                }

                if (thridLoginBean == null) {
                    ToastUtils.show("未知错误");
                    return;
                }

                loginWithThirdParty(thridLoginBean);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtils.show("拒绝授权登录");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtils.show("取消登录");
            }
        });
    }

    /**
     * Looks up the account linked to the bean's openid and sends the device token with it. A 200
     * reply with data logs in through saveUserInfo with no studentType check, unlike loginRequest.
     * Any other status hands the bean to BindPhoneActivity.
     */
    private void loginWithThirdParty(final ThridLoginBean thridLoginBean) {
        RequestQueryThiredUserInfoEntity requestQueryThiredUserInfoBean = new RequestQueryThiredUserInfoEntity(thridLoginBean.openid);
        requestQueryThiredUserInfoBean.setMobileCode(MingToolSPHelper.getInstance("SP_NAME_APP").getString("SP_DEVICETOKEN"));

        HttpHelper.postWithTag(requestQueryThiredUserInfoBean, TAG, new Callback() {
            @Override
            public void onSuccess(String result) {
                if (ActivityUtils.isActivityInvalid(LoginActivity.this) || ViewUtils.isNull(tvLogin)) {
                    return;
                }

                ResponseUserEntity responseLoginBean = MingToolGsonHelper.toBean(result, ResponseUserEntity.class);

                if (responseLoginBean != null) {
                    if (responseLoginBean.getStatusCode() == 200) {
                        ResponseUserEntity.DataBean dataBean = responseLoginBean.getData();
                        if (dataBean != null) {
                            saveUserInfo(dataBean);

                            finish();
                        } else {
                            ToastUtils.show("服务器请求数据错误，用户信息为空");
                        }
                    } else {
                        //未绑定手机号
                        BindPhoneActivity.startWithLoginBean(LoginActivity.this, BindPhoneActivity.FROM_THIRD_LOGIN, thridLoginBean);
                    }

                } else {
                    ToastUtils.show("解析数据失败");
                }

            }

            @Override
            public void onFailure(Exception exception) {
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels all pending requests tagged TAG and releases the UMShareAPI instance before the
        // superclass teardown.
        HttpHelper.cancel(TAG);
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so the authorization started in authorizeThirdParty
        // can receive the result of the screen it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 启动方法
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}

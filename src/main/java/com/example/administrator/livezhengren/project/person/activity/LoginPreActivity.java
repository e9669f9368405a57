/*
 * Screen for choosing how to log in: the phone-login entry opens LoginActivity through its start
 * method, and the back button closes this screen. initView only makes the status bar translucent
 * in dark mode.
 */
package com.example.administrator.livezhengren.project.person.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

/**
 * 说明选择登录方式的 界面
 */
public class LoginPreActivity extends MyActivity {

    @BindView(R.id.tv_phone_login)
    TextView tvPhoneLogin;
    @BindView(R.id.tv_login_wechat)
    TextView tvLoginWechat;
    @BindView(R.id.tv_login_qq)
    TextView tvLoginQq;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_pre;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarDarkMode(this);
    }

    /**
     * Dispatches by view id; LoginActivity is started on top of this screen without finishing it,
     * so this screen stays in the back stack.
     */
    @OnClick({R.id.iv_back, R.id.tv_login_wechat, R.id.tv_login_qq, R.id.tv_phone_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_phone_login:
                LoginActivity.start(this);
                break;
            case R.id.tv_login_wechat:
                break;
            case R.id.tv_login_qq:
                break;
        }
    }

    /**
     * 启动方法
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginPreActivity.class));
    }
}

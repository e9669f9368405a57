package com.example.administrator.livezhengren.project.person.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestModifyUserInfoEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

/**
 * 修改密码: old password, new password twice; sent as ModifyUserInfo with the two password fields.
 */
public class ModifyPwdActivity extends MyActivity {

    public static final String TAG = "ModifyPwdActivity";
    @BindView(R.id.etOldPwd)
    EditText etOldPwd;
    @BindView(R.id.etPwd)
    EditText etPwd;
    @BindView(R.id.etPwdAgain)
    EditText etPwdAgain;
    @BindView(R.id.tv_finish)
    TextView tvFinish;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_finish:
                modifyPassword();
                break;
        }
    }

    private void modifyPassword() {
        String oldPwd = etOldPwd.getText().toString().trim();
        String password = etPwd.getText().toString().trim();
        String againPwd = etPwdAgain.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.show("请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入新密码");
            return;
        }
        if (password.length() < 6) {
            ToastUtils.show("密码不能低于6位");
            return;
        }
        if (!password.equals(againPwd)) {
            ToastUtils.show("两次输入的密码不一致");
            return;
        }
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestModifyUserInfoEntity entity = new RequestModifyUserInfoEntity(userId);
        entity.setOldPassword(oldPwd);
        entity.setNewPassword(password);
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onStart() {
                ViewUtils.setViewEnabledAndClickable(tvFinish, false);
            }

            @Override
            public void onSuccess(String json) {
                if (ActivityUtils.isActivityInvalid(ModifyPwdActivity.this) || ViewUtils.isNull(tvFinish)) {
                    return;
                }
                ResponseCodeAndMsgEntity response = MingToolGsonHelper.toBean(json, ResponseCodeAndMsgEntity.class);
                if (response != null) {
                    if (response.getStatusCode() == 200) {
                        ToastUtils.show("修改成功");
                        finish();
                    } else {
                        ToastUtils.show(response.getMessage());
                    }
                } else {
                    ToastUtils.show("操作失败");
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onFinish() {
                ViewUtils.setViewEnabledAndClickable(tvFinish, true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ModifyPwdActivity.class));
    }
}

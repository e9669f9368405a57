/*
 * Lets the user set a new password for the phone number passed in by start, with a show/hide
 * toggle on each of the two password fields. resetPassword checks the trimmed entries in order:
 * non-empty, at least six characters, then both equal. It stops at the first failure with a toast,
 * and only then posts the phone and password as a tagged request. On status 200 the screen closes;
 * other codes show the server's message.
 */
package com.example.administrator.livezhengren.project.person.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EditTextUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestForgetPwdEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

public class ForgetPwdActivity extends MyActivity {

    /**
     * Tag for this screen's requests, used again by onDestroy to cancel them.
     */
    public static final String TAG = "ForgetPwdActivity";
    @BindView(R.id.etPwd)
    EditText etPwd;
    @BindView(R.id.iv_show_pwd)
    ImageView ivShowPwd;
    @BindView(R.id.etPwdAgain)
    EditText etPwdAgain;
    @BindView(R.id.iv_show_pwd_again)
    ImageView ivShowPwdAgain;
    @BindView(R.id.tv_finish)
    TextView tvFinish;

    /**
     * Each flag tracks whether its field currently shows plain text; both start false because the
     * fields begin masked.
     */
    boolean pwdVisible = false;
    boolean pwdAgainVisible = false;
    /**
     * Phone number read once from the TRANSMIT_PHONE extra. It is null when the activity starts
     * without that extra, and it is sent as is in the request.
     */
    String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarDarkMode(this);
        // The key must match the one start writes.
        phone = getIntent().getStringExtra("TRANSMIT_PHONE");
    }

    @OnClick({R.id.iv_back, R.id.iv_show_pwd, R.id.iv_show_pwd_again, R.id.tv_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_show_pwd:
                // The branch reads the flag before it is flipped below. False switches to plain
                // text with the open icon, and true switches to masked text with the closed icon.
                if (!pwdVisible) {
                    ivShowPwd.setImageResource(R.drawable.icon_pwd_open);
                    HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
                    etPwd.setTransformationMethod(method);
                } else {
                    ivShowPwd.setImageResource(R.drawable.icon_pwd_close);
                    PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
                    etPwd.setTransformationMethod(method);
                }
                pwdVisible = ! pwdVisible;
                // Puts the cursor back at the end of the text after the transformation change.
                EditTextUtils.moveCursorToEnd(etPwd);
                break;
            case R.id.iv_show_pwd_again:
                // Same toggle as above for the confirmation field, with its own flag so the two
                // fields switch independently.
                if (!pwdAgainVisible) {
                    ivShowPwdAgain.setImageResource(R.drawable.icon_pwd_open);
                    HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
                    etPwdAgain.setTransformationMethod(method);
                } else {
                    ivShowPwdAgain.setImageResource(R.drawable.icon_pwd_close);
                    PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
                    etPwdAgain.setTransformationMethod(method);
                }
                pwdAgainVisible = ! pwdAgainVisible;
                EditTextUtils.moveCursorToEnd(etPwdAgain);
                break;
            case R.id.tv_finish:
                resetPassword();
                break;
        }
    }

    private void resetPassword() {
        // Both values are trimmed before any check, so spaces at the ends never count toward the
        // length or the match.
        String password = etPwd.getText().toString().trim();
        String againPwd = etPwdAgain.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入新密码");
            return;
        }
        // Only the new password's length is checked; the match test below covers the second field.
        // For example, "abc12" (5 characters) is rejected here even when both fields agree.
        if (password.length()<6) {
            ToastUtils.show("密码不能低于6位");
            return;
        }
        // This runs after the emptiness and length checks, so a short password reports the length
        // message rather than a mismatch.
        if (!password.equals(againPwd)) {
            ToastUtils.show("两次输入的密码不一致");
            return;
        }
        RequestForgetPwdEntity entity = new RequestForgetPwdEntity(phone, password);
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onStart() {
                // Disables the finish button while the request runs; onFinish turns it back on.
                ViewUtils.setViewEnabledAndClickable(tvFinish, false);
            }

            @Override
            public void onSuccess(String json) {
                // Skips UI work when the activity is no longer valid or the button binding is
                // gone.
                if (ActivityUtils.isActivityInvalid(ForgetPwdActivity.this) || ViewUtils.isNull((View) tvFinish))
                    return;
                ResponseCodeAndMsgEntity entity = MingToolGsonHelper.toBean(json, ResponseCodeAndMsgEntity.class);
                if (entity != null) {
                    // Status 200 closes the screen. Any other code shows the server's own message,
                    // and a null parse result shows the parse-failure toast.
                    if (entity.getStatusCode() == 200) {
                        ToastUtils.show("修改成功");
                        finish();
                    } else {
                        ToastUtils.show(entity.getMessage());
                    }
                } else {
                    ToastUtils.show("解析数据失败");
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
        // Cancels requests tagged with TAG before the base teardown.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Passes the phone under the same key that initView reads.
     */
    public static void start(Context context,String phone) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        intent.putExtra("TRANSMIT_PHONE",phone);
        context.startActivity(intent);
    }
}

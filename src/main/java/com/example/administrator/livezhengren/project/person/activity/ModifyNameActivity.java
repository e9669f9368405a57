/*
 * Edits the user's real name. start opens the screen for a result with the current name, initView
 * fills it in, and save sends the trimmed text to the server through submitName. On a 200 reply
 * the new name is written to the SP_NAME_USER store under SP_USERREALNAME and returned to the
 * caller with RESULT_CODE, and the screen closes. Requests carry TAG and are cancelled in
 * onDestroy.
 */
package com.example.administrator.livezhengren.project.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.InputFilterHelper;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestModifyUserInfoEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

public class ModifyNameActivity extends MyActivity {

    public final static String TAG = "ModifyNameActivity";
    /**
     * 启动请求码
     */
    public final static int REQUEST_CODE = 1534;
    /**
     * 结束返回码
     */
    public final static int RESULT_CODE = 1535;

    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.tvSave)
    TextView tvSave;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_name;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        // The extra key TRANSMIT_STRING carries the current name in and the saved name back out;
        // an empty or missing value leaves the field blank.
        String name = getIntent().getStringExtra("TRANSMIT_STRING");
        if (!TextUtils.isEmpty(name)) {
            etContent.setText(name);
        }

        // Set after the text is filled in, so the filter applies only to later edits and not to
        // the name that was passed in.
        etContent.setFilters(new InputFilter[]{InputFilterHelper.filter});
    }

    @OnClick({R.id.iv_back, R.id.tvSave})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvSave:
                save();
                break;
        }
    }

    private void save() {
        // Whitespace-only input trims to empty and is rejected before any request is made.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请填写后再保存");
            return;
        }
        submitName(content);
    }

    private void submitName(final String name) {
        // The user id comes from the SP_NAME_USER store that LoginActivity.saveUserInfo writes;
        // only the real name is set on the request.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");

        final RequestModifyUserInfoEntity requestModifyUserInfoBean = new RequestModifyUserInfoEntity(userId);
        requestModifyUserInfoBean.setStudentRealName(name);

        HttpHelper.postWithTag(requestModifyUserInfoBean, TAG, new Callback() {
            @Override
            public void onStart() {
                // The save button stays disabled and unclickable from onStart until onFinish, so
                // repeated taps cannot send a second update.
                ViewUtils.setViewEnabledAndClickable(tvSave, false);
            }

            @Override
            public void onSuccess(String result) {
                if (ActivityUtils.isActivityInvalid(ModifyNameActivity.this) || ViewUtils.isNull(tvSave)) {
                    return;
                }

                ResponseCodeAndMsgEntity responseBean = MingToolGsonHelper.toBean(result, ResponseCodeAndMsgEntity.class);

                if (responseBean != null) {
                    // The local store and the result are updated only after status 200; any other
                    // status shows the server message and keeps the screen open for another try.
                    if (responseBean.getStatusCode() == 200) {
                        MingToolSPHelper.getInstance("SP_NAME_USER").put("SP_USERREALNAME", name);

                        Intent intent = new Intent();
                        intent.putExtra("TRANSMIT_STRING", name);
                        // The result code is RESULT_CODE rather than RESULT_OK, so the caller must
                        // compare against this constant to detect a saved name.
                        setResult(RESULT_CODE, intent);

                        ModifyNameActivity.this.finish();
                    } else {
                        ToastUtils.show(responseBean.getMessage());
                    }
                } else {
                    ToastUtils.show("操作失败");
                }
            }

            @Override
            public void onFailure(Exception exception) {
                ToastUtils.show(exception.getMessage());
            }

            @Override
            public void onFinish() {
                ViewUtils.setViewEnabledAndClickable(tvSave, true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * 启动方法
     */
    public static void start(Activity activity, String name) {
        // Needs an Activity because it calls startActivityForResult with REQUEST_CODE; the new
        // name arrives in that activity's onActivityResult under TRANSMIT_STRING.
        Intent intent = new Intent(activity, ModifyNameActivity.class);
        intent.putExtra("TRANSMIT_STRING", name);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}

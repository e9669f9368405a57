/*
 * Collects free-text feedback of up to 200 characters and posts it with the stored user id.
 * initView sets an input filter and a watcher that keeps the counter label in step with the text.
 * A submit tap checks the trimmed text, sends a tagged request, and closes the screen on status
 * 200. The tag ties each request to this activity, so onDestroy can cancel any that are still
 * pending.
 */
package com.example.administrator.livezhengren.project.person.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.InputFilterHelper;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestFeedbackEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

public class FeedbackActivity extends MyActivity {

    /**
     * Tag attached to each request from this screen; onDestroy cancels requests by the same value.
     */
    public static final String TAG = "FeedbackActivity";
    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.tvSubmit)
    TextView tvSubmit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        // setFilters replaces the whole filter array, so any filter set on the field in the layout
        // no longer applies.
        etContent.setFilters(new InputFilter[]{InputFilterHelper.filter});
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows the raw length, spaces included, out of 200; for example, 57
                // typed characters read "57/200".
                tvNum.setText(charSequence.length()+"/200");
                //超过200显示红色
                if (charSequence.length()>200){
                    tvNum.setTextColor(Color.RED);
                }else if (charSequence.length()==200){
                    tvNum.setTextColor(Color.GREEN);
                }else {
                    tvNum.setTextColor(Color.parseColor("#999999"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels this screen's tagged requests before the parent teardown runs.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Opens the screen with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @OnClick({R.id.iv_back, R.id.tvSubmit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvSubmit:
                submitFeedback();
                break;
        }
    }

    private void submitFeedback() {
        // Validation uses the trimmed text, so its limit can differ from the live counter. For
        // example, 203 characters ending in four spaces show "203/200" in red but pass here as
        // 199.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("反馈内容不能为空");
            return;
        }else if (content.length()>200){
            ToastUtils.show("反馈内容不能不能超过200字");
            return;
        }
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestFeedbackEntity entity = new RequestFeedbackEntity(userId, content);
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onStart() {
                // The submit button stays disabled from onStart until onFinish, so taps in that
                // window can't send the same feedback twice.
                ViewUtils.setViewEnabledAndClickable(tvSubmit, false);
            }

            @Override
            public void onSuccess(String json) {
                // Returns without touching the UI when the activity is no longer valid or the
                // bound button is gone.
                if (ActivityUtils.isActivityInvalid(FeedbackActivity.this) || ViewUtils.isNull((View) tvSubmit))
                    return;
                ResponseCodeAndMsgEntity responseEntity = MingToolGsonHelper.toBean(json, ResponseCodeAndMsgEntity.class);
                // Only status code 200 counts as success. A null parse result or any other code
                // shows the generic retry message and keeps the text for another try.
                if (responseEntity != null && 200==responseEntity.getStatusCode()){
                    ToastUtils.show("反馈成功");
                    finish();
                }else {
                    ToastUtils.show("反馈失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The exception's own message becomes the toast text.
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onFinish() {
                ViewUtils.setViewEnabledAndClickable(tvSubmit, true);
            }
        });
    }
}

/*
 * A request callback bound to one BindPhoneActivity instance. It disables that activity's tvNext
 * while the request runs and reads the activity's fromWhere and phone fields once a response
 * arrives. A 200 response forwards the phone to registration (fromWhere 1) or password reset
 * (fromWhere 2) and closes the activity. Other status codes toast the server message, and any
 * other fromWhere leaves the screen open.
 */
package com.example.administrator.livezhengren.project.person.activity;

import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

class BindPhoneActivity$1 extends Callback {
    /**
     * Owning activity; its package-private fields are read directly.
     */
    final BindPhoneActivity this$0;

    BindPhoneActivity$1(BindPhoneActivity bindPhoneActivity) {
        this.this$0 = bindPhoneActivity;
    }

    @Override
    public void onStart() {
        ViewUtils.setViewEnabledAndClickable(this.this$0.tvNext, false);
    }

    @Override
    public void onSuccess(String response) {
        // All work is skipped once the activity is destroyed or tvNext is no longer bound.
        if (!(ActivityUtils.isDestroyed(this.this$0) || ViewUtils.isNull(this.this$0.tvNext))) {
            ResponseCodeAndMsgEntity entity = MingToolGsonHelper.toBean(response, ResponseCodeAndMsgEntity.class);
            if (entity == null) {
                ToastUtils.show("解析数据失败");
            } else if (entity.getStatusCode() == 200) {
                if (this.this$0.fromWhere == 1) {
                    RegisterActivity.start(this.this$0, this.this$0.phone);
                    this.this$0.finish();
                } else if (this.this$0.fromWhere == 2) {
                    ForgetPwdActivity.start(this.this$0, this.this$0.phone);
                    this.this$0.finish();
                }
            } else {
                ToastUtils.show(entity.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        ToastUtils.show(e.getMessage());
    }

    @Override
    public void onFinish() {
        // Re-enables the button that onStart disabled.
        ViewUtils.setViewEnabledAndClickable(this.this$0.tvNext, true);
    }
}

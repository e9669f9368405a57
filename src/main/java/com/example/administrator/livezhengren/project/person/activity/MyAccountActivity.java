package com.example.administrator.livezhengren.project.person.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestUserInfoEntity;
import com.example.administrator.livezhengren.model.response.ResponseUserInfoEntity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import java.util.Locale;

/**
 * 我的账户: the account balance (from the user info request) and the way to its recharge records.
 */
public class MyAccountActivity extends MyActivity {

    public static final String TAG = "MyAccountActivity";
    @BindView(R.id.tvBalance)
    TextView tvBalance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
    }

    @Override
    protected void initData() {
        loadBalance();
    }

    private void loadBalance() {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestUserInfoEntity(userId), TAG, new Callback() {
            @Override
            public void onSuccess(String result) {
                if (ActivityUtils.isActivityInvalid(MyAccountActivity.this) || ViewUtils.isNull(tvBalance)) {
                    return;
                }
                ResponseUserInfoEntity entity = MingToolGsonHelper.toBean(result, ResponseUserInfoEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        if (entity.getData() != null) {
                            TextViewUtils.setTextSafely(tvBalance, String.format(Locale.CHINA, "%.2f", entity.getData().getBalance()));
                        } else {
                            ToastUtils.show("用户信息为空");
                        }
                    } else {
                        ToastUtils.show(entity.getMessage());
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.llRechargeRecord})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.llRechargeRecord:
                RechargeRecordActivity.start(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyAccountActivity.class));
    }
}

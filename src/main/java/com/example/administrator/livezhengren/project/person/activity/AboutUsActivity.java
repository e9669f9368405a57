package com.example.administrator.livezhengren.project.person.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestOnlyMethodEntity;
import com.example.administrator.livezhengren.model.response.ResponseAboutUsEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import java.util.Calendar;

/**
 * 关于我们
 */
public class AboutUsActivity extends MyActivity {

    /**
     * Tags the about-us request so onDestroy can cancel it by the same key.
     */
    public static final String TAG = "AboutUsActivity";

    @BindView(R.id.tv_company_intro)
    TextView tvCompanyIntro;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_copyright)
    TextView tvCopyright;

    /**
     * Cached values loaded in initData with a default of "", so they are never null; the callback
     * compares server data against them, which is why initData must fill them before
     * requestAboutUs runs.
     */
    String companyIntro;
    String phone;
    String email;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        // The end year is read from the device calendar each time the screen opens, so the range
        // advances without a code change.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("备案号：豫ICP备12345678号")
                .append("Copyright © 2006 - ")
                .append(Calendar.getInstance().get(Calendar.YEAR))
                .append(" All Rights Reserved.");
        tvCopyright.setText(stringBuffer.toString());

        MingToolSPHelper helper = MingToolSPHelper.getInstance("SP_NAME_APP");
        companyIntro = helper.getString("SP_ABOUTUS_COMPANYINTRO", "");
        tvCompanyIntro.setText(companyIntro); //先保存的默认值
        phone = helper.getString("SP_ABOUTUS_PHONE", "");
        // The label prefix is added only when a phone is cached; an empty cache leaves the view
        // blank rather than showing a bare label.
        tvPhone.setText(TextUtils.isEmpty(phone) ? "" : "咨询电话：" + phone);
        email = helper.getString("SP_ABOUTUS_EMAIL", "");
        tvEmail.setText(TextUtils.isEmpty(email) ? "" : "咨询邮箱：" + email);

        // Fired after the cache fill, so cached text stays visible until a response replaces it.
        requestAboutUs();
    }

    private void requestAboutUs() {
        HttpHelper.postWithTag(new RequestOnlyMethodEntity("AboutUs"), TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                // The response can arrive after the activity has finished or its views are
                // unbound; returning here keeps the callback off dead views.
                if (ActivityUtils.isActivityInvalid(AboutUsActivity.this)
                        || ViewUtils.isNull(tvCompanyIntro)) {
                    return;
                }
                MingToolLogHelper.i(response);
                ResponseAboutUsEntity entity = MingToolGsonHelper.toBean(response, ResponseAboutUsEntity.class);
                // Only a parsed response with status 200 and non-null data changes anything; a
                // parse failure (null entity) or another status code is ignored without a message.
                if (entity != null && entity.getStatusCode() == 200) {
                    if (entity.getData() == null) {
                        return;
                    }
                    MingToolSPHelper helper = MingToolSPHelper.getInstance("SP_NAME_APP");
                    ResponseAboutUsEntity.DataBean data = entity.getData();
                    // companyIntro is the receiver, so a null server value still counts as
                    // different and is shown. The cache is overwritten only with non-empty values,
                    // so a blank response does not erase the stored intro.
                    if (!companyIntro.equals(data.getInfo())) {
                        TextViewUtils.setTextSafely(tvCompanyIntro, data.getInfo());
                        if (!TextUtils.isEmpty(data.getInfo())) {
                            helper.put("SP_ABOUTUS_COMPANYINTRO", data.getInfo());
                        }
                    }
                    if (!phone.equals(data.getPhone())) {
                        // Unlike initData, the prefix is always added here, even when the server
                        // phone is empty.
                        TextViewUtils.setTextSafely(tvPhone,"咨询电话：" + data.getPhone());
                        if (!TextUtils.isEmpty(data.getPhone())) {
                            helper.put("SP_ABOUTUS_PHONE", data.getPhone());
                        }
                    }
                    if (!email.equals(data.getMail())) {
                        TextViewUtils.setTextSafely(tvEmail, "咨询邮箱：" + data.getMail());
                        if (!TextUtils.isEmpty(data.getMail())) {
                            helper.put("SP_ABOUTUS_EMAIL", data.getMail());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the exception message is logged and toasted; the cached text stays on
                // screen.
                MingToolLogHelper.i(e.getMessage());
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops pending callbacks tied to this screen.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

}

/*
 * Lets the user rate and review one order, whose id arrives in the TRANSMIT_ID extra set by start.
 * A text watcher keeps a live character counter under the review box. The confirm button validates
 * the trimmed text, then posts the order id, rating and text under the request tag TAG. A 200
 * status sets RESULT_CODE_OK and closes the screen, and onDestroy cancels any request still
 * pending under that tag.
 */
package com.example.administrator.livezhengren.project.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.InputFilterHelper;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestEvaluateOrderEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

public class EvaluateOderActivity extends MyActivity {
    public static final String TAG = "EvaluateOderActivity";
    /**
     * start passes this to startActivityForResult; a successful review returns RESULT_CODE_OK
     * without a data intent.
     */
    public static final int REQUEST_CODE_EVALUATE = 1001;
    public static final int RESULT_CODE_OK = 1002;

    @BindView(R.id.ratingBar)
    RatingBar ratingBar;
    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.tvContentNum)
    TextView tvContentNum;
    int orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate_order;
    }

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        // Falls back to -1 when the extra is missing, and that value is sent with the review as
        // is.
        orderId = getIntent().getIntExtra("TRANSMIT_ID", -1);
        etContent.setFilters(new InputFilter[]{InputFilterHelper.INPUT_FILTER});
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter uses the untrimmed length, while submit checks the trimmed one. For
                // example, 198 characters plus three trailing spaces show 201 in red, yet trim to
                // 198 and pass.
                tvContentNum.setText(s.length() + "/200");
                // Red above the limit, green at exactly 200, grey below it.
                if (s.length() > 200) {
                    tvContentNum.setTextColor(Color.RED);
                } else if (s.length() == 200) {
                    tvContentNum.setTextColor(Color.GREEN);
                } else {
                    tvContentNum.setTextColor(Color.parseColor("#999999"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tvConfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvConfirm:
                submit(view);
                break;
            default:
                break;
        }
    }

    /**
     * Empty or over-long text is rejected here with a toast, and no request is sent.
     */
    private void submit(final View view) {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("评价内容不能为空");
        } else if (content.length() > 200) {
            ToastUtils.show("评价内容不能超过200字");
        } else {
            // The cast truncates toward zero, so a half-star rating such as 3.5 is sent as 3.
            int rating = (int) ratingBar.getRating();
            HttpHelper.postWithTag(new RequestEvaluateOrderEntity(orderId, rating, content), TAG, new Callback() {
                @Override
                public void onStart() {
                    // The tapped button stays disabled and the loading view stays up until
                    // onFinish, which blocks double submission.
                    view.setEnabled(false);
                    showLoading();
                }

                @Override
                public void onSuccess(String json) {
                    ResponseCodeAndMsgEntity entity = MingToolGsonHelper.toBean(json, ResponseCodeAndMsgEntity.class);
                    // A body that will not parse and a non-200 status both show the same retry
                    // toast.
                    if (entity != null && 200 == (entity.getStatusCode())) {
                        ToastUtils.show("评价成功");
                        setResult(RESULT_CODE_OK);
                        finish();
                    } else {
                        ToastUtils.show("评价失败，请稍后重试");
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    ToastUtils.show(e.getMessage());
                }

                @Override
                public void onFinish() {
                    view.setEnabled(true);
                    hideLoading();
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        // Cancels requests still pending under TAG before the activity goes away.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    public static void start(Activity activity, int orderId) {
        Intent intent = new Intent(activity, EvaluateOderActivity.class);
        intent.putExtra("TRANSMIT_ID", orderId);
        activity.startActivityForResult(intent, REQUEST_CODE_EVALUATE);
    }
}

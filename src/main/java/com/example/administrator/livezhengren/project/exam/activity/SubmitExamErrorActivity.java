/*
 * Lets the user report errors in the exam item identified by examId. init reads that id from the
 * Intent and loads the error categories, which appear as a two-column grid of checkboxes. Tapping
 * a row toggles its entry in the shared selectedCategories list; both the click handler and the
 * adapter read that list, so a row's check mark matches it after rebinding. submitFeedback checks
 * the selection and the trimmed text, joins the chosen category ids with commas, and posts them
 * with the exam id and user id; a 200 reply closes the screen. Requests carry TAG so onDestroy can
 * cancel them, and a failed category load shows an empty view whose retry reloads the categories.
 */
package com.example.administrator.livezhengren.project.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.InputFilterHelper;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestOnlyMethodEntity;
import com.example.administrator.livezhengren.model.request.RequestSubmiteExamErrorEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.model.response.ResponseErrorExamCategoryEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交试题错误信息界面
 */
public class SubmitExamErrorActivity extends MyActivity {
    /**
     * Tag put on both requests so that onDestroy can cancel them together.
     */
    public static final String TAG = "SubmitExamErrorActivity";
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.tvSubmit)
    Button tvSubmit;
    /**
     * Id of the item being reported; it is 0 when the starter passed none.
     */
    int examId;
    /**
     * Categories currently ticked, in tap order; that order becomes the order of the ids in the
     * submitted string.
     */
    List<ResponseErrorExamCategoryEntity.DataBean> selectedCategories = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_error_category;
    }

    @Override
    protected void init() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        examId = getIntent().getIntExtra("TRANSMIT_ID", 0);
        etContent.setFilters(new InputFilter[]{InputFilterHelper.filter});
        loadCategories();
    }

    private void loadCategories() {
        // Requests the categories with the method name QueryCorrType. A null parse result, a
        // non-200 status, an empty list and a network failure all show the service-error empty
        // view with retry. Only a non-empty list hides it and builds the grid.
        RequestOnlyMethodEntity entity = new RequestOnlyMethodEntity("QueryCorrType");
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                if (ActivityUtils.isActivityInvalid(SubmitExamErrorActivity.this) || ViewUtils.isNull(tvSubmit)) {
                    return;
                }
                ResponseErrorExamCategoryEntity entity = MingToolGsonHelper.toBean(response, ResponseErrorExamCategoryEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showCategories(entity.getData());
                        } else {
                            ToastUtils.show(R.string.response_no_data);
                            EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showServiceError(emptyLayout, retryListener);
            }
        });
    }

    private void showCategories(List<ResponseErrorExamCategoryEntity.DataBean> data) {
        // A new layout manager and adapter are made on each successful load, so a reload replaces
        // the grid instead of adding to it.
        rvContent.setLayoutManager(new GridLayoutManager(this, 2));
        SubmitExamErrorAdapter adapter = new SubmitExamErrorAdapter(data);
        rvContent.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from the adapter's data, which holds the same objects that are
                // added to selectedCategories, so contains and remove match them through
                // DataBean.equals.
                ResponseErrorExamCategoryEntity.DataBean item = (ResponseErrorExamCategoryEntity.DataBean) adapter.getData().get(position);
                if (selectedCategories.contains(item)) {
                    selectedCategories.remove(item);
                } else {
                    selectedCategories.add(item);
                }
                // The tapped row's checkbox is updated directly, without notifying the adapter;
                // the same state is applied again whenever the row is rebound.
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
                checkbox.setChecked(selectedCategories.contains(item));
            }
        });
    }


    /**
     * Sets each category's name as the checkbox text and its checked state from
     * selectedCategories. The item click handler updates the selection.
     */
    class SubmitExamErrorAdapter extends BaseQuickAdapter<ResponseErrorExamCategoryEntity.DataBean, BaseViewHolder> {
        public SubmitExamErrorAdapter(List<ResponseErrorExamCategoryEntity.DataBean> data) {
            super(R.layout.item_submit_examerror, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResponseErrorExamCategoryEntity.DataBean item) {
            bindCategoryName(helper, item);
        }

        /**
         * Runs on every bind, including recycled rows, so setting checked each time clears any
         * state left over from a previous item.
         */
        protected void bindCategoryName(BaseViewHolder helper, ResponseErrorExamCategoryEntity.DataBean item) {
            CheckBox checkbox = helper.getView(R.id.checkbox);
            checkbox.setText(item.getCategoryName());
            checkbox.setChecked(selectedCategories.contains(item));
        }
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

    /**
     * 提交反馈信息
     */
    private void submitFeedback() {
        // 检查是否选择了一种反馈信息
        if (selectedCategories.size() == 0) {
            ToastUtils.show("请选择错误类型");
            return;
        }
        // 检查是否填写内容
        String content = etContent.getText().toString().trim();
        // Content is trimmed first, so input made only of whitespace counts as empty.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请填写反馈内容");
            return;
        }
        // The limit applies to the trimmed length: exactly 800 characters passes, and 801 is
        // rejected.
        if (content.length() > 800) {
            ToastUtils.show("反馈内容不能多余800个字符");
            return;
        }

        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        // Joins the ids with a comma after each one except the last; for example, ids 3 then 7
        // give "3,7". The size check above ensures the loop never runs on an empty list.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < selectedCategories.size(); i++) {
            buffer.append(selectedCategories.get(i).getCategoryId());
            if (i != selectedCategories.size() - 1) {
                buffer.append(",");
            }
        }
        RequestSubmiteExamErrorEntity entity = new RequestSubmiteExamErrorEntity(examId, userId, content, buffer.toString());
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onStart() {
                // Submit stays disabled while the request runs and is enabled again in onFinish,
                // which blocks duplicate submissions from repeated taps.
                tvSubmit.setEnabled(false);
            }

            @Override
            public void onSuccess(String response) {
                if (ActivityUtils.isActivityInvalid(SubmitExamErrorActivity.this) || ViewUtils.isNull(tvSubmit)) {
                    return;
                }
                ResponseCodeAndMsgEntity entity = MingToolGsonHelper.toBean(response, ResponseCodeAndMsgEntity.class);
                if (entity != null) {
                    // Only a 200 status closes the screen. Any other code keeps the text and
                    // selection so the user can send again.
                    if (entity.getStatusCode() == 200) {
                        ToastUtils.show("反馈成功");
                        finish();
                    } else {
                        ToastUtils.show("反馈失败");
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onFinish() {
                tvSubmit.setEnabled(true);
            }
        });
    }

    /**
     * Used by every error state of emptyLayout: it shows the loading state and reloads only the
     * categories.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadCategories();
        }
    };


    @Override
    protected void onDestroy() {
        // Cancels this screen's pending requests by TAG before the base class tears the activity
        // down.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * 启动本页面
     */
    public static void start(Context context, int examId) {
        Intent intent = new Intent(context, SubmitExamErrorActivity.class);
        // The id travels as TRANSMIT_ID, and init reads it back with a default of 0.
        intent.putExtra("TRANSMIT_ID", examId);
        context.startActivity(intent);
    }

}

/*
 * Shows the exam categories for the user's selected major as a list, and can cover the screen with
 * a share prompt until the course is bought or has been shared once. initData reads the major
 * course id from preferences and sends a tagged request. The callback either fills the
 * RecyclerView or switches emptyLayout to an error, empty or network state, and each of those
 * states has a retry button that repeats the request. After the list is shown, two preference
 * values decide whether the share lock overlay is added. A successful share removes the overlay
 * and stores the flag that keeps it away, and tapping a category opens ExamCatalogActivity.
 */
package com.example.administrator.livezhengren.project.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.model.request.RequestOnlyMethodEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamCatagoryEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class OnlineExamActivity extends MyShareActivity {
    /**
     * Tag under which requests are sent, so onDestroy can cancel them by the same name.
     */
    public static final String TAG = "OnlineExamActivity";
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    /**
     * Selected major course id, or -1 when none is saved; it also forms the per-course share key,
     * so 12 gives "exam12".
     */
    int majorCourseId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_exam;
    }

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        majorCourseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID", -1);
        // Loading starts only after majorCourseId is read, because the lock check that follows a
        // successful load builds its key from it.
        loadExamCategories();
    }

    private void loadExamCategories() {
        RequestOnlyMethodEntity entity = new RequestOnlyMethodEntity("QueryExamPurpose");
        // The callback can arrive after the user has left the screen, which is why onSuccess
        // starts with the two guards below.
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onSuccess(String result) {
                // Drops the result when the activity is no longer usable, so views of a finished
                // screen are never touched.
                if (ActivityUtils.isActivityInvalid(OnlineExamActivity.this)) {
                    return;
                }
                if (ViewUtils.isNull(rvContent)) {
                    return;
                }
                // A null bean means the body could not be turned into ResponseExamCatagoryEntity;
                // this is reported as a parse error with a retry button.
                ResponseExamCatagoryEntity responseExamEntity = MingToolGsonHelper.toBean(result, ResponseExamCatagoryEntity.class);
                if (responseExamEntity == null) {
                    //数据解析异常
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    return;
                }
                // Only status 200 counts as success; any other code is shown as a server error
                // with retry.
                if (responseExamEntity.getStatusCode() == 200) {
                    // A null list and an empty list both give the empty state without a list.
                    if (responseExamEntity.getData() == null || responseExamEntity.getData().size() <= 0) {
                        //没有目录数据
                        EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                    } else {
                        //显示
                        EmptyViewUtils.hideEmptyView(emptyLayout);
                        showCategories(responseExamEntity.getData());
                    }
                } else {
                    //服务器异常
                    ToastUtils.show(R.string.response_300_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                //网络异常
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    /**
     * Shared by the parse, server and network error states: it switches the empty view to loading
     * and sends the same request again. As a field initializer it already exists before initData
     * runs.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadExamCategories();
        }
    };

    private void showCategories(List<ResponseExamCatagoryEntity.DataBean> data) {
        // A new layout manager and adapter are set on each call, so a retry that succeeds replaces
        // the list instead of adding to it.
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        CategoryAdapter categoryAdapter = new CategoryAdapter(data);
        rvContent.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the adapter's own data at the clicked position and passes its
                // id and name on.
                ResponseExamCatagoryEntity.DataBean dataBean = (ResponseExamCatagoryEntity.DataBean) adapter.getData().get(position);
                ExamCatalogActivity.start(OnlineExamActivity.this, dataBean.getCategoryId(), dataBean.getCategoryName());
            }
        });
        // The lock check runs only after categories are shown, so an error or empty screen is
        // never covered.
        showShareLockIfNeeded();
    }

    private void showShareLockIfNeeded() {
        // Empty until onShareSuccess stores a value under this course's key.
        String examShareSPFlag = MingToolSPHelper.getInstance("SP_NAME_APP").getString("exam" + majorCourseId);
        String overBuyTypes = MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USER_OVERBUY_COURSETYPES");
        // Three cases: nothing bought and never shared shows the lock; a bought-types string that
        // contains the course id as text, or a stored share flag, leaves the screen open; anything
        // else shows the lock. For example, course 12 with bought types "3,12" takes the second
        // branch.
        if (TextUtils.isEmpty(overBuyTypes) && TextUtils.isEmpty(examShareSPFlag)) {
            showShareLock();
        } else if (overBuyTypes.contains(String.valueOf(majorCourseId)) || !TextUtils.isEmpty(examShareSPFlag)) {
            //已购买或已分享 不遮盖

        } else {
            //显示分享遮盖
            showShareLock();
        }
    }

    /**
     * Set by showShareLock so onShareSuccess can take the overlay off again; both stay null when
     * no lock was shown.
     */
    ViewGroup rootView;
    View lockView;

    private void showShareLock() {
        // The overlay is added to the activity's content frame, above the list. Inflating with
        // attachToRoot false gives it the parent's layout params, then addView attaches it.
        rootView = (ViewGroup) findViewById(android.R.id.content);
        lockView = LayoutInflater.from(this).inflate(R.layout.layout_exam_share_lock, rootView, false);
        rootView.addView(lockView);
        lockView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the lock ends the activity instead of revealing the list.
                finish();
            }
        });
        //微信
        lockView.findViewById(R.id.ivWechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both share buttons set the same shareType before share(); only the target
                // platform differs.
                shareType = 5461368;
                share(SHARE_MEDIA.WEIXIN);
            }
        });
        //朋友圈
        lockView.findViewById(R.id.ivFriendCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareType = 5461368;
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
    }

    /**
     * Binds one category row: background image from the category picture, plus its name and note
     * text.
     */
    class CategoryAdapter extends BaseQuickAdapter<ResponseExamCatagoryEntity.DataBean, BaseViewHolder> {

        public CategoryAdapter(List<ResponseExamCatagoryEntity.DataBean> data) {
            super(R.layout.item_onlineexam_catagory, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResponseExamCatagoryEntity.DataBean item) {
            ImageView ivBg = helper.getView(R.id.ivBg);
            ImageLoaderUtil.loadImage(OnlineExamActivity.this, item.getCategoryPic(), ivBg);
            TextView tvName = helper.getView(R.id.tvName);
            TextViewUtils.setTextSafely(tvName, item.getCategoryName());
            TextView tvDesc = helper.getView(R.id.tvDesc);
            TextViewUtils.setTextSafely(tvDesc, item.getCategoryNote());
        }
    }

    @Override
    protected void onShareSuccess() {
        // The overlay is removed only if one was added.
        if (rootView != null) {
            if (lockView != null) {
                rootView.removeView(lockView);
            }
        }
        //保存标志 不再展现分享界面
        String key = "exam" + majorCourseId;
        // Only whether this stored string is empty is ever checked, not its content.
        MingToolSPHelper.getInstance("SP_NAME_APP").put(key, "分享成功");
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding requests sent under TAG before the activity is torn down.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, OnlineExamActivity.class);
        context.startActivity(starter);
    }
}

/*
 * Lists branch-school events and lets the user book them. loadActiveList sends the id stored under
 * SP_SELECTMAJOR_COURSEID, as subSchoolId, along with the user id or -1. Its callback fills the
 * list or switches the empty layout to an empty, service-error or network-error state that retries
 * on tap. Tapping a row opens its detail page when the row has an http URL. Tapping a row's
 * booking label calls appoint, which posts under the same TAG and, on success, records the id in
 * appointedIds. onDestroy passes that TAG to HttpHelper.cancel.
 */
package com.example.administrator.livezhengren.project.active.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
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
import com.example.administrator.livezhengren.model.request.RequestOrderSubSchoolActiveEntity;
import com.example.administrator.livezhengren.model.request.RequestSubSchoolActiveEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.model.response.ResponseSubSchoolActiveEntity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.AOP.click.SingleClick;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.image.glide.transformation.RoundedCornersTransformation;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 分校活动页面
 */
public class SubSchoolActiveActivity extends MyShareActivity {
    public static final String TAG = "SubSchoolActiveActivity";
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        //加载分校活动列表
        loadActiveList();
    }

    /**
     * Used by the empty and error states. It shows loading first, then repeats the list request
     * with the ids stored at that moment.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //显示加载中
            EmptyViewUtils.showLoading(emptyLayout);
            //重新加载分校活动列表
            loadActiveList();
        }
    };

    private void loadActiveList() {
        // -1 stands for no stored user. The list request is still sent with it, while appoint
        // treats it as a reason to open login instead.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", -1);
        int subSchoolId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
        HttpHelper.postWithTag(new RequestSubSchoolActiveEntity(subSchoolId, userId), TAG, new Callback() {
            @Override
            public void onSuccess(String json) {
                // Stops here when ActivityUtils reports the activity invalid or the list view is
                // null, so no view below is touched in that case.
                if (ActivityUtils.isActivityInvalid(SubSchoolActiveActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseSubSchoolActiveEntity response = MingToolGsonHelper.toBean(json, ResponseSubSchoolActiveEntity.class);
                if (response != null) {//解析成功
                    if (response.getStatusCode() == 200) {
                        // An empty list shows the empty state just as a null one does, so
                        // showActiveList always receives at least one entry.
                        if (response.getData() != null && response.getData().size() > 0) {//有数据
                            //隐藏布局
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            //展示分校活动列表
                            showActiveList(response.getData());
                        } else {//为空
                            //显示空布局
                            EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                        }
                    } else {//服务异常
                        // A status other than 200 gets the same screen as a parse failure: a
                        // toast, then the service-error state with retry.
                        ToastUtils.show(R.string.response_300_error);
                        //显示服务器异常
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }
                } else {//解析失败
                    ToastUtils.show(R.string.response_parse_error);
                    //显示服务器异常
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                //显示网络异常
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    SubSchoolActiveAdapter adapter;

    /**
     * Ids of entries booked on this screen, so rebound rows keep the booked state.
     */
    private final Set<Integer> appointedIds = new HashSet<>();

    /**
     * Each successful load creates a new adapter and row listener. appointedIds is never cleared,
     * so entries booked earlier on this screen still show as booked after a reload.
     */
    private void showActiveList(List<ResponseSubSchoolActiveEntity.DataBean> data) {
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubSchoolActiveAdapter();
        rvContent.setAdapter(adapter);
        adapter.setNewData(data);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object item = adapter.getItem(position);
                if (item != null && item instanceof ResponseSubSchoolActiveEntity.DataBean) {
                    ResponseSubSchoolActiveEntity.DataBean bean = (ResponseSubSchoolActiveEntity.DataBean) item;
                    // Only a detail URL starting with "http" opens HtmlActivity. An empty or other
                    // URL makes the tap do nothing. bean.getTitle() fills both the first and third
                    // HtmlEntity arguments.
                    if (!TextUtils.isEmpty(bean.getDetailUrl()) && bean.getDetailUrl().startsWith("http")) {
                        HtmlActivity.HtmlEntity entity = new HtmlActivity.HtmlEntity(
                                bean.getTitle(), bean.getDetailUrl(), bean.getTitle(),
                                bean.getDescription(), 0, bean.getPic());
                        HtmlActivity.start(SubSchoolActiveActivity.this, entity);
                    }
                }

            }
        });
    }

    class SubSchoolActiveAdapter extends BaseQuickAdapter<ResponseSubSchoolActiveEntity.DataBean, BaseViewHolder> {

        public SubSchoolActiveAdapter() {
            super(R.layout.item_subschool_active);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResponseSubSchoolActiveEntity.DataBean bean) {
            TextView tvTitle = helper.getView(R.id.tvTitle);
            TextViewUtils.setTextSafely(tvTitle, bean.getTitle());

            TextView tvDesc = helper.getView(R.id.tvDesc);
            TextViewUtils.setTextSafely(tvDesc, bean.getDescription());

            TextView tvOrder = helper.getView(R.id.tvOrder);
            // isAppoint 0 means the entry is not booked yet, unless it was booked on this screen.
            // Otherwise the booked label shows.
            TextViewUtils.setTextSafely(tvOrder, bean.getIsAppoint() == 0 && !appointedIds.contains(bean.getId()) ? "马上预约" : "已预约");

            //加载背景封面
            ImageView ivCover = helper.getView(R.id.ivCover);
            // The corner radius is 5 dp converted to pixels for the device, and only the top
            // corners of the cover are rounded.
            ImageLoaderUtil.loadRounderImage(SubSchoolActiveActivity.this, bean.getPic(), ivCover, MingToolDisplayHelper.dp2px(SubSchoolActiveActivity.this, 5), RoundedCornersTransformation.CornerType.TOP);
            // A new listener is set on every bind, so a recycled label always acts on the bean it
            // currently shows. The check repeats the label's own condition, so tapping a label
            // already showing the booked text sends nothing.
            tvOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    if (bean.getIsAppoint() == 0 && !appointedIds.contains(bean.getId())) {
                        appoint(v, bean.getId());
                    }
                }
            });
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The list request and any booking are both posted with TAG, so this one call covers both
        // before the activity is torn down.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * No extras are passed, because both ids are read from preferences when the list loads.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SubSchoolActiveActivity.class);
        context.startActivity(intent);
    }

    /**
     * Needs a stored user id. With the -1 default it opens LoginActivity and sends nothing, so the
     * row stays unbooked and can be tapped again after login.
     */
    private void appoint(View v, int id) {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", -1);
        if (userId == -1) {
            LoginActivity.start(this);
            return;
        }
        HttpHelper.postWithTag(new RequestOrderSubSchoolActiveEntity(id, userId), TAG, new Callback() {
            @Override
            public void onStart() {
                // The tapped label is disabled here and enabled again in onFinish below. This
                // keeps a second tap from sending another booking for the same row while one is
                // pending.
                ViewUtils.setViewEnabledAndClickable(v, false);
            }

            @Override
            public void onSuccess(String json) {
                ResponseCodeAndMsgEntity response = MingToolGsonHelper.toBean(json, ResponseCodeAndMsgEntity.class);
                if (response != null) {//解析成功
                    if (response.getStatusCode() == 200) {//成功
                        ToastUtils.show("预约成功");
                        appointedIds.add(id);
                        // v is the tvOrder label of that row. Its text changes and the id is
                        // recorded; the list is not reloaded.
                        if (v instanceof TextView) {
                            ((TextView) v).setText("已预约");
                        }
                    } else {
                        // A status other than 200 shows the server's message and leaves both the
                        // set and the label unchanged, so the entry can be booked again once the
                        // label is enabled.
                        ToastUtils.show(response.getMessage());
                    }
                } else {//解析失败
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request only shows a toast. The label keeps its unbooked text, and the
                // id is not recorded.
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onFinish() {
                // This is the one place the label is enabled again, including after a successful
                // booking. A later tap is still ignored by the check in the row listener.
                ViewUtils.setViewEnabledAndClickable(v, true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subschool_active;
    }
}

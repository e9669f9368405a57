/*
 * Lists circle notifications for the user whose id is stored in the user preferences. initView
 * requests the first page once. The callback checks that the activity is still alive, then shows
 * an empty view, an error view with retry, or the list. The adapter is created on the first
 * non-empty result, and each row shows the fan's avatar and name, a relative time and the message.
 */
package com.example.administrator.livezhengren.project.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestCircleNotifyEntity;
import com.example.administrator.livezhengren.model.response.ResponseCircleNotifyEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.code.MingToolTimeUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.List;

/**
 * describe：通知消息Activity
 **/
public class NotifyActivity extends MyActivity {
    /**
     * Tag attached to this screen's notification requests in HttpHelper.
     */
    public static final String TAG = "NotifyActivity";

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;


    NotifyActivity.NotifyAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_notify;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        loadNotifications();
    }

    /**
     * Shared by every empty and error state. It shows the loading view, then sends the same page
     * request again.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadNotifications();
        }
    };
    /**
     * Page number sent in every request, starting at 1.
     */
    int page = 1;

    private void loadNotifications() {
        int myId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");

        HttpHelper.postWithTag(new RequestCircleNotifyEntity(myId, page), TAG, new Callback() {
            @Override
            public void onSuccess(String json) {
                // The response can arrive after the user leaves, so UI work is skipped when the
                // activity is no longer valid or the list view is gone.
                if (ActivityUtils.isActivityInvalid(NotifyActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseCircleNotifyEntity responseCircleNotifyEntity = MingToolGsonHelper.toBean(json, ResponseCircleNotifyEntity.class);

                if (responseCircleNotifyEntity != null) {
                    if (responseCircleNotifyEntity.getStatusCode() == 200) {
                        // Null data, a null list and an empty list all lead to the same empty
                        // state, which has no button.
                        if (responseCircleNotifyEntity.getData() == null || responseCircleNotifyEntity.getData().getList() == null || responseCircleNotifyEntity.getData().getList().size() <= 0) {
                            //没数据
                            EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                        } else {
                            //有数据
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showNotifications(responseCircleNotifyEntity.getData().getList());
                        }
                    } else {
                        // A non-200 status and unparsable JSON (below) show different toasts but
                        // the same service-error view with retry.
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
                // A transport failure shows the network-error view instead of the service-error
                // one.
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    private void showNotifications(List<ResponseCircleNotifyEntity.DataBean.ListBean> list) {
        // Only the first non-empty result fills the list. While an adapter exists, later results
        // are not applied.
        if (adapter == null) {
            //第一次加载全部数据
            rvContent.setLayoutManager(new LinearLayoutManager(this));
            adapter = new NotifyAdapter();
            rvContent.setAdapter(adapter);
            adapter.setNewData(list);
        }
    }


    /**
     * 启动通知Activity
     */

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotifyActivity.class));
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }


    /**
     * An inner class so convert can pass NotifyActivity.this as the image-loading context.
     */
    class NotifyAdapter extends BaseQuickAdapter<ResponseCircleNotifyEntity.DataBean.ListBean, BaseViewHolder> {


        public NotifyAdapter() {
            super(R.layout.item_circle_notify);
        }


        @Override
        protected void convert(BaseViewHolder helper, ResponseCircleNotifyEntity.DataBean.ListBean item) {
            ImageView iv_avatar = helper.getView(R.id.ivAvatar);
            ImageLoaderUtil.loadImage(NotifyActivity.this, item.getFansHeadPicUrl(), iv_avatar);

            TextView tvName = helper.getView(R.id.tvName);
            TextViewUtils.setTextSafely(tvName, item.getFansName());

            TextView tvTime = helper.getView(R.id.tvTime);
            // Shows the creation time as a span relative to the current time rather than as a raw
            // timestamp.
            TextViewUtils.setTextSafely(tvTime, MingToolTimeUtil.getFriendlyTimeSpanByNow(item.getCreateTime()));

            TextView tvContent = helper.getView(R.id.tvContent);
            TextViewUtils.setTextSafely(tvContent, item.getMessage());

        }
    }
}

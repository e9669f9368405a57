/*
 * Fetches the buyers' evaluations for the product id that newInstance stores in the arguments, and
 * shows them in a list. The empty layout switches between loading, error, no-data and hidden
 * states. loadData relies on initView having already read productId; otherwise the request would
 * carry 0. The retry listener simply calls loadData again. The request carries requestTag so
 * onDestroy can cancel it, and the success callback returns early once the fragment is invalid or
 * its views are unbound.
 */
package com.example.administrator.livezhengren.project.video.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.model.request.RequestProductCommentEntity;
import com.example.administrator.livezhengren.model.response.ResponseProductCommentEntity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

/**
 * The evaluation tab of the detail screens: the buyers' evaluations of one product, loaded the
 * first time the tab is shown.
 */
public class ClassDetailCommentFragment extends MyLazyFragment {

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /**
     * Set from the arguments in initView and sent with every load; it stays 0 until initView runs.
     */
    int productId;

    /**
     * Shared by both error states. No extra step is needed because loadData shows the loading
     * state itself.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadData();
        }
    };

    /**
     * The id is stored in the arguments under TRANSMIT_ID, so it is still there when the system
     * recreates the fragment.
     */
    public static ClassDetailCommentFragment newInstance(int productId) {
        ClassDetailCommentFragment fragment = new ClassDetailCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TRANSMIT_ID", productId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classdetail_comment;
    }

    @Override
    protected void initView() {
        // The key must match the one newInstance writes. Arguments exist only when the fragment is
        // built through newInstance.
        productId = getArguments().getInt("TRANSMIT_ID");
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    protected void loadData() {
        EmptyViewUtils.showLoading(emptyLayout);
        // Tagged with requestTag, so onDestroy can cancel this request by the same tag.
        HttpHelper.postWithTag(new RequestProductCommentEntity(productId), requestTag, new Callback() {
            @Override
            public void onSuccess(String json) {
                // The response can arrive after the user has left the screen. A null rvContent
                // means the views are unbound, so the callback stops before touching emptyLayout
                // or the adapter.
                if (ActivityUtils.isFragmentInvalid(ClassDetailCommentFragment.this) || rvContent == null) return;
                ResponseProductCommentEntity entity = MingToolGsonHelper.toBean(json, ResponseProductCommentEntity.class);
                // The checks run in order: unparseable JSON, then any status other than 200, then
                // an empty list, else the list is shown. For example, status 500 toasts the
                // server's message and shows the service-error state with retry.
                if (entity == null) {
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryClickListener);
                } else if (entity.getStatusCode() != 200) {
                    ToastUtils.show(entity.getMessage());
                    EmptyViewUtils.showServiceError(emptyLayout, retryClickListener);
                } else if (entity.getData() == null || entity.getData().size() == 0) {
                    // An empty or null list shows the no-evaluations message with no button, so no
                    // retry is offered.
                    emptyLayout.show(false, R.drawable.icon_empty_none, null, "暂无评价", null, null);
                } else {
                    EmptyViewUtils.hideEmptyView(emptyLayout);
                    // A new adapter is made on each successful load, so a retry replaces the
                    // earlier list instead of appending to it.
                    CommentAdapter adapter = new CommentAdapter();
                    rvContent.setAdapter(adapter);
                    adapter.setNewData(entity.getData());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (ActivityUtils.isFragmentInvalid(ClassDetailCommentFragment.this)) return;
                // A network failure shows the net-error state with the same retry listener.
                EmptyViewUtils.showNetError(emptyLayout, retryClickListener);
            }
        });
    }

    /**
     * Binds each evaluation row: a circular avatar (with the default avatar as placeholder and
     * error image), the name, the rating with 星 appended (4 becomes "4星"), the content and the
     * creation time.
     */
    class CommentAdapter extends BaseQuickAdapter<ResponseProductCommentEntity.DataBean, BaseViewHolder> {

        CommentAdapter() {
            super(R.layout.item_classdetail_comment);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResponseProductCommentEntity.DataBean item) {
            ImageLoaderUtil.loadCircleImage(ClassDetailCommentFragment.this, item.getStudentHeadPic(),
                    (ImageView) helper.getView(R.id.ivAvatar), R.drawable.icon_default_avatar, R.drawable.icon_default_avatar);
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvName), item.getStudentName());
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvRating), item.getAppraiseRating() + "星");
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvContent), item.getAppraiseContent());
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvTime), item.getCreatetime());
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the request tagged in loadData before the base teardown runs.
        HttpHelper.cancel(requestTag);
        super.onDestroy();
    }
}

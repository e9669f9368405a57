/*
 * Fetches the free trial videos for the course id saved in the app preferences under
 * SP_SELECTMAJOR_COURSEID, and lists them. Tapping a row opens FreeVideoDetailActivity with that
 * item. loadData sends the request under requestTag, which onDestroy cancels. On success it checks
 * the status and whether the list is empty before showVideos builds the adapter. Each failure or
 * empty case leaves the empty layout wired to retryListener, which shows loading and calls
 * loadData again.
 */
package com.example.administrator.livezhengren.project.video.fragment;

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
import com.example.administrator.livezhengren.model.request.RequestFreeVideoEntity;
import com.example.administrator.livezhengren.model.response.ResponseFreeVideoEntity;
import com.example.administrator.livezhengren.project.video.activity.FreeVideoDetailActivity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.view.countdown.CountdownFormatter;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.List;

/**
 * 免费试听: the free trial videos of the selected major; a tap opens the trial player.
 */
public class FreeVideoFragment extends MyLazyFragment {

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /**
     * loadData does not set the loading state itself, so the retry path sets it before reloading.
     */
    View.OnClickListener retryListener = v -> {
        EmptyViewUtils.showLoading(emptyLayout);
        loadData();
    };

    public static FreeVideoFragment newInstance() {
        return new FreeVideoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void loadData() {
        // The course id is read again on every load, so a retry after the user changes major sends
        // the new id.
        int courseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
        HttpHelper.postWithTag(new RequestFreeVideoEntity(courseId), requestTag, new Callback() {
            @Override
            public void onSuccess(String json) {
                // Drops a response that arrives after the fragment is gone or its views are
                // unbound.
                if (ActivityUtils.isFragmentInvalid(FreeVideoFragment.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseFreeVideoEntity entity = MingToolGsonHelper.toBean(json, ResponseFreeVideoEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        // A null data object, a null list and an empty list all fall through to
                        // the empty state below.
                        if (entity.getData() != null && entity.getData().getList() != null && entity.getData().getList().size() > 0) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showVideos(entity.getData().getList());
                        } else {
                            // An empty result shows the empty state through showEmptyNoButton,
                            // still passing retryListener.
                            EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                        }
                    } else {
                        // A status other than 200 toasts the fixed response_300_error text, not
                        // the server's message, and then shows the service-error state with retry.
                        ToastUtils.show(R.string.response_300_error);
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }
                } else {
                    // Unparseable JSON toasts the parse-error text and shows the same
                    // service-error state.
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Toasts the exception's message and shows the net-error state with retry.
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    /**
     * Called only with a non-empty list. Each call sets a new layout manager and adapter, so a
     * reload replaces the old rows.
     */
    private void showVideos(List<ResponseFreeVideoEntity.DataBean.ListBean> videos) {
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        FreeVideoAdapter adapter = new FreeVideoAdapter(videos);
        rvContent.setAdapter(adapter);
        // The click reads the same list given to the adapter, so the position picks the tapped
        // video.
        adapter.setOnItemClickListener((a, view, position) -> FreeVideoDetailActivity.start(context, videos.get(position)));
    }

    class FreeVideoAdapter extends BaseQuickAdapter<ResponseFreeVideoEntity.DataBean.ListBean, BaseViewHolder> {

        FreeVideoAdapter(List<ResponseFreeVideoEntity.DataBean.ListBean> data) {
            super(R.layout.item_free_video, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResponseFreeVideoEntity.DataBean.ListBean item) {
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvName), item.getSectionName());
            // The subtitle joins the teacher and the formatted duration, as 讲师：<name>
            // 时长：<formatted time>.
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvTeacher),
                    "讲师：" + item.getSectionTeacherName() + "   时长：" + CountdownFormatter.formatTime(item.getSectionVideoTimes()));
            // The view count gets 人已看 appended, so 120 shows as "120人已看".
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvViewNum), item.getViewNum() + "人已看");
            ImageLoaderUtil.loadImage(FreeVideoFragment.this, item.getClassPic(), (ImageView) helper.getView(R.id.ivCover));
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the request tagged in loadData before the base teardown runs.
        HttpHelper.cancel(requestTag);
        super.onDestroy();
    }
}

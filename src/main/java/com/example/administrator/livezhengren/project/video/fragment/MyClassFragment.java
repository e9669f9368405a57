/*
 * Reads the stored user id and asks the server for that user's classes under the fragment's
 * requestTag. The answer becomes either the list or a state of emptyLayout: login prompt, no
 * classes, server or parse error, or network error. Every error state reuses retryListener, which
 * reloads. Login and refresh events from EventBus also call loadData. The fragment stays
 * registered on the bus from initData until onDestroy, where its pending calls are also cancelled.
 * Each load that is not cancelled ends by posting EventBusRefreshOverEntity.
 */
package com.example.administrator.livezhengren.project.video.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.model.eventbus.EventBusLoginEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusRefreshEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusRefreshOverEntity;
import com.example.administrator.livezhengren.model.request.RequestMyClassEntity;
import com.example.administrator.livezhengren.model.response.ResponseClassListEntity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayVideoActivity;
import com.example.administrator.livezhengren.project.video.activity.SelectClassCenterActivity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的网课: the video classes the user bought; a tap opens the player.
 */
public class MyClassFragment extends MyLazyFragment {

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /**
     * Shared by every error state below; it switches the empty view to loading first so the retry
     * is visible before the answer comes.
     */
    View.OnClickListener retryListener = v -> {
        EmptyViewUtils.showLoading(emptyLayout);
        loadData();
    };

    public static MyClassFragment newInstance() {
        return new MyClassFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
    }

    /**
     * Both subscribers run on the main thread because loadData may change views directly before
     * any request is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogin(EventBusLoginEntity entity) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRefresh(EventBusRefreshEntity entity) {
        loadData();
    }

    @Override
    public void loadData() {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        // A stored id of zero or less counts as signed out: the list is hidden, the empty view
        // offers login, and no request is made.
        if (userId <= 0) {
            ViewUtils.setViewVisibility(rvContent, View.GONE);
            EmptyViewUtils.showLoginPrompt(emptyLayout, v -> LoginActivity.start(mActivity));
            // No request runs on this path, so no onFinish will post the refresh-over event; it is
            // posted here so anything waiting for the refresh to end still gets it.
            EventBus.getDefault().post(new EventBusRefreshOverEntity());
            return;
        }
        HttpHelper.postWithTag(new RequestMyClassEntity(userId), requestTag, new Callback() {
            @Override
            public void onSuccess(String response) {
                // The answer can arrive after the fragment or its bound views are gone; then the
                // result is dropped instead of being applied to them.
                if (ActivityUtils.isFragmentInvalid(MyClassFragment.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseClassListEntity entity = MingToolGsonHelper.toBean(response, ResponseClassListEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        // Status 200 with at least one class shows the list; status 200 with a
                        // null or empty list shows the no-classes state, whose button opens the
                        // class center at position 0.
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showClasses(entity.getData());
                        } else {
                            ViewUtils.setViewVisibility(rvContent, View.GONE);
                            EmptyViewUtils.showEmptyWithButtons(emptyLayout, v -> SelectClassCenterActivity.startWithPosition(mActivity, 0),
                                    R.drawable.icon_empty_none, "还未购买课程", "去购课");
                        }
                    } else {
                        // Any status other than 200 is a server error, kept apart from an
                        // unparseable body below by its toast text; both offer retry.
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
                // HttpHelper also reports non-2xx replies here, so the toast can read, for
                // example, HTTP 500 as well as an I/O message.
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }

            @Override
            public void onFinish() {
                // onFinish follows both onSuccess and onFailure, so this posts once per completed
                // request; a call cancelled in onDestroy reports nothing, not even this.
                EventBus.getDefault().post(new EventBusRefreshOverEntity());
            }
        });
    }

    private void showClasses(List<ResponseClassListEntity.DataBean> classes) {
        ViewUtils.setViewVisibility(rvContent, View.VISIBLE);
        // Each successful load builds a new layout manager and adapter, so a reload replaces the
        // earlier list instead of merging into it.
        rvContent.setLayoutManager(new LinearLayoutManager(mActivity));
        MyClassAdapter adapter = new MyClassAdapter(classes);
        rvContent.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            // Reads from the same list the adapter was built with, so the tapped position maps one
            // to one to a class.
            ResponseClassListEntity.DataBean clazz = classes.get(position);
            PlayVideoActivity.start(mActivity, new PlayVideoActivity.PlayVideoEntity(clazz.getClassId(), clazz.getClassName(),
                    clazz.getClassCourseName(), true));
        });
    }

    class MyClassAdapter extends BaseQuickAdapter<ResponseClassListEntity.DataBean, BaseViewHolder> {

        MyClassAdapter(List<ResponseClassListEntity.DataBean> data) {
            super(R.layout.layout_myclas_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResponseClassListEntity.DataBean item) {
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvClassName), item.getClassName());
            // For course name X and 12 sections the line reads "X   |   共12课时".
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvClassDesc),
                    item.getClassCourseName() + "   |   共" + item.getTotalSectionNum() + "课时");
            ImageLoaderUtil.loadImage(MyClassFragment.this, item.getClassPic(), (ImageView) helper.getView(R.id.ivClassCover));
            // One integer feeds both the label and the bar: 45 gives 已学45% and bar progress 45.
            TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvLearnProgress), "已学" + item.getStudyProcess() + "%");
            ((ProgressBar) helper.getView(R.id.pbLearnProgress)).setProgress(item.getStudyProcess());
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from initData and cancels this fragment's tagged calls, so
        // neither a bus event nor a late server answer reaches it after destruction.
        EventBus.getDefault().unregister(this);
        HttpHelper.cancel(requestTag);
        super.onDestroy();
    }
}

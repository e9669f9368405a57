package com.example.administrator.livezhengren.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.livezhengren.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the pager fragments: inflates getLayoutId, binds ButterKnife, runs the init hooks once
 * per instance when the view exists, and lazyLoad the first time the page is visible.
 * requestTag is unique per instance, for HttpHelper requests and their cancel.
 */
public abstract class MyLazyFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();
    protected final String requestTag = TAG + "@" + Integer.toHexString(System.identityHashCode(this));
    protected final String tag = requestTag;
    protected Activity activity;
    protected Activity mActivity;
    protected Context context;
    protected Context mContext;

    private View rootView;
    private Unbinder unbinder;
    private ProgressDialog loadingDialog;
    private boolean viewReady;
    private boolean lazyLoaded;

    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        activity = getActivity();
        mActivity = activity;
        context = ctx;
        mContext = ctx;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is made and bound once and kept when the pager detaches the page, so the
        // hooks (which register EventBus subscribers) run once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!viewReady) {
            viewReady = true;
            initView();
            initViews();
            onInit();
            initData();
            setupContent();
        }
        loadWhenVisible();
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void onInit() {
    }

    protected void initData() {
    }

    protected void setupContent() {
    }

    /** Runs once, the first time the page is visible with its view created; by default loadData. */
    protected void lazyLoad() {
        loadData();
    }

    protected void loadData() {
    }

    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
    }

    protected void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewReady) {
            onUserVisibilityChanged(isVisibleToUser);
            onVisibilityChanged(isVisibleToUser);
            loadWhenVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }

    private void loadWhenVisible() {
        if (!lazyLoaded && getUserVisibleHint()) {
            lazyLoaded = true;
            lazyLoad();
        }
    }

    /** Loads the page data again through lazyLoad. */
    public void reloadData() {
        if (viewReady) {
            lazyLoad();
        }
    }

    /** Shows the online count in the page's tv_online_num view, when it has one. */
    public void setUserCount(int count) {
        View view = getView();
        TextView onlineNum = view == null ? null : (TextView) view.findViewById(R.id.tv_online_num);
        if (onlineNum != null) {
            onlineNum.setText(count + "人在线");
        }
    }

    public void showLoading() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void showProgressBar() {
        showLoading();
    }

    public void hidProgressBar() {
        hideLoading();
    }

    /** Loading shown while a unit is looked up before playing it. */
    public void showPlaybackDialog() {
        showLoading();
    }

    public void stopPlaybackDialog() {
        hideLoading();
    }

    /** Ends that loading right before the player opens. */
    public void prepareToPlay() {
        hideLoading();
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}

package com.example.administrator.livezhengren.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.administrator.livezhengren.AppManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens: window flags, the layout of getLayoutId, ButterKnife binding, the
 * init hooks in a fixed order, the activity stack of AppManager and a loading dialog.
 */
public abstract class MyActivity extends AppCompatActivity {

    private Unbinder unbinder;
    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setupWindowFlags();
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        init();
        initView();
        initViews();
        onInit();
        initData();
    }

    /** Runs before the layout is set (window flags, full screen). */
    protected void setupWindowFlags() {
    }

    /** The hooks below run in this order once the views are bound. */
    protected void init() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void onInit() {
    }

    protected void initData() {
    }

    /** Called when the screen is opened again while it exists (a new intent). */
    protected void onReloadData() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onReloadData();
    }

    public void showLoading() {
        showProgress(false);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoadingDialog() {
        showLoading();
    }

    public void hideLoadingDialog() {
        hideLoading();
    }

    public void showLoadingState() {
        showLoading();
    }

    public void hideLoadingState() {
        hideLoading();
    }

    /** A loading dialog the user may cancel with back. */
    public void showCancelProgress() {
        showProgress(true);
    }

    public void hideCancelProgress() {
        hideLoading();
    }

    /** Ends the loading shown while a playback was being prepared. */
    public void stopPlayback() {
        hideLoading();
    }

    private void showProgress(boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (unbinder != null) {
            unbinder.unbind();
        }
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}

/*
 * Inflates and binds the layout once, then hands later onCreateView calls the same view, freed
 * from its old parent. The initialized flag lets the setup hooks run only on the first
 * onViewCreated. The ButterKnife binding is released in onDestroy rather than onDestroyView,
 * because the kept view and its bound fields outlive each view teardown. Subclasses give the
 * layout and override only the hooks they need.
 */
package com.example.administrator.livezhengren.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the plain fragments: inflates getLayoutId, binds ButterKnife and, the first time the view
 * exists, runs registerEventBus, initView, initData and loadImage in that order.
 */
public abstract class MyNormalFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Class simple name, "@", then the hex identity hash, for example "HomeFragment@1b6d3586", so
     * two live instances of one class normally get different tags; tag holds the same string.
     */
    protected final String requestTag = TAG + "@" + Integer.toHexString(System.identityHashCode(this));
    protected final String tag = requestTag;
    protected Context context;
    protected Context mContext;

    private View rootView;
    private Unbinder unbinder;
    /**
     * Set before the hooks run and never cleared, so a second onViewCreated on the kept view skips
     * them.
     */
    private boolean initialized;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Both context fields stay null until the fragment is attached.
        context = ctx;
        mContext = ctx;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Made and bound once and kept across a pager's detach, so the hooks run once per instance.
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
        if (!initialized) {
            initialized = true;
            registerEventBus();
            initView();
            initData();
            loadImage();
        }
    }

    protected void registerEventBus() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    public void loadImage() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding here instead of in onDestroyView keeps the bound fields valid while the same
        // view is reused.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}

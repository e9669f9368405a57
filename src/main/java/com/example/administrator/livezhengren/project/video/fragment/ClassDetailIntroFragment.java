/*
 * Shows a web page in an X5WebView, taking the url from the arguments that newInstance writes.
 * When there is no url, it shows the no-intro message in the empty layout instead. The web view is
 * released in onDestroy.
 */
package com.example.administrator.livezhengren.project.video.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyNormalFragment;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.view.X5WebView;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

/**
 * The intro tab of the detail screens (class, book, question bank, exchange): shows the web page
 * whose url the host passes (the detail or the directory page).
 */
public class ClassDetailIntroFragment extends MyNormalFragment {

    @BindView(R.id.webView)
    X5WebView webView;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    public static ClassDetailIntroFragment newInstance(String url) {
        ClassDetailIntroFragment fragment = new ClassDetailIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TRANSMIT_URL", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classdetail_intro;
    }

    @Override
    protected void initView() {
        // Covers a fragment created without newInstance: null arguments and a null or empty url
        // both lead to the empty message.
        String url = getArguments() == null ? null : getArguments().getString("TRANSMIT_URL");
        if (TextUtils.isEmpty(url)) {
            emptyLayout.show(false, R.drawable.icon_empty_none, null, "暂无介绍", null, null);
        } else {
            // The page loads once, when the view is set up; nothing here reloads it later.
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the web view through ViewUtils before super.onDestroy runs.
        ViewUtils.destroyX5WebView(webView);
        super.onDestroy();
    }
}

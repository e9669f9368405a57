/*
 * A TBS WebView that turns on JavaScript, DOM storage and wide-viewport overview mode at
 * construction. onScrollChanged compares the scaled content height with the bottom of the visible
 * area and sends each scroll to exactly one of the listener's three methods.
 */
package com.example.administrator.livezhengren.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * TBS web view with JavaScript on, links opened in place, and a scroll listener that tells when the
 * page reaches its top or its end.
 */
public class X5WebView extends WebView {

    private OnScrollChangeListener onScrollChangeListener;

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient());
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.onScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener == null) {
            return;
        }
        // Content height is reported unscaled, so it is multiplied by the zoom scale before it is
        // compared with view pixels.
        float contentHeight = getContentHeight() * getScale();
        float bottom = getView().getHeight() + getWebScrollY();
        // This check runs before the top check, with 1 px of slack for float rounding, so a page
        // shorter than the view reports page end even at scroll 0. Example: content 2000, view 800
        // and scroll 1200 leave 0, so page end.
        if (contentHeight - bottom <= 1) {
            onScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (getWebScrollY() == 0) {
            onScrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else {
            onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}

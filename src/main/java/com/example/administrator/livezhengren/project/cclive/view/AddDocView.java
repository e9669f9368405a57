package com.example.administrator.livezhengren.project.cclive.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The room's document (slides) area handed to the CC SDK: a web view kept at 16:9, as large as fits
 * and centred, in whichever container the view is moved to.
 */
public class AddDocView extends FrameLayout {

    private final WebView webView;

    public AddDocView(Context context) {
        this(context, null);
    }

    public AddDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public WebView getWebView() {
        return webView;
    }

    /** Fits the document to the current container again (after a move or a rotation). */
    public void refresh() {
        refreshLayout();
    }

    public void refreshLayout() {
        post(new Runnable() {
            @Override
            public void run() {
                fit(getWidth(), getHeight());
            }
        });
    }

    /** The activity passes rotations on, so the document is fitted to the new size. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w, h);
    }

    private void fit(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        int docWidth = width;
        int docHeight = width * 9 / 16;
        if (docHeight > height) {
            docHeight = height;
            docWidth = height * 16 / 9;
        }
        LayoutParams params = (LayoutParams) webView.getLayoutParams();
        if (params.width != docWidth || params.height != docHeight) {
            params.width = docWidth;
            params.height = docHeight;
            params.gravity = Gravity.CENTER;
            webView.setLayoutParams(params);
        }
    }
}

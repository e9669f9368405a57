/*
 * Small view helpers that check for a null view before touching it, so a call made after the views
 * are gone does nothing. Besides visibility, enabled state and bold text, they switch a view
 * between editable and read-only. They also tear down both platform and TBS web views with the
 * same steps: stop, detach, clear children, then destroy.
 */
package com.example.administrator.livezhengren.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.livezhengren.view.X5WebView;

/**
 * Null-safe view helpers; callers use isNull to skip work once ButterKnife has unbound the views.
 */
public class ViewUtils {

    public static boolean isNull(Object view) {
        return view == null;
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewEnabledAndClickable(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            view.setClickable(enabled);
        }
    }

    public static void setBoldText(TextView textView) {
        if (textView != null) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /** Makes an EditText (or any view) editable or read-only. */
    public static void setEditTextEditable(View view, boolean editable) {
        if (view == null) {
            return;
        }
        // Focus, touch focus, click and long click all follow the flag, so a read-only field takes
        // no taps and no text selection.
        view.setFocusable(editable);
        view.setFocusableInTouchMode(editable);
        view.setClickable(editable);
        view.setLongClickable(editable);
        if (view instanceof EditText) {
            ((EditText) view).setCursorVisible(editable);
        }
        // Focus is dropped only on the read-only path, so a field that was being edited stops
        // taking input.
        if (!editable) {
            view.clearFocus();
        }
    }

    /** Stops a WebView, detaches it from its parent and frees it. */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        // The view is taken out of its parent before destroy, because a web view should not be
        // destroyed while it is still attached.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * X5WebView is a TBS WebView, a different type from android.webkit.WebView, so it needs this
     * separate overload with the same steps.
     */
    public static void destroyX5WebView(X5WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }
}

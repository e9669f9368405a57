/*
 * Puts a MimgUIEmptyView into one of several fixed states, each method first checking for a null
 * view: hidden, loading, not logged in, empty, server error, network error, or caller-chosen icon
 * and text. Only the loading state calls show(true). Every other state calls show(false, ...) with
 * an icon resource, null, a message, a button label and the click listener.
 */
package com.example.administrator.livezhengren.util;

import android.view.View;

import com.example.administrator.livezhengren.R;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

public class EmptyViewUtils {

    public static void hideEmptyView(MimgUIEmptyView emptyView) {
        if (emptyView != null) emptyView.hide();
    }

    public static void showLoading(MimgUIEmptyView emptyView) {
        if (emptyView == null) {
            return;
        }
        emptyView.show(true);
    }

    /**
     * The message says the user is not logged in, and the button label asks them to go and log in.
     */
    public static void showLoginPrompt(MimgUIEmptyView emptyView, View.OnClickListener onClickListener) {
        if (emptyView == null) {
            return;
        }
        emptyView.show(false, R.drawable.icon_empty_none, null, "还未登录，请登录", "去登录", onClickListener);
    }

    /**
     * Empty-content message with a retry button label. showEmptyNoButton below shows the same
     * message and icon.
     */
    public static void showEmptyPrompt(MimgUIEmptyView emptyView, View.OnClickListener onClickListener) {
        if (emptyView == null) {
            return;
        }
        emptyView.show(false, R.drawable.icon_empty_none, null, "暂无内容，请逛逛其他栏目", "点击重试", onClickListener);
    }

    /**
     * Same as showEmptyPrompt but passes null as the button label while still passing the
     * listener.
     */
    public static void showEmptyNoButton(MimgUIEmptyView emptyView, View.OnClickListener onClickListener) {
        if (emptyView == null) {
            return;
        }
        emptyView.show(false, R.drawable.icon_empty_none, null, "暂无内容，请逛逛其他栏目", null, onClickListener);
    }

    /**
     * Uses the service-error icon and a plain load-failed message. showNetError differs only in
     * its icon and a message asking the user to check the connection.
     */
    public static void showServiceError(MimgUIEmptyView emptyView, View.OnClickListener onClickListener) {
        if (emptyView == null) {
            return;
        }
        emptyView.show(false, R.drawable.icon_empty_service_error, null, "加载失败", "点击重试", onClickListener);
    }

    public static void showNetError(MimgUIEmptyView emptyView, View.OnClickListener onClickListener) {
        if (emptyView == null) {
            return;
        }
        emptyView.show(false, R.drawable.icon_empty_net_error, null, "加载失败，请检查网络是否连接", "点击重试", onClickListener);
    }

    /**
     * The caller supplies the icon and message, while the button keeps the fixed retry label.
     * showEmptyWithButtons also lets the caller set the button label.
     */
    public static void showEmptyWithIcon(MimgUIEmptyView emptyView, View.OnClickListener onClickListener, int iconRes, String hint) {
        if (emptyView == null) {
            return;
        }
        emptyView.show(false, iconRes, null, hint, "点击重试", onClickListener);
    }

    public static void showEmptyWithButtons(MimgUIEmptyView emptyView, View.OnClickListener onClickListener, int iconRes, String hint, String button) {
        if (emptyView == null) {
            return;
        }
        emptyView.show(false, iconRes, null, hint, button, onClickListener);
    }
}

package com.example.administrator.livezhengren.extra;

import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.view.X5WebView;

/** Small steps the X tests share. */
final class Screens {
    /** Not the first start, the major 护士资格 chosen, the first-start dialogs passed. */
    static void ready() {
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        AppTestSupport.agreedAndGuided();
    }

    /** Taps the view of {@code from} and returns the screen it started. */
    static Activity tap(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return follow(from);
    }

    /** The X5 web view of a web page screen: TBS runs on the system WebView here (no X5 core), Robolectric's shadow loads nothing. */
    static X5WebView web(Activity page) {
        return (X5WebView) page.findViewById(R.id.webView);
    }

    /** Taps the tab of a design-library TabLayout (its tab views handle the tap in performClick) and lets the pager settle. */
    static void tapTab(View tabLayout, int index) {
        ((ViewGroup) ((ViewGroup) tabLayout).getChildAt(0)).getChildAt(index).performClick();
        frame(tabLayout);
    }

    /**
     * Lets animations run and draws the window once, as a screen frame would: Robolectric draws nothing by itself, and a
     * pager's smooth page change completes only in its computeScroll, called while drawing.
     */
    static void frame(View any) {
        AppTestSupport.advance(1000);
        View root = any.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts under root, also those scrolled out of sight. */
    static String allTexts(View root) {
        if (root instanceof TextView) {
            return ((TextView) root).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.append(allTexts(((ViewGroup) root).getChildAt(i)));
        }
        return out.toString();
    }

    static String loadedUrl(Activity page) {
        return shadowOf((WebView) web(page).getView()).getLastLoadedUrl();
    }
}

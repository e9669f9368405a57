package com.example.administrator.livezhengren.circle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;

/** What the circle tests share: a started app with a chosen major, and the circle tab's page. */
final class Circle {
    private Circle() {
    }

    /** Past the first launch, major 护士资格 chosen; logs the user in when a name is given; returns the user id (0 if none). */
    static int start(String userName) {
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        AppTestSupport.agreedAndGuided();
        return userName == null ? 0 : AppTestSupport.login(userName, "123456").getId();
    }

    /** Taps the view and lets the main thread run (ButterKnife takes a second tap only after that). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown list row (a RecyclerView's child) that holds a shown text view with exactly this text. */
    static View row(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            View row = root;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row.getParent() instanceof RecyclerView ? row : null;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View row = row(((ViewGroup) root).getChildAt(i), text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** The view of MainActivity's circle tab (page 2). */
    static View circlePage(MainActivity main) {
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_content);
        Fragment circle = (Fragment) pages.getAdapter().instantiateItem(pages, 2);
        return circle.getView();
    }
}

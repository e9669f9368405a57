package com.example.administrator.livezhengren.circle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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

    /**
     * Every list tab the page has made holds its first answer (rows, or the empty view's words). Each answer also
     * rebinds the page's header (counts, 关注TA), so a tap on the header before then can be undone by a late answer.
     */
    static boolean tabsLoaded(FragmentActivity page) {
        for (Fragment tab : page.getSupportFragmentManager().getFragments()) {
            View view = tab.getView();
            if (view != null && ((BaseQuickAdapter<?, ?>) ((RecyclerView) view.findViewById(R.id.rvContent)).getAdapter()).getData().isEmpty()
                    && !has(view.findViewById(R.id.emptyLayout), "暂无内容，请逛逛其他栏目")) {
                return false;
            }
        }
        return true;
    }

    private static boolean has(View root, String text) {
        if (root instanceof TextView) {
            return root.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) root).getText());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (has(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}

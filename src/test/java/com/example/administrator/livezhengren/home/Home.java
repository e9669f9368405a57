package com.example.administrator.livezhengren.home;

import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** What the home and learning-centre tests share: the started program, its tabs, taps, the last toast and started screens. */
public final class Home {
    private Home() {
    }

    /** The program started past its first-run screens with major 护士资格 (11); the seeded user "demo" logged in or not. */
    public static int started(boolean loggedIn) {
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        AppTestSupport.agreedAndGuided();
        return loggedIn ? AppTestSupport.login("demo", "123456").getId() : 0;
    }

    /** MainActivity as the start opens it; the home tab shown once its dashboard has loaded. */
    public static MainActivity main() {
        MainActivity main = launch(MainActivity.class);
        waitUntil("the home dashboard", () -> text(page(main, 0), R.id.tv_exam_date).contains("天"));
        return main;
    }

    /** The view of the main screen's tab (0 home ... 4 mine). */
    public static View page(MainActivity main, int tab) {
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_content);
        Fragment fragment = ((FragmentPagerAdapter) pages.getAdapter()).getItem(tab);
        return fragment.getView();
    }

    /** The phone is on Wi-Fi (Robolectric's default network is mobile data). */
    public static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) AppTestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    /**
     * Taps the tab with this title in the screen's tab strip (R.id.tabLayout), as TabView.performClick does; the pager
     * (R.id.vp_content) then scrolls smoothly, which needs the frames that Robolectric does not draw: they are run here.
     */
    public static void tab(View root, String title) {
        TabLayout tabs = (TabLayout) root.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                AppTestSupport.advance(1000);
                View pager = root.findViewById(R.id.vp_content);
                pager.computeScroll(); // the last frame of the scroll
                pager.computeScroll(); // and its end
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen the activity started last, checked by class. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }
}

package com.example.administrator.livezhengren.live;

import static com.example.administrator.livezhengren.AppTestSupport.app;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.cclive.replay.CCLiveReplayActivity;
import com.example.administrator.livezhengren.project.video.activity.HomeLiveAdvanceActivity;
import com.example.administrator.livezhengren.project.video.activity.MyLiveDetailCatalogActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** What the live tests share: the started program, Wi-Fi, the last toast and dialog, started screens, the rooms. */
final class Live {
    private Live() {
    }

    /** A tall phone, so that a list's rows are all on screen. */
    static final String TALL = "w360dp-h1600dp";

    /** Past the first-run screens with major 11 (护士资格, live class 201) or 12 (药学职称, public live 2005); returns the user id or 0. */
    static int started(int major, boolean loggedIn) {
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, major, major == 11 ? "护士资格" : "药学职称");
        AppTestSupport.agreedAndGuided();
        return loggedIn ? AppTestSupport.login("demo", "123456").getId() : 0;
    }

    /** The phone is on Wi-Fi (Robolectric's default network is mobile data). */
    static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static List<String> dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : texts(d.getWindow().getDecorView());
    }

    static void tapInDialog(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The intent of the screen started last (null if none), checked by class. */
    static Intent startedIntent(Class<?> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(expected == null ? null : expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Waits for the screen a request's answer starts, checked by class. */
    static Intent opened(Class<?> screen) {
        waitUntil(screen.getSimpleName(), () -> shadowOf(app()).peekNextStartedActivity() != null);
        return startedIntent(screen);
    }

    /** Opens the screen started last, as the system would. */
    static <T extends Activity> T next(Class<T> expected) {
        return launch(expected, startedIntent(expected));
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static void waitText(final Activity a, final String text) {
        try {
            waitUntil(text, () -> texts(root(a)).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in " + texts(root(a)));
        }
    }

    static void shows(Activity a, String... parts) {
        List<String> shown = texts(root(a));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(parts)));
    }

    /** A plain screen of the program's task, from which a test calls a screen's own start/launch. */
    static Activity host() {
        return launch(Activity.class);
    }

    /** Lets the screen's pager finish its page-change scroll (Robolectric draws no frames, which would run it). */
    static void settle(Activity a) {
        ViewPager pages = (ViewPager) a.findViewById(R.id.vp_content);
        AppTestSupport.advance(1000);
        pages.computeScroll();
        pages.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The upcoming-lives screen (L1) as HomeLiveAdvanceActivity.launch opens it, its list loaded. */
    static HomeLiveAdvanceActivity advance(String shownUnit) {
        HomeLiveAdvanceActivity.launch(host());
        HomeLiveAdvanceActivity a = next(HomeLiveAdvanceActivity.class);
        waitText(a, shownUnit);
        return a;
    }

    /** The bought live unit 2001 entered from L1 on Wi-Fi: the live room (L7). */
    static CCLivePlayActivity enterRoom(StubServer server) {
        server.markBought(started(11, true), 3, 201);
        wifi();
        clickText(root(advance("考前重点串讲（直播中）")), "直播中");
        return launch(CCLivePlayActivity.class, opened(CCLivePlayActivity.class));
    }

    /** The bought class 201's catalogue (L3) as MyLiveDetailCatalogActivity.start opens it, section 冲刺直播 opened. */
    static MyLiveDetailCatalogActivity catalog(StubServer server) {
        server.markBought(started(11, true), 3, 201);
        return catalog();
    }

    static MyLiveDetailCatalogActivity catalog() {
        MyLiveDetailCatalogActivity.start(host(), 201);
        MyLiveDetailCatalogActivity a = next(MyLiveDetailCatalogActivity.class);
        waitText(a, "冲刺直播");
        clickText(root(a), "冲刺直播");
        return a;
    }

    /** The replay of unit 2002 entered from the catalogue on Wi-Fi (L10). */
    static CCLiveReplayActivity enterReplay(StubServer server) {
        MyLiveDetailCatalogActivity a = catalog(server);
        wifi();
        clickText(root(a), "基础护理回放");
        return launch(CCLiveReplayActivity.class, opened(CCLiveReplayActivity.class));
    }
}

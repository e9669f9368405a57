/*
 * Tests the 学习中心 tab of MainActivity. A bought class is listed with its progress and opens the
 * player. The empty state offers a buy link, and a pull-to-refresh shows a purchase made
 * meanwhile. The logged-out state offers a login link and reloads after logging in. learnCenter
 * switches tabs through the bottom navigator's label and returns tab 1's view, which the tests
 * poll, since the list loads asynchronously.
 */
package com.example.administrator.livezhengren.learn;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.home.Home.page;
import static com.example.administrator.livezhengren.home.Home.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.home.Home;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayVideoActivity;
import com.example.administrator.livezhengren.project.video.activity.SelectClassCenterActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** V1: the learning centre tab: my bought video classes (网课) and lives (直播), pull-to-refresh, the login and no-purchase states. */
@RunWith(RobolectricTestRunner.class)
public class V1LearnCenterTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** MainActivity with its second tab, 学习中心, chosen as the user does. */
    static View learnCenter(MainActivity main) {
        // Selecting by label runs the navigator's own click handling before the page view is read.
        clickText(main.getBottomNavigator(), "学习中心");
        return page(main, 1);
    }

    @Test
    public void myBoughtClassesAreListedAndOpenThePlayer() {
        int userId = started(true);
        // Bought on the server before MainActivity starts, so the first load already lists the
        // class.
        app.server.markBought(userId, 1, 101);
        MainActivity main = launch(MainActivity.class);
        View center = learnCenter(main);
        waitUntil("my classes", () -> texts(center).contains("护士资格精讲班"));
        // A class that was just bought shows 0% progress.
        assertTrue(texts(center).contains("已学0%"));
        clickText(center, "护士资格精讲班");
        Home.started(main, PlayVideoActivity.class);
    }

    @Test
    public void pullToRefreshShowsAPurchaseMadeMeanwhile() {
        int userId = started(true);
        MainActivity main = launch(MainActivity.class);
        View center = learnCenter(main);
        waitUntil("the no-purchase state", () -> texts(center).contains("还未购买课程"));
        clickText(center, "去购课");
        // The buy link opens the class centre at TRANSMIT_POSITION 0; the default -1 makes a
        // missing extra fail.
        assertEquals(0, Home.started(main, SelectClassCenterActivity.class).getIntExtra("TRANSMIT_POSITION", -1));
        // Bought only after the page has loaded, so only the refresh below can show it.
        app.server.markBought(userId, 1, 101);
        ((SmartRefreshLayout) center.findViewById(R.id.refreshLayout)).autoRefresh();
        waitUntil("the reloaded list", () -> texts(center).contains("护士资格精讲班"));
    }

    @Test
    public void loggedOutAsksToLogIn() {
        started(false);
        MainActivity main = launch(MainActivity.class);
        View center = learnCenter(main);
        waitUntil("the login prompt", () -> texts(center).contains("还未登录，请登录"));
        clickText(center, "去登录");
        Home.started(main, LoginActivity.class);
        AppTestSupport.login("demo", "123456"); // stores the user as the login screen does, and tells the pages
        // The page reloads by itself after the login, with no refresh, and now shows the
        // no-purchase state.
        waitUntil("the reload after the login", () -> texts(center).contains("还未购买课程"));
    }
}

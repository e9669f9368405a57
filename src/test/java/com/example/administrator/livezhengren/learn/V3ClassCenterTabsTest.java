/*
 * Opens the course centre the way a user does, from the home page's 选课中心 shortcut, and walks its
 * three tabs. classCenter is shared with V4 and V5, which use it to reach the centre before their
 * own checks. The test first waits for the 网课 list, the tab shown on opening, then selects each
 * other tab and checks its content.
 */
package com.example.administrator.livezhengren.learn;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.home.Home.page;
import static com.example.administrator.livezhengren.home.Home.started;
import static com.example.administrator.livezhengren.home.Home.tap;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.home.Home;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.video.activity.SelectClassCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** V3: the course centre (选课中心) opened from the home tab: its three tabs 网课, 直播, 高端面授. */
@RunWith(RobolectricTestRunner.class)
public class V3ClassCenterTabsTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** The course centre as the home tab's 选课中心 shortcut opens it. */
    static Activity classCenter() {
        MainActivity main = Home.main();
        tap(page(main, 0), R.id.ll_class_center);
        Activity center = follow(main);
        assertTrue(center instanceof SelectClassCenterActivity);
        return center;
    }

    @Test
    public void threeTabsOfTheCourseCentre() {
        started(false);
        Activity center = classCenter();
        View root = center.getWindow().getDecorView();
        waitUntil("the video classes", () -> texts(root).contains("护士资格精讲班"));
        // All visible texts go into the failure message, so a missing tab label shows what was
        // actually on screen.
        assertTrue(texts(root).toString(), texts(root).containsAll(java.util.Arrays.asList("选课中心", "网课", "直播", "高端面授")));
        Home.tab(root, "直播");
        waitUntil("the live classes", () -> texts(root).contains("护士资格直播冲刺班"));
        Home.tab(root, "高端面授");
        // The 高端面授 tab's notice is asserted at once, with no wait, unlike the two list tabs.
        assertTrue(texts(root).contains("名师线下小班授课，班次与报名请咨询在线客服。"));
        // The consult button on that tab starts the web page activity.
        clickText(root, "咨询客服");
        Home.started(center, HtmlActivity.class);
    }
}

/*
 * Checks the 免费课程 tab of the free screen, which lists only the major's free classes, and that
 * playing one starts the player when logged in and the login screen when not. freeClasses selects
 * the tab and waits for the free class, so both tests start from the same loaded list.
 */
package com.example.administrator.livezhengren.learn;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.home.Home.started;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.home.Home;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** V7: the free classes of the major (free screen, tab 免费课程); playing one needs a login. */
@RunWith(RobolectricTestRunner.class)
public class V7FreeClassTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    private static View freeClasses(Activity free) {
        View root = free.getWindow().getDecorView();
        Home.tab(root, "免费课程");
        waitUntil("the free classes", () -> texts(root).contains("护理入门免费课"));
        return root;
    }

    @Test
    public void freeClassesOfTheMajorOpenThePlayer() {
        started(true);
        Activity free = V6FreeTabsTest.free();
        View root = freeClasses(free);
        // The row shows the major and 1 lesson, the 免费 tag and the viewer count.
        assertTrue(texts(root).toString(), texts(root).containsAll(java.util.Arrays.asList("护士资格   |   共1课时", "免费", "800人已看")));
        assertTrue(!texts(root).contains("护士资格精讲班")); // paid classes are not listed
        clickText(root, "护理入门免费课");
        Home.started(free, PlayVideoActivity.class);
    }

    @Test
    public void playingNeedsALogin() {
        started(false);
        Activity free = V6FreeTabsTest.free();
        clickText(freeClasses(free), "护理入门免费课");
        // Logged out by started(false), the same tap starts LoginActivity instead of
        // PlayVideoActivity.
        Home.started(free, LoginActivity.class);
    }
}

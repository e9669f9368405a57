/*
 * Opens the free screen from the home page's 免费课程 shortcut and checks the 免费试听 tab it shows first:
 * the major's trial videos with their lecturer and duration line, opening one, and the share
 * button. free() is reused by V7 to reach the same screen, whose other tab 免费课程 is labelled here
 * too.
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
import com.example.administrator.livezhengren.project.video.activity.FreeActivity;
import com.example.administrator.livezhengren.project.video.activity.FreeVideoDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** V6: the free screen opened from the home tab: tab 免费试听 lists the major's trial videos (a tap opens one), share. */
@RunWith(RobolectricTestRunner.class)
public class V6FreeTabsTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** The free screen as the home tab's 免费课程 shortcut opens it. */
    static Activity free() {
        // Taps the shortcut on the first home page and follows the activity it started; the
        // instanceof check stops the test if the shortcut leads to anything but FreeActivity.
        MainActivity main = Home.main();
        tap(page(main, 0), R.id.ll_free_video);
        Activity free = follow(main);
        assertTrue(free instanceof FreeActivity);
        return free;
    }

    @Test
    public void trialVideosOfTheMajorOpenTheTrialPlayer() {
        started(false);
        Activity free = free();
        View root = free.getWindow().getDecorView();
        waitUntil("the trial videos", () -> texts(root).contains("体温的测量"));
        // Both tab labels, a video title and the formatted lecturer and duration line must all be
        // on screen.
        assertTrue(texts(root).toString(), texts(root).containsAll(java.util.Arrays.asList("免费试听", "免费课程", "如何备考护士资格", "讲师：李明   时长：00:15:00")));
        clickText(root, "体温的测量");
        // A trial video opens FreeVideoDetailActivity, even with no user logged in.
        Home.started(free, FreeVideoDetailActivity.class);
        // The share button is tapped on the free screen itself, still the current view since the
        // detail screen was only recorded; it must bring up a showing dialog.
        tap(root, R.id.iv_share);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

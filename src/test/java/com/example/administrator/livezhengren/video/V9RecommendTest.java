/*
 * Opens the trial list for major 11 and the 体温的测量 detail, then checks both recommendation pages.
 * Clicking 护士资格精讲班 on the first page must start ClassDetailActivity with TRANSMIT_ID 101. After
 * the ViewPager moves to its second page, clicking 护士资格直播冲刺班 must start LiveDetailActivity.
 */
package com.example.administrator.livezhengren.video;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.video.activity.ClassDetailActivity;
import com.example.administrator.livezhengren.project.video.activity.FreeActivity;
import com.example.administrator.livezhengren.project.video.activity.LiveDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** V9: the trial video's 推荐网课 / 推荐直播 tabs list the server's classes of the major and open their detail pages. */
@RunWith(RobolectricTestRunner.class)
public class V9RecommendTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void recommendedClassAndLiveOpenTheirDetails() {
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        final FreeActivity free = launch(FreeActivity.class);
        waitUntil("the trial list", () -> texts(free.getWindow().getDecorView()).contains("体温的测量"));
        clickText(free.getWindow().getDecorView(), "体温的测量");
        // The detail's type is not asserted here; the activity is kept so the intents it starts
        // can be read from its shadow.
        final Activity detail = follow(free);
        final View root = detail.getWindow().getDecorView();
        // The recommended classes appear after the screen opens, so the click waits for the class
        // name.
        waitUntil("the recommended classes", () -> texts(root).contains("护士资格精讲班"));
        clickText(root, "护士资格精讲班");
        // getNextStartedActivity takes the intent off the shadow's queue, so the later call reads
        // the live detail's intent and not this one.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ClassDetailActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so a missing TRANSMIT_ID extra fails against 101.
        assertEquals(101, next.getIntExtra("TRANSMIT_ID", 0));

        ((ViewPager) detail.findViewById(R.id.vp_content)).setCurrentItem(1, false);
        // The ViewPager has just moved to its second page without animation. That page's list
        // shows up on its own, so the test waits for it before clicking.
        waitUntil("the recommended lives", () -> texts(root).contains("护士资格直播冲刺班"));
        clickText(root, "护士资格直播冲刺班");
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}

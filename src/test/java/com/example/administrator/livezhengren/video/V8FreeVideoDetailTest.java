/*
 * Opens the trial list for major 11, clicks its 体温的测量 entry and follows it to the next screen. It
 * then checks that this screen is a FreeVideoDetailActivity and that it shows the section's texts
 * 1次, 体温的测量 and 李明.
 */
package com.example.administrator.livezhengren.video;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.project.video.activity.FreeActivity;
import com.example.administrator.livezhengren.project.video.activity.FreeVideoDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** V8: a free trial video opened from the 免费试听 list shows the server's section detail. */
@RunWith(RobolectricTestRunner.class)
public class V8FreeVideoDetailTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void trialVideoShowsItsDetail() {
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        final FreeActivity free = launch(FreeActivity.class);
        // The list fills in after launch, so the test waits for the entry's text before clicking;
        // an earlier click would find nothing to click.
        waitUntil("the trial list", () -> texts(free.getWindow().getDecorView()).contains("体温的测量"));
        clickText(free.getWindow().getDecorView(), "体温的测量");
        Activity detail = follow(free);
        assertTrue(detail instanceof FreeVideoDetailActivity);
        final View root = detail.getWindow().getDecorView();
        // The checks run only once 1次 is on screen. The final assertion passes all visible texts
        // as its message, so a failure lists what was shown.
        waitUntil("the section detail", () -> texts(root).contains("1次"));
        assertTrue(texts(root).toString(), texts(root).contains("体温的测量") && texts(root).contains("李明"));
    }
}

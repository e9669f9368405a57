/*
 * Opens the news screen, starts its category picker, and picks the second category. The test
 * returns the result by hand, then checks that the pager moved to that category and its news
 * loaded. Robolectric does not run a started activity by itself, so the test launches the picker
 * from the captured intent and feeds its result back to the news screen.
 */
package com.example.administrator.livezhengren.extra;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.extra.activity.NewsTypeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** X4: the category picker of the news screen: picking a category turns the news screen to its page. */
@RunWith(RobolectricTestRunner.class)
public class X4NewsTypeTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void pickACategory() {
        Screens.ready();
        Activity news = Screens.tap(launch(MainActivity.class), R.id.tv_more_news);
        View root = news.getWindow().getDecorView();
        // Waits until the categories have arrived, because the picker offers the same list.
        waitUntil("the categories", () -> texts(root).contains("备考指南"));

        news.findViewById(R.id.iv_type).performClick();
        // The type icon starts the picker for a result, and the intent is only captured here.
        Intent pick = shadowOf(news).getNextStartedActivityForResult().intent;
        // Launching from that same intent gives the picker whatever extras the news screen sent.
        Activity picker = launch(NewsTypeActivity.class, pick);
        clickText(picker.getWindow().getDecorView(), "备考指南");
        // Picking a category sets the result and finishes the picker.
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data to the news screen, as if the picker had
        // returned.
        shadowOf(news).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Drawing a frame lets the pager finish its smooth scroll to the chosen page.
        Screens.frame(root);

        // Index 1 is the second category, the one that was picked.
        assertEquals(1, ((ViewPager) news.findViewById(R.id.vp_content)).getCurrentItem());
        waitUntil("the news of 备考指南", () -> texts(root).contains("备考护士资格的三个阶段"));
    }
}

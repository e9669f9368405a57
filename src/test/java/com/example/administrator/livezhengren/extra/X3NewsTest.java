/*
 * Opens the news screen from the home tab's more link and checks that the server's categories
 * appear as tabs, with only the first category's news shown. It then taps a headline and checks
 * that the web page screen opens marked as coming from news, with that item's page URL on the test
 * server.
 */
package com.example.administrator.livezhengren.extra;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** X3: the news screen from the home tab: the server's categories as tabs, each with its news; a tap opens the news page. */
@RunWith(RobolectricTestRunner.class)
public class X3NewsTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void categoriesAndTheirNews() {
        Screens.ready();
        // Screens.tap returns the activity that the more-news link started.
        Activity news = Screens.tap(launch(MainActivity.class), R.id.tv_more_news);
        View root = news.getWindow().getDecorView();
        waitUntil("the categories and the first one's news", () -> texts(root).containsAll(
                java.util.Arrays.asList("考试动态", "备考指南", "2030年护士资格考试报名通知")));
        assertFalse(texts(root).contains("备考护士资格的三个阶段")); // the other tab's news

        // Tapping a headline starts the web page screen, which follow picks up.
        clickText(root, "2030年护士资格考试报名通知");
        Activity page = follow(news);
        assertTrue(page instanceof HtmlActivity);
        // The origin travels in the intent extra under this key, and for a headline it must be the
        // news origin.
        assertEquals(HtmlActivity.FROM_NEWS, page.getIntent().getIntExtra("TRANSMIT_FROMWHERE", 0));
        // The URL joins the test server's base with the news item's page path.
        assertEquals(app.server.baseUrl() + "/page/news701", Screens.loadedUrl(page));
    }
}

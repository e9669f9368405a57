/*
 * Opens the campaigns list from the home tab's more link and waits for the three campaigns from
 * the server. It then taps one and checks that the web page screen opens with the campaign's title
 * and its page URL on the test server.
 */
package com.example.administrator.livezhengren.extra;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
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

/** X5: the campaigns from the home tab's "more"; a campaign opens its page. */
@RunWith(RobolectricTestRunner.class)
public class X5MoreActiveTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void campaignsAndTheirPages() {
        Screens.ready();
        // The more link starts the campaigns screen, which Screens.tap follows.
        Activity more = Screens.tap(launch(MainActivity.class), R.id.tv_more_active);
        View root = more.getWindow().getDecorView();
        // The campaigns come from the server, so the test waits until all three names are shown.
        waitUntil("the campaigns", () -> texts(root).containsAll(java.util.Arrays.asList("寒假集训营", "21天系统备考", "药学冲刺营")));

        // Tapping a campaign name starts its web page, which follow picks up.
        clickText(root, "药学冲刺营");
        Activity page = follow(more);
        assertTrue(page instanceof HtmlActivity);
        assertTrue(texts(page.getWindow().getDecorView()).contains("药学冲刺营"));
        // The page path is the campaign's own, under the test server's base URL.
        assertEquals(app.server.baseUrl() + "/page/camp2", Screens.loadedUrl(page));
    }
}

/*
 * Checks the 网课 tab of the course centre: the rows of the major's video classes and which screen a
 * tap opens, which depends on whether the class is bought or free. Purchases are set on the test
 * server before the centre opens, since the list is read from the server when it loads. A third
 * test stops the server to reach the load-failure state.
 */
package com.example.administrator.livezhengren.learn;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.home.Home.page;
import static com.example.administrator.livezhengren.home.Home.started;
import static com.example.administrator.livezhengren.home.Home.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.home.Home;
import com.example.administrator.livezhengren.project.video.activity.ClassDetailActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** V4: the video classes of the major (course centre, tab 网课): a bought or free class opens the player, others their detail page. */
@RunWith(RobolectricTestRunner.class)
public class V4ClassCenterTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void classesOfTheMajorOpenDetailOrPlayer() {
        started(true);
        Activity center = V3ClassCenterTabsTest.classCenter();
        View root = center.getWindow().getDecorView();
        waitUntil("the video classes", () -> texts(root).contains("护士资格精讲班"));
        // Each row shows the major and lesson count, a discount tag, and the free class 护理入门免费课
        // sits in the same list as the paid one.
        assertTrue(texts(root).toString(), texts(root).containsAll(java.util.Arrays.asList("护士资格   |   共3课时", "限时特惠", "护理入门免费课")));
        clickText(root, "护士资格精讲班");
        // An unbought paid class opens ClassDetailActivity with its id, 101.
        assertEquals(101, Home.started(center, ClassDetailActivity.class).getIntExtra("TRANSMIT_ID", 0));
        clickText(root, "护理入门免费课"); // free: counted as bought
        Home.started(center, PlayVideoActivity.class);
    }

    @Test
    public void aBoughtClassIsMarkedAndPlays() {
        // started(true) returns the user id, passed straight to markBought so class 101 counts as
        // bought before the centre loads.
        app.server.markBought(started(true), 1, 101);
        Activity center = V3ClassCenterTabsTest.classCenter();
        View root = center.getWindow().getDecorView();
        waitUntil("the video classes", () -> texts(root).contains("护士资格精讲班"));
        // Takes the first row of the list, which this test expects to be 护士资格精讲班, the class just
        // marked bought.
        View row = ((android.support.v7.widget.RecyclerView) root.findViewById(R.id.rvContent)).getChildAt(0);
        // A visible ivOverBuy badge is the row's bought mark.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivOverBuy).getVisibility());
        clickText(root, "护士资格精讲班");
        // Bought, the same tap that opened the detail page in the first test now starts the
        // player.
        Home.started(center, PlayVideoActivity.class);
    }

    @Test
    public void serverDownShowsTheNetworkError() {
        started(false);
        // The home screen is opened while the server still runs, so only the course centre's own
        // load meets the stopped server.
        MainActivity main = Home.main();
        app.server.stop();
        tap(page(main, 0), R.id.ll_class_center);
        View root = follow(main).getWindow().getDecorView();
        // The failed load shows the network error text in the centre in place of any classes.
        waitUntil("the network error", () -> texts(root).contains("加载失败，请检查网络是否连接"));
    }
}

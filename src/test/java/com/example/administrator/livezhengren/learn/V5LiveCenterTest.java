/*
 * Checks the course centre's 直播 tab: the major's live class row, and where a tap leads,
 * LiveDetailActivity when the class is not bought and MyLiveDetailCatalogActivity once class 201
 * is bought. liveTab selects the tab and waits for the row so both tests start from a loaded list.
 */
package com.example.administrator.livezhengren.learn;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.home.Home.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.home.Home;
import com.example.administrator.livezhengren.project.video.activity.LiveDetailActivity;
import com.example.administrator.livezhengren.project.video.activity.MyLiveDetailCatalogActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** V5: the live classes of the major (course centre, tab 直播): bought ones open their catalogue, others their detail page. */
@RunWith(RobolectricTestRunner.class)
public class V5LiveCenterTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Returns the decor view, so text lookups cover the whole screen, only after the live row has
     * loaded.
     */
    private static View liveTab(Activity center) {
        View root = center.getWindow().getDecorView();
        Home.tab(root, "直播");
        waitUntil("the live classes", () -> texts(root).contains("护士资格直播冲刺班"));
        return root;
    }

    @Test
    public void liveClassesOfTheMajorOpenTheirDetailPage() {
        started(false);
        Activity center = V3ClassCenterTabsTest.classCenter();
        View root = liveTab(center);
        // Row description format: the major, 4 lessons, 2 already broadcast.
        assertTrue(texts(root).toString(), texts(root).contains("护士资格   |   4节课   |   已播2节课"));
        clickText(root, "护士资格直播冲刺班");
        assertEquals(201, Home.started(center, LiveDetailActivity.class).getIntExtra("TRANSMIT_ID", 0));
    }

    @Test
    public void aBoughtLiveClassOpensItsCatalogue() {
        // The purchase is set before classCenter so the list loads in the bought state.
        app.server.markBought(started(true), 3, 201);
        Activity center = V3ClassCenterTabsTest.classCenter();
        clickText(liveTab(center), "护士资格直播冲刺班");
        // The catalogue receives the same class id, 201, that the detail page gets when the class
        // is unbought.
        assertEquals(201, Home.started(center, MyLiveDetailCatalogActivity.class).getIntExtra("TRANSMIT_ID", 0));
    }
}

/*
 * Robolectric tests of the catalogue screen of class 201, run against the stub server through the
 * shared Live helpers. Each test reaches the catalogue through Live.catalog: major 11 is chosen
 * and the user is logged in, and class 201 is marked bought when the server is passed. The screen
 * is then opened and its 冲刺直播 section expanded. Wi-Fi is set before any unit is tapped. A tap on a
 * unit title must start a given screen or show a given toast, and Live.startedIntent(null) asserts
 * that a tap started nothing.
 */
package com.example.administrator.livezhengren.live;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.live.Live.root;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.cclive.replay.CCLiveReplayActivity;
import com.example.administrator.livezhengren.project.video.activity.MyLiveDetailCatalogActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayLivePlaybackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L3: the catalogue of a bought live class; its units open the live room, the replay or the recorded player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Live.TALL)
public class L3MyLiveDetailCatalogTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void catalogueOfABoughtClassOpensAReplay() {
        // The server-taking overload marks class 201 bought for the logged-in user before opening
        // the screen, unlike the no-argument catalog() used by the third test.
        MyLiveDetailCatalogActivity catalog = Live.catalog(app.server);
        // shows compares exact strings, so the header text must keep its three spaces between the
        // unit count and the played count.
        Live.shows(catalog, "4节课   已播2节课", "正在直播", "直播回放", "直播未开始", "护理学基础（录播回放）");
        Live.wifi();
        clickText(root(catalog), "基础护理回放");
        Intent replay = Live.opened(CCLiveReplayActivity.class);
        // The replay gets the unit as a serialized CCLivePlayActivity.TransmitEntity under
        // "TRANSMIT_ENTITY"; the values checked below are the stub server's data for unit 2002.
        CCLivePlayActivity.TransmitEntity unit = (CCLivePlayActivity.TransmitEntity) replay.getSerializableExtra("TRANSMIT_ENTITY");
        assertEquals(2002, unit.sectionId);
        assertEquals(11, unit.categoryId);
        assertEquals("基础护理回放", unit.courseName);
        assertEquals("李明", unit.roomName);
    }

    @Test
    public void eachUnitStateHasItsWay() {
        MyLiveDetailCatalogActivity catalog = Live.catalog(app.server);
        Live.wifi();
        clickText(root(catalog), "备考公开课（未开始）");
        assertEquals("本场次直播未开始，敬请期待", Live.toast());
        // getNextStartedActivity consumes the queue, so asserting null proves the not-started unit
        // opened nothing and leaves the queue empty for the next opened() wait.
        Live.startedIntent(null);
        clickText(root(catalog), "护理学基础（录播回放）");
        Live.opened(PlayLivePlaybackActivity.class);
        clickText(root(catalog), "考前重点串讲（直播中）");
        Live.opened(CCLivePlayActivity.class);
    }

    @Test
    public void unboughtClassGetsNoRoom() {
        // Logged in but with no markBought call, so class 201 stays unbought for this user.
        Live.started(11, true);
        MyLiveDetailCatalogActivity catalog = Live.catalog();
        Live.wifi();
        clickText(root(catalog), "考前重点串讲（直播中）");
        // The refusal arrives after an asynchronous step, so the toast is polled with waitUntil
        // instead of being read once.
        AppTestSupport.waitUntil("the room's refusal", () -> "加入房间失败，登录信息不完整".equals(Live.toast()));
        Live.startedIntent(null);
    }
}

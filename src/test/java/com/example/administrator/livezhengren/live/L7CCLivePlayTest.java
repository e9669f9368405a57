/*
 * Tests of CCLivePlayActivity as reached through Live.enterRoom: major 11, class 201 bought, Wi-Fi
 * on, live unit 2001 tapped in the upcoming-lives list, and the started room launched. The first
 * test checks the unit passed in and the room's header. It then advances the clock 5 s and pauses
 * the room, after which the watch time must reach the server, read back with RequestMyLiveEntity.
 * The second test swipes to the recommend page and checks that a class tap opens the detail page
 * flagged FROM_LIVE_ROOM. It then confirms the exit dialog and checks that the room finishes.
 */
package com.example.administrator.livezhengren.live;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.live.Live.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestMyLiveEntity;
import com.example.administrator.livezhengren.model.response.ResponseMyLiveEntity;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.video.activity.LiveDetailActivity;
import com.example.administrator.livezhengren.project.video.fragment.LiveDetailCatalogFragment;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L7: the CC live room entered from L1: the unit's teacher and gifts, the tabs, the watch time reported on leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Live.TALL)
public class L7CCLivePlayTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void liveRoomShowsTheUnitAndReportsTheTimeWatched() {
        CCLivePlayActivity room = Live.enterRoom(app.server);
        CCLivePlayActivity.TransmitEntity unit = (CCLivePlayActivity.TransmitEntity) room.getIntent().getSerializableExtra("TRANSMIT_ENTITY");
        assertEquals("考前重点串讲（直播中）", unit.courseName);
        assertEquals(2001, unit.sectionId);
        // 李明 is the unit's teacher and 3 is the gift count before any gift; L8 expects it to reach
        // 8 after five roses.
        Live.shows(room, "李明", "3", "说点什么...");

        // Moves the scheduler 5000 ms; the server is then expected to hold 5, i.e. the time is
        // reported in whole seconds.
        AppTestSupport.advance(5000);
        // The test relies on pausing the room to send the watch time; the read is polled because
        // the upload is asynchronous.
        AppTestSupport.pause(room);
        // enterRoom does not return the user id, so it is read from the preferences where login
        // stored it.
        final int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        AppTestSupport.waitUntil("the watch time on the server", () -> {
            ResponseMyLiveEntity mine = MingToolGsonHelper.toBean(call(new RequestMyLiveEntity(userId)), ResponseMyLiveEntity.class);
            // The isEmpty check comes first so that get(0) is never reached while the upload is
            // still pending.
            return !mine.getData().getStudyHistory().isEmpty() && mine.getData().getStudyHistory().get(0).getStudyTimes() == 5;
        });
    }

    @Test
    public void recommendTabAndLeavingTheRoom() {
        CCLivePlayActivity room = Live.enterRoom(app.server);
        ((ViewPager) room.findViewById(R.id.vp_content)).setCurrentItem(1); // a swipe to the recommend page
        // Without settling, the page change would not finish and the recommend page's rows would
        // not be ready to tap.
        Live.settle(room);
        Live.waitText(room, "护士资格直播冲刺班");
        clickText(root(room), "护士资格直播冲刺班");
        // The default -1 distinguishes a missing extra from any real from-where flag.
        assertEquals(LiveDetailCatalogFragment.FROM_LIVE_ROOM,
                Live.startedIntent(LiveDetailActivity.class).getIntExtra("TRANSMIT_FROMWHERE", -1));

        // Back does not leave at once; it shows a confirmation, and only 确定 finishes the room.
        room.onBackPressed();
        assertTrue(Live.dialog().contains("您确定退出直播间？"));
        Live.tapInDialog("确定");
        assertTrue(room.isFinishing());
    }
}

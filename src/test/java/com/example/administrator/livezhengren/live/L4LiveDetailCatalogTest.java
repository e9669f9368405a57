/*
 * Tests of the 课程目录 tab inside LiveDetailActivity, opened the way LiveDetailActivity.start opens
 * it with a class id and a from-where flag. The private catalogue helper launches the page from a
 * host activity, selects the tab and expands one section. The tests then tap unit titles and check
 * which screen starts or which toast shows. No test marks a class bought, so the private unit of
 * class 201 is refused while the public unit of major 12 plays. Opening with FROM_LIVE_ROOM
 * instead of FROM_CATALOG makes even the recorded unit refuse, because a room is already open.
 */
package com.example.administrator.livezhengren.live;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.live.Live.root;
import static org.junit.Assert.assertEquals;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.video.activity.LiveDetailActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayLivePlaybackActivity;
import com.example.administrator.livezhengren.project.video.fragment.LiveDetailCatalogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L4: the 课程目录 tab of a live class's detail page (opened from L2); public started units play, others say why not. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Live.TALL)
public class L4LiveDetailCatalogTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void catalogueTabPlaysAPublicLive() {
        // Major 12's stub data holds the public class 202 with its live unit 2005, so no purchase
        // is needed for it to play.
        Live.started(12, true);
        Live.wifi();
        LiveDetailActivity detail = catalogue(202, LiveDetailCatalogFragment.FROM_CATALOG, "公开直播");
        // One unit and none played yet; the exact spacing matters because shows compares whole
        // strings.
        Live.shows(detail, "1节课   已播0节课", "正在直播");
        clickText(root(detail), "药理学公开课（直播中）");
        CCLivePlayActivity.TransmitEntity unit = (CCLivePlayActivity.TransmitEntity) Live.opened(CCLivePlayActivity.class)
                .getSerializableExtra("TRANSMIT_ENTITY");
        assertEquals(2005, unit.sectionId);
        assertEquals(12, unit.categoryId);
        assertEquals("张华", unit.roomName);
    }

    @Test
    public void lockedNotStartedRecordedAndInARoom() {
        Live.started(11, true);
        Live.wifi();
        LiveDetailActivity detail = catalogue(201, LiveDetailCatalogFragment.FROM_CATALOG, "冲刺直播");
        clickText(root(detail), "考前重点串讲（直播中）");
        // Class 201 was never marked bought in this test, so its non-public live unit only toasts.
        assertEquals("该直播为非公开直播，请购买本班次", Live.toast());
        clickText(root(detail), "备考公开课（未开始）");
        assertEquals("本场次直播未开始，敬请期待", Live.toast());
        // Confirms the not-started unit started nothing, and empties the queue before the recorded
        // unit's opened() wait.
        Live.startedIntent(null);
        clickText(root(detail), "护理学基础（录播回放）");
        Live.opened(PlayLivePlaybackActivity.class);

        // Same class and section, now flagged as opened from a live room: the recorded unit that
        // played above now only toasts.
        detail = catalogue(201, LiveDetailCatalogFragment.FROM_LIVE_ROOM, "冲刺直播");
        clickText(root(detail), "护理学基础（录播回放）");
        assertEquals("您已在一个直播间中，请退出该直播间重新进入", Live.toast());
        Live.startedIntent(null);
    }

    /** The detail page as LiveDetailActivity.start opens it, its catalogue tab chosen and the section opened. */
    private static LiveDetailActivity catalogue(int classId, int fromWhere, String section) {
        // Live.host() supplies a plain launched Activity as the context; start only queues the
        // intent, which Live.next then checks and launches.
        LiveDetailActivity.start(Live.host(), classId, fromWhere);
        LiveDetailActivity detail = Live.next(LiveDetailActivity.class);
        // The tab title is waited for first, because selectTab needs the tab to be on screen.
        Live.waitText(detail, "课程目录");
        AppTestSupport.selectTab(root(detail), "课程目录");
        // The section's title appears only after the tab's data loads; tapping it opens the
        // section so that its unit rows are on screen for clickText.
        Live.waitText(detail, section);
        clickText(root(detail), section);
        return detail;
    }
}

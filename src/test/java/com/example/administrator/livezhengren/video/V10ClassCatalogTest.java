/*
 * Drives the course catalogue through the Video helpers. From the class detail's trial catalogue,
 * a free section opens PlayVideoActivity, and an unbought one only raises a toast. In the player
 * of a bought class, playback waits for an answer to the mobile-data question, then runs section
 * after section until the chapter ends. The last test requires the detail page to leave no sticky
 * catalogue event on EventBus. Otherwise the player opened next could show the wrong class's
 * catalogue.
 */
package com.example.administrator.livezhengren.video;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.video.Video.root;
import static com.example.administrator.livezhengren.video.Video.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.model.eventbus.EventBusClassDetailCatalogEntity;
import com.example.administrator.livezhengren.project.video.activity.ClassDetailActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayVideoActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** V10: the course catalogue, as the class detail's 试听目录 (trial) and as the player's 目录. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Video.TALL)
public class V10ClassCatalogTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void trialSectionPlaysInThePlayer() {
        Video.started(true);
        // Wifi is set before the click, so the player starts without the mobile-data question the
        // bought-class test waits for.
        Video.wifi();
        clickText(root(Video.trialCatalog(101, "护士资格精讲班", "基础护理学", "第一章 生命体征")), "体温的测量");
        PlayVideoActivity player = Video.next(PlayVideoActivity.class);
        waitText(player, "基础护理学");
        assertEquals("体温的测量", Video.playing(player));
    }

    @Test
    public void trialCatalogueRefusesAnUnboughtSection() {
        Video.started(true);
        ClassDetailActivity detail = Video.trialCatalog(101, "护士资格精讲班", "基础护理学", "第一章 生命体征");
        clickText(root(detail), "脉搏与呼吸");
        assertEquals("您还未购买该课程,请先购买", Video.toast());
        // The refusal must start no activity: the user stays on the detail page.
        assertNull(shadowOf(AppTestSupport.app()).getNextStartedActivity());
    }

    @Test
    public void boughtClassPlaysOnFromTheFirstSectionAfterTheWifiQuestion() {
        // markBought takes the id that Video.started returns. The 1 is the kind under which a
        // class is counted, as isBought(userId, 1, 101) in V18 also shows.
        app.server.markBought(Video.started(true), 1, 101);
        PlayVideoActivity player = Video.player(101, "护士资格精讲班");
        waitUntil("the wifi question", () -> Video.dialog() != null);
        assertTrue(Video.dialog().contains("您现在未处于wifi状态，是否允许播放？"));
        // Nothing plays until the question is answered, so the playing name is still empty.
        assertEquals("", Video.playing(player));
        // Switching to wifi before 确定 keeps the later sections from asking again. V11 shows that
        // on mobile data the player asks before each section.
        Video.wifi();
        Video.tapInDialog("确定");
        // each video ends after the stand-in player's minute: the catalogue plays the next one, to the chapter's end
        waitUntil("the chapter's end", () -> {
            // Each poll moves the fake clock 5 s, so a section's minute passes in about twelve
            // polls.
            AppTestSupport.advance(5000);
            return "没有下一节".equals(Video.toast());
        });
        // After the "没有下一节" toast, the last section of the chapter is still the one playing.
        assertEquals("脉搏与呼吸", Video.playing(player));
    }

    @Test
    public void playerShowsItsOwnCatalogueAfterADetailPage() {
        app.server.markBought(Video.started(true), 1, 103);
        Video.wifi();
        Video.trialCatalog(101, "护士资格精讲班", "基础护理学", "第一章 生命体征");
        // The detail page just shown for class 101 must leave no sticky catalogue event. Otherwise
        // the player for class 103 could pick up 基础护理学 instead of loading its own 药理学.
        assertNull(EventBus.getDefault().getStickyEvent(EventBusClassDetailCatalogEntity.class));
        PlayVideoActivity player = Video.player(103, "药学基础班");
        waitText(player, "药理学");
        assertFalse(texts(root(player)).contains("基础护理学"));
    }
}

/*
 * An unbought paid unit's 购买 button on the more-lives list leads to the live classes that hold the
 * unit, and a class there opens its detail page with the 立即购买 button. A second test covers an
 * unknown unit id, which shows the empty-state text, and buying while logged out, which starts
 * LoginActivity.
 */
package com.example.administrator.livezhengren.live;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.live.Live.root;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.LiveDetailActivity;
import com.example.administrator.livezhengren.project.video.activity.UnitLiveClassActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L2: an unbought paid unit opens the live classes that hold it; a class opens its detail page to buy it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Live.TALL)
public class L2UnitLiveClassTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void paidUnitListsItsClassesToBuy() {
        Live.started(11, true);
        clickText(root(Live.advance("考前重点串讲（直播中）")), "购买");
        // The 购买 button starts UnitLiveClassActivity with the unit's id, 2001, as TRANSMIT_ID.
        Intent unit = Live.startedIntent(UnitLiveClassActivity.class);
        assertEquals(2001, unit.getIntExtra("TRANSMIT_ID", 0));
        // Robolectric only records the intent, so the class list is launched here from it.
        UnitLiveClassActivity classes = launch(UnitLiveClassActivity.class, unit);
        Live.waitText(classes, "护士资格直播冲刺班");
        // The class row shows the major, lesson and broadcast counts, the buyer count and the
        // teacher.
        Live.shows(classes, "护士资格   |   4节课   |   已播2节课", "已有50人购买", "李明");

        clickText(root(classes), "护士资格直播冲刺班");
        LiveDetailActivity detail = Live.next(LiveDetailActivity.class);
        // The detail page loads its data asynchronously, so wait for its lesson line before
        // checking the rest.
        Live.waitText(detail, "4节课 已播2节课");
        Live.shows(detail, "护士资格直播冲刺班", "立即购买");
    }

    @Test
    public void unknownUnitShowsNothingAndBuyingNeedsLogin() {
        Live.started(11, false);
        // Unit 9999, which the test server has no classes for, gives the empty-state text instead
        // of a list.
        UnitLiveClassActivity.start(Live.host(), 9999);
        Live.waitText(Live.next(UnitLiveClassActivity.class), "暂无内容，请逛逛其他栏目");

        // The detail page of class 201 is opened directly, with no user logged in.
        LiveDetailActivity.start(Live.host(), 201);
        LiveDetailActivity detail = Live.next(LiveDetailActivity.class);
        Live.waitText(detail, "立即购买");
        clickText(root(detail), "立即购买");
        // Buying while logged out starts LoginActivity.
        Live.startedIntent(LoginActivity.class);
    }
}

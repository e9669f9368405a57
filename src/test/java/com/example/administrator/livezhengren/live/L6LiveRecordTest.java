/*
 * Tests of the 轨迹 tab of PlayBack_LiveRecordActivity, which lists the live units the user entered.
 * Entries are created by posting RequestSaveLiveRecordEntity through AppTestSupport.call before
 * the page opens, so the list has a row for unit 2002 under today's date. While class 201 is
 * unbought, a tap on that row starts UnitLiveClassActivity. Once the class is marked bought, the
 * tap first asks to play off Wi-Fi and then opens the CC replay. Logged out, the page offers a
 * login instead of the list.
 */
package com.example.administrator.livezhengren.live;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.live.Live.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.model.request.RequestSaveLiveRecordEntity;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.cclive.replay.CCLiveReplayActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayBack_LiveRecordActivity;
import com.example.administrator.livezhengren.project.video.activity.UnitLiveClassActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** L6: the 轨迹 tab of L5, the lives the user entered by day; unbought units open their classes, bought ones play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Live.TALL)
public class L6LiveRecordTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void timelineOfEnteredLives() {
        // Live.started returns the logged-in user's id, which the record and purchase calls below
        // need.
        int userId = Live.started(11, true);
        call(new RequestSaveLiveRecordEntity(2002, userId)); // what the program posts on entering a room
        PlayBack_LiveRecordActivity tabs = tracks();
        Live.waitText(tabs, "护士资格--基础护理回放");
        // The record was saved moments ago, so the day header is today formatted as yyyy-MM-dd,
        // and must equal the text the page shows.
        Live.shows(tabs, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), "讲师：李明", "购买");
        clickText(root(tabs), "护士资格--基础护理回放");
        // The row for unbought unit 2002 only starts its class screen with the unit id as
        // TRANSMIT_ID; the intent is checked without launching it.
        assertEquals(2002, Live.startedIntent(UnitLiveClassActivity.class).getIntExtra("TRANSMIT_ID", 0));
    }

    @Test
    public void loggedOutIsAskedToLogIn() {
        // Not logged in, so started returns 0 and no record can be posted.
        Live.started(11, false);
        PlayBack_LiveRecordActivity tabs = tracks();
        Live.waitText(tabs, "还未登录，请登录");
        clickText(root(tabs), "去登录");
        Live.startedIntent(LoginActivity.class);
    }

    @Test
    public void boughtReplayAsksOffWifiThenPlays() {
        int userId = Live.started(11, true);
        app.server.markBought(userId, 3, 201);
        call(new RequestSaveLiveRecordEntity(2002, userId));
        PlayBack_LiveRecordActivity tabs = tracks();
        Live.waitText(tabs, "护士资格--基础护理回放");
        clickText(root(tabs), "护士资格--基础护理回放");
        // Live.wifi() is never called here, so the default mobile network makes the tap ask for
        // confirmation before playing.
        assertTrue(Live.dialog().contains("您现在未处于wifi状态，是否允许播放？"));
        Live.tapInDialog("确定");
        // sectionId 2002 shows that the replay opened is the unit the record row named.
        assertEquals(2002, ((CCLivePlayActivity.TransmitEntity)
                Live.opened(CCLiveReplayActivity.class).getSerializableExtra("TRANSMIT_ENTITY")).sectionId);
    }

    /**
     * No tab is selected here, so the tests rely on the page opening on its first tab, 轨迹.
     */
    private static PlayBack_LiveRecordActivity tracks() {
        PlayBack_LiveRecordActivity.start(Live.host());
        return Live.next(PlayBack_LiveRecordActivity.class);
    }
}

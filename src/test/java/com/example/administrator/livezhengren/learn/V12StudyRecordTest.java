/*
 * Tests the study-record screen reached from the mine tab in four cases. A video section watched
 * in the player shows under today's date with its time. A replay position sent to the server shows
 * in the live records. An empty list shows its placeholder, and a logged-out user only gets a
 * toast. The records helper opens the screen as a user would and waits for a given text, so the
 * tests that expect records create them before calling it.
 */
package com.example.administrator.livezhengren.learn;

import static com.example.administrator.livezhengren.AppTestSupport.advance;
import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.home.Home.page;
import static com.example.administrator.livezhengren.home.Home.started;
import static com.example.administrator.livezhengren.home.Home.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.home.Home;
import com.example.administrator.livezhengren.model.request.RequestSectionProgressLengthEntity;
import com.example.administrator.livezhengren.project.cclive.replay.CCLiveReplayActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayVideoActivity;
import com.example.administrator.livezhengren.project.video.activity.StudyRecordActivity;

import com.rmyxw.zr.widget.AliyunVodPlayerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** V12: the study records (by date) opened from the mine tab: watched video sections, replayed lives; the login gate. */
@RunWith(RobolectricTestRunner.class)
public class V12StudyRecordTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** The record screen as the mine tab's entry (tv_class_lookrecord / tv_live_lookrecord) opens it. */
    private static Activity records(int entry, String shown) {
        // A fresh MainActivity is launched, and tab 4 is reached through the bottom navigator's
        // label before the entry is tapped.
        MainActivity main = launch(MainActivity.class);
        clickText(main.getBottomNavigator(), "我的");
        tap(page(main, 4), entry);
        // follow is expected to return the activity that main started, which must be the record
        // screen.
        Activity records = follow(main);
        assertTrue(records instanceof StudyRecordActivity);
        View root = records.getWindow().getDecorView();
        // The expected text doubles as the description of the wait.
        waitUntil(shown, () -> texts(root).contains(shown));
        return records;
    }

    @Test
    public void watchedSectionsOfTodayReplayTheirClass() {
        // Buys item 101 for the logged-in user; the player below is opened for class 101.
        app.server.markBought(started(true), 1, 101);
        Home.wifi();
        // A bare Activity serves only as the context that starts the player.
        Activity host = launch(Activity.class);
        PlayVideoActivity.start(host, new PlayVideoActivity.PlayVideoEntity(101, "护士资格精讲班", "", true));
        Activity player = follow(host);
        AliyunVodPlayerView video = player.findViewById(R.id.vodPlayerView);
        // Each poll advances the clock by 500 ms until the player reaches at least 5500 ms.
        waitUntil("five seconds of 体温的测量 watched", () -> {
            advance(500);
            return video.getCurrentPosition() >= 5500;
        });
        video.getChildAt(1).performClick(); // the player's own pause button: the paused seconds are not counted, the half second before it is
        // Five paused seconds, which must not add to the reported time.
        advance(5000);
        AppTestSupport.pause(player); // leaving reports the time watched
        // Exactly one SectionWatchLength request must reach the server before the records are
        // opened.
        waitUntil("the watch time sent", () -> app.server.calls("SectionWatchLength") == 1);
        Activity screen = records(R.id.tv_class_lookrecord, "体温的测量");
        View root = screen.getWindow().getDecorView();
        // Records are grouped by date, so today's date in the form yyyy-MM-dd must appear.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The section shows 00:00:06 of 00:15:00: at least 5.5 s played before the pause, while
        // the 5 s spent paused are left out.
        assertTrue(texts(root).toString(), texts(root).containsAll(java.util.Arrays.asList("网课学习记录", today, "护士资格精讲班", "已学00:00:06/00:15:00")));
        clickText(root, "体温的测量");
        Home.started(screen, PlayVideoActivity.class);
    }

    @Test
    public void replayedLivesPlayTheReplayAgain() {
        int userId = started(true);
        app.server.markBought(userId, 3, 201);
        call(new RequestSectionProgressLengthEntity(2002, userId, 600)); // the replay of 基础护理回放 seen up to 10 min
        Activity screen = records(R.id.tv_live_lookrecord, "基础护理回放");
        View root = screen.getWindow().getDecorView();
        assertTrue(texts(root).contains("直播学习记录"));
        // Wi-Fi is set before the tap so that the replay opens without the mobile-data prompt.
        Home.wifi();
        clickText(root, "基础护理回放");
        waitUntil("the replay", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Home.started(screen, CCLiveReplayActivity.class);
    }

    @Test
    public void noRecordsYet() {
        started(true);
        // With nothing watched, the list shows the empty placeholder, which is the text records
        // waits for.
        View root = records(R.id.tv_class_lookrecord, "暂无内容，请逛逛其他栏目").getWindow().getDecorView();
        assertTrue(texts(root).contains("网课学习记录"));
    }

    @Test
    public void recordsNeedALogin() {
        started(false);
        MainActivity main = launch(MainActivity.class);
        clickText(main.getBottomNavigator(), "我的");
        tap(page(main, 4), R.id.tv_live_lookrecord);
        // The gate works in place: a toast, and no activity started.
        assertEquals("请先登录", Home.toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

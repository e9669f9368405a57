/*
 * Drives the learning centre's 直播 tab through three states set up on the test server: a user with
 * a bought live class and a study record, a logged-in user with no purchase, and a logged-out
 * user. myLives reuses the learning centre from V1LearnCenterTest and switches it to the 直播 tab,
 * so each test starts from MainActivity and asserts on that tab's views. Taps are checked by the
 * intent the screen starts and its extras rather than by running the next screen, except where the
 * course centre is launched from that intent to inspect it.
 */
package com.example.administrator.livezhengren.learn;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.home.Home.started;
import static com.example.administrator.livezhengren.home.Home.tap;
import static com.example.administrator.livezhengren.home.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.home.Home;
import com.example.administrator.livezhengren.model.request.RequestSaveLiveRecordEntity;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.MyLiveDetailCatalogActivity;
import com.example.administrator.livezhengren.project.video.activity.SelectClassCenterActivity;
import com.example.administrator.livezhengren.project.video.activity.StudyRecordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** V2: my lives (learning centre, tab 直播): bought live classes and the live study history; login and no-purchase states. */
@RunWith(RobolectricTestRunner.class)
public class V2MyLivesTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Returns the whole learning centre view, not just the tab's page, so later lookups such as
     * llClassCourseContainer and clickText search across all of it.
     */
    static View myLives(MainActivity main) {
        View center = V1LearnCenterTest.learnCenter(main);
        Home.tab(center, "直播");
        return center;
    }

    @Test
    public void boughtLiveClassesAndHistoryAreListed() {
        int userId = started(true);
        // Class 201 is marked bought for this user before launch; the row tap later must carry
        // that same 201 as TRANSMIT_ID.
        app.server.markBought(userId, 3, 201);
        // Saving a record of unit 2001 on the server before launch is what puts the "考前重点串讲（直播中）"
        // entry into the study history tapped at the end of the test.
        call(new RequestSaveLiveRecordEntity(2001, userId)); // the live room entered before
        MainActivity main = launch(MainActivity.class);
        View lives = myLives(main);
        ViewGroup classes = (ViewGroup) lives.findViewById(R.id.llClassCourseContainer);
        // The list fills asynchronously, so wait until exactly one class row is present before
        // reading its texts.
        waitUntil("my lives", () -> classes.getChildCount() == 1);
        assertEquals("2030-护士资格直播冲刺班", text(classes.getChildAt(0), R.id.tvClassName));
        assertEquals("护士资格   |   共4节直播", text(classes.getChildAt(0), R.id.tvClassDesc));
        tap(classes.getChildAt(0));
        assertEquals(201, Home.started(main, MyLiveDetailCatalogActivity.class).getIntExtra("TRANSMIT_ID", 0));
        clickText(lives, "更多");
        // The 更多 link opens the study record with TRANSMIT_FROMWHERE set to 2, the value this test
        // expects when it is opened from the live tab.
        assertEquals(2, Home.started(main, StudyRecordActivity.class).getIntExtra("TRANSMIT_FROMWHERE", 0));
        // Switching to wifi keeps the off-wifi play prompt, seen in L1HomeLiveAdvanceTest, from
        // coming between the tap and the room start.
        Home.wifi();
        clickText(lives, "考前重点串讲（直播中）"); // the study history: back into the room
        // The room starts some time after the click, so wait for a started activity before
        // checking that it is CCLivePlayActivity.
        waitUntil("the live room", () -> shadowOf(main).peekNextStartedActivity() != null);
        Home.started(main, CCLivePlayActivity.class);
    }

    @Test
    public void noPurchaseOffersTheLiveCentre() {
        started(true);
        MainActivity main = launch(MainActivity.class);
        View lives = myLives(main);
        // With started(true) and nothing marked bought, the tab shows the no-purchase text instead
        // of a class list.
        waitUntil("the no-purchase state", () -> texts(lives).contains("还未购买课程"));
        clickText(lives, "去购课"); // the course centre opens on its live tab
        // Robolectric only records the started intent, so the course centre is launched here from
        // that intent to see which tab it opens on.
        View center = launch(SelectClassCenterActivity.class, Home.started(main, SelectClassCenterActivity.class)).getWindow().getDecorView();
        waitUntil("the live classes", () -> texts(center).contains("护士资格直播冲刺班"));
        // The video class 护士资格精讲班, listed on the 网课 tab in V3, is absent, which shows the live tab
        // is the one selected.
        assertFalse(texts(center).contains("护士资格精讲班"));
    }

    @Test
    public void loggedOutAsksToLogIn() {
        started(false);
        MainActivity main = launch(MainActivity.class);
        View lives = myLives(main);
        // After started(false) the tab shows the login prompt in place of any classes.
        waitUntil("the login prompt", () -> texts(lives).contains("还未登录，请登录"));
        clickText(lives, "去登录");
        Home.started(main, LoginActivity.class);
    }
}

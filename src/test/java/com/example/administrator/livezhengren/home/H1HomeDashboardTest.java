/*
 * Drives the home tab of MainActivity against the test server, with major 护士资格 chosen through
 * Home.started. Each test starts the program first, since Home.main only returns once the
 * dashboard has loaded. One test checks the dashboard fields and the live and camp cards the
 * server returns. Another taps every shortcut and uses Robolectric's record of started activities
 * to check which screen each one opens and which server page the HTML screen receives. The last
 * changes the sign-in count on the server and pulls to refresh.
 */
package com.example.administrator.livezhengren.home;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.home.Home.page;
import static com.example.administrator.livezhengren.home.Home.started;
import static com.example.administrator.livezhengren.home.Home.tap;
import static com.example.administrator.livezhengren.home.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestSignResultEntity;
import com.example.administrator.livezhengren.project.exam.activity.StartStudyExamActivity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** H1: the home dashboard of the chosen major, as the server serves it; its shortcuts; reloads. */
@RunWith(RobolectricTestRunner.class)
public class H1HomeDashboardTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void dashboardShowsTheServersHomeOfTheMajor() {
        started(true);
        View home = page(Home.main(), 0);
        assertEquals("护士资格", text(home, R.id.tv_selectMajor));
        // The number of days depends on today's date, so only the pattern is checked.
        assertTrue(text(home, R.id.tv_exam_date).matches("距离考试还有\\d+天"));
        // The logged-in user shows 0 signed-in days here; the refresh test below expects 1 after
        // its own sign-in.
        assertEquals("0", text(home, R.id.tv_signin_dayNum));
        ViewGroup lives = (ViewGroup) home.findViewById(R.id.ll_live_advance_container);
        // Three live cards are expected, but only the first two titles are checked.
        assertEquals(3, lives.getChildCount());
        assertEquals("考前重点串讲（直播中）", text(lives.getChildAt(0), R.id.tvTitle));
        assertEquals("备考公开课（未开始）", text(lives.getChildAt(1), R.id.tvTitle));
        ViewGroup camps = (ViewGroup) home.findViewById(R.id.ll_active_container);
        assertEquals(1, camps.getChildCount());
        assertEquals("寒假集训营", text(camps.getChildAt(0), R.id.tvTitle));
    }

    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        // Logged out, so the exam entry, last in the arrays, is expected to open LoginActivity
        // instead of the exam.
        started(false);
        MainActivity main = Home.main();
        View home = page(main, 0);
        // ids and screens are parallel arrays: ids[i] must open the activity whose simple class
        // name is screens[i], so both change together.
        int[] ids = {R.id.tv_selectMajor, R.id.ll_free_video, R.id.ll_class_center, R.id.ll_playback, R.id.ll_exam_note, R.id.ll_book_store,
                R.id.ll_subSchool_active, R.id.tv_more_news, R.id.tv_more_active, R.id.tvMoreLive, R.id.iv_onlineService, R.id.ll_enter_exam};
        String[] screens = {"SelectMajorActivity", "FreeActivity", "SelectClassCenterActivity", "PlayBack_LiveRecordActivity", "NoteActivity",
                "BookStoreActivity", "SubSchoolActiveActivity", "NewsActivity", "MoreActiveActivity", "HomeLiveAdvanceActivity", "HtmlActivity", "LoginActivity"};
        for (int i = 0; i < ids.length; i++) {
            tap(home, ids[i]);
            // getNextStartedActivity pops the intent, so each tap is checked only against the
            // screen it opened. The leading dot keeps a name from matching a longer class name
            // that merely ends in it.
            assertTrue(screens[i], shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("." + screens[i]));
        }
        // The url of the HtmlEntity passed as TRANSMIT_ENTITY is read by reflection; setAccessible
        // makes its access modifier irrelevant.
        Field url = HtmlActivity.HtmlEntity.class.getDeclaredField("url");
        url.setAccessible(true);
        tap(home, R.id.ll_exam_calendar); // the pages the server named
        assertTrue(url.get(Home.started(main, HtmlActivity.class).getSerializableExtra("TRANSMIT_ENTITY")).toString().endsWith("/page/calendar"));
        tap(home, R.id.ll_high_end_class);
        assertTrue(url.get(Home.started(main, HtmlActivity.class).getSerializableExtra("TRANSMIT_ENTITY")).toString().endsWith("/page/vip"));
        tap(((ViewGroup) home.findViewById(R.id.ll_active_container)).getChildAt(0));
        assertTrue(url.get(Home.started(main, HtmlActivity.class).getSerializableExtra("TRANSMIT_ENTITY")).toString().endsWith("/page/camp1"));
        tap(home.findViewById(R.id.va_top_news).findViewById(R.id.tvNewsTitle)); // the headline: a news page (from news: points)
        Intent news = Home.started(main, HtmlActivity.class);
        // The headline's page is the only one here checked for TRANSMIT_FROMWHERE 1; the default 0
        // makes a missing extra fail.
        assertEquals(1, news.getIntExtra("TRANSMIT_FROMWHERE", 0));
        assertTrue(url.get(news.getSerializableExtra("TRANSMIT_ENTITY")).toString().endsWith("/page/news701"));
        // The banner's first child is a container whose first child is the picture; its URL
        // arrives as the TRANSMIT_URL string, not inside an entity.
        tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0)); // the banner's picture
        assertTrue(Home.started(main, HtmlActivity.class).getStringExtra("TRANSMIT_URL").endsWith("/page/banner1"));
        tap(home, R.id.iv_share);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the share panel

        // Logging in only after the loop keeps the earlier tap of ll_enter_exam on the login path.
        AppTestSupport.login("demo", "123456"); // the exam entry needs a login
        tap(home, R.id.ll_enter_exam);
        Home.started(main, StartStudyExamActivity.class);
    }

    @Test
    public void pullToRefreshShowsTheNewSignInCount() {
        // The id returned by started is needed for the direct server request below.
        int userId = started(true);
        View home = page(Home.main(), 0);
        // The sign-in goes straight to the server through call, not through the UI, so only a
        // reload can show it; 11 is the major id that Home.started chose.
        call(new RequestSignResultEntity(userId, 11)); // signed in meanwhile (as on another device)
        ((SmartRefreshLayout) home.findViewById(R.id.refreshLayout)).autoRefresh();
        // The refresh is asynchronous, so the count is polled until it reads 1.
        waitUntil("the reloaded count", () -> text(home, R.id.tv_signin_dayNum).equals("1"));
    }
}

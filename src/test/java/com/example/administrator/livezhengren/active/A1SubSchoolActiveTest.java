/*
 * Tests the branch-school activity list of major 11, opened from MainActivity's home tab. The
 * @Before sets up a user past the first start, with a major chosen and no login. openActivities
 * clicks the home entry, follows to the started screen and waits until two titles from app.server
 * are shown. The tests then book an activity as a logged-in user, try to book without a login
 * (LoginActivity starts instead), and open an activity's page in HtmlActivity.
 */
package com.example.administrator.livezhengren.active;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestSubSchoolActiveEntity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.view.X5WebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A1: the branch-school activities of the chosen major, opened from the home tab; booking one (login required), its page. */
@RunWith(RobolectricTestRunner.class)
public class A1SubSchoolActiveTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * No login here: only bookAnActivity logs in, so bookingNeedsLogin sees a user with no login.
     */
    @Before
    public void majorChosen() {
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        AppTestSupport.agreedAndGuided();
    }

    private static Activity openActivities() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.ll_subSchool_active).performClick();
        // Idling the main looper runs what the click posted, so the started activity is there when
        // follow reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Activity screen = follow(main);
        View root = screen.getWindow().getDecorView();
        // Both titles must be present, so the wait ends only after the list has been filled from
        // the server.
        waitUntil("the activities", () -> texts(root).contains("北京分校考前讲座") && texts(root).contains("广州分校模考活动"));
        return screen;
    }

    @Test
    public void bookAnActivity() {
        // The login comes before the screen opens, so the screen already knows the user when
        // booking.
        int userId = AppTestSupport.login("demo", "123456").getId();
        View root = openActivities().getWindow().getDecorView();
        clickText(root, "马上预约");
        waitUntil("the booking", () -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(root).contains("已预约"));
        // Asks the server itself for the list of major 11 and this user. [^}]* keeps the match
        // inside one JSON object, so isAppoint 1 must belong to the object of id 801.
        assertTrue(call(new RequestSubSchoolActiveEntity(11, userId)).matches(".*\"id\":801[^}]*\"isAppoint\":1.*"));

        clickText(root, "已预约"); // a booked row sends no second booking and stays booked when it is bound again
        ((RecyclerView) root.findViewById(R.id.rvContent)).getAdapter().notifyDataSetChanged();
        waitUntil("the booked row bound again", () -> texts(root).contains("已预约"));
        // The server counts exactly one booking, although the row was clicked twice.
        assertEquals(1, app.server.calls("OrderSubSchoolActive"));
    }

    @Test
    public void bookingNeedsLogin() {
        Activity screen = openActivities();
        clickText(screen.getWindow().getDecorView(), "马上预约");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The row still offers "马上预约", so the refused booking changed nothing.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("马上预约"));
    }

    @Test
    public void anActivityOpensItsPage() {
        Activity screen = openActivities();
        clickText(screen.getWindow().getDecorView(), "广州分校模考活动");
        Activity page = follow(screen);
        assertTrue(page instanceof HtmlActivity);
        assertTrue(texts(page.getWindow().getDecorView()).contains("广州分校模考活动"));
        // The X5WebView's inner view is cast to WebView so Robolectric can report the URL it
        // loaded, here baseUrl plus /page/act802.
        assertEquals(app.server.baseUrl() + "/page/act802",
                shadowOf((WebView) ((X5WebView) page.findViewById(R.id.webView)).getView()).getLastLoadedUrl());
    }
}

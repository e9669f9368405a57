/*
 * Checks the circle tab of MainActivity: its circle titles, the teachers' posts loaded into the
 * first circle, and the three header buttons. Circle.start logs in demo and returns that user's
 * id. The test waits for a known post, then taps the notify, mine and launch buttons in turn and
 * reads each started intent from the main activity's shadow. The mine intent must carry the
 * logged-in user's id.
 */
package com.example.administrator.livezhengren.circle;

import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.circle.activity.LaunchBBSActivity;
import com.example.administrator.livezhengren.project.circle.activity.MineCircleActivity;
import com.example.administrator.livezhengren.project.circle.activity.NotifyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** C1: the circle tab: five circles (the first holds the teachers' posts) and the messages / mine / write buttons. */
@RunWith(RobolectricTestRunner.class)
public class C1CircleTabsTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void circleTabsAndButtons() {
        // The returned id is kept so it can be matched against the extra the mine button sends.
        int userId = Circle.start("demo");
        MainActivity main = launch(MainActivity.class);
        Circle.click(main.findViewById(R.id.iv_circle));
        // The circle tab is tapped first; circlePage then takes the view of page 2 of the pager.
        final View circle = Circle.circlePage(main);
        // The posts arrive from the server, so the test waits for one of them before checking the
        // titles and the author's name.
        waitUntil("the teachers' posts", () -> texts(circle).contains("考前一个月的复习建议：先过教材再刷题。"));
        assertTrue(texts(circle).containsAll(Arrays.asList("老师说啊", "经验分享", "真情回顾", "求助大咖", "李老师")));

        Circle.click(circle.findViewById(R.id.iv_notify));
        // getNextStartedActivity consumes the intent, so each check reads only the activity
        // started by the last tap.
        assertEquals(NotifyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Circle.click(circle.findViewById(R.id.iv_mine));
        Intent mine = shadowOf(main).getNextStartedActivity();
        assertEquals(MineCircleActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(userId, mine.getIntExtra("TRANSMIT_ID", 0));
        Circle.click(circle.findViewById(R.id.iv_launch));
        assertEquals(LaunchBBSActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

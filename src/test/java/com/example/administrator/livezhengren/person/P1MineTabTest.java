/*
 * Checks the Mine tab in both login states. Logged in, the header shows the server's user name,
 * login streak and points, and the orders entry opens the order list. Logged out, eight entries
 * give the please-log-in toast and start nothing, while the login and register buttons open their
 * screens.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestAddScoreEntity;
import com.example.administrator.livezhengren.project.person.activity.BindPhoneActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.person.activity.MyOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P1: the 我的 tab shows the server's user record and opens its menu; most entries need a login. */
@RunWith(RobolectricTestRunner.class)
public class P1MineTabTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void headerFromTheServerAndAMenuEntry() {
        Person.started(true);
        call(new RequestAddScoreEntity(1, "openApp")); // today's open-app points are given already
        // The points are set after the open-app call, so the header shows exactly 30 whatever that
        // call added.
        app.server.setPoints(1, 30);
        final MainActivity main = Person.mine();
        // The streak text arrives with the user record from the server, so the test waits for it
        // before checking the name and points.
        waitUntil("the user record", () -> texts(Person.root(main)).contains("已连续登录1天，继续努力！"));
        assertTrue(texts(Person.root(main)).contains("Hi~demo"));
        assertEquals("30", Person.text(main, R.id.tvUserScore));
        Person.tap(main, R.id.ll_myorder);
        assertEquals(MyOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutMenuAsksForALoginOrOffersLoginAndRegister() {
        Person.started(false);
        MainActivity main = Person.mine();
        assertTrue(texts(Person.root(main)).contains("Hi~请登录"));
        // Each of these eight entries must give the toast and start nothing;
        // getNextStartedActivity removes what it returns, so null shows that this tap started no
        // screen.
        int[] gated = {R.id.iv_myinfo, R.id.tv_class_lookrecord, R.id.tv_download, R.id.tv_feedback,
                R.id.ll_account, R.id.ll_myorder, R.id.ll_score, R.id.ll_overbuy_questionbank};
        for (int id : gated) {
            Person.tap(main, id);
            assertEquals("请先登录", Person.toast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // Login opens LoginActivity. Register opens the phone binding screen with
        // TRANSMIT_FROMWHERE set to 1; the fallback of 0 would fail the check if the extra were
        // missing.
        Person.tap(main, R.id.tvLogin);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Person.tap(main, R.id.tvRegister);
        Intent register = shadowOf(main).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(1, register.getIntExtra("TRANSMIT_FROMWHERE", 0));
    }
}

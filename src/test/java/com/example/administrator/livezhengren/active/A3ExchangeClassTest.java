/*
 * Exchanges the shop's "护士资格精讲班" for 500 points with the balance way. It checks that the order is
 * paid, the course belongs to the user, the points fall to 0, and MyLearnCenterActivity opens at
 * position 0 while the detail screen finishes.
 */
package com.example.administrator.livezhengren.active;

import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.project.video.activity.MyLearnCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A3: a video course exchanged for 500 points (no money) from the shop; paid, it is the user's and the learn center opens. */
@RunWith(RobolectricTestRunner.class)
public class A3ExchangeClassTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void exchangeACourseForPoints() {
        int userId = Shop.loggedIn();
        Activity shop = Shop.open();
        // Points are set after Shop.open, because open waits for exactly 2 points and would not
        // see them if a larger total were set first.
        app.server.setPoints(userId, 500);

        Activity detail = Shop.detail(shop, "护士资格精讲班");
        assertTrue(texts(detail.getWindow().getDecorView()).contains("+ 500积分"));
        Activity confirm = Shop.confirm(detail);
        Shop.pay(confirm, Shop.BALANCE);

        // The confirmation finishes once payment succeeds, so its finishing marks the end of the
        // order.
        waitUntil("the order paid", confirm::isFinishing);
        assertTrue(app.server.isBought(userId, 1, 101));
        // 500 held minus 500 charged leaves 0.
        assertEquals(0, Shop.points(userId));
        Activity learn = follow(confirm);
        assertTrue(learn instanceof MyLearnCenterActivity);
        // Position 0 is asked for here; the live-class purchase asks for 1.
        assertEquals(0, learn.getIntent().getIntExtra("TRANSMIT_POSITION", -1));
        assertTrue(detail.isFinishing());
    }
}

/*
 * Exchanges the live class "护士资格直播冲刺班" for ￥9.9 plus 300 points from a balance of 20 and 350
 * points. It checks the order is bought, both amounts are charged, and the learn center is asked
 * for position 1.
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

/** A4: a live class exchanged for ￥9.9 and 300 points, paid from the balance; the learn center opens on its live tab. */
@RunWith(RobolectricTestRunner.class)
public class A4ExchangeLiveTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void exchangeALiveClassForMoneyAndPoints() {
        int userId = Shop.loggedIn();
        Activity shop = Shop.open();
        // Set after Shop.open, which waits for exactly the 2 open-app points.
        app.server.setPoints(userId, 350);
        app.server.setBalance(userId, 20);

        Activity detail = Shop.detail(shop, "护士资格直播冲刺班");
        assertTrue(texts(detail.getWindow().getDecorView()).contains("￥9.9"));
        Activity confirm = Shop.confirm(detail);
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("+ 300"));
        Shop.pay(confirm, Shop.BALANCE);

        waitUntil("the order paid", confirm::isFinishing);
        assertTrue(app.server.isBought(userId, 3, 201));
        // 20 - 9.9 = 10.1; the 0.001 delta absorbs float rounding.
        assertEquals(10.1f, app.server.balance(userId), 0.001f);
        // 350 - 300 = 50.
        assertEquals(50, Shop.points(userId));
        // Position 1, where the course exchange asks for 0.
        assertEquals(1, follow(confirm).getIntent().getIntExtra("TRANSMIT_POSITION", -1));
    }
}

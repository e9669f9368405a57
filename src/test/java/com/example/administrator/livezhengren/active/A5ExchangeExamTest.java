/*
 * Exchanges "护士资格VIP题库" for 200 points with the balance way. It checks the bank is bought, the
 * points drop to 0, and the confirmation leads to MyVipExamActivity.
 */
package com.example.administrator.livezhengren.active;

import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.project.exam.activity.MyVipExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A5: a question bank exchanged for 200 points; paid, the user's VIP banks open. */
@RunWith(RobolectricTestRunner.class)
public class A5ExchangeExamTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void exchangeAQuestionBankForPoints() {
        int userId = Shop.loggedIn();
        Activity shop = Shop.open();
        // Exactly the 200 charged, set after Shop.open has seen its 2 points, so the total ends at
        // 0.
        app.server.setPoints(userId, 200);

        Activity detail = Shop.detail(shop, "护士资格VIP题库");
        assertTrue(texts(detail.getWindow().getDecorView()).contains("+ 200积分"));
        Activity confirm = Shop.confirm(detail);
        Shop.pay(confirm, Shop.BALANCE);

        // The confirmation finishes only after payment succeeds, so the server checks below run
        // after the order.
        waitUntil("the order paid", confirm::isFinishing);
        assertTrue(app.server.isBought(userId, 5, 301));
        assertEquals(0, Shop.points(userId));
        assertTrue(follow(confirm) instanceof MyVipExamActivity);
    }
}

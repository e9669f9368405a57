/*
 * Pays for "护士资格VIP题库" (200 points) twice on one confirmation screen. With 199 points the server
 * refuses with "积分不足", the screen stays open and the single order stays at status 0. With 200 the
 * same screen pays, and the server still holds just one order, now at status 1, with the bank
 * bought.
 */
package com.example.administrator.livezhengren.active;

import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.administrator.livezhengren.AppTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A6: the exchange confirmation shows the product with its money and points, creates the order once; without the points the
 * server refuses to pay and says so; with them the same order is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class A6ExchangeConfirmOrderTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void notEnoughPointsThenPaidOnTheSameOrder() {
        int userId = Shop.loggedIn();
        Activity shop = Shop.open();
        // One point short of the 200 price, so the first payment must be refused.
        app.server.setPoints(userId, 199);
        Activity confirm = Shop.confirm(Shop.detail(shop, "护士资格VIP题库"));
        assertTrue(texts(confirm.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("护士资格VIP题库", "+ 200", "积分")));

        Shop.pay(confirm, Shop.BALANCE);
        waitUntil("the refusal", () -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
        // Status 0 on the only order: it was created at submit but left unpaid by the refusal.
        assertEquals(0, Shop.orders(userId).get(0).getOrderStatus());

        app.server.setPoints(userId, 200);
        Shop.pay(confirm, Shop.BALANCE);
        waitUntil("the order paid", confirm::isFinishing);
        // Still one order: the second submit paid the existing order instead of creating another.
        assertEquals(1, Shop.orders(userId).size());
        assertEquals(1, Shop.orders(userId).get(0).getOrderStatus());
        assertTrue(app.server.isBought(userId, 5, 301));
    }
}

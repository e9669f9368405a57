/*
 * Tests the points-records screen reached from the shop. Shop.loggedIn and Shop.open give a
 * logged-in user whose server account holds the 2 points of opening the app. The test then checks
 * the shop's points line, the records with "打开应用" and +2, and that "积分规则" opens HtmlActivity on
 * the server's rule page.
 */
package com.example.administrator.livezhengren.active;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A2: the points records, opened from the shop: the points the server holds, its records, the rule page. */
@RunWith(RobolectricTestRunner.class)
public class A2ScoreDetailTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void pointsAndRecords() {
        Shop.loggedIn();
        Activity shop = Shop.open();
        // Shop.open waits until the server holds 2 points, so the shop shows exactly 2.
        assertTrue(texts(shop.getWindow().getDecorView()).contains("我的积分：2"));
        clickText(shop.getWindow().getDecorView(), "积分明细 >");
        Activity detail = follow(shop);
        View root = detail.getWindow().getDecorView();
        waitUntil("the records", () -> texts(root).contains("打开应用"));
        assertTrue(texts(root).contains("2"));
        assertTrue(texts(root).contains("+2"));

        clickText(root, "积分规则");
        Activity rule = follow(detail);
        assertTrue(rule instanceof HtmlActivity);
        // HtmlActivity takes its address from the TRANSMIT_URL extra, here baseUrl plus
        // /page/score-rule.
        assertEquals(app.server.baseUrl() + "/page/score-rule", rule.getIntent().getStringExtra("TRANSMIT_URL"));
        assertTrue(texts(rule.getWindow().getDecorView()).contains("积分规则"));
    }
}

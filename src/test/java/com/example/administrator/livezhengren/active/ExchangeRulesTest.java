/*
 * Checks the shop's gates. Without a login, the "我的" tab's points entry and a product detail's buy
 * button both show "请先登录" and start nothing. With a login and 500 points, the WeChat and Alipay
 * ways each end in their failure toast. The order stays unbought and the points stay at 500.
 */
package com.example.administrator.livezhengren.active;

import static com.example.administrator.livezhengren.AppTestSupport.app;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.active.activity.ExchangeClassDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The gates of the points shop (A2-A6): login to enter and to buy; WeChat and Alipay never pay. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeRulesTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void shopAndBuyNeedLogin() {
        // Same set-up as Shop.loggedIn minus the login, which is what this test needs.
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        AppTestSupport.agreedAndGuided();
        MainActivity main = launch(MainActivity.class);
        clickText(main.getBottomNavigator(), "我的");
        main.findViewById(R.id.ll_score).performClick();
        // Idles the main looper so the click's toast and any start have run before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // the detail as the shop starts it, for a user who is not logged in
        Activity detail = launch(ExchangeClassDetailActivity.class,
                new Intent(app(), ExchangeClassDetailActivity.class).putExtra("TRANSMIT_ID", 101));
        // The product name appears only after the detail has loaded id 101, so the buy button is
        // pressed on a filled screen.
        waitUntil("the detail", () -> AppTestSupport.texts(detail.getWindow().getDecorView()).contains("护士资格精讲班"));
        detail.findViewById(R.id.tv_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The login gate also holds on the detail: no confirmation screen is started.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void weChatAndAlipayNeverPay() {
        int userId = Shop.loggedIn();
        Activity shop = Shop.open();
        app.server.setPoints(userId, 500);
        Activity confirm = Shop.confirm(Shop.detail(shop, "护士资格精讲班"));
        // Both ways are tried on one confirmation screen, WeChat first. Each wait ends on its own
        // toast text.
        Shop.pay(confirm, Shop.WECHAT);
        waitUntil("WeChat's refusal", () -> "支付订单错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        Shop.pay(confirm, Shop.ALIPAY);
        waitUntil("Alipay's refusal", () -> "支付失败，请您稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
        assertFalse(app.server.isBought(userId, 1, 101));
        // The 500 points set before paying are untouched after both attempts.
        assertEquals(500, Shop.points(userId));
    }
}

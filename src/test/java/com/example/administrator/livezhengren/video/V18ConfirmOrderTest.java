/*
 * Covers the checkout, ConfirmOrderActivity, reached from a class or book detail page, from My
 * Orders, or started directly with an OrderInfo. pay taps 立即支付, picks a pay way by its label in
 * the latest dialog, then taps that dialog's confirm button. Only a balance set on the test server
 * can pay. WeChat and Alipay fail, leaving the order unpaid with status 0, while a successful pay
 * sets status 1. orders reads the user's orders back from the server. Each test checks the
 * server's records against what the screen showed.
 */
package com.example.administrator.livezhengren.video;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.video.Video.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestCityEntity;
import com.example.administrator.livezhengren.model.request.RequestCountyEntity;
import com.example.administrator.livezhengren.model.request.RequestMyOrderEntity;
import com.example.administrator.livezhengren.model.request.RequestOnlyMethodEntity;
import com.example.administrator.livezhengren.model.response.ResponseCityEntity;
import com.example.administrator.livezhengren.model.response.ResponseCountyEntity;
import com.example.administrator.livezhengren.model.response.ResponseMyOrderEntity;
import com.example.administrator.livezhengren.model.response.ResponseProvinceEntity;
import com.example.administrator.livezhengren.project.book.BookDetailActivity;
import com.example.administrator.livezhengren.project.person.activity.EditAddressActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.person.activity.MyOrderActivity;
import com.example.administrator.livezhengren.project.video.activity.ClassDetailActivity;
import com.example.administrator.livezhengren.project.video.activity.ConfirmOrderActivity;
import com.example.administrator.livezhengren.project.video.activity.MyLearnCenterActivity;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** V18: the checkout: products and total, coupon, receiver, pay way; only a balance the server holds pays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Video.TALL)
public class V18ConfirmOrderTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** The checkout of the unbought class 101, opened from its detail page's 立即购买. */
    static ConfirmOrderActivity classCheckout() {
        ClassDetailActivity.start(Video.host(), 101);
        ClassDetailActivity detail = Video.next(ClassDetailActivity.class);
        Video.waitText(detail, "护士资格精讲班"); // 立即购买 works once the class has loaded
        clickText(root(detail), "立即购买");
        return Video.next(ConfirmOrderActivity.class);
    }

    /** 立即支付, then the pay way with this label and 确认支付. */
    static void pay(ConfirmOrderActivity checkout, String way) {
        // 立即支付 opens the dialog listing the pay ways.
        checkout.findViewById(R.id.tv_submit).performClick();
        pick(way);
        // Confirms in the dialog shown last, the pay-way list that pick has just used.
        Video.tap(ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_confirm));
    }

    /** Taps the row with this label in the list of the dialog shown last (pay ways, coupons). */
    static void pick(String label) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by String.valueOf, so a row's label is its item's string form.
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getChildAt(i), i, i);
                // Runs the main looper so the click's effects, such as a changed total, are
                // visible when pick returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A label not in the list fails the test right away instead of waiting.
        throw new AssertionError("no " + label);
    }

    static void waitToast(String text) {
        // Polls until the most recent toast has this exact text.
        waitUntil(text, () -> text.equals(Video.toast()));
    }

    static List<ResponseMyOrderEntity.DataBean> orders(int userId) {
        // Sends RequestMyOrderEntity for this user with 1 as its second value and parses the reply
        // into its data list.
        return MingToolGsonHelper.toBean(call(new RequestMyOrderEntity(userId, 1)), ResponseMyOrderEntity.class).getData();
    }

    @Test
    public void classIsBoughtWithTheBalance() {
        int userId = Video.started(true);
        // Balance 200 against the class's price of 159.0.
        app.server.setBalance(userId, 200);
        ConfirmOrderActivity checkout = classCheckout();
        List<String> shown = texts(root(checkout));
        assertTrue(shown.toString(), shown.contains("护士资格精讲班") && shown.contains("共1件商品  合计：") && shown.contains("159.0"));
        checkout.findViewById(R.id.tv_coupon).performClick();
        // Class 101 has no coupons, so the coupon button only raises a toast.
        waitToast("没有可用优惠券");
        pay(checkout, "账户余额支付");
        waitToast("购买成功");
        assertTrue(app.server.isBought(userId, 1, 101));
        // 200 - 159 leaves 41.
        assertEquals(41f, app.server.balance(userId), 0.001f);
        // After the purchase, MyLearnCenterActivity is opened with "TRANSMIT_POSITION" 0, and the
        // checkout closes.
        assertEquals(0, Video.opened(MyLearnCenterActivity.class).getIntExtra("TRANSMIT_POSITION", -1));
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void loggedOutBuyAsksToLogIn() {
        // Not logged in, so 立即购买 must open LoginActivity instead of a checkout.
        Video.started(false);
        ClassDetailActivity.start(Video.host(), 101);
        ClassDetailActivity detail = Video.next(ClassDetailActivity.class);
        Video.waitText(detail, "立即购买");
        clickText(root(detail), "立即购买");
        Video.opened(LoginActivity.class);
    }

    @Test
    public void balancePaysOnlyWhatTheServerHolds() {
        int userId = Video.started(true);
        ConfirmOrderActivity checkout = classCheckout();
        // No balance has been set yet, so this pay must fail and buy nothing.
        pay(checkout, "账户余额支付");
        waitToast("余额不足，请先充值或选择其他支付方式");
        assertFalse(app.server.isBought(userId, 1, 101));
        // A balance exactly equal to the price is enough.
        app.server.setBalance(userId, 159);
        pay(checkout, "账户余额支付"); // the same order, not a second one
        waitToast("购买成功");
        assertTrue(app.server.isBought(userId, 1, 101));
        // Paying twice must leave one order, its status changed from unpaid to paid, 1.
        assertEquals(1, orders(userId).size());
        assertEquals(1, orders(userId).get(0).getOrderStatus());
    }

    @Test
    public void weChatAndAlipayLeaveTheOrderUnpaid() {
        int userId = Video.started(true);
        app.server.setBalance(userId, 500);
        ConfirmOrderActivity checkout = classCheckout();
        pay(checkout, "微信支付");
        waitToast("支付订单错误，请稍后重试");
        pay(checkout, "支付宝支付");
        // Each way fails with its own toast, and neither touches the balance of 500.
        waitToast("支付失败，请您稍后再试。");
        assertFalse(app.server.isBought(userId, 1, 101));
        assertEquals(500f, app.server.balance(userId), 0.001f);
        assertEquals(0, orders(userId).get(0).getOrderStatus());
        // The checkout stays open after a failed pay, so another way can be tried.
        assertFalse(checkout.isFinishing());
    }

    @Test
    public void orderKindsAreSentAsTheServerCountsThem() {
        int userId = Video.started(true);
        // the callers' order types: 1 class, 2 class resource, 3 live class, 4 whole VIP bank, 5 bank chapters
        int[][] cases = {{1, 101, 1}, {2, 111, 2}, {3, 201, 3}, {4, 301, 5}, {5, 3, 6}};
        // Each case is {type given to the checkout, product id, type the server records}: types 1
        // to 3 pass unchanged, 4 becomes 5, and 5 becomes 6.
        for (int[] c : cases) {
            // Clears earlier toasts, so the previous case's identical failure toast cannot satisfy
            // this case's wait at once.
            ShadowToast.reset();
            ArrayList<ConfirmOrderActivity.ProductItem> items = new ArrayList<>();
            items.add(new ConfirmOrderActivity.ProductItem(c[1], "商品" + c[1], null, 1f));
            ConfirmOrderActivity.start(Video.host(), new ConfirmOrderActivity.OrderInfo(c[0], items));
            // The WeChat failure still leaves the order on the server, which is all the case needs
            // to read.
            pay(Video.next(ConfirmOrderActivity.class), "微信支付");
            waitToast("支付订单错误，请稍后重试");
            // Reads the first listed order, taken to be the one this case has just placed.
            ResponseMyOrderEntity.DataBean.SubOrderListBean sub = orders(userId).get(0).getSubOrderList().get(0);
            assertEquals("order type " + c[0], c[1] + "/" + c[2], sub.getOrderProductId() + "/" + sub.getOrderType());
        }
    }

    @Test
    public void bookNeedsAReceiverAndTakesItsCoupon() {
        int userId = Video.started(true);
        BookDetailActivity.start(Video.host(), 401);
        BookDetailActivity book = Video.next(BookDetailActivity.class);
        Video.waitText(book, "护士资格考试指导");
        book.findViewById(R.id.tv_buy).performClick();
        ConfirmOrderActivity checkout = Video.next(ConfirmOrderActivity.class);
        // A book needs a receiver: without one, 立即支付 only raises a toast.
        checkout.findViewById(R.id.tv_submit).performClick();
        assertEquals("请添加收货信息", Video.toast());

        checkout.findViewById(R.id.tv_coupon).performClick();
        // Waits until the latest dialog has its list of coupons.
        waitUntil("the coupons", () -> Video.dialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_list) != null);
        pick("5.0元优惠券");
        // 58.0 minus the 5.0 coupon gives 53.0.
        assertEquals("53.0", ((TextView) checkout.findViewById(R.id.tv_bottom_total)).getText().toString());
        checkout.findViewById(R.id.tv_coupon).performClick(); // the same coupons again, and none
        pick("不使用优惠券");
        // Choosing no coupon restores the full 58.0.
        assertEquals("58.0", ((TextView) checkout.findViewById(R.id.tv_bottom_total)).getText().toString());
        checkout.findViewById(R.id.tv_coupon).performClick();
        pick("5.0元优惠券");
        assertEquals("53.0", ((TextView) checkout.findViewById(R.id.tv_bottom_total)).getText().toString());

        clickText(root(checkout), "添加收货地址");
        ShadowActivity.IntentForResult edit = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(EditAddressActivity.class.getName(), edit.intent.getComponent().getClassName());
        // Hands the checkout the result EditAddressActivity would return, as if the user had saved
        // a receiver.
        shadowOf(checkout).receiveResult(edit.intent, EditAddressActivity.RESULT_CODE_OK,
                new Intent().putExtra("TRANSMIT_ENTITY", receiver()));
        // The address is shown as province, city, county and street joined: 北京市 + 北京市 + 朝阳区 +
        // 建国路1号.
        Video.waitText(checkout, "北京市北京市朝阳区建国路1号");

        // A balance of exactly the discounted 53 must pay.
        app.server.setBalance(userId, 53);
        pay(checkout, "账户余额支付");
        waitToast("购买成功");
        ResponseMyOrderEntity.DataBean order = orders(userId).get(0);
        // The stored order keeps the receiver and the address, and it records the book under
        // sub-order type 4 and the money after the coupon.
        assertEquals("张三|北京市北京市朝阳区建国路1号|4|53.0", order.getOrderReceiver() + "|" + order.getOrderAddress() + "|"
                + order.getSubOrderList().get(0).getOrderType() + "|" + order.getOrderMoney());
    }

    /** What EditAddressActivity returns for a receiver, its regions as the server lists them. */
    static EditAddressActivity.ReciverInfo receiver() {
        // Each region is the first one the server lists, and each is fetched with its parent's id,
        // so the three regions belong together.
        ResponseProvinceEntity.DataBean province = MingToolGsonHelper.toBean(call(new RequestOnlyMethodEntity("Province")),
                ResponseProvinceEntity.class).getData().get(0);
        ResponseCityEntity.DataBean city = MingToolGsonHelper.toBean(call(new RequestCityEntity(province.getId())),
                ResponseCityEntity.class).getData().get(0);
        ResponseCountyEntity.DataBean county = MingToolGsonHelper.toBean(call(new RequestCountyEntity(city.getId())),
                ResponseCountyEntity.class).getData().get(0);
        return new EditAddressActivity.ReciverInfo("张三", "13800000001", province, city, county, "建国路1号");
    }

    @Test
    public void unpaidOrderIsPaidFromMyOrders() {
        int userId = Video.started(true);
        ArrayList<ConfirmOrderActivity.ProductItem> items = new ArrayList<>();
        items.add(new ConfirmOrderActivity.ProductItem(301, "护士资格VIP题库", null, 69f));
        ConfirmOrderActivity.start(Video.host(), new ConfirmOrderActivity.OrderInfo(4, items));
        // WeChat fails, leaving an unpaid order that My Orders offers to pay with 去支付.
        pay(Video.next(ConfirmOrderActivity.class), "微信支付");
        waitToast("支付订单错误，请稍后重试");

        MyOrderActivity.start(Video.host());
        MyOrderActivity myOrders = Video.next(MyOrderActivity.class);
        Video.waitText(myOrders, "去支付");
        clickText(root(myOrders), "去支付");
        // 去支付 reopens the checkout for the existing order, not a new one.
        ConfirmOrderActivity checkout = Video.next(ConfirmOrderActivity.class);
        app.server.setBalance(userId, 69);
        pay(checkout, "账户余额支付");
        waitToast("购买成功");
        // The VIP bank, sent as type 4, is recorded by the server under kind 5.
        assertTrue(app.server.isBought(userId, 5, 301));
        assertEquals(1, orders(userId).size());
        // One order after paying, and My Orders closes once the purchase succeeds.
        assertTrue(myOrders.isFinishing());
    }
}

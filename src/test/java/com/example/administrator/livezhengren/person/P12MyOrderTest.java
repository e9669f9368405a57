/*
 * Lists the user's book orders from the server and acts on the unpaid ones. order places an order
 * through the app's own create request and returns its id. row waits until the order list has laid
 * out enough children and returns one of them. One test opens the list from the Mine tab and
 * cancels the newest order. The other taps pay on an unpaid order and checks that the confirm
 * screen shows the order's receiver, coupon reduction and total.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestCreatOrderEntity;
import com.example.administrator.livezhengren.model.request.RequestMyOrderEntity;
import com.example.administrator.livezhengren.project.person.activity.MyOrderActivity;
import com.example.administrator.livezhengren.project.video.activity.ConfirmOrderActivity;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P12: my orders from the server; an unpaid one is cancelled, or opened again for payment with its coupon taken off. */
@RunWith(RobolectricTestRunner.class)
public class P12MyOrderTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** An unpaid book order placed through the app's own request (coupon 2 takes 5 off book 401). */
    static int order(int bookId, int couponId) {
        String body = call(new RequestCreatOrderEntity(String.valueOf(bookId), 1, 1, 4, couponId, "张三", "13800000001", "花园路1号"));
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data").get("orderId").getAsInt();
    }

    /** The row at the index (newest first) once the list is there. */
    static View row(final MyOrderActivity orders, final int index) {
        // Rows are the RecyclerView's laid-out children, so only rows already on screen can be
        // reached; the wait covers the list loading after the screen starts.
        final RecyclerView list = (RecyclerView) orders.findViewById(R.id.rvContent);
        waitUntil("the order list", () -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    @Before
    public void loggedIn() {
        // Each test starts logged in, so both the list and the requests act for the same user.
        Person.started(true);
    }

    @Test
    public void ordersFromTheMineTabAndACancel() {
        // 401 with coupon 2 is placed first and 402 without a coupon second, so in newest-first
        // order row 0 is the 402 order and row 1 is the 401 order.
        order(401, 2);
        order(402, 0);
        MainActivity main = Person.mine();
        Person.tap(main, R.id.ll_myorder);
        MyOrderActivity orders = (MyOrderActivity) follow(main);
        View newest = row(orders, 0);
        // The row's texts are used as the failure message, so a mismatch prints what the row
        // actually shows.
        assertTrue(texts(newest).toString(), texts(newest).containsAll(java.util.Arrays.asList("护士资格考点速记", "未支付", "29.0")));
        // Row 1 is the couponed 401 order; its 53.0 is the same total the confirm screen shows in
        // the test below, with 5.0 taken off.
        assertEquals("53.0", ((TextView) row(orders, 1).findViewById(R.id.tvPrice)).getText().toString());
        // Cancelling the newest row drops the adapter count from 2 to 1, and the server's own
        // order list no longer has that title.
        newest.findViewById(R.id.tvCancel).performClick();
        final RecyclerView list = (RecyclerView) orders.findViewById(R.id.rvContent);
        waitUntil("the row to go", () -> list.getAdapter().getItemCount() == 1);
        assertFalse(call(new RequestMyOrderEntity(1, 1)).contains("护士资格考点速记"));
    }

    @Test
    public void unpaidOrderOpensForPaymentWithItsDiscount() {
        int orderId = order(401, 2);
        MyOrderActivity orders = launch(MyOrderActivity.class);
        // Tapping pay starts a screen whose TRANSMIT_ID extra is the order id returned when the
        // order was placed; 0 is the fallback if the extra were missing.
        row(orders, 0).findViewById(R.id.tvPay).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(orderId, pay.getIntExtra("TRANSMIT_ID", 0));
        // The confirm screen is launched by hand with the captured intent, and its receiver,
        // reduction and total come from the stored order.
        ConfirmOrderActivity confirm = launch(ConfirmOrderActivity.class, pay);
        assertEquals("张三", Person.text(confirm, R.id.tvReceiverName));
        assertEquals("-￥5.0", Person.text(confirm, R.id.tv_reduced));
        assertEquals("53.0", Person.text(confirm, R.id.tv_bottom_total));
    }
}

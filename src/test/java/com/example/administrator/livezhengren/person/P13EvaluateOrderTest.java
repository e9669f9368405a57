/*
 * Reviews a paid order. The test places an order, gives user 1 a balance, pays through the app's
 * own payment request, and then opens the order list, where the row offers a review. The review
 * screen is started for a result. After an empty submit is refused and a valid review is sent, the
 * result is handed back to the list. The row then shows the reviewed state with its review button
 * disabled, and the server keeps the text.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RatingBar;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestMyOrderEntity;
import com.example.administrator.livezhengren.model.request.RequestPayOrderThirdInfoEntity;
import com.example.administrator.livezhengren.project.person.activity.EvaluateOderActivity;
import com.example.administrator.livezhengren.project.person.activity.MyOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** P13: a paid order is reviewed (stars and text); the server keeps the review and the row shows 已评价. */
@RunWith(RobolectricTestRunner.class)
public class P13EvaluateOrderTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void paidOrderReviewed() {
        Person.started(true);
        // The order is placed without a coupon, the server balance is set to 100, and then it is
        // paid by card fee, all before the list opens, so the row shows as paid.
        int orderId = P12MyOrderTest.order(401, 0);
        app.server.setBalance(1, 100);
        call(new RequestPayOrderThirdInfoEntity(orderId, "PayByCardFee"));
        MyOrderActivity orders = launch(MyOrderActivity.class);
        View row = P12MyOrderTest.row(orders, 0);
        assertTrue(texts(row).containsAll(java.util.Arrays.asList("已支付", "去评价")));
        row.findViewById(R.id.tvEvaluate).performClick();
        // The review screen is started for a result, and the request code must match the screen's
        // constant so the returned result is matched to it.
        ShadowActivity.IntentForResult started = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(EvaluateOderActivity.REQUEST_CODE_EVALUATE, started.requestCode);
        final EvaluateOderActivity review = launch(EvaluateOderActivity.class, started.intent);
        // Submitting with no content gives the empty-content toast before anything is sent.
        Person.tap(review, R.id.tvConfirm);
        assertEquals("评价内容不能为空", Person.toast());
        ((RatingBar) review.findViewById(R.id.ratingBar)).setRating(4.5f);
        // A 4.5 rating and some text are set before the second submit; the screen finishes once
        // the server accepts them.
        Person.type(review, R.id.etContent, "印刷清楚，发货快");
        Person.tap(review, R.id.tvConfirm);
        waitUntil("the review", review::isFinishing);
        // The finished review's result is delivered to the order list so it refreshes; without
        // that, the row would keep its old state.
        Person.returnResult(orders, review);
        View reviewed = P12MyOrderTest.row(orders, 0);
        assertTrue(texts(reviewed).contains("已评价"));
        // A reviewed row keeps its review button but disables it.
        assertFalse(reviewed.findViewById(R.id.tvEvaluate).isEnabled());
        assertTrue(call(new RequestMyOrderEntity(1, 1)).contains("印刷清楚，发货快"));
    }
}

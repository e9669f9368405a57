/*
 * Checks the reward for rating the app, starting from the mine tab. Tapping the evaluate row must
 * start an intent for the market page of the app's own package. Points must be granted only when
 * the app comes back after more than ten seconds. The test keeps a Robolectric ActivityController
 * so it can step MainActivity through pause, stop, restart and resume, which stands for leaving to
 * the market and returning. It reads the award back through rated(), and because time is measured
 * on the wall clock the test really waits about ten seconds.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestScoreDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseScoreDetailEntity;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** P2: 去评论 opens the app market; coming back more than 10 s later gives the rating points, sooner gives none. */
@RunWith(RobolectricTestRunner.class)
public class P2RateAppPointsTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Sends a score-detail request through call and parses the JSON with the Gson helper. It
     * returns true at the first record that has the market-rating description and a score of
     * exactly 10. An empty record list gives false.
     */
    private static boolean rated() {
        ResponseScoreDetailEntity detail = MingToolGsonHelper.toBean(call(new RequestScoreDetailEntity(1)), ResponseScoreDetailEntity.class);
        for (ResponseScoreDetailEntity.DataBean.RecordListBean record : detail.getData().getRecordList()) {
            if ("应用市场好评".equals(record.getTradeDesc()) && record.getScore() == 10) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backAfterTenSecondsGivesThePoints() {
        Person.started(true);
        // setup() brings the activity up to resumed. The controller is kept so the lifecycle can
        // be stepped later, and the finally block closes it even when an assertion fails.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity main = controller.get();
            clickText(main.getBottomNavigator(), "我的");
            Person.tap(main, R.id.tv_evaluate);
            final long tapped = System.currentTimeMillis(); // the rule counts wall-clock time
            Intent market = shadowOf(main).getNextStartedActivity();
            assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());

            // The first return comes right after the tap, far short of ten seconds. Waiting until
            // 1.5 s past the tap gives any award sent on resume time to reach the server before
            // the check that none came.
            controller.pause().stop().restart().resume();
            waitUntil("a possible award to arrive", () -> System.currentTimeMillis() > tapped + 1500);
            assertFalse("points after a quick return", rated());

            // 10_100 ms past the tap puts the second return 100 ms beyond the ten-second limit.
            // For example, a tap at 0 ms means resuming at about 10 100 ms.
            waitUntil("ten seconds in the market", () -> System.currentTimeMillis() > tapped + 10_100);
            controller.pause().stop().restart().resume();
            // The award may arrive asynchronously, so rated is polled until it turns true.
            waitUntil("the rating points", P2RateAppPointsTest::rated);
        } finally {
            controller.close();
        }
    }
}

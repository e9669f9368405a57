/*
 * Exercises the cards in the home dashboard's ll_live_advance_container: booking a public live,
 * entering a bought one, and the gates for a logged-out user, an unbought paid live, mobile data
 * and an unbought public live. The tests act by tapping a card or its llStatus button. Where the
 * server stores the effect, they confirm it on screen and also by calling the server directly and
 * parsing its JSON reply with MingToolGsonHelper. Robolectric starts on mobile data, so the test
 * that must reach a player calls Home.wifi first.
 */
package com.example.administrator.livezhengren.home;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.home.Home.page;
import static com.example.administrator.livezhengren.home.Home.started;
import static com.example.administrator.livezhengren.home.Home.tap;
import static com.example.administrator.livezhengren.home.Home.text;
import static com.example.administrator.livezhengren.home.Home.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestMainEntity;
import com.example.administrator.livezhengren.model.request.RequestMyLiveEntity;
import com.example.administrator.livezhengren.model.response.ResponseHomeEntity;
import com.example.administrator.livezhengren.model.response.ResponseMyLiveEntity;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.UnitLiveClassActivity;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** H2: the home live cards: book a public live, enter a bought one; the login, buy, share and Wi-Fi gates. */
@RunWith(RobolectricTestRunner.class)
public class H2HomeLiveCardTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Looks the card up again on every call, through the home page view, by its position in the
     * container.
     */
    private static View card(MainActivity main, int i) {
        return ((ViewGroup) page(main, 0).findViewById(R.id.ll_live_advance_container)).getChildAt(i);
    }

    private static String dialogTexts() {
        // Returns an empty string when no dialog has been shown yet, so the contains checks and
        // assertion messages work before any dialog exists.
        return ShadowDialog.getLatestDialog() == null ? "" : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void bookingAPublicLiveIsStoredByTheServer() {
        int userId = started(true);
        View card = card(Home.main(), 1);
        assertEquals("预约", text(card, R.id.tvStatus));
        tap(card, R.id.llStatus);
        // The booking request is asynchronous, so the toast is polled until it reports success.
        waitUntil("the booking", () -> "预约成功".equals(toast()));
        assertEquals("已预约", text(card, R.id.tvStatus));
        // Fetches the home data again from the server for major 11 and this user, so the booking
        // is confirmed as stored and not only shown; list index 1 matches the tapped card.
        ResponseHomeEntity home = MingToolGsonHelper.toBean(call(new RequestMainEntity(11, userId)), ResponseHomeEntity.class);
        assertEquals(1, home.getData().getLiveList().get(1).getIsAppoint());
    }

    @Test
    public void boughtLiveEntersTheRoomAndTheServerRecordsTheVisit() {
        int userId = started(true);
        // Marked as bought on the test server before MainActivity loads the dashboard, so the
        // first card loads in its bought state.
        app.server.markBought(userId, 3, 201);
        // Wi-Fi avoids the mobile-data prompt that the last test runs into.
        Home.wifi();
        MainActivity main = Home.main();
        assertEquals("直播中", text(card(main, 0), R.id.tvStatus));
        tap(card(main, 0), R.id.llStatus);
        // peek leaves the intent in place, so Home.started can pop and check it next.
        waitUntil("the live room", () -> shadowOf(main).peekNextStartedActivity() != null);
        Home.started(main, CCLivePlayActivity.class);
        // The visit is reported asynchronously, so the user's live history is fetched until it
        // holds exactly one entry, for unit 2001.
        waitUntil("the visit recorded", () -> {
            ResponseMyLiveEntity mine = MingToolGsonHelper.toBean(call(new RequestMyLiveEntity(userId)), ResponseMyLiveEntity.class);
            return mine.getData().getStudyHistory().size() == 1 && mine.getData().getStudyHistory().get(0).getUnitId() == 2001;
        });
    }

    @Test
    public void loginAndBuyGates() {
        started(false);
        MainActivity main = Home.main();
        // A tap on the card itself, rather than its status button, only toasts for the live that
        // has not started.
        tap(card(main, 1));
        assertEquals("本场次直播未开始，敬请期待", toast());
        tap(card(main, 1), R.id.llStatus); // booking needs a login
        Home.started(main, LoginActivity.class);
        // For the logged-out user the first card shows 购买, the state whose button opens the buy
        // page.
        assertEquals("购买", text(card(main, 0), R.id.tvStatus));
        tap(card(main, 0), R.id.llStatus); // the unbought paid live opens its buy page
        Home.started(main, UnitLiveClassActivity.class);
    }

    @Test
    public void unboughtPublicLiveAsksToShareAndMobileDataAsksFirst() {
        // Sets up the start as Home.started does, but with major 12, whose first card is the live
        // checked below.
        AppTestSupport.login("demo", "123456");
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 12, "药学职称");
        AppTestSupport.agreedAndGuided();
        MainActivity main = Home.main();
        assertEquals("药理学公开课（直播中）", text(card(main, 0), R.id.tvTitle));
        tap(card(main, 0), R.id.llStatus);
        // Without Home.wifi the network is mobile data, so the first tap asks before playing; the
        // dialog texts double as the failure message.
        assertTrue(dialogTexts(), dialogTexts().contains("您现在未处于wifi状态，是否允许播放？"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitUntil("the share panel", () -> dialogTexts().contains("药理学公开课（直播中）"));
        // Confirming leads to the share panel, not to a player, so no activity may have been
        // started.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Stores the preference that allows mobile-data playback directly, so the next tap skips
        // the prompt and only toasts that playback is allowed.
        MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_IS_ALLOW_PHONENET_PLAY", true);
        // Dismissing the first panel lets the wait below tell a newly shown panel from the old
        // one, since the latest dialog stays recorded after it closes.
        ShadowDialog.getLatestDialog().dismiss();
        tap(card(main, 0));
        assertEquals("您已允许手机流量播放视频，如需关闭请在我的-->设置中关闭", toast());
        waitUntil("the share panel again", () -> ShadowDialog.getLatestDialog().isShowing() && dialogTexts().contains("药理学公开课（直播中）"));
    }
}

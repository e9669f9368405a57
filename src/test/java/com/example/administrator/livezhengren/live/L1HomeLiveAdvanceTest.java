/*
 * Checks the home screen's "more lives" list for the major given to Live.started: the running and
 * not-started units with their 购买 and 预约 buttons, and the gates around them. Booking is checked
 * both on screen and on the test server; booking or playing logged out starts the login screen, a
 * not-started unit only toasts, off wifi a prompt guards playing, and an unbought public live
 * first asks to be shared.
 */
package com.example.administrator.livezhengren.live;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.live.Live.advance;
import static com.example.administrator.livezhengren.live.Live.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestLiveAdavanceEntity;
import com.example.administrator.livezhengren.model.response.ResponseHomeEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveAdvanceEntity;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.HomeLiveAdvanceActivity;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L1: the home screen's "more lives" list of the major's upcoming and running units; booking and its gates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Live.TALL)
public class L1HomeLiveAdvanceTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void listsTheMajorsLivesAndBooksOne() {
        int userId = Live.started(11, true);
        MainActivity main = launch(MainActivity.class);
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_content);
        // Takes the first fragment of MainActivity's pager, the home page, and taps its more-lives
        // link.
        Live.tap(((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.tvMoreLive));
        HomeLiveAdvanceActivity list = Live.next(HomeLiveAdvanceActivity.class);
        // Waiting for the first unit means the list has loaded before the other rows and buttons
        // are checked.
        Live.waitText(list, "备考公开课（未开始）");
        Live.shows(list, "考前重点串讲（直播中）", "购买", "预约");

        clickText(root(list), "预约");
        // The row's button turns into 已预约 once the booking returns, followed by the 预约成功 toast.
        AppTestSupport.waitUntil("the booking", () -> texts(root(list)).contains("已预约"));
        assertEquals("预约成功", Live.toast());
        // Reads the list back from the server for the same major id that was given to
        // Live.started.
        ResponseLiveAdvanceEntity answer = MingToolGsonHelper.toBean(call(new RequestLiveAdavanceEntity(11, userId)), ResponseLiveAdvanceEntity.class);
        for (ResponseHomeEntity.DataBean.LiveListBean unit : answer.getData()) {
            // Only unit 2003 may be booked: every other unit must still have isAppoint 0, so a
            // booking that marked several units would fail here.
            assertEquals(unit.getUnitId() == 2003 ? 1 : 0, unit.getIsAppoint());
        }
    }

    @Test
    public void bookingAndPlayingNeedLogin() {
        Live.started(11, false);
        // Logged out, the 预约 button starts LoginActivity instead of booking.
        clickText(root(advance("备考公开课（未开始）")), "预约");
        Live.startedIntent(LoginActivity.class);
        // Tapping a unit that has not started only shows this toast.
        clickText(root(advance("备考公开课（未开始）")), "备考公开课（未开始）");
        assertEquals("本场次直播未开始，敬请期待", Live.toast());

        // Switching the major makes the list show that major's running unit 药理学公开课.
        AppTestSupport.chooseMajor(1, 12, "药学职称");
        // Logged out, the 直播中 button also starts login.
        clickText(root(advance("药理学公开课（直播中）")), "直播中");
        Live.startedIntent(LoginActivity.class);
    }

    @Test
    public void offWifiPlaysOnlyWhenAllowed() {
        // Class 201 is bought so the running unit goes to the play path rather than to buying.
        app.server.markBought(Live.started(11, true), 3, 201);
        HomeLiveAdvanceActivity list = advance("考前重点串讲（直播中）");
        clickText(root(list), "直播中");
        // Not on wifi, the play button first asks whether to play over the phone network.
        assertTrue(Live.dialog().contains("您现在未处于wifi状态，是否允许播放？"));
        Live.tapInDialog("取消");
        // 取消 must leave the room unopened, which startedIntent(null) checks.
        Live.startedIntent(null);

        // With phone-network play allowed in the app preferences, the same tap skips the prompt,
        // toasts a reminder and opens CCLivePlayActivity.
        MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_IS_ALLOW_PHONENET_PLAY", true);
        clickText(root(list), "直播中");
        assertEquals("您已允许手机流量播放视频，如需关闭请在我的-->设置中关闭", Live.toast());
        Live.opened(CCLivePlayActivity.class);
    }

    @Test
    public void unboughtPublicLiveAsksToShareFirst() {
        // A user of the other major, with nothing bought, on wifi so the off-wifi prompt does not
        // come first.
        Live.started(12, true);
        Live.wifi();
        clickText(root(advance("药理学公开课（直播中）")), "直播中");
        // The share panel names the unit and appears asynchronously, so the test waits for it.
        AppTestSupport.waitUntil("the share panel", () -> Live.dialog() != null && Live.dialog().contains("药理学公开课（直播中）"));
        Live.tapInDialog("微信好友");
        // Sharing to WeChat fails with this toast in the test environment; no room opens and the
        // panel is gone afterwards.
        assertEquals("分享失败：微信未安装", Live.toast());
        Live.startedIntent(null);
        assertNull(Live.dialog());
    }
}

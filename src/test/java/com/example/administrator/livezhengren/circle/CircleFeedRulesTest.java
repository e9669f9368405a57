/*
 * Checks two behaviours of the circle feeds under Robolectric: the follow list pages through posts
 * without loading a page twice, and a feed video autoplays only on Wi-Fi. The autoplay test also
 * checks that the video pauses when its circle tab is left and plays again on return. Each video
 * test fakes the active network with onWifi, then opens the video post through openTheVideoPost,
 * which stores the circle page in the circle field. It then calls stopScrolling to bring the
 * list's scroll to rest. Tabs are switched by their text through AppTestSupport, so the circle
 * field must be set before any tab change.
 */
package com.example.administrator.livezhengren.circle;

import static com.example.administrator.livezhengren.AppTestSupport.app;
import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestLaunchBBSEntity;
import com.example.administrator.livezhengren.model.response.ResponseBBSEntity;
import com.example.administrator.livezhengren.project.circle.activity.FollowAndFunsActivity;
import com.example.administrator.livezhengren.project.circle.player.CircleAliyunVodPlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** What the feeds rest on: paging of the followed users' posts, and the feed video's Wi-Fi autoplay. */
@RunWith(RobolectricTestRunner.class)
public class CircleFeedRulesTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();
    /**
     * Set only by openTheVideoPost and read by the autoplay test for its tab switches; it stays
     * null in the paging test.
     */
    View circle;

    @Test
    @SuppressWarnings("unchecked")
    public void followFeedLoadsEachPageOnce() {
        // Eleven posts are sent through the request helper before the app starts, so together with
        // the two already there (13 less 11) the followed list holds 13, more than one page of 10.
        for (int i = 1; i <= 11; i++) {
            call(new RequestLaunchBBSEntity(2, 11, 1761029, "第" + i + "帖", "")); // 李老师 posts: 13 in all
        }
        Circle.start("王同学");
        FollowAndFunsActivity lists = launch(FollowAndFunsActivity.class, new Intent(app(), FollowAndFunsActivity.class)
                .putExtra("TRANSMIT_ID", 3).putExtra("TRANSMIT_POSITION", 0));
        final RecyclerView rv = (RecyclerView) lists.findViewById(R.id.rvContent);
        final BaseQuickAdapter<ResponseBBSEntity.DataBean.PageInfoBean.ListBean, ?> adapter = (BaseQuickAdapter) rv.getAdapter();
        // The wait is for exactly 10, so it times out if the first request already brought back
        // all 13.
        waitUntil("the first page", () -> adapter.getData().size() == 10);
        rv.scrollToPosition(adapter.getItemCount() - 1); // to the list's end: the next page loads
        waitUntil("the second page", () -> adapter.getData().size() > 10);
        // Trace: 10 items from page one plus 3 from page two give 13 items with 13 distinct ids. A
        // page fetched twice would raise the size to 16 while the id set stays at 13, and the two
        // asserts below catch that by disagreeing.
        Set<Integer> ids = new HashSet<>();
        for (ResponseBBSEntity.DataBean.PageInfoBean.ListBean post : (List<ResponseBBSEntity.DataBean.PageInfoBean.ListBean>) adapter.getData()) {
            ids.add(post.getId());
        }
        assertEquals(13, adapter.getData().size());
        assertEquals(13, ids.size());
    }

    @Test
    public void aPausedVideoPlaysOnWhenItsCircleComesBack() {
        // The Wi-Fi network is faked before the video post is opened, so it is already in place
        // when the scroll stops.
        onWifi(true);
        CircleAliyunVodPlayerView player = openTheVideoPost();
        stopScrolling(player);
        // Runs main-looper tasks one at a time, at most 200, and stops as soon as the player
        // reports Started; the bound makes a player that never starts fail the assert below
        // instead of hanging the test.
        for (int i = 0; i < 200 && player.getPlayerState() != PlayerState.Started; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(PlayerState.Started, player.getPlayerState());
        AppTestSupport.selectTab(circle, "经验分享"); // another circle: the video pauses
        // Checked straight after the tab change, with no looper run in between.
        assertEquals(PlayerState.Paused, player.getPlayerState());
        AppTestSupport.selectTab(circle, "真情回顾");
        stopScrolling(player);
        // Unlike the first start, no looper tasks are run here, so the return to Started must
        // follow from the tab switch and the scroll stop alone.
        assertEquals(PlayerState.Started, player.getPlayerState());
    }

    @Test
    public void noAutoplayOffWifi() {
        // A connected mobile network that matches the Wi-Fi one in every other field, so only the
        // network type differs between the two tests.
        onWifi(false);
        CircleAliyunVodPlayerView player = openTheVideoPost();
        stopScrolling(player);
        // Runs every pending main-looper task, giving autoplay every chance to begin before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Both the preparing flag and the Idle state are checked, so a player that had begun
        // preparing but not yet started would still fail.
        assertFalse(player.getPreparing());
        assertEquals(PlayerState.Idle, player.getPlayerState());
    }

    private static void onWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network is replaced outright; the subtype is 0, and the network
        // reports itself as available and connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The player of 真情回顾's video post, as the circle tab shows it. */
    private CircleAliyunVodPlayerView openTheVideoPost() {
        Circle.start("demo");
        MainActivity main = launch(MainActivity.class);
        Circle.click(main.findViewById(R.id.iv_circle));
        circle = Circle.circlePage(main);
        AppTestSupport.selectTab(circle, "真情回顾");
        final String text = "静脉穿刺操作回顾（视频）";
        waitUntil("the video post", () -> texts(circle).contains(text));
        // Circle.row picks the feed row by its text, and the player view is looked up only inside
        // that row.
        return (CircleAliyunVodPlayerView) Circle.row(circle, text).findViewById(R.id.playerView);
    }

    /** The user's scroll comes to rest over the post (the list's scroll state goes back to idle). */
    private static void stopScrolling(View player) {
        // Walks up the parents to the nearest RecyclerView, so the view passed in must sit inside
        // one. The one-pixel smoothScrollBy puts the list into a scrolling state, and stopScroll
        // then sets it back to idle, which is the transition the feed reacts to.
        View list = player;
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        ((RecyclerView) list).smoothScrollBy(0, 1);
        ((RecyclerView) list).stopScroll();
    }
}

/*
 * Walks from the home screen to the playback and track page and through its 回放 tab. With major 11
 * and a logged-in user, it taps ll_playback on the first page of the home pager and launches the
 * PlayBack_LiveRecordActivity that tap started. It then switches to 回放 and checks the rows from
 * the stub server. Finally it opens a recorded replay and checks that the page's share button
 * shows a dialog offering 分享到.
 */
package com.example.administrator.livezhengren.live;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.live.Live.root;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.video.activity.PlayBack_LiveRecordActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayLivePlaybackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L5: the home screen's 直播回放 opens the 轨迹 / 回放 tabs; 回放 lists the major's ended lives; share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Live.TALL)
public class L5PlayBackLiveRecordTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void replayTabListsTheMajorsEndedLives() {
        Live.started(11, true);
        Live.wifi();
        MainActivity main = launch(MainActivity.class);
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_content);
        // The playback entry sits inside the home pager's first page, so its view is reached
        // through the adapter's fragment at index 0 rather than from the activity.
        Live.tap(((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.ll_playback));
        PlayBack_LiveRecordActivity tabs = Live.next(PlayBack_LiveRecordActivity.class);
        Live.shows(tabs, "轨迹", "回放");

        AppTestSupport.selectTab(root(tabs), "回放");
        // Waiting for one row means the 回放 list has loaded; rows are titled as the major, two
        // dashes, then the unit title.
        Live.waitText(tabs, "护士资格--基础护理回放");
        Live.shows(tabs, "护士资格--护理学基础（录播回放）", "讲师：李明", "购买");
        clickText(root(tabs), "护士资格--护理学基础（录播回放）");
        // Wi-Fi is on, so the recorded replay starts PlayLivePlaybackActivity with no prompt;
        // opened waits because the start follows a request's answer.
        Live.opened(PlayLivePlaybackActivity.class);

        // The share button belongs to the tabs screen itself, not to a list row.
        Live.tap(tabs.findViewById(R.id.iv_share));
        assertTrue(Live.dialog().contains("分享到"));
    }
}

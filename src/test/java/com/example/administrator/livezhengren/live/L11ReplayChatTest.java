/*
 * In the replay room's chat page, 分享 opens a share dialog that 取消 closes, 客服 starts HtmlActivity,
 * and 课程 moves the room's ViewPager to page 1. Each check follows a click on text found in the
 * room's root view.
 */
package com.example.administrator.livezhengren.live;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.live.Live.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.cclive.replay.CCLiveReplayActivity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L11: the replay room's chat page: share, online service and the 课程 tab (the room's shareLive / selectPage). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Live.TALL)
public class L11ReplayChatTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void shareServiceAndCourseTab() {
        CCLiveReplayActivity replay = Live.enterReplay(app.server);
        // Waiting for the empty-chat text makes sure the chat page is up before its buttons are
        // clicked.
        Live.shows(replay, "还没有人发言");
        clickText(root(replay), "分享");
        assertTrue(Live.dialog().contains("分享到"));
        // Closing the share dialog lets the next click reach the room rather than the dialog.
        Live.tapInDialog("取消");
        clickText(root(replay), "客服");
        Live.startedIntent(HtmlActivity.class);
        clickText(root(replay), "课程");
        // Page index 1 of vp_content is where the 课程 tab leads.
        assertEquals(1, ((ViewPager) replay.findViewById(R.id.vp_content)).getCurrentItem());
    }
}

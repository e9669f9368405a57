/*
 * One test of the live room's chat page, entered through Live.enterRoom. Pressing 赠送 with no gift
 * chosen only toasts; five roses then raise the teacher's gift count from 3 to 8 and add a chat
 * line. 客服 starts HtmlActivity, 分享 opens a share dialog that is cancelled, and 课程 moves the room's
 * pager to page 1.
 */
package com.example.administrator.livezhengren.live;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.live.Live.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L8: the live room's chat page: gifts for the teacher, the 课程 tab, online service and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Live.TALL)
public class L8LivingChatTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void giftsCourseServiceAndShare() {
        CCLivePlayActivity room = Live.enterRoom(app.server);
        clickText(root(room), "礼物");
        Live.tapInDialog("赠送");
        // No gift has been picked yet, so sending is refused with this toast.
        assertEquals("请选择您要赠送的礼物", Live.toast());
        Live.tapInDialog("玫瑰");
        Live.tapInDialog("x5");
        Live.tapInDialog("赠送");
        // The count was 3 on entry, and five roses make 3 + 5 = 8; the chat line names the sender
        // as 您.
        Live.shows(room, "8", "您", "送给老师玫瑰");

        clickText(root(room), "客服");
        Live.startedIntent(HtmlActivity.class);
        clickText(root(room), "分享");
        assertTrue(Live.dialog().contains("分享到"));
        // The share dialog is dismissed so it no longer covers the room before 课程 is tapped.
        Live.tapInDialog("取消");
        clickText(root(room), "课程");
        // Page 1 of vp_content is the same page L7 swipes to for the recommended classes.
        assertEquals(1, ((ViewPager) room.findViewById(R.id.vp_content)).getCurrentItem());
    }
}

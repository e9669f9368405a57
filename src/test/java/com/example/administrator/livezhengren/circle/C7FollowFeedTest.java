/*
 * Opens 王同学's own circle page, waits for the 关注 1 count, and taps it to reach
 * FollowAndFunsActivity. That screen shows a header row of followed users above their posts. The
 * test waits for a post by the followed teacher, taps his name inside llContainer, and expects his
 * MineCircleActivity to start with id 2.
 */
package com.example.administrator.livezhengren.circle;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.circle.activity.FollowAndFunsActivity;
import com.example.administrator.livezhengren.project.circle.activity.MineCircleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C7: my circle page's 关注 count opens the followed users (a header row) and their posts. */
@RunWith(RobolectricTestRunner.class)
public class C7FollowFeedTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void followedUsersAndTheirPosts() {
        Circle.start("王同学");
        MainActivity main = launch(MainActivity.class);
        Circle.click(main.findViewById(R.id.iv_circle));
        Circle.click(Circle.circlePage(main).findViewById(R.id.iv_mine));
        Activity mine = follow(main);
        // The count comes from the server, so the tap waits until the count shows the one followed
        // user.
        waitUntil("my counts", () -> texts(mine.getWindow().getDecorView()).contains("关注 1"));
        Circle.click(mine.findViewById(R.id.tv_follow));
        final Activity lists = follow(mine);
        assertTrue(lists instanceof FollowAndFunsActivity);
        final View root = lists.getWindow().getDecorView();
        waitUntil("the followed users' posts", () -> texts(root).contains("静脉穿刺操作回顾（视频）"));
        assertTrue(texts(root).containsAll(java.util.Arrays.asList("关注", "粉丝", "李老师")));

        // Limiting the search to llContainer keeps the tap on the header row's name and off any
        // author name inside a post.
        clickText(lists.findViewById(R.id.llContainer), "李老师");
        Intent next = shadowOf(lists).getNextStartedActivity();
        assertEquals(MineCircleActivity.class.getName(), next.getComponent().getClassName());
        // 2 is the followed teacher's id, the same one C4 requests for him.
        assertEquals(2, next.getIntExtra("TRANSMIT_ID", 0));
    }
}

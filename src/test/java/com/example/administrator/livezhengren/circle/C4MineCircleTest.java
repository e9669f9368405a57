/*
 * From a teacher's post in the circle tab, opens the author's page and follows him. The test waits
 * for the page's text and also for every list tab to hold its first answer, because each answer
 * rebinds the header and can undo an earlier tap. Tapping tv_follow_him must show 已关注, raise the
 * fans count from 1 to 2 and toast 关注成功. A direct request made as demo must then report isFollow 1
 * and two fans.
 */
package com.example.administrator.livezhengren.circle;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestCircleMineEntity;
import com.example.administrator.livezhengren.model.response.ResponseBBSEntity;
import com.example.administrator.livezhengren.project.circle.activity.MineCircleActivity;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** C4: a post's author opens his circle page (counts from the server); 关注TA follows him. */
@RunWith(RobolectricTestRunner.class)
public class C4MineCircleTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void openTheAuthorAndFollowHim() {
        int userId = Circle.start("demo");
        MainActivity main = launch(MainActivity.class);
        Circle.click(main.findViewById(R.id.iv_circle));
        final View circle = Circle.circlePage(main);
        final String text = "考前一个月的复习建议：先过教材再刷题。";
        waitUntil("the teachers' posts", () -> texts(circle).contains(text));
        // llIntoOtherMine inside this post's own row leads to that post's author.
        Circle.click(Circle.row(circle, text).findViewById(R.id.llIntoOtherMine));
        MineCircleActivity page = (MineCircleActivity) follow(main);
        final View root = page.getWindow().getDecorView();
        // tabsLoaded is part of the wait so that the follow tap below comes after every header
        // rebind.
        waitUntil("his page and its tabs", () -> texts(root).containsAll(Arrays.asList("李老师", "关注 0", "粉丝 1", "关注TA", "发布", "参与", "收藏",
                "静脉穿刺操作回顾（视频）")) && Circle.tabsLoaded(page));

        Circle.click(page.findViewById(R.id.tv_follow_him));
        waitUntil("the follow", () -> texts(root).contains("已关注"));
        assertTrue(texts(root).contains("粉丝 2"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // 2 is the author's id, which C7 also expects for this teacher, and userId is the viewer,
        // so isFollow is demo's view of him.
        ResponseBBSEntity.DataBean.StudentInfo him = MingToolGsonHelper.toBean(call(new RequestCircleMineEntity(2, userId, 1, 1)),
                ResponseBBSEntity.class).getData().getStudent();
        assertEquals(1, him.getIsFollow());
        assertEquals(2, him.getFans());
    }
}

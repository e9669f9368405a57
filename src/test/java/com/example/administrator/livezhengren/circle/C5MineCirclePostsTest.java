/*
 * Logs in as 王同学 and checks his own circle page. The first tab shows his posts, the page has no
 * 关注TA button, and the 参与 tab lists a teacher's post he replied to. Collecting that post in the UI
 * must raise its count to 1. The server's list for this user, read directly with 3, must then
 * begin with post 601.
 */
package com.example.administrator.livezhengren.circle;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestCircleMineEntity;
import com.example.administrator.livezhengren.model.response.ResponseBBSEntity;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** C5: my circle page's 发布 / 参与 pages list my posts and the posts I took part in; collecting one files it under 收藏. */
@RunWith(RobolectricTestRunner.class)
public class C5MineCirclePostsTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void publishedJoinedAndCollectedPosts() {
        int userId = Circle.start("王同学");
        MainActivity main = launch(MainActivity.class);
        Circle.click(main.findViewById(R.id.iv_circle));
        Circle.click(Circle.circlePage(main).findViewById(R.id.iv_mine));
        final View root = follow(main).getWindow().getDecorView();
        waitUntil("my posts", () -> texts(root).contains("求助：无菌技术怎么记？"));
        assertTrue(texts(root).contains("王同学"));
        // The page belongs to the logged-in user, so the follow button is not in its text.
        assertFalse(texts(root).contains("关注TA"));

        // selectTab only switches the tab; the list arrives from the server later, hence the wait
        // that follows.
        AppTestSupport.selectTab(root, "参与");
        final String text = "考前一个月的复习建议：先过教材再刷题。";
        waitUntil("the posts I took part in", () -> texts(root).contains(text));
        final View row = Circle.row(root, text);
        assertEquals("1", ((TextView) row.findViewById(R.id.tvCommentNum)).getText().toString()); // my reply
        Circle.click(row.findViewById(R.id.llCollectClick));
        waitUntil("the collect", () -> "1".contentEquals(((TextView) row.findViewById(R.id.tvCollectNum)).getText()));
        // Passing the same id twice asks for the user's own page; 3 selects the list this test
        // expects to hold the collected post.
        List<ResponseBBSEntity.DataBean.PageInfoBean.ListBean> collected = MingToolGsonHelper.toBean(
                call(new RequestCircleMineEntity(userId, userId, 3, 1)), ResponseBBSEntity.class).getData().getPageInfo().getList();
        // 601 is the id expected for the collected teacher's post.
        assertEquals(601, collected.get(0).getId());
    }
}

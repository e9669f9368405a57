/*
 * Takes a post in the 经验分享 circle through a like, a collect and a comment in the UI, then reads
 * the post back from the server. The row that holds the post's text is found once and reused. Each
 * counter is waited on, because it only changes after the server answers. The comment is typed
 * into the latest dialog's input and sent, and it is listed with the poster's name as a prefix. A
 * direct request made as the same user must then report the praise, the attend flag and the reply.
 */
package com.example.administrator.livezhengren.circle;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestMainCircleBBSEntity;
import com.example.administrator.livezhengren.model.response.ResponseBBSEntity;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C2: a circle's post feed: like, collect and comment a post; the server keeps each. */
@RunWith(RobolectricTestRunner.class)
public class C2CircleFeedTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void likeCollectAndCommentAPost() {
        int userId = Circle.start("demo");
        MainActivity main = launch(MainActivity.class);
        Circle.click(main.findViewById(R.id.iv_circle));
        final View circle = Circle.circlePage(main);
        // Switching to this circle starts a new load, so the wait below is needed before the row
        // can be looked up.
        AppTestSupport.selectTab(circle, "经验分享");
        final String text = "每天刷题50道，坚持就是胜利。";
        waitUntil("the circle's posts", () -> texts(circle).contains(text));
        // row walks up from the text view to the RecyclerView's child, so the counters below are
        // looked up only inside this one post.
        final View row = Circle.row(circle, text);
        // Before any action the row shows the author's name and a zero count.
        assertTrue(texts(row).containsAll(java.util.Arrays.asList("王同学", "0")));

        Circle.click(row.findViewById(R.id.llSupportClick));
        // contentEquals compares the CharSequence directly, so a styled text still matches "1".
        waitUntil("the like", () -> "1".contentEquals(((android.widget.TextView) row.findViewById(R.id.tvSupportNum)).getText()));
        Circle.click(row.findViewById(R.id.llCollectClick));
        waitUntil("the collect", () -> "1".contentEquals(((android.widget.TextView) row.findViewById(R.id.tvCollectNum)).getText()));

        Circle.click(row.findViewById(R.id.llCommentClick));
        // The dialog is taken right after the tap, so it is the comment dialog that this tap
        // opened.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntil("no comments yet", () -> texts(dialog.getWindow().getDecorView()).contains("暂无评论，快来抢沙发吧"));
        ((EditText) dialog.findViewById(R.id.base_dialog_input)).setText("一起加油！");
        clickText(dialog.getWindow().getDecorView(), "发送");
        waitUntil("the comment listed", () -> texts(dialog.getWindow().getDecorView()).contains("demo：一起加油！"));
        // Once the dialog lists the comment, the row's comment count is already 1, so no further
        // wait is needed here.
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.tvCommentNum)).getText().toString());

        // The request is built with this user's id, and the test expects this post first in the
        // answer; isAttend is the flag the collect must have set.
        ResponseBBSEntity.DataBean.PageInfoBean.ListBean post = MingToolGsonHelper.toBean(
                call(new RequestMainCircleBBSEntity(11, 1761029, userId, 1)), ResponseBBSEntity.class).getData().getPageInfo().getList().get(0);
        assertEquals(1, post.getIsPraise());
        assertEquals(1, post.getIsAttend());
        assertEquals("一起加油！", post.getReplyList().get(0).getContent());
    }
}

/*
 * Checks where the circle screens stop an action before it is sent. When logged out, the notify,
 * mine and launch buttons, the like on a post and the follow button on another user's page each
 * open LoginActivity. When logged in, an empty post or comment is refused with a toast, a refused
 * camera permission is explained, and unfollowing asks for confirmation. Where a request could
 * have gone out, the stub server is also asked through call, and its JSON is parsed with
 * MingToolGsonHelper.
 */
package com.example.administrator.livezhengren.circle;

import static com.example.administrator.livezhengren.AppTestSupport.app;
import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestCircleFollowOtherEntity;
import com.example.administrator.livezhengren.model.request.RequestCircleMineEntity;
import com.example.administrator.livezhengren.model.request.RequestMainCircleBBSEntity;
import com.example.administrator.livezhengren.model.response.ResponseBBSEntity;
import com.example.administrator.livezhengren.project.circle.activity.LaunchBBSActivity;
import com.example.administrator.livezhengren.project.circle.activity.MineCircleActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The circle's log-in gates and the code's own refusals: empty post, empty comment, camera refused, unfollow confirmation. */
@RunWith(RobolectricTestRunner.class)
public class CircleGatesTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Pops the next intent the activity started from Robolectric's queue and expects
     * LoginActivity. Each call consumes one intent, so the button loop checks each button's start
     * separately, and a missing start fails on the null intent.
     */
    private static void assertLogIn(Activity from) {
        assertEquals(LoginActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the intent for another user's circle page; TRANSMIT_ID carries that user's id, which
     * is 2 in every test here.
     */
    private static Intent mineOf(int userId) {
        return new Intent(app(), MineCircleActivity.class).putExtra("TRANSMIT_ID", userId);
    }

    @Test
    public void circleButtonsLikeAndFollowNeedLogIn() {
        // Started with no user, so the gates below have no login to pass.
        Circle.start(null);
        MainActivity main = launch(MainActivity.class);
        Circle.click(main.findViewById(R.id.iv_circle));
        final View circle = Circle.circlePage(main);
        for (int id : new int[]{R.id.iv_notify, R.id.iv_mine, R.id.iv_launch}) {
            Circle.click(circle.findViewById(id));
            assertLogIn(main);
        }
        final String text = "考前一个月的复习建议：先过教材再刷题。";
        // The like is tried on a post that the logged-out feed still loads, so the wait for its
        // text must come first.
        waitUntil("the teachers' posts", () -> texts(circle).contains(text));
        Circle.click(Circle.row(circle, text).findViewById(R.id.llSupportClick));
        assertLogIn(main);

        // User 2's page opens as its own screen; 关注TA is the label shown when the user is not
        // following, so its presence means the page has loaded.
        MineCircleActivity page = launch(MineCircleActivity.class, mineOf(2));
        waitUntil("his page", () -> texts(page.getWindow().getDecorView()).contains("关注TA"));
        Circle.click(page.findViewById(R.id.tv_follow_him));
        assertLogIn(page);
    }

    @Test
    public void anEmptyPostIsNotSent() {
        // The returned id is the logged-in user's, and it is used below to ask the server for the
        // feed as that user.
        int userId = Circle.start("demo");
        LaunchBBSActivity write = launch(LaunchBBSActivity.class);
        Circle.click(write.findViewById(R.id.ivLaunch));
        assertEquals("帖子内容不能为空", ShadowToast.getTextOfLatestToast());
        // The feed fetched straight from the server still holds 2 posts after the tap, so no post
        // went out; a sent post would change this count.
        assertEquals(2, MingToolGsonHelper.toBean(call(new RequestMainCircleBBSEntity(11, 1761029, userId, 1)),
                ResponseBBSEntity.class).getData().getPageInfo().getList().size());
    }

    @Test
    public void refusingTheCameraSaysWhy() {
        Circle.start("demo");
        LaunchBBSActivity write = launch(LaunchBBSActivity.class);
        // Taps the picker's + entry, which asks for camera permission; answerPermissions(false)
        // then denies it.
        clickText(write.findViewById(R.id.imageShowPicker), "+");
        AppTestSupport.answerPermissions(write, false);
        assertEquals("您必须打开相机权限，才能使用该功能。", ShadowToast.getTextOfLatestToast());
        // The picker's list stays empty, so the refusal added no picture.
        assertEquals(0, write.<com.example.administrator.livezhengren.view.imageshowpicker.ImageShowPickerView>findViewById(
                R.id.imageShowPicker).getDataList().size());
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        Circle.start("demo");
        MainActivity main = launch(MainActivity.class);
        Circle.click(main.findViewById(R.id.iv_circle));
        final View circle = Circle.circlePage(main);
        final String text = "考前一个月的复习建议：先过教材再刷题。";
        waitUntil("the teachers' posts", () -> texts(circle).contains(text));
        View row = Circle.row(circle, text);
        // Opens the comment dialog on the post's row, and the latest dialog is taken to be that
        // dialog.
        Circle.click(row.findViewById(R.id.llCommentClick));
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickText(dialog.getWindow().getDecorView(), "发送");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // The row still shows 1 comment, so the empty send added none to the count.
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.tvCommentNum)).getText().toString());
    }

    @Test
    public void unfollowAsksFirst() {
        int userId = Circle.start("demo");
        // Makes the user follow user 2 on the server before the page opens, so the page first
        // shows 已关注.
        call(new RequestCircleFollowOtherEntity(2, userId, 1));
        MineCircleActivity page = launch(MineCircleActivity.class, mineOf(2));
        final View root = page.getWindow().getDecorView();
        waitUntil("his page", () -> texts(root).contains("已关注"));
        Circle.click(page.findViewById(R.id.tv_follow_him));
        // The tap opens a confirmation dialog instead of unfollowing at once; only its 确定 button
        // sends the unfollow.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("您确定取消关注该用户？"));
        clickText(confirm.getWindow().getDecorView(), "确定");
        // After confirming, the label goes back to 关注TA and the fan count reads 1. The server's
        // own record of user 2's page also reports isFollow 0 for this user.
        waitUntil("the unfollow", () -> texts(root).contains("关注TA"));
        assertTrue(texts(root).contains("粉丝 1"));
        assertEquals(0, MingToolGsonHelper.toBean(call(new RequestCircleMineEntity(2, userId, 1, 1)),
                ResponseBBSEntity.class).getData().getStudent().getIsFollow());
    }
}

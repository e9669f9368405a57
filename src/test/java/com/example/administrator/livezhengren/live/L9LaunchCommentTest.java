/*
 * Tests of LivingLaunchCommentActivity, opened from the room's 说点什么... prompt. write lets the room
 * run for a moment, taps the prompt, launches the started comment screen and optionally types
 * text. A non-blank comment finishes the screen when sent, and once the clock moves on the room
 * shows it after "demo：". Blank text is refused; leaving through view_click keeps the typed text
 * in the static commentDraft. The next opening restores that draft, and sending clears it.
 */
package com.example.administrator.livezhengren.live;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.live.Live.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.cclive.LivingLaunchCommentActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L9: the comment screen of a live room's chat; what is sent shows in the room's chat under the user's name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Live.TALL)
public class L9LaunchCommentTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @After
    public void noDraft() {
        // commentDraft is static, so it would outlive the activity and carry into the next test;
        // it is cleared after each one.
        LivingLaunchCommentActivity.commentDraft = null;
    }

    @Test
    public void commentShowsInTheRoomsChat() {
        Activity room = Live.enterRoom(app.server);
        LivingLaunchCommentActivity comment = write(room, "老师好");
        clickText(root(comment), "发送");
        // The screen finishing on send is the sign that the comment was accepted.
        assertTrue(comment.isFinishing());
        // Lets 1.2 s pass so the sent comment has time to appear in the room's chat.
        AppTestSupport.advance(1200);
        // demo is the user name Live.started logs in with, so the comment shows under it.
        Live.shows(room, "demo：", "老师好");
    }

    @Test
    public void emptyCommentIsRefusedAndADraftIsKept() {
        Activity room = Live.enterRoom(app.server);
        // Three spaces: text that is only whitespace counts as empty.
        LivingLaunchCommentActivity comment = write(room, "   ");
        clickText(root(comment), "发送");
        assertEquals("评论内容不能为空", Live.toast());
        assertFalse(comment.isFinishing());

        ((EditText) comment.findViewById(R.id.et_launch_comment)).setText("稍后再问");
        // Tapping view_click closes the screen without sending, which is the path that keeps the
        // draft.
        Live.tap(comment.findViewById(R.id.view_click));
        assertTrue(comment.isFinishing());
        LivingLaunchCommentActivity again = write(room, null);
        assertEquals("稍后再问", ((EditText) again.findViewById(R.id.et_launch_comment)).getText().toString());
        // Sending the restored draft clears commentDraft, so the next opening below finds an empty
        // field.
        clickText(root(again), "发送"); // once sent, the draft is gone
        assertEquals("", ((EditText) write(room, null).findViewById(R.id.et_launch_comment)).getText().toString());
    }

    /** Taps the chat's 说点什么... and types the text (null: types nothing). */
    private static LivingLaunchCommentActivity write(Activity room, String text) {
        AppTestSupport.advance(1500); // a moment in the room: its playback (and chat) starts 1 s after it opens
        clickText(root(room), "说点什么...");
        LivingLaunchCommentActivity comment = Live.next(LivingLaunchCommentActivity.class);
        // With null the field keeps whatever the screen restored, which lets the test read a saved
        // draft.
        if (text != null) {
            ((EditText) comment.findViewById(R.id.et_launch_comment)).setText(text);
        }
        return comment;
    }
}

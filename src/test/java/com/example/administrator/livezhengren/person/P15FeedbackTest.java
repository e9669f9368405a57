/*
 * Sends feedback from the Mine tab. The device refuses blank text and text over 200 characters and
 * keeps the screen open. Valid text is sent to the server, and the screen closes with the success
 * toast.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.person.activity.FeedbackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P15: feedback is sent to the server; empty or over-long text is refused on the device. */
@RunWith(RobolectricTestRunner.class)
public class P15FeedbackTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void feedbackSentFromTheMineTab() {
        Person.started(true);
        MainActivity main = Person.mine();
        Person.tap(main, R.id.tv_feedback);
        final FeedbackActivity feedback = (FeedbackActivity) follow(main);
        // Three spaces count as empty, so the submit is refused.
        Person.type(feedback, R.id.etContent, "   ");
        Person.tap(feedback, R.id.tvSubmit);
        assertEquals("反馈内容不能为空", Person.toast());
        // A new char[201] holds 201 '\0' characters; replacing each one gives 201 copies of the
        // same character, one over the limit, and the counter shows 201/200.
        Person.type(feedback, R.id.etContent, new String(new char[201]).replace('\0', '字'));
        assertEquals("201/200", Person.text(feedback, R.id.tvNum));
        Person.tap(feedback, R.id.tvSubmit);
        // Over-long text is refused with a toast, and the screen stays open.
        assertEquals("反馈内容不能不能超过200字", Person.toast());
        assertFalse(feedback.isFinishing());
        Person.type(feedback, R.id.etContent, "视频偶尔卡顿");
        Person.tap(feedback, R.id.tvSubmit);
        // The screen finishes only after the server accepts the feedback, and the success toast is
        // checked after that.
        waitUntil("the feedback", feedback::isFinishing);
        assertEquals("反馈成功", Person.toast());
    }
}

/*
 * Checks when a handed-in paper reaches the result screen. Without the major bought, a scored
 * paper stops at a share dialog; with it bought, the entrance test still does; and a timed mock
 * exam is handed in when its time runs out. Each test logs in, buys the major through
 * Exam.boughtMajor where needed, and checks both what starts next and what the server records.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.AppTestSupport.advance;
import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.exam.Exam.dialog;
import static com.example.administrator.livezhengren.exam.Exam.handIn;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.paper;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestExamMainRecordEntity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.ExamResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The submit gate: a timed or scored paper is handed in directly only with its major bought, else by a share; the entrance test always by a share. */
@RunWith(RobolectricTestRunner.class)
public class ExamSubmitGateTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void withoutThePurchaseAPaperWaitsForAShare() {
        int userId = started(true);
        // There is no purchase here, so after the confirm the share dialog takes the place of the
        // result screen.
        DoExamActivity exam = ExamScoringTest.answeredPaper(userId, DoExamActivity.FROM_SCORED_EXAM);
        handIn(exam, "确认交卷");
        // Choosing a WeChat friend fails because WeChat is not installed, so no share succeeds.
        AppTestSupport.clickText(dialog(), "微信好友");
        assertEquals("分享失败：微信未安装", toast());
        // No screen was started, the submit button still reads 交卷, and the server's online history
        // stays empty, so the paper was not handed in.
        assertNull(shadowOf(exam).getNextStartedActivity());
        assertEquals("交卷", ((TextView) exam.findViewById(R.id.tvSubmit)).getText().toString());
        assertTrue(call(new RequestExamMainRecordEntity(11, userId)).contains("\"onlineHistory\":[]"));
    }

    @Test
    public void theEntranceTestWaitsForAShareEvenWhenBought() {
        int userId = started(true);
        Exam.boughtMajor(app.server, userId);
        // Section 3 is opened in practice mode, the entrance test, with the major already bought.
        DoExamActivity test = paper(userId, 3, DoExamActivity.FROM_PRACTICE);
        handIn(test, "确认交卷");
        // The dialog still offers the two WeChat targets and nothing starts, so the purchase does
        // not skip the share here.
        assertTrue(shown(dialog()).containsAll(java.util.Arrays.asList("微信好友", "朋友圈")));
        assertNull(shadowOf(test).getNextStartedActivity());
    }

    @Test
    public void whenTheTimeIsUpAMockExamIsHandedInAndNotUploaded() {
        int userId = started(true);
        Exam.boughtMajor(app.server, userId);
        DoExamActivity exam = paper(userId, 1, DoExamActivity.FROM_TIMED_EXAM);
        // 21 minutes is 1,260,000 ms, a minute past the section's 20-minute limit, so the time-up
        // dialog is due without any tap.
        advance(21 * 60 * 1000); // the section's 20 minutes
        assertTrue(shown(dialog()).containsAll(java.util.Arrays.asList("考试时间已结束，请交卷", "立即交卷")));
        AppTestSupport.clickText(dialog(), "立即交卷");
        ExamResultActivity result = next(exam, ExamResultActivity.class);
        // Section 1 has 3 questions and none were answered. The time reads 20:00 rather than
        // 21:00, so the time shown stops at the section's limit.
        assertTrue(shown(result).toString(), shown(result).containsAll(java.util.Arrays.asList("共3题，已做0题", "用时 20:00")));
        // The empty online history shows that the timed hand-in uploaded no record.
        assertTrue(call(new RequestExamMainRecordEntity(11, userId)).contains("\"onlineHistory\":[]"));
    }
}

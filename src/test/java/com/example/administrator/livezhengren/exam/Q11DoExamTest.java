/*
 * Drives section 1's practice screen under simulated time. The first test turns on recite mode,
 * collects question 1, moves on to question 2 and leaves. It then reopens the section and checks
 * that the screen resumes at the page it left. The second test opens the same section as a timed
 * exam and checks the countdown: it falls with advanced time while the screen runs and stands
 * still while the pause screen covers it. Finally the answer sheet jumps straight to question 3.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.AppTestSupport.advance;
import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.exam.Exam.click;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.nextPage;
import static com.example.administrator.livezhengren.exam.Exam.page;
import static com.example.administrator.livezhengren.exam.Exam.paper;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestExamCollectErrorNoteEntity;
import com.example.administrator.livezhengren.project.exam.activity.AnswerSheetActivity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.ExamTestPauseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Q11: answering a paper: recite mode, collecting, the remembered page, the answer sheet, the clock and its pause. */
@RunWith(RobolectricTestRunner.class)
public class Q11DoExamTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void practiceRecitesCollectsAndRemembersThePage() {
        int userId = started(true);
        DoExamActivity exam = paper(userId, 1, DoExamActivity.FROM_DEFAULT);
        // Until recite mode is on, the answer block stays hidden on an unanswered question.
        assertFalse(shown(page(exam)).contains("正确答案："));
        click(exam, R.id.rlReciteModel); // 背题模式: the answers show without answering
        // The analysis ends in U+FFFC, the object replacement character, which marks an embedded
        // span in the text.
        assertTrue(shown(page(exam)).containsAll(java.util.Arrays.asList("正确答案：", "A", "腋温正常范围36.0～37.0℃。\uFFFC")));
        click(exam, R.id.ll_collect);
        AppTestSupport.waitUntil("the collect", () -> "已收藏".equals(((TextView) exam.findViewById(R.id.tv_collect)).getText().toString()));
        assertEquals("已收藏", ((TextView) exam.findViewById(R.id.tv_collect)).getText().toString());
        // Checks that the collect reached the server, not only the label.
        assertTrue(call(new RequestExamCollectErrorNoteEntity(userId, "QueryCollectChapter")).contains("第一节 生命体征"));
        // Turning one page before leaving is what gets remembered as the place to resume.
        nextPage(exam);
        click(exam, R.id.iv_back);
        assertTrue(exam.isFinishing());
        DoExamActivity again = paper(userId, 1, DoExamActivity.FROM_DEFAULT);
        // ViewPager pages count from 0, so item 1 is question 2.
        assertEquals(1, ((ViewPager) again.findViewById(R.id.vp_content)).getCurrentItem()); // goes on at question 2
        assertTrue(shown(page(again)).contains("判断：测量脉搏可用拇指诊脉。"));
    }

    @Test
    public void thePauseStopsTheClockAndTheAnswerSheetJumps() {
        int userId = started(true);
        DoExamActivity exam = paper(userId, 1, DoExamActivity.FROM_TIMED_EXAM);
        TextView clock = exam.findViewById(R.id.tvExamCountdown);
        // The countdown starts from the section's exam time, 20 minutes.
        assertEquals("倒计时：20:00", clock.getText().toString()); // the section's exam time
        advance(2000);
        // Advancing 2000 ms takes 20:00 down by two seconds to 19:58.
        assertEquals("倒计时：19:58", clock.getText().toString());
        click(exam, R.id.ivPauseTestTime);
        ExamTestPauseActivity pause = next(exam, ExamTestPauseActivity.class);
        // The test pauses the exam screen itself, as being covered would. The 5000 ms that follow
        // must leave 19:58 unchanged.
        AppTestSupport.pause(exam); // covered by the pause screen
        advance(5000);
        assertEquals("倒计时：19:58", clock.getText().toString());
        click(pause, R.id.tvContinueExam);
        // Continuing closes the pause screen and returns to the exam.
        assertTrue(pause.isFinishing());
        click(exam, R.id.ll_answersheet);
        AnswerSheetActivity sheet = next(exam, AnswerSheetActivity.class);
        assertTrue(shown(sheet).containsAll(java.util.Arrays.asList("蓝色：已做　白色：未做", "1", "2", "3")));
        // Tapping "3" closes the sheet and turns the pager to question 3, the multiple-choice
        // question checked below.
        tap(sheet.findViewById(R.id.rvSheet), "3");
        assertTrue(sheet.isFinishing());
        assertTrue(shown(page(exam)).contains("属于生命体征的有"));
    }
}

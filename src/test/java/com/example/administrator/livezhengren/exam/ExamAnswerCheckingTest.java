/*
 * Drives DoExamActivity through the shared Exam helpers to check answer checking. In the default
 * mode, submitting with nothing picked is refused, and a multiple choice missing a right option is
 * marked wrong both on screen and on the server. In the scored mode, a pick moves to the next page
 * without being sent. Each test logs in, opens section 1 as the question screens do, and reads the
 * server's wrong-answer list through Q12OptionExamTest.wrongOnes.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.AppTestSupport.advance;
import static com.example.administrator.livezhengren.exam.Exam.nextPage;
import static com.example.administrator.livezhengren.exam.Exam.page;
import static com.example.administrator.livezhengren.exam.Exam.paper;
import static com.example.administrator.livezhengren.exam.Exam.settle;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static com.example.administrator.livezhengren.exam.Exam.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Answer checking (Q12): a multiple choice must match exactly; nothing picked is refused; timed papers keep answers to the hand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExamAnswerCheckingTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aMultipleChoiceMissingARightOptionIsWrong() {
        int userId = started(true);
        DoExamActivity exam = paper(userId, 1, DoExamActivity.FROM_DEFAULT);
        // Two arrow taps land on the third question, the multiple choice checked below.
        nextPage(exam);
        nextPage(exam);
        // Submitting before any pick only raises the toast; nothing is checked or sent.
        tap(page(exam), "提交答案");
        assertEquals("请先选择答案，再提交", toast());
        tap(page(exam), "体温");
        tap(page(exam), "脉搏");
        // Only two of the right options are picked. The screen then shows the right answer ABD
        // next to the picked AB, and the server lists the question as wrong, since a subset does
        // not match.
        tap(page(exam), "提交答案");
        settle();
        assertTrue(shown(page(exam)).containsAll(Arrays.asList("ABD", "AB")));
        AppTestSupport.waitUntil("the wrong answer on the server", () -> Q12OptionExamTest.wrongOnes(userId).contains("\"examId\":3,"));
    }

    @Test
    public void aScoredPaperSendsNoAnswerBeforeTheHandIn() {
        int userId = started(true);
        DoExamActivity exam = paper(userId, 1, DoExamActivity.FROM_SCORED_EXAM);
        tap(page(exam), "36.5～37.5℃"); // wrong, not shown as such
        advance(1000);
        // One second after the pick, the pager has moved on from the first question to item 1.
        assertEquals(1, ((ViewPager) exam.findViewById(R.id.vp_content)).getCurrentItem());
        settle();
        // After the answers settle, the server's wrong list still lacks examId 1, so the wrong
        // pick stayed on the device until a hand-in.
        assertFalse(Q12OptionExamTest.wrongOnes(userId).contains("\"examId\":1,"));
    }
}

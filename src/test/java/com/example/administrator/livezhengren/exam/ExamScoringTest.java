/*
 * Hands in a scored paper and checks the result screen's counts, the score the server keeps, and
 * the way to the answer sheet. answeredPaper, which ExamSubmitGateTest also uses, opens section 3
 * and answers three questions, relying on a pick to move the pager on by itself. The test buys the
 * major first through Exam.boughtMajor, so the hand-in goes straight to the result instead of
 * asking for a share.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.AppTestSupport.advance;
import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.exam.Exam.click;
import static com.example.administrator.livezhengren.exam.Exam.handIn;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.nextPage;
import static com.example.administrator.livezhengren.exam.Exam.page;
import static com.example.administrator.livezhengren.exam.Exam.paper;
import static com.example.administrator.livezhengren.exam.Exam.settle;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static org.junit.Assert.assertTrue;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestExamMainRecordEntity;
import com.example.administrator.livezhengren.project.exam.activity.AnswerSheetActivity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.ExamResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Scoring a handed-in paper: the counts of the result screen and the score the server keeps (Q11, Q5). */
@RunWith(RobolectricTestRunner.class)
public class ExamScoringTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** Two right answers and one wrong in the mock paper (13 questions, 9 of them choices), as a scored exam. */
    static DoExamActivity answeredPaper(int userId, int mode) {
        DoExamActivity exam = paper(userId, 3, mode);
        tap(page(exam), "36.0～37.0℃"); // right; a pick moves on by itself
        advance(1000);
        tap(page(exam), "错"); // right
        advance(1000);
        // The two picks moved the pager to the third question, and the arrow skips it, so three of
        // the thirteen are done with one left blank between them.
        nextPage(exam);
        tap(page(exam), "冰水灌肠"); // wrong
        advance(1000);
        return exam;
    }

    @Test
    public void theResultCountsRightAndWrongAnswersAndTheServerKeepsTheScore() {
        int userId = started(true);
        Exam.boughtMajor(app.server, userId); // handed in without a share
        DoExamActivity exam = answeredPaper(userId, DoExamActivity.FROM_SCORED_EXAM);
        handIn(exam, "确认交卷");
        // next waits for the exam screen to start the result screen, checks its class and launches
        // it.
        ExamResultActivity result = next(exam, ExamResultActivity.class);
        // The rate of 22% comes from 2 right out of the 9 choice questions, about 22.2%; the
        // counts read 13 questions, 3 done, 2 right and 1 wrong.
        assertTrue(shown(result).toString(), shown(result).containsAll(Arrays.asList("护士资格模拟卷一", "正确率 22%",
                "共13题，已做3题", "答对 2 题", "答错 1 题")));
        // The server keeps 15, the whole-number form of about 15.4 for 2 right out of 13.
        AppTestSupport.waitUntil("the score on the server", () -> call(new RequestExamMainRecordEntity(11, userId)).contains("\"sectionExamScore\":15,")); // 2 of 13
        // Opening the answer sheet finishes the result screen. The sheet is then expected as a
        // screen started by the exam activity, not by the result screen.
        click(result, R.id.tvAnswerSheet);
        assertTrue(result.isFinishing());
        settle();
        AnswerSheetActivity sheet = next(exam, AnswerSheetActivity.class);
        assertTrue(shown(sheet).contains("绿色：答对　红色：答错　蓝色：已做　白色：未做"));
    }
}

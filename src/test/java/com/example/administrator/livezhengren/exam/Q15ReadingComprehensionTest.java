/*
 * After recording a purchase, opens section 4 and turns to its second question. That page holds a
 * reading passage with two child questions. The test picks an option in the first child and checks
 * that the correct answer, the given answer and the analysis show. It then asks the server's wrong
 * list for that section and expects the child not to be in it.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.exam.Exam.nextPage;
import static com.example.administrator.livezhengren.exam.Exam.page;
import static com.example.administrator.livezhengren.exam.Exam.paper;
import static com.example.administrator.livezhengren.exam.Exam.settle;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.model.request.RequestExamCollNoteErrorExamEntity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Q15: reading comprehension: the passage above, its child questions below, each graded on a pick. */
@RunWith(RobolectricTestRunner.class)
public class Q15ReadingComprehensionTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void childQuestionsUnderThePassage() {
        int userId = started(true);
        app.server.markBought(userId, 5, 301);
        DoExamActivity exam = paper(userId, 4, DoExamActivity.FROM_DEFAULT);
        // One page turn from question 1 reaches question 2 of 3, the reading passage.
        nextPage(exam);
        // The passage and both child questions share this one page.
        assertTrue(shown(page(exam)).toString(), shown(page(exam)).containsAll(Arrays.asList("阅读理解", "2", "/3",
                "阅读：Hand washing is the most effective way to prevent infection...", "What is the main idea?", "Hand washing is ___.")));
        // Picks the first child's option; grading happens on the tap, with no submit step.
        tap(page(exam), "Hand washing prevents infection");
        settle();
        assertTrue(shown(page(exam)).containsAll(Arrays.asList("正确答案：", "你的答案：", "见首句。")));
        RequestExamCollNoteErrorExamEntity marked = new RequestExamCollNoteErrorExamEntity(userId, 4);
        marked.setMethod("QueryErrorExam");
        // examId 81 is the child just answered. A right answer must not appear among the wrong
        // ones, and the trailing comma keeps ids such as 810 from matching.
        assertFalse(AppTestSupport.call(marked).contains("\"examId\":81,")); // answered right
    }
}

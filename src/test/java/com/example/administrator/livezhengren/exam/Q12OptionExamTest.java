/*
 * Answers section 1's choice questions and checks both the screen and the server. Picking B on the
 * single-choice question, whose right answer is A, grades it at once: the correct and given
 * answers, the analysis and the note entry appear. The test then polls until wrongOnes lists the
 * question. The multiple-choice question takes several picks and grades only after 提交答案. The test
 * checks that the right answer ABD shows and that question 3 is not in the wrong list.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.exam.Exam.nextPage;
import static com.example.administrator.livezhengren.exam.Exam.page;
import static com.example.administrator.livezhengren.exam.Exam.paper;
import static com.example.administrator.livezhengren.exam.Exam.settle;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static org.junit.Assert.assertTrue;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.model.request.RequestExamCollNoteErrorExamEntity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Q12: a choice question in practice: a pick is graded at once, the analysis shows, the answer goes to the server. */
@RunWith(RobolectricTestRunner.class)
public class Q12OptionExamTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** The questions of section 1 the server holds as answered wrong. */
    static String wrongOnes(int userId) {
        // setMethod picks which query the same request type runs; here it is the section's wrong
        // questions.
        RequestExamCollNoteErrorExamEntity request = new RequestExamCollNoteErrorExamEntity(userId, 1);
        request.setMethod("QueryErrorExam");
        return call(request);
    }

    @Test
    public void singleAndMultipleChoiceAreGradedAndSent() {
        int userId = started(true);
        DoExamActivity exam = paper(userId, 1, DoExamActivity.FROM_DEFAULT);
        assertTrue(shown(page(exam)).containsAll(Arrays.asList("单选题", "1", "/3", "正常成人腋下温度的范围是")));
        tap(page(exam), "36.5～37.5℃");
        // settle lets the grading and redraw after the pick run before the page is read.
        settle();
        // The message argument prints everything shown if the check fails.
        assertTrue(shown(page(exam)).toString(), shown(page(exam)).containsAll(Arrays.asList("正确答案：", "A", "你的答案：", "B",
                "腋温正常范围36.0～37.0℃。\uFFFC", "生命体征", "作答次数", "添加笔记")));
        // Polls because the answer reaches the server asynchronously. The trailing comma keeps ids
        // such as 10 or 11 from matching examId 1.
        AppTestSupport.waitUntil("the wrong answer on the server", () -> wrongOnes(userId).contains("\"examId\":1,"));
        // Two page turns from question 1 reach question 3.
        nextPage(exam);
        nextPage(exam);
        assertTrue(shown(page(exam)).containsAll(Arrays.asList("多选题", "属于生命体征的有", "提交答案")));
        // Each tap marks one option; nothing is graded until the submit tap that follows.
        for (String option : new String[]{"体温", "脉搏", "呼吸"}) {
            tap(page(exam), option);
        }
        tap(page(exam), "提交答案");
        settle();
        assertTrue(shown(page(exam)).containsAll(Arrays.asList("ABD", "你的答案：")));
        assertTrue(!wrongOnes(userId).contains("\"examId\":3,"));
    }
}

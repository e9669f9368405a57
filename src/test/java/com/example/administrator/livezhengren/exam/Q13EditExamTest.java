/*
 * Opens section 2 for practice and moves to its fill-in question, the third of four. It types an
 * answer and hands it in. Afterwards the page shows the typed text beside the reference answer and
 * analysis. The submit button is hidden and the text field no longer takes focus. The test then
 * polls the section's wrong-question query until question 5 appears there.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.exam.Exam.input;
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
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestExamCollNoteErrorExamEntity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Q13: a written question (fill-in): the typed answer is sent, the reference answer shows, the blank locks. */
@RunWith(RobolectricTestRunner.class)
public class Q13EditExamTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aTypedAnswerIsSentAndTheReferenceShows() {
        int userId = started(true);
        DoExamActivity exam = paper(userId, 2, DoExamActivity.FROM_DEFAULT);
        // Two page turns from the first page reach page 3 of 4.
        nextPage(exam);
        nextPage(exam);
        assertTrue(shown(page(exam)).containsAll(Arrays.asList("填空题", "3", "/4", "无菌物品一经取出，即使未用也不可____。")));
        // input(...) finds the page's text field, where the answer is typed.
        input(page(exam)).setText("放回原处");
        tap(page(exam), "提交答案");
        settle();
        assertTrue(shown(page(exam)).toString(), shown(page(exam)).containsAll(Arrays.asList("放回原处", "放回无菌容器", "防止污染。")));
        // isShown is false once the submit view, or a parent of it, is hidden after handing in.
        assertFalse(page(exam).findViewById(R.id.tvSubmitAnswer).isShown());
        assertFalse(input(page(exam)).isFocusable()); // locked
        RequestExamCollNoteErrorExamEntity marked = new RequestExamCollNoteErrorExamEntity(userId, 2);
        marked.setMethod("QueryErrorExam"); // a written answer is not graded: it is kept to review
        // The trailing comma stops ids such as 50 from matching examId 5.
        AppTestSupport.waitUntil("the answer on the server", () -> AppTestSupport.call(marked).contains("\"examId\":5,"));
    }
}

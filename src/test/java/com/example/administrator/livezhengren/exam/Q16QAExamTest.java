/*
 * Opens section 4 after recording a purchase and turns to its third page, a Q&A group. The page
 * shows the material and two written child questions. The test narrows the page to the first
 * child's own view, types an answer there and hands it in alone. It checks the typed, reference
 * and analysis texts inside that child. Then it polls the section's wrong list on the server until
 * the child's id appears.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.exam.Exam.input;
import static com.example.administrator.livezhengren.exam.Exam.nextPage;
import static com.example.administrator.livezhengren.exam.Exam.page;
import static com.example.administrator.livezhengren.exam.Exam.paper;
import static com.example.administrator.livezhengren.exam.Exam.settle;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestExamCollNoteErrorExamEntity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Q16: a Q&A group: the material, and a written child answer per question, each sent on its own. */
@RunWith(RobolectricTestRunner.class)
public class Q16QAExamTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void eachChildIsAnsweredInWriting() {
        int userId = started(true);
        app.server.markBought(userId, 5, 301);
        DoExamActivity exam = paper(userId, 4, DoExamActivity.FROM_DEFAULT);
        // Two page turns reach page 3 of 3, the Q&A group.
        nextPage(exam);
        nextPage(exam);
        assertTrue(shown(page(exam)).toString(), shown(page(exam)).containsAll(Arrays.asList("阅读问答", "3", "/3",
                "阅读材料：某病房实行分级护理制度……", "一级护理的巡视间隔？", "特级护理的对象？")));
        // input finds the first text field on the page. Climbing its parents stops at the nearest
        // one holding a tvSubmitAnswer, which is that child's own view. Later typing, clicks and
        // reads then stay within the first child and never touch the second.
        View child = (View) input(page(exam)).getParent();
        while (child.findViewById(R.id.tvSubmitAnswer) == null) {
            child = (View) child.getParent();
        }
        input(child).setText("每小时一次");
        // The click goes to this child's submit view only, so only this answer is sent.
        Exam.click(child.findViewById(R.id.tvSubmitAnswer));
        settle();
        assertTrue(shown(child).toString(), shown(child).containsAll(Arrays.asList("每小时一次", "每小时巡视一次", "一级护理每1小时巡视。")));
        RequestExamCollNoteErrorExamEntity marked = new RequestExamCollNoteErrorExamEntity(userId, 4);
        marked.setMethod("QueryErrorExam");
        // examId 9 is the child answered here, polled because the send is asynchronous.
        AppTestSupport.waitUntil("the answer on the server", () -> AppTestSupport.call(marked).contains("\"examId\":9,"));
    }
}

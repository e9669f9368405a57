/*
 * Records a purchase for the user, then opens section 4 and waits for the cloze blanks to be
 * placed over the passage. It picks an option for blank 1 and checks the filled blank, the given
 * answer and the analysis on the page. Finally it polls the server until the blank's question
 * shows up as answered wrong.
 */
package com.example.administrator.livezhengren.exam;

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

/** Q14: a cloze: the passage with its blanks, a page of options for each; a pick fills the blank. */
@RunWith(RobolectricTestRunner.class)
public class Q14ClozeExamTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aPickFillsTheBlank() {
        int userId = started(true);
        // Section 4's paper is opened only after this is recorded, as in each section 4 test here.
        app.server.markBought(userId, 5, 301);
        DoExamActivity exam = paper(userId, 4, DoExamActivity.FROM_DEFAULT);
        AppTestSupport.advance(500); // the blanks are laid over the passage once it is laid out
        // Both blanks and both option sets, greeted/greet and took/take, show on the first page.
        assertTrue(shown(page(exam)).toString(), shown(page(exam)).containsAll(Arrays.asList("完型填空",
                "The nurse ___(1)___ the patient and ___(2)___ his temperature.", "greeted", "greet", "took", "take")));
        // greet is the second option of blank 1, so the given answer reads B below.
        tap(page(exam), "greet");
        settle();
        // "1     greet" is the filled blank: its number, spaces, then the picked word.
        assertTrue(shown(page(exam)).toString(), shown(page(exam)).containsAll(Arrays.asList("1     greet", "你的答案：", "B", "过去时。")));
        RequestExamCollNoteErrorExamEntity marked = new RequestExamCollNoteErrorExamEntity(userId, 4);
        marked.setMethod("QueryErrorExam");
        // examId 71 is the blank's own question, not the passage's.
        AppTestSupport.waitUntil("the answer on the server", () -> AppTestSupport.call(marked).contains("\"examId\":71,")); // the blank's answer, wrong
    }
}

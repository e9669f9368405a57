/*
 * Opens section 4 after recording a purchase and turns to the reading passage. The test picks a
 * wrong option in its first child, then opens the note screen from the analysis panel. It types a
 * note and hands it in, then checks that the note shows back on the page. The server's note query
 * for the section must then return it.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.exam.Exam.click;
import static com.example.administrator.livezhengren.exam.Exam.input;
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
import com.example.administrator.livezhengren.model.request.RequestExamCollNoteErrorExamEntity;
import com.example.administrator.livezhengren.project.exam.activity.AddNotActivity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Q17: a child choice question (here of a reading passage): its analysis panel notes the whole group. */
@RunWith(RobolectricTestRunner.class)
public class Q17OptionChildExamTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aChildNotesItsGroup() {
        int userId = started(true);
        app.server.markBought(userId, 5, 301);
        DoExamActivity exam = paper(userId, 4, DoExamActivity.FROM_DEFAULT);
        nextPage(exam);
        // "Nurses are busy" is a wrong pick: the panel shows A as right and B as given.
        tap(page(exam), "Nurses are busy");
        settle();
        // The placeholder text shows that the group has no note yet.
        assertTrue(shown(page(exam)).containsAll(java.util.Arrays.asList("正确答案：", "A", "你的答案：", "B", "没有笔记，快来添加笔记吧~~")));
        tap(page(exam), "添加笔记");
        AddNotActivity note = next(exam, AddNotActivity.class);
        // The note screen's text field is found from its whole window.
        input(note.getWindow().getDecorView()).setText("抓住首句");
        click(note, R.id.tvSubmit);
        // The note screen closes once the note is accepted, so the test waits for that before
        // checking the page.
        AppTestSupport.waitUntil("the note", note::isFinishing);
        assertTrue(note.isFinishing());
        // The note shows under the question without the paper being reopened.
        assertTrue(shown(page(exam)).toString(), shown(page(exam)).contains("抓住首句"));
        RequestExamCollNoteErrorExamEntity noted = new RequestExamCollNoteErrorExamEntity(userId, 4);
        noted.setMethod("QueryNoteExam");
        // QueryNoteExam for section 4 returns the note in an examNote field.
        assertTrue(AppTestSupport.call(noted).contains("\"examNote\":\"抓住首句\""));
    }
}

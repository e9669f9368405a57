/*
 * Picks the right answer on section 1's first question so that the analysis panel, with its note
 * entry, appears. It then opens the note screen. A note of only spaces is refused with a toast and
 * the screen stays open. A real note is accepted with a success toast and shows under the
 * question. The test finally checks that the server lists the section among the chapters with
 * notes.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.exam.Exam.click;
import static com.example.administrator.livezhengren.exam.Exam.input;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.page;
import static com.example.administrator.livezhengren.exam.Exam.paper;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static com.example.administrator.livezhengren.exam.Exam.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestExamCollectErrorNoteEntity;
import com.example.administrator.livezhengren.project.exam.activity.AddNotActivity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Q19: a note on a question: empty is refused with the screen's message; a note is stored and shown under the question. */
@RunWith(RobolectricTestRunner.class)
public class Q19AddNoteTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aNoteIsStoredAndShown() {
        int userId = started(true);
        DoExamActivity exam = paper(userId, 1, DoExamActivity.FROM_DEFAULT);
        // Picking 36.0～37.0℃, the right answer, grades the question and reveals the 添加笔记 entry
        // tapped next.
        tap(page(exam), "36.0～37.0℃");
        tap(page(exam), "添加笔记");
        AddNotActivity note = next(exam, AddNotActivity.class);
        // Three spaces must count as empty: the refusal below shows that blank text is not
        // accepted as a note.
        input(note.getWindow().getDecorView()).setText("   ");
        click(note, R.id.tvSubmit);
        assertEquals("请输入笔记内容", toast());
        // The refused note leaves the note screen open for another try.
        assertFalse(note.isFinishing());
        input(note.getWindow().getDecorView()).setText("腋温比口温低0.3℃");
        click(note, R.id.tvSubmit);
        // Polls the toast because the note is added through the server.
        AppTestSupport.waitUntil("the note", () -> "添加成功".equals(toast()));
        assertEquals("添加成功", toast());
        assertTrue(shown(page(exam)).toString(), shown(page(exam)).contains("腋温比口温低0.3℃"));
        RequestExamCollectErrorNoteEntity noted = new RequestExamCollectErrorNoteEntity(userId, "QueryNoteChapter");
        // setCourseId narrows the chapter query to one course, and section 1 must be listed under
        // it.
        noted.setCourseId(11);
        assertTrue(AppTestSupport.call(noted).contains("第一节 生命体征"));
    }
}

/*
 * Collects a question from a practice paper, or sends a wrong answer straight to the server, then
 * finds that question again from the bank tab's list and removes it there. Both tests go through
 * openAndRemove. It walks the chapter list and the practice screen for section 1 and returns the
 * exam screen, so the caller can check which list it was opened from. Each test then asks the
 * server for the user's chapters and expects an empty data array, so the removal is checked on the
 * server as well as on screen.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.exam.Exam.bankTab;
import static com.example.administrator.livezhengren.exam.Exam.click;
import static com.example.administrator.livezhengren.exam.Exam.dialog;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.paper;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tab;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static com.example.administrator.livezhengren.exam.Exam.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestExamCollectErrorNoteEntity;
import com.example.administrator.livezhengren.model.request.SubmitAnswerResultEntity;
import com.example.administrator.livezhengren.project.QuestionBankFragment;
import com.example.administrator.livezhengren.project.exam.activity.CollNoteErrorActivity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Q10: 我的收藏 / 我的错题 (and 笔记): chapters and sections of the marked questions, practised and removed there. */
@RunWith(RobolectricTestRunner.class)
public class Q10CollNoteErrorTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** From the bank tab's entry to the marked questions of section 1, removing the shown one. */
    private static DoExamActivity openAndRemove(MainActivity main, String entry, String prefix) {
        // tab(...) gives the bank fragment's view, and tapping the entry text opens the list
        // screen checked by next.
        tap(tab(main, QuestionBankFragment.class), entry);
        CollNoteErrorActivity list = next(main, CollNoteErrorActivity.class);
        View rows = list.findViewById(R.id.rvContent);
        // The rows come from a server reply, so this waits for them. The prefix joins with the
        // count: for collections, "共收藏" + "1道题" reads "共收藏1道题". Exactly one marked question is
        // expected in the chapter.
        waitShown(rows, "第一章 基础护理", prefix + "1道题");
        // The chapter row is tapped first so that its section rows appear under it; the section
        // tap depends on that order.
        tap(rows, "第一章 基础护理");
        tap(rows, "第一节 生命体征");
        DoExamActivity exam = next(list, DoExamActivity.class);
        // "/1" is the page counter's total, so the paper holds only the one marked question.
        assertTrue(shown(exam).containsAll(Arrays.asList("正常成人腋下温度的范围是", "/1")));
        click(exam, R.id.llRemove);
        AppTestSupport.clickText(dialog(), "确定");
        // Removing the only question leaves nothing to show, so the screen finishes itself. The
        // removal goes through the server, so this polls rather than asserting at once.
        AppTestSupport.waitUntil("the removal", exam::isFinishing);
        assertTrue(exam.isFinishing()); // nothing left
        return exam;
    }

    @Test
    public void aCollectedQuestionIsPractisedAndRemoved() {
        int userId = started(true);
        DoExamActivity practice = paper(userId, 1, DoExamActivity.FROM_DEFAULT);
        click(practice, R.id.ll_collect);
        // The collect is confirmed by the label before the test leaves, so that the list opened
        // next already holds the question.
        AppTestSupport.waitUntil("the collect", () -> "已收藏".equals(((TextView) practice.findViewById(R.id.tv_collect)).getText().toString()));
        MainActivity main = bankTab();
        // fromWhere records which list opened the paper, here the collection list.
        assertEquals(DoExamActivity.FROM_COLLECTION, openAndRemove(main, "我的收藏", "共收藏").fromWhere);
        assertTrue(call(new RequestExamCollectErrorNoteEntity(userId, "QueryCollectChapter")).contains("\"data\":[]"));
    }

    @Test
    public void aWrongQuestionIsPractisedAndRemoved() {
        int userId = started(true);
        // Sends answer B for question 1, whose right answer the other tests show as A. This puts
        // the question in the wrong-question list without using the screen.
        call(new SubmitAnswerResultEntity(1, userId, 0, "B"));
        assertEquals(DoExamActivity.FROM_ERROR, openAndRemove(bankTab(), "我的错题", "共有错题").fromWhere);
        assertTrue(call(new RequestExamCollectErrorNoteEntity(userId, "QueryErrorChapter")).contains("\"data\":[]"));
    }
}

/*
 * Marks a purchase, then opens 在线考试 from the question-bank tab's 模拟考试 entry. It waits for each
 * category title with its subtitle, and taps one category to open ExamCatalogActivity, whose shown
 * text must include that category's name.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.exam.Exam.bankTab;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tab;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static com.example.administrator.livezhengren.exam.Exam.waitShown;
import static org.junit.Assert.assertTrue;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.project.QuestionBankFragment;
import com.example.administrator.livezhengren.project.exam.activity.ExamCatalogActivity;
import com.example.administrator.livezhengren.project.exam.activity.OnlineExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Q4: 在线考试: the exam categories of the server; a category opens its papers. */
@RunWith(RobolectricTestRunner.class)
public class Q4OnlineExamTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void categoriesOpenTheirPapers() {
        int userId = started(true);
        // markBought is given the user id plus 5 and 301, the same pair the chapter tests use for
        // the question-bank purchase.
        app.server.markBought(userId, 5, 301);
        MainActivity main = bankTab();
        tap(tab(main, QuestionBankFragment.class), "模拟考试");
        OnlineExamActivity online = next(main, OnlineExamActivity.class);
        // Each category is checked by both its title and its subtitle, so both lines of a row must
        // render before the tap.
        waitShown(online, "在线考试", "模拟考试", "全真模拟，限时作答",
                "历年真题", "真题演练");
        // Tapping the second category opens its papers, and the catalog screen shows the name
        // carried over.
        tap(online.getWindow().getDecorView(), "历年真题");
        ExamCatalogActivity papers = next(online, ExamCatalogActivity.class);
        // The shown labels serve as the failure message, so a missing title prints what the
        // catalog did show.
        assertTrue(shown(papers).toString(), shown(papers).contains("历年真题"));
    }
}

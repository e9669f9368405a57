/*
 * Checks the question-bank tab. A logged-in user who has practised section 1 and handed in the
 * mock paper sees that section and the paper's score, and can reopen either. 继续做题 opens plain
 * practice and PK opens a timed exam. Exam points are loaded from the server and open their
 * questions. A user who is not logged in sees no practice record; each entry leads to login,
 * except the VIP shop.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.exam.Exam.bankTab;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tab;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static com.example.administrator.livezhengren.exam.Exam.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.model.request.RequestExamEntity;
import com.example.administrator.livezhengren.model.request.RequestSubmitExamResultEntity;
import com.example.administrator.livezhengren.project.QuestionBankFragment;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.HighPointActivity;
import com.example.administrator.livezhengren.project.exam.activity.VipExamActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Q1: the question-bank tab: the section to go on with, the online-exam records with PK, the entries and their login gate. */
@RunWith(RobolectricTestRunner.class)
public class Q1QuestionBankTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void showsTheLastSectionAndTheExamRecords() {
        int userId = started(true);
        // Practising section 1 through the server makes it the section the tab offers to go on
        // with.
        call(new RequestExamEntity(1, userId)); // practised section 1 before
        call(new RequestSubmitExamResultEntity(3, userId, 9, 2, 13)); // handed in the mock paper before: 9 of 13 right
        MainActivity main = bankTab();
        View bank = tab(main, QuestionBankFragment.class);
        // "69" is the score: 9 right of 13 is 69.2 percent, shown as 69. "0/3" means none of the
        // section's three questions has been answered yet.
        waitShown(bank, "第一章 基础护理", "第一节 生命体征", "0/3",
                "模拟考试", "护士资格模拟卷一", "69", "PK");
        tap(bank, "继续做题");
        DoExamActivity practice = next(main, DoExamActivity.class);
        // 继续做题 reopens the remembered section as plain practice.
        assertEquals(DoExamActivity.FROM_DEFAULT, practice.fromWhere);
        assertTrue(shown(practice).contains("正常成人腋下温度的范围是"));
        tap(bank, "PK");
        // PK opens the recorded paper again, this time as a timed exam.
        assertEquals(DoExamActivity.FROM_TIMED_EXAM, next(main, DoExamActivity.class).fromWhere);
    }

    @Test
    public void examPointsComeFromTheServerAndPractiseTheirQuestions() {
        // The user id is not needed; only being logged in matters for the exam points.
        started(true);
        MainActivity main = bankTab();
        tap(tab(main, QuestionBankFragment.class), "考点练习");
        HighPointActivity points = next(main, HighPointActivity.class);
        // Exam points arrive in a server reply, so this polls before reading them.
        AppTestSupport.waitUntil("the exam points", () -> shown(points).contains("生命体征"));
        // "3题" is the question count for the 生命体征 point.
        assertTrue(shown(points).toString(), shown(points).contains("3题"));
        tap(points.getWindow().getDecorView(), "生命体征");
        DoExamActivity practice = next(points, DoExamActivity.class);
        assertTrue(shown(practice).contains("正常成人腋下温度的范围是"));
    }

    @Test
    public void entriesAskForALoginButTheVipShopDoesNot() {
        // With started(false) no user is logged in, so the tab shows no practice record.
        started(false);
        MainActivity main = bankTab();
        View bank = tab(main, QuestionBankFragment.class);
        assertFalse(shown(bank).contains("做题记录"));
        for (String entry : new String[]{"章节练习", "模拟考试", "我的错题", "我的收藏", "我的笔记", "易错题", "我的VIP"}) {
            // Each entry must open the login screen; next checks this before the following entry
            // is tapped on the same bank view.
            tap(bank, entry);
            next(main, LoginActivity.class);
        }
        // The VIP shop is the one entry checked to open without a login.
        tap(bank, "购买VIP");
        next(main, VipExamActivity.class);
    }
}

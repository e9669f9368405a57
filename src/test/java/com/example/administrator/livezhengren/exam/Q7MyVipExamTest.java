/*
 * Drives the my-VIP list from the question bank tab through the shared Exam helpers, against the
 * test server in AppTestSupport. The first test records a purchase on the server and opens the
 * list. It then checks that a paper starts the exam screen in scored-test mode and a practice
 * section starts it in default mode. The second test starts with nothing bought: the empty state
 * must lead to the VIP shop and close the list. It then buys one item and reopens the list to find
 * that item as its own card.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.exam.Exam.bankTab;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tab;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static com.example.administrator.livezhengren.exam.Exam.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.QuestionBankFragment;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.MyVipExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.VipExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Q7: 我的VIP题库: the bought banks and chapters; a practice section opens as practice, a paper as a scored test. */
@RunWith(RobolectricTestRunner.class)
public class Q7MyVipExamTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void boughtBanksOpenTheirSections() {
        int userId = started(true);
        // The purchase is recorded before the tab is opened, so the list loaded afterwards already
        // includes it.
        app.server.markBought(userId, 5, 301);
        MainActivity main = bankTab();
        tap(tab(main, QuestionBankFragment.class), "我的VIP");
        MyVipExamActivity mine = next(main, MyVipExamActivity.class);
        View list = mine.findViewById(R.id.rvContent);
        // The summary string keeps the padding spaces the app puts between the chapter and paper
        // counts.
        waitShown(list, "护士资格VIP题库", "共2章      共1套试卷      ");
        tap(list, "护士资格VIP题库");
        // Expanding the bank shows its two groups, each with its own count.
        assertTrue(shown(list).containsAll(Arrays.asList("VIP章节练习", "共1节", "VIP模拟试卷", "共1个单元")));
        tap(list, "VIP模拟试卷");
        tap(list, "VIP押题卷");
        // next returns the screen the list started, and a paper must open it with the scored-test
        // origin.
        assertEquals(DoExamActivity.FROM_SCORED_TEST, next(mine, DoExamActivity.class).fromWhere);
        tap(list, "VIP章节练习");
        tap(list, "英语阅读专项");
        // A practice section opens the same exam screen, but with the default origin.
        assertEquals(DoExamActivity.FROM_DEFAULT, next(mine, DoExamActivity.class).fromWhere);
    }

    @Test
    public void aSingleChapterBoughtIsACardOfItsOwnAndNothingBoughtOffersTheShop() {
        int userId = started(true);
        MainActivity main = bankTab();
        tap(tab(main, QuestionBankFragment.class), "我的VIP");
        MyVipExamActivity mine = next(main, MyVipExamActivity.class);
        // With no purchase on the server, the list shows the empty-state text instead of cards.
        waitShown(mine, "暂无内容,请逛逛其他栏目");
        tap(mine.getWindow().getDecorView(), "去购买");
        next(mine, VipExamActivity.class);
        // Going to the shop also finishes the list, so the next visit to the tab opens a fresh
        // list.
        assertTrue(mine.isFinishing());
        // This purchase is made after the first visit, and reopening the tab starts a new list
        // that loads it.
        app.server.markBought(userId, 6, 3);
        tap(tab(main, QuestionBankFragment.class), "我的VIP");
        View list = next(main, MyVipExamActivity.class).findViewById(R.id.rvContent);
        // A lone chapter appears as a top-level card with its chapter and question counts.
        waitShown(list, "VIP章节练习", "共1章   3道题");
    }
}

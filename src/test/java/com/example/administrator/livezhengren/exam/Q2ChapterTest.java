/*
 * Checks the two ways ChapterActivity is entered from the question-bank tab. 章节练习 lists chapters
 * with personal and overall rates. A chapter expands in place into sections with question and done
 * counts, and a section opens ChapterPreDoActivity. 易错题 opens the same activity as 疑难易错: a chapter
 * shows only a total, and a section goes straight to DoExamActivity. Both tests first mark a
 * purchase and post one answer through call, so the server has something to count.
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

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.model.request.SubmitAnswerResultEntity;
import com.example.administrator.livezhengren.project.QuestionBankFragment;
import com.example.administrator.livezhengren.project.exam.activity.ChapterActivity;
import com.example.administrator.livezhengren.project.exam.activity.ChapterPreDoActivity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Q2: 章节练习 (chapters, sections, the pre-screen) and 疑难易错 (sections with questions users got wrong, straight to practice). */
@RunWith(RobolectricTestRunner.class)
public class Q2ChapterTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void chaptersLeadToTheSectionPreScreen() {
        int userId = started(true);
        app.server.markBought(userId, 5, 301); // a bank of 护士资格 bought: the list is open
        // This single answer from the user is what the 已做1 count and the 1 on the pre-screen below
        // reflect.
        call(new SubmitAnswerResultEntity(1, userId, 1, "A"));
        MainActivity main = bankTab();
        tap(tab(main, QuestionBankFragment.class), "章节练习");
        ChapterActivity chapters = next(main, ChapterActivity.class);
        // The rate line is matched as one whole string, spaces included, so any change to its
        // formatting makes the wait fail.
        waitShown(chapters, "章节练习", "第一章 基础护理",
                "个人：100%   全网：100%   难度：2   考试占比：20分");
        // Tapping the chapter expands it inside the same activity, so its sections are read from
        // chapters and not from a new screen.
        tap(chapters.getWindow().getDecorView(), "第一章 基础护理");
        assertTrue(shown(chapters).containsAll(Arrays.asList("第一节 生命体征", "题量3", "已做1", "第二节 护理操作")));
        assertFalse(shown(chapters).contains("已下载")); // a flag of the papers' catalogue only
        tap(chapters.getWindow().getDecorView(), "第一节 生命体征");
        // The pre-screen repeats the section name together with its 3 questions and 1 done.
        assertTrue(shown(next(chapters, ChapterPreDoActivity.class)).containsAll(Arrays.asList("第一节 生命体征", "3", "1")));
    }

    @Test
    public void easyErrorsOpenTheSectionToPractise() {
        int userId = started(true);
        app.server.markBought(userId, 5, 301);
        call(new SubmitAnswerResultEntity(5, userId, 0, "放回")); // someone got question 5 (section 2) wrong
        MainActivity main = bankTab();
        tap(tab(main, QuestionBankFragment.class), "易错题");
        ChapterActivity errors = next(main, ChapterActivity.class);
        // In this mode the chapter line shows only 总题量 and the exam share, and the total of 1
        // matches the one wrong answer posted above.
        waitShown(errors, "疑难易错", "第一章 基础护理", "总题量：1   考试占比：20分");
        tap(errors.getWindow().getDecorView(), "第一章 基础护理");
        // Here a section tap skips the pre-screen and opens practice directly.
        tap(errors.getWindow().getDecorView(), "第二节 护理操作");
        DoExamActivity practice = next(errors, DoExamActivity.class);
        assertEquals(DoExamActivity.FROM_DEFAULT, practice.fromWhere);
        assertTrue(shown(practice).contains("共用题干--单选题"));
    }
}

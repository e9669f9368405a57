/*
 * Opens ChapterActivity directly with TRANSMIT_FROMWHERE set to 0, for a user given a purchase
 * through Exam.boughtMajor. It then goes to the pre-screen of the second section of chapter one.
 * Both buttons of ChapterPreDoActivity are pressed in turn on the same pre-screen. tv_do_exercies
 * opens DoExamActivity as FROM_DEFAULT, and tv_do_exam opens it as FROM_TIMED_EXAM with a
 * countdown and a hand-in button.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.AppTestSupport.app;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.exam.Exam.click;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.exam.activity.ChapterActivity;
import com.example.administrator.livezhengren.project.exam.activity.ChapterPreDoActivity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Q3: a section's pre-screen: practice (no clock, answers shown at once) or mock exam (timed, handed in). */
@RunWith(RobolectricTestRunner.class)
public class Q3ChapterPreDoTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void practiceOrMockExamOfTheSection() {
        int userId = started(true);
        Exam.boughtMajor(app.server, userId);
        ChapterActivity chapters = launch(ChapterActivity.class, new Intent(app(), ChapterActivity.class).putExtra("TRANSMIT_FROMWHERE", 0));
        // The chapter tap below can only hit once the list has loaded, so the wait comes first.
        Exam.waitShown(chapters, "第一章 基础护理");
        tap(chapters.getWindow().getDecorView(), "第一章 基础护理");
        tap(chapters.getWindow().getDecorView(), "第二节 护理操作");
        ChapterPreDoActivity pre = next(chapters, ChapterPreDoActivity.class);
        click(pre, R.id.tv_do_exercies);
        DoExamActivity practice = next(pre, DoExamActivity.class);
        assertEquals(DoExamActivity.FROM_DEFAULT, practice.fromWhere);
        assertTrue(shown(practice).containsAll(java.util.Arrays.asList("答题模式", "收藏", "/4")));
        // The first button does not finish the pre-screen, so the same instance is clicked again
        // and next(pre, ...) is asked for the second DoExamActivity.
        click(pre, R.id.tv_do_exam);
        DoExamActivity mock = next(pre, DoExamActivity.class);
        assertEquals(DoExamActivity.FROM_TIMED_EXAM, mock.fromWhere);
        // The shown labels are passed as the failure message, so a missing countdown prints what
        // was actually on screen.
        assertTrue(shown(mock).toString(), shown(mock).containsAll(java.util.Arrays.asList("倒计时：04:00", "交卷")));
    }
}

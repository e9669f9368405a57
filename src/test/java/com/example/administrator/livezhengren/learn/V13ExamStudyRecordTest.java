/*
 * Hands a mock paper in straight to the server, then opens the exam records from the question-bank
 * tab's 更多 entry. It checks the paper's row in the 模拟考试 chapter and has PK start the paper again.
 * The record screen is the same StudyRecordActivity used for video and live records, here reached
 * from tab 3.
 */
package com.example.administrator.livezhengren.learn;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.home.Home.page;
import static com.example.administrator.livezhengren.home.Home.started;
import static com.example.administrator.livezhengren.home.Home.tap;
import static com.example.administrator.livezhengren.home.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.home.Home;
import com.example.administrator.livezhengren.model.request.RequestSubmitExamResultEntity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.video.activity.StudyRecordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** V13: the exam record of a date (question-bank tab, 更多 records): chapters open to their papers' score, times and rank; PK redoes a paper. */
@RunWith(RobolectricTestRunner.class)
public class V13ExamStudyRecordTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void examRecordShowsThePaperAndPkRedoesIt() {
        int userId = started(true);
        call(new RequestSubmitExamResultEntity(3, userId, 0, 0, 9)); // the mock paper 护士资格模拟卷一 handed in
        MainActivity main = launch(MainActivity.class);
        clickText(main.getBottomNavigator(), "题库");
        // Tab 3's view is read through Home.page once the navigator has switched to it.
        tap(page(main, 3), R.id.tv_more_record);
        Activity records = follow(main);
        assertTrue(records instanceof StudyRecordActivity);
        View root = records.getWindow().getDecorView();
        // The chapter list loads asynchronously, so it is polled before it is clicked.
        waitUntil("the chapter", () -> texts(root).contains("模拟考试"));
        assertTrue(texts(root).contains("考试记录"));
        clickText(root, "模拟考试");
        // Once the chapter is clicked, the paper's row is child 1 of rvContent.
        View paper = ((ViewGroup) root.findViewById(R.id.rvContent)).getChildAt(1);
        assertEquals("护士资格模拟卷一", text(paper, R.id.tvSectionName));
        // The score of 0 and the single attempt follow from the one hand-in above, and the user's
        // rank reads 1.
        assertEquals("0", text(paper, R.id.tvHighestScore));
        assertEquals("1", text(paper, R.id.tvDoNum));
        assertEquals("1", text(paper, R.id.tvMyRanking));
        clickText(root, "PK");
        // peek leaves the intent for Home.started to pop and check.
        waitUntil("the paper", () -> shadowOf(records).peekNextStartedActivity() != null);
        Intent exam = Home.started(records, DoExamActivity.class);
        // PK opens DoExamActivity with TRANSMIT_FROMWHERE 2; the default 0 makes a missing extra
        // fail.
        assertEquals(2, exam.getIntExtra("TRANSMIT_FROMWHERE", 0));
    }
}

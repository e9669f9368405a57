package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.AppTestSupport.advance;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.exam.Exam.click;
import static com.example.administrator.livezhengren.exam.Exam.dialog;
import static com.example.administrator.livezhengren.exam.Exam.handIn;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.nextPage;
import static com.example.administrator.livezhengren.exam.Exam.page;
import static com.example.administrator.livezhengren.exam.Exam.settle;
import static com.example.administrator.livezhengren.exam.Exam.shareSucceeds;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static com.example.administrator.livezhengren.exam.Exam.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.administrator.livezhengren.AppManager;
import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestStartStudyInfoEntity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.StartStudyExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.StartStudyResultExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Q24: the entrance test handed in (after a share): score, count, right rate, time; then its report, and the error analysis without the right answers. */
@RunWith(RobolectricTestRunner.class)
public class Q24StartStudyResultExamTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** The entrance test opened from its screen, two answers right and one wrong, handed in and shared. */
    static StartStudyResultExamActivity takeTheTest() throws Exception {
        StartStudyExamActivity info = launch(StartStudyExamActivity.class);
        waitShown(info, "开始测试"); // the button starts the test once the test's info has loaded
        click(info, R.id.tvConfirm);
        settle();
        DoExamActivity test = next(info, DoExamActivity.class);
        tap(page(test), "36.0～37.0℃"); // right; a pick moves on by itself
        advance(1000);
        tap(page(test), "错"); // right
        advance(1000);
        nextPage(test);
        tap(page(test), "冰水灌肠"); // wrong
        advance(1000);
        handIn(test, "确认交卷");
        assertTrue(shown(dialog()).contains("微信好友")); // the entrance test is handed in by sharing it
        AppTestSupport.clickText(dialog(), "微信好友");
        shareSucceeds(test);
        return next(test, StartStudyResultExamActivity.class);
    }

    @Test
    public void theResultShowsTheRightCountsAndTheReportKeepsThem() throws Exception {
        int userId = started(true);
        StartStudyResultExamActivity result = takeTheTest();
        assertEquals(Arrays.asList("2", "15", "13", "00:04", "错题解析", "全部解析", "分享"), shown(result.findViewById(android.R.id.content)));
        AppTestSupport.waitUntil("the result on the server", () -> AppTestSupport.call(new RequestStartStudyInfoEntity(userId, 11)).contains("\"isTest\":true"));
        StartStudyExamActivity info = launch(StartStudyExamActivity.class);
        waitShown(info, "查看报告"); // the button opens the report once the test's info has loaded
        click(info, R.id.tvConfirm);
        settle();
        StartStudyResultExamActivity report = next(info, StartStudyResultExamActivity.class);
        assertEquals(Arrays.asList("2", "15", "13", "00:04", "分享"), shown(report.findViewById(android.R.id.content)));
    }

    @Test
    public void theRightAnswersAreLeftOut() throws Exception {
        started(true);
        StartStudyResultExamActivity result = takeTheTest();
        DoExamActivity test = (DoExamActivity) AppManager.getInstance().findActivity(DoExamActivity.class);
        click(result, R.id.tvErrorAnalysis);
        assertTrue(result.isFinishing());
        assertTrue(shown(page(test)).toString(), shown(page(test)).containsAll(Arrays.asList("多选题", "1", "/8", "属于生命体征的有"))); // the skipped one stays, the two right ones go
    }
}

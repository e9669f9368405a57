/*
 * Covers the 入学测试 info screen in its two states. With no result posted, it is opened from the home
 * tab's ll_enter_exam entry. It shows the test facts, and tvConfirm opens DoExamActivity as
 * FROM_PRACTICE while closing the info screen. When a result is posted first through call, the
 * same button reads 查看报告 and opens StartStudyResultExamActivity instead, whose labels are compared
 * in order.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.exam.Exam.click;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.settle;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tab;
import static com.example.administrator.livezhengren.exam.Exam.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestSubmitStartStudyResultEntity;
import com.example.administrator.livezhengren.project.HomeFragment;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.StartStudyExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.StartStudyResultExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Q23: 入学测试 (home): the test's facts, the test itself (mode 9), or the report once it was taken. */
@RunWith(RobolectricTestRunner.class)
public class Q23StartStudyExamTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void theTestStartsFromHome() {
        // The returned user id is not needed here, because nothing is posted for this user.
        started(true);
        MainActivity main = launch(MainActivity.class);
        settle();
        click(tab(main, HomeFragment.class).findViewById(R.id.ll_enter_exam));
        StartStudyExamActivity info = next(main, StartStudyExamActivity.class);
        // The 0人已做过 and 报告未生成 labels depend on no result having been posted; the second test posts
        // one and expects 1人已做过 and 报告已生成 instead.
        waitShown(info, "护士资格入学测试", "时长60分钟", "0人已做过", "报告未生成", "开始测试");
        click(info, R.id.tvConfirm);
        settle();
        DoExamActivity test = next(info, DoExamActivity.class);
        // The test opens in FROM_PRACTICE mode even though it is timed, as the 倒计时 label checked
        // next shows.
        assertEquals(DoExamActivity.FROM_PRACTICE, test.fromWhere);
        assertTrue(shown(test).containsAll(Arrays.asList("倒计时：01:00:00", "正常成人腋下温度的范围是", "/10")));
        // Starting the test finishes the info screen, so going back from the test does not land on
        // it.
        assertTrue(info.isFinishing());
    }

    @Test
    public void aTakenTestShowsItsReport() {
        int userId = started(true);
        // The last argument, 600 seconds, is shown as 10:00, and 7 right out of 13 appears as 53,
        // since 7/13 is about 53.8 and the whole-number part is shown.
        call(new RequestSubmitStartStudyResultEntity(userId, 3, 13, 7, 9, 600)); // taken: 7 of 13 right in 10 minutes
        StartStudyExamActivity info = launch(StartStudyExamActivity.class);
        waitShown(info, "1人已做过", "报告已生成", "查看报告");
        click(info, R.id.tvConfirm);
        settle();
        StartStudyResultExamActivity report = next(info, StartStudyResultExamActivity.class);
        // assertEquals on a list checks both the labels and their order across the whole content
        // view, so any extra visible text makes it fail.
        assertEquals(Arrays.asList("7", "53", "13", "10:00", "分享"), shown(report.findViewById(android.R.id.content)));
        // When the report is opened from the info screen, the error-analysis button is hidden,
        // unlike the 错题解析 shown right after handing in.
        assertFalse(report.findViewById(R.id.tvErrorAnalysis).isShown());
    }
}

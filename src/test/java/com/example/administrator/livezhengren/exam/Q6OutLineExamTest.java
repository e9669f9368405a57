/*
 * Downloads the first paper of category 1 using the catalog test's steps. It then opens 离线考试 from
 * the 我的 tab of MainActivity and finds the paper under its type. With the test server stopped, the
 * paper opens in DoExamActivity as FROM_SCORED_EXAM and shows its questions. Clicking the same
 * row's ivDownload in the offline list then removes the record from DownExamDao and the type
 * heading from the screen.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.exam.Exam.click;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tab;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.app.LiveZhengrenApplication;
import com.example.administrator.livezhengren.project.MineFragment;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.ExamCatalogActivity;
import com.example.administrator.livezhengren.project.exam.activity.OutLineExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Q6: 离线考试 (tab 我的): the downloaded papers by type, taken as a scored exam without the server, or deleted. */
@RunWith(RobolectricTestRunner.class)
public class Q6OutLineExamTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aDownloadedPaperIsTakenOfflineOrDeleted() {
        started(true);
        ExamCatalogActivity papers = Q5ExamCatalogTest.mockPapers();
        click(papers, R.id.tv_download);
        // The row's label is not waited on here; the poll below watches the database until the
        // download is stored.
        click(((RecyclerView) papers.findViewById(R.id.rvContent)).getChildAt(1).findViewById(R.id.ivDownload));
        AppTestSupport.waitUntil("the paper stored", () -> !LiveZhengrenApplication.getInstance().getDaoSession().getDownExamDao().loadAll().isEmpty());
        MainActivity main = launch(MainActivity.class);
        // clickText finds the 我的 entry in the bottom navigator by its text.
        AppTestSupport.clickText(main.getBottomNavigator(), "我的");
        click(tab(main, MineFragment.class).findViewById(R.id.tv_outline_exam));
        OutLineExamActivity offline = next(main, OutLineExamActivity.class);
        // The paper is listed only after its type has been tapped open.
        tap(offline.findViewById(R.id.rvContent), "模拟考试");
        assertTrue(shown(offline).toString(), shown(offline).contains("护士资格模拟卷一"));
        // Stopping the server here means the questions shown below can only come from the stored
        // record.
        app.server.stop(); // no network needed from here
        tap(offline.findViewById(R.id.rvContent), "护士资格模拟卷一");
        DoExamActivity exam = next(offline, DoExamActivity.class);
        assertEquals(DoExamActivity.FROM_SCORED_EXAM, exam.fromWhere);
        assertTrue(shown(exam).containsAll(Arrays.asList("正常成人腋下温度的范围是", "/10")));
        // In the offline list, ivDownload on the paper row deletes the stored paper rather than
        // downloading it.
        click(((RecyclerView) offline.findViewById(R.id.rvContent)).getChildAt(1).findViewById(R.id.ivDownload));
        // The record is already gone right after the click, with no wait, so the delete happens on
        // the click itself.
        assertTrue(LiveZhengrenApplication.getInstance().getDaoSession().getDownExamDao().loadAll().isEmpty());
        // With its only paper removed, the type heading leaves the list as well.
        assertTrue(shown(offline).toString(), !shown(offline).contains("模拟考试"));
    }
}

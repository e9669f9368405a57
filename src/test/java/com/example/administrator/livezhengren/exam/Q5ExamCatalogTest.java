/*
 * Works on ExamCatalogActivity for category 1, launched with the extras that mockPapers sets. One
 * test posts a past result and checks the catalog's count and rank, then opens a paper as
 * FROM_SCORED_EXAM. The other enters download mode, downloads a paper row and reads the stored
 * record back from the app's DownExamDao. The offline test reuses mockPapers and the same download
 * steps.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.AppTestSupport.app;
import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.exam.Exam.click;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static com.example.administrator.livezhengren.exam.Exam.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.app.LiveZhengrenApplication;
import com.example.administrator.livezhengren.model.request.RequestSubmitExamResultEntity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.ExamCatalogActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.zhengren.entity.DownExam;

/** Q5: the papers of a category by chapter (times taken, rank): taken online as a scored exam, or downloaded for offline. */
@RunWith(RobolectricTestRunner.class)
public class Q5ExamCatalogTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** As OnlineExamActivity opens category 1. */
    static ExamCatalogActivity mockPapers() {
        // TRANSMIT_ID picks the category and TRANSMIT_STRING is the name the list shows; waiting
        // for that name on rvContent before tapping it makes sure the tap lands on a loaded row.
        ExamCatalogActivity papers = launch(ExamCatalogActivity.class, new Intent(app(), ExamCatalogActivity.class)
                .putExtra("TRANSMIT_ID", 1).putExtra("TRANSMIT_STRING", "模拟考试"));
        waitShown(papers.findViewById(R.id.rvContent), "模拟考试");
        tap(papers.findViewById(R.id.rvContent), "模拟考试");
        return papers;
    }

    @Test
    public void aPaperIsTakenAsAScoredExam() {
        int userId = started(true);
        // This one earlier result gives the 考试次数：1 and 分数排名：1 checked below.
        call(new RequestSubmitExamResultEntity(3, userId, 9, 2, 13)); // taken once before
        ExamCatalogActivity papers = mockPapers();
        assertTrue(shown(papers).toString(), shown(papers).containsAll(Arrays.asList("共1个单元   考试次数：1", "护士资格模拟卷一", "分数排名：1")));
        tap(papers.findViewById(R.id.rvContent), "护士资格模拟卷一");
        DoExamActivity exam = next(papers, DoExamActivity.class);
        assertEquals(DoExamActivity.FROM_SCORED_EXAM, exam.fromWhere);
        // A scored exam shows a one-hour countdown and a hand-in button from the start.
        assertTrue(shown(exam).containsAll(Arrays.asList("倒计时：01:00:00", "/10", "交卷")));
    }

    @Test
    public void aPaperIsDownloadedForOfflineUse() {
        started(true);
        ExamCatalogActivity papers = mockPapers();
        click(papers, R.id.tv_download); // edit mode: the rows get a download icon
        // The row at child index 1 is the one whose download is stored as 护士资格模拟卷一 below.
        View row = ((RecyclerView) papers.findViewById(R.id.rvContent)).getChildAt(1);
        click(row.findViewById(R.id.ivDownload));
        // The download finishes later, so the wait on the row's label comes before the database is
        // read.
        waitShown(row, "已下载");
        // get(0) relies on this being the only stored paper, which holds because this test
        // downloads just one.
        DownExam stored = LiveZhengrenApplication.getInstance().getDaoSession().getDownExamDao().loadAll().get(0);
        assertEquals("3", stored.getUnitId());
        assertEquals("护士资格模拟卷一", stored.getUnitName());
        assertEquals("模拟考试", stored.getMockTypeName());
        // The whole paper text is kept in the mock name field, which is what lets it be taken
        // without the server.
        assertTrue(stored.getMockName().contains("正常成人腋下温度的范围是")); // the paper itself
        assertTrue(shown(row).contains("已下载"));
        // Once downloaded, a row hides its download icon.
        assertFalse(row.findViewById(R.id.ivDownload).isShown());
    }
}

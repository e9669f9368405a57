/*
 * Checks the lock on the question bank for a logged-in user who has not bought the major. The
 * chapter list shows the share prompt until a share succeeds and keeps it off afterwards, while
 * closing the lock on the online exams screen leaves that screen. A failed share, reported by
 * toast because WeChat is absent, leaves the lock in place. A success is faked with
 * Exam.shareSucceeds, which calls the screen's stored share listener. chapters() launches a fresh
 * list on each call, so a second call tests what was remembered.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.AppTestSupport.app;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.exam.Exam.click;
import static com.example.administrator.livezhengren.exam.Exam.shareSucceeds;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.toast;
import static com.example.administrator.livezhengren.exam.Exam.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.exam.activity.ChapterActivity;
import com.example.administrator.livezhengren.project.exam.activity.OnlineExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The question-bank lock (Q2, Q4): without the major bought, chapters and exams open only after a share; closing the lock leaves. */
@RunWith(RobolectricTestRunner.class)
public class ExamShareLockTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    private static ChapterActivity chapters() {
        // Each call launches a new ChapterActivity, so the unlock can only carry over through what
        // the app stores.
        ChapterActivity chapters = launch(ChapterActivity.class, new Intent(app(), ChapterActivity.class).putExtra("TRANSMIT_FROMWHERE", 0));
        waitShown(chapters, "第一章 基础护理"); // the lock is shown or not with the chapters
        return chapters;
    }

    @Test
    public void aShareUnlocksTheChapters() throws Exception {
        started(true);
        ChapterActivity chapters = chapters();
        assertTrue(shown(chapters).contains("分享后解锁全部题目"));
        // The WeChat button tries a share; with no WeChat on the device it fails, and the lock
        // stays.
        click(chapters, R.id.ivWechat);
        assertEquals("分享失败：微信未安装", toast());
        assertTrue(shown(chapters).contains("分享后解锁全部题目"));
        // Runs the share listener's success callback for WeChat, which lifts the lock on the
        // screen already open.
        shareSucceeds(chapters);
        assertFalse(shown(chapters).contains("分享后解锁全部题目"));
        assertFalse(shown(chapters()).contains("分享后解锁全部题目")); // remembered
    }

    @Test
    public void closingTheLockLeavesAndABoughtMajorHasNone() {
        int userId = started(true);
        // Opened before any purchase, so the online exam screen shows the lock first.
        OnlineExamActivity exams = launch(OnlineExamActivity.class);
        waitShown(exams, "分享后解锁全部题目");
        // Closing the lock finishes the screen instead of leaving it open behind the prompt.
        click(exams, R.id.ivClose);
        assertTrue(exams.isFinishing());
        // Buying the major afterwards removes the lock from a freshly launched chapter list, with
        // no share needed.
        Exam.boughtMajor(app.server, userId);
        assertFalse(shown(chapters()).contains("分享后解锁全部题目"));
    }
}

/*
 * Covers the download manager screen. It lists finished downloads grouped by class, with a line
 * counting the downloads still in progress, and that line opens DownLoadingActivity. A finished
 * entry whose file has been deleted no longer shows its class. A user with no bought course gets a
 * dialog that cannot be cancelled, and its 清空下载 removes rows and files and closes the screen.
 */
package com.example.administrator.livezhengren.video;

import static com.example.administrator.livezhengren.AppTestSupport.advance;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.video.Video.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.video.activity.DownLoadVideoManagerActivity;
import com.example.administrator.livezhengren.project.video.activity.DownLoadingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** V14: my downloads: finished videos by class, the count still downloading; only for users who bought a course. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Video.TALL)
public class V14DownloadManagerTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void finishedByClassAndTheDownloadingCount() {
        DownLoadingActivity downloading = Video.downloading(app);
        clickText(root(downloading), "全部开始");
        // Row 1 is stopped before the clock moves, so only row 0 can finish.
        V15DownloadingTest.row(downloading, 1).findViewById(R.id.ivDownloadState).performClick(); // 脉搏与呼吸 stops
        // V15 shows 10 progress points per second, so 10 s takes 体温的测量 from 0 to 100.
        advance(10_000); // 体温的测量 runs to the end
        List<String> shown = texts(root(Video.downloadManager()));
        // One finished section under its class, shown as "1课件   0M", and one still downloading.
        assertTrue(shown.toString(), shown.contains("护士资格精讲班") && shown.contains("1课件   0M") && shown.contains("共1个课件正在下载"));
        assertTrue(new File(Video.downloads().get(0).getLocationurl()).delete()); // finished, but its file is gone
        DownLoadVideoManagerActivity manager = Video.downloadManager();
        // Reopening the manager hides the class whose only finished file is missing and leaves one
        // of the two rows in the store.
        assertFalse(texts(root(manager)).contains("护士资格精讲班"));
        assertEquals(1, Video.downloads().size());
        clickText(root(manager), "共1个课件正在下载");
        Video.opened(DownLoadingActivity.class);
    }

    @Test
    public void withoutABoughtCourseDownloadsAreClearedOrLeft() {
        Video.downloaded(app);
        File file = new File(Video.downloads().get(0).getLocationurl());
        // A second account on the same device, with no course bought, meets the downloads left by
        // the first.
        AppTestSupport.login("王同学", "123456"); // another account on this phone, with no course bought
        DownLoadVideoManagerActivity manager = Video.downloadManager();
        waitUntil("the no-purchase dialog", () -> Video.dialog() != null);
        assertTrue(Video.dialog().contains("您还未购买课程，不能观看下载的课件"));
        // Not cancellable, so the user must choose an action in the dialog.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        Video.tapInDialog("清空下载");
        // All three effects are required together: no rows, the file gone, and the manager
        // closing.
        assertTrue(Video.downloads().isEmpty() && !file.exists() && manager.isFinishing());
    }
}

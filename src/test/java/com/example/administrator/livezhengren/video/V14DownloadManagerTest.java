package com.example.administrator.livezhengren.video;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.video.Video.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.administrator.livezhengren.AppTestSupport;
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
        app.server.markBought(Video.started(true), 1, 101);
        Video.download("vid-1001", "体温的测量", true);
        Video.download("vid-1002", "脉搏与呼吸", false);
        Video.download("vid-1003", "无菌技术", true).delete(); // finished, but its file is gone
        DownLoadVideoManagerActivity manager = Video.downloadManager();
        List<String> shown = texts(root(manager));
        assertTrue(shown.toString(), shown.contains("护士资格精讲班") && shown.contains("1课件   5M") && shown.contains("共1个课件正在下载"));
        assertEquals(2, Video.downloads().size());
        clickText(root(manager), "共1个课件正在下载");
        Video.opened(DownLoadingActivity.class);
    }

    @Test
    public void withoutABoughtCourseDownloadsAreClearedOrLeft() {
        Video.started(true);
        File file = Video.download("vid-1001", "体温的测量", true);
        DownLoadVideoManagerActivity manager = Video.downloadManager();
        waitUntil("the no-purchase dialog", () -> Video.dialog() != null);
        assertTrue(Video.dialog().contains("您还未购买课程，不能观看下载的课件"));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        Video.tapInDialog("清空下载");
        assertTrue(Video.downloads().isEmpty() && !file.exists() && manager.isFinishing());
    }
}

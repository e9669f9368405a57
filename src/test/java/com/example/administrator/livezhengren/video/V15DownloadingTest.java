/*
 * Walks one download list from start to finish. Video.downloading gives two queued rows, 体温的测量
 * then 脉搏与呼吸. On the fake clock, progress rises 10 points per second. row, state and progress read
 * the i-th row view under llContent, so indexes follow on-screen order and shift when a row is
 * deleted.
 */
package com.example.administrator.livezhengren.video;

import static com.example.administrator.livezhengren.AppTestSupport.advance;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.video.Video.root;
import static com.example.administrator.livezhengren.video.Video.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.video.activity.DownLoadingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import cn.zhengren.entity.vediodown;

/** V15: downloads in progress: start all, stop one, delete one, go on to the end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Video.TALL)
public class V15DownloadingTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    static View row(DownLoadingActivity a, int i) {
        return ((ViewGroup) a.findViewById(R.id.llContent)).getChildAt(i);
    }

    static String state(DownLoadingActivity a, int i) {
        return ((TextView) row(a, i).findViewById(R.id.tvDownloadState)).getText().toString();
    }

    static int progress(DownLoadingActivity a, int i) {
        return ((ProgressBar) row(a, i).findViewById(R.id.progress)).getProgress();
    }

    @Test
    public void startStopDeleteAndRunToTheEnd() {
        DownLoadingActivity a = Video.downloading(app);
        clickText(root(a), "全部开始");
        // Right after 全部开始, before the clock moves, both rows show the starting state.
        assertEquals("开始下载|开始下载", state(a, 0) + "|" + state(a, 1));
        advance(3000);
        // 3 s at 10 points per second gives 30.
        assertEquals("下载中|30", state(a, 0) + "|" + progress(a, 0));
        row(a, 0).findViewById(R.id.ivDownloadState).performClick();
        assertEquals("暂停", state(a, 0));
        row(a, 1).findViewById(R.id.ivDelete).performClick();
        // Deleting row 1 lowers the count line to one and removes its stored row.
        waitText(a, "共1个课件正在下载");
        assertEquals(1, Video.downloads().size());
        assertEquals("体温的测量", Video.downloads().get(0).getName());
        row(a, 0).findViewById(R.id.ivDownloadState).performClick(); // on from where it stood
        // Resumed from 30, 6 s more gives 90. Had the download restarted, it would show 60.
        advance(6000);
        assertEquals(90, progress(a, 0));
        // The last second reaches 100, and with no other download left the list reports all done.
        advance(1000);
        assertEquals("已全部下载完成", Video.toast());
        vediodown done = Video.downloads().get(0);
        assertTrue(done.getIsDone() && new File(done.getLocationurl()).isFile());
    }
}

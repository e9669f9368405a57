package com.example.administrator.livezhengren.video;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.video.Video.root;
import static com.example.administrator.livezhengren.video.Video.waitText;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.video.activity.DownLoadingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** V15: downloads in progress: start all, stop one, delete one. */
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

    @Test
    public void startStopAndDelete() {
        app.server.markBought(Video.started(true), 1, 101);
        Video.download("vid-1001", "体温的测量", false);
        Video.download("vid-1002", "脉搏与呼吸", false);
        clickText(root(Video.downloadManager()), "共2个课件正在下载");
        DownLoadingActivity a = Video.next(DownLoadingActivity.class);
        waitText(a, "共2个课件正在下载");
        clickText(root(a), "全部开始");
        assertEquals("开始下载|开始下载", state(a, 0) + "|" + state(a, 1));
        row(a, 0).findViewById(R.id.ivDownloadState).performClick();
        assertEquals("暂停", state(a, 0));
        row(a, 1).findViewById(R.id.ivDelete).performClick();
        waitText(a, "共1个课件正在下载");
        assertEquals(1, Video.downloads().size());
        assertEquals("体温的测量", Video.downloads().get(0).getName());
    }
}

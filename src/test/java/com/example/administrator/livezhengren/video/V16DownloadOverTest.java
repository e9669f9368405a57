/*
 * Covers a class's finished downloads, opened from the download manager and grouped by chapter.
 * Tapping a section passes its file path to PlayLocalVideoActivity, which plays from that file.
 * After 管理, taps select rows instead. Deleting with nothing selected only shows a toast. Deleting
 * every row removes the stored rows and their files and closes the screen.
 */
package com.example.administrator.livezhengren.video;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.video.Video.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.video.activity.DownLoadOverActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayLocalVideoActivity;

import com.rmyxw.zr.widget.AliyunVodPlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

/** V16: a class's finished downloads by chapter: play one from its file, or pick and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Video.TALL)
public class V16DownloadOverTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** The finished downloads of class 101, opened from my downloads, chapter 1 opened. */
    static DownLoadOverActivity finished(AppTestSupport app, File[] file) {
        // The caller passes a two-slot array, which is filled with the files of download rows 0
        // and 1 for later checks.
        Video.downloaded(app);
        file[0] = new File(Video.downloads().get(0).getLocationurl());
        file[1] = new File(Video.downloads().get(1).getLocationurl());
        clickText(root(Video.downloadManager()), "护士资格精讲班");
        DownLoadOverActivity over = Video.next(DownLoadOverActivity.class);
        // Section rows appear only once the chapter is opened.
        clickText(root(over), "第一章 生命体征");
        return over;
    }

    @Test
    public void finishedVideoPlaysFromItsFile() {
        File[] file = new File[2];
        DownLoadOverActivity over = finished(app, file);
        assertTrue(AppTestSupport.texts(root(over)).containsAll(Arrays.asList("体温的测量", "脉搏与呼吸", "0M")));
        clickText(root(over), "体温的测量");
        Intent play = Video.opened(PlayLocalVideoActivity.class);
        // The intent carries the path of the first row's file under "TRANSMIT_PATH".
        assertEquals(file[0].getPath(), play.getStringExtra("TRANSMIT_PATH"));
        // The shadow only records the intent, so the test launches the player activity with that
        // intent itself.
        AliyunVodPlayerView player = AppTestSupport.launch(PlayLocalVideoActivity.class, play).findViewById(R.id.vodPlayerView);
        waitUntil("the file playing", () -> {
            // Moves the fake clock 1 s per poll until playback has passed position 0.
            AppTestSupport.advance(1000);
            return player.getCurrentPosition() > 0;
        });
    }

    @Test
    public void deleteNeedsAPickThenRemovesRowsAndFiles() {
        File[] file = new File[2];
        DownLoadOverActivity over = finished(app, file);
        clickText(root(over), "管理");
        // Delete with no pick shows a toast and removes nothing.
        over.findViewById(R.id.tv_delete).performClick();
        assertEquals("请选择要删除的视频。", Video.toast());
        // In 管理 mode, tapping a section selects it instead of playing it.
        clickText(root(over), "体温的测量");
        clickText(root(over), "脉搏与呼吸");
        over.findViewById(R.id.tv_delete).performClick();
        assertTrue(Video.downloads().isEmpty());
        assertFalse(file[0].exists() || file[1].exists());
        assertEquals("没有缓存课件", Video.toast());
        // Once no cached sections remain, the screen reports "没有缓存课件" and closes itself.
        assertTrue(over.isFinishing());
    }
}

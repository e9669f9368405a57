/*
 * Covers the download picker reached from a bought class's detail page. picker marks class 101
 * bought and opens its detail page. It waits for 开始学习, taps 下载, then expands resource 基础护理学 and
 * chapter 1. Picked sections become rows in the download store carrying the class, chapter,
 * section and video id. Picking nothing raises a toast. Off wifi, a confirmation comes first, and
 * nothing is queued until 确定.
 */
package com.example.administrator.livezhengren.video;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.video.Video.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.video.activity.ClassDetailActivity;
import com.example.administrator.livezhengren.project.video.activity.SelectVideoToDownloadActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import cn.zhengren.entity.vediodown;

/** V17: picking sections of a bought class (from its detail's 下载) queues them for offline download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Video.TALL)
public class V17SelectVideoToDownloadTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** The bought class 101's download picker, opened from its detail page, chapter 1 opened. */
    static SelectVideoToDownloadActivity picker(AppTestSupport app) {
        app.server.markBought(Video.started(true), 1, 101);
        ClassDetailActivity.start(Video.host(), 101);
        ClassDetailActivity detail = Video.next(ClassDetailActivity.class);
        // The detail page shows 开始学习 only once the bought class has loaded, and the 下载 button is
        // tapped after that.
        Video.waitText(detail, "开始学习");
        detail.findViewById(R.id.tv_download).performClick();
        SelectVideoToDownloadActivity picker = Video.next(SelectVideoToDownloadActivity.class);
        Video.waitText(picker, "基础护理学");
        // The resource must be expanded before its chapter can be tapped.
        clickText(root(picker), "基础护理学");
        clickText(root(picker), "第一章 生命体征");
        return picker;
    }

    @Test
    public void pickedSectionsAreQueued() {
        SelectVideoToDownloadActivity picker = Video.queued(app);
        vediodown row = Video.downloads().get(0);
        // The video field holds "vid-1001", built from section id 1001, the id V11's handout file
        // also uses for 体温的测量.
        assertEquals("护士资格精讲班|101|第一章 生命体征|体温的测量|vid-1001",
                row.getClassName() + "|" + row.getClassId() + "|" + row.getChapterName() + "|" + row.getName() + "|" + row.getVedioUrl());
        // Both queued sections are then marked 已下载 in the picker.
        assertEquals(2, Collections.frequency(texts(root(picker)), "已下载"));
    }

    @Test
    public void nothingPickedOrOffWifiAsksFirst() {
        SelectVideoToDownloadActivity picker = picker(app);
        // With no section picked, the button only raises a toast.
        picker.findViewById(R.id.tvDownLoad).performClick();
        assertEquals("请选择要下载的视频", Video.toast());
        clickText(root(picker), "体温的测量");
        picker.findViewById(R.id.tvDownLoad).performClick();
        waitUntil("the data question", () -> Video.dialog() != null);
        assertTrue(Video.dialog().contains("下载视频需要大量的流量，您现在未处于wifi状态，是否直接下载？"));
        // While the question is open, nothing is queued.
        assertTrue(Video.downloads().isEmpty());
        Video.tapInDialog("确定");
        waitUntil("the queued row", () -> Video.downloads().size() == 1);
    }
}

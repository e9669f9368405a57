package com.example.administrator.livezhengren.video;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.video.Video.root;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.video.activity.PlayVideoActivity;
import com.example.administrator.livezhengren.utils.download.AssetDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** V11: the player's 讲义 tab downloads the playing section's PDF handout for the PDF view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Video.TALL)
public class V11HandoutTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** The trial section played from the class detail's catalogue, the player on its 讲义 tab. */
    static View handout(int classId, String className, String resource, String chapter, String section) {
        Video.started(true);
        Video.wifi();
        clickText(root(Video.trialCatalog(classId, className, resource, chapter)), section);
        PlayVideoActivity player = Video.next(PlayVideoActivity.class);
        ((ViewPager) player.findViewById(R.id.vp_content)).setCurrentItem(1, false);
        return root(player);
    }

    @Test
    public void handoutOfThePlayingSectionIsDownloaded() throws Exception {
        View player = handout(101, "护士资格精讲班", "基础护理学", "第一章 生命体征", "体温的测量");
        File pdf = new File(AssetDatabase.getDirectory(), "pdf/1001.pdf");
        // the handout goes to <sectionId>.pdf and on to the PDF view (which draws nothing under Robolectric: no PdfRenderer)
        waitUntil("the handout", () -> later() && pdf.isFile() && player.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        try (InputStream served = new URL(app.server.baseUrl() + "/doc/1001.pdf").openStream()) {
            assertArrayEquals(readAll(served), Files.readAllBytes(pdf.toPath()));
        }
    }

    /** Moves the clock on while waiting: the handout loads 1 s after the section is chosen. */
    static boolean later() {
        AppTestSupport.advance(100);
        return true;
    }

    @Test
    public void sectionWithoutHandoutSaysSo() {
        View player = handout(102, "护理入门免费课", "护理入门", "入门导学", "如何备考护士资格");
        waitUntil("the message", () -> later() && player.findViewById(R.id.rlWarning).getVisibility() == View.VISIBLE);
        assertEquals("该课程暂时没有讲义信息", ((TextView) player.findViewById(R.id.tvEmpty)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.rlWarning).getVisibility());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

package com.example.administrator.livezhengren.video;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.video.Video.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.video.activity.PlayVideoActivity;
import com.example.administrator.livezhengren.utils.download.AssetDatabase;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** V11: the player's 讲义 tab downloads the playing section's PDF handout and the PDF view shows its pages. */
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
    public void handoutOfThePlayingSectionIsShown() throws Exception {
        View player = handout(101, "护士资格精讲班", "基础护理学", "第一章 生命体征", "体温的测量");
        Bitmap page = page(player, null);
        Bitmap blank = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertFalse(page.sameAs(blank));
        // the handout went to <sectionId>.pdf; its page names the section
        try (PDDocument pdf = Loader.loadPDF(new File(AssetDatabase.getDirectory(), "pdf/1001.pdf"))) {
            assertEquals("体温的测量", new PDFTextStripper().getText(pdf).trim());
        }
    }

    @Test
    public void nextSectionShowsItsOwnHandout() {
        app.server.markBought(Video.started(true), 1, 101);
        PlayVideoActivity player = Video.player(101, "护士资格精讲班");
        ((ViewPager) player.findViewById(R.id.vp_content)).setCurrentItem(1, false);
        // on mobile data the player asks before each section: 体温的测量, then (its minute over) 脉搏与呼吸
        waitUntil("the wifi question", () -> Video.dialog() != null);
        Video.tapInDialog("确定");
        Bitmap first = page(root(player), null).copy(Bitmap.Config.ARGB_8888, false);
        waitUntil("the next section's question", () -> {
            AppTestSupport.advance(5000);
            return Video.dialog() != null;
        });
        Video.tapInDialog("确定");
        page(root(player), first); // 脉搏与呼吸's handout: a page other than the first
    }

    /** The handout's one page as the PDF view shows it, once drawn (and other than {@code before}, when given). */
    static Bitmap page(View player, Bitmap before) {
        ViewGroup pdfView = player.findViewById(R.id.pdfView);
        Bitmap[] page = new Bitmap[1];
        waitUntil("the handout's page", () -> {
            later();
            // the view holds a scroll view over the column of pages
            ViewGroup pages = pdfView.getChildCount() == 0 ? null : (ViewGroup) ((ViewGroup) pdfView.getChildAt(0)).getChildAt(0);
            if (pages == null || pages.getChildCount() != 1 || ((ImageView) pages.getChildAt(0)).getDrawable() == null) {
                return false;
            }
            page[0] = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
            return before == null || !page[0].sameAs(before);
        });
        return page[0];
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
}

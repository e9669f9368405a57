/*
 * Runs a first start the way a user meets it and records each screen. The launcher leads to the
 * welcome pager, then the major list filled from app.server, then MainActivity's home tab. Next
 * come the privacy dialog, the guide overlays and a notice dialog. At each stop, show prints the
 * visible texts of the screen and of any showing dialog. It also draws both into one bitmap and
 * saves it as a numbered PNG. follow hands each step the activity its predecessor started, so the
 * steps must run in this order.
 */
package com.example.administrator.livezhengren;

import static com.example.administrator.livezhengren.AppTestSupport.advance;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.livezhengren.project.extra.activity.SelectMajorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README "Start"): {@code mvn -B -ntp test -Dtest=StartApp}. Starts the server stand-in, then runs the
 * app from the launcher as a first-time user: welcome pages, major selection, the main screen's home tab with the
 * server's data. Prints what each screen shows and saves target/screenshots/start/NN-screen.png.
 * The name does not match Surefire's test patterns, so a plain {@code mvn test} leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Screenshot counter. It is incremented before use, so the files run 01-launcher, 02-welcome,
     * 03-welcome-last, and so on.
     */
    private int step;

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + app.server.baseUrl());
        Activity launcher = launch(AppLauncherActivity.class);
        show("launcher", launcher);
        // Moves the clock on 1000 ms, so the launcher has moved on before follow reads the
        // activity it started.
        advance(1000);

        Activity welcome = follow(launcher);
        show("welcome", welcome);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.base_welcome_pager);
        // Jumps straight to the last page (no smooth scroll); with 3 pages that is index 2, which
        // the next screenshot shows.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        show("welcome-last", welcome);
        welcome.findViewById(R.id.base_welcome_enter).performClick();

        final Activity select = follow(welcome);
        assertTrue(select instanceof SelectMajorActivity);
        final RecyclerView majors = (RecyclerView) select.findViewById(R.id.rv_child);
        // The list is filled by a server answer, so the test waits for rows before taking the
        // screenshot and clicking a major by its text.
        waitUntil("majors from the server", () -> majors.getChildCount() > 0);
        show("select-major", select);
        clickText(majors, "护士资格");

        final Activity main = follow(select);
        assertTrue(main instanceof MainActivity);
        final ViewGroup lives = (ViewGroup) main.findViewById(R.id.ll_live_advance_container);
        // The home tab's live container fills only from server data; an empty screenshot would
        // show nothing useful.
        waitUntil("home data from the server", () -> lives.getChildCount() > 0);
        show("main-home", main);

        // first start: the privacy dialog, then the home guide, then the install-permission notice
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        // A decor view holding more than one child means something has been laid over the content,
        // which here is the home guide.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        waitUntil("home guide", () -> decor.getChildCount() > 1);
        show("main-home-guide", main);
        // Clicks the topmost overlay until only the content child is left, so every guide page is
        // passed however many there are.
        while (decor.getChildCount() > 1) {
            decor.getChildAt(decor.getChildCount() - 1).performClick();
        }
        // The dialog is taken before show, while it is still the latest, so the cancel below goes
        // to the notice.
        Dialog notice = ShadowDialog.getLatestDialog();
        show("main-home-notice", main);
        clickText(notice.getWindow().getDecorView(), "取消");
        show("main-home-tab", main);
    }

    /** Prints the screen's (and any shown dialog's) visible texts and saves a PNG of it. */
    private void show(String name, Activity activity) throws Exception {
        // advance(0) runs the tasks already queued, so layout and texts are current before drawing
        // and printing.
        advance(0);
        View root = activity.getWindow().getDecorView();
        // The qualifiers give 360x640 dp at xhdpi (2x), so the bitmap is normally 720x1280 pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        root.draw(canvas);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + oneLine(texts(root)));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View d = dialog.getWindow().getDecorView();
                System.out.println("   dialog: " + oneLine(texts(d)));
                // Alpha 0x80 (128 of 255) puts a half-dark veil over the screen before each
                // showing dialog is drawn on top.
                canvas.drawARGB(0x80, 0, 0, 0);
                canvas.save();
                // Centres the dialog. For example, a 720-pixel root and a 600-pixel dialog give an
                // x offset of (720-600)/2 = 60.
                canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
                // restore undoes the translate, so a second showing dialog is centred from the
                // origin again.
                canvas.restore();
            }
        }
        // %02d pads the step: step 4 with name "select-major" gives 04-select-major.png.
        File out = new File(String.format("target/screenshots/start/%02d-%s.png", ++step, name));
        // Creates target/screenshots/start on the first call; a later call finds it there already.
        out.getParentFile().mkdirs();
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream fos = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("   saved " + out);
    }

    private static String oneLine(java.util.List<String> texts) {
        // Joins texts with " | " and turns newlines into spaces, so each screen prints on one
        // line. For example ["a", "b\nc"] becomes "a | b c".
        return String.join(" | ", texts).replace('\n', ' ');
    }
}

package com.example.administrator.livezhengren.video;

import static com.example.administrator.livezhengren.AppTestSupport.app;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.app.LiveZhengrenApplication;
import com.example.administrator.livezhengren.project.video.activity.ClassDetailActivity;
import com.example.administrator.livezhengren.project.video.activity.DownLoadVideoManagerActivity;
import com.example.administrator.livezhengren.project.video.activity.DownLoadingActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayVideoActivity;
import com.example.administrator.livezhengren.project.video.activity.SelectVideoToDownloadActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.zhengren.entity.vediodown;

/** What the video tests share: the started program, Wi-Fi, toasts and dialogs, the screens a screen starts. */
final class Video {
    private Video() {
    }

    /** A tall phone, so that a screen's lists are all on screen. */
    static final String TALL = "w360dp-h1600dp";

    /** Past the first-run screens with major 11 (护士资格); logged in as the seeded user (returns its id) or not (0). */
    static int started(boolean loggedIn) {
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        AppTestSupport.agreedAndGuided();
        return loggedIn ? AppTestSupport.login("demo", "123456").getId() : 0;
    }

    /** The phone is on Wi-Fi (Robolectric's default network is mobile data). */
    static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static List<String> dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : texts(d.getWindow().getDecorView());
    }

    static void tapInDialog(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static void waitText(final Activity a, final String text) {
        try {
            waitUntil(text, () -> texts(root(a)).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + texts(root(a)));
        }
    }

    /** A plain screen of the program's task, from which a test calls a screen's own start method. */
    static Activity host() {
        return launch(Activity.class);
    }

    /** The intent of the screen started last (waiting for it), checked by class. */
    static Intent opened(Class<?> screen) {
        waitUntil(screen.getSimpleName(), () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the screen started last, as the system would. */
    static <T extends Activity> T next(Class<T> screen) {
        return launch(screen, opened(screen));
    }

    /** The class's detail, as the class centre opens it, on its 试听目录 tab with the chapter opened. */
    static ClassDetailActivity trialCatalog(int classId, String className, String resource, String chapter) {
        ClassDetailActivity.start(host(), classId);
        ClassDetailActivity detail = next(ClassDetailActivity.class);
        waitText(detail, className);
        ((ViewPager) detail.findViewById(R.id.vp_content)).setCurrentItem(1, false);
        waitText(detail, resource);
        clickText(root(detail), resource);
        clickText(root(detail), chapter);
        return detail;
    }

    /** The player as the class centre or "开始学习" opens it for a bought class. */
    static PlayVideoActivity player(int classId, String className) {
        PlayVideoActivity.start(host(), new PlayVideoActivity.PlayVideoEntity(classId, className, "", true));
        return next(PlayVideoActivity.class);
    }

    /** The rows of the app's download table. */
    static List<vediodown> downloads() {
        return LiveZhengrenApplication.getInstance().getDaoSession().getVediodownDao().loadAll();
    }

    /** 体温的测量 and 脉搏与呼吸 of the bought class 101 picked in its download picker (V17) and queued, on Wi-Fi. */
    static SelectVideoToDownloadActivity queued(AppTestSupport app) {
        SelectVideoToDownloadActivity picker = V17SelectVideoToDownloadTest.picker(app);
        wifi();
        clickText(root(picker), "体温的测量");
        clickText(root(picker), "脉搏与呼吸");
        assertTrue(texts(root(picker)).contains("2节视频"));
        picker.findViewById(R.id.tvDownLoad).performClick();
        waitUntil("the queued rows", () -> downloads().size() == 2);
        return picker;
    }

    /** The two queued sections in 正在下载, as my downloads opens it. */
    static DownLoadingActivity downloading(AppTestSupport app) {
        queued(app);
        clickText(root(downloadManager()), "共2个课件正在下载");
        DownLoadingActivity downloading = next(DownLoadingActivity.class);
        waitText(downloading, "共2个课件正在下载");
        return downloading;
    }

    /** The two queued sections downloaded to the end from 正在下载's 全部开始. */
    static void downloaded(AppTestSupport app) {
        clickText(root(downloading(app)), "全部开始");
        AppTestSupport.advance(10_000); // the stand-in downloader's 10% a second
        assertEquals("已全部下载完成", toast());
    }

    /** My downloads (V14) as the 我的 tab's 我的下载 opens it, with its list shown. */
    static DownLoadVideoManagerActivity downloadManager() {
        DownLoadVideoManagerActivity.start(host());
        return next(DownLoadVideoManagerActivity.class);
    }

    static String playing(PlayVideoActivity player) {
        return ((TextView) player.findViewById(R.id.tvSectionName)).getText().toString();
    }
}

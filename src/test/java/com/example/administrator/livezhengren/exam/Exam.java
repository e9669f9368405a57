package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.AppTestSupport.app;
import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.model.request.RequestExamEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamEntity;
import com.example.administrator.livezhengren.project.exam.ExamDataHolder;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.convert.ExamListConverter;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** What the question-bank tests share: the started program (major 护士资格), papers opened as their screens open them, pages, taps. */
final class Exam {
    private Exam() {
    }

    /** Past the first-run screens with major 11 (护士资格); logs the seeded user in and returns the id, or 0. */
    static int started(boolean loggedIn) {
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        AppTestSupport.agreedAndGuided();
        return loggedIn ? AppTestSupport.login("demo", "123456").getId() : 0;
    }

    /** MainActivity on the question-bank tab, its first answers in. */
    static MainActivity bankTab() {
        MainActivity main = launch(MainActivity.class);
        AppTestSupport.clickText(main.getBottomNavigator(), "题库");
        settle();
        return main;
    }

    /** The user bought a bank of 护士资格 and opened the bank tab, which stores the majors bought (the exam locks read them). */
    static void boughtMajor(StubServer server, int userId) {
        server.markBought(userId, 5, 301);
        bankTab();
        waitUntil("the majors bought, stored", () -> MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USER_OVERBUY_COURSETYPES").contains("11"));
    }

    /** The view of MainActivity's tab of that class. */
    static View tab(MainActivity main, Class<? extends Fragment> kind) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** Opens a section as ChapterPreDoActivity / ExamCatalogActivity do: its questions in ExamDataHolder, then the intent. */
    static DoExamActivity paper(int userId, int sectionId, int mode) {
        ResponseExamEntity.DataBean data = MingToolGsonHelper.toBean(call(new RequestExamEntity(sectionId, userId)),
                ResponseExamEntity.class).getData();
        ExamDataHolder.items = ExamListConverter.toExamItems(data.getExamList());
        DoExamActivity.ExamRecord record = new DoExamActivity.ExamRecord(sectionId, data.getSectionName(), data.getSectionExamTime());
        DoExamActivity exam = launch(DoExamActivity.class, new Intent(app(), DoExamActivity.class)
                .putExtra("TRANSMIT_FROMWHERE", mode).putExtra("TRANSMIT_ENTITY", record));
        AppTestSupport.advance(100);
        return exam;
    }

    /** The view of the pager page shown now. */
    static View page(DoExamActivity exam) {
        ViewPager pager = exam.findViewById(R.id.vp_content);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Goes to the next question as the "next" arrow does, the page scroll included. */
    static void nextPage(DoExamActivity exam) {
        click(exam, R.id.iv_next);
        AppTestSupport.advance(1000);
    }

    /** The texts of the shown TextViews under root, also those scrolled out of the window. */
    static List<String> shown(View root) {
        List<String> out = new ArrayList<>();
        if (!root.isShown()) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    static List<String> shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    /** Waits until root shows all these texts (the answers that fill them in), failing with the texts it shows. */
    static void waitShown(View root, String... texts) {
        try {
            waitUntil(Arrays.toString(texts), () -> shown(root).containsAll(Arrays.asList(texts)));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in " + shown(root));
        }
    }

    static void waitShown(Activity activity, String... texts) {
        waitShown(activity.getWindow().getDecorView(), texts);
    }

    /** Taps the shown view with this text (or its nearest clickable parent), scrolled out of the window or not. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no shown " + text + " in " + shown(root), view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown EditText under root. */
    static EditText input(View root) {
        if (root instanceof EditText && root.isShown()) {
            return (EditText) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = input(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the screen that activity starts, checks its class and launches it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity activity, Class<T> expected) {
        final Activity[] started = new Activity[1];
        waitUntil("a screen started by " + activity.getClass().getSimpleName(), () -> (started[0] = follow(activity)) != null);
        assertEquals(expected, started[0].getClass());
        AppTestSupport.advance(100);
        settle();
        return (T) started[0];
    }

    /** Lets the requests in flight answer (real time), running what they post. */
    static void settle() {
        final long end = System.currentTimeMillis() + 600;
        waitUntil("the answers", () -> System.currentTimeMillis() > end);
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Hands in the paper: 交卷, then the dialog's confirm button. */
    static void handIn(DoExamActivity exam, String confirm) {
        click(exam, R.id.ll_submit);
        AppTestSupport.clickText(dialog(), confirm);
    }

    /** WeChat reports the share the screen started as done (the stand-in has no WeChat to do it). */
    static void shareSucceeds(Activity activity) throws Exception {
        Field listener = MyShareActivity.class.getDeclaredField("shareListener");
        listener.setAccessible(true);
        ((UMShareListener) listener.get(activity)).onResult(SHARE_MEDIA.WEIXIN);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

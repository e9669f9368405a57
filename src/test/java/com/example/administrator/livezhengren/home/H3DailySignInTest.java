/*
 * Tests the daily sign-in on the home tab: the result dialog and its counts, the daily test it
 * opens, a second sign-in on the same day, and the login gate. The result dialog is read through
 * Robolectric's record of the latest dialog. Since the result arrives asynchronously, waitResult
 * must follow every sign-in tap.
 */
package com.example.administrator.livezhengren.home;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static com.example.administrator.livezhengren.home.Home.page;
import static com.example.administrator.livezhengren.home.Home.started;
import static com.example.administrator.livezhengren.home.Home.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.exam.ExamDataHolder;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** H3: the daily sign-in on the home tab, its result, and the daily test it opens. */
@RunWith(RobolectricTestRunner.class)
public class H3DailySignInTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Only usable once a dialog has been shown; before that the latest dialog is null.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void waitResult() {
        // Waits for a dialog that offers the daily test, not just any dialog.
        waitUntil("the sign-in result", () -> ShadowDialog.getLatestDialog() != null && texts(dialog()).contains("每日一测"));
    }

    @Test
    public void signInShowsTheResultAndOpensTheDailyTest() {
        started(true);
        MainActivity main = Home.main();
        tap(page(main, 0), R.id.ll_signin);
        waitResult();
        // The first sign-in grants 5 points; the second test expects the same text without the
        // points part.
        assertTrue(texts(dialog()).toString(), texts(dialog()).contains("已累计签到1天，获得5积分\n来做一做每日一测吧"));
        clickText(dialog(), "每日一测");
        // peek, so Home.started can still pop and check the intent.
        waitUntil("the daily test", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent test = Home.started(main, DoExamActivity.class);
        assertEquals(8, test.getIntExtra("TRANSMIT_FROMWHERE", 0));
        assertTrue(test.getBooleanExtra("TRANSMIT_BOOLEAN", false));
        // The questions come through the static ExamDataHolder.items rather than the intent, so
        // the list must already be filled when the exam screen is launched.
        assertFalse(ExamDataHolder.items.isEmpty());
        DoExamActivity exam = launch(DoExamActivity.class, test);
        // The question counter ends in "/" and the total, which must equal the holder's size.
        assertTrue(texts(exam.getWindow().getDecorView()).contains("/" + ExamDataHolder.items.size())); // its first question shown
    }

    @Test
    public void secondSignInTheSameDayGivesNoPointsAndReusesTheStoredTest() {
        started(true);
        MainActivity main = Home.main();
        tap(page(main, 0), R.id.ll_signin);
        waitResult();
        clickText(dialog(), "每日一测");
        // get rather than peek consumes this intent, so Home.started below sees only the one from
        // the second tap.
        waitUntil("the daily test", () -> shadowOf(main).getNextStartedActivity() != null);
        // Cleared so that waitResult cannot match the first result dialog.
        ShadowDialog.reset();
        tap(page(main, 0), R.id.ll_signin);
        waitResult();
        assertTrue(texts(dialog()).contains("已累计签到1天\n来做一做每日一测吧"));
        clickText(dialog(), "每日一测"); // no request: the stored test opens at once
        Home.started(main, DoExamActivity.class);
    }

    @Test
    public void signInNeedsALogin() {
        started(false);
        MainActivity main = Home.main();
        tap(page(main, 0), R.id.ll_signin);
        Home.started(main, LoginActivity.class);
    }
}

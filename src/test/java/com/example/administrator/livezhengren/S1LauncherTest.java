/*
 * Tests where AppLauncherActivity sends the user, using the shared rule for a fresh server and
 * permissions granted up front. route launches the launcher, checks that nothing has started
 * before its delay, moves the clock on by 1 s, and returns the class it started. The permission
 * tests revoke the permissions first, so the launcher has to request them, and answerPermissions
 * answers that request. The database copy is checked in both answers: it happens after a grant,
 * but no file exists after a denial.
 */
package com.example.administrator.livezhengren;

import static com.example.administrator.livezhengren.AppTestSupport.advance;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.administrator.livezhengren.project.extra.activity.SelectMajorActivity;
import com.example.administrator.livezhengren.utils.download.AssetDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S1: the launcher asks for the storage/phone permissions (granted here unless a test revokes them), copies the asset database and, after its 1 s wait, routes by first launch and chosen major. */
@RunWith(RobolectricTestRunner.class)
public class S1LauncherTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    private String route() {
        Activity launcher = launch(AppLauncherActivity.class);
        // Before the clock moves, no activity has been started, so routing waits on the delayed
        // post.
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
        // Exactly the launcher's 1 s wait; the route must be taken by then.
        advance(1000);
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchGoesToWelcomeAndCopiesTheDatabase() {
        assertEquals(WelcomeActivity.class.getName(), route());
        // Polled for up to 30 s of real time, so a copy that ends after routing still passes.
        waitUntil("asset database copied", () -> AssetDatabase.getFile().length() > 0);
    }

    @Test
    public void asksForThePermissionsFirst() {
        // Withdraws what the rule granted, so the launcher must ask.
        shadowOf(AppTestSupport.app()).denyPermissions(AppTestSupport.START_PERMISSIONS);
        Activity launcher = launch(AppLauncherActivity.class);
        AppTestSupport.answerPermissions(launcher, true);
        advance(1000);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        waitUntil("asset database copied", () -> AssetDatabase.getFile().length() > 0);
    }

    @Test
    public void deniedPermissionsStillRouteWithoutTheCopy() {
        shadowOf(AppTestSupport.app()).denyPermissions(AppTestSupport.START_PERMISSIONS);
        Activity launcher = launch(AppLauncherActivity.class);
        // Denying does not stop routing; it only skips the copy.
        AppTestSupport.answerPermissions(launcher, false);
        advance(1000);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // After a denial the file must not exist at all, not merely be empty.
        assertFalse(AssetDatabase.getFile().exists());
    }

    @Test
    public void noMajorGoesToSelectMajor() {
        // First launch is over but no major is stored, so the launcher routes to major selection.
        AppTestSupport.notFirstLaunch();
        assertEquals(SelectMajorActivity.class.getName(), route());
    }

    @Test
    public void chosenMajorGoesToMain() {
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        assertEquals(MainActivity.class.getName(), route());
    }
}

/*
 * Checks that a login elsewhere forces this app to ask for a new login. The @Before logs "demo" in
 * after the first-start steps. One test then logs in again through a direct server call, so the
 * stored token no longer matches the server's. It launches MainActivity and expects
 * SettingActivity to start, a dialog with the other-device message to appear, and its "重新登录"
 * button to start LoginActivity. The other test leaves the token alone and expects no activity to
 * start.
 */
package com.example.administrator.livezhengren;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.example.administrator.livezhengren.model.request.RequestLoginUserPwdBean;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.person.activity.SettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** S5: a log-in on another device changes the server's token; MainActivity then sends the user to log in again. */
@RunWith(RobolectricTestRunner.class)
public class S5ForcedLoginTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Before
    public void loggedIn() {
        // Set-up order: first-start flags, then the major, then the dialogs agreed, then the
        // login, all before any activity is launched.
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        AppTestSupport.agreedAndGuided();
        AppTestSupport.login("demo", "123456");
    }

    @Test
    public void tokenChangedElsewhereForcesLoginAgain() {
        // This call must come before launch, so MainActivity's token check already meets the newer
        // token.
        call(new RequestLoginUserPwdBean("demo", "123456")); // the other device: the server issues a new token
        final MainActivity main = launch(MainActivity.class);
        // A one-element array lets the polled lambda keep the intent it found, since a lambda can
        // only capture effectively final locals.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is stored here instead of
        // being asked for again after the wait.
        waitUntil("settings opened", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(SettingActivity.class.getName(), next[0].getComponent().getClassName());
        waitUntil("the log-in-again dialog", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的账户在其他设备上面登录"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickText(dialog.getWindow().getDecorView(), "重新登录");
        // After the settings intent was taken above, the next started activity is the one started
        // by the dialog's button.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sameTokenKeepsTheUser() {
        final MainActivity main = launch(MainActivity.class);
        // The condition only turns true once the clock passes 1500 ms, so this gives the token
        // check time to answer. Only then does the null check below show that nothing was started.
        final long end = System.currentTimeMillis() + 1500;
        waitUntil("the token check to answer", () -> System.currentTimeMillis() > end);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

/*
 * Tests the first start of MainActivity with a major chosen but no privacy answer stored. A
 * privacy dialog must show, agreeing stores the flag, closes the dialog and brings up the home
 * guide text, and refusing closes it with the flag still false. The last test presets the
 * agreement and the guide flag and puts a push link in MipushActivity's static fields. Launching
 * must then start HtmlActivity with that link and title and clear the stored url. The rule resets
 * those static fields after every test.
 */
package com.example.administrator.livezhengren;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.push.MipushActivity;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** S4: the privacy dialog on the first start of MainActivity, then the home guide; a stored push link opens its page. */
@RunWith(RobolectricTestRunner.class)
public class S4PrivacyAndPushLinkTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Before
    public void majorChosen() {
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 11, "护士资格");
    }

    private static boolean agreed() {
        // Default false, so a missing key reads as not agreed.
        return MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_USER_ISAGREEPRIVACYPROTOCOL", false);
    }

    @Test
    public void agreeStoresTheFlagAndShowsTheHomeGuide() {
        final MainActivity main = launch(MainActivity.class);
        // Runs tasks posted during startup, so a dialog shown from them exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        View dialogView = privacy.getWindow().getDecorView();
        assertTrue(texts(dialogView).contains("用户协议与隐私政策"));
        // Nothing is stored before the user answers.
        assertFalse(agreed());

        clickText(dialogView, "同意");
        assertFalse(privacy.isShowing());
        assertTrue(agreed());
        // The guide comes up after the dialog closes, so it is polled for rather than checked at
        // once.
        waitUntil("home guide", () -> texts(main.getWindow().getDecorView()).contains("点击这里选择你的专业"));
    }

    @Test
    public void refuseStoresNothing() {
        launch(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Refusing must both close the dialog and leave the flag unset, so the dialog comes back
        // on the next start.
        clickText(privacy.getWindow().getDecorView(), "不同意");
        assertFalse(privacy.isShowing());
        assertFalse(agreed());
    }

    @Test
    public void pushLinkOpensItsPage() {
        // Without these, the privacy dialog and guide would come first.
        AppTestSupport.agreedAndGuided();
        MipushActivity.url = app.server.baseUrl() + "/page/notice";
        MipushActivity.title = "报名通知";
        MainActivity main = launch(MainActivity.class);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(app.server.baseUrl() + "/page/notice", page.getStringExtra("TRANSMIT_URL"));
        assertEquals("报名通知", page.getStringExtra("TRANSMIT_STRING"));
        // The url is cleared once used, so the link opens a single time.
        assertNull(MipushActivity.url);
    }
}

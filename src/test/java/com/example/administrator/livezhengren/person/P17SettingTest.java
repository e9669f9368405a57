/*
 * Opens settings from the Mine tab while logged in. Tapping the mobile-network playback switch
 * writes true to the app preferences. Log-out asks for confirmation, finishes settings, clears the
 * stored user id and returns the Mine header to its logged-out text. A second test checks that the
 * log-out entry is hidden when nobody is logged in.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.person.activity.SettingActivity;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** P17: settings keep the playback switches; log-out (offered only when logged in) forgets the user on the device. */
@RunWith(RobolectricTestRunner.class)
public class P17SettingTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void switchesAndLogOutFromTheMineTab() {
        Person.started(true);
        final MainActivity main = Person.mine();
        Person.tap(main, R.id.tv_setting);
        SettingActivity setting = (SettingActivity) follow(main);
        Person.tap(setting, R.id.switchPlayAt4G);
        // Reading with false as the default makes the assertion prove that the tap wrote true.
        assertTrue(MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_IS_ALLOW_PHONENET_PLAY", false));
        Person.tap(setting, R.id.tvLogout);
        // The log-out tap only opens a confirm dialog; nothing is cleared until its confirm button
        // is clicked.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("您确定退出登录？"));
        clickText(dialog, "确定");
        assertTrue(setting.isFinishing());
        // The stored user id reads 0 after log-out; the default of 0 means a removed key passes
        // too.
        assertEquals(0, MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0));
        // The Mine tab's header updates asynchronously after log-out, so the test waits for the
        // logged-out greeting.
        waitUntil("the logged-out header", () -> texts(Person.root(main)).contains("Hi~请登录"));
    }

    @Test
    public void noLogOutWhenLoggedOut() {
        Person.started(false);
        SettingActivity setting = launch(SettingActivity.class);
        // When logged out, the log-out entry is GONE and takes no space, not just invisible.
        assertEquals(View.GONE, setting.findViewById(R.id.tvLogout).getVisibility());
    }
}

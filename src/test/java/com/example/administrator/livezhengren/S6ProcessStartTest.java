package com.example.administrator.livezhengren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.administrator.livezhengren.app.LiveZhengrenApplication;
import com.ralvalor.mingui.util.InitHelper;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.lib.tinker.Tinker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S6: the process start runs the Tinker application, which hands on to LiveZhengrenApplicationLike.onCreate. */
@RunWith(RobolectricTestRunner.class)
public class S6ProcessStartTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void processStartSetsUpTheApp() {
        assertTrue(AppTestSupport.app() instanceof LiveZhengrenApplication);
        assertSame(AppTestSupport.app(), LiveZhengrenApplication.getInstance());
        assertSame(AppTestSupport.app(), InitHelper.getContext());
        // Tinker installed through Bugly, and Bugly's upgrade set-up
        assertTrue(Tinker.isTinkerInstalled());
        assertTrue(Beta.canShowUpgradeActs.contains(MainActivity.class));
        assertEquals(R.layout.upgrade_dialog, Beta.upgradeDialogLayoutId);
        // the greenDAO database vedio_db with its tables
        assertNotNull(LiveZhengrenApplication.mDaoSession);
        assertEquals(0, LiveZhengrenApplication.mDaoSession.getDownExamDao().count());
        assertTrue(AppTestSupport.app().getDatabasePath("vedio_db").exists());
        // the network layer reaches the server stand-in
        assertEquals(1, AppTestSupport.login("demo", "123456").getId());
    }
}

package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginPreActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * P5: the log-in chooser. Nothing in the program starts it, so it is opened through its own start(ctx);
 * 手机号登录 goes on to LoginActivity, the WeChat and QQ buttons do nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class P5LoginPreTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void phoneLoginOpensTheLoginScreen() {
        Person.started(false);
        LoginActivity from = AppTestSupport.launch(LoginActivity.class);
        LoginPreActivity.start(from);
        LoginPreActivity chooser = (LoginPreActivity) follow(from);
        Person.tap(chooser, R.id.tv_login_wechat);
        Person.tap(chooser, R.id.tv_login_qq);
        assertNull(shadowOf(chooser).getNextStartedActivity());
        Person.tap(chooser, R.id.tv_phone_login);
        assertTrue(follow(chooser) instanceof LoginActivity);
    }
}

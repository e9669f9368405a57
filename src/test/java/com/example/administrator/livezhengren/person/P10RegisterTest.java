/*
 * Walks the sign-up path that starts from the login screen. The phone is verified with the SMS
 * code the test server recorded, then the register screen is submitted repeatedly through fill.
 * Each submit checks one refusal in turn: no location yet, empty name, short password, mismatched
 * confirmation, and a taken name. A final valid submit closes both screens, stores the user on the
 * device and creates an account the server accepts.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestLoginUserPwdBean;
import com.example.administrator.livezhengren.project.person.activity.BindPhoneActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.person.activity.RegisterActivity;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P10: after the phone is verified, a user name and password (and the place the device is in) make a new account, logged in. */
@RunWith(RobolectricTestRunner.class)
public class P10RegisterTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Types into the name, password and confirm fields and then taps register, so every check
     * below is one full submit.
     */
    private void fill(RegisterActivity register, String name, String password, String again) {
        Person.type(register, R.id.et_userName, name);
        Person.type(register, R.id.etPwd, password);
        Person.type(register, R.id.etPwdAgain, again);
        Person.tap(register, R.id.tv_register);
    }

    @Test
    public void registerFromTheLoginScreen() {
        Person.started(false);
        final LoginActivity login = launch(LoginActivity.class);
        Person.tap(login, R.id.tv_register);
        BindPhoneActivity bind = (BindPhoneActivity) follow(login);
        // The code is requested first, and then the code the test server recorded for that phone
        // is typed and the step is confirmed.
        Person.requestCode(bind, "13900000010");
        Person.type(bind, R.id.et_verfication, app.server.smsCode("13900000010"));
        Person.tap(bind, R.id.tv_next);
        final RegisterActivity register = (RegisterActivity) follow(bind);
        // Location permission is granted, but no location has arrived yet, so the next fully valid
        // submit is refused with the wait-for-location toast.
        AppTestSupport.answerPermissions(register, true); // location
        fill(register, "demo", "abc123", "abc123");
        assertEquals("未定位到您的位置，请稍等片刻，重新点击", Person.toast());
        // Once a location is given, the device-side checks run: an empty name, then a
        // five-character password "abc12", then confirmation "abc124" against "abc123".
        Person.located(register, "410105");
        fill(register, "", "abc123", "abc123");
        assertEquals("用户名不能为空", Person.toast());
        fill(register, "newbie", "abc12", "abc12");
        assertEquals("密码不能低于6个字符高于30个字符", Person.toast());
        fill(register, "newbie", "abc123", "abc124");
        assertEquals("两次输入的密码不一致", Person.toast());
        // "demo" already exists on the test server, so this submit passes the device checks and is
        // refused by the server; the test waits because the answer comes back asynchronously.
        fill(register, "demo", "abc123", "abc123");
        waitUntil("the refusal", () -> "用户名已存在".equals(Person.toast()));

        fill(register, "newbie", "abc123", "abc123");
        // Success finishes the register screen and the login screen under it, stores the new name
        // and the verified phone in the user preferences, and a password login with the new
        // details gets status 200.
        waitUntil("the account", register::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals("newbie", MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERNAME"));
        assertEquals("13900000010", MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERPHONE"));
        assertTrue(call(new RequestLoginUserPwdBean("newbie", "abc123")).contains("\"statusCode\":200"));
    }
}

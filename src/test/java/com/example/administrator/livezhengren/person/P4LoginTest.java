/*
 * Covers LoginActivity in both of its modes, SMS code and name with password, run against the test
 * server. It also covers the form's own checks, which toast before any request, and the refusals
 * the server sends back. Every test begins logged out through the @Before method. Success is
 * judged by the activity finishing and the stored user id becoming 1, while refusals leave the id
 * at 0. The password tests first tap tv_login_way to switch the form to name and password.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P4: log in by SMS code or by name and password; the code's own checks and the server's refusals; no WeChat or QQ here. */
@RunWith(RobolectricTestRunner.class)
public class P4LoginTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Before
    public void startedLoggedOut() {
        Person.started(false);
    }

    /**
     * Reads the user id the app keeps in the "SP_NAME_USER" preferences. The default of 0 is what
     * a missing entry gives, so 0 means no log-in was stored.
     */
    private static int userId() {
        return MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
    }

    @Test
    public void smsCodeLoginFromTheMineTab() {
        final MainActivity main = Person.mine();
        Person.tap(main, R.id.tvLogin);
        final LoginActivity login = (LoginActivity) follow(main);
        assertEquals("发送成功", Person.requestCode(login, "13800000001"));
        // The code typed is the one the server issued for this number. It exists only because
        // requestCode has just succeeded for the same phone.
        Person.type(login, R.id.et_verfication, app.server.smsCode("13800000001"));
        Person.tap(login, R.id.tv_login);
        // The activity finishing is taken as the sign that the server accepted the log-in.
        waitUntil("the log-in", login::isFinishing);
        assertEquals(1, userId());
        // The mine tab greets the logged-in user as "Hi~" followed by the name, so seeing
        // "Hi~demo" shows it was refreshed after the log-in.
        assertTrue(texts(Person.root(main)).contains("Hi~demo"));
    }

    @Test
    public void passwordLogin() {
        final LoginActivity login = launch(LoginActivity.class);
        Person.tap(login, R.id.tv_login_way);
        Person.type(login, R.id.et_userName, "demo");
        Person.type(login, R.id.et_pwd, "wrong1");
        Person.tap(login, R.id.tv_login);
        // A wrong password is refused by the server, not by the form, so the toast is polled
        // instead of being read right after the tap.
        waitUntil("the refusal", () -> "密码错误".equals(Person.toast()));
        Person.type(login, R.id.et_pwd, "123456");
        Person.tap(login, R.id.tv_login);
        waitUntil("the log-in", login::isFinishing);
        assertEquals(1, userId());
    }

    @Test
    public void codeChecksAndRefusals() {
        final LoginActivity login = launch(LoginActivity.class);
        Person.tap(login, R.id.tv_login);
        // With both fields empty the form's own prompt comes at once, before any request is made.
        assertEquals("请输入手机号码，并获取验证码", Person.toast());
        assertEquals("请输入手机号码", Person.requestCode(login, ""));
        assertEquals("手机号码格式不正确", Person.requestCode(login, "1380000"));
        // This number is well formed but not registered, so only the server's answer to the code
        // request can refuse it.
        assertEquals("该手机号未注册", Person.requestCode(login, "13900000009"));
        assertEquals("发送成功", Person.requestCode(login, "13800000001"));
        Person.tap(login, R.id.tv_login);
        assertEquals("请输入验证码", Person.toast());
        // Chooses a code that is certain to differ from the issued one. If the server issued
        // "000000" the test types "111111"; otherwise it types "000000".
        Person.type(login, R.id.et_verfication, "000000".equals(app.server.smsCode("13800000001")) ? "111111" : "000000");
        Person.tap(login, R.id.tv_login);
        waitUntil("the refusal", () -> "验证码错误".equals(Person.toast()));
        // The refused code leaves the screen open and stores no user id.
        assertFalse(login.isFinishing());
        assertEquals(0, userId());
    }

    @Test
    public void passwordChecksAndNoThirdPartyApps() {
        LoginActivity login = launch(LoginActivity.class);
        Person.tap(login, R.id.tv_login_way);
        Person.tap(login, R.id.tv_login);
        assertEquals("请输入登录用户名", Person.toast());
        Person.type(login, R.id.et_userName, "demo");
        Person.tap(login, R.id.tv_login);
        assertEquals("请输入登录密码", Person.toast());
        // Neither app is installed under Robolectric, so each button only shows a toast asking to
        // install it, and no log-in happens.
        Person.tap(login, R.id.tv_login_wechat);
        assertEquals("您还未安装微信应用，请先安装", Person.toast());
        Person.tap(login, R.id.tv_login_qq);
        assertEquals("您还未安装QQ应用，请先安装", Person.toast());
        assertEquals(0, userId());
    }
}

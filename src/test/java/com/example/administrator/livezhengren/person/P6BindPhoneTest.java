/*
 * Covers BindPhoneActivity in its three uses: registering a new number, changing the logged-in
 * user's phone from my information, and binding a third-party account. It also covers the screen's
 * own checks. verify() is the shared path: request a code for the phone, type the code the server
 * issued, then tap next. What follows depends on how the screen was opened. Registration hands the
 * phone to RegisterActivity, a phone change finishes with a result for MyInfomationActivity, and a
 * third-party binding also needs a location fix before it registers. Outcomes are confirmed on
 * screen and again by asking the server.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.normal.ThridLoginBean;
import com.example.administrator.livezhengren.model.request.RequestQueryThiredUserInfoEntity;
import com.example.administrator.livezhengren.model.request.RequestUserInfoEntity;
import com.example.administrator.livezhengren.model.response.ResponseUserInfoEntity;
import com.example.administrator.livezhengren.project.person.activity.BindPhoneActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.person.activity.MyInfomationActivity;
import com.example.administrator.livezhengren.project.person.activity.RegisterActivity;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * P6: a phone and the SMS code the server issued, for registering, a phone change and a third-party account
 * (reached only from a WeChat/QQ log-in, and neither app is installed here: opened with its starter).
 */
@RunWith(RobolectricTestRunner.class)
public class P6BindPhoneTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Asserts that the code request succeeded before typing, so a number the current mode refuses
     * fails here and not at the later step. The phone must be one the server accepts in that mode.
     */
    private void verify(BindPhoneActivity bind, String phone) {
        assertEquals("发送成功", Person.requestCode(bind, phone));
        Person.type(bind, R.id.et_verfication, app.server.smsCode(phone));
        Person.tap(bind, R.id.tv_next);
    }

    @Test
    public void registerFromTheMineTab() {
        Person.started(false);
        MainActivity main = Person.mine();
        Person.tap(main, R.id.tvRegister);
        BindPhoneActivity bind = (BindPhoneActivity) follow(main);
        assertTrue(texts(Person.root(bind)).contains("您好，请注册"));
        // The number must be unregistered, because registration refuses a known number
        // ("13800000001" gives 该手机号已注册 in phoneAndCodeChecks).
        verify(bind, "13900000010");
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000010", next.getStringExtra("TRANSMIT_PHONE"));
        // The bind screen finishes itself once it has handed the phone to registration.
        assertTrue(bind.isFinishing());
    }

    @Test
    public void phoneChangeComesBackToMyInformation() {
        Person.started(true);
        MyInfomationActivity info = launch(MyInfomationActivity.class);
        waitUntil("the profile", () -> "13800000001".equals(Person.text(info, R.id.tv_phone))); // so that its answer cannot come after the change
        Person.tap(info, R.id.ll_phone);
        // Robolectric only records the for-result start. The screen is therefore launched from the
        // recorded intent so it keeps the extras that put it in phone-change mode.
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(BindPhoneActivity.REQUEST_CODE_BIND_PHONE, started.requestCode);
        final BindPhoneActivity bind = launch(BindPhoneActivity.class, started.intent);
        verify(bind, "13900000011");
        waitUntil("the change", bind::isFinishing);
        // Delivers the bind screen's result code and intent to onActivityResult of my information,
        // as the system would after the bind screen finished.
        Person.returnResult(info, bind);
        assertEquals("13900000011", Person.text(info, R.id.tv_phone));
        // Reads the phone back from the server, so the change is shown to be stored there and not
        // only on screen.
        assertEquals("13900000011", MingToolGsonHelper.toBean(call(new RequestUserInfoEntity(1)),
                ResponseUserInfoEntity.class).getData().getStudentPhone());
    }

    @Test
    public void thirdPartyBindingWithTheIntentItsStarterBuilds() {
        Person.started(false);
        LoginActivity login = launch(LoginActivity.class);
        // The intent is built with the screen's own starter in FROM_THIRD_LOGIN mode, which is the
        // only way to reach this mode here.
        BindPhoneActivity.startWithLoginBean(login, BindPhoneActivity.FROM_THIRD_LOGIN, new ThridLoginBean("微信用户", "", "union-1", 1));
        final BindPhoneActivity bind = (BindPhoneActivity) follow(login);
        // Grants the location permission the screen asks for, which lets it set up its location
        // client.
        AppTestSupport.answerPermissions(bind, true); // location
        verify(bind, "13900000012");
        // With no fix yet, tapping next stops at this toast, so a valid code alone does not
        // complete the binding.
        assertEquals("未定位到您的位置，请稍等片刻，重新点击", Person.toast());
        // Person.located hands a fix with ad code "410105" to the screen's listener. The second
        // tap on next can then go on to register.
        Person.located(bind, "410105");
        Person.tap(bind, R.id.tv_next);
        waitUntil("the binding", bind::isFinishing);
        assertEquals("注册成功！", Person.toast());
        // Finishing the binding also finishes the log-in screen that started it.
        assertTrue(login.isFinishing());
        assertEquals("13900000012", MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERPHONE"));
        // The server now knows the third-party account "union-1" and answers its user query with
        // status 200.
        assertTrue(call(new RequestQueryThiredUserInfoEntity("union-1")).contains("\"statusCode\":200"));
    }

    @Test
    public void phoneAndCodeChecks() {
        Person.started(false);
        LoginActivity login = launch(LoginActivity.class);
        Person.tap(login, R.id.tv_register);
        BindPhoneActivity bind = (BindPhoneActivity) follow(login);
        Person.tap(bind, R.id.tv_next);
        assertEquals("请输入手机号码，并获取验证码", Person.toast());
        assertEquals("请输入手机号码", Person.requestCode(bind, ""));
        // This number starts with 2, so it fails the format check before any request is sent.
        assertEquals("手机号码格式不正确", Person.requestCode(bind, "23800000001"));
        assertEquals("该手机号已注册", Person.requestCode(bind, "13800000001"));
        // All the earlier code requests were refused, so no code has been issued yet and next asks
        // for one first.
        Person.tap(bind, R.id.tv_next);
        assertEquals("请先获取验证码", Person.toast());
        assertEquals("发送成功", Person.requestCode(bind, "13900000010"));
        Person.tap(bind, R.id.tv_next);
        assertEquals("请输入验证码", Person.toast());
        // Prefixing "x" makes the typed code differ from the issued one while leaving the rest of
        // it intact.
        Person.type(bind, R.id.et_verfication, "x" + app.server.smsCode("13900000010"));
        Person.tap(bind, R.id.tv_next);
        assertEquals("验证码不正确", Person.toast());
        // A wrong code neither starts a next screen nor finishes the bind screen.
        assertTrue(shadowOf(bind).getNextStartedActivity() == null && !bind.isFinishing());
    }
}

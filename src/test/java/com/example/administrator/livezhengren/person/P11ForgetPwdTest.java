/*
 * Resets the password of the phone-verified account. The test goes from the login screen to the
 * forgot-password link, verifies the phone with the code the test server recorded, and then
 * submits the new-password screen several times. The device refuses an empty password, a
 * five-character one and a mismatched confirmation. After the last valid submit, the server
 * accepts the new password for "demo" and rejects the old one.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestLoginUserPwdBean;
import com.example.administrator.livezhengren.project.person.activity.BindPhoneActivity;
import com.example.administrator.livezhengren.project.person.activity.ForgetPwdActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P11: a new password for the verified phone; the server takes it and the old one stops working. */
@RunWith(RobolectricTestRunner.class)
public class P11ForgetPwdTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void newPasswordForTheVerifiedPhone() {
        Person.started(false);
        LoginActivity login = launch(LoginActivity.class);
        // The login way is switched first; the forgot-password link is tapped after that switch.
        Person.tap(login, R.id.tv_login_way);
        Person.tap(login, R.id.tv_forget_pwd);
        BindPhoneActivity bind = (BindPhoneActivity) follow(login);
        Person.requestCode(bind, "13800000001");
        Person.type(bind, R.id.et_verfication, app.server.smsCode("13800000001"));
        Person.tap(bind, R.id.tv_next);
        final ForgetPwdActivity forget = (ForgetPwdActivity) follow(bind);
        // Submitting with nothing typed gives the enter-a-new-password toast.
        Person.tap(forget, R.id.tv_finish);
        assertEquals("请输入新密码", Person.toast());
        // "new12" has five characters and is refused; "new123" on the next step has six.
        Person.type(forget, R.id.etPwd, "new12");
        Person.tap(forget, R.id.tv_finish);
        assertEquals("密码不能低于6位", Person.toast());
        Person.type(forget, R.id.etPwd, "new123");
        Person.tap(forget, R.id.iv_show_pwd); // the first tap on the eye shows the password
        // The password shows as plain text once the field's transformation method becomes
        // HideReturnsTransformationMethod, so that is what the wait checks.
        waitUntil("the password shown", () -> ((EditText) forget.findViewById(R.id.etPwd)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // The confirmation differs in its last character, so the mismatch toast is expected.
        Person.type(forget, R.id.etPwdAgain, "new124");
        Person.tap(forget, R.id.tv_finish);
        assertEquals("两次输入的密码不一致", Person.toast());
        Person.type(forget, R.id.etPwdAgain, "new123");
        Person.tap(forget, R.id.tv_finish);
        // The reset ends by finishing the screen, and the success toast is read only after that.
        waitUntil("the reset", forget::isFinishing);
        assertEquals("修改成功", Person.toast());
        // The server now logs "demo" in with the new password and answers the old "123456" with
        // the wrong-password message.
        assertTrue(call(new RequestLoginUserPwdBean("demo", "new123")).contains("\"statusCode\":200"));
        assertTrue(call(new RequestLoginUserPwdBean("demo", "123456")).contains("密码错误"));
    }
}

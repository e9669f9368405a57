/*
 * Exercises MyInfomationActivity while logged in as the seeded user. It covers three things: the
 * profile fields filled from the server, a new avatar chosen through a picker, cropped in
 * ClipImageActivity and uploaded, and the password form of ModifyPwdActivity with its local checks
 * and the server's refusal. Screens started for a result are driven by hand, with results fed back
 * through receiveResult or Person.returnResult. Each change is then checked against what the
 * server stored, through serverUser() or a direct request.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestLoginUserPwdBean;
import com.example.administrator.livezhengren.model.request.RequestUserInfoEntity;
import com.example.administrator.livezhengren.model.response.ResponseUserInfoEntity;
import com.example.administrator.livezhengren.project.person.activity.ModifyPwdActivity;
import com.example.administrator.livezhengren.project.person.activity.MyInfomationActivity;
import com.example.administrator.livezhengren.project.person.uploadhead.ClipImageActivity;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** P7: my information from the server; a new avatar picked, cropped and uploaded; the password changed. */
@RunWith(RobolectricTestRunner.class)
public class P7MyInformationTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Before
    public void loggedIn() {
        Person.started(true);
    }

    /**
     * Sends a user-info request with 1 through call and returns the data bean parsed from the JSON
     * answer.
     */
    private static ResponseUserInfoEntity.DataBean serverUser() {
        return MingToolGsonHelper.toBean(call(new RequestUserInfoEntity(1)), ResponseUserInfoEntity.class).getData();
    }

    @Test
    public void profileFromTheMineTab() {
        MainActivity main = Person.mine();
        Person.tap(main, R.id.iv_myinfo);
        final MyInfomationActivity info = (MyInfomationActivity) follow(main);
        // The profile arrives asynchronously, so the test waits on the user name. The other fields
        // are then read directly, on the expectation that they come in the same answer.
        waitUntil("the profile", () -> "demo".equals(Person.text(info, R.id.tv_userName)));
        assertEquals("张三", Person.text(info, R.id.tv_realName));
        assertEquals("13800000001", Person.text(info, R.id.tv_phone));
        // The address is shown as province, then city and district, then the street, joined with
        // dashes and the spaces as they appear.
        assertEquals("河南省-郑州市金水区-   花园路1号", Person.text(info, R.id.tv_address));
    }

    @Test
    public void avatarIsCroppedAndUploaded() throws Exception {
        MyInfomationActivity info = launch(MyInfomationActivity.class);
        Person.tap(info, R.id.ll_head);
        // Once the permissions are answered, the avatar flow goes on to start the picker, and its
        // intent is read next.
        AppTestSupport.answerPermissions(info, true); // storage and camera
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        File photo = new File(info.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 600×400 PNG is written to the cache dir so the crop starts from an image that is
            // not square. The quality value 100 has no effect for lossless PNG.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker with the file's Uri, as a gallery would.
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Activity clip = follow(info);
        assertTrue(clip instanceof ClipImageActivity);
        Person.tap(clip, R.id.tvSave);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the width and height of the cropped file, without decoding
        // its pixels.
        BitmapFactory.decodeFile(shadowOf(clip).getResultIntent().getData().getPath(), size);
        // From a 600×400 source the expected result is 400×400, a square whose side is the shorter
        // edge.
        assertEquals("the square in the middle", 400 + "x" + 400, size.outWidth + "x" + size.outHeight);
        Person.returnResult(info, clip);
        // The upload happens asynchronously, so the success toast is polled for.
        waitUntil("the upload", () -> "上传图片成功".equals(Person.toast()));
        String pic = serverUser().getStudentHeadPic();
        // The stored picture address must lie under the server's base URL and end in ".jpg". The
        // message shows the actual value when this fails.
        assertTrue(pic, pic.startsWith(app.server.baseUrl() + "/") && pic.endsWith(".jpg"));
        // Fetching that address must return HTTP 200, which shows the uploaded file is actually
        // served.
        assertEquals("the uploaded picture", 200, ((HttpURLConnection) new URL(pic).openConnection()).getResponseCode());
    }

    @Test
    public void passwordChangeAndItsChecks() {
        MyInfomationActivity info = launch(MyInfomationActivity.class);
        Person.tap(info, R.id.llModifyPwd);
        final ModifyPwdActivity modify = (ModifyPwdActivity) follow(info);
        // The checks are met one at a time: empty old password, then a new password of 5
        // characters ("abc12"), then a confirmation that differs, and only then a request to the
        // server.
        Person.tap(modify, R.id.tv_finish);
        assertEquals("请输入原密码", Person.toast());
        Person.type(modify, R.id.etOldPwd, "654321");
        Person.type(modify, R.id.etPwd, "abc12");
        Person.tap(modify, R.id.tv_finish);
        assertEquals("密码不能低于6位", Person.toast());
        Person.type(modify, R.id.etPwd, "abc123");
        Person.type(modify, R.id.etPwdAgain, "abc124");
        Person.tap(modify, R.id.tv_finish);
        assertEquals("两次输入的密码不一致", Person.toast());
        Person.type(modify, R.id.etPwdAgain, "abc123");
        Person.tap(modify, R.id.tv_finish);
        // The form's checks now pass, and "654321" is not the seeded password, so the refusal
        // comes from the server.
        waitUntil("the refusal", () -> "原密码错误".equals(Person.toast()));
        Person.type(modify, R.id.etOldPwd, "123456");
        Person.tap(modify, R.id.tv_finish);
        waitUntil("the change", modify::isFinishing);
        assertEquals("修改成功", Person.toast());
        // Logging in with the new password directly against the server proves the change was
        // stored.
        assertTrue(call(new RequestLoginUserPwdBean("demo", "abc123")).contains("\"statusCode\":200"));
    }
}

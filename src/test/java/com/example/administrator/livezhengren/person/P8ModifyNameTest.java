/*
 * Checks the real-name edit. The name row of MyInfomationActivity starts ModifyNameActivity for a
 * result, carrying the current name. A blank entry is refused on the form, and a new name is saved
 * to the server and handed back. That new name is then shown on my information and becomes the
 * start value of the next edit. The result is confirmed both on screen and by asking the server.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestUserInfoEntity;
import com.example.administrator.livezhengren.model.response.ResponseUserInfoEntity;
import com.example.administrator.livezhengren.project.person.activity.ModifyNameActivity;
import com.example.administrator.livezhengren.project.person.activity.MyInfomationActivity;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** P8: the real name edited from my information; the server stores it and my information shows it. */
@RunWith(RobolectricTestRunner.class)
public class P8ModifyNameTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void realNameSavedAndShown() {
        Person.started(true);
        final MyInfomationActivity info = launch(MyInfomationActivity.class);
        // Waiting for the profile's answer means the name passed to the edit screen is the one
        // from the server.
        waitUntil("the profile", () -> "张三".equals(Person.text(info, R.id.tv_realName)));
        Person.tap(info, R.id.ll_realName);
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        // The request code must match, or onActivityResult of my information would not pick up the
        // new name.
        assertEquals(ModifyNameActivity.REQUEST_CODE, started.requestCode);
        // The edit screen is launched from the recorded intent so it receives the current name as
        // an extra.
        final ModifyNameActivity modify = launch(ModifyNameActivity.class, started.intent);
        assertEquals("张三", Person.text(modify, R.id.etContent));
        // A name of only whitespace is refused the same way an empty one is.
        Person.type(modify, R.id.etContent, "  ");
        Person.tap(modify, R.id.tvSave);
        assertEquals("请填写后再保存", Person.toast());
        Person.type(modify, R.id.etContent, "李四");
        Person.tap(modify, R.id.tvSave);
        waitUntil("the save", modify::isFinishing);
        // Hands the edit screen's result back, which is how my information learns the new name.
        Person.returnResult(info, modify);
        assertEquals("李四", Person.text(info, R.id.tv_realName));
        assertEquals("李四", MingToolGsonHelper.toBean(call(new RequestUserInfoEntity(1)), ResponseUserInfoEntity.class)
                .getData().getStudentRealName());
        // editing again starts from the new name
        Person.tap(info, R.id.ll_realName);
        // The next start intent carries the name in its TRANSMIT_STRING extra, so that value shows
        // where a new edit starts from.
        assertEquals("李四", shadowOf(info).getNextStartedActivity().getStringExtra("TRANSMIT_STRING"));
    }
}

/*
 * Opens the help center from the Mine tab while logged out. It waits for the server's topics to
 * show under their category headings, then taps a topic and checks that the page screen it starts
 * gets the topic's URL and title. Last, it taps the phone service entry, grants the call
 * permission and checks the confirm dialog's text.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.person.activity.HelpCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** P16: the help center lists the server's topics by category, opens a topic's page, and offers the service line. */
@RunWith(RobolectricTestRunner.class)
public class P16HelpCenterTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void topicsFromTheServerOpenTheirPages() {
        Person.started(false);
        MainActivity main = Person.mine();
        Person.tap(main, R.id.tv_helpCenter);
        HelpCenterActivity help = (HelpCenterActivity) follow(main);
        final View root = Person.root(help);
        // Topics come from the server, so the test waits for one before checking the rest.
        waitUntil("the topics", () -> texts(root).contains("如何绑定手机？"));
        assertTrue(texts(root).containsAll(java.util.Arrays.asList("账户问题", "如何修改密码？", "课程问题", "购买的课程在哪里看？")));
        clickText(root, "如何绑定手机？");
        // The topic tap starts HtmlActivity with the page URL, built from the test server's base
        // URL, and with the topic text as its title extra.
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(app.server.baseUrl() + "/page/help2", page.getStringExtra("TRANSMIT_URL"));
        assertEquals("如何绑定手机？", page.getStringExtra("TRANSMIT_STRING"));

        // The phone entry asks for the call permission first; the confirm dialog appears only
        // after the permission is granted.
        clickText(root, "电话客服");
        AppTestSupport.answerPermissions(help, true); // CALL_PHONE
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您确定拨打服务电话：400-000-0000"));
    }
}

/*
 * Opens About Us from the Mine tab and checks that the company intro, phone and mail lines show
 * what the server returns.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.person.activity.AboutUsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P18: about us shows the company text, phone and mail the server gives. */
@RunWith(RobolectricTestRunner.class)
public class P18AboutUsTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void companyDetailsFromTheServer() {
        Person.started(false);
        MainActivity main = Person.mine();
        Person.tap(main, R.id.tv_aboutUs);
        final AboutUsActivity about = (AboutUsActivity) follow(main);
        // The intro is loaded from the server, so the test waits for it; the phone and mail lines
        // are checked afterwards with their label prefixes.
        waitUntil("the details", () -> "职人在线教育，专注医学考试培训。".equals(Person.text(about, R.id.tv_company_intro)));
        assertEquals("咨询电话：400-123-4567", Person.text(about, R.id.tv_phone));
        assertEquals("咨询邮箱：service@example.com", Person.text(about, R.id.tv_email));
    }
}

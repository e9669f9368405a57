/*
 * Checks that the buy-agreement row on the mine tab works while logged out. After the server
 * answers, the row must start HtmlActivity with the address built from the server's base URL plus
 * "/page/agreement" and with the title as extras. The started intent is polled for, because it
 * only appears once that answer has come in.
 */
package com.example.administrator.livezhengren.person;

import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P3: 购课协议 asks the server for the agreement's address and opens it, without a login. */
@RunWith(RobolectricTestRunner.class)
public class P3BuyProtocolTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void agreementOpensAtTheServersAddress() {
        Person.started(false);
        final MainActivity main = Person.mine();
        Person.tap(main, R.id.tv_buy_protocol);
        final Intent[] page = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled. The assignment inside
        // the condition stores the first non-null intent, and that intent is the one checked
        // below.
        waitUntil("the agreement page", () -> (page[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(HtmlActivity.class.getName(), page[0].getComponent().getClassName());
        assertEquals(app.server.baseUrl() + "/page/agreement", page[0].getStringExtra("TRANSMIT_URL"));
        assertEquals("购课协议", page[0].getStringExtra("TRANSMIT_STRING"));
    }
}

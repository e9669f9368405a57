/*
 * Seeds a collect by demo directly on the server, then logs in as 王同学 and opens the message centre
 * with the circle tab's notify button. The list loads from the server, so the test waits for the
 * collect message and then checks that it names demo.
 */
package com.example.administrator.livezhengren.circle;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestCircleCollectEntity;
import com.example.administrator.livezhengren.project.circle.activity.NotifyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C6: the circle's message centre lists what others did to the user (kept by the server). */
@RunWith(RobolectricTestRunner.class)
public class C6NotifyTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aCollectOfMyPostIsListed() {
        // The call comes before the login, so the message already exists when the list loads.
        call(new RequestCircleCollectEntity(602, 1, 2, 1)); // demo, on his phone, collects 王同学's post
        Circle.start("王同学");
        MainActivity main = launch(MainActivity.class);
        Circle.click(main.findViewById(R.id.iv_circle));
        Circle.click(Circle.circlePage(main).findViewById(R.id.iv_notify));
        final View root = ((NotifyActivity) follow(main)).getWindow().getDecorView();
        // Waiting for this text covers the server round trip; the name is checked only once the
        // message is shown.
        waitUntil("the message", () -> texts(root).contains("收藏了你的帖子"));
        assertTrue(texts(root).contains("demo"));
    }
}

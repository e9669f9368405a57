/*
 * Tests the web page screen as opened from the home and my tabs. It checks the URL the screen
 * loads, whether the share icon shows, and the points requests it sends to the test server.
 * homeShown prepares the app state and openHome launches the main screen; a test that logs in must
 * do so before openHome. settledCalls counts requests only after letting pending ones arrive, so a
 * count proves that no extra request followed. The last two tests drive the web client's file
 * chooser and answer the camera permission each way.
 */
package com.example.administrator.livezhengren.extra;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestScoreDetailEntity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * X2: the web page screen: the buy agreement from the server; a news page adds its reading points once, when scrolled to
 * the bottom, other pages never; the online service page; a page's image chooser (camera permission, then the picker).
 */
@RunWith(RobolectricTestRunner.class)
public class X2HtmlPageTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Set by openHome and used by the test methods; both fields stay null until openHome runs.
     */
    private MainActivity main;
    private View home;

    @Before
    public void homeShown() {
        Screens.ready();
    }

    /**
     * Waits for a news headline, which shows that the home data has arrived from the server.
     */
    private void openHome() {
        main = launch(MainActivity.class);
        home = main.getWindow().getDecorView();
        waitUntil("the home data", () -> texts(home).contains("2030年护士资格考试报名通知"));
    }

    /** The count of requests of the method once those the app has sent have had time to arrive. */
    private int settledCalls(String method) {
        // Twenty-five rounds of idling the main looper and sleeping 20 ms give about half a second
        // for requests still in flight to reach the server before counting.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            android.os.SystemClock.sleep(20);
        }
        return app.server.calls(method);
    }

    @Test
    public void theBuyAgreementPage() {
        openHome();
        clickText(main.getBottomNavigator(), "我的");
        main.findViewById(R.id.tv_buy_protocol).performClick();
        // The started intent may not be there at once, so the test waits for it before following
        // it.
        waitUntil("the agreement page", () -> shadowOf(main).peekNextStartedActivity() != null);
        Activity page = follow(main);
        assertTrue(page instanceof HtmlActivity);
        assertTrue(texts(page.getWindow().getDecorView()).contains("购课协议"));
        // The agreement URL is built on the test server's base URL.
        assertEquals(app.server.baseUrl() + "/page/agreement", Screens.loadedUrl(page));
        // The agreement page hides the share icon, which the news page shows.
        assertFalse(page.findViewById(R.id.iv_share).isShown());
    }

    @Test
    public void aNewsPageAddsItsReadingPointsOnceAtTheBottom() {
        // Logs in before openHome and keeps the user's id to query the point history later.
        int userId = AppTestSupport.login("demo", "123456").getId();
        openHome();
        clickText(home, "2030年护士资格考试报名通知");
        Activity page = follow(main);
        assertEquals(app.server.baseUrl() + "/page/news701", Screens.loadedUrl(page));
        assertTrue(page.findViewById(R.id.iv_share).isShown());
        // Opening the app adds points once, and that request is awaited so the count starts from a
        // known value.
        waitUntil("the open-app points", () -> app.server.calls("AddScore") >= 1);
        assertEquals(1, settledCalls("AddScore")); // the open-app points only

        // the shadow WebView has no content height, so any scroll reaches the page's end
        Screens.web(page).getView().scrollTo(0, 200);
        // The reading points show up in the user's point details, read from the server.
        waitUntil("the reading points", () -> call(new RequestScoreDetailEntity(userId)).contains("阅读资讯"));
        // A second scroll to the end must not add points again.
        Screens.web(page).getView().scrollTo(0, 400);
        // 2 is the open-app request plus a single reading request; a third request would mean the
        // reading points were added twice.
        assertEquals(2, settledCalls("AddScore"));
    }

    @Test
    public void otherPagesAddNoPoints() {
        AppTestSupport.login("demo", "123456");
        openHome();
        // The exam calendar opens a web page that is not news.
        main.findViewById(R.id.ll_exam_calendar).performClick();
        Activity page = follow(main);
        assertTrue(texts(page.getWindow().getDecorView()).contains("考试日历"));
        // Scrolling a page that is not news to its end must not ask for reading points.
        Screens.web(page).getView().scrollTo(0, 200);
        waitUntil("the open-app points", () -> app.server.calls("AddScore") >= 1);
        assertEquals(1, settledCalls("AddScore")); // the open-app points
    }

    @Test
    public void theOnlineServicePage() {
        openHome();
        Activity page = Screens.tap(main, R.id.iv_onlineService);
        assertTrue(texts(page.getWindow().getDecorView()).contains("在线客服"));
        // The service page loads an outside address instead of one on the test server.
        assertTrue(Screens.loadedUrl(page).startsWith("http://kefu.example/"));
    }

    @Test
    public void aPageAsksForAnImage() throws Exception {
        openHome();
        Activity page = Screens.tap(main, R.id.iv_onlineService);
        // A one-element array lets the lambda hand the chosen URI back to the test.
        final Uri[] answer = new Uri[1];
        // what the web engine does for a page's <input type="file">
        Screens.web(page).getWebChromeClient().openFileChooser(uri -> answer[0] = uri, "image/*", "");
        // Idling lets the chooser ask for the permission before it is answered.
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.answerPermissions(page, true); // the camera, for the picker's capture
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // Once the camera is granted, the page starts a content picker for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File photo = new File(page.getCacheDir(), "photo.jpg");
        // Writes a 400 by 400 JPEG to the cache folder, so the returned URI points to an existing
        // file.
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Delivers the picker's result with the file's URI, which must reach the page's callback.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The callback receives a URI with the same path as the written file.
        assertEquals(photo.getPath(), answer[0].getPath());
    }

    @Test
    public void withoutTheCameraNoImage() {
        openHome();
        Activity page = Screens.tap(main, R.id.iv_onlineService);
        Screens.web(page).getWebChromeClient().openFileChooser(uri -> { }, "image/*", "");
        shadowOf(Looper.getMainLooper()).idle();
        // Denying the camera must end the chooser without a picker.
        AppTestSupport.answerPermissions(page, false);
        // On denial, the page shows a toast asking for the camera permission and opens the app's
        // settings page.
        assertEquals("您必须打开相机权限，才能选择图片。", ShadowToast.getTextOfLatestToast());
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
    }
}

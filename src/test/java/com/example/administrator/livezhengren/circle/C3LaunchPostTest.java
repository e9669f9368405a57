/*
 * Writes a post with a photo and follows the photo all the way to the server. The test opens the
 * write screen from the circle tab, picks the 考后晒证 circle, types the content and taps the picker's
 * + tile. Once the permission is granted, the picker must ask for content with ACTION_GET_CONTENT.
 * A small file in the cache dir is handed back as that request's result, so the picker holds one
 * image. Publishing must toast 发布成功 and finish the screen. The server's list must then have the
 * post first, with a picture URL on the test server whose bytes equal the file's.
 */
package com.example.administrator.livezhengren.circle;

import static com.example.administrator.livezhengren.AppTestSupport.app;
import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestMainCircleBBSEntity;
import com.example.administrator.livezhengren.model.response.ResponseBBSEntity;
import com.example.administrator.livezhengren.project.circle.activity.LaunchBBSActivity;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** C3: writing a post in a chosen circle with a picked photo; the photo goes up through OSS and the server keeps both. */
@RunWith(RobolectricTestRunner.class)
public class C3LaunchPostTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void postWithAPhoto() throws Exception {
        int userId = Circle.start("demo");
        MainActivity main = launch(MainActivity.class);
        Circle.click(main.findViewById(R.id.iv_circle));
        Circle.click(Circle.circlePage(main).findViewById(R.id.iv_launch));
        final LaunchBBSActivity write = (LaunchBBSActivity) follow(main);

        clickText(write.getWindow().getDecorView(), "考后晒证");
        ((EditText) write.findViewById(R.id.etContent)).setText("今天拿到证书了！");
        // clickText is limited to the picker view, so the + tile is the one that gets the tap.
        clickText(write.findViewById(R.id.imageShowPicker), "+");
        // Granting the permission lets the picker go on and start the content chooser checked
        // next.
        AppTestSupport.answerPermissions(write, true); // the camera
        ShadowActivity.IntentForResult picker = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Any bytes will do, because the final check only needs them to match what is downloaded.
        byte[] photo = "a photo's bytes".getBytes(StandardCharsets.UTF_8);
        File file = new File(app().getCacheDir(), "certificate.jpg");
        Files.write(file.toPath(), photo);
        // The result is delivered against the picker's own request intent, with the file's URI as
        // data, as a chooser would return it.
        shadowOf(write).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // One entry shows that the URI was accepted before publishing.
        assertEquals(1, write.<com.example.administrator.livezhengren.view.imageshowpicker.ImageShowPickerView>findViewById(
                R.id.imageShowPicker).getDataList().size());

        Circle.click(write.findViewById(R.id.ivLaunch));
        // The toast is the sign of a finished publish, so the checks below run only after it.
        waitUntil("the post published", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(write.isFinishing());
        // The post written here is expected first in this answer for the logged-in user.
        ResponseBBSEntity.DataBean.PageInfoBean.ListBean post = MingToolGsonHelper.toBean(
                call(new RequestMainCircleBBSEntity(11, 1761137, userId, 1)), ResponseBBSEntity.class).getData().getPageInfo().getList().get(0);
        assertEquals("今天拿到证书了！", post.getContent());
        String url = post.getPicUrls().get(0);
        // The URL must sit under the test server's base URL, contain an images path, and end in
        // android/certificate.jpg, which ties it to the uploaded file's name.
        assertTrue(url, url.startsWith(app.server.baseUrl() + "/") && url.contains("/images/") && url.endsWith("android/certificate.jpg"));
        // Downloading through the URL and comparing the bytes shows that the upload reached the
        // server unchanged.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(photo, com.google.common.io.ByteStreams.toByteArray(in));
        }
    }
}

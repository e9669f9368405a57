/*
 * Runs the free-note flow from start to finish. With a major chosen, the test launches note 501's
 * detail screen and waits for the read-now button. It taps the button and follows into the content
 * screen. There it checks the read count shown and the URL the embedded web view last loaded,
 * which is built from the test server's base URL.
 */
package com.example.administrator.livezhengren.note;

import static com.example.administrator.livezhengren.AppTestSupport.app;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.note.activity.NoteContentActivity;
import com.example.administrator.livezhengren.project.note.activity.NoteDetailActivity;
import com.example.administrator.livezhengren.view.X5WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** N4: a free note reads at once (立即阅读): the note page shows its readers and loads the note's page. */
@RunWith(RobolectricTestRunner.class)
public class N4NoteContentTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void readAFreeNote() {
        // The major is set before the launch, so the detail screen starts with it already chosen.
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        NoteDetailActivity detail = launch(NoteDetailActivity.class,
                new Intent(app(), NoteDetailActivity.class).putExtra("TRANSMIT_ID", 501));
        final View root = detail.getWindow().getDecorView();
        // The button text appears only once the note's data has arrived, so the click waits for it
        // instead of running right after the launch.
        waitUntil("the note", () -> texts(root).contains("立即阅读"));
        clickText(root, "立即阅读");
        NoteContentActivity content = (NoteContentActivity) follow(detail);
        assertTrue(texts(content.getWindow().getDecorView()).contains("200人阅读"));
        // getView() returns the platform WebView inside the wrapper view, and casting to it lets
        // Robolectric's shadow report the last URL passed to it.
        X5WebView web = (X5WebView) content.findViewById(R.id.webView);
        assertEquals(app.server.baseUrl() + "/page/note501",
                shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }
}

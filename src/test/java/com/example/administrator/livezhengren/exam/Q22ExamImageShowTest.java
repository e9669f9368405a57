/*
 * Opens the image viewer from the analysis text of question one. After an answer is picked,
 * tvResolution holds a Spanned text, and the first ClickableSpan in it is fired directly, acting
 * as a tap on the inline image. The test then checks the URL array handed to ExamImageShowActivity
 * and the labels it shows. Finally, a click on the photo view must close the viewer.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.exam.Exam.click;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.page;
import static com.example.administrator.livezhengren.exam.Exam.paper;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.ExamImageShowActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Q22: an image in a question's text opens full screen; a tap on it closes the viewer. */
@RunWith(RobolectricTestRunner.class)
public class Q22ExamImageShowTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void anImageOpensFullScreen() {
        int userId = started(true);
        DoExamActivity exam = paper(userId, 1, DoExamActivity.FROM_DEFAULT);
        tap(page(exam), "36.0～37.0℃");
        TextView analysis = page(exam).findViewById(R.id.tvResolution);
        Spanned text = (Spanned) analysis.getText();
        // getSpans runs from 0 to the full length, so index 0 is the first clickable span anywhere
        // in the analysis text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(analysis);
        ExamImageShowActivity viewer = next(exam, ExamImageShowActivity.class);
        // The viewer receives its images as a string array extra, and one image means an array of
        // exactly one URL built from the test server's base URL.
        assertArrayEquals(new String[]{app.server.baseUrl() + "/img/e1.png"}, viewer.getIntent().getStringArrayExtra("TRANSMIT_ARRAYSTRING"));
        // containsAll checks membership and not counts, so this passes as long as 1 appears at
        // least once; the shown list doubles as the failure message.
        assertTrue(shown(viewer).toString(), shown(viewer).containsAll(java.util.Arrays.asList("1", "1")));
        AppTestSupport.advance(500);
        click(viewer.findViewById(R.id.photo_view));
        assertTrue(viewer.isFinishing());
    }
}

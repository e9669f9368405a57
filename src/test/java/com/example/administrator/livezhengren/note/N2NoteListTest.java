/*
 * Launches NoteActivity directly with major 11 chosen, with no first-run or login steps. It waits
 * for the default newest list, switches to 精品 and checks that the essence notes replace it. It
 * then taps one note and inspects the intent that tap started. The detail screen itself is never
 * launched; only its class and TRANSMIT_ID are checked.
 */
package com.example.administrator.livezhengren.note;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.project.note.activity.NoteActivity;
import com.example.administrator.livezhengren.project.note.activity.NoteDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** N2: the note center's 精品 page lists the essence notes of the chosen major; a tap opens that note. */
@RunWith(RobolectricTestRunner.class)
public class N2NoteListTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void essencePageListsAndOpensANote() {
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        NoteActivity notes = launch(NoteActivity.class);
        final View root = notes.getWindow().getDecorView();
        // Waiting for the default list first means its row's later absence shows that the 精品 tab
        // replaced it.
        waitUntil("the newest notes", () -> texts(root).contains("无菌技术口诀"));
        AppTestSupport.selectTab(root, "精品");
        waitUntil("the essence notes", () -> texts(root).contains("历年真题高频考点"));
        assertTrue(texts(root).containsAll(Arrays.asList("生命体征考点汇总", "近五年真题解析", "100", "已有150人阅读")));
        assertFalse(texts(root).contains("无菌技术口诀"));

        clickText(root, "历年真题高频考点");
        // Read straight after the click with no wait, so the tap must start the detail screen
        // without a server round trip.
        Intent next = shadowOf(notes).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), next.getComponent().getClassName());
        // 503 is the stub's id for the tapped note; -1 marks a missing extra.
        assertEquals(503, next.getIntExtra("TRANSMIT_ID", -1));
    }
}

/*
 * Drives the home screen into the book store, checks what the store lists for the chosen major,
 * and checks where a tap on a book leads. Setup marks the app as past its first launch, chooses
 * major 11 under 1 with its name, and calls agreedAndGuided, all before MainActivity starts. The
 * list is checked against fixed titles and prices, the text the campaign countdown starts with,
 * and the absence of a book from another major. A tap on one title must start BookDetailActivity
 * with that book's id.
 */
package com.example.administrator.livezhengren.book;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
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
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.book.BookDetailActivity;
import com.example.administrator.livezhengren.project.book.BookStoreActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B1: the book store from the home tab lists the chosen major's books from the server and opens one. */
@RunWith(RobolectricTestRunner.class)
public class B1BookStoreTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void booksOfTheMajorFromTheHomeTab() {
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        AppTestSupport.agreedAndGuided();
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.ll_book_store).performClick();
        BookStoreActivity store = (BookStoreActivity) follow(main);
        final View root = store.getWindow().getDecorView();
        // The books come from the server later, so the test waits for one known title before
        // asserting on the rest; texts(root) is read again on each check.
        waitUntil("the books", () -> texts(root).contains("护士资格考点速记"));
        // The whole text list is the failure message, so a failing run shows everything that was
        // on screen.
        assertTrue(texts(root).toString(), texts(root).containsAll(java.util.Arrays.asList(
                "护士资格考试指导", "58.0", "￥68.0", "销售300本", "限时活动", "29.0", "￥39.0")));
        assertTrue("the campaign countdown", texts(root).toString().contains("距结束 "));
        // This title belongs to a different major, so its absence shows the list is filtered by
        // the chosen major.
        assertFalse("another major's book", texts(root).contains("药学职称习题集"));
        clickText(root, "护士资格考试指导");
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 401 is the id expected for this title under the TRANSMIT_ID extra; 0 is only the
        // fallback when the extra is absent.
        assertEquals(401, detail.getIntExtra("TRANSMIT_ID", 0));
    }
}

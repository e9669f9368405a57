/*
 * Opens a book's detail screen directly, with the extra the store would send, and checks its text
 * and both outcomes of the buy button. Both tests start past the first launch with major 11
 * chosen, but only the first one logs in. With a login, buying book 401 reaches
 * ConfirmOrderActivity, which is then launched with that same intent to check that the title and
 * price carry over. Without a login, book 402 shows its campaign labels and price, and buying it
 * starts LoginActivity instead.
 */
package com.example.administrator.livezhengren.book;

import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.book.BookDetailActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.ConfirmOrderActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B2: a book's detail from the server; buying it needs a login and goes on to the order confirmation at the shown price. */
@RunWith(RobolectricTestRunner.class)
public class B2BookDetailTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Before
    public void started() {
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 11, "护士资格");
    }

    /** The detail screen with the intent the book store's item click builds. */
    private static BookDetailActivity open(int bookId) {
        final BookDetailActivity book = launch(BookDetailActivity.class,
                new Intent(AppTestSupport.app(), BookDetailActivity.class).putExtra("TRANSMIT_ID", bookId));
        // tv_name fills only after the server answers, so a non-empty name is used as the sign
        // that the screen has been bound.
        waitUntil("the detail", () -> ((TextView) book.findViewById(R.id.tv_name)).getText().length() > 0);
        return book;
    }

    @Test
    public void detailAndBuyingItLoggedIn() {
        // The login comes before open, so both the detail load and the buy tap see a logged-in
        // user.
        AppTestSupport.login("demo", "123456");
        BookDetailActivity book = open(401);
        View root = book.getWindow().getDecorView();
        assertTrue(texts(root).toString(), texts(root).containsAll(java.util.Arrays.asList(
                "护士资格考试指导", "人民卫生出版社", "销售300本", "￥5", "图书介绍", "图书目录", "图书评价", "￥58.0", "￥68.0")));
        book.findViewById(R.id.tv_buy).performClick();
        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent is launched as it is, so the confirmation screen gets exactly the
        // extras the detail screen put in.
        View confirm = launch(ConfirmOrderActivity.class, next).getWindow().getDecorView();
        assertTrue(texts(confirm).toString(), texts(confirm).containsAll(java.util.Arrays.asList("护士资格考试指导", "￥58.0")));
    }

    @Test
    public void campaignPriceAndTheLoginGate() {
        // This test does not log in, so the buy tap must divert to LoginActivity and not to the
        // order confirmation.
        BookDetailActivity book = open(402);
        assertTrue(texts(book.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("开学季", "限时特价", "￥29.0")));
        book.findViewById(R.id.tv_buy).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }
}

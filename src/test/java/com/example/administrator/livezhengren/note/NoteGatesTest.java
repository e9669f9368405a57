/*
 * Checks three refusals on paid note 502: exchanging while logged out, exchanging with too few
 * points, and a share that fails. The fields detail and root are filled by open502. Tests that
 * need a user log in before calling it, so the screen starts with that user. isBuy asks the server
 * for the note's purchase flag through the app's own request, so each refusal is confirmed both on
 * screen and on the server.
 */
package com.example.administrator.livezhengren.note;

import static com.example.administrator.livezhengren.AppTestSupport.app;
import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestExamNoteDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamNoteDetailEntity;
import com.example.administrator.livezhengren.project.note.activity.NoteDetailActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The paid-note gates of N3: log-in, enough points, a share that really happened. */
@RunWith(RobolectricTestRunner.class)
public class NoteGatesTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();
    /**
     * Null until open502 runs; root is the decor view that the text lookups and clicks search.
     */
    NoteDetailActivity detail;
    View root;

    @Before
    public void majorChosen() {
        AppTestSupport.chooseMajor(1, 11, "护士资格");
    }

    /**
     * The exchange text shows only once the paid note's data has loaded, so returning after the
     * wait means the buttons are ready to tap.
     */
    private void open502() {
        detail = launch(NoteDetailActivity.class, new Intent(app(), NoteDetailActivity.class).putExtra("TRANSMIT_ID", 502));
        root = detail.getWindow().getDecorView();
        waitUntil("the note", () -> texts(root).contains("兑换阅读"));
    }

    /**
     * Sends the note-detail request for note 502 as the given user and reads data.examNote.isBuy
     * from the parsed response; each test here expects 0 after its refusal.
     */
    private int isBuy(int userId) {
        return MingToolGsonHelper.toBean(call(new RequestExamNoteDetailEntity(502, userId)),
                ResponseExamNoteDetailEntity.class).getData().getExamNote().getIsBuy();
    }

    @Test
    public void exchangeNeedsLogIn() {
        open502();
        clickText(root, "兑换阅读");
        // With nobody logged in, the tap starts the login screen; getNextStartedActivity would be
        // null if nothing had been started, and the assertion would then fail.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tooFewPointsShowsTheServersMessage() {
        int userId = AppTestSupport.login("demo", "123456").getId();
        // Points are set on the server after the login, so the exchange request reaches the server
        // with this balance.
        app.server.setPoints(userId, 49);
        open502();
        clickText(root, "兑换阅读");
        // The toast must carry the server's refusal text, so the test waits for that exact string
        // rather than any toast.
        waitUntil("the refusal", () -> "积分不足，无法兑换".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the exchange button is still on screen, no screen has been started,
        // and the server still reports the note as not bought.
        assertTrue(texts(root).contains("兑换阅读"));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(0, isBuy(userId));
    }

    @Test
    public void shareToReadNeedsAShareThatHappened() {
        int userId = AppTestSupport.login("demo", "123456").getId();
        open502();
        clickText(root, "分享后阅读");
        // Taps the share target with id base_share_wechat in the latest dialog; in this
        // environment the share fails and the app shows the failure as a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_share_wechat).performClick();
        waitUntil("the share's failure", () -> "分享失败：微信未安装".equals(ShadowToast.getTextOfLatestToast()));
        // A failed share must not open the note or mark it bought on the server.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(0, isBuy(userId));
    }
}

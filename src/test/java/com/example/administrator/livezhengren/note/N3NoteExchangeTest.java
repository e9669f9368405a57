/*
 * Exchanges a paid note for points. After logging in, the test sets the user's points on the stub
 * server to 60 and opens NoteDetailActivity for note 502. It checks the header, the price 50 and
 * the related notes. Tapping 兑换阅读 must start NoteContentActivity carrying the note's bean and
 * change the button to 立即阅读. The server balance must then be 10, read back with
 * RequestScoreDetailEntity.
 */
package com.example.administrator.livezhengren.note;

import static com.example.administrator.livezhengren.AppTestSupport.app;
import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.model.request.RequestScoreDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamNoteDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseScoreDetailEntity;
import com.example.administrator.livezhengren.project.note.activity.NoteContentActivity;
import com.example.administrator.livezhengren.project.note.activity.NoteDetailActivity;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** N3: a paid note's detail; 兑换阅读 spends the user's points on the server and opens the note. */
@RunWith(RobolectricTestRunner.class)
public class N3NoteExchangeTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void exchangeWithPointsOpensTheNote() {
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        int userId = AppTestSupport.login("demo", "123456").getId();
        // 60 points covers the 50 the note costs, so the exchange succeeds.
        app.server.setPoints(userId, 60);
        NoteDetailActivity detail = launch(NoteDetailActivity.class,
                new Intent(app(), NoteDetailActivity.class).putExtra("TRANSMIT_ID", 502));
        final View root = detail.getWindow().getDecorView();
        waitUntil("the note", () -> texts(root).contains("无菌技术口诀"));
        assertTrue(texts(root).containsAll(Arrays.asList("三步记住无菌原则", "50", "已有80人阅读", "兑换阅读", "相关笔记", "生命体征考点汇总")));

        clickText(root, "兑换阅读");
        // A one-element array lets the lambda keep the intent it found, because
        // getNextStartedActivity consumes it and a second call would return null.
        final Intent[] next = new Intent[1];
        waitUntil("the note page opened", () -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(NoteContentActivity.class.getName(), next[0].getComponent().getClassName());
        ResponseExamNoteDetailEntity.DataBean.ExamNoteBean note =
                (ResponseExamNoteDetailEntity.DataBean.ExamNoteBean) next[0].getSerializableExtra("TRANSMIT_ENTITY");
        assertEquals(502, note.getId());
        // After the exchange the button reads 立即阅读 instead of 兑换阅读.
        assertTrue(texts(root).contains("立即阅读"));
        ResponseScoreDetailEntity score = MingToolGsonHelper.toBean(call(new RequestScoreDetailEntity(userId)), ResponseScoreDetailEntity.class);
        // 60 points minus the note's 50 leaves 10, so the balance was changed on the server and
        // not only on screen.
        assertEquals(10, score.getData().getStudentScore());
    }
}

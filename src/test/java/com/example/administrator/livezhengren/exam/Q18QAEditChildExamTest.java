/*
 * Opens section 4 after recording a purchase and turns to the Q&A group. It takes the first
 * child's own view, the nearest parent of the text field that holds a submit view, and hands in an
 * empty answer. The revealed panel holds the reference answer and a 纠错 entry. The analysis video
 * is started and polled until it plays. The test then files an error report with a chosen type and
 * text, and waits for the confirmation toast.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.exam.Exam.click;
import static com.example.administrator.livezhengren.exam.Exam.input;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.nextPage;
import static com.example.administrator.livezhengren.exam.Exam.page;
import static com.example.administrator.livezhengren.exam.Exam.paper;
import static com.example.administrator.livezhengren.exam.Exam.settle;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static com.example.administrator.livezhengren.exam.Exam.toast;
import static com.example.administrator.livezhengren.exam.Exam.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.SubmitExamErrorActivity;
import com.rmyxw.zr.widget.SimpleAliyunVodPlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Q18: a child written answer of a Q&A group: once handed in, its panel plays the analysis video and reports an error in the group. */
@RunWith(RobolectricTestRunner.class)
public class Q18QAEditChildExamTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aChildReportsAnErrorOfItsGroup() {
        int userId = started(true);
        app.server.markBought(userId, 5, 301);
        DoExamActivity exam = paper(userId, 4, DoExamActivity.FROM_DEFAULT);
        nextPage(exam);
        nextPage(exam);
        View child = (View) input(page(exam)).getParent();
        // Stops at the first parent holding a submit view, so only this child's panel is read and
        // clicked below.
        while (child.findViewById(R.id.tvSubmitAnswer) == null) {
            child = (View) child.getParent();
        }
        click(child.findViewById(R.id.tvSubmitAnswer)); // nothing typed: handed in empty
        settle();
        // Handing in an empty answer still reveals the reference answer and the 纠错 entry.
        assertTrue(shown(child).containsAll(java.util.Arrays.asList("正确答案：", "每小时巡视一次", "纠错")));
        SimpleAliyunVodPlayerView player = child.findViewById(R.id.playerView);
        click(child.findViewById(R.id.ivVideoResolutionPlayFlag)); // the analysis video, made ready unplayed
        // Polls the player's state until it reports Started.
        AppTestSupport.waitUntil("the analysis video", () -> player.getPlayerState() == IAliyunVodPlayer.PlayerState.Started);
        tap(child, "纠错");
        // 纠错 opens the report screen on top of the exam screen.
        SubmitExamErrorActivity report = next(exam, SubmitExamErrorActivity.class);
        // Waits for the report types, among them 解析有误, to appear before tapping one.
        waitShown(report, "解析有误");
        tap(report.getWindow().getDecorView(), "解析有误");
        input(report.getWindow().getDecorView()).setText("巡视间隔应写明");
        click(report, R.id.tvSubmit);
        // Polls the latest toast until the report's success message appears.
        AppTestSupport.waitUntil("the report", () -> "反馈成功".equals(toast()));
        assertEquals("反馈成功", toast());
    }
}

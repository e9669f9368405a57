/*
 * Drives the error-report screen for question one of paper 1. After an answer is picked, the 纠错
 * link opens SubmitExamErrorActivity, and its submit button is pressed three times with more
 * filled in before each press. The first two presses check the refusal toasts. The third waits for
 * the reply toast and checks that the screen closes.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.exam.Exam.click;
import static com.example.administrator.livezhengren.exam.Exam.input;
import static com.example.administrator.livezhengren.exam.Exam.next;
import static com.example.administrator.livezhengren.exam.Exam.page;
import static com.example.administrator.livezhengren.exam.Exam.paper;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static com.example.administrator.livezhengren.exam.Exam.toast;
import static com.example.administrator.livezhengren.exam.Exam.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.SubmitExamErrorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Q20: reporting a question's error: the server's error types, the screen's messages for nothing picked or written. */
@RunWith(RobolectricTestRunner.class)
public class Q20SubmitExamErrorTest {
    /**
     * JUnit builds a new instance of the class for each test method, so every test gets its own
     * AppTestSupport rule, which the static Exam helpers work through.
     */
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void anErrorIsReportedWithItsTypes() {
        int userId = started(true);
        DoExamActivity exam = paper(userId, 1, DoExamActivity.FROM_DEFAULT);
        // The question is answered first, then 纠错 is tapped on the same page view that page(exam)
        // returns.
        tap(page(exam), "36.0～37.0℃");
        tap(page(exam), "纠错");
        SubmitExamErrorActivity report = next(exam, SubmitExamErrorActivity.class);
        View screen = report.getWindow().getDecorView();
        // waitShown blocks until all four type labels are on the decor view, so the submit presses
        // below run only after the types have loaded.
        waitShown(screen, "题干有误", "答案有误", "解析有误", "其他");
        // With no type picked and no text written, the first refusal toast is expected.
        click(report, R.id.tvSubmit);
        assertEquals("请选择错误类型", toast());
        // A type is now picked but the text is still empty, so the second toast shows that the
        // type check runs before the text check.
        tap(screen, "答案有误");
        click(report, R.id.tvSubmit);
        assertEquals("请填写反馈内容", toast());
        // input(screen) is the report's text field; once it holds text, both checks pass and the
        // report is sent.
        input(screen).setText("范围应为36.0～37.0℃");
        click(report, R.id.tvSubmit);
        // The success toast only appears after the request answers, so it is polled for with
        // waitUntil and not read straight away.
        AppTestSupport.waitUntil("the report", () -> "反馈成功".equals(toast()));
        assertEquals("反馈成功", toast());
        // A report that is sent successfully closes the screen.
        assertTrue(report.isFinishing());
    }
}

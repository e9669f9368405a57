/*
 * Goes from the home page to the note center and filters it by category. Unlike the live tests, it
 * does not log in; it only passes the first-run screens with major 11 chosen. It taps
 * ll_exam_note, follows the started NoteActivity and waits for the newest notes. It then opens
 * 全部分类, waits for the categories from the server and picks 真题解析. Finally it checks that the list
 * now holds that category's notes only.
 */
package com.example.administrator.livezhengren.note;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.note.activity.NoteActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** N1: the home page's 考试笔记 opens the note center; its category menu filters the notes. */
@RunWith(RobolectricTestRunner.class)
public class N1NoteCenterTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void noteCenterTabsAndCategoryFilter() {
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        AppTestSupport.agreedAndGuided();
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.ll_exam_note).performClick();
        // follow launches the screen main started; the decor view is kept in a final local so the
        // waiting lambdas can read it.
        final View root = ((NoteActivity) follow(main)).getWindow().getDecorView();
        waitUntil("the newest notes", () -> texts(root).contains("无菌技术口诀"));
        // The three tabs plus one note row, with its read count, from the default list.
        assertTrue(texts(root).containsAll(Arrays.asList("最新", "精品", "排行", "生命体征考点汇总", "已有80人阅读")));

        clickText(root, "全部分类");
        waitUntil("the categories from the server", () -> texts(root).contains("真题解析"));
        assertTrue(texts(root).containsAll(Arrays.asList("全部", "考点速记")));
        clickText(root, "真题解析");
        // 真题解析 is already on screen as the chosen category, so the wait is for the old list's row
        // to disappear instead.
        waitUntil("the notes of that category", () -> !texts(root).contains("无菌技术口诀"));
        assertTrue(texts(root).containsAll(Arrays.asList("真题解析", "历年真题高频考点")));
        // 生命体征考点汇总 is in the unfiltered list but not in this category.
        assertFalse(texts(root).contains("生命体征考点汇总"));
    }
}

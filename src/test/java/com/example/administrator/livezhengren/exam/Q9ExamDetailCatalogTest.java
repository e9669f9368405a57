/*
 * Checks the catalogue tab of the VIP product page, reached through productPage in the Q8 test. It
 * selects the second tab, lets the pager settle, and finds the catalogue fragment among the
 * activity's fragments. From that fragment's view it reads each group with its count and question
 * total. After a tap it reads the section inside the practice group.
 */
package com.example.administrator.livezhengren.exam;

import static com.example.administrator.livezhengren.exam.Exam.bankTab;
import static com.example.administrator.livezhengren.exam.Exam.shown;
import static com.example.administrator.livezhengren.exam.Exam.started;
import static com.example.administrator.livezhengren.exam.Exam.tap;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.exam.activity.VipExamDetailActivity;
import com.example.administrator.livezhengren.project.exam.fragment.ExamDetailCatalogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Q9: the 题库目录 tab of a VIP bank's product page: its chapters and, opened, their sections. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // a tall phone: the tab shows all rows
public class Q9ExamDetailCatalogTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void theCatalogTabListsChaptersAndSections() {
        started(true);
        VipExamDetailActivity product = Q8VipExamDetailTest.productPage(bankTab());
        ((TabLayout) product.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Half a second of main-looper time lets the page change and the fragment's view be
        // created before the search.
        AppTestSupport.advance(500);
        View catalog = null;
        // The loop keeps the last catalogue fragment it finds; if there is none, catalog stays
        // null and the checks below fail.
        for (Fragment page : product.getSupportFragmentManager().getFragments()) {
            if (page instanceof ExamDetailCatalogFragment) {
                catalog = page.getView();
            }
        }
        assertTrue(shown(catalog).toString(), shown(catalog).containsAll(Arrays.asList("VIP章节练习", "共1节   题量6",
                "VIP模拟试卷", "共1套试卷   题量13")));
        // Tapping a group expands it in place, so its sections are read from the same view.
        tap(catalog, "VIP章节练习");
        assertTrue(shown(catalog).containsAll(Arrays.asList("英语阅读专项", "题量6")));
    }
}

/*
 * Opens the rankings overview as the demo user and follows its two detail links, with the overview
 * staying open as the starting screen. The login-days page is a single list with its tab bar
 * hidden. The questions-done page opens on the day tab, and after the third tab is tapped it shows
 * the total counts.
 */
package com.example.administrator.livezhengren.extra;

import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** X7: the rankings of login days (one page, no tabs) and of questions done (日 / 周 / 累计), opened from the overview. */
@RunWith(RobolectricTestRunner.class)
public class X7RankingDetailTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void loginDaysAndQuestionsDone() {
        Activity list = Ranking.open("demo");
        // Each detail screen is started from the overview and followed with Screens.tap.
        Activity login = Screens.tap(list, R.id.iv_loginnum_ranking);
        View root = login.getWindow().getDecorView();
        // The list shows the leaders with their counts, and the demo user's place padded to two
        // digits next to the unit text.
        waitUntil("the login-days ranking", () -> texts(root).containsAll(Arrays.asList("登录天数排行", "李老师", "30", "王同学", "20", "03", "天")));
        // The tab bar is in the layout but hidden for this ranking.
        assertFalse(login.findViewById(R.id.tabLayout).isShown());

        Activity exam = Screens.tap(list, R.id.iv_doexamnum_ranking);
        View examRoot = exam.getWindow().getDecorView();
        waitUntil("today's questions-done ranking", () -> texts(examRoot).containsAll(Arrays.asList("做题数量排行", "李老师", "20", "道题")));
        // Index 2 is the total tab; tapTab also draws a frame so the pager completes its move.
        Screens.tapTab(exam.findViewById(R.id.tabLayout), 2);
        waitUntil("the total questions-done ranking", () -> texts(examRoot).containsAll(Arrays.asList("900", "500", "300")));
        // The pager must be on the total page itself, not only have loaded its texts.
        assertEquals(2, ((android.support.v4.view.ViewPager) exam.findViewById(R.id.vp_content)).getCurrentItem());
        // The leader's place shows as 01 in the total ranking.
        assertTrue(texts(examRoot).contains("01"));
    }
}

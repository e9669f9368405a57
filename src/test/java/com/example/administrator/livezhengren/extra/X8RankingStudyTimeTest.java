/*
 * Opens the ranking screen for the seeded user "demo", taps its study-time entry and checks the
 * detail screen. It checks the first name on the podium, then switches to the third tab and waits
 * for that tab's own numbers.
 */
package com.example.administrator.livezhengren.extra;

import static com.example.administrator.livezhengren.AppTestSupport.texts;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** X8: the study-time ranking pages: the podium and the list in hours, for the week and in total. */
@RunWith(RobolectricTestRunner.class)
public class X8RankingStudyTimeTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void podiumAndListInHours() {
        Activity detail = Screens.tap(Ranking.open("demo"), R.id.iv_studytime_ranking);
        View root = detail.getWindow().getDecorView();
        // The texts load asynchronously, so the check polls until the title, the three podium
        // places and the hour unit are all on screen.
        waitUntil("today's study-time ranking", () -> texts(root).containsAll(Arrays.asList("学习时长排行", "01", "02", "03", "小时")));
        assertEquals("李老师", ((TextView) root.findViewById(R.id.tvNameNo1)).getText().toString());

        // Index 2 is the third tab, and its list replaces the shown values, so the wait looks for
        // numbers that only that tab shows.
        Screens.tapTab(detail.findViewById(R.id.tabLayout), 2);
        waitUntil("the total ranking", () -> texts(root).containsAll(Arrays.asList("25", "14", "10")));
    }
}

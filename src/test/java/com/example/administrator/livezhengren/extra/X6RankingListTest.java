/*
 * Opens the rankings overview as the second-placed seeded user and checks that the place reads 2
 * in each of the seven ranking fields.
 */
package com.example.administrator.livezhengren.extra;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** X6: the rankings overview from the question bank tab: the logged-in user's places in every ranking. */
@RunWith(RobolectricTestRunner.class)
public class X6RankingListTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void myPlaces() {
        // Ranking.open returns only once the places have loaded, so they can be read at once.
        Activity list = Ranking.open("王同学");
        int[] places = {R.id.tv_studytime_day, R.id.tv_studytime_week, R.id.tv_studytime_total, R.id.tv_loginnum_total,
                R.id.tv_doexamnum_day, R.id.tv_doexamnum_week, R.id.tv_doexamnum_total};
        for (int id : places) {
            // Places are compared as text, so a padded value such as 02 would fail here.
            assertEquals("2", ((TextView) list.findViewById(id)).getText().toString());
        }
    }
}

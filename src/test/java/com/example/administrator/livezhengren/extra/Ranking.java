/*
 * Holds the shared way into the rankings overview for the X6 and X7 tests, leaving the overview
 * open and loaded for them.
 */
package com.example.administrator.livezhengren.extra;

import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;

import android.app.Activity;
import android.widget.TextView;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;

/** The rankings as the program opens them: tab "题库", rl_ranking; 李老师 leads every seeded ranking, 王同学 is second, demo third. */
final class Ranking {
    /**
     * Prepares the app state and logs the named user in. It then opens the main screen's question
     * bank tab and taps the ranking entry. It returns only once the total login-days field has
     * text, which marks the places as loaded, so callers can read them or open the detail rankings
     * straight away.
     */
    static Activity open(String userName) {
        Screens.ready();
        AppTestSupport.login(userName, "123456");
        MainActivity main = launch(MainActivity.class);
        clickText(main.getBottomNavigator(), "题库");
        Activity list = Screens.tap(main, R.id.rl_ranking);
        TextView loginDays = (TextView) list.findViewById(R.id.tv_loginnum_total);
        waitUntil("my places", () -> loginDays.getText().length() > 0);
        return list;
    }
}

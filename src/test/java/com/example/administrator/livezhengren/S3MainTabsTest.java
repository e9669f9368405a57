/*
 * Checks MainActivity with the major chosen, privacy agreed and the guide already shown, so no
 * dialog covers the tabs. The first test checks that the pager holds the five fragments in order.
 * It then checks that tapping each bottom title moves the pager and the selected tab together,
 * that the circle button picks the middle tab, and that only a second back press finishes the
 * activity. The second test logs in through the app's own request, opens MainActivity, and polls
 * the server's score detail until the open-app record worth 2 points appears.
 */
package com.example.administrator.livezhengren;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.administrator.livezhengren.model.request.RequestScoreDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseScoreDetailEntity;
import com.example.administrator.livezhengren.project.CircleFragment;
import com.example.administrator.livezhengren.project.HomeFragment;
import com.example.administrator.livezhengren.project.LearnCenterFragment;
import com.example.administrator.livezhengren.project.MineFragment;
import com.example.administrator.livezhengren.project.QuestionBankFragment;
import com.example.administrator.livezhengren.view.bottom.BottomNavigatorView;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S3: MainActivity's five tabs, switching between them, the circle button, double back; the open-app points. */
@RunWith(RobolectricTestRunner.class)
public class S3MainTabsTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Before
    public void majorChosen() {
        AppTestSupport.notFirstLaunch();
        AppTestSupport.chooseMajor(1, 11, "护士资格");
        AppTestSupport.agreedAndGuided();
    }

    @Test
    public void fiveTabsAndSwitching() {
        MainActivity main = launch(MainActivity.class);
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_content);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pages.getAdapter();
        Class<?>[] kinds = {HomeFragment.class, LearnCenterFragment.class, CircleFragment.class,
                QuestionBankFragment.class, MineFragment.class};
        assertEquals(5, adapter.getCount());
        for (int i = 0; i < 5; i++) {
            // Position order matters: the bottom titles below are matched to pages by index.
            assertEquals(kinds[i], adapter.getItem(i).getClass());
        }
        BottomNavigatorView bottom = main.getBottomNavigator();
        // The first tab is selected before any click.
        assertTrue(bottom.getChildAt(0).isSelected());
        String[] titles = {"首页", "学习中心", "圈子", "题库", "我的"};
        // Going from 4 down to 0 means every click leaves a different tab. A click that changed
        // nothing would fail, including the last one back to 0.
        for (int i = 4; i >= 0; i--) {
            clickText(bottom, titles[i]);
            assertEquals(i, pages.getCurrentItem());
            assertTrue(bottom.getChildAt(i).isSelected());
        }
        // The circle button bypasses the bottom bar, yet both the pager and the bar must land on
        // index 2.
        main.findViewById(R.id.iv_circle).performClick();
        assertEquals(2, pages.getCurrentItem());
        assertTrue(bottom.getChildAt(2).isSelected());

        // Two presses in a row: the first only warns, and the second finishes.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void openAppPointsForTheLoggedInUser() {
        // The login stores the user as LoginActivity does, so MainActivity reports its open for
        // this id.
        final int userId = AppTestSupport.login("demo", "123456").getId();
        launch(MainActivity.class);
        // Each poll sends a new score detail request, and call waits for that answer. The check
        // passes on any record that matches.
        waitUntil("the server records the open-app points", () -> {
            ResponseScoreDetailEntity detail = MingToolGsonHelper.toBean(call(new RequestScoreDetailEntity(userId)),
                    ResponseScoreDetailEntity.class);
            for (ResponseScoreDetailEntity.DataBean.RecordListBean record : detail.getData().getRecordList()) {
                // Both the description and a score of exactly 2 must match; the same description
                // with another score does not count.
                if ("打开应用".equals(record.getTradeDesc()) && record.getScore() == 2) {
                    return true;
                }
            }
            return false;
        });
    }
}

/*
 * Tests choosing a major on the select screen, both from the home tab and when the launcher leads
 * there. choose is the shared step: it waits for the majors list, taps a major, and checks that
 * the screen closes and stores the major's name in the app preferences. From home, the test then
 * checks the stored id and that the campaigns and headlines change for the new major. From the
 * launcher, it checks that the main screen follows.
 */
package com.example.administrator.livezhengren.extra;

import static com.example.administrator.livezhengren.AppTestSupport.advance;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.AppTestSupport.follow;
import static com.example.administrator.livezhengren.AppTestSupport.launch;
import static com.example.administrator.livezhengren.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.administrator.livezhengren.AppLauncherActivity;
import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.extra.activity.SelectMajorActivity;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** X1: choosing the major from the home tab (the home reloads for it) and at the first start (the main screen opens). */
@RunWith(RobolectricTestRunner.class)
public class X1SelectMajorTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    private static Activity choose(Activity select, String major) {
        RecyclerView children = (RecyclerView) select.findViewById(R.id.rv_child);
        // The majors come from the server, so the list can still be empty right after the screen
        // opens.
        waitUntil("the majors", () -> children.getChildCount() > 0);
        clickText(children, major);
        assertTrue(select.isFinishing());
        // The choice is stored in the app preferences before the screen closes.
        assertEquals(major, MingToolSPHelper.getInstance("SP_NAME_APP").getString("SP_SELECTMAJOR_COURSENAME"));
        return select;
    }

    @Test
    public void fromHomeTheHomeReloadsForTheNewMajor() {
        Screens.ready();
        MainActivity main = launch(MainActivity.class);
        View camps = main.findViewById(R.id.ll_active_container);
        // allTexts also walks rows scrolled out of sight, so the campaign is found anywhere in the
        // container.
        waitUntil("the home of 护士资格", () -> Screens.allTexts(camps).contains("寒假集训营"));
        assertTrue(main.findViewById(R.id.llTopNews).isShown());
        choose(Screens.tap(main, R.id.tv_selectMajor), "药学职称");
        // The new major's id is stored alongside its name.
        assertEquals(12, MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID"));
        // Both conditions are needed: the new campaign being present and the old one gone shows
        // the campaigns were replaced, not appended to.
        waitUntil("the home of 药学职称", () -> Screens.allTexts(camps).contains("药学冲刺营") && !Screens.allTexts(camps).contains("寒假集训营"));
        // The headline strip shown for the first major is hidden after the switch.
        assertFalse("another major's headlines", main.findViewById(R.id.llTopNews).isShown());
    }

    @Test
    public void atTheFirstStartTheChoiceOpensMain() {
        AppTestSupport.notFirstLaunch();
        Activity launcher = launch(AppLauncherActivity.class);
        // Advances time so the launcher can move on to its next screen before it is followed.
        advance(1000);
        Activity select = follow(launcher);
        // No major was stored in this test, and the launcher goes to the select screen.
        assertTrue(select instanceof SelectMajorActivity);
        choose(select, "护士资格");
        // The chosen major's parent id is stored too.
        assertEquals(1, MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_PARENTID"));
        // At the first start, finishing the choice opens the main screen.
        assertTrue(follow(select) instanceof MainActivity);
    }
}

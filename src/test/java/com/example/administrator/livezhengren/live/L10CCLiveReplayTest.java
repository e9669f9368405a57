/*
 * Enters the CC replay room through Live.enterReplay and checks the teacher's name, the "0" shown
 * and the empty chat text, then lets time pass and pauses the room so it reports the watch time.
 * The report is read back from the test server through the my-lives request for the logged-in user
 * id kept in shared preferences.
 */
package com.example.administrator.livezhengren.live;

import static com.example.administrator.livezhengren.AppTestSupport.call;

import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.model.request.RequestMyLiveEntity;
import com.example.administrator.livezhengren.model.response.ResponseMyLiveEntity;
import com.example.administrator.livezhengren.project.cclive.replay.CCLiveReplayActivity;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** L10: the CC replay room entered from L3: the unit's teacher and gifts, its chat page, the watch time reported on leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Live.TALL)
public class L10CCLiveReplayTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void replayShowsTheUnitAndReportsTheTimeWatched() {
        CCLiveReplayActivity replay = Live.enterReplay(app.server);
        Live.shows(replay, "李明", "0", "还没有人发言");

        // Advancing the clock 4000 ms before the pause gives the room a watch time to report; the
        // pause is the leaving step that sends it.
        AppTestSupport.advance(4000);
        AppTestSupport.pause(replay);
        final int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        // The class holds 4 units and one was watched, so its live progress reads 1 / 4 = 25; the
        // wait covers the report reaching the server some time after the pause.
        AppTestSupport.waitUntil("the watched unit on the server (1 of the class's 4)", () -> MingToolGsonHelper.toBean(
                call(new RequestMyLiveEntity(userId)), ResponseMyLiveEntity.class).getData().getClassList().get(0).getLiveProcess() == 25);
    }
}

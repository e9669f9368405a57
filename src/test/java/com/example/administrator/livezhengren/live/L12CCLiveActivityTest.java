/*
 * Fetches unit 2001's detail from the test server, logs into its CC room through CCLiveManager
 * with the unit's CC user id, room id and room command, and starts CCLiveActivity only after that
 * asynchronous login has succeeded. A message typed in LivingLaunchCommentActivity is then
 * expected back in the room's chat, prefixed with the viewer name given at login.
 */
package com.example.administrator.livezhengren.live;

import static com.example.administrator.livezhengren.AppTestSupport.call;
import static com.example.administrator.livezhengren.AppTestSupport.clickText;
import static com.example.administrator.livezhengren.live.Live.root;
import static org.junit.Assert.fail;

import android.widget.EditText;

import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.example.administrator.livezhengren.AppTestSupport;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.request.RequestLiveUnitDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveUnitDetailEntity;
import com.example.administrator.livezhengren.project.cclive.CCLiveActivity;
import com.example.administrator.livezhengren.project.cclive.LivingLaunchCommentActivity;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.zhengren.rmyxw.cclive.CCLiveLoginInfo;
import com.zhengren.rmyxw.cclive.CCLiveManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * L12: the older live room. Nothing in the program starts it (CCLivePlayActivity superseded it), so the test logs into
 * the CC room of the bought unit 2001 as the program does before a room opens, then opens it the way its own
 * launch(ctx) does; its chat shows what the user sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Live.TALL)
public class L12CCLiveActivityTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void olderRoomChats() {
        int userId = Live.started(11, true);
        // Class 201 is marked bought so unit 2001 is the bought unit whose room the test logs
        // into.
        app.server.markBought(userId, 3, 201);
        // The unit detail's data bean supplies the CC user id, room id and room command the login
        // below needs.
        ResponseLiveDetailEntity.DataBean.ResourseListBean.UnitListBean unit = MingToolGsonHelper.toBean(
                call(new RequestLiveUnitDetailEntity(2001, userId)), ResponseLiveUnitDetailEntity.class).getData();
        // A one-element array lets the anonymous listener set the flag, since a plain local
        // boolean cannot be reassigned from inside it.
        final boolean[] admitted = {false};
        // "demo" is the viewer name, which the chat line at the end echoes as "demo：".
        CCLiveManager.getInstance().loginLive(new CCLiveLoginInfo(unit.getCcUserId(), unit.getUnitRoomId(), "demo",
                unit.getUnitLiveCommond(), String.valueOf(userId)), new DWLiveLoginListener() {
            @Override
            public void onLogin(TemplateInfo template, Viewer viewer, RoomInfo room, PublishInfo publish) {
                admitted[0] = true;
            }

            @Override
            public void onException(DWLiveException e) {
                // A login error fails the test at once with the SDK's message instead of leaving
                // the wait below to run out.
                fail(e.getMessage());
            }
        });
        // The room is launched only after the login callback, as the program does before any room
        // opens.
        AppTestSupport.waitUntil("the CC room login", () -> admitted[0]);

        CCLiveActivity.launch(Live.host());
        CCLiveActivity room = Live.next(CCLiveActivity.class);
        // The "说点什么..." prompt opens the separate comment screen rather than an inline input.
        clickText(root(room), "说点什么...");
        LivingLaunchCommentActivity comment = Live.next(LivingLaunchCommentActivity.class);
        ((EditText) comment.findViewById(R.id.et_launch_comment)).setText("老师好");
        clickText(root(comment), "发送");
        // The sent text shows in the room's chat after the viewer name, both checked as separate
        // texts.
        Live.shows(room, "demo：", "老师好");
    }
}

/*
 * Connects the app to the CC live SDK. init hands the Application to the SDK engine. loginLive and
 * loginReplay copy the app's login info into the SDK's own login objects, register a listener that
 * wraps the caller's, and then start the login. The wrapping listeners store the TemplateInfo from
 * each successful login before passing the callback on, so isDocMode, isDocEnabled and
 * canSwitchVideo report on the last successful login of each kind. All three are false until such
 * a login has happened.
 */
package com.zhengren.rmyxw.cclive;

import android.app.Application;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveEngine;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;

/**
 * The app's entry to the CC live SDK: starts it, logs into live rooms and replays, and remembers
 * the template of the last room entered (whether it shows a document).
 */
public class CCLiveManager {
    /**
     * The only instance; the templates live on it, so callers must go through getInstance for the
     * flags to match their logins.
     */
    private static final CCLiveManager INSTANCE = new CCLiveManager();

    /**
     * Set only by a successful live login; null before the first one, and left unchanged by a
     * failed login or by any replay login.
     */
    private TemplateInfo liveTemplate;
    /**
     * Set only by a successful replay login; live logins never touch it.
     */
    private TemplateInfo replayTemplate;

    public static CCLiveManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        DWLiveEngine.init(application);
    }

    /**
     * Five fields are copied, the app's viewer id going in as the custom UA. The parameters are
     * registered on the SDK instance first and the login is started after.
     */
    public void loginLive(CCLiveLoginInfo info, final DWLiveLoginListener listener) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setUserId(info.getCcUserId());
        loginInfo.setRoomId(info.getRoomId());
        loginInfo.setViewerName(info.getViewerName());
        loginInfo.setViewerToken(info.getViewerToken());
        loginInfo.setViewerCustomua(info.getViewerCustomUa());
        DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
            @Override
            public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                // Stored before forwarding, so the caller's onLogin can already query isDocMode.
                liveTemplate = templateInfo;
                listener.onLogin(templateInfo, viewer, roomInfo, publishInfo);
            }

            @Override
            public void onException(DWLiveException e) {
                // Failures are passed on unchanged, and liveTemplate keeps whatever an earlier
                // login left.
                listener.onException(e);
            }
        }, loginInfo);
        DWLive.getInstance().startLogin();
    }

    /**
     * Compared with a live login, this also sends the live and record ids but no custom UA.
     */
    public void loginReplay(CCLiveReplayLoginInfo info, final DWLiveReplayLoginListener listener) {
        ReplayLoginInfo loginInfo = new ReplayLoginInfo();
        loginInfo.setUserId(info.getCcUserId());
        loginInfo.setRoomId(info.getRoomId());
        loginInfo.setLiveId(info.getLiveId());
        loginInfo.setRecordId(info.getRecordId());
        loginInfo.setViewerName(info.getViewerName());
        loginInfo.setViewerToken(info.getViewerToken());
        DWLiveReplay.getInstance().setLoginParams(new DWLiveReplayLoginListener() {
            @Override
            public void onLogin(TemplateInfo templateInfo) {
                // Stored before forwarding, so isDocEnabled is already current inside the caller's
                // onLogin.
                replayTemplate = templateInfo;
                listener.onLogin(templateInfo);
            }

            @Override
            public void onException(DWLiveException e) {
                listener.onException(e);
            }
        }, loginInfo);
        DWLiveReplay.getInstance().startLogin();
    }

    /** Whether the live room last entered shows a document beside the video. */
    public boolean isDocMode() {
        // pdfView must be exactly the string "1". Any other value, such as "0" or null, counts as
        // no document.
        return liveTemplate != null && "1".equals(liveTemplate.getPdfView());
    }

    /** Whether the replay last opened has a document. */
    public boolean isDocEnabled() {
        return replayTemplate != null && "1".equals(replayTemplate.getPdfView());
    }

    /** Video and document can swap places only when the room has both. */
    public boolean canSwitchVideo() {
        // Reads only the live template, so the result after a replay login is still that of the
        // last live room.
        return isDocMode();
    }
}

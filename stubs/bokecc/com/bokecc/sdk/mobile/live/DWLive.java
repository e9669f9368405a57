// Plain stand-in for the Bokecc (CC) live SDK: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.Exception.ErrorCode;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The live room. Login admits the viewer named in the login details to the room they name (there
 * is no CC service to ask); a public chat line the viewer sends comes back to the room listener.
 * No stream exists, so start/stop only move the room state. Callbacks arrive on the main thread.
 */
public class DWLive {
    public enum PlayStatus { PLAYING, PREPARING }

    private static final DWLive INSTANCE = new DWLive();

    private DWLiveLoginListener loginListener;
    private LoginInfo loginInfo;
    private Viewer viewer;
    private DWLiveListener liveListener;
    private View docView;
    private DWLivePlayer player;
    private boolean started;

    public static DWLive getInstance() {
        return INSTANCE;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener listener, LoginInfo info) {
        loginListener = listener;
        loginInfo = info;
    }

    public void startLogin() {
        final DWLiveLoginListener listener = loginListener;
        final LoginInfo info = loginInfo;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info == null || TextUtils.isEmpty(info.getUserId()) || TextUtils.isEmpty(info.getRoomId())) {
                    listener.onException(new DWLiveException(ErrorCode.INVALID_REQUEST, "登录信息不完整"));
                    return;
                }
                viewer = new Viewer(info.getViewerCustomua(), info.getViewerName());
                // A video room with chat; there is no document service behind this stand-in.
                listener.onLogin(new TemplateInfo("1", "0", "0"), viewer, new RoomInfo(info.getRoomId()), new PublishInfo());
            }
        });
    }

    public Viewer getViewer() {
        return viewer;
    }

    public void setDWLivePlayParams(DWLiveListener listener, Context context, View docView, DWLivePlayer player) {
        setDWLivePlayParams(listener, context);
        this.docView = docView;
        this.player = player;
    }

    public void setDWLivePlayParams(DWLiveListener listener, Context context) {
        liveListener = listener;
    }

    public void setDWLivePlayDocView(View docView) {
        this.docView = docView;
    }

    public void setDWLivePlayer(DWLivePlayer player) {
        this.player = player;
    }

    public void start(Surface surface) {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        liveListener = null;
        docView = null;
        player = null;
    }

    /** The line comes back to the room listener as a public message from the logged-in viewer. */
    public void sendPublicChatMsg(String msg) {
        final DWLiveListener listener = liveListener;
        if (listener == null || viewer == null || TextUtils.isEmpty(msg)) {
            return;
        }
        String time = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date());
        final ChatMessage message = new ChatMessage(viewer.getId(), viewer.getName(), "", "student", msg, time, "0", true);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPublicChatMessage(message);
            }
        });
    }
}

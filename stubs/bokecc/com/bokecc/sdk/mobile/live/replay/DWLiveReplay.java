// Plain stand-in for the Bokecc (CC) live SDK: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.Exception.ErrorCode;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;

/**
 * A recorded room. Login admits the viewer to the recording the login details name (there is no
 * CC service to ask); no recording exists, so start/stop only move the replay state.
 */
public class DWLiveReplay {
    private static final DWLiveReplay INSTANCE = new DWLiveReplay();

    private DWLiveReplayLoginListener loginListener;
    private ReplayLoginInfo loginInfo;
    private DWLiveReplayListener replayListener;
    private View docView;
    private DWReplayPlayer player;
    private float speed = 1f;
    private boolean started;

    public static DWLiveReplay getInstance() {
        return INSTANCE;
    }

    public void setLoginParams(DWLiveReplayLoginListener listener, ReplayLoginInfo info) {
        loginListener = listener;
        loginInfo = info;
    }

    public void startLogin() {
        final DWLiveReplayLoginListener listener = loginListener;
        final ReplayLoginInfo info = loginInfo;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info == null || TextUtils.isEmpty(info.getUserId()) || TextUtils.isEmpty(info.getRoomId())
                        || TextUtils.isEmpty(info.getRecordId())) {
                    listener.onException(new DWLiveException(ErrorCode.INVALID_REQUEST, "登录信息不完整"));
                    return;
                }
                listener.onLogin(new TemplateInfo("1", "0", "0"));
            }
        });
    }

    public void setReplayParams(DWLiveReplayListener listener, Context context) {
        replayListener = listener;
    }

    public void setReplayDocView(View docView) {
        this.docView = docView;
    }

    public void setReplayPlayer(DWReplayPlayer player) {
        this.player = player;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void start(Surface surface) {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        replayListener = null;
        docView = null;
        player = null;
    }
}

// Plain stand-in for the Bokecc (CC) live SDK: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.text.TextUtils;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** The replay player; DWLiveReplay hands it no recording here, so it shows no video. */
public class DWReplayPlayer extends IjkMediaPlayer {
    public DWReplayPlayer(Context context) {
        super();
    }

    public boolean isPlayable() {
        return !TextUtils.isEmpty(getDataSource());
    }
}

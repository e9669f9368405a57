// Plain stand-in for the Bokecc (CC) live SDK: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.bokecc.sdk.mobile.live;

import android.content.Context;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** The live room player; DWLive hands it no stream here, so it shows no video. */
public class DWLivePlayer extends IjkMediaPlayer {
    public DWLivePlayer(Context context) {
        super();
    }
}

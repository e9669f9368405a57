// Plain stand-in for the Aliyun VOD player SDK 3.x: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.aliyun.vodplayer.media;

/**
 * This stub interface declares only the nested enums and listener types and no player methods,
 * unlike the SDK's interface, so playback calls must go through AliyunVodPlayer itself.
 */
public interface IAliyunVodPlayer {
    enum PlayerState { Idle, Prepared, Started, Paused, Stopped, Completed, Error }
    enum VideoMirrorMode { VIDEO_MIRROR_MODE_NONE, VIDEO_MIRROR_MODE_HORIZONTAL, VIDEO_MIRROR_MODE_VERTICAL }
    enum VideoRotate { ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270 }
    enum VideoScalingMode { VIDEO_SCALING_MODE_SCALE_TO_FIT, VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING }

    interface OnPreparedListener { void onPrepared(); }
    interface OnCompletionListener { void onCompletion(); }
    interface OnErrorListener { void onError(int code, int extra, String msg); }
    interface OnInfoListener { void onInfo(int what, int extra); }
    interface OnFirstFrameStartListener { void onFirstFrameStart(); }
    interface OnStoppedListener { void onStopped(); }
    interface OnBufferingUpdateListener { void onBufferingUpdate(int percent); }
    interface OnLoadingListener { void onLoadStart(); void onLoadEnd(); void onLoadProgress(int percent); }
    interface OnSeekCompleteListener { void onSeekComplete(); }
    interface OnChangeQualityListener { void onChangeQualitySuccess(String finalQuality); void onChangeQualityFail(int code, String msg); }
    interface OnRePlayListener { void onReplaySuccess(); }
    interface OnAutoPlayListener { void onAutoPlayStarted(); }
    interface OnPcmDataListener { void onPcmData(byte[] data, int size); }
    interface OnTimeExpiredErrorListener { void onTimeExpiredError(); }
    interface OnUrlTimeExpiredListener { void onUrlTimeExpired(String vid, String quality); }
    interface OnCircleStartListener { void onCircleStart(); }
    interface OnVideoSizeChangedListener { void onVideoSizeChanged(int width, int height); }
}

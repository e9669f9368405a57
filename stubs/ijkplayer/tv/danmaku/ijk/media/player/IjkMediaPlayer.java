// Small stand-in for ijkplayer-java: only what this app calls, played by android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * Plays through android.media.MediaPlayer. Like ijkplayer, calls that need a prepared source
 * (start, pause, seekTo, stop, position, duration) do nothing or give 0 before there is one.
 */
public class IjkMediaPlayer extends AbstractMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private String dataSource;
    private boolean prepared;

    /**
     * Registers no MediaPlayer.OnErrorListener. Under the Android MediaPlayer contract, a playback
     * error then ends in onCompletion and reaches the app's completion listener, where ijkplayer
     * would report it to its own error listener.
     */
    public IjkMediaPlayer() {
        Events events = new Events();
        player.setOnPreparedListener(events);
        player.setOnCompletionListener(events);
        player.setOnBufferingUpdateListener(events);
        player.setOnInfoListener(events);
        player.setOnVideoSizeChangedListener(events);
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
        player.setDataSource(path);
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void start() {
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(long msec) {
        if (prepared) {
            // Casts to int, unlike ijkplayer's long seek, so positions past Integer.MAX_VALUE
            // milliseconds wrap.
            player.seekTo((int) msec);
        }
    }

    public void stop() {
        if (prepared) {
            player.stop();
            prepared = false;
        }
    }

    public void reset() {
        player.reset();
        prepared = false;
        dataSource = null;
    }

    public void release() {
        prepared = false;
        player.release();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    private class Events implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            notifyOnPrepared();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            notifyOnCompletion();
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            notifyOnBufferingUpdate(percent);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return notifyOnInfo(what, extra);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            notifyOnVideoSizeChanged(width, height);
        }
    }
}

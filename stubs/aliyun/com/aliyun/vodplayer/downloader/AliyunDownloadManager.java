// Plain stand-in for the Aliyun VOD player SDK 3.x (downloader): the vendor SDK and its service are not rebuilt; this lets the app's code run.
// A started download moves on STEP percent a second of the main looper's clock and saves an empty file: there is no VOD service to fetch from.
package com.aliyun.vodplayer.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.vodplayer.media.AliyunVidSts;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the list of videos to download and their states, and tells the listeners of every change
 * on the main thread. There is no VOD service or network behind it: a prepared video carries its
 * vid as title and size 0. A started download goes on where it stood; at 100% its file is saved
 * under the download folder, it leaves the list (Complete) and a waiting one starts.
 */
public class AliyunDownloadManager {
    /** Percent a running download moves on each second. */
    private static final int STEP = 10;
    private static AliyunDownloadManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AliyunDownloadInfoListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AliyunDownloadMediaInfo> medias = new ArrayList<>();
    private AliyunDownloadConfig config = new AliyunDownloadConfig();

    private AliyunDownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunDownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setDownloadConfig(AliyunDownloadConfig config) {
        this.config = config;
    }

    public void setDownloadInfoListener(AliyunDownloadInfoListener l) {
        listeners.clear();
        addDownloadInfoListener(l);
    }

    public void addDownloadInfoListener(AliyunDownloadInfoListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeDownloadInfoListener(AliyunDownloadInfoListener l) {
        listeners.remove(l);
    }

    /** Reports the video (the one in the list, if the vid is there already) to onPrepared. */
    public void prepareDownloadMedia(AliyunVidSts vidSts) {
        final String vid = vidSts == null ? null : vidSts.getVid();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AliyunDownloadMediaInfo info = find(vid);
                if (info == null) {
                    info = new AliyunDownloadMediaInfo(vid, vid);
                }
                if (TextUtils.isEmpty(vid)) {
                    info.setStatus(AliyunDownloadMediaInfo.Status.Error);
                    AliyunErrorCode error = AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_INPUTFILE;
                    for (AliyunDownloadInfoListener l : listeners) {
                        l.onError(info, error.getCode(), error.getDescription(context), null);
                    }
                    return;
                }
                List<AliyunDownloadMediaInfo> infos = Collections.singletonList(info);
                for (AliyunDownloadInfoListener l : listeners) {
                    l.onPrepared(infos);
                }
            }
        });
    }

    public void addDownloadMedia(AliyunDownloadMediaInfo info) {
        if (!medias.contains(info)) {
            info.setStatus(AliyunDownloadMediaInfo.Status.Idle);
            medias.add(info);
        }
    }

    /** Starts the download, or queues it (onWait) while the configured number already run. */
    public void startDownloadMedia(AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo.Status status = info.getStatus();
        if (!medias.contains(info) || status == AliyunDownloadMediaInfo.Status.Start
                || status == AliyunDownloadMediaInfo.Status.Wait) {
            return;
        }
        if (countRunning() >= config.getMaxNums()) {
            info.setStatus(AliyunDownloadMediaInfo.Status.Wait);
            for (AliyunDownloadInfoListener l : listeners) {
                l.onWait(info);
            }
        } else {
            start(info);
        }
    }

    private void start(AliyunDownloadMediaInfo info) {
        info.setStatus(AliyunDownloadMediaInfo.Status.Start);
        for (AliyunDownloadInfoListener l : listeners) {
            l.onStart(info);
        }
        nextSecond(info, SystemClock.uptimeMillis() + 1000);
    }

    /** Counts from the planned time, not the run time, so that the steps keep to the clock. */
    private void nextSecond(final AliyunDownloadMediaInfo info, final long at) {
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                progress(info, at);
            }
        }, info, at);
    }

    /** One second of a running download: on to the next step, or at 100% the saved file. */
    private void progress(AliyunDownloadMediaInfo info, long at) {
        info.setProgress(Math.min(100, info.getProgress() + STEP));
        for (AliyunDownloadInfoListener l : listeners) {
            l.onProgress(info, info.getProgress());
        }
        if (info.getProgress() < 100) {
            nextSecond(info, at + 1000);
            return;
        }
        File file = new File(config.getDownloadDir(), info.getVid() + ".mp4");
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            info.setStatus(AliyunDownloadMediaInfo.Status.Error);
            for (AliyunDownloadInfoListener l : listeners) {
                l.onError(info, AliyunErrorCode.ALIVC_ERR_NO_STORAGE_PERMISSION.getCode(), e.getMessage(), null);
            }
            startWaiting();
            return;
        }
        info.setSavePath(file.getPath());
        info.setStatus(AliyunDownloadMediaInfo.Status.Complete);
        medias.remove(info);
        for (AliyunDownloadInfoListener l : listeners) {
            l.onCompletion(info);
        }
        startWaiting();
    }

    public void stopDownloadMedia(AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo.Status status = info.getStatus();
        if (status != AliyunDownloadMediaInfo.Status.Start && status != AliyunDownloadMediaInfo.Status.Wait) {
            return;
        }
        info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
        handler.removeCallbacksAndMessages(info);
        for (AliyunDownloadInfoListener l : listeners) {
            l.onStop(info);
        }
        startWaiting();
    }

    public void stopDownloadMedias(List<AliyunDownloadMediaInfo> infos) {
        for (AliyunDownloadMediaInfo info : new ArrayList<>(infos)) {
            stopDownloadMedia(info);
        }
    }

    public void removeDownloadMedia(AliyunDownloadMediaInfo info) {
        if (medias.remove(info)) {
            handler.removeCallbacksAndMessages(info);
            info.setStatus(AliyunDownloadMediaInfo.Status.Delete);
            startWaiting();
        }
    }

    public List<AliyunDownloadMediaInfo> getDownloadingMedias() {
        return new ArrayList<>(medias);
    }

    /** Nothing is kept across runs, so the unfinished downloads are the ones in the list. */
    public List<AliyunDownloadMediaInfo> getUnfinishedDownload() {
        return getDownloadingMedias();
    }

    private AliyunDownloadMediaInfo find(String vid) {
        for (AliyunDownloadMediaInfo info : medias) {
            if (info.getVid().equals(vid)) {
                return info;
            }
        }
        return null;
    }

    private int countRunning() {
        int n = 0;
        for (AliyunDownloadMediaInfo info : medias) {
            if (info.getStatus() == AliyunDownloadMediaInfo.Status.Start) {
                n++;
            }
        }
        return n;
    }

    private void startWaiting() {
        for (AliyunDownloadMediaInfo info : medias) {
            if (info.getStatus() == AliyunDownloadMediaInfo.Status.Wait && countRunning() < config.getMaxNums()) {
                start(info);
            }
        }
    }
}

// Plain stand-in for the Aliyun VOD player SDK 3.x (downloader): the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.aliyun.vodplayer.downloader;

/** One video known to the downloader, with its download state. */
public class AliyunDownloadMediaInfo {
    public enum Status { Idle, Prepare, Wait, Start, Stop, Complete, Error, Delete }

    private final String vid;
    private final String title;
    private Status status = Status.Prepare;
    private int progress;
    private long size;
    private String savePath;

    AliyunDownloadMediaInfo(String vid, String title) {
        this.vid = vid;
        this.title = title;
    }

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public int getProgress() {
        return progress;
    }

    public long getSize() {
        return size;
    }

    /** The saved file of a completed download. */
    public String getSavePath() {
        return savePath;
    }

    void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    void setProgress(int progress) {
        this.progress = progress;
    }

    public Status getStatus() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }
}

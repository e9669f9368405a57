// Plain stand-in for the Aliyun VOD player SDK 3.x: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.aliyun.vodplayer.media;

/** What the player knows of the prepared media. */
public class AliyunMediaInfo {
    private int duration;
    private String postUrl;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }
}

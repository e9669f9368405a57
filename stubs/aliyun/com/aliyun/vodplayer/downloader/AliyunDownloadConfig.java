// Plain stand-in for the Aliyun VOD player SDK 3.x (downloader): the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadConfig {
    private String downloadDir;
    private String secretImagePath;
    private int maxNums = 2;

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public void setSecretImagePath(String secretImagePath) {
        this.secretImagePath = secretImagePath;
    }

    /** How many downloads run at once; the others wait. */
    public void setMaxNums(int maxNums) {
        this.maxNums = maxNums;
    }

    String getDownloadDir() {
        return downloadDir;
    }

    int getMaxNums() {
        return maxNums;
    }
}

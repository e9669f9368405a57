package com.example.administrator.livezhengren.utils.download;

import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.example.administrator.livezhengren.app.LiveZhengrenApplication;

/**
 * Configures the video download manager: the save folder, the encryption file copied by
 * AssetDatabase and two downloads at a time.
 */
public class DownloadInitializer {

    public static void configure() {
        AliyunDownloadConfig config = new AliyunDownloadConfig();
        config.setDownloadDir(AssetDatabase.getDirectory().getAbsolutePath());
        config.setSecretImagePath(AssetDatabase.getDatabaseFile().getAbsolutePath());
        config.setMaxNums(2);
        AliyunDownloadManager.getInstance(LiveZhengrenApplication.getInstance()).setDownloadConfig(config);
    }
}

/*
 * Handles download events for the whole app rather than for one screen. On completion it finds the
 * download row whose VedioUrl column equals the finished video's vid, sets the done flag, size and
 * save path, saves the row and posts an EventBus refresh event. Errors are only logged, and the
 * other events are ignored.
 */
package com.example.administrator.livezhengren.utils.download;

import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.example.administrator.livezhengren.app.LiveZhengrenApplication;
import com.example.administrator.livezhengren.model.eventbus.EventBusDownLoadRefrshEntity;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import cn.zhengren.dao.vediodownDao;
import cn.zhengren.entity.vediodown;

/**
 * Download listener that works without a screen: a finished video is marked done (with its size
 * in MB and saved file) in the download table and the download lists are told to refresh.
 */
public class GlobalDownloadInfoListener implements AliyunDownloadInfoListener {

    @Override
    public void onCompletion(AliyunDownloadMediaInfo info) {
        vediodownDao dao = LiveZhengrenApplication.getInstance().getDaoSession().getVediodownDao();
        List<vediodown> rows = dao.queryBuilder().where(vediodownDao.Properties.VedioUrl.eq(info.getVid())).list();
        // Only the first matching row is updated. With no match nothing is saved, but the refresh
        // is still posted.
        if (rows != null && rows.size() > 0) {
            vediodown row = rows.get(0);
            row.setIsDone(true);
            // Bytes become whole megabytes by integer division: 52,428,800 bytes gives 50, and
            // anything under 1 MB gives 0.
            row.setTotalSize((int) (info.getSize() / 1024 / 1024));
            row.setLocationurl(info.getSavePath());
            dao.save(row);
        }
        EventBus.getDefault().post(new EventBusDownLoadRefrshEntity());
    }

    @Override
    public void onError(AliyunDownloadMediaInfo info, int code, String msg, String requestId) {
        MingToolLogHelper.i(info.getTitle() + " 下载出错 " + code + " " + msg);
    }

    @Override
    public void onPrepared(List<AliyunDownloadMediaInfo> infos) {
    }

    @Override
    public void onStart(AliyunDownloadMediaInfo info) {
    }

    @Override
    public void onProgress(AliyunDownloadMediaInfo info, int percent) {
    }

    @Override
    public void onStop(AliyunDownloadMediaInfo info) {
    }

    @Override
    public void onWait(AliyunDownloadMediaInfo info) {
    }

    @Override
    public void onM3u8IndexUpdate(AliyunDownloadMediaInfo info, int index) {
    }
}

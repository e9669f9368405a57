/*
 * Lists the video downloads that have not finished and drives them through the Aliyun download
 * manager. initData loads the database rows whose isDone is null or false, then requests temporary
 * STS credentials. Only after that request succeeds does refreshDownloadList register the
 * DownloadListener, inflate one row per record and prepare each item that is not currently
 * downloading. Rows are kept in holderMap under the record's vedio url, which the code uses as the
 * Aliyun vid. The listener callbacks and the pause and delete handlers all find their row by that
 * key. onDestroy swaps the page's listener for a GlobalDownloadInfoListener.
 */
package com.example.administrator.livezhengren.project.video.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zhengren.dao.vediodownDao;
import cn.zhengren.entity.vediodown;

import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.app.LiveZhengrenApplication;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.utils.download.GlobalDownloadInfoListener;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusDownLoadRefrshEntity;
import com.example.administrator.livezhengren.model.response.ResponsePlayStsEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 正在下载的列表
 */
public class DownLoadingActivity extends MyActivity {
    /**
     * Used as the request tag in requestSts and again in onDestroy to cancel requests carrying
     * that tag.
     */
    public static final String TAG = "DownLoadingActivity";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tvDownloadingNum)
    TextView tvDownloadingNum;
    @BindView(R.id.tvAllStop)
    TextView tvAllStop;
    @BindView(R.id.tvAllStart)
    TextView tvAllStart;
    @BindView(R.id.llContent)
    LinearLayout llContent;

    //从数据库获取到的正在下载的列表
    ArrayList<vediodown> downloadList;
    //vid 对应的holder
    HashMap<String, DowningViewHolder> holderMap = new HashMap<>();

    //从服务器请求到的sts
    ResponsePlayStsEntity stsEntity;
    /**
     * Obtained with the application context in initData. Every click handler and listener callback
     * uses it, so they all rely on initData having run first.
     */
    AliyunDownloadManager downloadManager;//阿里云下载对象
    /**
     * Created only in refreshDownloadList, so it stays null when the STS request fails; in that
     * case onDestroy skips the listener swap.
     */
    DownLoadingActivity.DownloadListener downloadListener;//阿里云下载监听器
    vediodownDao videoDao; //数据库对象

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        //设置头部状态栏白底黑字
        MingToolStatusBarHelper.translucent(this);//沉浸式状态栏
        MingToolStatusBarHelper.setStatusBarLightMode(this);//状态栏白底黑字

        //需要下载的视频列表
        downloadList = new ArrayList<>();
        //获取下载列表
        List<vediodown> resultVideos = LiveZhengrenApplication.getInstance().getDaoSession().getVediodownDao().loadAll();
        // Keeps each non-null record not marked done; a null isDone counts as unfinished. Example:
        // rows with isDone null, false and true give a list of the first two.
        for(int i=0;i<resultVideos.size();i++){
            vediodown vediodown=resultVideos.get(i);
            if (vediodown!=null){
                if(vediodown.getIsDone()==null){
                    downloadList.add(vediodown);
                }else if(!vediodown.getIsDone()){
                    downloadList.add(vediodown);
                }
            }
        }
        if (downloadList==null){
            downloadList = new ArrayList<>();
        }

        downloadManager = AliyunDownloadManager.getInstance(getApplicationContext());//下载对象
        videoDao = LiveZhengrenApplication.getInstance().getDaoSession().getVediodownDao();//数据库对象

        //请求sts
        requestSts();
    }

    /**
     * 请求播放凭证
     */
    private void requestSts() {
        String url = "https://video-sts.example/getTmpInfo";
        // The loading dialog is shown in onStart and hidden in onFinish, which wraps both the
        // success and failure outcomes.
        HttpHelper.getWithTag(url, TAG, new Callback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                // A parse failure (null) or any statusCode other than 200 goes through onFailure,
                // so the same toast appears. The rows are then never built, and the page stays
                // empty.
                ResponsePlayStsEntity responsePlayCertificateEntity = MingToolGsonHelper.toBean(result, ResponsePlayStsEntity.class);
                if (responsePlayCertificateEntity == null || responsePlayCertificateEntity.statusCode != 200) {
                    onFailure(new Exception());
                    return;
                }
                //请求sts成功刷新列表
                stsEntity = responsePlayCertificateEntity;
                // stsEntity must be assigned before this call, because building the list reads its
                // keys to prepare downloads.
                refreshDownloadList();
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show("请求sts失败,本界面暂无法操作");

            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * 刷新下载列表
     */
    private void refreshDownloadList() {
        //设置下载监听器
        AliyunDownloadManager.getInstance(getApplicationContext()).setDownloadInfoListener(downloadListener = new DownloadListener());

        //处于下载状态的列表
        List<AliyunDownloadMediaInfo> downloadingMedias = downloadManager.getDownloadingMedias();
        // A null list from the manager is replaced with an empty one, so the loops below need no
        // null checks.
        if (downloadingMedias == null) {
            downloadingMedias = new ArrayList<>();
        }
        //未完成的列表
        List<AliyunDownloadMediaInfo> unfinishedDownloads = downloadManager.getUnfinishedDownload();
        if (unfinishedDownloads == null) {
            unfinishedDownloads = new ArrayList<>();
        }

        MingToolLogHelper.i(downloadingMedias + "==========================================" + unfinishedDownloads);

        // The count comes from the database records, not from the manager's lists.
        TextViewUtils.setTextSafely(tvDownloadingNum, "共" + downloadList.size() + "个课件正在下载");

        for (int i = 0; i < downloadList.size(); i++) {
            vediodown vediodown = downloadList.get(i);
            // Inflated with attachToRoot false and then added explicitly, so itemView is the row
            // itself, which the delete and completion code later removes.
            View itemView = LayoutInflater.from(this).inflate(R.layout.layout_downloading_video_item, llContent, false);
            llContent.addView(itemView);
            DowningViewHolder viewHolder = new DowningViewHolder(itemView);
            // The vedio url value serves as the Aliyun vid throughout: it is compared with getVid
            // and passed to setVid.
            holderMap.put(vediodown.getVedioUrl(), viewHolder);

            //寻找该项是否在未完成的列表里面
            AliyunDownloadMediaInfo downloadMediaInfo = null;
            // There is no break, so if several unfinished entries share the vid, the last one
            // wins.
            for (int j=0;j<unfinishedDownloads.size();j++){
                AliyunDownloadMediaInfo unfinishedDownloadMedia = unfinishedDownloads.get(j);
                if (unfinishedDownloadMedia.getVid().equals(vediodown.getVedioUrl())){
                    downloadMediaInfo = unfinishedDownloadMedia;
                }
            }
            // The record is known to the manager, so its title, progress and size are restored
            // from the manager's entry rather than the database.
            if (downloadMediaInfo != null) {
                //设置视频名字
                TextViewUtils.setTextSafely(viewHolder.tvName, downloadMediaInfo.getTitle());
                //设置进度条
                viewHolder.progress.setProgress(downloadMediaInfo.getProgress());
                //设置尺寸进度条
                int size = (int) (downloadMediaInfo.getSize() / 1024 / 1024);
                // The size is truncated to whole MB. Example: 52,428,800 bytes gives 50 MB;
                // progress 37 gives (int)(50 * 0.37) = 18, shown as "18MB/50MB". Progress 0 skips
                // the multiplication and shows 0.
                int progressSize = 0;
                if (downloadMediaInfo.getProgress() != 0) {
                    progressSize = (int) (size * (downloadMediaInfo.getProgress() / 100f));
                }
                viewHolder.tvSizeProgress.setText(progressSize + "MB/" + size + "MB");

                //判断这个视频是否正在下载
                boolean downloading = false;
                // An item counts as downloading only if its vid is present in
                // getDownloadingMedias.
                for (int j = 0; j < downloadingMedias.size(); j++) {
                    AliyunDownloadMediaInfo downloadingItem = downloadingMedias.get(j);
                    if (downloadingItem.getVid().equals(downloadMediaInfo.getVid())) {
                        downloading = true;
                        break;
                    }
                }
                // The item is not downloading, so it is shown paused and prepared again with the
                // current STS credentials. The result arrives in DownloadListener.onPrepared,
                // which adds the item to the manager if it is absent.
                if (!downloading) {
                    viewHolder.ivDownloadState.setImageResource(R.drawable.icon_downloading_item_start);
                    viewHolder.tvDownloadState.setText("暂停中");

                    AliyunVidSts vidSts = new AliyunVidSts();
                    vidSts.setVid(downloadMediaInfo.getVid());
                    vidSts.setAcId(stsEntity.access_key_id);
                    vidSts.setAkSceret(stsEntity.access_key_secret);
                    vidSts.setSecurityToken(stsEntity.security_token);
                    downloadManager.prepareDownloadMedia(vidSts);
                }
                //按钮状态
                else if (!(downloadMediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Idle
                        || downloadMediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Stop
                        || downloadMediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Prepare
                        || downloadMediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Error)) {
                    // Any status other than Idle, Stop, Prepare or Error shows the pause icon. A
                    // label is set only for Wait and Start, so other statuses keep the layout's
                    // text.
                    viewHolder.ivDownloadState.setImageResource(R.drawable.icon_downloading_item_pause);
                    if(downloadMediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Wait){
                        viewHolder.tvDownloadState.setText("等待中");
                    }else if(downloadMediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Start){
                        viewHolder.tvDownloadState.setText("开始下载");
                    }

                } else {
                    // Idle, Stop, Prepare and Error all show the start icon, the same status set
                    // that pauseListener and the start-all handler treat as startable.
                    viewHolder.ivDownloadState.setImageResource(R.drawable.icon_downloading_item_start);
                    viewHolder.tvDownloadState.setText("暂停中");
                }
            } else {
                //数据库还存在，但是阿里云下载器没有了，照旧设置信息，重新准备下载
                TextViewUtils.setTextSafely(viewHolder.tvName, vediodown.getName());
                // The record exists in the database but the manager has no entry for it. The row
                // shows zero progress, and the download is prepared again from the stored vid.
                viewHolder.progress.setProgress(0);
                viewHolder.tvSizeProgress.setText(0 + "MB" + "/" + 0+ "MB");
                viewHolder.ivDownloadState.setImageResource(R.drawable.icon_downloading_item_start);
                viewHolder.tvDownloadState.setText("暂停");

                //重新准备下载
                AliyunVidSts vidSts = new AliyunVidSts();
                vidSts.setVid(vediodown.getVedioUrl());
                vidSts.setAcId(stsEntity.access_key_id);
                vidSts.setAkSceret(stsEntity.access_key_secret);
                vidSts.setSecurityToken(stsEntity.security_token);
                downloadManager.prepareDownloadMedia(vidSts);
            }

            //暂停按钮
            viewHolder.ivDownloadState.setTag(vediodown.getVedioUrl());
            // The tag carries the vid; pauseListener reads it back to find the manager entry.
            viewHolder.ivDownloadState.setOnClickListener(pauseListener);

            //删除按钮
            viewHolder.ivDelete.setTag(vediodown.getVedioUrl());
            // The same vid tag lets deleteListener locate the manager entry, the database row and
            // the view holder.
            viewHolder.ivDelete.setOnClickListener(deleteListener);

        }
    }

    /**
     * Removes one item everywhere. It stops and then removes the manager entry if the vid is among
     * the unfinished downloads, deletes the matching database row, and removes the row view. It
     * then recounts the rows and posts a refresh event.
     */
    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            // A missing or empty tag means the view was not set up by refreshDownloadList; the
            // click is ignored.
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            //从下载列表中删除
            List<AliyunDownloadMediaInfo> downloadingMedias = downloadManager.getUnfinishedDownload();
            if (downloadingMedias==null){
                downloadingMedias=new ArrayList<AliyunDownloadMediaInfo>();
            }
            AliyunDownloadMediaInfo downloadingMedia=null;
            for(int i=0;i<downloadingMedias.size();i++){
                AliyunDownloadMediaInfo downloadingMediaInfo=downloadingMedias.get(i);
                if (downloadingMediaInfo.getVid().equals(tag)){
                    downloadingMedia=downloadingMediaInfo;
                    break;
                }
            }

            // The download is stopped before it is removed; when the manager has no entry, only
            // the database and the view are cleaned up.
            if (downloadingMedia != null) {
                //取消缓存的活动
                downloadManager.stopDownloadMedia(downloadingMedia);
                //从阿里云缓存里删除
                downloadManager.removeDownloadMedia(downloadingMedia);
            }
            //从本地数据库删除
            vediodown vediodown=videoDao.queryBuilder().where(vediodownDao.Properties.VedioUrl.eq(tag)).unique();
            // unique() yields null when no row matches, so a record already gone is skipped.
            if(vediodown!=null){
                videoDao.delete(vediodown);
            }

            //从界面移除
            DowningViewHolder holder = holderMap.get(tag);
            if (holder != null) {
                llContent.removeView(holder.itemView);
            }
            // The count is taken from the remaining child views, because downloadList itself is
            // not shrunk on delete.
            TextViewUtils.setTextSafely(tvDownloadingNum, "共" + llContent.getChildCount() + "个课件正在下载");

            // Lets other screens that subscribe to EventBusDownLoadRefrshEntity reload their
            // download data.
            EventBus.getDefault().post(new EventBusDownLoadRefrshEntity());
        }
    };

    /**
     * Toggles one item. It searches only getDownloadingMedias, so a vid not in that list makes the
     * click do nothing. The icon and label change later, in the DownloadListener onStart and
     * onStop callbacks, not here.
     */
    View.OnClickListener pauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            //获取下载列表
            List<AliyunDownloadMediaInfo> downloadingMedias = downloadManager.getDownloadingMedias();
            if (downloadingMedias == null) {
                downloadingMedias = new ArrayList<>();
            }
            MingToolLogHelper.i("========================点击暂停==============未完成=================" + downloadingMedias.size());
            AliyunDownloadMediaInfo downloadingMediaInfo = null;
            for (int i=0;i<downloadingMedias.size();i++){
                AliyunDownloadMediaInfo downloadingMedia=downloadingMedias.get(i);
                if (downloadingMedia.getVid().equals(tag)){
                    downloadingMediaInfo=downloadingMedia;
                    break;
                }
            }


            if (downloadingMediaInfo == null) {
                return;
            }
            MingToolLogHelper.i("========================点击暂停==============点击的视频=================" + downloadingMediaInfo.getTitle());
            //判断状态
            AliyunDownloadMediaInfo.Status status = downloadingMediaInfo.getStatus();
            MingToolLogHelper.i("========================点击暂停==============状态=================" + status);
            // Stop, Error, Idle and Prepare start the download; every other status stops it.
            if (status==AliyunDownloadMediaInfo.Status.Stop || status==AliyunDownloadMediaInfo.Status.Error
                    || status==AliyunDownloadMediaInfo.Status.Idle
                    || status==AliyunDownloadMediaInfo.Status.Prepare) {
                //开始下载
                downloadManager.startDownloadMedia(downloadingMediaInfo);
            } else {
                //暂停下载
                downloadManager.stopDownloadMedia(downloadingMediaInfo);
            }
        }
    };

    @OnClick({R.id.iv_back, R.id.tvAllStart, R.id.tvAllStop})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Starts each unfinished item whose status is Idle, Stop, Prepare or Error; items
            // already waiting or running are left alone.
            case R.id.tvAllStart:
                //获取未完成的列表  全部开始
                List<AliyunDownloadMediaInfo> downloadingMedias = downloadManager.getUnfinishedDownload();
                if (downloadingMedias == null) {
                    // Returning here has the same effect as break, since nothing follows the
                    // switch.
                    return;
                }
                for (int i = 0; i < downloadingMedias.size(); i++) {
                    AliyunDownloadMediaInfo downloadingMedia = downloadingMedias.get(i);
                    if (downloadingMedia.getStatus() == AliyunDownloadMediaInfo.Status.Idle
                            || downloadingMedia.getStatus() == AliyunDownloadMediaInfo.Status.Stop
                            || downloadingMedia.getStatus() == AliyunDownloadMediaInfo.Status.Prepare
                            || downloadingMedia.getStatus() == AliyunDownloadMediaInfo.Status.Error) {
                        //开始下载
                        downloadManager.startDownloadMedia(downloadingMedia);
                    }
                }
                break;
            // Stops the whole downloading list in a single manager call; the rows update through
            // the onStop callbacks.
            case R.id.tvAllStop:
                //获取下载列表
                List<AliyunDownloadMediaInfo> downloadingMedias2 = downloadManager.getDownloadingMedias();//获取正在下载的列表
                if (downloadingMedias2 == null) {
                    return;
                }
                downloadManager.stopDownloadMedias(downloadingMedias2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this page's listener, whose callbacks write to this activity's views, and adds a
        // new GlobalDownloadInfoListener in its place.
        if (downloadListener != null && downloadManager != null) {
            downloadManager.removeDownloadInfoListener(downloadListener);
            downloadManager.addDownloadInfoListener(new GlobalDownloadInfoListener());
        }
        // Cancels requests tagged TAG, which covers the STS request started in initData.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DownLoadingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_downloading;
    }

    //设置下载监听器
    class DownloadListener implements AliyunDownloadInfoListener {
        //准备
        @Override
        public void onPrepared(List<AliyunDownloadMediaInfo> list) {
            // Only the first entry of the list is used. An item already Complete goes straight to
            // onCompletion. Otherwise it is added to the manager unless a downloading entry with
            // the same vid exists, which avoids adding it twice.
            if (list != null && list.size() > 0) {
                MingToolLogHelper.i(list.size() + "=====================================" + list.get(0).getTitle() + "========" + String.valueOf(list.get(0)));
                AliyunDownloadMediaInfo info = list.get(0);
                if(info.getStatus()==AliyunDownloadMediaInfo.Status.Complete){
                    onCompletion(info);
                }else{
                    //首先判断该视频是否存在于缓存列表中
                    List<AliyunDownloadMediaInfo> downloadingMedias = downloadManager.getDownloadingMedias();
                    boolean exit = false;
                    for(int i=0; i<downloadingMedias.size(); i++){
                        if(downloadingMedias.get(i).getVid().equals(info.getVid())){
                            exit = true;
                            break;
                        }
                    }
                    if(!exit){
                        //添加到阿里云下载列表
                        downloadManager.addDownloadMedia(info);
                    }
                }
            }
        }

        /**
         * This and the following callbacks ignore items with no row on this page, such as rows
         * already deleted or completed.
         */
        @Override
        public void onStart(AliyunDownloadMediaInfo info) {
            String vid = info.getVid();
            DowningViewHolder holder = holderMap.get(vid);
            if (holder == null) {
                return;
            }
            holder.ivDownloadState.setImageResource(R.drawable.icon_downloading_item_pause);
            holder.tvDownloadState.setText("开始下载");
        }

        /**
         * The bar uses the callback's progress argument i, while the size text uses
         * info.getProgress(), with the same MB arithmetic as refreshDownloadList.
         */
        @Override
        public void onProgress(AliyunDownloadMediaInfo info, int i) {
            String vid = info.getVid();
            DowningViewHolder holder = holderMap.get(vid);
            if (holder == null) {
                return;
            }
            holder.ivDownloadState.setImageResource(R.drawable.icon_downloading_item_pause);
            holder.progress.setProgress(i);
            holder.tvDownloadState.setText("下载中");
            //设置尺寸进度条
            int size = (int) (info.getSize() / 1024 / 1024);
            int progressSize = 0;
            if (info.getProgress() != 0) {
                progressSize = (int) (size * (info.getProgress() / 100f));
            }
            holder.tvSizeProgress.setText(progressSize + "MB/" + size + "MB");
        }

        @Override
        public void onStop(AliyunDownloadMediaInfo info) {
            String vid = info.getVid();
            DowningViewHolder holder = holderMap.get(vid);
            if (holder == null) {
                return;
            }
            holder.ivDownloadState.setImageResource(R.drawable.icon_downloading_item_start);
            holder.tvDownloadState.setText("暂停");
        }

        /**
         * Removes the row and its map entry first, so a repeated completion for the same vid
         * returns at the holder check.
         */
        @Override
        public void onCompletion(AliyunDownloadMediaInfo info) {
            String vid = info.getVid();
            DowningViewHolder holder = holderMap.get(vid);
            if (holder == null) {
                return;
            }
            llContent.removeView(holder.itemView);
            holderMap.remove(vid);

            //更新数据库
            List<vediodown> arrayList=videoDao.queryBuilder().where(vediodownDao.Properties.VedioUrl.eq(info.getVid())).list();
            // The first matching record is marked done, with its size in whole MB and its save
            // path, so initData's filter leaves it out next time.
            if(arrayList!=null && arrayList.size()>0){
                vediodown vediodown=arrayList.get(0);
                vediodown.setIsDone(true);
                vediodown.setTotalSize((int)(info.getSize()/1024/1024));
                vediodown.setLocationurl(info.getSavePath());
                videoDao.save(arrayList.get(0));
            }

            EventBus.getDefault().post(new EventBusDownLoadRefrshEntity());
            TextViewUtils.setTextSafely(tvDownloadingNum, "共" + llContent.getChildCount() + "个课件正在下载");
            // When the last row has been removed, all listed downloads have finished.
            if (llContent.getChildCount() == 0) {
                ToastUtils.show("已全部下载完成");
            }
        }

        /**
         * The toast shows even when the item has no row. The row shows an error label with the
         * start icon, consistent with pauseListener starting items in Error status.
         */
        @Override
        public void onError(AliyunDownloadMediaInfo info, int i, String s, String s1) {
            ToastUtils.show("视频下载出错，请删除重新下载或者点击重试下载");
            MingToolLogHelper.i(info.getTitle() + "===" + i + "=======" + s + "=================" + s1);
            String vid = info.getVid();
            DowningViewHolder holder = holderMap.get(vid);
            if (holder == null) {
                return;
            }
            holder.tvDownloadState.setText("出错");
            holder.ivDownloadState.setImageResource(R.drawable.icon_downloading_item_start);

        }

        /**
         * A waiting item shows the pause icon, so a click goes to pauseListener's stop branch.
         */
        @Override
        public void onWait(AliyunDownloadMediaInfo info) {
            String vid = info.getVid();
            DowningViewHolder holder = holderMap.get(vid);
            if (holder == null) {
                return;
            }
            holder.tvDownloadState.setText("等待中");
            holder.ivDownloadState.setImageResource(R.drawable.icon_downloading_item_pause);
        }

        /**
         * M3U8 index updates need no display change here.
         */
        @Override
        public void onM3u8IndexUpdate(AliyunDownloadMediaInfo info, int index) {

        }
    }

    /**
     * Binds the views of one inflated row. itemView is kept so the row can be removed from
     * llContent on delete or completion.
     */
    static class DowningViewHolder {
        View itemView;
        @BindView(R.id.ivDownloadState)
        ImageView ivDownloadState;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvSizeProgress)
        TextView tvSizeProgress;
        @BindView(R.id.progress)
        ProgressBar progress;
        @BindView(R.id.tvDownloadState)
        TextView tvDownloadState;
        @BindView(R.id.ivDelete)
        ImageView ivDelete;

        DowningViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

    }

}

/*
 * Shows the videos whose downloads have finished, grouped by course and then by chapter, under a
 * header that counts unfinished downloads and offers a long-press clear. initView registers for
 * refresh events, builds the list from the greenDAO table through dealData, then asks the server
 * for the user's purchased course types. If the server returns an empty list, a non-cancelable
 * dialog appears, and each of its buttons finishes the activity. dealData runs again on every
 * refresh event and after clearing, and it rebuilds both lists and the adapter each time. Tapping
 * a course posts its chapters as a sticky event and then opens the finished-downloads screen.
 */
package com.example.administrator.livezhengren.project.video.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zhengren.dao.vediodownDao;
import cn.zhengren.entity.vediodown;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.app.LiveZhengrenApplication;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.utils.download.AssetDatabase;
import com.example.administrator.livezhengren.utils.download.DownloadInitializer;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusDownLoadRefrshEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusDownOverEntity;
import com.example.administrator.livezhengren.model.request.RequestUserBuyCourseTypeEntity;
import com.example.administrator.livezhengren.model.response.ResponseUserBuyedCourseTypeEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.code.MingToolFileHelper;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.MingToolStorageCardHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.dialog.MingUIBaseDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频下载管理
 */

public class DownLoadVideoManagerActivity extends MyActivity {
    /**
     * Records whose isDone is null or false. Only the size of this list is used: for the header
     * count and to decide whether the in-progress screen may open.
     */
    ArrayList<vediodown> downloadingVideos = new ArrayList<>();//正在下载的视频
    /**
     * Finished downloads grouped by class id, in the order each class id first appears among the
     * loaded records. This list is passed to the adapter as its data.
     */
    ArrayList<CourseItem>courseItems=new ArrayList<>();
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.tvSDAvailableSize)
    TextView tvSDAvailableSize;
    /**
     * Tag for this screen's HTTP requests, so onDestroy can cancel any still in flight.
     */
    public static final String TAG = "DownLoadVideoManagerActivity";
    /**
     * Item types returned by ChapterItem and VideoItem from getItemType.
     */
    public static final int ITEM_TYPE_CHAPTER = 0;
    public static final int ITEM_TYPE_VIDEO = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_video_manager;
    }

    @Override
    protected void initView() {
        // Registration must happen before events can reach dealData. It is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        DownloadInitializer.configure();

        // dealData never reads its argument, so passing null here works the same as receiving a
        // refresh event.
        dealData(null);
        checkBoughtCourses();
    }

    private void checkBoughtCourses() {
        // Falls back to user id 0 when none is stored, and the request is still sent with that
        // value.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
        HttpHelper.postWithTag(new RequestUserBuyCourseTypeEntity(userId),
                TAG,
                new Callback() {
                    @Override
                    public void onSuccess(String response) {
                        // The response can arrive after the activity has been closed, so the
                        // callback returns without touching views or showing a dialog.
                        if (ActivityUtils.isActivityInvalid(DownLoadVideoManagerActivity.this)) {
                            return;
                        }
                        if (ViewUtils.isNull(rvContent)) {
                            return;
                        }
                        ResponseUserBuyedCourseTypeEntity entity = MingToolGsonHelper.toBean(response, ResponseUserBuyedCourseTypeEntity.class);
                        // The dialog is shown only when the response parses and its data list is
                        // null or empty. A parse result of null, or at least one purchased course
                        // type, leaves the screen unchanged.
                        if (entity != null && (entity.getData() == null || entity.getData().size() == 0)) {
                            // Posting through the RecyclerView runs the dialog creation on the UI
                            // thread.
                            rvContent.post(new Runnable() {
                                @Override
                                public void run() {
                                    Dialog dialog = new DownloadNotifyDialog(DownLoadVideoManagerActivity.this).show();
                                    if (dialog != null) {
                                        // With the dialog non-cancelable, back and outside taps do
                                        // nothing. The user must press one of its buttons, and
                                        // every button finishes this activity.
                                        dialog.setCancelable(false);
                                    }

                                }
                            });

                        }
                    }

                    // Failures are ignored, so the downloaded list stays usable offline.
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    /**
     * Called on the main thread for each refresh event, and directly with null from initView and
     * clearDownloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealData(EventBusDownLoadRefrshEntity entity) {
        vediodownDao entityDao = LiveZhengrenApplication.getInstance().getDaoSession().getVediodownDao();
        List<vediodown> vediodowns = entityDao.loadAll();
        MingToolLogHelper.i(vediodowns.size() + "==================下载视频数量=================");
        // Both lists are emptied first so that repeated calls rebuild them rather than append
        // duplicates.
        downloadingVideos.clear();
        courseItems.clear();
        for (int i = 0; i < vediodowns.size(); i++) {
            vediodown vediodown = vediodowns.get(i);
            // A null isDone counts as not finished, so that record goes to downloadingVideos.
            if (vediodown.getIsDone() != null && vediodown.getIsDone()) {// 已下载完成
                // A record marked done whose local file is gone is deleted from the table during
                // the loop and does not appear in the list.
                if (MingToolFileHelper.isFileExists(vediodown.getLocationurl())) {// 文件存在
                    CourseItem currentCourseItem = null;
                    // Linear search for an existing course with the same class id. The first
                    // record of each class creates the course.
                    for (int j = 0; j < courseItems.size(); j++) {
                        CourseItem item = courseItems.get(j);
                        if (item.courseId.equals(vediodown.getClassId())) {
                            currentCourseItem = item;
                            break;
                        }

                    }
                    // A new course starts with one chapter that holds this video.
                    if (currentCourseItem == null) {
                        currentCourseItem = new CourseItem(vediodown.getClassId(), vediodown.getClassName());

                        ChapterItem header = new ChapterItem(vediodown.getChapterId(), vediodown.getChapterName());
                        VideoItem item = new VideoItem(vediodown.getVedioUrl(), vediodown.getName(), vediodown.getLocationurl());
                        // A missing size becomes 0, because bindCourse later unboxes totalSize
                        // when it adds sizes up.
                        if (vediodown.getTotalSize() == null) {
                            item.setTotalSize(0);
                        } else {
                            item.setTotalSize(vediodown.getTotalSize());
                        }
                        // The database entity is kept with the item, so a screen that receives the
                        // chapters can reach the full record.
                        item.videoEntity = vediodown;
                        header.addSubItem(item);

                        currentCourseItem.addChapter(header);
                        courseItems.add(currentCourseItem);
                    } else {
                        // Inside a known course, the chapter is looked up by id. For example,
                        // records (A, chapter 1), (A, chapter 2), (A, chapter 1) give course A
                        // with chapter 1 holding two videos and chapter 2 holding one.
                        ChapterItem currentChapterItem = null;
                        for (int j = 0; j < currentCourseItem.chapters.size(); j++) {
                            ChapterItem chapterItem = currentCourseItem.chapters.get(j);
                            if (chapterItem.chapterId.equals(vediodown.getChapterId())) {
                                currentChapterItem = chapterItem;
                                break;
                            }
                        }
                        if (currentChapterItem == null) {
                            ChapterItem item = new ChapterItem(vediodown.getChapterId(), vediodown.getChapterName());
                            VideoItem videoItem = new VideoItem(vediodown.getVedioUrl(), vediodown.getName(), vediodown.getLocationurl());
                            if (vediodown.getTotalSize() == null) {
                                videoItem.setTotalSize(0);
                            } else {
                                videoItem.setTotalSize(vediodown.getTotalSize());
                            }
                            videoItem.videoEntity = vediodown;
                            item.addSubItem(videoItem);
                            currentCourseItem.addChapter(item);
                        } else {
                            VideoItem videoItem = new VideoItem(vediodown.getVedioUrl(), vediodown.getName(), vediodown.getLocationurl());
                            if (vediodown.getTotalSize() == null) {
                                videoItem.setTotalSize(0);
                            } else {
                                videoItem.setTotalSize(vediodown.getTotalSize());
                            }
                            videoItem.videoEntity = vediodown;
                            currentChapterItem.addSubItem(videoItem);
                        }
                    }
                } else {//文件不存在 删除数据库记录
                    entityDao.delete(vediodown);
                }
            } else {
                downloadingVideos.add(vediodown);
            }
        }

        // The layout manager, adapter and header are recreated on every call, so the header count
        // always matches the current downloadingVideos.
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        DownloadCourseAdapter adapter = new DownloadCourseAdapter();
        adapter.addHeaderView(createHeaderView());
        rvContent.setAdapter(adapter);
        adapter.setNewData(courseItems);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                Object obj = adapter.getItem(pos);
                if (obj == null) {
                    return;
                }
                // Every data item in this adapter is a CourseItem, so the cast holds.
                CourseItem courseItem = (CourseItem) obj;
                ArrayList<ChapterItem> chapterItems = courseItem.chapters;
                if (chapterItems == null) {
                    chapterItems = new ArrayList<>();
                }
                // The event is posted sticky so DownLoadOverActivity still receives the chapters
                // after it starts and registers. A null chapter list is sent as an empty list
                // instead.
                EventBus.getDefault().postSticky(new EventBusDownOverEntity(chapterItems));
                DownLoadOverActivity.start(DownLoadVideoManagerActivity.this);
            }
        });

    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(DownLoadVideoManagerActivity.this).inflate(R.layout.layout_download_video_manager_headerview, null);
        TextView tvDownloadingNum = (TextView) headerView.findViewById(R.id.tvDownloadingNum);
        // The count is fixed when the header is built. With 3 unfinished records the text reads
        // 共3个课件正在下载.
        TextViewUtils.setTextSafely(tvDownloadingNum, "共" + downloadingVideos.size() + "个课件正在下载");
        View llGoDownloading = headerView.findViewById(R.id.llGoDownloading);
        llGoDownloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing in progress, a toast is shown instead of opening
                // DownLoadingActivity.
                if (downloadingVideos.size() == 0) {
                    ToastUtils.show("没有正在下载的课件");
                    return;
                } else {
                    DownLoadingActivity.start(DownLoadVideoManagerActivity.this);
                }
            }
        });

        TextView tvClear = (TextView) headerView.findViewById(R.id.tvClear);
        // Clearing starts only on a long press, because it deletes every download with no
        // confirmation.
        tvClear.setLongClickable(true);
        tvClear.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                MingToolLogHelper.i("=============================onLongClick=================");
                clearDownloads();
                return true;
            }
        });
        return headerView;
    }

    /**
     * Removes unfinished download tasks, then every table row, then the download directory, and
     * then rebuilds the list. Any exception from the download manager is swallowed, so the table
     * and file cleanup still run after it.
     */
    private void clearDownloads() {
        try {
            AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(getApplicationContext());
            List<AliyunDownloadMediaInfo> list = downloadManager.getUnfinishedDownload();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    downloadManager.removeDownloadMedia(list.get(i));
                }
            }
        } catch (Exception e) {
        }
        LiveZhengrenApplication.getInstance().getDaoSession().getVediodownDao().deleteAll();
        boolean clearSuccess = MingToolFileHelper.deleteDir(AssetDatabase.getDownloadPath(DownLoadVideoManagerActivity.this));
        // The toast depends only on the directory deletion result. The table has already been
        // emptied either way.
        if (clearSuccess) {
            ToastUtils.show("清理完成");
        }
        // Reloading shows an empty course list and a header count of 0.
        dealData(null);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回

                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Free space is refreshed on every resume, so returning from a download or a clear shows
        // the current value.
        TextViewUtils.setTextSafely(tvSDAvailableSize, "可用空间：" + MingToolStorageCardHelper.getSDAvailableSize(this));
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before unregistering, which keeps a late response from
        // reaching this closing screen.
        HttpHelper.cancel(TAG);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * One course row. It is an inner class, so each instance holds a reference to the activity.
     * The setters turn null into an empty string, but the constructor used by dealData stores
     * values as given.
     */
    class CourseItem {
        String courseId;
        String courseName;
        ArrayList<ChapterItem> chapters;

        public void setCourseId(String courseId) {
            if (courseId == null) {
                courseId = "";
            }
            this.courseId = courseId;
        }

        public void setCourseName(String courseName) {
            if (courseName == null) {
                courseName = "";
            }
            this.courseName = courseName;
        }

        public CourseItem(String courseId, String courseName) {
            this.courseId = courseId;
            this.courseName = courseName;
        }

        /**
         * The chapter list is created on the first add. dealData adds a chapter to every course it
         * creates, so bindCourse always finds a list to loop over.
         */
        public void addChapter(ChapterItem chapterItem) {
            if (this.chapters == null) {
                this.chapters = new ArrayList<>();
            }
            this.chapters.add(chapterItem);
        }
    }

    /**
     * Chapter node that holds its videos as expandable sub-items, at level 0.
     */
    public static class ChapterItem extends AbstractExpandableItem<VideoItem> implements MultiItemEntity {
        String chapterId;
        String chapterName;

        public ChapterItem(String chapterId, String chapterName) {
            this.chapterId = chapterId;
            this.chapterName = chapterName;
        }

        @Override
        public int getLevel() {
            return 0;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_CHAPTER;
        }
    }


    /**
     * Leaf entry for one downloaded video file.
     */
    public static class VideoItem implements MultiItemEntity {
        String videoUrl;// 视频链接
        String name;//视频名称
        String localPath;// 本地路径
        /**
         * Stored as an Integer. dealData always sets it, using 0 when the record has no size.
         */
        Integer totalSize;

        public void setTotalSize(Integer totalSize) {
            this.totalSize = totalSize;
        }

        vediodown videoEntity;

        public VideoItem(String videoUrl, String name, String localPath) {
            this.videoUrl = videoUrl;
            this.name = name;
            this.localPath = localPath;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_VIDEO;
        }
    }


    class DownloadCourseAdapter extends BaseQuickAdapter<CourseItem, BaseViewHolder> {

        public DownloadCourseAdapter() {
            super(R.layout.item_download_video_manager);
        }

        @Override
        protected void convert(BaseViewHolder holder, CourseItem item) {
            bindCourse(holder, item);
        }

        /**
         * Counts the videos in every chapter and adds up their sizes. For example, chapters
         * holding videos of 120 and 80 and one of 50 show 3课件   250M.
         */
        protected void bindCourse(BaseViewHolder holder, CourseItem data) {
            TextView tvName = holder.getView(R.id.tvName);
            TextViewUtils.setTextSafely(tvName, data.courseName);

            TextView tvDesc = holder.getView(R.id.tvDesc);
            int videoCount = 0;
            int totalSize = 0;
            for (int i = 0; i < data.chapters.size(); i++) {
                ChapterItem chapterItem = data.chapters.get(i);
                List videoItems = chapterItem.getSubItems();
                videoCount += videoItems.size();
                for (int j = 0; j < videoItems.size(); j++) {
                    VideoItem videoItem = (VideoItem) videoItems.get(j);
                    // Unboxes totalSize. This relies on every VideoItem getting a non-null size in
                    // dealData.
                    totalSize += videoItem.totalSize;
                }
            }
            TextViewUtils.setTextSafely(tvDesc, videoCount + "课件   " + totalSize + "M");

        }


    }

    /**
     * Opens this screen from any Context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DownLoadVideoManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Dialog shown when the user has no purchased course types. Close and cancel only dismiss it
     * and finish the activity. Confirm first deletes all downloads.
     */
    public class DownloadNotifyDialog extends MingUIBaseDialogBuilder<DownloadNotifyDialog> {

        public DownloadNotifyDialog(Context context) {
            super(context);
        }

        @Override
        protected View builderView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_download_notify_dialog, null);
            View tvCancel = view.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    DownLoadVideoManagerActivity.this.finish();
                }
            });

            View ivClose = view.findViewById(R.id.ivClose);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    DownLoadVideoManagerActivity.this.finish();
                }
            });
            View tvConfirm = view.findViewById(R.id.tvConfirm);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clear runs before dismissing, and the activity finishes right after, so
                    // the refreshed list is never seen.
                    DownLoadVideoManagerActivity.this.clearDownloads();
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    DownLoadVideoManagerActivity.this.finish();
                }
            });
            return view;
        }
    }

}

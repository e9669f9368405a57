/*
 * Shows the catalog of a class or a single resource so the user can pick video sections and queue
 * them for offline download. initView loads the URLs already recorded in the local download table,
 * reads the TransmitEntity from the intent and fetches either class or resource detail. The
 * response becomes a tree of course, category, chapter and section items in an expandable
 * CatalogAdapter, and tapping sections adds them to selectedItems. Pressing download goes through
 * a storage permission check, then startDownload on a background executor, then a
 * MSG_START_DOWNLOAD message to the handler, then checkNetworkAndDownload, then downloadVideos.
 * downloadVideos fetches temporary credentials, saves one record per section and hands each
 * section to the download manager.
 */
package com.example.administrator.livezhengren.project.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zhengren.dao.vediodownDao;
import cn.zhengren.entity.vediodown;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.app.LiveZhengrenApplication;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.request.RequestClassDetailEntity;
import com.example.administrator.livezhengren.model.request.RequestResDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseClassDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponsePlayStsEntity;
import com.example.administrator.livezhengren.model.response.ResponseResDetailEntity;
import com.example.administrator.livezhengren.project.video.fragment.ClassDetailCatalogFragment;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.PermissionHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.utils.download.AssetDatabase;
import com.example.administrator.livezhengren.utils.download.BackgroundExecutor;
import com.example.administrator.livezhengren.utils.download.DownloadInitializer;
import com.example.administrator.livezhengren.view.countdown.CountdownFormatter;
import com.hjq.permissions.Permission;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolNetHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择下载视频
 */
public class SelectVideoToDownloadActivity extends MyActivity {
    /**
     * Used as the request tag for every HttpHelper call here, so onDestroy can cancel all of this
     * screen's pending requests at once with HttpHelper.cancel(TAG).
     */
    public static final String TAG = "SelectVideoToDownloadActivity";
    /**
     * Message code that the background task in startDownload sends to MessageHandler. It moves the
     * network check, the dialog and the download request back onto the handler's thread after the
     * asset file is ready.
     */
    public static final int MSG_START_DOWNLOAD = 1002;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.tvSelectNum)
    TextView tvSelectNum;
    @BindView(R.id.tvDownLoad)
    TextView tvDownLoad;
    //类ID
    TransmitEntity transmitEntity;
    //类名
    String className;

    /**
     * View types that CatalogAdapter maps to layouts. From the casts in convertItem, TYPE_LEVEL1
     * rows are CourseItem, TYPE_PART rows are CategoryItem, TYPE_LEVEL2 rows are ChapterItem and
     * TYPE_LEVEL3 rows are SectionItem.
     */
    public static final int TYPE_LEVEL1 = 0;
    public static final int TYPE_PART = 1;
    public static final int TYPE_LEVEL2 = 2;
    public static final int TYPE_LEVEL3 = 3;
    /**
     * Holds only the top-level items, either course items or single-category items. Deeper levels
     * live as sub-items and appear in the adapter's data only when their parent is expanded. Each
     * successful load replaces the list, so a retry does not duplicate rows.
     */
    ArrayList<MultiItemEntity> dataList;
    /**
     * Stays null until the first catalog is built, which is why downloadVideos checks it before
     * refreshing.
     */
    CatalogAdapter catalogAdapter;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    /**
     * DAO for the saved download records. initView reads all rows to seed downloadedUrls, and
     * downloadVideos writes one row per queued section.
     */
    vediodownDao downloadDao;
    private AliyunDownloadManager downloadManager;
    /**
     * Attached to each error state of the empty view. A tap shows the loading state and repeats
     * whichever detail request transmitEntity.isClass chose. The null check keeps a tap from doing
     * anything before initView has read the intent.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (transmitEntity == null) {
                return;
            }
            EmptyViewUtils.showLoading(emptyLayout);
            if (transmitEntity.isClass) {
                loadClassDetail();
            } else {
                loadResourceDetail();
            }
        }
    };
    /**
     * Sections the user has ticked, limited to six by the section row's click handler. Rows are
     * matched with contains and remove, and the list is cleared only after a batch is queued.
     */
    ArrayList<ClassDetailCatalogFragment.SectionItem> selectedItems = new ArrayList<>();
    /**
     * Video URLs that already have a download record. The list is seeded from the database in
     * initView and grown in downloadVideos. A section whose URL is in it shows "已下载" and cannot be
     * selected.
     */
    ArrayList<String> downloadedUrls = new ArrayList<>();
    /**
     * Created when the activity is constructed, so its messages are handled on the thread that
     * built the activity rather than the executor thread that sends them.
     */
    Handler handler = new MessageHandler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selectvideo_download;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        // Download records are read before any catalog request is sent, so the first bind of the
        // section rows already knows which URLs to mark as downloaded.
        downloadDao = LiveZhengrenApplication.getInstance().getDaoSession().getVediodownDao();
        List<vediodown> list = downloadDao.loadAll();
        for (vediodown bean :
                list) {
            downloadedUrls.add(bean.getVedioUrl());
        }
        // The manager is fetched with the application context, and downloadVideos uses it to
        // prepare each queued section.
        downloadManager = AliyunDownloadManager.getInstance(getApplicationContext());

        // getSerializableExtra returns null when the extra is absent, and the next line would then
        // throw. The static start method always puts this extra under the same key.
        transmitEntity = (TransmitEntity) getIntent().getSerializableExtra("TRANSMIT_ENTITY");

        // isClass selects the request. A class id loads a class whose list may hold several
        // resources, while a resource id loads one resource.
        if (transmitEntity.isClass) {
            loadClassDetail();
        } else {
            loadResourceDetail();
        }

        // Runs on every open; the permission callback runs it again after storage access is
        // granted.
        DownloadInitializer.configure();
    }

    /**
     * Posts the resource id together with the user id stored in shared preferences. On a usable
     * response it hides the empty view and turns the data into the catalog tree. Each failure path
     * shows an error state wired to retryListener.
     */
    private void loadResourceDetail() {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestResDetailEntity requestResDetailEntity = new RequestResDetailEntity(transmitEntity.id, userId);
        HttpHelper.postWithTag(requestResDetailEntity, TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                // The response can arrive after the activity has finished or its views are gone,
                // so it is dropped before any view is touched.
                if (ActivityUtils.isActivityInvalid(SelectVideoToDownloadActivity.this)
                        || ViewUtils.isNull(rvContent)) {
                    return;
                }
                // A parse failure yields null and counts as a server error, with a retry button.
                ResponseResDetailEntity entity = MingToolGsonHelper.toBean(response, ResponseResDetailEntity.class);
                if (entity == null) {
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    return;
                }

                // Any status other than 200 is treated as a server-side error, even when data is
                // present.
                if (entity.getStatusCode() != 200) {
                    ToastUtils.show(R.string.response_300_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    return;
                }
                // A well-formed reply without data shows the empty state and skips building, so
                // the list keeps whatever adapter it had.
                if (entity.getData() == null) {
                    EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                    return;
                }

                EmptyViewUtils.hideEmptyView(emptyLayout);

                buildResourceCatalog(entity.getData());
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures show the exception message and the network-error state; a
                // retry repeats the same request.
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    /**
     * Builds one top-level row for a resource in one of two shapes. Exactly one category with
     * isVisible 0 gives a CategoryItem flagged single, named after the resource, with chapters
     * directly beneath it. Any other non-empty list gives a CourseItem with one CategoryItem per
     * category. Example: one hidden category with 2 chapters of 3 sections gives dataList =
     * [CategoryItem, 2 ChapterItems, 6 SectionItems]. Three categories give one CourseItem with 3
     * categories.
     */
    private void buildResourceCatalog(ResponseClassDetailEntity.DataBean.ListBean dataBean) {
        if (dataBean == null) {
            return;
        }

        // Kept for downloadVideos, which stores it as the class name of every record in the batch.
        className = dataBean.getResourseName();
        dataList = new ArrayList<>();
        List<ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean> courseCategoryList = dataBean.getCourseCategoryList();
        if (courseCategoryList != null && courseCategoryList.size() > 0) {
            // The single-category case needs exactly one entry, that entry not null and its
            // isVisible equal to 0. A single visible category falls to the multi-category branch
            // instead.
            if (courseCategoryList.size() == 1 && courseCategoryList.get(0) != null && courseCategoryList.get(0).getIsVisible() == 0) {
                //单栏目
                ClassDetailCatalogFragment.CategoryItem categoryItem = new ClassDetailCatalogFragment.CategoryItem();
                // In this shape the category row takes the resource's id, name, purchase flag and
                // counts, not those of the hidden category.
                categoryItem.categoryId = dataBean.getResourseId();
                categoryItem.categoryName = dataBean.getResourseName();
                categoryItem.isBuy = dataBean.getIsBuy();
                // This flag changes how TYPE_PART rows look: a 9dp indent, white background,
                // hidden decoration, a lesson count instead of a chapter count, and a fixed icon.
                categoryItem.isSingleCategory = true;
                categoryItem.chapterNum = dataBean.getChapterNum();
                categoryItem.sectionNum = dataBean.getSectionNum();

                ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean categoryListBean = courseCategoryList.get(0);
                if (categoryListBean.getChapterList() != null && categoryListBean.getChapterList().size() > 0) {
                    for (int m = 0; m < categoryListBean.getChapterList().size(); m++) {
                        ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean.ChapterListBean chapterListBean = categoryListBean.getChapterList().get(m);
                        // Null entries from the server are skipped at every level instead of
                        // failing the whole build.
                        if (chapterListBean == null) {
                            continue;
                        }

                        ClassDetailCatalogFragment.ChapterItem chapterItem = new ClassDetailCatalogFragment.ChapterItem();
                        chapterItem.chapterId = chapterListBean.getChapterId();
                        chapterItem.chapterName = chapterListBean.getChapterName();

                        // A chapter is attached to its category only inside this check, so
                        // chapters with a null or empty section list never appear.
                        if (chapterListBean.getSectionList() != null && chapterListBean.getSectionList().size() > 0) {
                            for (int n = 0; n < chapterListBean.getSectionList().size(); n++) {
                                ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean.ChapterListBean.SectionListBean sectionListBean = chapterListBean.getSectionList().get(n);
                                if (sectionListBean == null) {
                                    continue;
                                }

                                ClassDetailCatalogFragment.SectionItem sectionItem = new ClassDetailCatalogFragment.SectionItem();
                                sectionItem.sectionId = sectionListBean.getId();
                                sectionItem.title = sectionListBean.getSectionName();
                                // This value is used three ways: as the key checked against
                                // downloadedUrls, as the URL saved in the record and as the vid
                                // given to the downloader.
                                sectionItem.videoUrl = sectionListBean.getSectionVideoUrl2();
                                sectionItem.duration = sectionListBean.getSectionVideoTimes();
                                sectionItem.isAudition = sectionListBean.getIsAudition();
                                // The section carries its resource, category and chapter ids, so
                                // it can be saved without walking back up the tree.
                                sectionItem.courseId = dataBean.getResourseId();
                                sectionItem.categoryId = categoryListBean.getId();
                                sectionItem.chapterId = chapterListBean.getChapterId();

                                // tag holds the chapter name; downloadVideos saves it as the
                                // chapter name of the record.
                                sectionItem.tag = chapterListBean.getChapterName();

                                chapterItem.addSubItem(sectionItem);
                            }
                            categoryItem.addSubItem(chapterItem);
                        }
                    }
                    // Added only when the hidden category has at least one chapter. Otherwise
                    // dataList stays empty and the list shows no rows.
                    dataList.add(categoryItem);
                }
            } else {
                //多栏目
                ClassDetailCatalogFragment.CourseItem courseItem = new ClassDetailCatalogFragment.CourseItem();
                MingToolLogHelper.i(dataBean.getResourseId() + "==============资源id==================");
                // Course rows show sectionNum as a lesson count, taken from the server rather than
                // counted from the built tree.
                courseItem.courseId = dataBean.getResourseId();
                courseItem.courseName = dataBean.getResourseName();
                courseItem.isBuy = dataBean.getIsBuy();
                courseItem.chapterNum = dataBean.getChapterNum();
                courseItem.sectionNum = dataBean.getSectionNum();

                if (dataBean.getCourseCategoryList() != null && dataBean.getCourseCategoryList().size() > 0) {
                    for (int i = 0; i < dataBean.getCourseCategoryList().size(); i++) {
                        ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean categoryListBean = dataBean.getCourseCategoryList().get(i);
                        if (categoryListBean == null) {
                            continue;
                        }

                        // Categories here use their own id and name and stay unflagged, so they
                        // render indented under the course with a chapter count.
                        ClassDetailCatalogFragment.CategoryItem categoryItem = new ClassDetailCatalogFragment.CategoryItem();
                        categoryItem.categoryId = categoryListBean.getId();
                        categoryItem.categoryName = categoryListBean.getCategoryName();
                        categoryItem.chapterNum = categoryListBean.getChapterNum();
                        categoryItem.sectionNum = categoryListBean.getSectionNum();

                        // Unlike the single-category branch, a category with no chapters is still
                        // added to the course below, as a row with no children.
                        if (categoryListBean.getChapterList() != null && categoryListBean.getChapterList().size() > 0) {
                            for (int m = 0; m < categoryListBean.getChapterList().size(); m++) {
                                ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean.ChapterListBean chapterListBean = categoryListBean.getChapterList().get(m);
                                if (chapterListBean == null) {
                                    continue;
                                }

                                ClassDetailCatalogFragment.ChapterItem chapterItem = new ClassDetailCatalogFragment.ChapterItem();
                                chapterItem.chapterId = chapterListBean.getChapterId();
                                chapterItem.chapterName = chapterListBean.getChapterName();

                                if (chapterListBean.getSectionList() != null && chapterListBean.getSectionList().size() > 0) {
                                    for (int n = 0; n < chapterListBean.getSectionList().size(); n++) {
                                        ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean.ChapterListBean.SectionListBean sectionListBean = chapterListBean.getSectionList().get(n);
                                        if (sectionListBean == null) {
                                            continue;
                                        }

                                        ClassDetailCatalogFragment.SectionItem sectionItem = new ClassDetailCatalogFragment.SectionItem();
                                        sectionItem.sectionId = sectionListBean.getId();
                                        sectionItem.title = sectionListBean.getSectionName();
                                        sectionItem.videoUrl = sectionListBean.getSectionVideoUrl2();
                                        sectionItem.duration = sectionListBean.getSectionVideoTimes();
                                        sectionItem.isAudition = sectionListBean.getIsAudition();
                                        sectionItem.courseId = dataBean.getResourseId();
                                        sectionItem.categoryId = categoryListBean.getId();
                                        sectionItem.chapterId = chapterListBean.getChapterId();

                                        sectionItem.tag = chapterListBean.getChapterName();

                                        chapterItem.addSubItem(sectionItem);
                                    }
                                    categoryItem.addSubItem(chapterItem);
                                }
                            }
                            // Categories are attached in server order, and that order is the
                            // display order once the course is expanded.
                            courseItem.addSubItem(categoryItem);
                        }
                    }
                    dataList.add(courseItem);
                }
            }
        }

        // A fresh adapter is installed on every build, so it always wraps the list just created,
        // including an empty one.
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        catalogAdapter = new CatalogAdapter(dataList);
        rvContent.setAdapter(catalogAdapter);
    }

    /**
     * Mirrors loadResourceDetail with the class request and buildClassCatalog. The parse, status
     * and empty-data checks are the same, and so are the error states with retry.
     */
    private void loadClassDetail() {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestClassDetailEntity requestClassDetailEntity = new RequestClassDetailEntity(transmitEntity.id, userId);

        HttpHelper.postWithTag(requestClassDetailEntity, TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                if (ActivityUtils.isActivityInvalid(SelectVideoToDownloadActivity.this)
                        || ViewUtils.isNull(rvContent)) {
                    return;
                }

                ResponseClassDetailEntity entity = MingToolGsonHelper.toBean(response, ResponseClassDetailEntity.class);
                if (entity == null) {
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    return;
                }

                if (entity.getStatusCode() != 200) {
                    ToastUtils.show(R.string.response_300_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    return;
                }
                if (entity.getData() == null) {
                    EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                    return;
                }

                EmptyViewUtils.hideEmptyView(emptyLayout);

                buildClassCatalog(entity.getData());
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    /**
     * Produces one top-level row per resource in the class, and each resource is classified on its
     * own by the same single-or-multi rule. Example: resource A with one hidden category and
     * resource B with two categories give dataList = [CategoryItem A (single), CourseItem B] with
     * B holding two CategoryItems.
     */
    private void buildClassCatalog(ResponseClassDetailEntity.DataBean dataBean) {
        ArrayList<ResponseClassDetailEntity.DataBean.ListBean> responseList = (ArrayList<ResponseClassDetailEntity.DataBean.ListBean>) dataBean.getList();
        // A null or empty resource list returns before the RecyclerView is touched, so no adapter
        // is installed, even though the empty view has already been hidden.
        if (responseList == null) {
            return;
        }
        if (responseList.size() == 0) {
            return;
        }

        // The class name, not each resource's name, is what every download record from a class
        // will carry.
        className = dataBean.getClassName();
        dataList = new ArrayList<>();
        for (int h = 0; h < responseList.size(); h++) {
            ResponseClassDetailEntity.DataBean.ListBean categoryBean = responseList.get(h);
            if (categoryBean == null) {
                continue;
            }

            //开始处理数据
            List<ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean> courseCategoryList = categoryBean.getCourseCategoryList();
            // A resource without categories produces no row at all.
            if (courseCategoryList == null || courseCategoryList.size() <= 0) {
                continue;
            }

            if (courseCategoryList.size() == 1 && courseCategoryList.get(0) != null &&
                    courseCategoryList.get(0).getIsVisible() == 0) {
                //单栏目
                ClassDetailCatalogFragment.CategoryItem categoryItem = new ClassDetailCatalogFragment.CategoryItem();
                // As in the resource path, a single hidden category row takes its identity and
                // counts from the resource entry.
                categoryItem.categoryId = categoryBean.getResourseId();
                categoryItem.categoryName = categoryBean.getResourseName();
                categoryItem.isBuy = categoryBean.getIsBuy();
                categoryItem.isSingleCategory = true;
                categoryItem.chapterNum = categoryBean.getChapterNum();
                categoryItem.sectionNum = categoryBean.getSectionNum();

                ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean categoryListBean = courseCategoryList.get(0);
                if (categoryListBean.getChapterList() != null && categoryListBean.getChapterList().size() > 0) {
                    for (int m = 0; m < categoryListBean.getChapterList().size(); m++) {
                        ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean.ChapterListBean chapterListBean = categoryListBean.getChapterList().get(m);
                        if (chapterListBean == null) {
                            continue;
                        }

                        ClassDetailCatalogFragment.ChapterItem chapterItem = new ClassDetailCatalogFragment.ChapterItem();
                        chapterItem.chapterId = chapterListBean.getChapterId();
                        chapterItem.chapterName = chapterListBean.getChapterName();

                        if (chapterListBean.getSectionList() != null && chapterListBean.getSectionList().size() > 0) {
                            for (int n = 0; n < chapterListBean.getSectionList().size(); n++) {
                                ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean.ChapterListBean.SectionListBean sectionListBean = chapterListBean.getSectionList().get(n);
                                if (sectionListBean == null) {
                                    continue;
                                }

                                ClassDetailCatalogFragment.SectionItem sectionItem = new ClassDetailCatalogFragment.SectionItem();
                                sectionItem.sectionId = sectionListBean.getId();
                                sectionItem.title = sectionListBean.getSectionName();
                                sectionItem.videoUrl = sectionListBean.getSectionVideoUrl2();
                                sectionItem.duration = sectionListBean.getSectionVideoTimes();
                                sectionItem.isAudition = sectionListBean.getIsAudition();
                                // Sections take courseId from this resource entry, so sections of
                                // different resources in one class keep different course ids.
                                sectionItem.courseId = categoryBean.getResourseId();
                                sectionItem.categoryId = categoryListBean.getId();
                                sectionItem.chapterId = chapterListBean.getChapterId();

                                sectionItem.tag = chapterListBean.getChapterName();

                                chapterItem.addSubItem(sectionItem);
                            }
                            categoryItem.addSubItem(chapterItem);
                        }
                    }
                    dataList.add(categoryItem);
                }
            } else {
                //多栏目
                ClassDetailCatalogFragment.CourseItem courseItem = new ClassDetailCatalogFragment.CourseItem();
                // Multi-category resources become collapsible course rows whose children are their
                // categories.
                courseItem.courseId = categoryBean.getResourseId();
                courseItem.courseName = categoryBean.getResourseName();
                courseItem.isBuy = categoryBean.getIsBuy();
                courseItem.chapterNum = categoryBean.getChapterNum();
                courseItem.sectionNum = categoryBean.getSectionNum();

                if (categoryBean.getCourseCategoryList() != null && categoryBean.getCourseCategoryList().size() > 0) {
                    for (int i = 0; i < categoryBean.getCourseCategoryList().size(); i++) {
                        ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean categoryListBean = categoryBean.getCourseCategoryList().get(i);
                        if (categoryListBean == null) {
                            continue;
                        }

                        ClassDetailCatalogFragment.CategoryItem categoryItem = new ClassDetailCatalogFragment.CategoryItem();
                        categoryItem.categoryId = categoryListBean.getId();
                        categoryItem.categoryName = categoryListBean.getCategoryName();
                        categoryItem.chapterNum = categoryListBean.getChapterNum();
                        categoryItem.sectionNum = categoryListBean.getSectionNum();

                        if (categoryListBean.getChapterList() != null && categoryListBean.getChapterList().size() > 0) {
                            for (int m = 0; m < categoryListBean.getChapterList().size(); m++) {
                                ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean.ChapterListBean chapterListBean = categoryListBean.getChapterList().get(m);
                                if (chapterListBean == null) {
                                    continue;
                                }

                                ClassDetailCatalogFragment.ChapterItem chapterItem = new ClassDetailCatalogFragment.ChapterItem();
                                chapterItem.chapterId = chapterListBean.getChapterId();
                                chapterItem.chapterName = chapterListBean.getChapterName();

                                if (chapterListBean.getSectionList() != null && chapterListBean.getSectionList().size() > 0) {
                                    for (int n = 0; n < chapterListBean.getSectionList().size(); n++) {
                                        ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean.ChapterListBean.SectionListBean sectionListBean = chapterListBean.getSectionList().get(n);
                                        if (sectionListBean == null) {
                                            continue;
                                        }

                                        ClassDetailCatalogFragment.SectionItem sectionItem = new ClassDetailCatalogFragment.SectionItem();
                                        sectionItem.sectionId = sectionListBean.getId();
                                        sectionItem.title = sectionListBean.getSectionName();
                                        sectionItem.videoUrl = sectionListBean.getSectionVideoUrl2();
                                        sectionItem.duration = sectionListBean.getSectionVideoTimes();
                                        sectionItem.isAudition = sectionListBean.getIsAudition();
                                        sectionItem.courseId = categoryBean.getResourseId();
                                        sectionItem.categoryId = categoryListBean.getId();
                                        sectionItem.chapterId = chapterListBean.getChapterId();

                                        sectionItem.tag = chapterListBean.getChapterName();

                                        chapterItem.addSubItem(sectionItem);
                                    }
                                    categoryItem.addSubItem(chapterItem);
                                }
                            }
                            courseItem.addSubItem(categoryItem);
                        }
                    }
                    dataList.add(courseItem);
                }
            }
        }

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        catalogAdapter = new CatalogAdapter(dataList);
        rvContent.setAdapter(catalogAdapter);
    }

    /**
     * The back button finishes the activity. The download button needs a non-empty selection and
     * goes on only when storage permission is already held. When it is not, the permission
     * callback starts the download instead.
     */
    @OnClick({R.id.ivBack, R.id.tvDownLoad})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvDownLoad:
                if (selectedItems.size() == 0) {
                    ToastUtils.show("请选择要下载的视频");
                    return;
                } else {
                    if (checkPermissionAndDownload()) {
                        startDownload();
                    }
                }
                break;
        }
    }

    /**
     * 检测存储卡权限，未授权时请求权限
     */
    private boolean checkPermissionAndDownload() {
        if (!hasStoragePermission()) {
            //请求存储卡权限
            requestStoragePermission();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 请求存储卡权限
     */
    private void requestStoragePermission() {
        // The permission request is asynchronous. Downloading starts from hasPermission only when
        // every requested permission was granted, and a partial grant does nothing. A denial,
        // whether permanent or not, shows a toast and opens the app's permission settings.
        com.hjq.permissions.XXPermissions.with(this)
                .constantRequest()
                .permission(Permission.Group.STORAGE)
                .request(new com.hjq.permissions.OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            DownloadInitializer.configure();
                            startDownload();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        ToastUtils.show("下载必须您同意存取内存卡权限");
                        com.hjq.permissions.XXPermissions.gotoPermissionSettings(SelectVideoToDownloadActivity.this);
                    }
                });
    }

    /**
     * Reports true without asking when PermissionHelper says storage permission is not needed.
     * Otherwise it checks the whole storage group.
     */
    public boolean hasStoragePermission() {
        if (PermissionHelper.isStoragePermissionNotRequired()) {
            return true;
        } else {
            return com.hjq.permissions.XXPermissions.isHasPermission(this, Permission.Group.STORAGE);
        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // The button is disabled before the background work so repeated taps cannot start a second
        // run. It is enabled again on copy failure, when there is no network, before the
        // mobile-data prompt, or in the request's onFinish.
        ViewUtils.setViewEnabledAndClickable(tvDownLoad, false);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The asset database file must exist on disk before downloading. The first run
                // copies it out of the APK assets, and later runs find it and go straight on.
                if (!AssetDatabase.getFile().exists()) {
                    if (AssetDatabase.copyFromAssets(getAssets())) {
                        // The executor thread only sends a message; the network check, dialog and
                        // request then run through the handler.
                        handler.sendEmptyMessage(MSG_START_DOWNLOAD);
                    } else {
                        ToastUtils.show("下载加密文件失败，请重试");
                        ViewUtils.setViewEnabledAndClickable(tvDownLoad, true);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_START_DOWNLOAD);
                }
            }
        });
    }

    /**
     * 检测网络并下载视频
     */
    private void checkNetworkAndDownload() {
        // Three outcomes: no network shows a toast and re-enables the button, and Wi-Fi downloads
        // at once. On mobile data the download runs directly if the stored preference allows it,
        // and otherwise only after the user confirms a dialog.
        if (!MingToolNetHelper.isNetworkConnected(this)) {
            ToastUtils.show("请检查您的网络是否开启。");
            ViewUtils.setViewEnabledAndClickable(tvDownLoad, true);
        } else if (MingToolNetHelper.isWifiConnected(this)) {
            //wifi状态下直接下载
            downloadVideos();
        } else {
            //非wifi状态下，检测是否允许手机网络下载，不允许则弹出提示框
            ViewUtils.setViewEnabledAndClickable(tvDownLoad, true);
            // The preference defaults to false, so the dialog shows until something stores true
            // under this key.
            if (!MingToolSPHelper.getInstance("SP_NAME_APP")
                    .getBoolean("SP_IS_ALLOW_PHONENET_DOWNLOAD", false)) {
                new ConfirmDialog(this)
                        .setTitleText("网络提示")
                        .setMessageText("下载视频需要大量的流量，您现在未处于wifi状态，是否直接下载？")
                        .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                downloadVideos();
                            }
                        })
                        .show();
            } else {
                //允许手机网络下载
                downloadVideos();
            }
        }
    }

    /**
     * 下载选择的视频
     */
    private void downloadVideos() {
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }

        HttpHelper.getWithTag("https://api.example/getTmpInfo", TAG, new Callback() {
            @Override
            public void onStart() {
                // onStart disables the button and shows loading, and onFinish undoes both.
                ViewUtils.setViewEnabledAndClickable(tvDownLoad, false);
                showLoading();
            }

            @Override
            public void onSuccess(String response) {
                // Drops the reply if the activity has gone, before any record is written or
                // download prepared.
                if (ActivityUtils.isActivityInvalid(SelectVideoToDownloadActivity.this)
                        || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponsePlayStsEntity entity = MingToolGsonHelper.toBean(response,
                        ResponsePlayStsEntity.class);
                // Both a parsed entity and status 200 are needed. Otherwise nothing is saved or
                // queued and the selection is kept so the user can press again.
                if (entity != null && entity.statusCode == 200) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        ClassDetailCatalogFragment.SectionItem sectionItem = selectedItems.get(i);
                        vediodown vediodown = new vediodown();
                        vediodown.setClassName(className);
                        // For a resource screen this is the resource id, since transmitEntity.id
                        // holds whichever id the screen was opened with.
                        vediodown.setClassId(String.valueOf(transmitEntity.id));
                        vediodown.setChapterId(String.valueOf(sectionItem.chapterId));
                        vediodown.setChapterName(sectionItem.tag);
                        vediodown.setName(sectionItem.title);
                        vediodown.setVedioUrl(sectionItem.videoUrl);
                        // Saving the record and adding the URL here makes the row show "已下载" on
                        // the next bind and on later opens of this screen.
                        downloadDao.save(vediodown);
                        downloadedUrls.add(sectionItem.videoUrl);

                        AliyunVidSts vidSts = new AliyunVidSts();
                        // The section's video URL value is passed as the vid, and the response's
                        // key id, secret and token go with it.
                        vidSts.setVid(sectionItem.videoUrl);
                        vidSts.setAcId(entity.access_key_id);
                        vidSts.setAkSceret(entity.access_key_secret);
                        vidSts.setSecurityToken(entity.security_token);

                        downloadManager.prepareDownloadMedia(vidSts);
                    }
                    // Clearing the selection and rebinding turns each queued row from a checkbox
                    // into the downloaded label. The counter text is then blanked.
                    selectedItems.clear();
                    if (catalogAdapter != null) {
                        catalogAdapter.notifyDataSetChanged();
                    }
                    TextViewUtils.setTextSafely(tvSelectNum, "");

                } else {
                    // No records are written on this path, and onFinish still restores the button.
                    ToastUtils.show("请求sts错误");
                    return;
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onFinish() {
                ViewUtils.setViewEnabledAndClickable(tvDownLoad, true);
                hideLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels every request sent with TAG before teardown, so no callback from this screen is
        // expected after destruction.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * A multi-type expandable adapter: each item reports one of the four view types, and each type
     * is bound to its own row layout. The adapter works on the flattened list of visible rows,
     * which expand and collapse change.
     */
    class CatalogAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
        public CatalogAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(TYPE_LEVEL1, R.layout.item_classdetail_expandable_lv1);
            addItemType(TYPE_PART, R.layout.item_classdetail_expandable_part);
            addItemType(TYPE_LEVEL2, R.layout.item_classdetail_expandable_lv2);
            addItemType(TYPE_LEVEL3, R.layout.item_classdetail_expandable_lv3);
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            // Every bind goes through convertItem, which switches on the holder's view type.
            convertItem(helper, item);
        }

        protected void convertItem(BaseViewHolder holder, MultiItemEntity entity) {
            switch (holder.getItemViewType()) {
                case TYPE_LEVEL1: {
                    //资源
                    final ClassDetailCatalogFragment.CourseItem course = (ClassDetailCatalogFragment.CourseItem) entity;
                    TextView tvName = holder.getView(R.id.tvName);
                    TextViewUtils.setTextSafely(tvName, course.courseName);

                    TextView tvDesc = holder.getView(R.id.tvDesc);
                    TextViewUtils.setTextSafely(tvDesc, "共" + course.sectionNum + "课时");

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time rather than at bind time, because
                            // expanding or collapsing rows above changes where this row sits.
                            int pos = holder.getAdapterPosition();
                            if (course.isExpanded()) {
                                collapse(pos);
                            } else {
                                expand(pos);
                            }
                        }
                    });
                    break;
                }
                case TYPE_PART: {
                    //栏目
                    final ClassDetailCatalogFragment.CategoryItem category = (ClassDetailCatalogFragment.CategoryItem) entity;
                    View viewDecoration = holder.getView(R.id.viewDecoration);
                    // Single categories are top-level rows, with a small indent and a white
                    // background. Categories inside a course get a 41dp indent, a grey background
                    // and a visible decoration to show the nesting.
                    if (category.isSingleCategory) {
                        holder.itemView.setPadding(MingToolDisplayHelper.dp2px(SelectVideoToDownloadActivity.this, 9), MingToolDisplayHelper.dp2px(SelectVideoToDownloadActivity.this, 22), 0, 0);
                        holder.itemView.setBackgroundColor(Color.WHITE);
                        ViewUtils.setViewVisibility(viewDecoration, View.GONE);
                    } else {
                        holder.itemView.setPadding(MingToolDisplayHelper.dp2px(SelectVideoToDownloadActivity.this, 41), MingToolDisplayHelper.dp2px(SelectVideoToDownloadActivity.this, 22), 0, 0);
                        holder.itemView.setBackgroundColor(Color.parseColor("#F8F8F8"));
                        ViewUtils.setViewVisibility(viewDecoration, View.VISIBLE);
                    }

                    TextView tvName = holder.getView(R.id.tvName);
                    TextViewUtils.setTextSafely(tvName, category.categoryName);

                    TextView tvDesc = holder.getView(R.id.tvDesc);
                    // A single category shows its lesson count because it stands in for a whole
                    // resource, while a nested category shows its chapter count.
                    if (category.isSingleCategory) {
                        TextViewUtils.setTextSafely(tvDesc, "共" + category.sectionNum + "课时");
                    } else {
                        TextViewUtils.setTextSafely(tvDesc, "共" + category.chapterNum + "章");
                    }
                    ImageView ivExpandFlag = (ImageView) holder.getView(R.id.ivExpandFlag);
                    // Single categories always show the catalog icon. Nested ones switch between
                    // close and open icons depending on whether they are expanded.
                    if (category.isSingleCategory) {
                        ivExpandFlag.setImageResource(R.drawable.icon_classdetail_catalog);
                    } else if (category.isExpanded()) {
                        ivExpandFlag.setImageResource(R.drawable.icon_catalog_part_close);
                    } else {
                        ivExpandFlag.setImageResource(R.drawable.icon_catalog_part_open);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = holder.getAdapterPosition();
                            if (category.isExpanded()) {
                                //当前展开的状态
                                collapse(pos, false); //收缩的同时，不动画收缩子条目
                            } else {
                                //当前合拢的状态
                                expand(pos, false); //展开的同时，不动画展开子条目
                            }
                        }
                    });
                    break;
                }
                case TYPE_LEVEL2: {
                    //章
                    final ClassDetailCatalogFragment.ChapterItem chapter = (ClassDetailCatalogFragment.ChapterItem) entity;
                    TextView tvName = holder.getView(R.id.tvName);
                    TextViewUtils.setTextSafely(tvName, chapter.chapterName);

                    TextView tvDesc = holder.getView(R.id.tvDesc);
                    // Counts the sections actually built under this chapter, so null entries
                    // skipped during building are not counted.
                    TextViewUtils.setTextSafely(tvDesc, chapter.getSubItemCount() + "节课程");

                    ImageView ivExpandFlag = (ImageView) holder.getView(R.id.ivExpandFlag);

                    if (chapter.isExpanded()) {
                        //当前展开的状态
                        ivExpandFlag.setImageResource(R.drawable.icon_catalog_chapter_close);
                        holder.getView(R.id.viewDecoration).setVisibility(View.VISIBLE);
                    } else {
                        //当前合拢的状态
                        ivExpandFlag.setImageResource(R.drawable.icon_catalog_chapter_open);
                        holder.getView(R.id.viewDecoration).setVisibility(View.GONE);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = holder.getAdapterPosition();
                            if (chapter.isExpanded()) {
                                //当前展开的状态
                                collapse(pos, false); //收缩的同时，不动画收缩子条目
                            } else {
                                //当前合拢的状态
                                expand(pos, false); //展开的同时，不动画展开子条目
                            }
                        }
                    });
                    break;
                }
                case TYPE_LEVEL3: {
                    //节
                    final ClassDetailCatalogFragment.SectionItem section = (ClassDetailCatalogFragment.SectionItem) entity;

                    TextView tvName = holder.getView(R.id.tvName);
                    TextViewUtils.setTextSafely(tvName, section.title);

                    TextView tvLength = holder.getView(R.id.tvLength);
                    // A duration of zero hides the length label. Any other value is formatted by
                    // CountdownFormatter.
                    if (section.duration != 0) {
                        TextViewUtils.setTextSafely(tvLength, CountdownFormatter.format(section.duration));
                    } else {
                        tvLength.setVisibility(View.GONE);
                    }

                    holder.getView(R.id.ivPlayFlag).setVisibility(View.GONE);   //节上面不需要播放按钮
                    TextView tvNotify = holder.getView(R.id.tvNotify);
                    final CheckBox checkBox = holder.getView(R.id.checkbox);
                    // A section takes one of three states. An empty URL shows "未更新" with no
                    // checkbox. A URL already in downloadedUrls shows "已下载" with no checkbox.
                    // Otherwise a checkbox reflects whether the section is in selectedItems.
                    if (TextUtils.isEmpty(section.videoUrl)) {
                        tvNotify.setVisibility(View.VISIBLE);
                        tvNotify.setText("未更新");
                        checkBox.setVisibility(View.GONE);
                    } else if (downloadedUrls.contains(section.videoUrl)) {
                        tvNotify.setVisibility(View.VISIBLE);
                        tvNotify.setText("已下载");
                        checkBox.setVisibility(View.GONE);
                    } else {
                        tvNotify.setVisibility(View.GONE);
                        checkBox.setVisibility(View.VISIBLE);
                        if (selectedItems.contains(section)) {
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }
                    }

                    // The bottom divider shows only when the next row is another section. Example:
                    // rows [chapter, s1, s2, chapter2] show it under s1 but not under s2, and the
                    // last row never shows it.
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition == getData().size() - 1) {
                        holder.getView(R.id.viewBottomDecoration).setVisibility(View.INVISIBLE);
                    } else {
                        if (getData().get(currentPosition + 1) instanceof ClassDetailCatalogFragment.SectionItem) {
                            holder.getView(R.id.viewBottomDecoration).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.viewBottomDecoration).setVisibility(View.INVISIBLE);
                        }
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A hidden checkbox marks a section that is not updated or already
                            // downloaded, so the tap is ignored.
                            if (checkBox.getVisibility() == View.GONE) {
                                return;
                            }
                            //选中的点击
                            if (selectedItems.contains(section)) {
                                selectedItems.remove(section);
                            } else {
                                // Deselecting is always allowed, while adding stops at six. With
                                // six selected, 6 + 1 = 7 > 6 gives the toast and nothing is
                                // added.
                                if (selectedItems.size() + 1 > 6) {
                                    ToastUtils.show("每次最多只能选中6节视频");
                                    return;
                                } else {
                                    selectedItems.add(section);
                                }
                            }
                            // The counter is updated and every row is rebound, so the checkboxes
                            // follow selectedItems.
                            TextViewUtils.setTextSafely(tvSelectNum, selectedItems.size() + "节视频");
                            notifyDataSetChanged();
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Handles only MSG_START_DOWNLOAD, which startDownload sends after the asset file check; any
     * other code is ignored.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_DOWNLOAD:
                    checkNetworkAndDownload();
                    break;
            }
        }
    }

    /**
     * 传递的实体，如是班级，传classId;如是课程，传resourceId
     */
    public static class TransmitEntity implements Serializable{
        /**
         * Holds a class id when isClass is true and a resource id otherwise. The flag selects the
         * request in initView and in retryListener, and downloadVideos saves the id as the class
         * id of each record.
         */
        int id;
        boolean isClass;

        public TransmitEntity(int id, boolean isClass) {
            this.id = id;
            this.isClass = isClass;
        }
    }

    /**
     * Puts the entity under the same key that initView reads. Opening the activity any other way
     * leaves transmitEntity null.
     */
    public static void start(Context context, TransmitEntity entity) {
        Intent starter = new Intent(context, SelectVideoToDownloadActivity.class);
        starter.putExtra("TRANSMIT_ENTITY", entity);
        context.startActivity(starter);
    }
}

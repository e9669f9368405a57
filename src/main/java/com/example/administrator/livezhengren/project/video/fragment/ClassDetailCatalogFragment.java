/*
 * Shows a course catalog as a four-level expandable RecyclerView list (course, category, chapter,
 * section) and starts playback of a chosen section. Catalog data arrives through sticky EventBus
 * events. Each handler either fills the shared flat list items from server beans via buildCatalog
 * or buildCatalogFromList, or adopts a prebuilt list, then hands it to a new CatalogAdapter and
 * removes the sticky event. The field currentSection drives row highlighting, the play-next lookup
 * and the tap-to-replay check. Playback requests pass through playSection, then
 * checkNetworkAndPlay, then selectSection, which posts the chosen SectionItem on EventBus; the
 * registration in initData is paired with unregistration in onDestroy.
 */
package com.example.administrator.livezhengren.project.video.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.eventbus.EventBusClassCatalogEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusClassDetailCatalogEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusPlayFirstEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusPlayNextEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusResDataEntity;
import com.example.administrator.livezhengren.model.response.ResponseClassDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean;
import com.example.administrator.livezhengren.project.video.activity.ClassDetailActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayVideoActivity;
import com.example.administrator.livezhengren.view.countdown.CountdownFormatter;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolNetHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassDetailCatalogFragment extends MyLazyFragment {
    /**
     * Empty-state container and view. Each handler that receives catalog data hides both, and the
     * view shows a placeholder message when no chapters are linked to the course.
     */
    @BindView(R.id.emptyWrapper)
    NestedScrollView emptyWrapper;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /**
     * View types returned by getItemType of CourseItem, CategoryItem, ChapterItem and SectionItem
     * and mapped to row layouts in CatalogAdapter; bindItem switches on them, so each value must
     * stay distinct.
     */
    public static final int ITEM_TYPE_ROOT = 0;
    public static final int ITEM_TYPE_CATEGORY = 1;
    public static final int ITEM_TYPE_PART = 2;
    public static final int ITEM_TYPE_SECTION = 3;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    /**
     * Recreated by every handler that builds or adopts a catalog, and it stays null until the
     * first catalog arrives; playOrExpand and selectSection check it before use.
     */
    CatalogAdapter adapter;
    /**
     * Flat list backing the adapter. The adapter is given this same list, so its expand and
     * collapse insert and remove child nodes here. Top-level entries are CourseItem nodes or
     * CategoryItem nodes with isSingleCategory set, and later entries shift whenever a node above
     * them expands.
     */
    ArrayList<MultiItemEntity> items;
    /**
     * Read from the arguments. When true, a section plays only if its isAudition is 1, both in
     * playSection and in the row icons drawn by bindItem.
     */
    boolean isPurchased;
    /**
     * When true, a playable tapped section opens PlayVideoActivity with a copied catalog posted as
     * a sticky event, instead of being selected in place.
     */
    boolean isPlaylistMode = false;//是否为列表模式
    /**
     * Section treated as playing. bindItem compares its ids to highlight rows, findNextSection
     * starts from it, and section clicks compare it by reference. It starts blank with sectionId
     * -1 until a section is selected.
     */
    SectionItem currentSection = new SectionItem();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview_half;
    }

    @Override
    protected void initView() {
    }

    /**
     * Factory that stores both flags in the arguments under the keys initData reads back; creating
     * the fragment any other way leaves getArguments null there.
     */
    public static ClassDetailCatalogFragment newInstance(boolean isPurchased, boolean isPlayListMode) {
        ClassDetailCatalogFragment fragment = new ClassDetailCatalogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("TRANSMIT_BOOLEAN", isPurchased);
        bundle.putBoolean("TRANSMIT_BOOLEAN2", isPlayListMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // Sticky events already posted are delivered during this register call on the main thread,
        // so the catalog handlers can run before isPurchased and isPlaylistMode are read below;
        // the row icons read the flags later, when the RecyclerView binds rows.
        super.initData();
        EventBus.getDefault().register(this);
        isPurchased = getArguments().getBoolean("TRANSMIT_BOOLEAN");
        isPlaylistMode = getArguments().getBoolean("TRANSMIT_BOOLEAN2");
    }

    /**
     * Adopts a prebuilt catalog, such as the one posted by playSection in playlist mode, together
     * with the section to play. It is ignored inside ClassDetailActivity. It also returns early
     * when the event, its section or its list is missing or empty, and in that case the sticky
     * event stays posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void finalData(EventBusClassCatalogEntity entity) {
        if (getActivity() instanceof ClassDetailActivity)
            return;
        if (entity == null)
            return;
        if (entity.prePlaySection == null)
            return;
        if (entity.datas == null || entity.datas.size() == 0)
            return;
        // Both empty-state views are hidden before the list is shown, because an earlier empty
        // event may have displayed the placeholder.
        ViewUtils.setViewVisibility(emptyLayout,View.GONE);
        ViewUtils.setViewVisibility(emptyWrapper,View.GONE);
        currentSection = entity.prePlaySection;
        // The posted list becomes items itself. When playSection posted it, the nodes here are the
        // deep copies made there, not the nodes shown by the sending screen.
        items = (ArrayList<MultiItemEntity>) entity.datas;
        // The posted section is the original tapped object, not one inside the copied tree, so it
        // is swapped for the copy with the same sectionId and chapterId. The reference check in
        // the section click handler and getSubItemPosition in findNextSection both need the object
        // that is actually in items.
        currentSection = findCopiedSection(currentSection);
        // A fresh layout manager and adapter are installed each time, so a rebuilt catalog fully
        // replaces the one shown before.
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new CatalogAdapter(items);
        rvContent.setAdapter(adapter);
        // Removing the sticky event stops a later registration from rebuilding the catalog from
        // the same data.
        EventBus.getDefault().removeStickyEvent(entity);
    }

    /**
     * Builds a catalog from a list of course beans. A null event or an empty list shows the
     * placeholder, and a catalog that already exists in items is kept while the event is still
     * consumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void classData(EventBusClassDetailCatalogEntity entity) {
        if (entity == null) {
            if(emptyLayout != null) {
                emptyLayout.show(false, R.drawable.icon_empty_none, null, "章节尚未关联，敬请期待", null, null);
            }
            return;
        }
        ArrayList<ResponseClassDetailEntity.DataBean.ListBean> datas = entity.catalogDatas;
        if (datas == null || datas.size() <= 0) {
            if(emptyLayout != null) {
                emptyLayout.show(false, R.drawable.icon_empty_none, null, "章节尚未关联，敬请期待", null, null);
            }
        } else {
            ViewUtils.setViewVisibility(this.emptyLayout,View.GONE);
            ViewUtils.setViewVisibility(this.emptyWrapper,View.GONE);
            // The build runs only when the first entry is null or a ListBean, and only if no
            // catalog has been built yet, so a list adopted earlier by finalData or resData is not
            // replaced.
            if (datas.get(0) == null || datas.get(0) instanceof ResponseClassDetailEntity.DataBean.ListBean) {
                if (null == items || items.size() == 0) {
                    buildCatalogFromList(datas);
                    rvContent.setLayoutManager(new LinearLayoutManager(mContext));
                    adapter = new CatalogAdapter(items);
                    rvContent.setAdapter(adapter);
                }
            } else {
                // Any other first entry consumes the event without building anything.
                EventBus.getDefault().removeStickyEvent(entity);
                return;

            }
        }
        EventBus.getDefault().removeStickyEvent(entity);
    }

    /**
     * 资源数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void resData(EventBusResDataEntity entity) {
        // Builds a catalog for one course bean. When recordSectionId is non-zero, the matching
        // section is played, and its course, category and chapter are expanded before the adapter
        // is created.
        if (entity != null) {
            ViewUtils.setViewVisibility(this.emptyLayout,View.GONE);
            ViewUtils.setViewVisibility(this.emptyWrapper,View.GONE);
            // buildCatalog replaces items with a list holding at most one top-level node, so the
            // search below looks only at that node.
            buildCatalog(entity.resData);
            if (entity.recordSectionId != 0) {
                //查找当前小节
                ArrayList<MultiItemEntity> copyItems = new ArrayList<>();
                copyItems.addAll(items);
                OUT:
                for (int i = 0; i < copyItems.size(); i++) {
                    MultiItemEntity entity1 = copyItems.get(i);
                    // A CourseItem has three levels below it and a single CategoryItem has two, so
                    // the two branches differ only in depth; the casts rely on the tree shapes
                    // built by buildCatalog.
                    if (entity1 instanceof CourseItem) {
                        //课程
                        CourseItem courseItem = (CourseItem) entity1;
                        if (courseItem.getSubItems() != null && courseItem.getSubItems().size() > 0) {
                            for (int j = 0; j < courseItem.getSubItems().size(); j++) {
                                CategoryItem item = (CategoryItem) courseItem.getSubItems().get(j);
                                if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                                    for (int k = 0; k < item.getSubItems().size(); k++) {
                                        //当前章
                                        ChapterItem chapterItem = (ChapterItem) item.getSubItems().get(k);
                                        if (chapterItem.getSubItems() != null && chapterItem.getSubItems().size() > 0) {
                                            for (int m = 0; m < chapterItem.getSubItems().size(); m++) {
                                                //当前小节
                                                SectionItem sectionItem = (SectionItem) chapterItem.getSubItems().get(m);
                                                // Sections are matched on sectionId alone. The first
                                                // match in tree order wins, and the labelled break
                                                // ends every loop level at once.
                                                if (sectionItem.sectionId == entity.recordSectionId) {
                                                    currentSection = sectionItem;
                                                    // currentSection is set first, so the rows built
                                                    // below highlight this section even if
                                                    // checkNetworkAndPlay stops on a missing network or
                                                    // waits on the mobile-data dialog.
                                                    checkNetworkAndPlay(sectionItem);
                                                    //打开所有点击节的目录
                                                    courseItem.setExpanded(true);
                                                    items.addAll(i + 1, courseItem.getSubItems());

                                                    item.setExpanded(true);
                                                    items.addAll(items.indexOf(item) + 1, item.getSubItems());

                                                    chapterItem.setExpanded(true);
                                                    items.addAll(items.indexOf(chapterItem) + 1, chapterItem.getSubItems());
                                                    break OUT;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else if (entity1 instanceof CategoryItem) {
                        //分类
                        CategoryItem item = (CategoryItem) entity1;
                        if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                            for (int k = 0; k < item.getSubItems().size(); k++) {
                                //当前章
                                ChapterItem chapterItem = (ChapterItem) item.getSubItems().get(k);
                                if (chapterItem.getSubItems() != null && chapterItem.getSubItems().size() > 0) {
                                    for (int m = 0; m < chapterItem.getSubItems().size(); m++) {
                                        //当前小节
                                        SectionItem sectionItem = (SectionItem) chapterItem.getSubItems().get(m);
                                        if (sectionItem.sectionId == entity.recordSectionId) {
                                            currentSection = sectionItem;
                                            checkNetworkAndPlay(sectionItem);
                                            // The same expansion one level shorter: the category
                                            // sits at i, so its chapters go in at i + 1 and the
                                            // matched chapter's sections follow that chapter.
                                            item.setExpanded(true);
                                            items.addAll(i + 1, item.getSubItems());
                                            chapterItem.setExpanded(true);
                                            items.addAll(items.indexOf(chapterItem) + 1, chapterItem.getSubItems());
                                            break OUT;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A new adapter is created over items, which is empty when the bean had no categories.
            rvContent.setLayoutManager(new LinearLayoutManager(mContext));
            adapter = new CatalogAdapter(items);
            rvContent.setAdapter(adapter);
        } else {
            // A null event shows the placeholder and leaves items unchanged.
            emptyLayout.show(false, R.drawable.icon_empty_none, null, "章节尚未关联，敬请期待", null, null);

        }
        EventBus.getDefault().removeStickyEvent(entity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void findFirstItem(EventBusPlayFirstEntity entity) {
        if (getActivity() instanceof ClassDetailActivity)
            return;
        if (items != null && items.size() > 0) {
            playOrExpand(items.get(0));
        } else {
            ToastUtils.show("本课程尚未关联章节");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playNextItem(EventBusPlayNextEntity entity) {
        if (getActivity() instanceof ClassDetailActivity)
            return;
        if (items != null && items.size() > 0) {
            SectionItem nextItem = findNextSection();
            if (nextItem != null) {
                playSection(nextItem);
            } else {
                ToastUtils.show("没有下一节");
            }

        }

    }

    /**
     * Returns the section in items with the same ids as the given one, or the given one if absent.
     */
    private SectionItem findCopiedSection(SectionItem section) {
        // Categories are collected from both top-level shapes, in list order: the children of each
        // CourseItem, and single CategoryItem nodes themselves.
        List<CategoryItem> categories = new ArrayList<>();
        for (MultiItemEntity entity : items) {
            if (entity instanceof CourseItem && ((CourseItem) entity).getSubItems() != null) {
                categories.addAll(((CourseItem) entity).getSubItems());
            } else if (entity instanceof CategoryItem) {
                categories.add((CategoryItem) entity);
            }
        }
        for (CategoryItem category : categories) {
            if (category.getSubItems() == null)
                continue;
            for (ChapterItem chapter : category.getSubItems()) {
                if (chapter.getSubItems() == null)
                    continue;
                for (SectionItem item : chapter.getSubItems()) {
                    // Both sectionId and chapterId must match, and the first hit in category order
                    // is returned. Without a hit the argument itself comes back, so currentSection
                    // is not left null.
                    if (item.sectionId == section.sectionId && item.chapterId == section.chapterId)
                        return item;
                }
            }
        }
        return section;
    }

    /**
     * Returns the sibling after currentSection inside its own chapter, or null when it is that
     * chapter's last section; it never moves on to the next chapter. The chapter is found by
     * matching courseId, categoryId and chapterId under a CourseItem, or the top-level id and
     * chapterId under a CategoryItem.
     */
    private SectionItem findNextSection() {
        for (int i = 0; i < items.size(); i++) {
            MultiItemEntity item = items.get(i);
            if (item instanceof CourseItem) {
                CourseItem courseItem = (CourseItem) item;
                if (courseItem.courseId == currentSection.courseId) {
                    for (int j = 0; j < courseItem.getSubItems().size(); j++) {
                        CategoryItem categoryItem = (CategoryItem) courseItem.getSubItems().get(j);
                        if (categoryItem.categoryId == currentSection.categoryId) {
                            for (int k = 0; k < categoryItem.getSubItems().size(); k++) {
                                ChapterItem chapterItem = (ChapterItem) categoryItem.getSubItems().get(k);
                                if (chapterItem.chapterId == currentSection.chapterId) {
                                    // getSubItemPosition locates currentSection by reference. With
                                    // sections [S1, S2, S3] and S2 playing, nextIndex is 2 and S3
                                    // is returned; with S3 playing, nextIndex is 3 and the search
                                    // goes on to return null. A currentSection that is not the
                                    // same object as a child gives -1 here, so the chapter's first
                                    // section is returned.
                                    int nextIndex = chapterItem.getSubItemPosition(currentSection) + 1;
                                    if (nextIndex < chapterItem.getSubItemCount()) {
                                        return chapterItem.getSubItem(nextIndex);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (item instanceof CategoryItem) {
                CategoryItem categoryItem = (CategoryItem) item;
                // A single category stores the course's resource id in categoryId while its
                // sections keep the real category id, so here it is compared with
                // currentSection.courseId instead.
                int id = currentSection.categoryId;
                if (categoryItem.isSingleCategory) {
                    id = currentSection.courseId;
                }
                if (categoryItem.categoryId == id) {
                    for (int k = 0; k < categoryItem.getSubItems().size(); k++) {
                        ChapterItem chapterItem = (ChapterItem) categoryItem.getSubItems().get(k);
                        if (chapterItem.chapterId == currentSection.chapterId) {
                            int nextIndex = chapterItem.getSubItemPosition(currentSection) + 1;
                            if (nextIndex < chapterItem.getSubItemCount()) {
                                return chapterItem.getSubItem(nextIndex);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Walks down the first child at each level, flagging every node on the way expanded, until it
     * reaches a SectionItem. A node with no children yields null from getSubItem, and the top
     * check then ends the walk. The reached section is played through checkNetworkAndPlay
     * directly, so playSection's purchase check is not applied here.
     */
    private void playOrExpand(Object item) {
        if (item == null) {
            return;
        }
        if (item instanceof AbstractExpandableItem) {
            AbstractExpandableItem expandableItem = (AbstractExpandableItem) item;
            expandableItem.setExpanded(true);
            playOrExpand(expandableItem.getSubItem(0));
        } else {
            // The cast assumes every non-expandable node is a SectionItem, which holds for the
            // trees built in this class.
            SectionItem lastItem = (SectionItem) item;
            if (TextUtils.isEmpty(lastItem.videoUrl)) {
                ToastUtils.show("该节视频尚未更新,敬请关注");
            } else {
                checkNetworkAndPlay(lastItem);
                if (adapter != null) {
                    // Clearing the first node's expanded flag lets the adapter's expand insert its
                    // children again. Because the nodes below were flagged expanded above, the
                    // whole first path opens in the list.
                    MultiItemEntity item1 = items.get(0);
                    if (item1 instanceof AbstractExpandableItem) {
                        ((AbstractExpandableItem) item1).setExpanded(false);
                    }
                    adapter.expand(0, false, true);
                }

            }
        }
    }


    /**
     * Receives a course bean posted directly as a sticky event and rebuilds items from it
     * unconditionally, replacing any catalog already shown; the empty-state views are left as they
     * are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void recordResData(ResponseClassDetailEntity.DataBean.ListBean resData) {
        //直接打开课程目录
        if (resData != null) {
            buildCatalog(resData);
            rvContent.setLayoutManager(new LinearLayoutManager(mContext));
            adapter = new CatalogAdapter(items);
            rvContent.setAdapter(adapter);
        }
        EventBus.getDefault().removeStickyEvent(resData);
    }


    /**
     * Builds items from several course beans, one top-level node each, in list order. A bean whose
     * category list holds exactly one entry with isVisible 0 becomes a single CategoryItem
     * carrying the bean's resource id and name. Any other non-empty category list becomes a
     * CourseItem with one CategoryItem per category. For beans A (one hidden category) and B (two
     * categories), items ends as [CategoryItem A, CourseItem B].
     */
    private void buildCatalogFromList(ArrayList<ResponseClassDetailEntity.DataBean.ListBean> datas) {
        // Null or empty input returns before items is reset, so an earlier catalog remains.
        if (datas == null)
            return;
        if (datas.size() == 0)
            return;
        items = new ArrayList<>();
        for (int q = 0; q < datas.size(); q++) {
            ResponseClassDetailEntity.DataBean.ListBean data = datas.get(q);
            // Null beans, null category lists, null chapters and null sections are skipped rather
            // than failing the build.
            if (data != null) {
                List<CourseCategoryListBean> list = data.getCourseCategoryList();
                if (list != null)
                    if (list.size() > 0) {
                        if (list.size() == 1 && list.get(0) != null && (list.get(0).getIsVisible() == 0)) {
                            //无课程分类
                            CategoryItem categoryItem = new CategoryItem();
                            // The single category takes the course's resource id, name, purchase
                            // flag and totals. isSingleCategory tells bindItem and findNextSection
                            // to compare it against courseId.
                            categoryItem.categoryId = data.getResourseId();
                            categoryItem.categoryName = data.getResourseName();
                            categoryItem.isBuy = data.getIsBuy();
                            categoryItem.isSingleCategory = true;
                            categoryItem.chapterNum = data.getChapterNum();
                            categoryItem.sectionNum = data.getSectionNum();
                            CourseCategoryListBean courseCategoryListBean = list.get(0);
                            if (courseCategoryListBean.getChapterList() != null && courseCategoryListBean.getChapterList().size() > 0) {
                                for (int i = 0; i < courseCategoryListBean.getChapterList().size(); i++) {
                                    ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean.ChapterListBean chapterListBean =
                                            courseCategoryListBean.getChapterList().get(i);
                                    if (chapterListBean != null) {
                                        ChapterItem chapterItem = new ChapterItem();
                                        chapterItem.chapterId = chapterListBean.getChapterId();
                                        chapterItem.chapterName = chapterListBean.getChapterName();
                                        if (chapterListBean.getSectionList() != null && chapterListBean.getSectionList().size() > 0) {
                                            for (int j = 0; j < chapterListBean.getSectionList().size(); j++) {
                                                ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean.ChapterListBean.SectionListBean sectionListBean =
                                                        chapterListBean.getSectionList().get(j);
                                                if (sectionListBean != null) {
                                                    SectionItem sectionItem = new SectionItem();
                                                    sectionItem.sectionId = sectionListBean.getId();
                                                    sectionItem.title = sectionListBean.getSectionName();
                                                    sectionItem.videoUrl = sectionListBean.getSectionVideoUrl2();
                                                    sectionItem.duration = sectionListBean.getSectionVideoTimes();
                                                    sectionItem.isAudition = sectionListBean.getIsAudition();
                                                    // Every section records its course, category and
                                                    // chapter ids; findNextSection and the row
                                                    // highlighting match on these, not on tree position.
                                                    sectionItem.courseId = data.getResourseId();
                                                    sectionItem.categoryId = courseCategoryListBean.getId();
                                                    sectionItem.chapterId = chapterListBean.getChapterId();
                                                    sectionItem.studyTime = sectionListBean.getStudyTime();
                                                    sectionItem.docUrl = sectionListBean.getSectionDocUrl();

                                                    chapterItem.addSubItem(sectionItem);

                                                }
                                            }
                                            // A chapter is added only when its section list is
                                            // non-empty. The single category is added whenever the
                                            // bean's chapter list is non-empty, even if no chapter
                                            // was kept.
                                            categoryItem.addSubItem(chapterItem);
                                        }
                                    }
                                }
                                items.add(categoryItem);
                            }
                        } else {
                            //有课程分类
                            //课程
                            CourseItem items1 = new CourseItem();
                            items1.courseId = data.getResourseId();
                            items1.courseName = data.getResourseName();
                            items1.isBuy = data.getIsBuy();
                            items1.chapterNum = data.getChapterNum();
                            items1.sectionNum = data.getSectionNum();
                            if (data.getCourseCategoryList() != null && data.getCourseCategoryList().size() > 0) {
                                for (int i = 0; i < data.getCourseCategoryList().size(); i++) {
                                    ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean templateCategoryBean =
                                            data.getCourseCategoryList().get(i);
                                    if (templateCategoryBean != null) {
                                        //分类
                                        CategoryItem categoryItem = new CategoryItem();
                                        categoryItem.categoryId = templateCategoryBean.getId();
                                        categoryItem.categoryName = templateCategoryBean.getCategoryName();
                                        categoryItem.chapterNum = templateCategoryBean.getChapterNum();
                                        categoryItem.sectionNum = templateCategoryBean.getSectionNum();
                                        if (templateCategoryBean.getChapterList() != null && templateCategoryBean.getChapterList().size() > 0) {
                                            for (int j = 0; j < templateCategoryBean.getChapterList().size(); j++) {
                                                ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean.ChapterListBean chapterListBean =
                                                        templateCategoryBean.getChapterList().get(j);
                                                if (chapterListBean != null) {
                                                    //章
                                                    ChapterItem chapterItem = new ChapterItem();
                                                    chapterItem.chapterId = chapterListBean.getChapterId();
                                                    chapterItem.chapterName = chapterListBean.getChapterName();

                                                    if (chapterListBean.getSectionList() != null && chapterListBean.getSectionList().size() > 0) {
                                                        for (int k = 0; k < chapterListBean.getSectionList().size(); k++) {
                                                            ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean.ChapterListBean.SectionListBean sectionListBean =
                                                                    chapterListBean.getSectionList().get(k);
                                                            if (sectionListBean != null) {
                                                                SectionItem sectionItem = new SectionItem();
                                                                sectionItem.sectionId = sectionListBean.getId();
                                                                sectionItem.title = sectionListBean.getSectionName();
                                                                sectionItem.videoUrl = sectionListBean.getSectionVideoUrl2();
                                                                sectionItem.duration = sectionListBean.getSectionVideoTimes();
                                                                sectionItem.isAudition = sectionListBean.getIsAudition();
                                                                sectionItem.courseId = data.getResourseId();
                                                                sectionItem.categoryId = templateCategoryBean.getId();
                                                                sectionItem.chapterId = chapterListBean.getChapterId();
                                                                sectionItem.studyTime = sectionListBean.getStudyTime();
                                                                sectionItem.docUrl = sectionListBean.getSectionDocUrl();

                                                                chapterItem.addSubItem(sectionItem);

                                                            }
                                                        }
                                                        // In the course branch the same rule holds per
                                                        // category: a category joins the course only when
                                                        // its chapter list is non-empty, and the course is
                                                        // added once its category list is non-empty.
                                                        categoryItem.addSubItem(chapterItem);
                                                    }


                                                }

                                            }
                                            items1.addSubItem(categoryItem);
                                        }


                                    }
                                }

                                items.add(items1);
                            }

                        }
                    }
            }


        }

    }


    /**
     * Builds items for one course bean with the same mapping as buildCatalogFromList. A null bean
     * keeps the previous catalog. items is reset before the other checks, so a bean with a null or
     * empty category list leaves an empty catalog.
     */
    public void buildCatalog(ResponseClassDetailEntity.DataBean.ListBean data) {
        if (data == null) {
            return;
        }
        items = new ArrayList<>();
        List<CourseCategoryListBean> list = data.getCourseCategoryList();
        if (list != null) {
            if (list.size() > 0) {
                if (list.size() == 1 && list.get(0) != null && (list.get(0).getIsVisible() == 0)) {
                    //无课程分类
                    CategoryItem categoryItem = new CategoryItem();
                    categoryItem.categoryId = data.getResourseId();
                    categoryItem.categoryName = data.getResourseName();
                    categoryItem.isBuy = data.getIsBuy();
                    categoryItem.isSingleCategory = true;
                    categoryItem.chapterNum = data.getChapterNum();
                    categoryItem.sectionNum = data.getSectionNum();
                    CourseCategoryListBean courseCategoryListBean = list.get(0);
                    if (courseCategoryListBean.getChapterList() != null && courseCategoryListBean.getChapterList().size() > 0) {
                        for (int i = 0; i < courseCategoryListBean.getChapterList().size(); i++) {
                            ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean.ChapterListBean chapterListBean =
                                    courseCategoryListBean.getChapterList().get(i);
                            if (chapterListBean != null) {
                                ChapterItem chapterItem = new ChapterItem();
                                chapterItem.chapterId = chapterListBean.getChapterId();
                                chapterItem.chapterName = chapterListBean.getChapterName();

                                if (chapterListBean.getSectionList() != null && chapterListBean.getSectionList().size() > 0) {
                                    for (int j = 0; j < chapterListBean.getSectionList().size(); j++) {
                                        ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean.ChapterListBean.SectionListBean sectionListBean =
                                                chapterListBean.getSectionList().get(j);
                                        if (sectionListBean != null) {
                                            SectionItem sectionItem = new SectionItem();
                                            sectionItem.sectionId = sectionListBean.getId();
                                            sectionItem.title = sectionListBean.getSectionName();
                                            sectionItem.videoUrl = sectionListBean.getSectionVideoUrl2();
                                            sectionItem.duration = sectionListBean.getSectionVideoTimes();
                                            sectionItem.isAudition = sectionListBean.getIsAudition();
                                            sectionItem.courseId = data.getResourseId();
                                            sectionItem.categoryId = courseCategoryListBean.getId();
                                            sectionItem.chapterId = chapterListBean.getChapterId();
                                            sectionItem.studyTime = sectionListBean.getStudyTime();
                                            sectionItem.docUrl = sectionListBean.getSectionDocUrl();

                                            chapterItem.addSubItem(sectionItem);

                                        }
                                    }
                                    categoryItem.addSubItem(chapterItem);
                                }
                            }

                        }
                        items.add(categoryItem);
                    }
                } else {
                    //有课程分类
                    //课程
                    CourseItem items1 = new CourseItem();
                    MingToolLogHelper.i(data.getResourseId() + "==============资源id==================");
                    items1.courseId = data.getResourseId();
                    items1.courseName = data.getResourseName();
                    items1.isBuy = data.getIsBuy();
                    items1.chapterNum = data.getChapterNum();
                    items1.sectionNum = data.getSectionNum();
                    if (data.getCourseCategoryList() != null && data.getCourseCategoryList().size() > 0) {
                        for (int i = 0; i < data.getCourseCategoryList().size(); i++) {
                            ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean templateCategoryBean =
                                    data.getCourseCategoryList().get(i);
                            if (templateCategoryBean != null) {
                                //分类
                                CategoryItem categoryItem = new CategoryItem();
                                categoryItem.categoryId = templateCategoryBean.getId();
                                categoryItem.categoryName = templateCategoryBean.getCategoryName();
                                categoryItem.chapterNum = templateCategoryBean.getChapterNum();
                                categoryItem.sectionNum = templateCategoryBean.getSectionNum();
                                if (templateCategoryBean.getChapterList() != null && templateCategoryBean.getChapterList().size() > 0) {
                                    for (int j = 0; j < templateCategoryBean.getChapterList().size(); j++) {
                                        ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean.ChapterListBean chapterListBean =
                                                templateCategoryBean.getChapterList().get(j);
                                        if (chapterListBean != null) {
                                            //章
                                            ChapterItem chapterItem = new ChapterItem();
                                            chapterItem.chapterId = chapterListBean.getChapterId();
                                            chapterItem.chapterName = chapterListBean.getChapterName();

                                            if (chapterListBean.getSectionList() != null && chapterListBean.getSectionList().size() > 0) {
                                                for (int k = 0; k < chapterListBean.getSectionList().size(); k++) {
                                                    ResponseClassDetailEntity.DataBean.ListBean.CourseCategoryListBean.ChapterListBean.SectionListBean sectionListBean =
                                                            chapterListBean.getSectionList().get(k);
                                                    if (sectionListBean != null) {
                                                        SectionItem sectionItem = new SectionItem();
                                                        sectionItem.sectionId = sectionListBean.getId();
                                                        sectionItem.title = sectionListBean.getSectionName();
                                                        sectionItem.videoUrl = sectionListBean.getSectionVideoUrl2();
                                                        sectionItem.duration = sectionListBean.getSectionVideoTimes();
                                                        sectionItem.isAudition = sectionListBean.getIsAudition();
                                                        sectionItem.courseId = data.getResourseId();
                                                        sectionItem.categoryId = templateCategoryBean.getId();
                                                        sectionItem.chapterId = chapterListBean.getChapterId();
                                                        sectionItem.studyTime = sectionListBean.getStudyTime();
                                                        sectionItem.docUrl = sectionListBean.getSectionDocUrl();

                                                        chapterItem.addSubItem(sectionItem);

                                                    }
                                                }
                                                categoryItem.addSubItem(chapterItem);
                                            }


                                        }

                                    }
                                    items1.addSubItem(categoryItem);
                                }


                            }
                        }

                        items.add(items1);

                    }
                }

            }
        }


    }


    /**
     * Unregisters the subscriber added in initData, so events are no longer delivered to this
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Expandable multi-type adapter over items. The base adapter picks each row's layout from the
     * node's getItemType, and expand and collapse use the nodes' levels and expanded flags to
     * insert or remove children.
     */
    class CatalogAdapter extends BaseMultiItemQuickAdapter {
        public CatalogAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(ITEM_TYPE_ROOT, R.layout.item_classdetail_expandable_lv1);//课程
            addItemType(ITEM_TYPE_CATEGORY, R.layout.item_classdetail_expandable_part);//分类
            addItemType(ITEM_TYPE_PART, R.layout.item_classdetail_expandable_lv2);//章
            addItemType(ITEM_TYPE_SECTION, R.layout.item_classdetail_expandable_lv3);//节

        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // The adapter is declared without type arguments, so rows arrive as Object and are
            // cast before being handed to bindItem.
            bindItem(helper, (MultiItemEntity) item);
        }

        protected void bindItem(BaseViewHolder mHolder, MultiItemEntity item) {
            final BaseViewHolder holder = mHolder;
            switch (holder.getItemViewType()) {
                //课程
                case ITEM_TYPE_ROOT:
                    final CourseItem courseItem = (CourseItem) item;
                    TextView lv1TVName = holder.getView(R.id.tvName);
                    TextViewUtils.setTextSafely(lv1TVName, courseItem.courseName);
                    // A course row is highlighted when it contains the playing section;
                    // selectSection rebinds all rows, so the highlight moves with the selection.
                    if (currentSection.courseId == courseItem.courseId) {//当前播放的章节
                        lv1TVName.setTextColor(Color.parseColor("#02C260"));
                    } else {
                        lv1TVName.setTextColor(Color.parseColor("#333333"));
                    }
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvDesc), "共" + courseItem.sectionNum + "课时");
                    // Click handlers read getAdapterPosition at click time because expanding other
                    // rows shifts positions after binding. Course rows use the one-argument
                    // overloads, while category and chapter rows pass false to skip animation.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = holder.getAdapterPosition();
                            if (courseItem.isExpanded()) {
                                collapse(pos);
                            } else {
                                expand(pos);
                            }
                        }
                    });
                    break;
                //课程分类
                case ITEM_TYPE_CATEGORY:
                    final CategoryItem categoryItem = (CategoryItem) item;
                    View decorationView = holder.getView(R.id.viewDecoration);
                    // A single category is a top-level row, so it gets a small indent, a white
                    // background and no decoration. A category nested in a course is indented 41dp
                    // on a grey background.
                    if (categoryItem.isSingleCategory) {
                        holder.itemView.setPadding(MingToolDisplayHelper.dp2px(getContext(), 9), MingToolDisplayHelper.dp2px(getContext(), 22), 0, 0);
                        holder.itemView.setBackgroundColor(Color.WHITE);
                        ViewUtils.setViewVisibility(decorationView, View.GONE);
                    } else {
                        holder.itemView.setPadding(MingToolDisplayHelper.dp2px(getContext(), 41), MingToolDisplayHelper.dp2px(getContext(), 22), 0, 0);
                        holder.itemView.setBackgroundColor(Color.parseColor("#F8F8F8"));
                        ViewUtils.setViewVisibility(decorationView, View.VISIBLE);

                    }
                    TextView lv2TVName = holder.getView(R.id.tvName);
                    TextViewUtils.setTextSafely(lv2TVName, categoryItem.categoryName);
                    // Single categories keep the course's resource id in categoryId, so they are
                    // matched against currentSection.courseId.
                    int playingCategoryId = categoryItem.isSingleCategory ? currentSection.courseId : currentSection.categoryId;
                    if (playingCategoryId == categoryItem.categoryId) {//当前播放的章节
                        lv2TVName.setTextColor(Color.parseColor("#02C260"));
                    } else {
                        lv2TVName.setTextColor(Color.parseColor("#333333"));
                    }

                    TextView tvDesc = (TextView) holder.getView(R.id.tvDesc);
                    // Single categories show the course's section total, and nested ones show
                    // their chapter total.
                    if (categoryItem.isSingleCategory) {
                        TextViewUtils.setTextSafely(tvDesc, "共" + categoryItem.sectionNum + "课时");
                    } else {
                        TextViewUtils.setTextSafely(tvDesc, "共" + categoryItem.chapterNum + "章");
                    }
                    ImageView lv2flag = (ImageView) holder.getView(R.id.ivExpandFlag);
                    // The single category's icon is fixed, while a nested category's icon follows
                    // its expanded state.
                    if (categoryItem.isSingleCategory) {
                        lv2flag.setImageResource(R.drawable.icon_classdetail_catalog);
                    } else {
                        if (categoryItem.isExpanded()) {
                            lv2flag.setImageResource(R.drawable.icon_catalog_part_close);
                        } else {
                            lv2flag.setImageResource(R.drawable.icon_catalog_part_open);
                        }
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = holder.getAdapterPosition();
                            if (categoryItem.isExpanded()) {
                                collapse(pos, false);
                            } else {
                                expand(pos, false);
                            }
                        }
                    });

                    break;
                //章
                case ITEM_TYPE_PART:
                    final ChapterItem chapterItem = (ChapterItem) item;
                    TextView lv3TVName = holder.getView(R.id.tvName);
                    TextViewUtils.setTextSafely(lv3TVName, chapterItem.chapterName);
                    if (currentSection.chapterId == chapterItem.chapterId) {//当前播放的章节
                        lv3TVName.setTextColor(Color.parseColor("#02C260"));
                    } else {
                        lv3TVName.setTextColor(Color.parseColor("#333333"));
                    }
                    // The count is the number of sections actually added to the chapter, not a
                    // server-side total.
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvDesc), chapterItem.getSubItemCount() + "课时");
                    ImageView lv1flag = (ImageView) holder.getView(R.id.ivExpandFlag);
                    // The decoration line shows only while the chapter is open.
                    if (chapterItem.isExpanded()) {
                        lv1flag.setImageResource(R.drawable.icon_catalog_chapter_open);
                        holder.getView(R.id.viewDecoration).setVisibility(View.VISIBLE);
                    } else {
                        lv1flag.setImageResource(R.drawable.icon_catalog_chapter_close);
                        holder.getView(R.id.viewDecoration).setVisibility(View.GONE);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = holder.getAdapterPosition();
                            if (chapterItem.isExpanded()) {
                                collapse(pos, false);
                            } else {
                                expand(pos, false);
                            }
                        }
                    });
                    break;
                //小节
                case ITEM_TYPE_SECTION:
                    final SectionItem sectionItem = (SectionItem) item;
                    TextView lv4TVName = (TextView) holder.getView(R.id.tvName);
                    TextViewUtils.setTextSafely(lv4TVName, sectionItem.title);
                    if (currentSection.sectionId == sectionItem.sectionId) {//当前播放的章节
                        lv4TVName.setTextColor(Color.parseColor("#02C260"));
                    } else {
                        lv4TVName.setTextColor(Color.parseColor("#333333"));
                    }
                    TextView tvLength = (TextView) holder.getView(R.id.tvLength);
                    // A duration of 0 hides the length label; other values are formatted by
                    // CountdownFormatter.
                    if (sectionItem.duration != 0) {
                        tvLength.setVisibility(View.VISIBLE);
                        TextViewUtils.setTextSafely(tvLength, CountdownFormatter.formatTime(sectionItem.duration));
                    } else {
                        tvLength.setVisibility(View.GONE);
                    }
                    final ImageView playFlag = holder.getView(R.id.ivPlayFlag);
                    final TextView tvNotify = holder.getView(R.id.tvNotify);

                    // Icons follow the same rules as playSection. When isPurchased is set, a
                    // section with isAudition 1 shows the play icon, or a not-updated label if it
                    // has no video URL, and any other section shows a grey lock. Otherwise only
                    // the presence of a video URL decides.
                    if (isPurchased) {
                        if (sectionItem.isAudition == 1) {
                            if (TextUtils.isEmpty(sectionItem.videoUrl)) {
                                playFlag.setVisibility(View.GONE);
                                tvNotify.setVisibility(View.VISIBLE);
                                tvNotify.setText("未更新");
                            } else {
                                playFlag.setVisibility(View.VISIBLE);
                                tvNotify.setVisibility(View.GONE);//可免费试听
                                playFlag.setImageResource(R.drawable.icon_classdetail_canplay_flag);
                            }
                        } else {
                            tvNotify.setVisibility(View.GONE);
                            playFlag.setVisibility(View.VISIBLE);
                            playFlag.setImageResource(R.drawable.icon_lock_gray);
                        }
                    } else {
                        if (TextUtils.isEmpty(sectionItem.videoUrl)) {
                            playFlag.setVisibility(View.GONE);
                            tvNotify.setVisibility(View.VISIBLE);
                            tvNotify.setText("未更新");

                        } else {
                            playFlag.setVisibility(View.VISIBLE);
                            tvNotify.setVisibility(View.GONE);//可免费试听
                            playFlag.setImageResource(R.drawable.icon_classdetail_canplay_flag);

                        }
                    }
                    // The bottom divider is visible only when the next row is also a section. With
                    // rows [C1, S1, S2, C2], S1 shows it, while S2 and the last row of the list do
                    // not.
                    int position = holder.getAdapterPosition();
                    if (position == getData().size() - 1) {
                        holder.getView(R.id.viewBottomDecoration).setVisibility(View.INVISIBLE);

                    } else {
                        MultiItemEntity entity = (MultiItemEntity) getData().get(position + 1);
                        if (entity instanceof SectionItem) {
                            holder.getView(R.id.viewBottomDecoration).setVisibility(View.VISIBLE);

                        } else {
                            holder.getView(R.id.viewBottomDecoration).setVisibility(View.INVISIBLE);

                        }
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Reference comparison: tapping the row of the section already held in
                            // currentSection only shows a toast. This is why finalData swaps
                            // currentSection for the object inside items.
                            if (currentSection == sectionItem) {
                                ToastUtils.show("该视频正在播放");
                                return;
                            }
                            playSection(sectionItem);

                        }
                    });
                    break;
            }

        }


    }

    /**
     * 播放小节
     *
     * @param sectionItem 要播放的小节
     */
    private void playSection(SectionItem sectionItem) {
        // When isPurchased is set, only sections with isAudition 1 play, and those without a video
        // URL only show a toast. Otherwise any section with a video URL plays.
        if (isPurchased) {
            if (sectionItem.isAudition == 1) {
                //可播放
                if (TextUtils.isEmpty(sectionItem.videoUrl)) {
                    ToastUtils.show("该节视频尚未更新,敬请关注");
                } else {
                    // Playlist mode hands off to PlayVideoActivity instead of selecting the
                    // section in place.
                    if (isPlaylistMode) {
                        List<MultiItemEntity> originItems = adapter.getData();
                        if (originItems != null && originItems.size() != 0) {
                            ArrayList<MultiItemEntity> sortingPlayList = new ArrayList<>();
                            // Only top-level nodes are copied, each as a collapsed deep copy
                            // carrying its whole subtree. Expanded child rows are skipped, and the
                            // other screen's expand state cannot change these nodes.
                            for (int i = 0; i < originItems.size(); i++) {
                                MultiItemEntity item = items.get(i);
                                if (item instanceof CourseItem) {
                                    CourseItem copiedCourseItem = ((CourseItem) item).deepCopy();//数据和显示隔离
                                    copiedCourseItem.setExpanded(false);
                                    sortingPlayList.add(copiedCourseItem);
                                } else if (item instanceof CategoryItem) {
                                    CategoryItem categoryItem = (CategoryItem) item;
                                    if (categoryItem.isSingleCategory) {
                                        CategoryItem copiedCategoryItem = ((CategoryItem) item).deepCopy();
                                        copiedCategoryItem.setExpanded(false);
                                        sortingPlayList.add(copiedCategoryItem);
                                    }
                                }
                            }
                            // Posted sticky before the activity starts, so a catalog fragment
                            // there receives the copy and the tapped section in finalData when it
                            // registers.
                            EventBus.getDefault().postSticky(new EventBusClassCatalogEntity(sectionItem, sortingPlayList));
                            //直接打开PlayVideoActivity
                            PlayVideoActivity.PlayVideoEntity videoEntity = new PlayVideoActivity.PlayVideoEntity(0, "", "", true);
                            videoEntity.setSortDesc(true);
                            PlayVideoActivity.start(mContext, videoEntity, sectionItem);
                        }
                    } else {
                        checkNetworkAndPlay(sectionItem);
                    }

                }
            } else {
                ToastUtils.show("您还未购买该课程,请先购买");
            }
        } else {
            if (TextUtils.isEmpty(sectionItem.videoUrl)) {
                ToastUtils.show("该节视频尚未更新,敬请关注");
            } else {
                checkNetworkAndPlay(sectionItem);

            }
        }
    }


    /**
     * Gate before selecting a section. Without a network it only shows a toast, and on wifi it
     * selects at once. On mobile data it selects at once with a reminder toast if the stored
     * preference allows it; otherwise it asks through ConfirmDialog, and selectSection runs only
     * from the confirm listener.
     */
    private void checkNetworkAndPlay(SectionItem sectionItem) {
        {
            //非wifi环境需要给于提示才能播放
            if (!MingToolNetHelper.isNetworkConnected(mContext)) {
                ToastUtils.show("网络不可用，请检查网络连接。");
                return;
            }

            if (!MingToolNetHelper.isWifiConnected(mContext)) {
                if (!MingToolSPHelper.getInstance("SP_NAME_APP")
                        .getBoolean("SP_IS_ALLOW_PHONENET_PLAY")) {
                    new ConfirmDialog(mContext).setTitle("温馨提示").setMessage("您现在未处于wifi状态，是否允许播放？")
                            .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(View view) {
                                    selectSection(sectionItem);

                                }
                            }).show();
                } else {
                    ToastUtils.show("您已允许手机流量播放视频，如需关闭请在我的-->设置中关闭");
                    selectSection(sectionItem);
                }
            } else {
                selectSection(sectionItem);

            }
        }
    }

    /**
     * Marks the section as playing and posts the SectionItem object itself as a non-sticky
     * EventBus event for other subscribers. It then rebinds every row, so the highlight moves to
     * the section's course, category, chapter and row.
     */
    private void selectSection(SectionItem item) {
        currentSection = item;
        EventBus.getDefault().post(item);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Course node at level 0 whose children are categories. deepCopy starts from a shallow clone,
     * which shares the child list and copies the expanded flag, then replaces the list with deep
     * copies of each category so the copy's tree changes independently. If cloning throws, a blank
     * node is returned.
     */
    public static class CourseItem extends AbstractExpandableItem<CategoryItem> implements MultiItemEntity, java.lang.Cloneable {
        public int courseId;
        public String courseName;
        public int isBuy;
        public int chapterNum;
        public int sectionNum;

        @Override
        public int getItemType() {
            return ITEM_TYPE_ROOT;
        }

        @Override
        public int getLevel() {
            return 0;
        }

        /**
         * clone delegates to deepCopy, so both return the full-tree copy.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return deepCopy();
        }

        public CourseItem deepCopy() {
            CourseItem item = null;
            try {
                item = (CourseItem) super.clone();
                final List<CategoryItem> subItems = item.getSubItems();
                ArrayList<CategoryItem> clonedItems = new ArrayList<>();
                for (int i = 0; i < subItems.size(); i++) {
                    CategoryItem categoryItem = subItems.get(i);
                    clonedItems.add(categoryItem.deepCopy());
                }
                item.setSubItems(clonedItems);
            } catch (CloneNotSupportedException e) {
                item = new CourseItem();
            }
            return item;
        }

    }


    /**
     * Category node at level 1 whose children are chapters. With isSingleCategory set, it stands
     * at the top of the list in place of a course, and its categoryId holds the course's resource
     * id. Its deepCopy returns the shallow clone as is when there are no chapters.
     */
    public static class CategoryItem extends AbstractExpandableItem<ChapterItem> implements MultiItemEntity , java.lang.Cloneable {
        public int categoryId;
        public String categoryName;
        public int isBuy;
        public boolean isSingleCategory;
        public int chapterNum;
        public int sectionNum;


        @Override
        public int getItemType() {
            return ITEM_TYPE_CATEGORY;
        }

        @Override
        public int getLevel() {
            return 1;
        }



        @Override
        public Object clone() throws CloneNotSupportedException {
            return deepCopy();
        }

        public CategoryItem deepCopy() {
            CategoryItem item = null;
            try {
                item = (CategoryItem) super.clone();
                final List<ChapterItem> subItems = item.getSubItems();
                if (subItems == null) {
                    return item;
                }
                ArrayList<ChapterItem> clonedItems = new ArrayList<>();
                for (int i = 0; i < subItems.size(); i++) {
                    ChapterItem chapterItem = subItems.get(i);
                    clonedItems.add(chapterItem.deepCopy());
                }
                item.setSubItems(clonedItems);
            } catch (CloneNotSupportedException e) {
                item = new CategoryItem();
            }
            return item;
        }
    }


    /**
     * Chapter node at level 2 whose children are sections; deepCopy gives the copy a new list of
     * copied sections.
     */
    public static class ChapterItem extends AbstractExpandableItem<SectionItem> implements MultiItemEntity , java.lang.Cloneable {
        public int chapterId;
        public String chapterName;


        @Override
        public int getItemType() {
            return ITEM_TYPE_PART;
        }

        @Override
        public int getLevel() {
            return 2;
        }

        /**
         * Counts the chapter's sections; the row's lesson count and findNextSection's
         * end-of-chapter test both use it.
         */
        public int getSubItemCount() {
            return mSubItems.size();
        }



        @Override
        public Object clone() throws CloneNotSupportedException {
            return deepCopy();
        }

        public ChapterItem deepCopy() {
            ChapterItem item = null;
            try {
                item = (ChapterItem) super.clone();
                final List<SectionItem> subItems = item.getSubItems();
                ArrayList<SectionItem> clonedItems = new ArrayList<>();
                for (int i = 0; i < subItems.size(); i++) {
                    SectionItem sectionItem = subItems.get(i);
                    clonedItems.add(sectionItem.copy());
                }
                item.setSubItems(clonedItems);
            } catch (CloneNotSupportedException e) {
                item = new ChapterItem();
            }
            return item;
        }
    }


    /**
     * Leaf node for one lesson. It carries its course, category and chapter ids for matching and
     * is Serializable, unlike the parent nodes. sectionId defaults to -1. copy is a shallow clone,
     * which is a full copy because every field is a primitive or a String.
     */
    public static class SectionItem implements MultiItemEntity , Serializable, java.lang.Cloneable {
        public String title;
        public String videoUrl;
        public int duration;
        public int isAudition;
        public int courseId;
        public int categoryId;
        public int chapterId;
        public String tag;
        public int studyTime;
        public String docUrl;
        public int sectionId = -1;

        @Override
        public int getItemType() {
            return ITEM_TYPE_SECTION;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * Gives an empty string in place of a null videoUrl.
         */
        public String getVideoUrlOrEmpty() {
            if (videoUrl == null) {
                return "";
            }
            return videoUrl;
        }

        /**
         * If cloning throws, a blank section with sectionId -1 is returned instead.
         */
        protected SectionItem copy() {
            SectionItem item = null;
            try {
                item = (SectionItem) super.clone();
            } catch (CloneNotSupportedException e) {
                item = new SectionItem();
            }
            return item;
        }
    }


}

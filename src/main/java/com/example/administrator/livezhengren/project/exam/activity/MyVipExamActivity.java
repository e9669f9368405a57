/*
 * Shows the signed-in user's purchased VIP exam content as a collapsible tree and opens an exam
 * when a leaf is tapped. loadData posts the user id, and showChapters flattens the response into
 * top-level ResourceItem and ChapterItem entries whose children (ChapterItem under a resource,
 * SectionItem under a chapter) stay hidden until expanded. ExamTreeAdapter draws each of the three
 * levels and styles rows as rounded cards based on their neighbours in its data list. Tapping a
 * section calls startExam, which fetches the questions, stores them in ExamDataHolder and then
 * starts DoExamActivity. Both requests share TAG, so cancelling by TAG drops whichever one is
 * pending.
 */
package com.example.administrator.livezhengren.project.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestExamEntity;
import com.example.administrator.livezhengren.model.request.RequestMyVipExamEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamEntity;
import com.example.administrator.livezhengren.model.response.ResponseMyVipExamEntity;
import com.example.administrator.livezhengren.project.exam.ExamDataHolder;
import com.example.administrator.livezhengren.project.exam.convert.ExamListConverter;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我购买的VIP
 */
public class MyVipExamActivity extends MyActivity {

    /**
     * Supplies the layout holding the views bound below by id.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_myvip;
    }

    /**
     * Tag shared by the list request and the exam request, so one cancel(TAG) call covers both.
     */
    public static final String TAG = "MyVipExamActivity";
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /**
     * The list is requested right away; rvContent gets its adapter only once a usable response
     * arrives in showChapters.
     */
    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        loadData();
    }

    /**
     * Given to the service-error and network-error empty views; it puts the empty view back into
     * its loading state before sending the same request again.
     */
    View.OnClickListener onRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadData();
        }
    };

    /**
     * Maps each response outcome to one empty-view state: data present shows the tree, null data
     * shows the buy prompt, a non-200 code or an unparseable body shows a service error with
     * retry, and a transport failure shows a network error with retry.
     */
    private void loadData() {
        // The user id comes from the user preferences file under SP_USERID and is the only field
        // of the request.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestMyVipExamEntity(userId), TAG, new Callback() {
            @Override
            public void onSuccess(String result) {
                // A response arriving after the activity is gone or its views are unbound is
                // dropped, so no view is touched after teardown.
                if (ActivityUtils.isActivityInvalid(MyVipExamActivity.this)
                        || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseMyVipExamEntity bean = MingToolGsonHelper.toBean(result, ResponseMyVipExamEntity.class);
                if (bean != null) {
                    // Only status 200 counts as success; any other code is shown as a server
                    // error, whatever data came with it.
                    if (bean.getStatusCode() == 200) {
                        if (bean.getData() != null) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showChapters(bean.getData());
                        } else {
                            EmptyViewUtils.showEmptyWithButtons(emptyLayout, onBuyClickListener, R.drawable.icon_empty_none, "暂无内容,请逛逛其他栏目", "去购买");
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                        EmptyViewUtils.showServiceError(emptyLayout, onRetryClickListener);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, onRetryClickListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, onRetryClickListener);
            }
        });
    }

    /**
     * Used by both "nothing bought" empty states; it opens the VIP purchase screen and finishes
     * this one, so Back does not return to the empty list.
     */
    View.OnClickListener onBuyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VipExamActivity.start(MyVipExamActivity.this);
            finish();
        }
    };

    /**
     * Each constant is both the adapter view type and the level returned by getLevel, so resources
     * are level 0, chapters 1 and sections 2.
     */
    public static final int TYPE_RESOURCE = 0;
    public static final int TYPE_CHAPTER = 1;
    public static final int TYPE_SECTION = 2;

    /**
     * Builds the flat list of top-level entries: every resource from getResourcesList first, then
     * every standalone chapter from getChapterList. Children are attached through addSubItem
     * rather than added to items, so at first only the top level is shown.
     */
    private void showChapters(ResponseMyVipExamEntity.DataBean data) {
        List<MultiItemEntity> items = new ArrayList<>();
        if (data.getResourcesList() != null && data.getResourcesList().size() > 0) {
            for (int i = 0; i < data.getResourcesList().size(); i++) {
                ResponseMyVipExamEntity.DataBean.ResourcesListBean resourcesListBean = data.getResourcesList().get(i);
                // Null resources are skipped, but a non-null resource is added even when it has no
                // usable chapters, so it can show up with nothing to expand.
                if (resourcesListBean != null) {
                    //资源
                    ResourceItem resourceItem = new ResourceItem();
                    items.add(resourceItem);
                    resourceItem.resourceName = resourcesListBean.getResourseName();
                    // Parts with a zero count are left out; with 5 chapters and 0 papers the
                    // summary is "共5章" followed by six spaces, and with both counts zero it is
                    // empty.
                    StringBuffer resourceStringBuffer = new StringBuffer();
                    if (resourcesListBean.getResourseChapterNum() != 0) {
                        resourceStringBuffer.append("共" + resourcesListBean.getResourseChapterNum() + "章" + "   ");
                    }
                    // Extra spacing goes in only when a chapter part was written, so a resource
                    // with only papers starts straight with the paper count.
                    if (!TextUtils.isEmpty(resourceStringBuffer.toString())) {
                        resourceStringBuffer.append("   ");
                    }
                    if (resourcesListBean.getTestPaperNum() != 0) {
                        resourceStringBuffer.append("共" + resourcesListBean.getTestPaperNum() + "套试卷" + "   " + "   ");
                    }
                    resourceItem.summary = resourceStringBuffer.toString();

                    if (resourcesListBean.getResourseChapters() != null && resourcesListBean.getResourseChapters().size() > 0) {
                        for (int m = 0; m < resourcesListBean.getResourseChapters().size(); m++) {
                            ResponseMyVipExamEntity.DataBean.ResourcesListBean.ResourseChaptersBean resourseChaptersBean = resourcesListBean.getResourseChapters().get(m);
                            // A chapter becomes a child only when it is non-null and has at least
                            // one section, so an expanded resource never lists an empty chapter.
                            if (resourseChaptersBean != null && resourseChaptersBean.getSectionList() != null && resourseChaptersBean.getSectionList().size() > 0) {
                                //章
                                ChapterItem chapterItem = new ChapterItem();
                                resourceItem.addSubItem(chapterItem);
                                chapterItem.chapterName = resourseChaptersBean.getChapterName();
                                // Counts only non-null sections, so the chapter summary matches
                                // the number of rows actually attached.
                                int count = 0;
                                for (int n = 0; n < resourseChaptersBean.getSectionList().size(); n++) {
                                    ResponseMyVipExamEntity.DataBean.ResourcesListBean.ResourseChaptersBean.SectionListBeanX sectionListBean = resourseChaptersBean.getSectionList().get(n);
                                    if (sectionListBean != null) {
                                        count = count + 1;
                                        //节
                                        SectionItem sectionItem = new SectionItem();
                                        chapterItem.addSubItem(sectionItem);
                                        sectionItem.sectionId = sectionListBean.getSectionId();
                                        sectionItem.sectionName = sectionListBean.getSectionName();
                                        sectionListBean.getSectionExamNum();
                                        StringBuffer sectionStringBuffer = new StringBuffer();
                                        // Chapter type 1 gives sections without practice stats,
                                        // and type 2 gives scored sections whose summary adds the
                                        // attempt count and rank when they are non-zero; for
                                        // example, 3 attempts and rank 5 give "   累计做过3次   分数排名5".
                                        if (resourseChaptersBean.getChapterType() == 1) {
                                            sectionItem.hasPracticeStats = false;
                                        } else if (resourseChaptersBean.getChapterType() == 2) {
                                            sectionItem.hasPracticeStats = true;
                                            if (sectionListBean.getSectionExamTimes() != 0) {
                                                sectionStringBuffer.append("   ");
                                                sectionStringBuffer.append("累计做过");
                                                sectionStringBuffer.append(sectionListBean.getSectionExamTimes());
                                                sectionStringBuffer.append("次");
                                            }
                                            if (sectionListBean.getSectionRankNum() != 0) {
                                                sectionStringBuffer.append("   ");
                                                sectionStringBuffer.append("分数排名");
                                                sectionStringBuffer.append(sectionListBean.getSectionRankNum());
                                            }
                                        }
                                        sectionItem.summary = sectionStringBuffer.toString();
                                    }
                                }
                                // Nested chapters count sections with "节" for type 1 and "个单元" for
                                // type 2; for any other type only "共" and the number remain.
                                StringBuffer chapterStringBuffer = new StringBuffer();
                                chapterStringBuffer.append("共");
                                chapterStringBuffer.append(count);
                                if (resourseChaptersBean.getChapterType() == 1) {
                                    chapterStringBuffer.append("节");
                                } else if (resourseChaptersBean.getChapterType() == 2) {
                                    chapterStringBuffer.append("个单元");
                                }

                                chapterItem.summary = chapterStringBuffer.toString();
                            }
                        }
                    }

                }

            }
        }
        // Standalone chapters follow the same rules but sit at the top level, appended after all
        // resources, so they become cards of their own.
        if (data.getChapterList() != null && data.getChapterList().size() > 0) {
            for (int i = 0; i < data.getChapterList().size(); i++) {
                ResponseMyVipExamEntity.DataBean.ChapterListBean chapterListItem = data.getChapterList().get(i);
                if (chapterListItem != null
                        && chapterListItem.getSectionList() != null && chapterListItem.getSectionList().size() > 0) {
                    ChapterItem chapterItem = new ChapterItem();
                    items.add(chapterItem);
                    chapterItem.chapterName = chapterListItem.getChapterName();
                    // Marks the chapter as a standalone card; the adapter then gives it a top
                    // margin, fully rounded corners and the smaller left padding.
                    chapterItem.flatTop = false;
                    int count = 0;
                    int topicCount = 0;
                    for (int m = 0; m < chapterListItem.getSectionList().size(); m++) {
                        ResponseMyVipExamEntity.DataBean.ChapterListBean.SectionListBean sectionListBean = chapterListItem.getSectionList().get(m);
                        if (sectionListBean != null) {
                            count = count + 1;
                            //节
                            SectionItem sectionItem = new SectionItem();
                            chapterItem.addSubItem(sectionItem);
                            sectionItem.sectionId = sectionListBean.getSectionId();
                            sectionItem.sectionName = sectionListBean.getSectionName();
                            // Sections of a standalone chapter use the smaller left padding,
                            // because there is no resource level above them to indent under.
                            sectionItem.indented = false;
                            // Sums the question counts over non-null sections for the chapter
                            // summary.
                            topicCount = topicCount + sectionListBean.getSectionExamNum();
                            StringBuffer sectionStringBuffer = new StringBuffer();
                            // Standalone sections always open with their question count, for
                            // example "题量10", before any type-2 stats.
                            sectionStringBuffer.append("题量");
                            sectionStringBuffer.append(sectionListBean.getSectionExamNum());
                            if (chapterListItem.getChapterType() == 1) {
                                sectionItem.hasPracticeStats = false;
                            } else if (chapterListItem.getChapterType() == 2) {
                                sectionItem.hasPracticeStats = true;
                                if (sectionListBean.getSectionExamTimes() != 0) {
                                    sectionStringBuffer.append("   ");
                                    sectionStringBuffer.append("累计做过");
                                    sectionStringBuffer.append(sectionListBean.getSectionExamTimes());
                                    sectionStringBuffer.append("次");
                                }
                                if (sectionListBean.getSectionRankNum() != 0) {
                                    sectionStringBuffer.append("   ");
                                    sectionStringBuffer.append("分数排名");
                                    sectionStringBuffer.append(sectionListBean.getSectionRankNum());
                                }
                            }
                            sectionItem.summary = sectionStringBuffer.toString();
                        }
                    }
                    // Two type-2 sections with 10 and 15 questions give "共2个单元   25道题"; note the
                    // unit for type 1 here is "章", not the "节" used for nested chapters.
                    StringBuffer chapterStringBuffer = new StringBuffer();
                    chapterStringBuffer.append("共");
                    chapterStringBuffer.append(count);
                    if (chapterListItem.getChapterType() == 1) {
                        chapterStringBuffer.append("章");
                    } else if (chapterListItem.getChapterType() == 2) {
                        chapterStringBuffer.append("个单元");
                    }

                    chapterStringBuffer.append("   ");
                    chapterStringBuffer.append(topicCount);
                    chapterStringBuffer.append("道题");
                    chapterItem.summary = chapterStringBuffer.toString();
                }
            }
        }

        // Data that is present but yields no entries at all gets the same buy prompt as a null
        // data block.
        if (items.size() == 0) {
            EmptyViewUtils.showEmptyWithButtons(emptyLayout, onBuyClickListener, R.drawable.icon_empty_none, "暂无内容,请逛逛其他栏目", "去购买");
            return;
        }

        // A new layout manager and adapter are set on each successful load, so a retry replaces
        // the whole tree.
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        ExamTreeAdapter chapterAdapter = new ExamTreeAdapter(items);
        rvContent.setAdapter(chapterAdapter);

    }

    @OnClick({2131231000, 2131231034})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Top-level expandable entry whose children are chapters; the adapter reads resourceName and
     * summary as its two texts.
     */
    class ResourceItem extends AbstractExpandableItem<ChapterItem> implements MultiItemEntity {

        @Override
        public int getItemType() {
            return TYPE_RESOURCE;
        }

        String resourceName;
        String summary;

        /**
         * Returning the type constant as the level puts resources at level 0 of the tree.
         */
        @Override
        public int getLevel() {
            return TYPE_RESOURCE;
        }
    }

    /**
     * Middle-level expandable entry whose children are sections; it is used both under a resource
     * and on its own at the top.
     */
    class ChapterItem extends AbstractExpandableItem<SectionItem> implements MultiItemEntity {
        /**
         * True for chapters nested in a resource; such rows carry on the resource's card with no
         * top margin. showChapters sets it to false only for standalone chapters.
         */
        boolean flatTop = true;

        @Override
        public int getItemType() {
            return TYPE_CHAPTER;
        }

        String chapterName;
        String summary;

        @Override
        public int getLevel() {
            return TYPE_CHAPTER;
        }
    }

    /**
     * Leaf entry; sectionId is what startExam sends to fetch the questions, and sectionName is
     * passed on to the exam screen.
     */
    class SectionItem implements MultiItemEntity {
        @Override
        public int getItemType() {
            return TYPE_SECTION;
        }

        int sectionId;
        String sectionName;
        String summary;
        /**
         * Set only for chapter type 2; it makes startExam open the exam in scored mode. Other
         * types leave it false.
         */
        boolean hasPracticeStats;
        //是否缩进
        boolean indented = true;
    }

    /**
     * Cancels any pending request before the activity goes away, which is why the callbacks still
     * check that the activity is valid.
     */
    @Override
    protected void onDestroy() {
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Starts this screen with no extras; the user is read from preferences at load time.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyVipExamActivity.class);
        context.startActivity(intent);
    }

    /**
     * Renders the flattened tree; expanding or collapsing an entry makes the base adapter insert
     * or remove its children in getData(), so each row's neighbours change with expand state.
     */
    class ExamTreeAdapter extends BaseMultiItemQuickAdapter {

        public ExamTreeAdapter(List<MultiItemEntity> data) {
            super(data);
            // Each level has its own row layout, keyed by the same constants the items return from
            // getItemType.
            addItemType(TYPE_RESOURCE, R.layout.item_exam_myvip_expandable_lv1);
            addItemType(TYPE_CHAPTER, R.layout.item_exam_myvip_expandable_lv2);
            addItemType(TYPE_SECTION, R.layout.item_exam_myvip_expandable_lv3);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // Items are known to be MultiItemEntity because the constructor takes only that kind
            // of list.
            MultiItemEntity multiItemEntity = (MultiItemEntity) item;
            bindItem(helper, multiItemEntity);
        }

        /**
         * Sets the texts, the expand indicator, the card background, the margins and the padding
         * for one row. Because row views are recycled, every branch sets each of these values, so
         * no style left over from another row remains.
         */
        protected void bindItem(BaseViewHolder holder, MultiItemEntity multiItemEntity) {

            // Only the very last row gets a 13dp bottom margin; every other row is set back to 0
            // so that a recycled former last row loses it.
            if (holder.getAdapterPosition() == getItemCount() - 1) {
                RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams());
                layoutParams.bottomMargin = MingToolDisplayHelper.dp2px(MyVipExamActivity.this, 13);
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams());
                layoutParams.bottomMargin = 0;
                holder.itemView.setLayoutParams(layoutParams);
            }

            switch (holder.getItemViewType()) {
                case TYPE_RESOURCE:
                    ResourceItem lv0 = (ResourceItem) multiItemEntity;
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvName), lv0.resourceName);
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvIntro), lv0.summary);
                    // An expanded resource is rounded only on top, so its children continue the
                    // same card; a collapsed one is a fully rounded card.
                    if (lv0.isExpanded()) {
                        holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_top_5_bg);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_5_bg);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the adapter position at click time rather than at bind time,
                            // since expanding rows above shifts this row's position.
                            int pos = holder.getAdapterPosition();
                            if (lv0.isExpanded()) {
                                collapse(pos);
                            } else {
                                expand(pos);
                            }
                        }
                    });
                    break;
                case TYPE_CHAPTER:
                    ChapterItem lv1 = (ChapterItem) multiItemEntity;
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvName), lv1.chapterName);
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvIntro), lv1.summary);
                    ImageView ivExpandFlag = (ImageView) holder.getView(R.id.ivExpandFlag);
                    View viewDecoration = (View) holder.getView(R.id.viewDecoration);
                    if (lv1.isExpanded()) {
                        ivExpandFlag.setImageResource(R.drawable.icon_exam_vip_chapter_open);
                        viewDecoration.setVisibility(View.VISIBLE);
                    } else {
                        ivExpandFlag.setImageResource(R.drawable.icon_exam_vip_chapter_close);
                        viewDecoration.setVisibility(View.INVISIBLE);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int pos = holder.getAdapterPosition();
                            if (lv1.isExpanded()) {
                                // The second argument turns off animation for chapter expand and
                                // collapse, unlike the resource row.
                                collapse(pos, false);
                            } else {
                                expand(pos, false);
                            }
                        }
                    });

                    // A nested chapter has no top margin and the deeper indent; it closes the card
                    // with bottom corners only when it is the last row or the next row starts a
                    // new resource.
                    if (lv1.flatTop) {
                        if (holder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).topMargin = 0;
                        }
                        if (holder.getAdapterPosition() == getData().size() - 1) {
                            holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_bottom_5_bg);
                        } else {
                            // When this chapter is expanded the next row is one of its sections,
                            // so it gets the plain square background and the card continues.
                            MultiItemEntity multiItemEntityNextPosition = (MultiItemEntity) getData().get(holder.getAdapterPosition() + 1);
                            if (multiItemEntityNextPosition instanceof ResourceItem) {
                                holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_bottom_5_bg);
                            } else {
                                holder.itemView.setBackgroundResource(R.drawable.shape_white_bg);
                            }
                        }
                        int paddingRight = holder.itemView.getPaddingRight();
                        int paddingTop = holder.itemView.getPaddingTop();
                        int paddingBottom = holder.itemView.getPaddingBottom();
                        int paddingLeft = (int) getResources().getDimension(R.dimen.dp_39);
                        holder.itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    } else {
                        // A standalone chapter begins a new card: 13dp top margin, top-only
                        // corners while expanded so its sections join it, and full corners while
                        // collapsed.
                        if (holder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                            MingToolLogHelper.i(holder.itemView.getLayoutParams().getClass().getSimpleName());
                            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen.dp_13);
                        }
                        if (lv1.isExpanded()) {
                            holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_top_5_bg);
                        } else {
                            holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_5_bg);
                        }
                        int paddingRight = holder.itemView.getPaddingRight();
                        int paddingTop = holder.itemView.getPaddingTop();
                        int paddingBottom = holder.itemView.getPaddingBottom();
                        int paddingLeft = (int) getResources().getDimension(R.dimen.dp_9);
                        holder.itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    }

                    break;
                case TYPE_SECTION:
                    SectionItem lv2 = (SectionItem) multiItemEntity;
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvName), lv2.sectionName);
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvIntro), lv2.summary);
                    MingToolLogHelper.i(lv2.indented + "============================");
                    // Sections under a resource use the deeper indent; sections of a standalone
                    // chapter use the shallow one.
                    if (lv2.indented) {
                        int paddingRight = holder.itemView.getPaddingRight();
                        int paddingTop = holder.itemView.getPaddingTop();
                        int paddingBottom = holder.itemView.getPaddingBottom();
                        int paddingLeft = (int) getResources().getDimension(R.dimen.dp_39);
                        holder.itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    } else {
                        int paddingRight = holder.itemView.getPaddingRight();
                        int paddingTop = holder.itemView.getPaddingTop();
                        int paddingBottom = holder.itemView.getPaddingBottom();
                        int paddingLeft = (int) getResources().getDimension(R.dimen.dp_9);
                        holder.itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    }

                    // A section closes its card and hides its bottom divider when it is the last
                    // row or the next row is a resource or chapter; otherwise the next row is
                    // another section, so the background stays square and the divider shows.
                    if (holder.getAdapterPosition() == getData().size() - 1) {
                        holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_bottom_5_bg);
                        holder.getView(R.id.viewBottomDecoration).setVisibility(View.INVISIBLE);
                    } else {
                        MultiItemEntity multiItemEntityNextPosition = (MultiItemEntity) getData().get(holder.getAdapterPosition() + 1);
                        if (multiItemEntityNextPosition instanceof ResourceItem
                                || multiItemEntityNextPosition instanceof ChapterItem) {
                            holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_bottom_5_bg);
                            holder.getView(R.id.viewBottomDecoration).setVisibility(View.INVISIBLE);
                        } else {
                            holder.itemView.setBackgroundResource(R.drawable.shape_white_bg);
                            holder.getView(R.id.viewBottomDecoration).setVisibility(View.VISIBLE);
                        }
                    }
                    // Passes the tapped row so startExam can disable it while the request runs.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startExam(lv2, view);
                        }
                    });

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Fetches the questions of one section and opens the exam screen with them.
     */
    private void startExam(SectionItem sectionItem, View view) {
        // Cancelling first drops any pending list load or earlier exam request, so only the newest
        // tap can lead to an exam screen.
        HttpHelper.cancel(TAG);
        // Missing user id defaults to -1 here.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", -1);
        HttpHelper.postWithTag(new RequestExamEntity(sectionItem.sectionId, userId), TAG, new Callback() {

            @Override
            public void onStart() {
                // Disabling the tapped row plus the loading overlay keeps the same section from
                // being requested twice at once.
                ViewUtils.setViewEnabledAndClickable(view, false);
                showLoading();
            }

            @Override
            public void onSuccess(String result) {
                if (ActivityUtils.isActivityInvalid(MyVipExamActivity.this)
                        || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseExamEntity bean = MingToolGsonHelper.toBean(result, ResponseExamEntity.class);
                if (bean != null) {
                    if (bean.getStatusCode() == 200) {
                        // An empty or missing exam list is reported as no data and nothing opens.
                        if (bean.getData() != null && bean.getData().getExamList() != null && bean.getData().getExamList().size() > 0) {
                            ArrayList<ExamItem> examItemArrayList = ExamListConverter.toExamItems(bean.getData().getExamList());
                            if (examItemArrayList != null && examItemArrayList.size() > 0) {
                                // The questions go into the static ExamDataHolder before
                                // DoExamActivity starts, since they are not put into its intent;
                                // only the section id, name and the time from the response are
                                // passed in ExamRecord.
                                ExamDataHolder.items = examItemArrayList;
                                DoExamActivity.ExamRecord examRecord = new DoExamActivity.ExamRecord(sectionItem.sectionId, sectionItem.sectionName, bean.getData().getSectionExamTime());
                                // Scored sections (chapter type 2) open in FROM_SCORED_TEST mode
                                // and all others in FROM_DEFAULT.
                                if (sectionItem.hasPracticeStats) {
                                    DoExamActivity.start(MyVipExamActivity.this, DoExamActivity.FROM_SCORED_TEST, examRecord);
                                } else {
                                    DoExamActivity.start(MyVipExamActivity.this, DoExamActivity.FROM_DEFAULT, examRecord);
                                }
                            } else {
                                ToastUtils.show("解析试题失败");
                            }
                        } else {
                            ToastUtils.show(R.string.response_no_data);
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed exam request only shows a toast; the list stays as it is and the tap
                // can be repeated.
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onFinish() {
                // Undoes onStart: re-enables the tapped row and hides the loading overlay.
                ViewUtils.setViewEnabledAndClickable(view, true);
                hideLoading();
            }

        });
    }

}

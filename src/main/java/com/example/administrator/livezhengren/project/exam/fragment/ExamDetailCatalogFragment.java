/*
 * Shows a collapsible chapter and section catalog from a parcelable list of chapters passed in the
 * arguments. initView hands the list to bindChapters, which turns each chapter with sections into
 * a ChapterItem holding SectionItem children. CatalogAdapter renders the two levels with separate
 * layouts. The adapter's data starts with chapter rows only, and tapping a chapter expands or
 * collapses its sections in place; input that is empty or fully skipped shows the empty view
 * instead.
 */
package com.example.administrator.livezhengren.project.exam.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.example.administrator.livezhengren.model.response.ResponseVipExamDetailEntity;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节目录列表
 */

public class ExamDetailCatalogFragment extends MyLazyFragment {
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.emptyWrapper)
    NestedScrollView emptyWrapper;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    /**
     * View-type keys shared by the item classes and by addItemType in CatalogAdapter.
     */
    public static final int TYPE_CHAPTER = 0;
    public static final int TYPE_SECTION = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview_half;
    }

    public static ExamDetailCatalogFragment newInstance(ArrayList<ResponseVipExamDetailEntity.DataBean.ResourseChaptersBean> chapters) {
        ExamDetailCatalogFragment fragment = new ExamDetailCatalogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("TRANSMIT_LIST", chapters);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // Null when no list was passed; bindChapters treats null like an empty list.
        ArrayList<ResponseVipExamDetailEntity.DataBean.ResourseChaptersBean> initData = getArguments().getParcelableArrayList("TRANSMIT_LIST");
        bindChapters(initData);
    }

    private void bindChapters(ArrayList<ResponseVipExamDetailEntity.DataBean.ResourseChaptersBean> chapters) {
        if (chapters == null || chapters.size() == 0) {
            // Returns before the empty views are hidden below, so they keep the layout's
            // visibility and only get the message.
            emptyLayout.show(false, R.drawable.icon_empty_none, null, "章节尚未关联，敬请期待", null, null);
            return;
        }

        // Hidden before the loop; if every chapter is then skipped, the check after the loop makes
        // them visible again.
        ViewUtils.setViewVisibility(emptyLayout, View.GONE);
        ViewUtils.setViewVisibility(emptyWrapper, View.GONE);

        List<MultiItemEntity> datas = new ArrayList<>();

        ResponseVipExamDetailEntity.DataBean.ResourseChaptersBean chapter;
        List<ResponseVipExamDetailEntity.DataBean.ResourseChaptersBean.SectionListBean> sections;
        ResponseVipExamDetailEntity.DataBean.ResourseChaptersBean.SectionListBean section;
        SectionItem sectionItem = null;
        ChapterItem chapterItem = null;
        for (int i = 0; i < chapters.size(); i++) {
            chapter = chapters.get(i);
            if (chapter == null) {
                continue;
            }
            sections = chapter.getSectionList();
            // A chapter with a null or empty section list is left out entirely, so a list whose
            // chapters all lack sections ends up empty.
            if (sections == null || sections.size() <= 0)
                continue;
            chapterItem = new ChapterItem();
            chapterItem.chapterId = chapter.getChapterId();
            chapterItem.chapterName = chapter.getChapterName();
            chapterItem.examNum = chapter.getChapterExamNumIncludeChild();
            chapterItem.chapterType=chapter.getChapterType();
            // Only the chapter goes into the adapter data; its sections are attached as sub-items
            // and enter the list when the chapter is expanded.
            datas.add(chapterItem);
            for (int j = 0; j < sections.size(); j++) {
                section = sections.get(j);
                // Null sections are skipped, and the chapter still appears with its remaining
                // ones.
                if (section == null) {
                    continue;
                }
                sectionItem = new SectionItem();
                sectionItem.sectionId = section.getSectionId();
                sectionItem.sectionName = section.getSectionName();
                sectionItem.examNum = section.getSectionExamNumIncludeChild();
                chapterItem.addSubItem(sectionItem);
            }

        }

        // Every chapter was skipped, so both empty views hidden above are shown again.
        if (datas.size() == 0) {
            ViewUtils.setViewVisibility(emptyWrapper, View.VISIBLE);
            ViewUtils.setViewVisibility(emptyLayout, View.VISIBLE);
            emptyLayout.show(false, R.drawable.icon_empty_none, null, "章节尚未关联，敬请期待", null, null);
            return;
        }

        rvContent.setLayoutManager(new LinearLayoutManager(context));
        CatalogAdapter adapter = new CatalogAdapter(datas);
        rvContent.setAdapter(adapter);
    }

    /**
     * Top-level row. Its expand state and section children come from AbstractExpandableItem, and
     * getLevel 0 marks it as the outer level for the adapter's expand and collapse.
     */
    class ChapterItem extends AbstractExpandableItem<SectionItem> implements MultiItemEntity {
        int chapterId;
        String chapterName;
        int examNum;
        int chapterType;

        /**
         * Number of sections added in bindChapters, shown in the chapter description.
         */
        public int getSubItemCount(){
            return mSubItems.size();
        }

        @Override
        public int getItemType() {
            return ExamDetailCatalogFragment.TYPE_CHAPTER;
        }

        @Override
        public int getLevel() {
            return 0;
        }
    }

    /**
     * Second-level row holding one section's id, name and question count.
     */
    class SectionItem implements MultiItemEntity {
        int sectionId;
        String sectionName;
        int examNum;

        @Override
        public int getItemType() {
            return ExamDetailCatalogFragment.TYPE_SECTION;
        }
    }

    /**
     * Raw-typed multi-type adapter: convert casts each row, and bindItem switches on the view type
     * registered in the constructor.
     */
    class CatalogAdapter extends BaseMultiItemQuickAdapter {


        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (MultiItemEntity) item);
        }

        public CatalogAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(TYPE_CHAPTER, R.layout.item_examvipcatalog_expandable_lv1);
            addItemType(TYPE_SECTION, R.layout.item_examvipcatalog_expandable_lv2);
        }


        protected void bindItem(final BaseViewHolder holder, MultiItemEntity item) {
            switch (holder.getItemViewType()) {
                case TYPE_CHAPTER:
                    final ChapterItem chapterItem = (ChapterItem) item;
                    TextView tvName = holder.getView(R.id.tvName);
                    TextViewUtils.setTextSafely(tvName, chapterItem.chapterName);
                    TextView tvDesc = holder.getView(R.id.tvDesc);
                    // The description is 共 plus the section count, then a unit chosen by
                    // chapterType (节 for 1, 套试卷 for 2, none otherwise), then the question count.
                    // Type 1 with 3 sections and 40 questions gives "共3节   题量40".
                    StringBuffer sb = new StringBuffer();
                    sb.append("共").append(chapterItem.getSubItemCount());
                    if (chapterItem.chapterType==1){
                        sb.append("节");
                    }else if (chapterItem.chapterType==2){
                        sb.append("套试卷");
                    }
                    sb.append("   ").append("题量").append(chapterItem.examNum);
                    TextViewUtils.setTextSafely(tvDesc, sb.toString());
                    ImageView ivFlag = holder.getView(R.id.ivExpandFlag);
                    // The icon and top decoration follow the chapter's expand state at the time
                    // the row is bound.
                    if (chapterItem.isExpanded()) {
                        ivFlag.setImageResource(R.drawable.icon_exam_vip_chapter_open);
                        holder.getView(R.id.viewDecoration).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.viewDecoration).setVisibility(View.INVISIBLE);
                        ivFlag.setImageResource(R.drawable.icon_exam_vip_chapter_close);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time because expanding a chapter above
                            // shifts this row.
                            int position = holder.getAdapterPosition();
                            if (chapterItem.isExpanded()) {
                                collapse(position);
                            } else {
                                expand(position);
                            }
                        }
                    });
                    break;
                case TYPE_SECTION:
                    SectionItem sectionItem = (SectionItem) item;
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvName), sectionItem.sectionName);
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvDesc), "题量" + sectionItem.examNum);

                    // The bottom divider shows only when the next row is also a section, so the
                    // last section of an expanded chapter, and the last row of the list, have
                    // none.
                    int position = holder.getAdapterPosition();
                    if (position == getData().size() - 1) {
                        holder.getView(R.id.viewBottomDecoration).setVisibility(View.INVISIBLE);
                    } else {
                        MultiItemEntity item1 = (MultiItemEntity) getData().get(position + 1);
                        if (item1 instanceof SectionItem) {
                            holder.getView(R.id.viewBottomDecoration).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.viewBottomDecoration).setVisibility(View.INVISIBLE);
                        }
                    }
                    // Section rows never show the arrow.
                    ViewUtils.setViewVisibility((ImageView) holder.getView(R.id.ivArrow), View.INVISIBLE);
                    break;
            }
        }

    }
}

/*
 * Shows one exam's study record as an expandable list of chapters. Each chapter opens to show its
 * sections with highest score, attempt count and rank, and each section has a PK button that
 * fetches its questions and opens the exam screen. initData takes the exam index from the
 * arguments and picks the matching record from the host StudyRecordActivity. showChapters turns
 * that record into ChapterItem and SectionItem rows for ExamStudyAdapter. The PK request is posted
 * under the fragment's tag, so a new one cancels the previous one and onDestroy cancels whatever
 * is pending.
 */
package com.example.administrator.livezhengren.project.video.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyNormalFragment;
import com.example.administrator.livezhengren.model.request.RequestExamEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamStudyRecordEntity;
import com.example.administrator.livezhengren.project.exam.ExamDataHolder;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.convert.ExamListConverter;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.example.administrator.livezhengren.project.video.activity.StudyRecordActivity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.ArrayList;
import java.util.List;

public class ExamStudyRecordFragment extends MyNormalFragment {

    /**
     * Item type keys that the item classes return from getItemType and that the adapter maps to
     * layouts; the two values must stay distinct.
     */
    public static final int TYPE_CHAPTER = 0;
    public static final int TYPE_SECTION = 1;

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /**
     * The index is the only argument and must match a position in the host activity's record list,
     * e.g. 0 for its first exam.
     */
    public static ExamStudyRecordFragment newInstance(int examPosition) {
        ExamStudyRecordFragment fragment = new ExamStudyRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TRANSMIT_POSITION", examPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void initData() {
        // 解析数据
        int position = getArguments().getInt("TRANSMIT_POSITION", -1);
        // chapterList stays null unless the host is a StudyRecordActivity and the index lies
        // inside its record list. A wrong host or an out-of-range index therefore ends in the
        // empty view rather than an exception.
        List<ResponseExamStudyRecordEntity.DataBean.ChapterListBean> chapterList = null;
        if (getActivity() != null && getActivity() instanceof StudyRecordActivity) {
            StudyRecordActivity activity = (StudyRecordActivity) getActivity();
            List<ResponseExamStudyRecordEntity.DataBean> examRecords = activity.getExamRecords();
            if (examRecords != null && position >= 0 && position < examRecords.size() && examRecords.get(position) != null) {
                chapterList = examRecords.get(position).getChapterList();
            }
        }
        showChapters(chapterList);
    }

    /**
     * Builds the adapter rows from the response. Null sections are skipped, and chapters left with
     * no sections are dropped, so two chapters where one has an empty section list yield a single
     * chapter row.
     */
    private void showChapters(List<ResponseExamStudyRecordEntity.DataBean.ChapterListBean> beans) {
        if (beans == null || beans.size() == 0) {
            emptyLayout.show(false, R.drawable.icon_empty_none, null, "没有数据", null, null);
            return;
        }
        EmptyViewUtils.hideEmptyView(emptyLayout);

        ArrayList<MultiItemEntity> chapters = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            ResponseExamStudyRecordEntity.DataBean.ChapterListBean chapter = beans.get(i);
            if (chapter == null || chapter.getSectionList() == null || chapter.getSectionList().size() <= 0) {
                continue;
            }
            // Sections become sub-items of the chapter instead of entries in the flat list, so the
            // adapter starts with only chapter rows and inserts the sections when a chapter is
            // expanded.
            ChapterItem chapterItem = new ChapterItem();
            chapterItem.chapterName = chapter.getChapterName();
            for (int j = 0; j < chapter.getSectionList().size(); j++) {
                ResponseExamStudyRecordEntity.DataBean.ChapterListBean.SectionListBean section = chapter.getSectionList().get(j);
                if (section == null) {
                    continue;
                }
                SectionItem sectionItem = new SectionItem();
                sectionItem.sectionName = section.getSectionName();
                sectionItem.sectionId = section.getSectionId();
                sectionItem.highestScore = section.getSectionExamScore();
                sectionItem.doTimes = section.getSectionExamTimes();
                sectionItem.myRank = section.getSectionRankNum();
                chapterItem.addSubItem(sectionItem);
            }
            // Checked after the loop because a non-empty section list made only of nulls still
            // leaves the chapter with no children.
            if (chapterItem.getSubItems() == null || chapterItem.getSubItems().size() <= 0) {
                continue;
            }
            chapters.add(chapterItem);
        }

        // Filtering can drop every chapter, so the empty view is shown again here even though the
        // empty view was hidden above for a non-empty raw list.
        if (chapters.size() <= 0) {
            emptyLayout.show(false, R.drawable.icon_empty_none, null, "没有数据", null, null);
            return;
        }

        // Each call creates a new layout manager and adapter, and the adapter keeps the chapter
        // list as its data.
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        ExamStudyAdapter adapter = new ExamStudyAdapter(chapters);
        rvContent.setAdapter(adapter);
    }

    /**
     * Draws chapter and section rows with matching rounded backgrounds, so an expanded chapter and
     * its sections read as one card.
     */
    class ExamStudyAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

        public ExamStudyAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(TYPE_CHAPTER, R.layout.item_exam_studyrecord_chapter);
            addItemType(TYPE_SECTION, R.layout.item_exam_studyrecord_section);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
            bindItem(baseViewHolder, multiItemEntity);
        }

        protected void bindItem(final BaseViewHolder holder, final MultiItemEntity item) {
            // Both branches set the margin because holders are recycled. A view that was last and
            // had the 13dp bottom gap may be rebound to a middle row and must lose it.
            if (holder.getAdapterPosition() == getItemCount() - 1) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params.bottomMargin = MingToolDisplayHelper.dp2px(context, 13);
                holder.itemView.setLayoutParams(params);
            } else {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params.bottomMargin = 0;
                holder.itemView.setLayoutParams(params);
            }
            switch (holder.getItemViewType()) {
                case TYPE_CHAPTER:
                    final ChapterItem chapter = (ChapterItem) item;
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvChapterName), chapter.chapterName);

                    // An expanded chapter gets a background rounded only on top and shows the
                    // divider so the card continues into its sections. A collapsed chapter is
                    // rounded on all corners.
                    if (chapter.isExpanded()) {
                        // 开
                        holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_top_5_bg);
                        holder.getView(R.id.viewDecoration).setVisibility(View.VISIBLE);
                    } else {
                        // 关
                        holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_5_bg);
                        holder.getView(R.id.viewDecoration).setVisibility(View.INVISIBLE);
                    }

                    // Every chapter except the first row gets a 13dp top gap that separates the
                    // cards. The margin is reset to 0 otherwise for recycled views.
                    if (holder.getAdapterPosition() != 0) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                        params.topMargin = MingToolDisplayHelper.dp2px(context, 13);
                        holder.itemView.setLayoutParams(params);
                    } else {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                        params.topMargin = 0;
                        holder.itemView.setLayoutParams(params);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, not at bind time, because
                            // expanding or collapsing chapters above shifts adapter positions.
                            int position = holder.getAdapterPosition();
                            if (chapter.isExpanded()) {
                                collapse(position);
                            } else {
                                expand(position);
                            }
                        }
                    });
                    break;
                case TYPE_SECTION:
                    final SectionItem section = (SectionItem) item;
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvSectionName), section.sectionName);
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvHighestScore), section.highestScore);
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvDoNum), section.doTimes);
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvMyRanking), section.myRank);

                    // A section is last in its chapter when it is the final row or the next row is
                    // a chapter. With data [chapter, s1, s2, chapter], s2 gets the bottom-rounded
                    // background and no bottom divider, while s1 gets the plain background and the
                    // divider.
                    int position = holder.getAdapterPosition();
                    if (position == getData().size() - 1 ||
                            getData().get(position + 1) instanceof ChapterItem) {
                        // 最后一个节点
                        holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_bottom_5_bg);
                        holder.getView(R.id.viewBottomDecoration).setVisibility(View.GONE);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.shape_white_bg);
                        holder.getView(R.id.viewBottomDecoration).setVisibility(View.VISIBLE);
                    }
                    // The listener captures this row's section, so PK requests the section shown
                    // in the row. The clicked view is passed on so it can be disabled during the
                    // request.
                    holder.getView(R.id.tvPK).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // PK
                            startExam(section.sectionId, v);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Top-level expandable row. Level 0 marks it as the outermost level, and its sub-items are the
     * section rows.
     */
    class ChapterItem extends AbstractExpandableItem<SectionItem> implements MultiItemEntity {
        String chapterName;

        @Override
        public int getLevel() {
            return 0;
        }

        @Override
        public int getItemType() {
            return TYPE_CHAPTER;
        }
    }

    /**
     * Leaf row holding the section's display values and the id sent with the PK request.
     */
    class SectionItem implements MultiItemEntity {
        String sectionName;
        int sectionId;
        int highestScore;
        int doTimes;
        int myRank;

        @Override
        public int getItemType() {
            return TYPE_SECTION;
        }
    }

    /**
     * Requests one section's questions using the stored user id, or -1 when none is saved. On
     * success it hands the questions to DoExamActivity through the static ExamDataHolder.
     * Cancelling the tag first drops any earlier PK request, so after rapid taps on several
     * sections only the last one proceeds.
     */
    private void startExam(int sectionId, final View clickView) {
        // PK：直接进行练习
        HttpHelper.cancel(tag);
        int uid = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", -1);
        RequestExamEntity requestExamEntity = new RequestExamEntity(sectionId, uid);
        HttpHelper.postWithTag(requestExamEntity, tag, new Callback() {
            @Override
            public void onStart() {
                // The tapped button stays disabled from onStart until onFinish, so it cannot be
                // tapped again while its request runs.
                ViewUtils.setViewEnabledAndClickable(clickView, false);
            }

            @Override
            public void onSuccess(String json) {
                // A response that arrives after the fragment is invalid or its list view is gone
                // is ignored.
                if (ActivityUtils.isFragmentInvalid(ExamStudyRecordFragment.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseExamEntity entity = MingToolGsonHelper.toBean(json, ResponseExamEntity.class);
                // Only a 200 status with a non-empty exam list reaches conversion. A null entity,
                // another status, missing data or an empty list falls through to the generic
                // failure toast, while a conversion that yields nothing gets its own message.
                if (entity != null && entity.getStatusCode() == 200) {
                    if (entity.getData() != null) {
                        if (entity.getData().getExamList() != null && entity.getData().getExamList().size() > 0) {
                            ArrayList<ExamItem> examItems = ExamListConverter.toExamItems(entity.getData().getExamList());
                            if (examItems != null && examItems.size() > 0) {
                                // 成功获取试题
                                ExamDataHolder.items = examItems;
                                // 传递试题的章节信息
                                DoExamActivity.ExamRecord examRecord = new DoExamActivity.ExamRecord(entity.getData().getSectionId(), entity.getData().getSectionName(), entity.getData().getSectionExamTime());
                                // 开始考试
                                DoExamActivity.start(context, DoExamActivity.FROM_TIMED_EXAM, examRecord);
                                // Returning here skips the failure toast at the end.
                                return;
                            } else {
                                ToastUtils.show("解析试题失败");
                                return;
                            }
                        }
                    }
                }
                ToastUtils.show("获取试题失败");
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onFinish() {
                // Re-enables the button that onStart disabled.
                ViewUtils.setViewEnabledAndClickable(clickView, true);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels the request tagged with this fragment, if any, before teardown.
        HttpHelper.cancel(tag);
        super.onDestroy();
    }
}

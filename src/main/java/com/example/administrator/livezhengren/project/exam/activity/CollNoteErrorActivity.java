/*
 * Lists the chapters and sections that hold the user's collected, noted or wrong questions, chosen
 * by the fromWhere extra, and opens one section's questions for answering. onResume calls
 * loadData, which picks the title, count prefix and query method, adds the selected course id and
 * hands the request to requestChapters. showChapters turns the response into expandable
 * ChapterItem rows with SectionItem children for ChapterAdapter. A section click runs
 * startSectionExam, which loads that section's questions into ExamDataHolder.items and starts
 * DoExamActivity with fromWhere. The activity registers with EventBus in initView and unregisters
 * in onDestroy, where it also cancels requests under TAG.
 */
package com.example.administrator.livezhengren.project.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamDelEntity;
import com.example.administrator.livezhengren.model.request.RequestExamCollNoteErrorExamEntity;
import com.example.administrator.livezhengren.model.request.RequestExamCollectErrorNoteEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamCollectErrorNoteEntity;
import com.example.administrator.livezhengren.model.response.ResponseSignInExamEntity;
import com.example.administrator.livezhengren.project.exam.ExamDataHolder;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.example.administrator.livezhengren.project.exam.convert.ExamListConverter;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollNoteErrorActivity extends MyActivity {

    /**
     * Both requestChapters and startSectionExam post under this tag, so a single cancel reaches
     * either request.
     */
    public static final String TAG = "CollNoteErrorActivity";

    /**
     * Possible values of fromWhere; they pick the title, query names and flag icon, and are passed
     * unchanged to DoExamActivity.start.
     */
    public static final int TYPE_COLLECT = 5;
    public static final int TYPE_NOTE = 6;
    public static final int TYPE_ERROR = 7;

    /**
     * View types returned by getItemType; ChapterAdapter maps each one to its own row layout.
     */
    public static final int ITEM_TYPE_CHAPTER = 0;
    public static final int ITEM_TYPE_SECTION = 1;

    /**
     * 从哪进入
     */
    int fromWhere;
    /**
     * 数量前缀
     */
    String countPrefix;


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_coll_note_error;
    }

    @Override
    protected void initView() {
        // Registration makes eventEmpty receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        MingToolStatusBarHelper.translucent(this);
        // 设定状态栏的字体和图标颜色
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        // A missing extra falls back to the collect list.
        fromWhere = getIntent().getIntExtra("TRANSMIT_FROMWHERE", TYPE_COLLECT);

        rvContent.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is requested again every time the screen resumes, including after returning
        // from answering questions.
        loadData();
    }

    /**
     * Sets the title and countPrefix before the request, so bindItem already has the prefix when
     * rows are drawn. If fromWhere matches none of the three types, entity stays null, no request
     * is sent and the empty view appears.
     */
    private void loadData() {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestExamCollectErrorNoteEntity entity = null;
        if (fromWhere == TYPE_COLLECT) {
            // 收藏
            tvTitle.setText("收藏");
            entity = new RequestExamCollectErrorNoteEntity(userId, "QueryCollectChapter");
            countPrefix = "共收藏";
        } else if (fromWhere == TYPE_NOTE) {
            // 笔记
            tvTitle.setText("笔记");
            entity = new RequestExamCollectErrorNoteEntity(userId, "QueryNoteChapter");
            countPrefix = "共加入笔记";
        } else if (fromWhere == TYPE_ERROR) {
            // 错题
            tvTitle.setText("错题");
            entity = new RequestExamCollectErrorNoteEntity(userId, "QueryErrorChapter");
            countPrefix = "共有错题";
        }
        if (entity != null) {
            // The course id from the "SP_NAME_APP" preferences narrows the chapter query to the
            // selected course.
            int majorId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
            entity.setCourseId(majorId);
            requestChapters(entity);
        } else {
            EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
        }

    }

    /**
     * Shared by every empty and error state: it switches to the loading view and runs loadData
     * again.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadData();
        }
    };

    /**
     * 拉取章节们
     *
     * @param entity
     */
    private void requestChapters(RequestExamCollectErrorNoteEntity entity) {
        // Unlike startSectionExam, this request has no loading dialog and cancels nothing
        // beforehand.
        HttpHelper.postWithTag(entity, TAG, new Callback() {

            @Override
            public void onSuccess(String response) {
                if (ActivityUtils.isActivityInvalid(CollNoteErrorActivity.this) || ViewUtils.isNull(rvContent))
                    return;
                ResponseExamCollectErrorNoteEntity entity = MingToolGsonHelper.toBean(response, ResponseExamCollectErrorNoteEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        // A 200 response with no chapters counts as empty rather than an error and
                        // shows the retry-capable empty view.
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showChapters(entity.getData());
                        } else {
                            EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                        }
                    } else {
                        // Server errors and parse failures both show a toast and the service-error
                        // view with retry.
                        ToastUtils.show(R.string.response_300_error);
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showServiceError(emptyLayout, retryListener);
            }

        });
    }

    /**
     * 展示章节
     *
     * @param temp
     */
    private void showChapters(List<ResponseExamCollectErrorNoteEntity.DataBean> temp) {
        // Only chapters go into the top-level list; sections become sub-items and appear only when
        // their chapter is expanded. Chapters with a null or empty section list are dropped, and
        // null sections are skipped. Example: chapter A with sections S1, S2 and chapter B with
        // none gives one row, A, holding two sub-items.
        List<MultiItemEntity> list = new ArrayList<>();
        for (int i = 0; i < temp.size(); i++) {
            ResponseExamCollectErrorNoteEntity.DataBean chapterSrc = temp.get(i);
            List<ResponseExamCollectErrorNoteEntity.DataBean.SectionListBean> sectionSrc = chapterSrc.getSectionList();
            if (sectionSrc != null && sectionSrc.size() > 0) {
                ChapterItem chapterItem = new ChapterItem();
                chapterItem.chapterId = chapterSrc.getChapterId();
                chapterItem.chapterName = chapterSrc.getChapterName();
                chapterItem.examNum = chapterSrc.getChapterExamNum();
                list.add(chapterItem);
                for (int index = 0; index < sectionSrc.size(); index++) {
                    ResponseExamCollectErrorNoteEntity.DataBean.SectionListBean sectionTmp = sectionSrc.get(index);
                    if (sectionTmp != null) {
                        SectionItem sectionItem = new SectionItem();
                        sectionItem.sectionId = sectionTmp.getSectionId();
                        sectionItem.sectionName = sectionTmp.getSectionName();
                        chapterItem.addSubItem(sectionItem);
                    }
                }
            }

        }
        // Each load builds a new adapter with new items, so expansion state from before a resume
        // is not kept.
        ChapterAdapter adapter = new ChapterAdapter(list);
        rvContent.setAdapter(adapter);
    }

    /**
     * Of the handled clicks, only back does anything; other ids fall to default.
     */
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
     * Called on the main thread for EventBusExamDelEntity; it covers the list with an empty-state
     * view without reloading. The next onResume reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventEmpty(EventBusExamDelEntity event) {
        if (emptyLayout != null) {
            emptyLayout.show(false, R.drawable.icon_empty_none, null, "试题为空", null, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters and cancels before the superclass teardown so no event or response reaches a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    public static void start(Context context, int fromWhere) {
        Intent intent = new Intent(context, CollNoteErrorActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        context.startActivity(intent);
    }

    /**
     * Declared with the raw adapter type, so convert receives Object and casts it before bindItem.
     */
    class ChapterAdapter extends BaseMultiItemQuickAdapter {


        public ChapterAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(ITEM_TYPE_CHAPTER, R.layout.item_exam_collectionlist);
            addItemType(ITEM_TYPE_SECTION, R.layout.item_exam_collectionlist_section);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (MultiItemEntity) item);
        }

        /**
         * The margin is set on both branches because holders are recycled: with 5 rows, only
         * position 4 gets the 13dp bottom margin, and a recycled holder reused elsewhere is reset
         * to 0.
         */
        protected void bindItem(final BaseViewHolder holder, MultiItemEntity item) {
            // 最后的间隔处理
            int position = holder.getAdapterPosition();
            int itemCount = getItemCount();
            if (position == itemCount - 1) {
                RecyclerView.LayoutParams params2 = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params2.bottomMargin = MingToolDisplayHelper.dp2px(CollNoteErrorActivity.this, 13);
                holder.itemView.setLayoutParams(params2);
            } else {
                RecyclerView.LayoutParams params2 = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params2.bottomMargin = 0;
                holder.itemView.setLayoutParams(params2);
            }

            // Chapter rows show countPrefix plus the count, for example "共收藏" + 3 + "道题". An
            // expanded chapter gets a top-only rounded background and a visible divider so it
            // joins its sections; a collapsed one is fully rounded.
            switch (holder.getItemViewType()) {
                case ITEM_TYPE_CHAPTER: {
                    final ChapterItem chapterItem = (ChapterItem) item;
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvName), chapterItem.chapterName);
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvDesc), countPrefix + chapterItem.examNum + "道题");
                    if (fromWhere == TYPE_COLLECT) {
                        // 收藏
                        holder.setImageResource(R.id.iv_flag, R.drawable.icon_exam_collectlist_flag);
                    } else if (fromWhere == TYPE_NOTE) {
                        // 笔记
                        holder.setImageResource(R.id.iv_flag, R.drawable.icon_exam_notelist_flag);
                    } else if (fromWhere == TYPE_ERROR) {
                        // 错题
                        holder.setImageResource(R.id.iv_flag, R.drawable.icon_exam_errorlist_flag);
                    }
                    if (chapterItem.isExpanded()) {
                        holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_top_5_bg);
                        holder.getView(R.id.viewDecoration).setVisibility(View.VISIBLE);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_5_bg);
                        holder.getView(R.id.viewDecoration).setVisibility(View.INVISIBLE);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time because expanding or collapsing
                            // other chapters shifts rows after this one was bound.
                            int pos = holder.getAdapterPosition();
                            if (chapterItem.isExpanded()) {
                                collapse(pos);
                            } else {
                                expand(pos);
                            }

                        }
                    });
                }
                break;
                case ITEM_TYPE_SECTION: {
                    final SectionItem sectionItem = (SectionItem) item;
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvName), sectionItem.sectionName);
                    // A section is the last of its group when it is the final row or the next row
                    // is a chapter. Example: rows [A, S1, S2, B] make S2 at position 2 last, since
                    // position 3 is a ChapterItem; it gets bottom-rounded corners and no bottom
                    // divider.
                    int position2 = holder.getAdapterPosition();
                    boolean isLast = position2 == getData().size() - 1
                            || getData().get(position2 + 1) instanceof ChapterItem;
                    if (isLast) {
                        // 如果是最后一个，则需要修改背景
                        holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_bottom_5_bg);
                        holder.getView(R.id.viewBottomDecoration).setVisibility(View.INVISIBLE);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.shape_white_bg);
                        holder.getView(R.id.viewBottomDecoration).setVisibility(View.VISIBLE);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clicked row view is passed on so it can be disabled while its
                            // questions load.
                            startSectionExam(sectionItem, v);
                        }
                    });

                }
                break;
            }

        }
    }

    /**
     * Top-level expandable row at level 0; its SectionItem children are added in showChapters and
     * shown or hidden by expand and collapse.
     */
    class ChapterItem extends AbstractExpandableItem<SectionItem>
            implements MultiItemEntity {

        int chapterId;
        String chapterName;
        int examNum;

        public int getSubItemCount() {
            return mSubItems.size();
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
     * Leaf row for one section; it carries only the id sent in the question query and the
     * displayed name.
     */
    class SectionItem implements MultiItemEntity {

        int sectionId;
        String sectionName;

        @Override
        public int getItemType() {
            return ITEM_TYPE_SECTION;
        }
    }

    /**
     * 开始考试
     *
     * @param sectionItem 节
     * @param view
     */
    private void startSectionExam(final SectionItem sectionItem, final View view) {
        // Because the chapter request shares TAG, this also cancels a chapter list load still
        // pending from requestChapters.
        HttpHelper.cancel(TAG);
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestExamCollNoteErrorExamEntity entity = new RequestExamCollNoteErrorExamEntity(
                userId, sectionItem.sectionId);
        // Uses the question query that matches the list type, alongside the chapter queries chosen
        // in loadData. No method is set when fromWhere matches none of the three types.
        if (fromWhere == TYPE_COLLECT) {
            // 收藏
            entity.setMethod("QueryCollectExam");
        } else if (fromWhere == TYPE_NOTE) {
            // 笔记
            entity.setMethod("QueryNoteExam");
        } else if (fromWhere == TYPE_ERROR) {
            // 错题
            entity.setMethod("QueryErrorExam");
        }


        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onStart() {
                ViewUtils.setViewEnabledAndClickable(view, false);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                // Skips everything when the screen is finishing or its views are gone by the time
                // the response arrives.
                if (ActivityUtils.isActivityInvalid(CollNoteErrorActivity.this) || ViewUtils.isNull(rvContent))
                    return;
                ResponseSignInExamEntity entity = MingToolGsonHelper.toBean(response, ResponseSignInExamEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            ArrayList<ExamItem> examItems = ExamListConverter.toExamItems(entity.getData());
                            if (examItems != null && examItems.size() > 0) {
                                // The items must be stored before start; unlike
                                // ChapterPreDoActivity, no ExamRecord is passed, only fromWhere as
                                // the mode.
                                ExamDataHolder.items = examItems;
                                // 指定跳转的方式
                                DoExamActivity.start(CollNoteErrorActivity.this, fromWhere);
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
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onFinish() {
                // Re-enables the clicked section row and hides the dialog whether the request
                // succeeded or failed.
                ViewUtils.setViewEnabledAndClickable(view, true);
                hideLoadingDialog();
            }
        });

    }
}

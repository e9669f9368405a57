/*
 * Lists the exam papers saved in the local database, grouped by paper type in expandable sections,
 * and lets the user open or delete each paper. initData loads every DownExam row and deletes the
 * rows that belong to mock exams from the database. It then builds a flat list of group headers,
 * each holding its papers as sub-items. OutlineExamAdapter draws headers and papers with two
 * layouts chosen by getItemType, and tapping a header expands or collapses it. A paper opens its
 * stored questions in DoExamActivity, and deleting one removes it from both the database and the
 * list, taking its header with it when it was the only row shown under that header.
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

import cn.zhengren.dao.DownExamDao;
import cn.zhengren.entity.DownExam;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.app.LiveZhengrenApplication;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.response.ResponseExamEntity;
import com.example.administrator.livezhengren.project.exam.ExamDataHolder;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.example.administrator.livezhengren.project.exam.convert.ExamListConverter;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.ArrayList;
import java.util.List;

public class OutLineExamActivity extends MyActivity {
    /**
     * View types for header and paper rows. ExamTypeGroup and ExamUnitItem return these same
     * values from getItemType, and the adapter maps them to layouts.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_ITEM = 1;

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    /**
     * Kept as a field because the adapter's delete buttons use it long after initData has
     * finished.
     */
    DownExamDao downExamDao;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        downExamDao = LiveZhengrenApplication.getInstance().getDaoSession().getDownExamDao();
        List<DownExam> downExams = downExamDao.loadAll();
        // The loop runs over a copy so that entries can be removed from downExams without shifting
        // the loop's own indexes.
        List<DownExam> delete = new ArrayList<>();
        delete.addAll(downExams);
        //剔除模拟考的下载项
        for (int i = 0; i < delete.size(); i++) {
            DownExam downExam = delete.get(i);
            String mockBaseId = downExam.getMockBaseId();
            // A non-empty mock base id marks a mock exam download; it is deleted from the database
            // as well as dropped from the list, so it stays gone on later visits.
            if (!TextUtils.isEmpty(mockBaseId)) {
                downExamDao.delete(downExam);
                downExams.remove(downExam);
            }
        }
        if (downExams.size() > 0) {
            emptyLayout.hide();
            //按试卷类型分组
            List<MultiItemEntity> data = new ArrayList<>();
            for (int i = 0; i < downExams.size(); i++) {
                DownExam downExam = downExams.get(i);
                // The first paper always starts a new group.
                if (data.size() == 0) {
                    ExamTypeGroup groupItem = new ExamTypeGroup();
                    data.add(groupItem);
                    groupItem.mockTypeId = downExam.getMockTypeId();
                    groupItem.mockTypeName = downExam.getMockTypeName();
                    ExamUnitItem valueItem = new ExamUnitItem();
                    valueItem.exam = downExam;
                    groupItem.addSubItem(valueItem);
                } else {
                    boolean find = false;
                    // Linear scan over the headers built so far; at this point the list holds only
                    // headers.
                    for (int j = 0; j < data.size(); j++) {
                        MultiItemEntity multiItemEntity = data.get(j);
                        if (multiItemEntity instanceof ExamTypeGroup) {
                            ExamTypeGroup groupItem = (ExamTypeGroup) multiItemEntity;
                            if (groupItem.mockTypeId.equals(downExam.getMockTypeId())) {
                                find = true;
                                ExamUnitItem valueItem = new ExamUnitItem();
                                valueItem.exam = downExam;
                                groupItem.addSubItem(valueItem);
                                break;
                            }
                        }
                    }
                    // No header has this type id yet, so a new group is appended at the end with
                    // this paper as its first sub-item.
                    if (!find) {
                        ExamTypeGroup groupItem = new ExamTypeGroup();
                        data.add(groupItem);
                        groupItem.mockTypeId = downExam.getMockTypeId();
                        groupItem.mockTypeName = downExam.getMockTypeName();
                        ExamUnitItem valueItem = new ExamUnitItem();
                        valueItem.exam = downExam;
                        groupItem.addSubItem(valueItem);
                    }
                }
            }
            //展现到界面
            rvContent.setLayoutManager(new LinearLayoutManager(this));
            // At first the adapter's list holds only headers, so papers appear once their group is
            // expanded.
            OutlineExamAdapter outlineExamAdapter = new OutlineExamAdapter(data);
            rvContent.setAdapter(outlineExamAdapter);

        } else {
            //没有下载的试卷
            emptyLayout.show(false, R.drawable.icon_empty_none, null, "没有下载的试卷", null, null);
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, OutLineExamActivity.class);
        context.startActivity(starter);
    }

    /**
     * Draws headers and papers in one flat list and keeps the database in step when a paper is
     * deleted.
     */
    class OutlineExamAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

        public OutlineExamAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(TYPE_GROUP, R.layout.item_exam_outline_lv1);
            addItemType(TYPE_ITEM, R.layout.item_exam_outline_lv2);
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            // Recycled views keep their old layout params, so the margin is set on every bind: 13
            // dp below the very last row and 0 everywhere else.
            if (helper.getAdapterPosition() == getItemCount() - 1) {
                //给最后一个Item添加一个间距
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                layoutParams.bottomMargin = MingToolDisplayHelper.dp2px(OutLineExamActivity.this, 13);
                helper.itemView.setLayoutParams(layoutParams);
            } else {
                //其余Item不加间距
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                helper.itemView.setLayoutParams(layoutParams);
            }
            switch (helper.getItemViewType()) {
                case TYPE_GROUP:
                    //试卷分类
                    final ExamTypeGroup group = (ExamTypeGroup) item;
                    TextView tvName = helper.getView(R.id.tvName);
                    TextViewUtils.setTextSafely(tvName, group.mockTypeName);
                    final ImageView ivExapandFlag = helper.getView(R.id.ivExapandFlag);
                    // Expanded headers show the decoration view and the open icon. Collapsed
                    // headers hide the decoration with INVISIBLE, which keeps its space.
                    if (group.isExpanded()) {
                        helper.getView(R.id.viewDecoration).setVisibility(View.VISIBLE);
                        ivExapandFlag.setImageResource(R.drawable.icon_chapter_open);
                    } else {
                        helper.getView(R.id.viewDecoration).setVisibility(View.INVISIBLE);
                        ivExapandFlag.setImageResource(R.drawable.icon_chapter_close);
                    }
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read at click time, because rows move as groups
                            // expand and collapse.
                            int adapterPosition = helper.getAdapterPosition();
                            if (group.isExpanded()) {
                                collapse(adapterPosition);
                            } else {
                                expand(adapterPosition);
                            }
                        }
                    });
                    break;
                case TYPE_ITEM:
                    final ExamUnitItem unit = (ExamUnitItem) item;
                    tvName = helper.getView(R.id.tvName);
                    TextViewUtils.setTextSafely(tvName, unit.exam.getUnitName());
                    //底部分隔线条 分组内最后一项不显示
                    int position = helper.getAdapterPosition();
                    // Short-circuit evaluation keeps get(position + 1) in range. The last row of
                    // the whole list, or a row followed by a header, hides its bottom line.
                    boolean isLastInGroup = position == getData().size() - 1
                            || getData().get(position + 1) instanceof ExamTypeGroup;
                    if (isLastInGroup) {
                        helper.getView(R.id.viewBottomDecoration).setVisibility(View.INVISIBLE);
                    } else {
                        helper.getView(R.id.viewBottomDecoration).setVisibility(View.VISIBLE);
                    }
                    //item点击
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The paper's questions are stored as JSON in the mockName column. A
                            // null bean or null data gives no items, which leads to the
                            // parse-failure toast.
                            ResponseExamEntity entity = MingToolGsonHelper.toBean(unit.exam.getMockName(),
                                    ResponseExamEntity.class);
                            ArrayList<ExamItem> examItems = entity == null || entity.getData() == null ? null
                                    : ExamListConverter.toExamItems(entity.getData().getExamList());
                            if (examItems != null && examItems.size() > 0) {
                                try {
                                    // A non-numeric unit id throws here and the catch reports the
                                    // failure to the user.
                                    int id = Integer.valueOf(unit.exam.getUnitId());
                                    String name = unit.exam.getUnitName();
                                    // The questions go through the static ExamDataHolder rather
                                    // than the Intent. They must be set before DoExamActivity
                                    // starts so that screen can read them.
                                    ExamDataHolder.items = examItems;
                                    DoExamActivity.ExamRecord record = new DoExamActivity.ExamRecord(id, name, unit.exam.getTime());
                                    // Opened as FROM_SCORED_EXAM with the paper's unit id, name
                                    // and stored time.
                                    DoExamActivity.start(OutLineExamActivity.this, DoExamActivity.FROM_SCORED_EXAM, record);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.show("打开试卷失败");
                                }
                            } else {
                                ToastUtils.show("解析试题失败");
                            }
                        }
                    });
                    //删除下载
                    helper.getView(R.id.ivDownload).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The database row is deleted first; then the rows next to this paper
                            // decide which list row is removed.
                            int position = helper.getAdapterPosition();
                            downExamDao.delete(unit.exam);
                            MultiItemEntity previousItem = getItem(position - 1);
                            MultiItemEntity nextItem = getItem(position + 1);
                            // A header just above, and either no next row or another header after
                            // it, means this paper is the only row shown in its group, so the
                            // header at position - 1 is removed. Otherwise only this paper's row
                            // goes. For example, a header at 2 with its lone paper at 3 removes
                            // row 2.
                            if (previousItem != null && previousItem instanceof IExpandable) {
                                //该项是分组下唯一一项时 删除分组
                                if (nextItem == null) {
                                    remove(position - 1);
                                } else if (nextItem instanceof IExpandable) {
                                    remove(position - 1);
                                } else {
                                    remove(position);
                                }
                            } else {
                                remove(position);
                            }
                            // A full refresh makes every remaining row rebind, so margins and
                            // divider lines are recomputed for the new neighbours.
                            notifyDataSetChanged();
                        }
                    });
                    break;
            }
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Header for one paper type. Level 0 and item type 0 make it a top-level group drawn with the
     * header layout.
     */
    class ExamTypeGroup extends AbstractExpandableItem<ExamUnitItem> implements MultiItemEntity {
        //ExamType
        String mockTypeName;
        String mockTypeId;

        @Override
        public int getLevel() {
            return 0;
        }

        @Override
        public int getItemType() {
            return 0;
        }
    }

    /**
     * One downloaded paper inside its group, drawn with the paper layout.
     */
    class ExamUnitItem implements MultiItemEntity {
        //ExamUnit
        DownExam exam;

        @Override
        public int getItemType() {
            return 1;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_outline_exam_catalog;
    }
}

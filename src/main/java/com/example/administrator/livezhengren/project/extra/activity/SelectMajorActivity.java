/*
 * Shows a two-pane course picker: it requests the course tree from the server and keeps only
 * top-level courses that have children. Each of those is flattened into a list of sections, with
 * the top-level courses in a vertical list and the chosen one's sections in a two-column grid. The
 * state shared across the screen is selectedParentId and selectedCourseId. initData reads them
 * from preferences, both adapters read them to highlight items, and a parent click moves
 * selectedParentId. Picking a course saves it through saveSelection, then either starts
 * MainActivity or posts a refresh event, and finishes. The call order is initData, then
 * loadMajors, then bindParents, then bindChildren.
 */
package com.example.administrator.livezhengren.project.extra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusRefreshEntity;
import com.example.administrator.livezhengren.model.request.RequestSelectMajorEntity;
import com.example.administrator.livezhengren.model.response.ResponseSelectMajorEntity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.SdkInitializer;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.AOP.click.SingleClick;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择专业页面
 */
public class SelectMajorActivity extends MyActivity {


    /**
     * Used as the request tag in postWithTag and again in HttpHelper.cancel in onDestroy, so a
     * request still pending is cancelled with the screen.
     */
    public static final String TAG = "SelectMajorActivity";

    @BindView(R.id.rv_parent)
    RecyclerView rvParent;
    @BindView(R.id.rv_child)
    RecyclerView rvChild;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    /**
     * Cleared and refilled on each successful load; each entry's children list already holds the
     * sections the grid shows for it.
     */
    ArrayList<Major> parentList;
    ParentMajorAdapter parentAdapter;
    ChildMajorAdapter childAdapter;
    /**
     * After a pick, FROM_MAIN starts MainActivity, and any other value posts EventBusRefreshEntity
     * so an earlier screen can reload.
     */
    int fromWhere;

    /**
     * Also the value used when the launching intent carries no extra.
     */
    public static final int FROM_MAIN = 0;
    public static final int FROM_OTHER = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_major;
    }

    @Override
    protected void initData() {
        // 状态栏
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        // Falls back to FROM_MAIN, so an intent built without start() behaves as if launched from
        // the main flow.
        fromWhere = getIntent().getIntExtra("TRANSMIT_FROMWHERE", FROM_MAIN);

        // A stored 0 means no earlier choice; bindParents then treats the first top-level course
        // as selected.
        selectedParentId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_PARENTID", 0);
        selectedCourseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID", 0);
        // The only automatic request; later loads come from retryListener.
        loadMajors();

    }

    /**
     * Attached to every error and empty state, so tapping retry shows the loading view and sends
     * the same request again.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadMajors();
        }
    };

    /**
     * 请求专业数据
     */
    private void loadMajors() {

        // No fields are set here, so every request sends the same body.
        RequestSelectMajorEntity entity = new RequestSelectMajorEntity();
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onSuccess(String s) {
                // 如果页面已经关闭，就别执行了
                if (ActivityUtils.isActivityInvalid(SelectMajorActivity.this) || ViewUtils.isNull(rvChild)) {
                    // The response can arrive after the screen has finished, so the callback stops
                    // before touching views or adapters.
                    return;
                }
                // A parse failure yields null here and is reported the same way as a server error,
                // with a retry button.
                ResponseSelectMajorEntity bean = MingToolGsonHelper.toBean(s, ResponseSelectMajorEntity.class);
                if (bean != null) {
                    if (bean.getStatusCode() == 200) {
                        List<ResponseSelectMajorEntity.DataBean> list = bean.getData();
                        // An empty list counts as no data rather than an error.
                        if (list != null && list.size() > 0) {
                            bindParents(list);
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                        } else {
                            ToastUtils.show("暂无数据");
                            EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                        }
                    } else {
                        ToastUtils.show("服务器请求数据失败");
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }
                } else {
                    ToastUtils.show("解析数据失败");
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                }


            }

            @Override
            public void onFailure(Exception e) {
                // A network failure shows the exception message and the net-error state, and retry
                // goes through retryListener.
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    /**
     * Converts server beans into Major objects, picks which parent is selected, and hands that
     * parent's sections to the grid. Null beans are skipped at every level.
     */
    private void bindParents(List<ResponseSelectMajorEntity.DataBean> dataBeanList) {
        if (parentList == null) {
            parentList = new ArrayList<>();
        } else {
            parentList.clear();
        }

        // 遍历父数据
        for (int i = 0; i < dataBeanList.size(); i++) {
            ResponseSelectMajorEntity.DataBean dataBean = dataBeanList.get(i);
            if (dataBean == null) {
                continue;
            }
            // 子数据
            List<ResponseSelectMajorEntity.DataBean.ListBean> childList = dataBean.getList();
            // 去除没有子数据的
            if (childList == null || childList.size() <= 0) {
                // Parents without children never reach parentList, so they are not shown and
                // cannot be selected.
                continue;
            }
            // 父科目实体类
            Major major = new Major(dataBean.getCourseId(), dataBean.getCourseName(), dataBean.getCourseIcon());
            // 判断这条父数据的子数据是否需要显示为组，默认不分组显示
            boolean flatChild = true;
            // 只要有一个子数据还有下级数据，就使用4级目录模式
            for (int j = 0; j < childList.size(); j++) {
                ResponseSelectMajorEntity.DataBean.ListBean listBean = childList.get(j);
                if (listBean == null) {
                    continue;
                }

                List<ResponseSelectMajorEntity.DataBean.ListBean.SubBean> subList = listBean.getList();
                // 这个课程有组
                if (subList != null && subList.size() > 0) {
                    // One child with sub items switches the whole parent to grouped mode. For
                    // example, children A (no subs) and B (subs B1, B2) produce header A, header
                    // B, B1 and B2.
                    flatChild = false;
                }
            }

            // 轮询子数据，按目录模式赋值
            for (int j = 0; j < childList.size(); j++) {
                ResponseSelectMajorEntity.DataBean.ListBean listBean = childList.get(j);
                if (listBean == null) {
                    continue;
                }
                // 3级目录模式
                if (flatChild) {
                    // In flat mode every child is a plain grid cell, and no header is created.
                    Major child = new Major(listBean.getCourseId(), listBean.getCourseName(), listBean.getCourseIcon());
                    MajorSection section = new MajorSection(child);
                    major.children.add(section);
                } else {
                    // 4级目录模式下，把这条子数据显示为组
                    List<ResponseSelectMajorEntity.DataBean.ListBean.SubBean> subList = listBean.getList();
                    // 把这个课程当作组
                    Major child = new Major(listBean.getCourseId(), listBean.getCourseName(), listBean.getCourseIcon());
                    // The header keeps the child as item so bindHeader can load its icon and use
                    // its id when it is itself selectable.
                    MajorSection section = new MajorSection(true, listBean.getCourseName());
                    section.setItem(child);
                    major.children.add(section);
                    // 这个课程有子数据
                    if (subList != null && subList.size() > 0) {
                        // hasChildren tells bindHeader whether this header is a label for the
                        // items that follow, with no click, or a course that can be picked
                        // directly.
                        section.hasChildren = true;
                        for (int k = 0; k < subList.size(); k++) {
                            ResponseSelectMajorEntity.DataBean.ListBean.SubBean subBean = subList.get(k);
                            if (subBean == null) {
                                continue;
                            }
                            // Sub items get an empty icon. They go into the parent's flat list
                            // right after their header, and that order is what the section adapter
                            // renders.
                            Major child2 = new Major(subBean.getCourseId(), subBean.getCourseName(), "");
                            MajorSection section2 = new MajorSection(child2);
                            // 添加到父数据的3级目录中
                            major.children.add(section2);
                        }
                    } else {
                        section.hasChildren = false;
                    }
                }
            }
            parentList.add(major);

        }

        // A new layout manager and adapter are set on each successful load, so a retry replaces
        // the old list entirely.
        rvParent.setLayoutManager(new LinearLayoutManager(this));
        parentAdapter = new ParentMajorAdapter();
        rvParent.setAdapter(parentAdapter);
        parentAdapter.setNewData(parentList);

        if (parentList.isEmpty()) {
            // Every parent was dropped for lacking children, so the grid is given an empty list
            // and no selection is attempted.
            bindChildren(new ArrayList<>());
            return;
        }

        // 如果现在记录选中父id为0，那么默认选中第一个
        if (selectedParentId == 0) {
            // With nothing saved, for example parents 12 and 30, selectedParentId becomes 12.
            selectedParentId = parentList.get(0).courseId;
        }

        List<MajorSection> tempList = null;

        // 轮询查找选中的父数据的子数据
        for (int i = 0; i < parentList.size(); i++) {
            Major major = parentList.get(i);
            if (major == null) {
                continue;
            }
            // Matches the saved parent id against the freshly loaded parents.
            if (selectedParentId == major.courseId) {
                tempList = major.children;
                break;
            }
        }
        // 如果没有找到子数据，那么默认就显示第一个数据
        if (tempList == null) {
            // The saved parent is absent from the new data, so the first parent is used. The list
            // is notified because its rows may already be bound with the old id, which would leave
            // nothing highlighted.
            selectedParentId = parentList.get(0).courseId;
            tempList = parentList.get(0).children;
            parentAdapter.notifyDataSetChanged();
        }

        bindChildren(tempList);

    }

    /**
     * The first call sets a two-column GridLayoutManager and creates the adapter. Later calls,
     * such as a parent click, only swap the data.
     */
    private void bindChildren(List<MajorSection> temp) {

        if (childAdapter == null) {
            rvChild.setLayoutManager(new GridLayoutManager(this, 2));
            childAdapter = new ChildMajorAdapter(temp);
            rvChild.setAdapter(childAdapter);
        } else {
            childAdapter.setNewData(temp);
        }

    }


    /**
     * Ids of the chosen top-level course and the chosen course, shared by both adapters for
     * highlighting and by saveSelection.
     */
    int selectedParentId;
    int selectedCourseId;

    class ParentMajorAdapter extends BaseQuickAdapter<Major, BaseViewHolder> {

        public ParentMajorAdapter() {
            super(R.layout.item_selectmajor_parent);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Major major) {
            bindParent(baseViewHolder, major);
        }

        /**
         * Highlights the row whose id equals selectedParentId with a flag, a white background and
         * bold text, and resets these on other rows because rows are recycled.
         */
        protected void bindParent(BaseViewHolder helper, Major major) {
            ((TextView) helper.getView(R.id.tv_parentMajor)).setText(major.courseName);
            // 对于当前选中的父item，需要改变其背景色
            if (major.courseId == selectedParentId) {
                helper.getView(R.id.iv_flag).setVisibility(View.VISIBLE);
                helper.itemView.setBackgroundColor(Color.WHITE);
                ((TextView) helper.getView(R.id.tv_parentMajor)).getPaint().setFakeBoldText(true);
            } else {
                helper.getView(R.id.iv_flag).setVisibility(View.INVISIBLE);
                helper.itemView.setBackgroundColor(Color.TRANSPARENT);
                ((TextView) helper.getView(R.id.tv_parentMajor)).getPaint().setFakeBoldText(false);
            }

            // 对父item绑定点击逻辑
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the already selected parent does nothing. Otherwise the grid gets
                    // this parent's sections and the whole list redraws so the highlight moves.
                    if (major.courseId != selectedParentId) {
                        selectedParentId = major.courseId;

                        bindChildren(major.children);

                        notifyDataSetChanged();
                    }
                }
            });

        }

    }

    /**
     * Headers are bound by convertHead and plain items by convert; which one a section uses
     * follows the constructor used to build it.
     */
    class ChildMajorAdapter extends BaseSectionQuickAdapter<MajorSection, BaseViewHolder> {

        public ChildMajorAdapter(List<MajorSection> temp) {
            super(R.layout.item_selectmajor_child, R.layout.item_selectmajor_headerview, temp);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, MajorSection majorSection) {
            bindChild(baseViewHolder, majorSection);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, MajorSection item) {
            bindHeader(helper, item);
        }

        // 绑定组数据
        protected void bindHeader(BaseViewHolder helper, MajorSection section) {
            // 最后一个item设置底部边距
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            // Only the header at the last adapter position gets a 15dp bottom margin. Others are
            // reset to 0 because a recycled view may still carry the margin.
            if (helper.getLayoutPosition() == getItemCount() - 1) {
                layoutParams.bottomMargin = MingToolDisplayHelper.dp2px(SelectMajorActivity.this, 15);
            } else {
                layoutParams.bottomMargin = MingToolDisplayHelper.dp2px(SelectMajorActivity.this, 0);
            }
            helper.itemView.setLayoutParams(layoutParams);

            ImageView imageView = helper.getView(R.id.iv_bg);
            // The header icon comes from the course stored through setItem, so a header without an
            // item would fail here.
            ImageLoaderUtil.loadImage(SelectMajorActivity.this, section.item.courseIcon, imageView);
            MingToolLogHelper.i(section.item.courseIcon + "===========================");
            ((TextView) helper.getView(R.id.tv_headMajor)).setText(section.header);
            // 如果有子数据，就别设置监听
            if (!section.hasChildren) {
                // A header without sub items is itself a course, so clicking it saves and leaves
                // exactly like a plain item.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedCourseId != section.item.courseId) {
                            // The selection is saved only when it differs from the stored course,
                            // but navigation and finish happen on every click.
                            saveSelection(selectedParentId, section.item.courseId, section.item.courseName);
                        }
                        if (fromWhere == FROM_MAIN) {
                            MainActivity.start(SelectMajorActivity.this);
                        } else {
                            EventBus.getDefault().post(new EventBusRefreshEntity());
                        }
                        finish();
                    }
                });
            } else {
                // Clears any listener left on a recycled view, so label-only headers do not act on
                // a stale course.
                helper.itemView.setOnClickListener(null);
            }

        }

        // 绑定子数据
        protected void bindChild(BaseViewHolder helper, MajorSection majorSection) {
            TextView textView = helper.getView(R.id.tv_childMajor);
            textView.setText(majorSection.item.courseName);
            // The item matching the saved course is drawn with the green style and all others with
            // the gray outline.
            if (selectedCourseId == majorSection.item.courseId) {
                textView.setBackgroundResource(R.drawable.shape_selectmajor_item_child_bg);
                textView.setTextColor(Color.parseColor("#00D96B"));
            } else {
                textView.setBackgroundResource(R.drawable.shape_stroke_gray_radius_5_bg);
                textView.setTextColor(Color.parseColor("#222222"));
            }
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View view) {
                    // Same rule as for headers: save only on a change, then always navigate and
                    // close.
                    if (selectedCourseId != majorSection.item.courseId) {
                        saveSelection(selectedParentId, majorSection.item.courseId, majorSection.item.courseName);
                    }
                    if (fromWhere == FROM_MAIN) {
                        MainActivity.start(SelectMajorActivity.this);
                    } else {
                        EventBus.getDefault().post(new EventBusRefreshEntity());
                    }
                    finish();
                }
            });
        }

    }

    /**
     * A node of the course tree. children is filled only for top-level courses and holds their
     * flattened sections.
     */
    class Major {

        public int courseId;
        public String courseName;
        // 这个是背景图标
        public String courseIcon;
        public List<MajorSection> children;

        public Major(int courseId, String courseName, String courseIcon) {
            this.courseId = courseId;
            this.courseName = courseName;
            this.courseIcon = courseIcon;
            children = new ArrayList<>();
        }

    }


    /**
     * The header constructor leaves item null until setItem is called, while the item constructor
     * sets it at once. hasChildren stays false unless bindParents sets it on a header.
     */
    class MajorSection extends SectionEntity<Major> {

        public Major item;
        public boolean hasChildren;

        public MajorSection(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public void setItem(Major item) {
            this.item = item;
        }

        public MajorSection(Major m) {
            super(m);
            this.item = m;
        }

    }


    @Override
    protected void onDestroy() {
        // 取消网络请求
        HttpHelper.cancel(TAG);
        // Cancels requests by TAG before the activity is torn down, so callbacks tied to this
        // screen stop.
        super.onDestroy();
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * fromWhere is expected to be FROM_MAIN or FROM_OTHER, and it decides where the user lands
     * after picking.
     */
    public static void start(Context context, int fromWhere) {
        Intent intent = new Intent(context, SelectMajorActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        context.startActivity(intent);
    }

    /**
     * deleteTags2 receives the previously selected course id, and addTags2 receives the new one.
     * Parent id, course id and name are then written under the same preference keys initData
     * reads. The selectedCourseId field itself is not changed, since the activity finishes right
     * after.
     */
    private void saveSelection(int parentId, int childId, String childName) {
        SdkInitializer.deleteTags2(String.valueOf(selectedCourseId));
        SdkInitializer.addTags2(String.valueOf(childId));

        MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_SELECTMAJOR_PARENTID", parentId);
        MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_SELECTMAJOR_COURSEID", childId);
        MingToolSPHelper.getInstance("SP_NAME_APP").put("SP_SELECTMAJOR_COURSENAME", childName);
    }

}

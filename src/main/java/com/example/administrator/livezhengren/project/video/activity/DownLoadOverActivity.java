/*
 * Shows downloaded videos grouped by chapter and lets the user play or delete them. The chapter
 * list arrives as a sticky EventBus event and is loaded into a BaseMultiItemQuickAdapter, where
 * chapter rows (type 0) expand to show their video rows (type 1). The activity and its inner
 * adapter share selectedItems and editMode. The Manage button flips editMode, the adapter reads it
 * to show checkboxes, and row taps or Select All fill selectedItems. Deleting removes each
 * selected video's database record and local file, prunes it from the list and its chapter, drops
 * emptied chapters and posts a refresh event.
 */
package com.example.administrator.livezhengren.project.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.app.LiveZhengrenApplication;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.project.person.uploadhead.util.LocalFileChecker;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusDownLoadRefrshEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusDownOverEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.code.MingToolFileHelper;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownLoadOverActivity extends MyActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_manage)
    TextView tvManage;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.check_all)
    CheckBox checkAll;
    @BindView(R.id.rlBottomEdit)
    RelativeLayout rlBottomEdit;

    /**
     * Videos ticked for deletion. The adapter reads this list to set each checkbox, and row taps
     * and Select All add to it without duplicates. It is cleared after a delete or when Select All
     * is unchecked.
     */
    ArrayList<DownLoadVideoManagerActivity.VideoItem> selectedItems = new ArrayList<>();
    /**
     * Stays null until chapterData runs, so toggleEditMode checks it before use.
     */
    DownLoadOverAdapter adapter;
    /**
     * True while checkboxes and the bottom edit bar are shown. In this mode, tapping a video row
     * toggles its selection instead of playing it.
     */
    boolean editMode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_over;
    }

    @Override
    protected void initView() {
        // Registering also delivers any sticky EventBusDownOverEntity already posted, so
        // chapterData can run from here. This is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
    }


    /**
     * Builds the list from the posted chapters; null or empty input leaves the screen unfilled.
     * Each chapter is added collapsed, so only chapter rows show at first. The sticky event is
     * removed afterwards so a later registration does not receive it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void chapterData(EventBusDownOverEntity eventBusDownOverEntity) {
        if (eventBusDownOverEntity == null) return;
        ArrayList<DownLoadVideoManagerActivity.ChapterItem> chapters = eventBusDownOverEntity.chapters;

        if (chapters == null || chapters.size() == 0) return;
        if (chapters.get(0) != null && !(chapters.get(0) instanceof DownLoadVideoManagerActivity.ChapterItem)) {
            EventBus.getDefault().removeStickyEvent(chapters);
            return;
        }

        ArrayList<MultiItemEntity> res = new ArrayList<>();
        for (int i = 0; i < chapters.size(); i++) {
            DownLoadVideoManagerActivity.ChapterItem chapterItem = chapters.get(i);
            //默认都折叠起来
            chapterItem.setExpanded(false);
            res.add(chapterItem);
        }

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownLoadOverAdapter(res);
        rvContent.setAdapter(adapter);

        EventBus.getDefault().removeStickyEvent(eventBusDownOverEntity);
    }

    @OnClick({R.id.iv_back, R.id.tv_manage, R.id.check_all, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_manage:
                toggleEditMode();
                break;
            case R.id.check_all:
                // A CheckBox has already switched state when its click handler runs, so isChecked
                // is the new value. Checked selects every video, and unchecked clears the whole
                // selection.
                if (checkAll.isChecked()) {
                    List<MultiItemEntity> data = adapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        MultiItemEntity chapterOrSelction = data.get(i);
                        // Walking chapter sub-items also selects videos in collapsed chapters.
                        // Videos of an expanded chapter sit in the flat list as well, and the
                        // contains check keeps them from being added twice.
                        if (chapterOrSelction instanceof DownLoadVideoManagerActivity.ChapterItem) {
                            DownLoadVideoManagerActivity.ChapterItem chapterItem = (DownLoadVideoManagerActivity.ChapterItem) chapterOrSelction;
                            for (int j = 0; j < chapterItem.getSubItems().size(); j++) {
                                DownLoadVideoManagerActivity.VideoItem section = (DownLoadVideoManagerActivity.VideoItem) chapterItem.getSubItems().get(j);
                                if (!selectedItems.contains(section))
                                    selectedItems.add(section);
                            }
                        } else if (chapterOrSelction instanceof DownLoadVideoManagerActivity.VideoItem) {
                            DownLoadVideoManagerActivity.VideoItem section = (DownLoadVideoManagerActivity.VideoItem) chapterOrSelction;
                            if (!selectedItems.contains(section))
                                selectedItems.add(section);
                        }
                    }
                } else {
                    selectedItems.clear();
                }
                // Rebinds every row so each checkbox matches selectedItems.
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_delete:
                if (selectedItems.size() == 0) {
                    ToastUtils.show("请选择要删除的视频。");
                    return;
                }
                for (int i = 0; i < selectedItems.size(); i++) {
                    DownLoadVideoManagerActivity.VideoItem videoItem = selectedItems.get(i);
                    // The database row is deleted only when the item carries an entity, but the
                    // file delete and list removal still happen either way.
                    if (videoItem.videoEntity != null)
                        LiveZhengrenApplication.getInstance().getDaoSession().getVediodownDao().delete(videoItem.videoEntity);

                    //删除本地的视频文件
                    MingToolLogHelper.i("要删除的视频的地址：" + videoItem.localPath);
                    MingToolFileHelper.deleteFile(videoItem.localPath);

                    // Removes the row from the flat list. A video under a collapsed chapter is not
                    // in that list, so this removes nothing for it, and the chapter pruning below
                    // takes it out instead.
                    adapter.getData().remove(videoItem);
                }

                //移除空的章节
                List<MultiItemEntity> data1 = adapter.getData();
                for (int i = 0; i < data1.size(); i++) {
                    MultiItemEntity chapterOrSelction = data1.get(i);
                    if (chapterOrSelction instanceof DownLoadVideoManagerActivity.ChapterItem) {
                        DownLoadVideoManagerActivity.ChapterItem chapterItem = (DownLoadVideoManagerActivity.ChapterItem) chapterOrSelction;
                        // Takes the deleted videos out of every chapter's sub-items, whether or
                        // not the chapter is expanded.
                        for (int j = 0; j < selectedItems.size(); j++) {
                            chapterItem.getSubItems().remove(selectedItems.get(j));
                        }
                    }
                }

                // Iterates a copy because chapters are removed from data1 inside the loop.
                // Removing by index from the list being walked would skip the element after each
                // removal.
                List<MultiItemEntity> data12 = new ArrayList<>();
                data12.addAll(data1);
                for (int i = 0; i < data12.size(); i++) {
                    MultiItemEntity chapterOrSelction = data12.get(i);
                    if (chapterOrSelction instanceof DownLoadVideoManagerActivity.ChapterItem) {
                        DownLoadVideoManagerActivity.ChapterItem chapterItem = (DownLoadVideoManagerActivity.ChapterItem) chapterOrSelction;
                        // For example, if chapter A held videos 1 and 2 and both were deleted, A
                        // has no sub-items left and its row is removed.
                        if (chapterItem.getSubItems() == null || chapterItem.getSubItems().size() == 0) {
                            data1.remove(chapterItem);
                        }
                    }
                }

                selectedItems.clear();
                checkAll.setChecked(false);

                // Tells subscribers elsewhere that the downloaded list changed.
                EventBus.getDefault().post(new EventBusDownLoadRefrshEntity());
                // Leaves edit mode. If the delete emptied the list, toggleEditMode instead shows a
                // toast and closes the activity.
                toggleEditMode();
                break;
        }
    }

    /**
     * Flips editMode and restyles the Manage button and bottom bar; with an empty list it shows a
     * toast and finishes instead. The final notifyDataSetChanged makes every video row re-read
     * editMode to show or hide its checkbox.
     */
    public void toggleEditMode() {
        if (adapter == null) return;
        if (adapter.getData().size() == 0) {
            ToastUtils.show("没有缓存课件");
            finish();
            return;
        }
        editMode = !editMode;
        if (editMode) {
            rlBottomEdit.setVisibility(View.VISIBLE);
            tvManage.setText("完成");
            tvManage.setTextColor(Color.parseColor("#F85801"));
        } else {
            rlBottomEdit.setVisibility(View.GONE);
            tvManage.setText("管理");
            tvManage.setTextColor(Color.parseColor("#383838"));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from holding or calling into a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Maps view type 0 to the chapter layout and type 1 to the video layout. bindItem casts each
     * item according to its view type.
     */
    class DownLoadOverAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


        public DownLoadOverAdapter(ArrayList<MultiItemEntity> data) {
            super(data);
            addItemType(0, R.layout.item_download_over_chapter);
            addItemType(1, R.layout.item_download_over_section);
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            bindItem(helper, item);
        }

        /**
         * Sets the row's bottom margin first, then fills the row by view type and attaches a click
         * listener that captures this item.
         */
        protected void bindItem(BaseViewHolder holder, MultiItemEntity item) {
            int position = holder.getAdapterPosition();

            int count = getItemCount();

            // Only the final row gets a 13dp bottom margin. Other rows set it back to 0 because
            // recycled views keep the margin from their previous binding.
            if (position == count - 1) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.bottomMargin = MingToolDisplayHelper.dp2px(DownLoadOverActivity.this, 13);
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                holder.itemView.setLayoutParams(layoutParams);
            }

            switch (holder.getItemViewType()) {
                case 0:
                    DownLoadVideoManagerActivity.ChapterItem chapterItem = (DownLoadVideoManagerActivity.ChapterItem) item;
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvName), chapterItem.chapterName);
                    ImageView ivExpandFlag = holder.getView(R.id.ivExpandFlag);
                    if (chapterItem.isExpanded()) {
                        holder.getView(R.id.viewDecoration).setVisibility(View.VISIBLE);
                        ivExpandFlag.setImageResource(R.drawable.icon_chapter_open);
                    } else {
                        holder.getView(R.id.viewDecoration).setVisibility(View.INVISIBLE);
                        ivExpandFlag.setImageResource(R.drawable.icon_chapter_close);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the position at click time rather than bind time, since
                            // expanding or collapsing earlier chapters shifts positions without
                            // rebinding this row.
                            int adapterPosition = holder.getAdapterPosition();
                            if (chapterItem.isExpanded()) {
                                collapse(adapterPosition);
                            } else {
                                expand(adapterPosition);
                            }
                        }
                    });

                    break;
                case 1:
                    DownLoadVideoManagerActivity.VideoItem section = (DownLoadVideoManagerActivity.VideoItem) item;
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvName), section.name);
                    // totalSize is shown as-is with an M suffix, so 25 becomes 25M.
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvSize), section.totalSize + "M");
                    CheckBox checkbox = holder.getView(R.id.checkbox);
                    if (editMode) {
                        checkbox.setVisibility(View.VISIBLE);
                        // The checkbox is set from selectedItems on every bind, so a recycled view
                        // does not show another item's tick.
                        checkbox.setChecked(selectedItems.contains(section));
                    } else {
                        checkbox.setVisibility(View.GONE);
                    }

                    int position1 = holder.getAdapterPosition();
                    // The divider under a video is hidden when it is the last row or the next row
                    // is a chapter. With rows [Chapter A, Video 1, Video 2, Chapter B], Video 1
                    // keeps its divider and Video 2 hides it.
                    boolean isLastSectionInChapter = position1 == getData().size() - 1;
                    if (!isLastSectionInChapter) {
                        MultiItemEntity nextItem = getData().get(position1 + 1);
                        isLastSectionInChapter = nextItem instanceof DownLoadVideoManagerActivity.ChapterItem;
                    }
                    if (isLastSectionInChapter) {
                        holder.getView(R.id.view_bottom).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.view_bottom).setVisibility(View.VISIBLE);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Outside edit mode, a tap plays the local file if it exists and
                            // otherwise shows a toast.
                            if (!editMode) {
                                if (LocalFileChecker.fileExists(section.localPath)) {
                                    PlayLocalVideoActivity.launch(DownLoadOverActivity.this, section.localPath, section.name);
                                } else {
                                    ToastUtils.show("本地文件不存在，请删除重新下载");
                                }
                                return;
                            }
                            // In edit mode a tap toggles selection. Deselecting also unticks
                            // Select All, but selecting never ticks it, even when every video ends
                            // up selected.
                            if (!selectedItems.contains(section))
                                selectedItems.add(section);
                            else {
                                selectedItems.remove(section);
                                checkAll.setChecked(false);
                            }
                            notifyDataSetChanged();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Starts this screen with no extras, because its list comes from the sticky event rather than
     * the intent.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, DownLoadOverActivity.class);
        context.startActivity(starter);
    }

}

/*
 * Shows the chapters and sections of one exam catalog as an expandable list, and lets the user
 * open or download a section's exam. initView reads the catalog id and title from the launching
 * Intent, requests the catalog, and fills downloadedUnitIds from the local DownExam table.
 * showCatalog turns the response into chapter rows that hold section sub-items for CatalogAdapter.
 * The download label toggles editMode, which changes how section rows look and which taps they
 * answer. handleExamClick fetches a section's exam and either stores it locally and marks it
 * downloaded, or hands the converted items to DoExamActivity; every request uses TAG, so onDestroy
 * cancels whatever is pending.
 */
package com.example.administrator.livezhengren.project.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.app.LiveZhengrenApplication;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestExamCatalogEntity;
import com.example.administrator.livezhengren.model.request.RequestExamEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamCatalogEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamEntity;
import com.example.administrator.livezhengren.project.exam.ExamDataHolder;
import com.example.administrator.livezhengren.project.exam.convert.ExamListConverter;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 考试试卷
 */
public class ExamCatalogActivity extends MyActivity {
    public static final String TAG = "ExamCatalogActivity";
    /**
     * Item view types returned by ChapterItem and SectionItem; CatalogAdapter maps each type to
     * its own row layout.
     */
    public static final int TYPE_CHAPTER = 0;
    public static final int TYPE_SECTION = 1;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /**
     * Catalog id from the TRANSMIT_ID extra, defaulting to 0, and sent with every catalog request.
     */
    int catalogId;
    /**
     * Stays null until a catalog response with data arrives, so the download label does nothing
     * before then.
     */
    CatalogAdapter adapter;
    /**
     * When true, section rows show a download icon or the downloaded flag and only the icon
     * reacts; when false, the icon is an arrow and tapping the row opens the exam.
     */
    boolean editMode;//是否编辑模式
    /**
     * Set in onStart and cleared in onFinish of the exam request, so a second download tap is
     * refused while one is still running.
     */
    boolean downloading; // 是否正要下载

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        ivShare.setVisibility(View.GONE);
        tvDownload.setVisibility(View.VISIBLE);

        //接受参数
        String catalogTitle = getIntent().getStringExtra("TRANSMIT_STRING");
        TextViewUtils.setTextSafely(tvTitle, catalogTitle);
        catalogId = getIntent().getIntExtra("TRANSMIT_ID", 0);

        //加载目录数据
        loadCatalog();

        //利用GreenDao获得保存在本地的UnitId，判断是否更新Ui
        List<DownExam> downExam = LiveZhengrenApplication.getInstance().getDaoSession().getDownExamDao().loadAll();
        // Local rows store unit ids as strings, so later checks compare them with
        // String.valueOf(sectionId).
        for (int i = 0; i < downExam.size(); i++) {
            downloadedUnitIds.add(downExam.get(i).getUnitId());
        }
    }

    private void loadCatalog() {
        // Subject is the course selected earlier and saved in preferences, -1 when none is stored;
        // user id falls back to 0.
        int subjectId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID", -1);
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);

        RequestExamCatalogEntity requestExamCatalogEntity = new RequestExamCatalogEntity(subjectId, userId, catalogId);
        HttpHelper.postWithTag(requestExamCatalogEntity, TAG, new Callback() {
            @Override
            public void onSuccess(String result) {
                // Ignores the reply if the activity is finishing or its views are unbound, since
                // the callback can arrive after the screen closes.
                if (ActivityUtils.isActivityInvalid(ExamCatalogActivity.this) || ViewUtils.isNull(rvContent)) {return;}
                ResponseExamCatalogEntity responseExamCatalogEntity = MingToolGsonHelper.toBean(result, ResponseExamCatalogEntity.class);
                if (responseExamCatalogEntity != null) {
                    // Only status 200 counts as success; any other status, like an unparsable
                    // body, shows a service error with a retry button.
                    if (responseExamCatalogEntity.getStatusCode() == 200) {
                        if (responseExamCatalogEntity.getData() != null && responseExamCatalogEntity.getData().size() > 0) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);

                            showCatalog(responseExamCatalogEntity.getData());
                        } else {
                            // A successful reply with no chapters shows an empty view that still
                            // offers retry.
                            EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                        }
                    } else {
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
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }

        });
    }

    /**
     * Builds a flat list of ChapterItem entries, each holding its SectionItem children as
     * sub-items, then installs a new adapter; chapters start collapsed, so only chapter rows show
     * at first. Chapters whose section list is null or empty are skipped entirely, and null
     * sections inside a list are dropped.
     */
    private void showCatalog(List<ResponseExamCatalogEntity.DataBean> data) {
        List<MultiItemEntity> items = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ResponseExamCatalogEntity.DataBean dataBean = data.get(i);
            final List<ResponseExamCatalogEntity.DataBean.SectionListBean> sectionList = dataBean.getSectionList();
            if (sectionList != null && sectionList.size() > 0) {
                ChapterItem chapterItem = new ChapterItem();
                chapterItem.chapterId = dataBean.getChapterId();
                chapterItem.chapterName = dataBean.getChapterName();

                StringBuffer sbExamInfo = new StringBuffer();
                dataBean.getChapterExamNumIncludeChild();
                int examTimes = dataBean.getChapterExamTimes();
                // examInfo stays empty when the count is 0, so the chapter line then shows only
                // the unit count.
                if (examTimes != 0) {
                    sbExamInfo.append("考试次数：");
                    sbExamInfo.append(examTimes);
                }
                chapterItem.examInfo = sbExamInfo.toString();
                items.add(chapterItem);
                for (int j = 0; j < sectionList.size(); j++) {
                    ResponseExamCatalogEntity.DataBean.SectionListBean sectionListBean = sectionList.get(j);
                    if (sectionListBean != null) {
                        SectionItem sectionItem = new SectionItem();
                        sectionItem.sectionId = sectionListBean.getSectionId();
                        sectionItem.sectionName = sectionListBean.getSectionName();
                        sectionItem.examNum = sectionListBean.getSectionExamNumIncludeChild();
                        sectionItem.rankNum = sectionListBean.getSectionRankNum();
                        chapterItem.addSubItem(sectionItem);
                    }
                }
            }
        }

        // A fresh layout manager and adapter are set on each call, so a retry rebuilds the list
        // from scratch.
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CatalogAdapter(items);
        rvContent.setAdapter(adapter);
    }

    /**
     * Back closes the screen; the download label flips editMode, relabels itself (cancel in
     * orange, download in gray) and rebinds every row so the section icons follow the new mode.
     */
    @OnClick({R.id.iv_back, R.id.tv_download})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_download:
                // No catalog has loaded yet, so there are no rows to switch into edit mode.
                if(adapter == null){
                    return;
                }

                editMode = !editMode;
                if(editMode){
                    //编辑模式
                    tvDownload.setTextColor(Color.parseColor("#FF7A4B"));
                    tvDownload.setText("取消");
                }else{
                    tvDownload.setTextColor(Color.parseColor("#383838"));
                    tvDownload.setText("下载");
                }

                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by every error and empty state: shows the loading view and repeats the catalog
     * request.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadCatalog();
        }
    };

    @Override
    protected void onDestroy() {
        // Catalog and exam requests both use TAG, so this cancels any of them still pending before
        // the screen is torn down.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Two-level adapter: tapping a chapter row inserts or removes its section rows directly below
     * it, through the library's expand and collapse by adapter position.
     */
    class CatalogAdapter extends BaseMultiItemQuickAdapter {

        public CatalogAdapter(List data) {
            super(data);
            addItemType(TYPE_CHAPTER, R.layout.item_examcatalog_expandable_lv1);
            addItemType(TYPE_SECTION, R.layout.item_examcatalog_expandable_lv2);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (MultiItemEntity) item);
        }

        protected void bindItem(final BaseViewHolder holder, MultiItemEntity item) {
            // The last row gets a 13dp bottom margin; every other row resets it to 0 because a
            // recycled view keeps the margin from its earlier bind.
            if(holder.getAdapterPosition() == getItemCount() -1){
                //到达最后一条
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.bottomMargin = MingToolDisplayHelper.dp2px(ExamCatalogActivity.this, 13);
                holder.itemView.setLayoutParams(layoutParams);
            }else{
                //未到达最后一条，恢复margin
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                holder.itemView.setLayoutParams(layoutParams);
            }

            switch (holder.getItemViewType()) {
                case TYPE_CHAPTER:
                    final ChapterItem chapter = (ChapterItem) item;

                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvName), chapter.chapterName);

                    StringBuilder sbInfo = new StringBuilder();
                    sbInfo.append("共");
                    // For example, a chapter with 3 sections and examTimes 2 reads 共3个单元   考试次数：2.
                    sbInfo.append(chapter.getSubItemCount());
                    sbInfo.append("个单元   ");
                    sbInfo.append(chapter.examInfo);
                    String info = sbInfo.toString();
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvDesc), info);

                    //锁的图片
                    ViewUtils.setViewVisibility((ImageView) holder.getView(R.id.ivLock), View.GONE);
                    //单元方向标记
                    ImageView ivExapandFlag = (ImageView) holder.getView(R.id.ivExapandFlag);

                    // An expanded chapter gets a top-rounded background and a visible divider so
                    // it joins the sections beneath it; a collapsed one is rounded on all sides.
                    if (chapter.isExpanded()) {
                        holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_top_5_bg);
                        (holder.getView(R.id.viewDecoration)).setVisibility(View.VISIBLE);

                        ivExapandFlag.setImageResource(R.drawable.icon_chapter_open);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_5_bg);
                        (holder.getView(R.id.viewDecoration)).setVisibility(View.INVISIBLE);

                        ivExapandFlag.setImageResource(R.drawable.icon_chapter_close);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the position at click time rather than bind time, since
                            // expanding or collapsing other chapters shifts positions.
                            int pos = holder.getAdapterPosition();
                            if (chapter.isExpanded()) {
                                collapse(pos);
                            } else {
                                expand(pos);
                            }
                        }
                    });

                    break;

                case TYPE_SECTION:
                    final SectionItem section = (SectionItem) item;

                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvName), section.sectionName);
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvExamNum), "分数排名：" + section.rankNum);

                    //下载标志
                    ImageView ivDownload = (ImageView) holder.getView(R.id.ivDownload);
                    TextView tvExamdownFlag = holder.getView(R.id.tvExamdownFlag);

                    //编辑状态下
                    if(editMode){
                        // A section counts as downloaded when its id, as a string, is in
                        // downloadedUnitIds.
                        if (downloadedUnitIds.contains(String.valueOf(section.sectionId))){
                            //已下载
                            ivDownload.setVisibility(View.GONE);
                            tvExamdownFlag.setVisibility(View.VISIBLE);
                        }else{
                            //未下载
                            ivDownload.setVisibility(View.VISIBLE);
                            ivDownload.setImageResource(R.drawable.icon_exam_download);
                            tvExamdownFlag.setVisibility(View.GONE);
                        }
                    } else{
                        // Outside edit mode the icon is only a navigation arrow, and its click
                        // handler below returns at once.
                        ivDownload.setVisibility(View.VISIBLE);
                        ivDownload.setImageResource(R.drawable.icon_mine_item_arrow_right_gray);
                        tvExamdownFlag.setVisibility(View.GONE);
                    }

                    int position = holder.getAdapterPosition();
                    //是否是最后一条
                    boolean isLast = false;
                    //如果是最后一个子项
                    if (position == getData().size() - 1) {
                        isLast = true;
                    } else {
                        //如果下一个是主项
                        if (getData().get(position + 1) instanceof ChapterItem) {
                            isLast = true;
                        }
                    }

                    if (isLast) {
                        //是最后一个
                        holder.itemView.setBackgroundResource(R.drawable.shape_white_radius_bottom_5_bg);
                        holder.getView(R.id.viewBottomDecoration).setVisibility(View.GONE);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.shape_white_bg);

                        holder.getView(R.id.viewBottomDecoration).setVisibility(View.VISIBLE);
                    }

                    //下载试卷
                    ivDownload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Icon taps start a download only in edit mode.
                            if(!editMode){
                                return;
                            }
                            //避免重复进行下载
                            if (downloading) {
                                ToastUtils.show("请稍后，有下载试卷任务尚未完成");
                                return;
                            }
                            handleExamClick(section, true, v);
                        }
                    });

                    //查看试卷默认行为
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Row taps open the exam only outside edit mode, so in edit mode only
                            // the icon responds.
                            if(!editMode){
                                handleExamClick(section, false, v);
                            }
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Launches the screen with the catalog id and title extras that initView reads.
     */
    public static void start(Context context, int catalogId, String catalogTitle) {
        Intent intent = new Intent(context, ExamCatalogActivity.class);
        intent.putExtra("TRANSMIT_ID", catalogId);
        intent.putExtra("TRANSMIT_STRING", catalogTitle);
        context.startActivity(intent);
    }


    /**
     * Static nested class, so it holds no reference to the activity; rankNum is shown as the score
     * ranking on each section row.
     */
    static class SectionItem implements MultiItemEntity, Serializable {
        int sectionId;
        String sectionName;
        int examNum;
        int rankNum;

        @Override
        public int getItemType() {
            return TYPE_SECTION;
        }
    }

    /**
     * Level 0 marks chapters as the top level for the adapter's expand logic, and getSubItemCount
     * reads the library's mSubItems list for the unit count.
     */
    class ChapterItem extends AbstractExpandableItem<SectionItem> implements MultiItemEntity {
        int chapterId;
        String chapterName;
        String examInfo;

        @Override
        public int getItemType() {
            return TYPE_CHAPTER;
        }

        @Override
        public int getLevel() {
            return 0;
        }

        public int getSubItemCount() {
            return mSubItems.size();
        }
    }

    /**
     * 处理试卷点击事件
     *
     * @param section 点击的单元
     * @param download 是否为下载
     * @param holdertView 被点击的视图
     */
    private void handleExamClick(final SectionItem section, final boolean download, final View holdertView) {
        // A download for a section already in downloadedUnitIds stops here with a toast; opening
        // an exam first cancels any pending request under TAG, a catalog load included.
        boolean shouldReturn = false;

        if (download) {
            if (downloadedUnitIds.contains(String.valueOf(section.sectionId))) {
                shouldReturn = true;

                ToastUtils.show(section.sectionName + "已经下载，请勿重复下载。");
            }
        } else {
            HttpHelper.cancel(TAG);
        }

        if (shouldReturn) {
            return;
        }

        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", -1);
        RequestExamEntity requestExamEntity = new RequestExamEntity(section.sectionId, userId);
        HttpHelper.postWithTag(requestExamEntity, TAG, new Callback() {
            @Override
            public void onStart() {
                // Disables the tapped view and shows a loading dialog; onFinish undoes both and
                // clears downloading.
                downloading = true;
                ViewUtils.setViewEnabledAndClickable(holdertView, false);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                if (ActivityUtils.isActivityInvalid(ExamCatalogActivity.this) || ViewUtils.isNull(rvContent)) {return;}
                ResponseExamEntity responseExamEntity = MingToolGsonHelper.toBean(result, ResponseExamEntity.class);
                if (responseExamEntity != null) {
                    if (responseExamEntity.getStatusCode() == 200) {
                        // An exam is usable only when the reply has a non-empty exam list and the
                        // converter yields at least one item.
                        if (responseExamEntity.getData() != null && responseExamEntity.getData().getExamList() != null && responseExamEntity.getData().getExamList().size() > 0) {

                            ArrayList<ExamItem> data = ExamListConverter.toExamItems(responseExamEntity.getData().getExamList());
                            if (data != null && data.size() > 0) {

                                //判断该试卷是否下载，若是则将标志变为下载并保存数据，否则直接开始考试
                                if (download) {
                                    final DownExamDao downExamDao = LiveZhengrenApplication.getInstance().getDaoSession().getDownExamDao();
                                    // Saves the whole raw JSON reply with the chapter and section
                                    // ids as strings; the id is then added to downloadedUnitIds
                                    // and the list rebound, so the row shows the downloaded flag
                                    // without reading the table again.
                                    DownExam downExam = new DownExam("","","","","", "" + responseExamEntity.getData().getSectionChapter(), responseExamEntity.getData().getSectionChapterName(), result,0, "" + responseExamEntity.getData().getSectionId(),responseExamEntity.getData().getSectionName(),0, responseExamEntity.getData().getSectionExamTime());
                                    downExamDao.insert(downExam);
                                    downloadedUnitIds.add(String.valueOf(responseExamEntity.getData().getSectionId()));
                                    if(adapter != null){
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // The converted items go through the static ExamDataHolder,
                                    // not the Intent; only the section id, name and exam time
                                    // travel in the ExamRecord.
                                    ExamDataHolder.items = data;
                                    DoExamActivity.ExamRecord record = new DoExamActivity.ExamRecord(section.sectionId, section.sectionName, responseExamEntity.getData().getSectionExamTime());
                                    DoExamActivity.start(ExamCatalogActivity.this, DoExamActivity.FROM_SCORED_EXAM, record);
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
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onFinish() {
                // Undoes the setup from onStart: clears downloading, re-enables the tapped view
                // and hides the dialog.
                downloading = false;
                ViewUtils.setViewEnabledAndClickable(holdertView, true);
                hideLoadingDialog();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_catalog;
    }

    /**
     * Ids of units already saved locally, as strings; filled from the DownExam table in initView
     * and extended after each download.
     */
    List<String> downloadedUnitIds = new ArrayList<>();
}

/*
 * Shows a two-level, collapsible catalogue of chapters and their sections, either for chapter
 * practice or for difficult and error-prone questions, depending on the mode passed in by start.
 * initData picks the mode and fires one tagged HTTP request. Its callback turns the response into
 * ChapterItem rows, each holding SectionItem children, feeds them to CatalogAdapter, and then
 * calls checkLockState. checkLockState may lay a share-to-unlock overlay over the whole screen,
 * and onShareSuccess removes it and records the share in preferences under the same key. Tapping a
 * section either opens a pre-exam screen or loads that section's questions and starts
 * DoExamActivity.
 */
package com.example.administrator.livezhengren.project.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.model.request.RequestEasyErrorEntity;
import com.example.administrator.livezhengren.model.request.RequestExamChapterSectionEntity;
import com.example.administrator.livezhengren.model.request.RequestExamEntity;
import com.example.administrator.livezhengren.model.response.ResponseEasyErrorEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamChapterSectionEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamEntity;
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
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 章节练习 / 疑难易错 目录页面
 */

public class ChapterActivity extends MyShareActivity {
    //章节练习
    public static final int RESULT_CHAPTER = 0;
    //疑难易错
    public static final int RESULT_ERROR = 1;

    /**
     * Same text as the literal tag used in every postWithTag call and in onDestroy, but those
     * calls use the literal, not this constant.
     */
    public static final String TAG = "ChapterActivity";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /**
     * Shared by every error state of both list loads. It reads mode when clicked, so a retry
     * repeats whichever list the screen was opened for.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //点击重试
            EmptyViewUtils.showLoading(emptyLayout);
            if (mode == MODE_CHAPTER) {
                loadChapterList();
            } else if (mode == MODE_ERROR) {
                loadErrorList();
            }
        }
    };
    /**
     * 章节练习模式
     */
    public static final int MODE_CHAPTER = 0;
    /**
     * 疑难易错模式
     */
    public static final int MODE_ERROR = 1;
    /**
     * 进来的模式
     */
    int mode;
    /**
     * Course selected elsewhere in the app, read from preferences in initData. It is -1 when
     * nothing is stored, and that value still goes into the request and the lock keys.
     */
    int courseId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_catalog;
    }

    /**
     * Sets the mode before anything else, because the title, the request, the retry listener and
     * the lock key all branch on it.
     */
    @Override
    protected void initData() {
        //设置沉浸式状态栏
        MingToolStatusBarHelper.translucent(this);
        //更改状态栏为深色
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        //获取是从那个页面进来的
        mode = getIntent().getIntExtra("TRANSMIT_FROMWHERE", MODE_CHAPTER);
        //获取课程ID
        courseId = ((int) MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID", -1));
        // A mode other than MODE_CHAPTER or MODE_ERROR leaves the title unset and sends no
        // request.
        if (mode == MODE_CHAPTER) {
            //章节练习
            tvTitle.setText("章节练习");
            loadChapterList();
        } else if (mode == MODE_ERROR) {
            //疑难易错
            tvTitle.setText("疑难易错");
            loadErrorList();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every request posted with this tag, so list and exam callbacks do not reach this
        // finished screen.
        HttpHelper.cancel("ChapterActivity");
        super.onDestroy();
    }

    /**
     * Only back does anything. The download and share cases are empty.
     */
    @OnClick({R.id.iv_back, R.id.tv_download, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_download:
                break;
            case R.id.iv_share:
                break;
        }
    }

    /**
     * 跳转
     *
     * @param context
     * @param mode
     */
    public static void start(Context context, int mode) {
        // The extra key must match the one initData reads. Passing MODE_ERROR (1) opens the
        // difficult and error-prone list.
        Intent intent = new Intent(context, ChapterActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", mode);
        context.startActivity(intent);
    }

    /**
     * 加载章节列表
     */
    private void loadChapterList() {
        // Reads the course id again from preferences instead of using the courseId field that
        // loadErrorList uses. Both come from the same key and default.
        int couserId = (int) MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID", -1);
        int userId = (int) MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
        RequestExamChapterSectionEntity entity = new RequestExamChapterSectionEntity(couserId, userId);
        // Callbacks may arrive after the activity is gone, so onSuccess first returns early if the
        // activity is invalid or the list view is null.
        HttpHelper.postWithTag(entity, "ChapterActivity", new Callback() {
            @Override
            public void onSuccess(String result) {
                //检测
                if (ActivityUtils.isActivityInvalid(ChapterActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseExamChapterSectionEntity responseEntity = MingToolGsonHelper.toBean(result, ResponseExamChapterSectionEntity.class);
                if (responseEntity != null) {
                    //解析成功
                    if (responseEntity.getStatusCode() == 200) {
                        // A 200 status with a null or empty list is treated like no data: it shows
                        // a toast and the empty view with the retry listener.
                        if (responseEntity.getData() != null && responseEntity.getData().size() > 0) {
                            //有数据
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showChapterCatalog(responseEntity.getData());
                        } else {
                            //没数据
                            ToastUtils.show(R.string.response_no_data);
                            EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                        }
                    } else {
                        //300
                        ToastUtils.show(R.string.response_300_error);
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }
                } else {
                    //解析失败
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                }
            }

            // Network failures show the exception message and the net-error page, which also
            // retries through retryListener.
            @Override
            public void onFailure(Exception exception) {
                //网络错误
                ToastUtils.show(exception.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    /**
     * 加载疑难易错列表
     */
    private void loadErrorList() {
        // Unlike the chapter request, this one uses the courseId field set in initData.
        int userId = (int) MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
        RequestEasyErrorEntity entity = new RequestEasyErrorEntity(courseId, userId);
        HttpHelper.postWithTag(entity, "ChapterActivity", new Callback() {
            @Override
            public void onSuccess(String result) {
                //检测
                if (ActivityUtils.isActivityInvalid(ChapterActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseEasyErrorEntity responseEntity = MingToolGsonHelper.toBean(result, ResponseEasyErrorEntity.class);
                if (responseEntity != null) {
                    //解析成功
                    if (responseEntity.getStatusCode() == 200) {
                        // When the list is empty, this branch shows the empty view without the
                        // toast that loadChapterList shows.
                        if (responseEntity.getData() != null && responseEntity.getData().size() > 0) {
                            //有数据
                            EmptyViewUtils.hideEmptyView(emptyLayout);

                            showErrorCatalog(responseEntity.getData());
                        } else {
                            //没数据
                            EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                        }
                    } else {
                        //300
                        ToastUtils.show(R.string.response_300_error);
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }
                } else {
                    //解析失败
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                //网络错误
                ToastUtils.show(exception.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    /**
     * 显示疑难易错题目的列表
     *
     * @param data
     */
    private void showErrorCatalog(List<ResponseEasyErrorEntity.DataBean> data) {
        // Builds a flat list of chapter rows only. Sections are attached as sub-items and appear
        // in the adapter only when a chapter is expanded.
        List<MultiItemEntity> items = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ResponseEasyErrorEntity.DataBean entity = data.get(i);
            List<ResponseEasyErrorEntity.DataBean.SectionListBean> sectionList = entity.getSectionList();
            //只有这个章节下面有小节才能添加这个章节
            if (sectionList != null && sectionList.size() > 0) {
                // Chapters with a null or empty section list are skipped entirely, so a chapter
                // never expands to nothing.
                ChapterItem chapterItem = new ChapterItem();
                chapterItem.chapterId = (entity.getChapterId());
                chapterItem.chapterName = (entity.getChapterName());
                // Zero values are left out. For example, 50 questions and a proportion of 8 give
                // "总题量：50   考试占比：8分", while a 0 question count gives just "考试占比：8分".
                StringBuffer stringBuffer = new StringBuffer();
                if (entity.getChapterExamNum() != 0) {
                    stringBuffer.append("总题量：");
                    stringBuffer.append(entity.getChapterExamNum());
                    stringBuffer.append("   ");
                }
                if (entity.getChapterExamProportion() != 0) {
                    stringBuffer.append("考试占比：");
                    stringBuffer.append(entity.getChapterExamProportion());
                    stringBuffer.append("分");
                }
                chapterItem.description = (stringBuffer.toString());
                items.add(chapterItem);
                // Null section entries are skipped. Each remaining section copies its id, name,
                // question count and finished count.
                for (int j = 0; j < sectionList.size(); j++) {
                    ResponseEasyErrorEntity.DataBean.SectionListBean sectionListBean = sectionList.get(j);
                    if (sectionListBean != null) {
                        SectionItem sectionItem = new SectionItem();
                        sectionItem.sectionId = sectionListBean.getSectionId();
                        sectionItem.sectionName = sectionListBean.getSectionName();
                        sectionItem.examNum = sectionListBean.getSectionExamNum();
                        sectionItem.finishedNum = sectionListBean.getSectionFinishedNum();
                        chapterItem.addSubItem(sectionItem);
                    }
                }
            }
        }
        //控制列表
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter replaces any earlier one, so a retry rebuilds the list from scratch.
        CatalogAdapter adapter = new CatalogAdapter(items);
        rvContent.setAdapter(adapter);
        // Runs only after data has been shown. Empty or failed loads never reach the lock check.
        checkLockState();
    }

    /**
     * 显示根据章节请求的章节列表
     *
     * @param data
     */
    private void showChapterCatalog(List<ResponseExamChapterSectionEntity.DataBean> data) {
        // Same chapter and section building as showErrorCatalog, but the chapter description is
        // built from accuracy and difficulty fields.
        List<MultiItemEntity> items = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ResponseExamChapterSectionEntity.DataBean entity = data.get(i);
            List<ResponseExamChapterSectionEntity.DataBean.SectionListBean> sectionList = entity.getSectionList();
            //只有这个章节下面有小节才能添加这个章节
            if (sectionList != null && sectionList.size() > 0) {
                ChapterItem chapterItem = new ChapterItem();
                chapterItem.chapterId = (entity.getChapterId());
                chapterItem.chapterName = (entity.getChapterName());

                // Each part is added only when it is non-zero or non-empty. For example, rightRate
                // 80, totalRightRate 65, chapterHard "中" and proportion 10 give "个人：80%   全网：65%
                // 难度：中   考试占比：10分".
                StringBuffer stringBuffer = new StringBuffer();
                if (entity.getRightRate() != 0) {
                    stringBuffer.append("个人：");
                    stringBuffer.append(entity.getRightRate());
                    stringBuffer.append("%");
                    stringBuffer.append("   ");
                }
                if (entity.getTotalRightRate() != 0) {
                    stringBuffer.append("全网：");
                    stringBuffer.append(entity.getTotalRightRate());
                    stringBuffer.append("%");
                    stringBuffer.append("   ");
                }
                if (!TextUtils.isEmpty(entity.getChapterHard())) {
                    stringBuffer.append("难度：");
                    stringBuffer.append(entity.getChapterHard());
                    stringBuffer.append("   ");
                }
                if (entity.getChapterExamProportion() != 0) {
                    stringBuffer.append("考试占比：");
                    stringBuffer.append(entity.getChapterExamProportion());
                    stringBuffer.append("分");
                }
                // The description can be an empty string when every field is zero or empty. The
                // adapter still sets it on tvDesc.
                chapterItem.description = (stringBuffer.toString());
                items.add(chapterItem);
                for (int j = 0; j < sectionList.size(); j++) {
                    ResponseExamChapterSectionEntity.DataBean.SectionListBean sectionListBean = sectionList.get(j);
                    if (sectionListBean != null) {
                        SectionItem sectionItem = new SectionItem();
                        sectionItem.sectionId = sectionListBean.getSectionId();
                        sectionItem.sectionName = sectionListBean.getSectionName();
                        sectionItem.examNum = sectionListBean.getSectionExamNum();
                        sectionItem.finishedNum = sectionListBean.getSectionFinishedNum();
                        chapterItem.addSubItem(sectionItem);
                    }
                }
            }
        }
        //控制列表
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        // Shares the adapter and the lock check with showErrorCatalog. The section click handler
        // tells the two apart by mode.
        CatalogAdapter adapter = new CatalogAdapter(items);
        rvContent.setAdapter(adapter);
        checkLockState();
    }

    /**
     * 检测锁的状态
     */
    private void checkLockState() {
        //获取保存信息的key
        String key = "";
        // The key pairs the mode with the course, so sharing unlocks only this list type for this
        // course. onShareSuccess writes the same key.
        if (mode == MODE_CHAPTER) {
            //章节练习
            key = "chapter" + courseId;
        } else if (mode == MODE_ERROR) {
            //疑难易错
            key = "error" + courseId;
        }
        // Any non-empty stored value counts as shared. onShareSuccess stores a fixed text.
        String shareTip = MingToolSPHelper.getInstance("SP_NAME_APP").getString(key);
        String buyCourseTypes = MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USER_OVERBUY_COURSETYPES");
        // Unlocked when buyCourseTypes contains the course id's digits as text, or when a share
        // was recorded. The overlay is shown only when neither holds.
        if (TextUtils.isEmpty(buyCourseTypes) && TextUtils.isEmpty(shareTip)) {
            //购买的列表为空，也没有分享过，直接显示分享解锁
            showShareLock();
        } else {
            //检测是否在购买列表中
            if (!buyCourseTypes.contains(String.valueOf(courseId))) {
                //没有购买，检测是否已经分享过
                if (TextUtils.isEmpty(shareTip)) {
                    //没有赋值
                    showShareLock();
                } else {
                    //已经赋值
                }
            } else {
                //已经购买
            }
        }
    }

    /**
     * Set only by showShareLock and read by onShareSuccess to remove the overlay again.
     */
    ViewGroup contentView;
    View lockView;

    /**
     * Inflates the lock layout with the content root as parent for layout params, but with attach
     * set to false, then adds it by hand. This keeps a reference that onShareSuccess can remove.
     */
    private void showShareLock() {
        contentView = (ViewGroup) findViewById(android.R.id.content);
        lockView = LayoutInflater.from(this).inflate(R.layout.layout_exam_share_lock, contentView, false);
        // Added last, so the overlay is drawn above the list and covers it.
        contentView.addView(lockView);
        //  提供关闭点击事件
        lockView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //  提供分享给好友的点击事件
        lockView.findViewById(R.id.ivWechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shareFlag is set before each share call. Both the WeChat and Moments buttons set
                // the same value.
                shareFlag = 5461368;
                share(SHARE_MEDIA.WEIXIN);
            }
        });
        lockView.findViewById(R.id.ivFriendCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareFlag = 5461368;
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }

        });
    }

    /**
     * 适配器类
     */
    class CatalogAdapter extends BaseMultiItemQuickAdapter {
        /**
         * The type numbers must equal getItemType of the entities: 0 for ChapterItem uses the
         * level-1 layout, and 1 for SectionItem uses the level-2 layout.
         */
        public CatalogAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(0, R.layout.item_examcatalog_expandable_lv1);
            addItemType(1, R.layout.item_examcatalog_expandable_lv2);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (MultiItemEntity) item);
        }

        /**
         * Called for every bind, including recycled views, so each branch below resets the state
         * it changes.
         */
        protected void bindItem(final BaseViewHolder helper, final MultiItemEntity event) {
            //用来控制底部
            int position = helper.getAdapterPosition();
            // Only the last adapter position gets a 13dp bottom margin. Expanding or collapsing
            // changes which row is last.
            if (position == getItemCount() - 1) {
                //最后一个添加下边距
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                layoutParams.bottomMargin = MingToolDisplayHelper.dp2px(ChapterActivity.this, 13);
                helper.itemView.setLayoutParams(layoutParams);
            } else {
                // Resets the margin because a recycled view may still carry the 13dp margin from
                // an earlier last row.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                helper.itemView.setLayoutParams(layoutParams);
            }
            // The view type comes from the type registered in the constructor, so the casts below
            // match the entity at this position.
            switch (helper.getItemViewType()) {
                case 0:
                    final ChapterItem chapterItem = (ChapterItem) event;
                    TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvName), chapterItem.chapterName);
                    TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvDesc), chapterItem.description);
                    ImageView ivLock = (ImageView) helper.getView(R.id.ivLock);
                    ViewUtils.setViewVisibility(ivLock, View.GONE);

                    final ImageView ivExapandFlag = (ImageView) helper.getView(R.id.ivExapandFlag);
                    // An expanded chapter gets a top-rounded background and a visible divider so
                    // that it joins its sections. A collapsed one is rounded all round.
                    if (chapterItem.isExpanded()) {
                        //展开状态
                        helper.itemView.setBackgroundResource(R.drawable.shape_white_radius_top_5_bg);
                        helper.getView(R.id.viewDecoration).setVisibility(View.VISIBLE);
                        ivExapandFlag.setImageResource(R.drawable.icon_chapter_open);
                    } else {
                        //关闭状态
                        helper.itemView.setBackgroundResource(R.drawable.shape_white_radius_5_bg);
                        helper.getView(R.id.viewDecoration).setVisibility(View.INVISIBLE);
                        ivExapandFlag.setImageResource(R.drawable.icon_chapter_close);
                    }
                    // The adapter position is read at click time, not bind time, because expanding
                    // or collapsing other chapters shifts positions.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = helper.getAdapterPosition();
                            if (chapterItem.isExpanded()) {
                                //展开状态，就关闭
                                collapse(position);
                            } else {
                                //关闭状态，就展开
                                expand(position);
                            }
                        }
                    });
                    break;
                case 1:
                    final SectionItem sectionItem = (SectionItem) event;
                    TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvName), sectionItem.sectionName);
                    // The question count is always shown. The done count is cleared when it is 0,
                    // so a recycled row does not keep old text.
                    TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvExamNum), "题量" + sectionItem.examNum);
                    TextView tvDoNum = (TextView) helper.getView(R.id.tvDoNum);
                    if (sectionItem.finishedNum == 0) {
                        TextViewUtils.setTextSafely(tvDoNum, null);
                    } else {
                        TextViewUtils.setTextSafely(tvDoNum, "已做" + sectionItem.finishedNum);
                    }

                    ((ImageView) helper.getView(R.id.ivDownload)).setImageResource(R.drawable.icon_mine_item_arrow_right_gray);

                    //是否是最后一个小节-影响背景和圆角
                    boolean isLast = false ;
                    // A section is last in its group when it is the final row, or when the next
                    // row is a chapter. The size check is done first so that get(currentPosition +
                    // 1) never goes past the end.
                    int currentPosition = helper.getAdapterPosition();
                    if (currentPosition == (getData().size() - 1) || getData().get(currentPosition + 1) instanceof ChapterItem) {
                        isLast = true;
                    }
                    if (isLast) {
                        helper.itemView.setBackgroundResource(R.drawable.shape_white_radius_bottom_5_bg);
                        helper.getView(R.id.viewBottomDecoration).setVisibility(View.GONE);
                    } else {
                        helper.itemView.setBackgroundResource(R.drawable.shape_white_bg);
                        helper.getView(R.id.viewBottomDecoration).setVisibility(View.VISIBLE);
                    }
                    // 设置点击事件
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //是做题还是疑难易错
                            if (mode == MODE_CHAPTER) {
                                //章节练习-打开立即的提示界面
                                ChapterPreDoActivity.start(ChapterActivity.this, sectionItem);
                            } else {
                                //疑难易错-请求试题后直接做题
                                loadExam(sectionItem, view);
                            }
                        }
                    });

                    break;
            }
        }
    }

    /**
     * 加载试题集合的http
     *
     * @param sectionItem
     * @param view
     */
    private void loadExam(final SectionItem sectionItem, final View view) {
        // Requests the questions of one section. The tapped row is passed in so that it can be
        // disabled while the request runs.
        int mUserId = (int) MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
        RequestExamEntity entity = new RequestExamEntity(sectionItem.sectionId, mUserId);
        // onStart disables the row and shows loading, and onFinish undoes both, so repeated taps
        // cannot fire parallel requests.
        HttpHelper.postWithTag(entity, "ChapterActivity", new Callback() {
            @Override
            public void onStart() {
                //设置按钮不可点击
                ViewUtils.setViewEnabledAndClickable(view, false);
                showLoadingState();
            }

            @Override
            public void onSuccess(String result) {
                //检测
                if (ActivityUtils.isActivityInvalid(ChapterActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                // Uses the same validity guard and parse and status checks as the list loads, but
                // reports problems only by toast and leaves the list as it is.
                ResponseExamEntity responseEntity = MingToolGsonHelper.toBean(result, ResponseExamEntity.class);
                if (responseEntity != null) {
                    //解析成功
                    if (responseEntity.getStatusCode() == 200) {
                        if (responseEntity.getData() != null && responseEntity.getData().getExamList() != null && responseEntity.getData().getExamList().size() > 0) {
                            //让examItem保存到内存
                            ArrayList<ExamItem> examItems = ExamListConverter.toExamItems(responseEntity.getData().getExamList());
                            // The questions are handed over through the static
                            // ExamDataHolder.items, which must be set before DoExamActivity
                            // starts. A null or empty conversion only shows a toast.
                            if (examItems != null && examItems.size() > 0) {
                                //跳转
                                ExamDataHolder.items = examItems;
                                //跳转考试界面
                                DoExamActivity.ExamRecord examRecord = new DoExamActivity.ExamRecord(responseEntity.getData().getSectionId(), responseEntity.getData().getSectionName(), responseEntity.getData().getSectionExamTime());
                                DoExamActivity.start(ChapterActivity.this, DoExamActivity.FROM_DEFAULT, examRecord);
                            } else {
                                //解析失败
                                ToastUtils.show("解析试题失败");
                            }
                        } else {
                            //没数据
                            ToastUtils.show(R.string.response_no_data);
                        }
                    } else {
                        //300
                        ToastUtils.show(R.string.response_300_error);
                    }
                } else {
                    //解析失败
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            // Only a toast here. The row is re-enabled in onFinish.
            @Override
            public void onFailure(Exception exception) {
                //网络错误
                ToastUtils.show(exception.getMessage());
            }

            // Runs after success or failure alike, so the row is enabled again and loading is
            // hidden in both cases.
            @Override
            public void onFinish() {
                //设置按钮可点击
                ViewUtils.setViewEnabledAndClickable(view, true);
                hideLoadingState();
            }
        });
    }

    /**
     * A leaf row. It is passed to ChapterPreDoActivity.start on a tap in chapter mode, and in
     * error mode its sectionId drives loadExam.
     */
    static class SectionItem implements MultiItemEntity, Serializable {
        int sectionId;
        String sectionName;
        int examNum;
        int finishedNum;

        /**
         * Must stay 1 to match the level-2 layout registered in CatalogAdapter.
         */
        @Override
        public int getItemType() {
            return 1;
        }
    }

    /**
     * An expandable parent. Its sub-items are the sections added while building the catalogue, and
     * expand or collapse in the adapter insert or remove them after this row.
     */
    class ChapterItem extends AbstractExpandableItem<SectionItem> implements MultiItemEntity {
        int chapterId;
        String chapterName;
        String description;

        /**
         * Level 0 marks a top-level item for the adapter's expand and collapse handling.
         */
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
     * 分享回调
     */
    @Override
    protected void onShareSuccess() {
        //移除蒙层
        if (contentView != null) {
            // Both references are null when the overlay was never shown, so this removal does
            // nothing then.
            if (lockView != null) {
                contentView.removeView(lockView);
            }
        }
        //按模式和课程id保存分享状态
        String key = "";
        // Must build the same key as checkLockState, or a later visit would show the lock again.
        if (mode == MODE_CHAPTER) {
            key = "chapter" + courseId;
        } else if (mode == MODE_ERROR) {
            key = "error" + courseId;
        }
        // Any non-empty value unlocks. checkLockState tests only that the stored string is not
        // empty.
        MingToolSPHelper.getInstance("SP_NAME_APP").put(key, "分享成功");
    }
}

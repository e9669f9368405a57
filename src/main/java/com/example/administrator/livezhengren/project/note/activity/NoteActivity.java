/*
 * Hosts the note centre: three NoteListFragment pages in a ViewPager tied to a tab bar, plus a
 * category drop-down. The first tap on the classify button fetches the categories from the server
 * and caches them in categories, with a "全部" entry of id 0 put at the front; later taps reuse that
 * cache. Opening or closing the menu always goes through toggleCategoryMenu, which keeps the
 * button's arrow and colour in step. Picking a different category updates selectedCategoryId and
 * the label, then posts an EventBusNoteSwitchCategoryEntity on the default EventBus for its
 * subscribers. The request is tagged with TAG so that onDestroy can cancel it.
 */
package com.example.administrator.livezhengren.project.note.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.BaseFragmentAdapter;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.eventbus.EventBusNoteSwitchCategoryEntity;
import com.example.administrator.livezhengren.model.request.RequestOnlyMethodEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamNoteCatagoryEntity;
import com.example.administrator.livezhengren.net.CallbackString;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.project.note.fragment.NoteListFragment;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.mine.tablayout.TabLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * @功能描述 笔记中心页面
 */

public class NoteActivity extends MyActivity {

    public static final String TAG = "NoteActivity";
    /**
     * getPageTitle reads these titles by pager position, so their order must match the order of
     * the fragments added in initView.
     */
    String[] tabTitles = new String[]{"最新", "精品", "排行"};

    public static void start(Context context ) {
        Intent intent = new Intent(context, NoteActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;
    @BindView(R.id.iv_classify)
    ImageView ivClassify;
    @BindView(R.id.tv_classify)
    TextView tvClassify;
    @BindView(R.id.ll_classify_container)
    LinearLayout llClassifyContainer;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_note;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        NoteFragmentAdapter mNoteFragmentAdapter = new NoteFragmentAdapter(getSupportFragmentManager());
        mNoteFragmentAdapter.addFragment(NoteListFragment.newInstance(1));
        mNoteFragmentAdapter.addFragment(NoteListFragment.newInstance(2));
        mNoteFragmentAdapter.addFragment(NoteListFragment.newInstance(3));
        vpContent.setAdapter(mNoteFragmentAdapter);
        // This call comes after the adapter is set, so the tabs are built against a pager that
        // already has its three pages.
        tabLayout.setupWithViewPager(vpContent);

    }

    @OnClick({R.id.iv_back, R.id.iv_share, R.id.ll_classify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                break;
            case R.id.ll_classify:
                // categories is null until a load succeeds, so a failed or empty response leaves
                // it null and the next tap tries the request again.
                if (categories == null) {
                    loadCategories(view);
                } else {
                    showCategoryMenu(view);
                }
                break;
        }
    }


    private void loadCategories(View view) {
        RequestOnlyMethodEntity entity = new RequestOnlyMethodEntity("ExamNoteCategory");
        HttpHelper.postWithTag(entity,TAG, new CallbackString() {
            @Override
            public void onSuccess(String result) {
                // The response can arrive after the activity has finished or its views have been
                // unbound; either check drops the result.
                if (ActivityUtils.isActivityInvalid(NoteActivity.this)) {
                    return;
                }
                if (ViewUtils.isNull(vpContent)) {
                    return;
                }
                ResponseExamNoteCatagoryEntity data = MingToolGsonHelper.toBean(result, ResponseExamNoteCatagoryEntity.class);
                if (data == null) {
                    ToastUtils.show(R.string.response_parse_error);
                    return;
                }
                // Only a 200 status with a non-empty list is cached. Any other outcome shows a
                // toast and leaves categories null.
                if (data.getStatusCode() == 200) {
                    if (data.getData() != null && data.getData().size() > 0) {
                        categories = data.getData();
                        ResponseExamNoteCatagoryEntity.DataBean allEntity = new ResponseExamNoteCatagoryEntity.DataBean();
                        allEntity.setCategoryId(0);
                        allEntity.setCategoryName("全部");
                        // The "全部" entry has id 0, the same as the starting value of
                        // selectedCategoryId, so it is the one highlighted the first time the menu
                        // opens.
                        categories.add(0, allEntity);
                        showCategoryMenu(view);
                    } else {
                        ToastUtils.show(R.string.response_no_data);
                    }
                } else {
                    ToastUtils.show(R.string.response_300_error);
                }
            }

            @Override
            public void onFailure(Exception ex) {
                ToastUtils.show(ex.getMessage());
            }
        });
    }

    /**
     * This list is null until the first successful load, and the same list is shown on every later
     * opening of the menu.
     */
    List<ResponseExamNoteCatagoryEntity.DataBean> categories;

    /**
     * Each call rebuilds the shadow listener, the layout manager and a new adapter, so every item
     * is bound afresh against the current selectedCategoryId.
     */
    private void showCategoryMenu(View view) {
        if (llClassifyContainer == null) {
            return;
        }
        // The menu is toggled rather than just shown, so tapping the button while the menu is open
        // closes it.
        toggleCategoryMenu();
        // A tap on the shadow area outside the grid closes the menu.
        llClassifyContainer.findViewById(R.id.rl_menu_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCategoryMenu();
            }
        });
        RecyclerView rvNoteTypeContent = llClassifyContainer.findViewById(R.id.rvNoteTypeContent);
        rvNoteTypeContent.setLayoutManager(new GridLayoutManager(this, 3));
        NoteCategoryAdapter categoryAdapter = new NoteCategoryAdapter();
        rvNoteTypeContent.setAdapter(categoryAdapter);
        categoryAdapter.setNewData(categories);
        categoryAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                Object allData = adapter.getData().get(position);
                if (allData != null && allData instanceof ResponseExamNoteCatagoryEntity.DataBean) {
                    ResponseExamNoteCatagoryEntity.DataBean bean = (ResponseExamNoteCatagoryEntity.DataBean) allData;
                    // Picking the category that is already selected changes nothing and posts no
                    // event, but the menu still closes.
                    if (bean.getCategoryId() != selectedCategoryId) {
                        selectedCategoryId = bean.getCategoryId();
                        TextViewUtils.setTextSafely(tvClassify, bean.getCategoryName());
                        EventBus.getDefault().post(new EventBusNoteSwitchCategoryEntity(selectedCategoryId));
                    }
                }
                // The refresh moves the highlight to the new selection before the menu is hidden.
                categoryAdapter.notifyDataSetChanged();
                toggleCategoryMenu();
            }
        });
    }

    class NoteCategoryAdapter extends BaseQuickAdapter<ResponseExamNoteCatagoryEntity.DataBean, BaseViewHolder> {

        public NoteCategoryAdapter() {
            super(R.layout.item_news_type);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ResponseExamNoteCatagoryEntity.DataBean dataBean) {
            bindItem(baseViewHolder,dataBean);
        }

        protected void bindItem(BaseViewHolder baseViewHolder, ResponseExamNoteCatagoryEntity.DataBean bean) {
            TextView typeTv = baseViewHolder.getView(R.id.tv_type);
            TextViewUtils.setTextSafely(typeTv, bean.getCategoryName());
            // The highlight is chosen by comparing category ids, not list positions.
            if (selectedCategoryId == bean.getCategoryId()) {
                typeTv.setBackgroundResource(R.drawable.icon_note_classify_btn_bg);
                typeTv.setTextColor(Color.WHITE);
            } else {
                typeTv.setBackgroundResource(R.drawable.shape_stroke_gray_size_9835_bg);
                typeTv.setTextColor(Color.parseColor("#555555"));
            }
        }
    }


    /**
     * The value 0 matches the "全部" entry that is put at the front of the categories.
     */
    public int selectedCategoryId = 0;


    /**
     * 切换显示分类菜单
     */
    private void toggleCategoryMenu() {
        if (llClassifyContainer != null) {
            // Only VISIBLE and GONE swap with each other; any other state, such as INVISIBLE,
            // becomes VISIBLE.
            llClassifyContainer.setVisibility(llClassifyContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
        updateClassifyStyle();
    }

    /**
     * 结合 llClassifyContainer 的显示隐藏情况，更新分类按钮的样式
     */
    private void updateClassifyStyle() {
        // When the menu is open the arrow points up and the text turns green; when it is closed
        // the arrow points down and the text is grey.
        boolean isVisible = (llClassifyContainer.getVisibility() == View.VISIBLE);
        if (isVisible) {
            if (ivClassify != null) {
                ivClassify.setImageResource(R.drawable.icon_note_arrow_up);
            }
            if (tvClassify != null) {
                tvClassify.setTextColor(Color.parseColor("#2CC17B"));
            }
        } else {
            if (ivClassify != null) {
                ivClassify.setImageResource(R.drawable.icon_note_arrow_down);
            }
            if (tvClassify != null) {
                tvClassify.setTextColor(Color.parseColor("#888888"));
            }
        }
    }


    @Override
    public void onBackPressed() {
        // With the menu open, Back only closes the menu; a second Back leaves the activity.
        if (llClassifyContainer.getVisibility() == View.VISIBLE) {
            toggleCategoryMenu();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The pending category request is cancelled by its tag before teardown; its callback also
        // checks whether the activity is still valid.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    class NoteFragmentAdapter extends BaseFragmentAdapter {
        public NoteFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Only positions 0 to 2 have titles, so adding a fourth page would also need a fourth
            // title.
            return tabTitles[position];
        }
    }
}

/*
 * Shows a three-column grid of news categories handed in by the caller, highlights the one at the
 * given position, and returns the tapped position as the activity result. A caller starts it
 * through startForResult, which puts the list and the current position into the intent. initData
 * reads them back and fills the adapter. On a tap it sets RESULT_CODE with the new position and
 * finishes. The adapter compares each row's adapter position with the selectedPosition field to
 * choose between the highlighted and plain styles.
 */
package com.example.administrator.livezhengren.project.extra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.response.ResponseNewsCategoryEntity;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import java.util.ArrayList;

/**
 * 功能：新闻分类页面
 */
public class NewsTypeActivity extends MyActivity {

    @BindView(R.id.rvContent)
    RecyclerView  rvContent;

    /**
     * Request code used by startForResult; the result comes back with RESULT_CODE, so a caller
     * checks both before reading the position extra.
     */
    public static final    int REQUEST_CODE = 1001;
    public static final    int RESULT_CODE  = 1002;

    ArrayList<ResponseNewsCategoryEntity.DataBean> newsTypes;
    int selectedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_type;
    }

    @Override
    protected void initData() {
        //设置状态栏透明
        MingToolStatusBarHelper.translucent(this);
        //设置状态栏的文字颜色
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        Intent intent = getIntent();
        newsTypes = intent.getParcelableArrayListExtra("TRANSMIT_LIST");
        // A missing position gives -1, which matches no adapter position, so no item is
        // highlighted.
        selectedPosition = intent.getIntExtra("TRANSMIT_POSITION", -1);

        // When launched through start the intent has no list extra, so the grid is never set up
        // and no result can be returned.
        if(newsTypes != null){
            rvContent.setLayoutManager(new GridLayoutManager(this, 3));
            NewsTypeAdapter adapter = new NewsTypeAdapter();
            rvContent.setAdapter(adapter);
            adapter.setNewData(newsTypes);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent();
                    // The tapped position indexes the same list the caller passed in, so the
                    // caller can look the category up in its own copy.
                    intent.putExtra("TRANSMIT_POSITION", position);
                    setResult(RESULT_CODE, intent);
                    finish();
                }
            });
        }
    }


    class NewsTypeAdapter extends BaseQuickAdapter<ResponseNewsCategoryEntity.DataBean, BaseViewHolder> {

        public NewsTypeAdapter() {
            super(R.layout.item_news_type);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResponseNewsCategoryEntity.DataBean item) {
            fillItem(helper, item);
        }


        /**
         * 设置每一item的内容
         */
        protected void fillItem(final BaseViewHolder helper, final ResponseNewsCategoryEntity.DataBean item) {

            TextView tvType = helper.getView(R.id.tv_type);
            TextViewUtils.setTextSafely(tvType, item.getCategoryName());
            // For example, with selectedPosition 2 the third cell gets the filled background and
            // white text while all others get the gray outline; both branches set both properties,
            // so a recycled view never keeps the other style.
            if(helper.getAdapterPosition() == selectedPosition){
                tvType.setBackgroundResource(R.drawable.icon_note_classify_btn_bg);
                tvType.setTextColor(Color.WHITE);
            }else{
                tvType.setBackgroundResource(R.drawable.shape_stroke_gray_size_9835_bg);
                tvType.setTextColor(Color.parseColor("#555555"));
            }

        }
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked() {

        finish();
    }

    public static void start(Context context) {
        // Passes no extras, so the page opens with an empty grid.
        context.startActivity(new android.content.Intent(context, NewsTypeActivity.class));
    }

    public static void startForResult(Activity context, ArrayList<ResponseNewsCategoryEntity.DataBean> newsTypes, int selectedPosition) {
        Intent intent = new Intent(context, NewsTypeActivity.class);
        intent.putParcelableArrayListExtra("TRANSMIT_LIST", newsTypes);
        intent.putExtra("TRANSMIT_POSITION", selectedPosition);
        context.startActivityForResult(intent, REQUEST_CODE);
    }
}

/*
 * Fetches a list of activity entries from the server with a "QueryMoreCamp" request tagged with
 * TAG, so onDestroy can cancel it. On a 200 status with a non-empty list, the entries fill a
 * RecyclerView; every other outcome shows an error state whose retry listener shows loading and
 * calls loadData again. Tapping an entry that has an outer URL opens HtmlActivity with a shareable
 * HtmlEntity. The share button sets inherited share fields and calls shareByType.
 */
package com.example.administrator.livezhengren.project.extra.activity;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.model.request.RequestOnlyMethodEntity;
import com.example.administrator.livezhengren.model.response.ResponseMoreActiveEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.image.glide.transformation.RoundedCornersTransformation;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.List;

public class MoreActiveActivity extends MyShareActivity {

    /**
     * Request tag shared by postWithTag and HttpHelper.cancel.
     */
    public final static String TAG = "MoreActiveActivity";

    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    ActiveAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_moreactive;
    }

    @Override
    protected void initData() {
        //设置沉浸式状态栏
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        loadData();
    }

    private void loadData() {
        RequestOnlyMethodEntity entity = new RequestOnlyMethodEntity("QueryMoreCamp");
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onSuccess(String json) {

                // The response can arrive after the screen is gone, so an invalid activity or
                // unbound view stops processing.
                if(ActivityUtils.isActivityInvalid(MoreActiveActivity.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }

                ResponseMoreActiveEntity moreActiveEntity = MingToolGsonHelper.toBean(json, ResponseMoreActiveEntity.class);
                if(moreActiveEntity != null) {
                    if(moreActiveEntity.getStatusCode() == 200) {
                        // An empty or null list is shown as a service error, not as an empty list.
                        if(moreActiveEntity.getData() != null && moreActiveEntity.getData().size() > 0) {
                            showList(moreActiveEntity.getData());
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                        } else {
                            EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                        }
                    } else {
                        // Any status other than 200 shows a toast plus a service error.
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
     * Retry first switches the empty view to loading, then repeats the same request.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadData();
        }
    };

    /**
     * Each call creates a fresh layout manager and adapter, so a successful retry replaces any
     * earlier list.
     */
    private void showList(List<ResponseMoreActiveEntity.DataBean> dataBeans) {
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ActiveAdapter();
        rvContent.setAdapter(adapter);
        adapter.setNewData(dataBeans);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter ada, View view, int position) {
                Object item = ada.getItem(position);
                // The instanceof test also rejects null.
                if(item == null || !(item instanceof ResponseMoreActiveEntity.DataBean)) {
                    return;
                }
                ResponseMoreActiveEntity.DataBean bean = (ResponseMoreActiveEntity.DataBean) item;
                // Entries without an outer URL do nothing when tapped.
                if (!TextUtils.isEmpty(bean.getCampOuturl())) {
                    // The name serves as both page title and share title, and the description as
                    // share content. Resource id 0 means the share image falls back to nothing
                    // when campPic1 is empty.
                    HtmlActivity.HtmlEntity htmlDataEntity = new HtmlActivity.HtmlEntity(bean.getCampName(), bean.getCampOuturl(), bean.getCampName(), bean.getCampDesc(), 0, bean.getCampPic1());
                    HtmlActivity.start(MoreActiveActivity.this, htmlDataEntity);
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_share:
                // shareType and shareCourseId are fields inherited from MyShareActivity and must
                // be set before shareByType reads them.
                shareType = 5461344;
                shareCourseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
                shareByType();
                break;
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the tagged request so its callback does not run against a destroyed screen.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MoreActiveActivity.class);
        context.startActivity(intent);
    }

    class ActiveAdapter extends BaseQuickAdapter<ResponseMoreActiveEntity.DataBean, BaseViewHolder> {

        public ActiveAdapter() {
            super(R.layout.item_moreactive);
        }

        @Override
        protected void convert(BaseViewHolder helper, ResponseMoreActiveEntity.DataBean item) {
            ImageView imageView = helper.getView(R.id.ivCover);
            // Cover images get 5 dp rounded corners on the top edge only.
            ImageLoaderUtil.loadRounderImage(MoreActiveActivity.this, item.getCampPic1(), imageView, MingToolDisplayHelper.dp2px(MoreActiveActivity.this, 5), RoundedCornersTransformation.CornerType.TOP);

            TextView tvName = helper.getView(R.id.tvTitle);
            // setFakeBoldText draws the title bold without needing a bold font.
            tvName.getPaint().setFakeBoldText(true);
            TextViewUtils.setTextSafely(tvName, item.getCampName());

            TextView tvIntro = helper.getView(R.id.tvIntro);
            TextViewUtils.setTextSafely(tvIntro, item.getCampDesc());
        }
    }
}

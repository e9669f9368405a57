package com.example.administrator.livezhengren.project.cclive.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.model.request.RequestLiveCenterEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveCenterEntity;
import com.example.administrator.livezhengren.project.video.activity.LiveDetailActivity;
import com.example.administrator.livezhengren.project.video.fragment.LiveDetailCatalogFragment;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.List;

/**
 * 直播间 / 回放间的"推荐直播"页：同一专业（categoryId）的直播班次，点开班次详情（标记来自直播间）。
 */
public class LiveRoomRecommendFragment extends MyLazyFragment {
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadData();
        }
    };

    public static LiveRoomRecommendFragment newInstance(int categoryId) {
        LiveRoomRecommendFragment fragment = new LiveRoomRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TRANSMIT_ID", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_liveroom_recommend;
    }

    @Override
    protected void loadData() {
        int categoryId = getArguments().getInt("TRANSMIT_ID");
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        HttpHelper.postWithTag(new RequestLiveCenterEntity(categoryId, userId), requestTag, new Callback() {
            @Override
            public void onSuccess(String response) {
                if (ActivityUtils.isFragmentInvalid(LiveRoomRecommendFragment.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseLiveCenterEntity entity = MingToolGsonHelper.toBean(response, ResponseLiveCenterEntity.class);
                if (entity == null || entity.getStatusCode() != 200) {
                    ToastUtils.show(entity == null ? R.string.response_parse_error : R.string.response_300_error);
                    EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                } else if (entity.getData() == null || entity.getData().size() == 0) {
                    EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                } else {
                    EmptyViewUtils.hideEmptyView(emptyLayout);
                    showList(entity.getData());
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    private void showList(List<ResponseLiveCenterEntity.DataBean> list) {
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        RecommendAdapter adapter = new RecommendAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ResponseLiveCenterEntity.DataBean bean = (ResponseLiveCenterEntity.DataBean) adapter.getItem(position);
                LiveDetailActivity.start(context, bean.getClassId(), LiveDetailCatalogFragment.FROM_LIVE_ROOM);
            }
        });
        rvContent.setAdapter(adapter);
        adapter.setNewData(list);
    }

    class RecommendAdapter extends BaseQuickAdapter<ResponseLiveCenterEntity.DataBean, BaseViewHolder> {
        RecommendAdapter() {
            super(R.layout.item_liveroom_recommend);
        }

        @Override
        protected void convert(BaseViewHolder holder, ResponseLiveCenterEntity.DataBean bean) {
            TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvName), bean.getClassName());
            String played = bean.getPlayedUnitNum() == 0 ? "未开始" : "已播" + bean.getPlayedUnitNum() + "节课";
            TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvClassIntro),
                    bean.getClassCourseName() + "   |   " + bean.getTotalUnitNum() + "节课   |   " + played);
            TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvRealPrice),
                    bean.getIsBuy() == 1 ? "已购买" : "￥" + bean.getClassDiscountPrice());
        }
    }

    @Override
    public void onDestroy() {
        HttpHelper.cancel(requestTag);
        super.onDestroy();
    }
}

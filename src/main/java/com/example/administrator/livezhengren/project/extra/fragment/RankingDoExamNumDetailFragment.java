package com.example.administrator.livezhengren.project.extra.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.model.response.ResponseRankDoExamNumEntity;
import com.example.administrator.livezhengren.project.extra.activity.RankingDetailActivity;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.List;

/**
 * 做题数量排行: one page (0 day, 1 week, 2 total) of RankingDetailActivity's exam-count ranking,
 * podium + list, read from the host like RankingStudyTimesDetailFragment. Its podium/row helpers
 * also serve RankingLoginNumDetailFragment.
 */
public class RankingDoExamNumDetailFragment extends MyLazyFragment {

    public static RankingDoExamNumDetailFragment newInstance(int position) {
        RankingDoExamNumDetailFragment fragment = new RankingDoExamNumDetailFragment();
        Bundle args = new Bundle();
        args.putInt("TRANSMIT_POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.llNo2)
    LinearLayout llNo2;
    @BindView(R.id.llNo3)
    LinearLayout llNo3;
    @BindViews({R.id.tvNameNo1, R.id.tvNameNo2, R.id.tvNameNo3})
    List<TextView> tvNames;
    @BindViews({R.id.tvContentNo1, R.id.tvContentNo2, R.id.tvContentNo3})
    List<TextView> tvContents;
    @BindViews({R.id.ivAvatarNo1, R.id.ivAvatarNo2, R.id.ivAvatarNo3})
    List<ImageView> ivAvatars;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranking_detail_studytime;
    }

    @Override
    protected void loadData() {
        int position = getArguments().getInt("TRANSMIT_POSITION", -1);
        List<ResponseRankDoExamNumEntity.DataBean.ExamRankEntity> rankList = null;
        if (getActivity() instanceof RankingDetailActivity) {
            ResponseRankDoExamNumEntity.DataBean bean = ((RankingDetailActivity) getActivity()).getDoExamData();
            if (bean != null) {
                rankList = position == 0 ? bean.getDayRank() : position == 1 ? bean.getWeekRank() : position == 2 ? bean.getTotalRank() : null;
            }
        }
        if (!showPodium(rankList == null ? 0 : rankList.size())) {
            return;
        }
        for (int i = 0; i < Math.min(3, rankList.size()); i++) {
            ResponseRankDoExamNumEntity.DataBean.ExamRankEntity entity = rankList.get(i);
            bindRanker(this, tvNames.get(i), ivAvatars.get(i), tvContents.get(i), entity.getStudentName(), entity.getStudentHeadPic(), entity.getExamNum());
        }
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setAdapter(new BaseQuickAdapter<ResponseRankDoExamNumEntity.DataBean.ExamRankEntity, BaseViewHolder>(R.layout.item_ranking_detail, rankList) {
            @Override
            protected void convert(BaseViewHolder helper, ResponseRankDoExamNumEntity.DataBean.ExamRankEntity item) {
                bindRow(RankingDoExamNumDetailFragment.this, helper, item.getStudentName(), item.getStudentHeadPic(), item.getExamNum(), "道题");
            }
        });
    }

    /** Hides the empty podium slots; with no entry shows the empty view and returns false. */
    boolean showPodium(int size) {
        if (size == 0) {
            emptyLayout.show(false, R.drawable.icon_empty_none, null, "暂还没有人上榜", null, null);
            return false;
        }
        EmptyViewUtils.hideEmptyView(emptyLayout);
        llNo2.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
        llNo3.setVisibility(size > 2 ? View.VISIBLE : View.GONE);
        return true;
    }

    static void bindRanker(Fragment host, TextView tvName, ImageView ivAvatar, TextView tvContent, String name, String headPic, int value) {
        TextViewUtils.setTextSafely(tvName, name);
        TextViewUtils.setTextSafely(tvContent, value);
        ImageLoaderUtil.loadCircleImage(host, headPic, ivAvatar, R.drawable.icon_default_avatar, R.drawable.icon_default_avatar);
    }

    /** One list row: two-digit rank from the position (server order), the first three coloured. */
    static void bindRow(Fragment host, BaseViewHolder helper, String name, String headPic, int value, String unit) {
        int position = helper.getAdapterPosition();
        TextView tvRankNum = helper.getView(R.id.tvRankNum);
        TextViewUtils.setTextSafely(tvRankNum, position < 9 ? "0" + (position + 1) : String.valueOf(position + 1));
        tvRankNum.setTextColor(Color.parseColor(position == 0 ? "#FF5856" : position == 1 ? "#FF944D" : position == 2 ? "#32DE73" : "#666666"));
        bindRanker(host, (TextView) helper.getView(R.id.tvName), (ImageView) helper.getView(R.id.ivAvatar), (TextView) helper.getView(R.id.tvContent),
                name, headPic, value);
        TextViewUtils.setTextSafely((TextView) helper.getView(R.id.tvUnit), unit);
    }
}

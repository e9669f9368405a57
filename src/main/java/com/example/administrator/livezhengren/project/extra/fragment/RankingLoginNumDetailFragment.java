package com.example.administrator.livezhengren.project.extra.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.response.ResponseRankLoginNumEntity;
import com.example.administrator.livezhengren.project.extra.activity.RankingDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录天数排行: the single page of RankingDetailActivity's login-days ranking (podium + list),
 * read from the host; same views and row helpers as RankingDoExamNumDetailFragment.
 */
public class RankingLoginNumDetailFragment extends RankingDoExamNumDetailFragment {

    public static RankingLoginNumDetailFragment newInstance() {
        return new RankingLoginNumDetailFragment();
    }

    @Override
    protected void loadData() {
        List<ResponseRankLoginNumEntity.DataBean> rankList = getActivity() instanceof RankingDetailActivity
                ? ((RankingDetailActivity) getActivity()).getLoginDataList() : new ArrayList<ResponseRankLoginNumEntity.DataBean>();
        if (!showPodium(rankList.size())) {
            return;
        }
        for (int i = 0; i < Math.min(3, rankList.size()); i++) {
            ResponseRankLoginNumEntity.DataBean entity = rankList.get(i);
            bindRanker(this, tvNames.get(i), ivAvatars.get(i), tvContents.get(i), entity.getStudentName(), entity.getStudentHeadPic(), entity.getLoginNum());
        }
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setAdapter(new BaseQuickAdapter<ResponseRankLoginNumEntity.DataBean, BaseViewHolder>(R.layout.item_ranking_detail, rankList) {
            @Override
            protected void convert(BaseViewHolder helper, ResponseRankLoginNumEntity.DataBean item) {
                bindRow(RankingLoginNumDetailFragment.this, helper, item.getStudentName(), item.getStudentHeadPic(), item.getLoginNum(), "天");
            }
        });
    }
}
